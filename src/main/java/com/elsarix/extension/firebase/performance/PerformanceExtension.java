/*
 * AIR extension entry point: createContext builds a new PerformanceContext and keeps it in the
 * static context field, replacing any earlier one, and dispose clears it to null.
 */
package com.elsarix.extension.firebase.performance;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PerformanceExtension implements FREExtension
{
    public static String ID = "com.elsarix.Firebase.Performance";
    public static PerformanceContext context = null;


    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String type )
    {
        context = new PerformanceContext();
        return context;
    }

    @Override
    public void dispose()
    {
        context = null;
    }
}
