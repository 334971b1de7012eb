// Stand-in for the Adobe AIR runtime (the host): an ActionScript BitmapData, 32-bit pixels in a buffer that
// native code may read and write between acquire() and release().
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject
{
    private final int _width;
    private final int _height;
    private final ByteBuffer _bits;
    private boolean _acquired = false;

    private FREBitmapData( int width, int height )
    {
        super( null, null );
        _width = width;
        _height = height;
        _bits = ByteBuffer.allocate( width * height * 4 );
    }

    public static FREBitmapData newBitmapData( int width, int height ) throws FREWrongThreadException
    {
        return new FREBitmapData( width, height );
    }

    public void acquire() throws FREWrongThreadException
    {
        _acquired = true;
        _bits.rewind();
    }

    public void release() throws FREWrongThreadException
    {
        _acquired = false;
    }

    public int getWidth() throws FREWrongThreadException
    {
        return _width;
    }

    public int getHeight() throws FREWrongThreadException
    {
        return _height;
    }

    public ByteBuffer getBits() throws FREWrongThreadException
    {
        if (!_acquired) throw new IllegalStateException( "BitmapData is not acquired" );
        return _bits;
    }

    /** The host's copy of the pixels, readable once released. */
    public byte[] getPixels()
    {
        return _bits.array().clone();
    }
}
