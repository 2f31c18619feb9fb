/*
 * Holds one lazily created shared instance. getBitmap returns its bitmap field, which no code in
 * this class assigns.
 */
package com.ixnenor.flag.on.face.paint.face.utils;

import android.graphics.Bitmap;

public class ImageProcessor {
	private static ImageProcessor instance;
	private Bitmap bitmap;

	public static ImageProcessor getInstance() {
		if (instance == null) {
			instance = new ImageProcessor();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
