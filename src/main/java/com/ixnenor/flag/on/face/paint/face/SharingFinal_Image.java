/*
 * Each slot is a plain static field. A getter returns the exact object last stored, or null if its
 * setter was never called, and a new set replaces the old reference.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.graphics.Bitmap;

/**
 * Holds the bitmaps that the screens hand on to each other.
 */
public class SharingFinal_Image {
	/**
	 * All three start null and are shared by every screen in the process.
	 */
	private static Bitmap originalBitmap, ageingbitmap, comparisionBitmap;

	public static Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public static void setOriginalBitmap(Bitmap bitmap) {
		originalBitmap = bitmap;
	}

	public static Bitmap getAgeingbitmap() {
		return ageingbitmap;
	}

	public static void setAgeingbitmap(Bitmap bitmap) {
		ageingbitmap = bitmap;
	}

	public static Bitmap getComparisionBitmap() {
		return comparisionBitmap;
	}

	public static void setComparisionBitmap(Bitmap bitmap) {
		comparisionBitmap = bitmap;
	}
}
