package com.ixnenor.flag.on.face.paint.face.colorFilter;

import android.graphics.Bitmap;

public class AndroidUtils {
	/**
	 * The ARGB pixels row by row, width * height long.
	 */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
