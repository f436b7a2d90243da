/*
 * Loads and scales bitmaps in RGB_565, trading color depth for memory. Both decodeFile and convert
 * allocate through the same pattern: on OutOfMemoryError they run a garbage collection, wait
 * mn_SLEEP_TIME_UNDER_OOM milliseconds and try exactly once more, returning null if that also
 * fails.
 */
package com.obvovan.ptouch.sdk;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.RectF;

public class ConvertImage
{
	public static final int mn_SLEEP_TIME_UNDER_OOM = 2000; // milli span
																// second

	public static Bitmap decodeFile(String pFileName)
	{
		Bitmap bmpOut = null;
		Options pOpts = new Options();

		// first,get Original image size
		pOpts.inJustDecodeBounds = true;
		// Bounds-only pass: no pixels are allocated; only outWidth and outHeight are filled in for
		// the size check.
		BitmapFactory.decodeFile(pFileName, pOpts);

		// create bitmap get information
		int nImageSize = pOpts.outWidth * pOpts.outHeight;
		// Pixel count picks the subsample: under 3.2 M pixels full size, under 12.8 M half,
		// otherwise a quarter (the decoder takes powers of two only).
		if (nImageSize < 1280 * 2500)
		{
			pOpts.inSampleSize = 1;
		} else if (nImageSize < 3200 * 4000)
		{
			// E.g. 2000 x 2000 is 4,000,000 pixels, above the first limit and below the second, so
			// sample 2 decodes it as 1000 x 1000.
			pOpts.inSampleSize = 2;
		} else
		{
			pOpts.inSampleSize = 4;
		}
		// Must be reset, otherwise the second decode would again return no bitmap.
		pOpts.inJustDecodeBounds = false;
		pOpts.inPreferredConfig = Config.RGB_565;

		try
		{
			bmpOut = BitmapFactory.decodeFile(pFileName, pOpts);
		} catch (OutOfMemoryError oom)
		{
			System.gc();
			try
			{
				Thread.sleep(mn_SLEEP_TIME_UNDER_OOM);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			try
			{
				bmpOut = BitmapFactory.decodeFile(pFileName, pOpts);
			} catch (OutOfMemoryError retryOom)
			{
				retryOom.printStackTrace();
			}
		}

		return bmpOut;
	}

	private static Bitmap createBitmap(int nWidth, int nHeight)
	{
		Bitmap bmpOut = null;
		try
		{
			bmpOut = Bitmap.createBitmap(nWidth, nHeight, Config.RGB_565);
		} catch (OutOfMemoryError oom)
		{
			oom.printStackTrace();
			System.gc();

			try
			{
				Thread.sleep(mn_SLEEP_TIME_UNDER_OOM);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			try
			{
				bmpOut = Bitmap.createBitmap(nWidth, nHeight, Config.RGB_565);
			} catch (OutOfMemoryError retryOom)
			{
				retryOom.printStackTrace();
			}
		}
		return bmpOut;
	}

	/**
	 * Sizes are truncated to int, e.g. 301 x 200 at 0.5 gives 150 x 100. fRatio must keep both
	 * sides at least one pixel, since Bitmap.createBitmap rejects zero sizes and that exception is
	 * not caught here.
	 */
	public Bitmap convert(Bitmap pIn, float fRatio)
	{

		RectF rcSrc = new RectF();
		RectF rcDst = new RectF();

		rcSrc.set(0, 0, pIn.getWidth(), pIn.getHeight());

		float nHeight = pIn.getHeight() * fRatio;
		float nWidth = pIn.getWidth() * fRatio;
		rcDst.set(0, 0, nWidth, nHeight);

		Matrix mx = new Matrix();
		mx.setRectToRect(rcSrc, rcDst, ScaleToFit.START);

		Bitmap bbp = createBitmap((int) nWidth, (int) nHeight);
		if (bbp == null)
		{
			return null;
		}
		Canvas canvas = new Canvas(bbp);
		// RGB_565 has no alpha, so this white fill is what appears under any transparent pixels of
		// pIn.
		canvas.drawColor(0xffffffff);

		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.drawBitmap(pIn, mx, paint);
		return bbp;
	}
}
