/*
 * Converts between Android Bitmaps and AIR BitmapData, swapping red and blue with a colour matrix
 * in both directions. Reading copies the BitmapData pixels into a new ARGB_8888 bitmap and then
 * redraws that bitmap through the swap filter. Writing draws the source Bitmap through the same
 * filter into small strip bitmaps and copies each strip into the BitmapData buffer in turn. Both
 * methods acquire the BitmapData before touching its size or bits and release it afterwards.
 */
package com.elsarix.extension.camerarollextended.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.adobe.fre.FREBitmapData;

import java.nio.ByteBuffer;

public class FREImageUtils 
{
	public final static String TAG = FREImageUtils.class.getSimpleName();
	
	
	public static Bitmap getFREObjectAsBitmap( FREBitmapData fbd ) throws Exception 
	{
		// The BitmapData must be acquired before its size and bits are read; it is released right
		// after the copy, because the filter pass only touches the Android bitmap.
		fbd.acquire();
		Bitmap bmp = Bitmap.createBitmap( fbd.getWidth(), fbd.getHeight(), Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer( fbd.getBits() );
        fbd.release();

	    //--- swap the red and blue colour channels
	    float[] mx = { 0, 0, 1, 0,	0,
	                    0, 1, 0, 0,	0,
	                    1, 0, 0, 0,	0,
	                    0, 0, 0, 1, 0 };
	    
	    ColorMatrix 			cm 	= new ColorMatrix( mx );
	    ColorMatrixColorFilter 	cmf = new ColorMatrixColorFilter( cm );		
	    
	    Canvas 	c 	= new Canvas( bmp );			
		Paint 	p 	= new Paint();
		p.setColorFilter( cmf );

	    // draw bitmap to canvas
	    c.drawBitmap( bmp, 0, 0, p );  

	    return bmp;
	}
	
	
	/**
	 * Rows per strip: a 45-row bitmap is copied as strips of 20, 20 and 5 rows, and the last one
	 * forces a new 5-row strip bitmap.
	 */
	private static final int STEP 	= 20;
	public static boolean drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData fbd ) throws Exception  
	{
	    //--- swap the red and blue colour channels
	    float[] mx = { 0, 0, 1, 0,	0,
	                    0, 1, 0, 0,	0,
	                    1, 0, 0, 0,	0,
	                    0, 0, 0, 1, 0 };

	    // create the colour filter
	    ColorMatrix 			cm	 = new ColorMatrix( mx );
	    ColorMatrixColorFilter 	cmf = new ColorMatrixColorFilter( cm );
	    
	    Paint p = new Paint();
		p.setColorFilter( cmf );

	    //--------------------
	    // Memory optimise: copy the bitmap in strips of STEP rows
	    boolean success = true;
		try
		{
			fbd.acquire();
			
			Bitmap b    = Bitmap.createBitmap( fbd.getWidth(), STEP, Bitmap.Config.ARGB_8888 );
			Canvas c    = new Canvas( b );
					
			int      ydiff  = STEP;
					
			ByteBuffer bits = fbd.getBits();
			
			for( int y = 0; y < bitmap.getHeight(); y += ydiff )
			{
			   ydiff = Math.min( STEP, bitmap.getHeight()-y );
			   if (ydiff != b.getHeight())
			   {
			       b.recycle();
			       b 	= Bitmap.createBitmap( fbd.getWidth(), ydiff, Bitmap.Config.ARGB_8888 );
			       c 	= new Canvas( b );
			   }
			   c.drawBitmap( bitmap, new Rect(0, y, bitmap.getWidth(), y+ydiff), new Rect(0, 0, b.getWidth(), ydiff), p );
			   
			   // Each copy writes at the buffer's current position and advances it, so successive
			   // strips land one after another in the BitmapData.
			   b.copyPixelsToBuffer( bits );
			}
			
			b.recycle();
		} 
		catch (Exception e) 
		{
			Errors.handleException( e );
			// Both failure kinds return false instead of throwing, and the finally block still
			// releases the BitmapData.
			success = false;
		}
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			fbd.release();
		}
		
		return success;
	}
	
	
}
