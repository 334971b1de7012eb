package com.elsarix.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the AIR runtime for one extension under Robolectric, the Android host.
 *
 *   mvn -q test-compile exec:java -Dhost='EXTENSION FUNCTION [JSON ARGS...] [FUNCTION ...]'
 *
 * EXTENSION is location, performance or camerarollextended. Each FUNCTION is called by name with the
 * JSON arguments that follow it (objects become FREObjects with properties; bitmapdata:WxH is a
 * BitmapData). Words starting with @ take the device's part between calls (see ExampleRun).
 */
public class Host
{
    public static void main( String[] args )
    {
        List<String> words = words( args.length > 0 ? String.join( " ", args ) : System.getProperty( "host", "" ) );
        // Robolectric runs the test class in its own class loader, so the words go by a system property.
        System.setProperty( "host.args", String.join( "\n", words ) );
        Result result = new JUnitCore().run( ExampleRun.class );
        for (Failure failure : result.getFailures())
        {
            System.err.println( failure.getTrace() );
        }
        // Robolectric leaves non-daemon threads running.
        System.exit( result.wasSuccessful() ? 0 : 1 );
    }

    /** Splits the line at white space outside JSON strings, objects and arrays. */
    static List<String> words( String line )
    {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt( i );
            if (inString)
            {
                if (c == '\\' && i + 1 < line.length()) word.append( c ).append( line.charAt( ++i ) );
                else
                {
                    inString = c != '"';
                    word.append( c );
                }
                continue;
            }
            if (Character.isWhitespace( c ) && depth == 0)
            {
                if (word.length() > 0) words.add( word.toString() );
                word.setLength( 0 );
                continue;
            }
            if (c == '"') inString = true;
            else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            word.append( c );
        }
        if (word.length() > 0) words.add( word.toString() );
        return words;
    }
}
