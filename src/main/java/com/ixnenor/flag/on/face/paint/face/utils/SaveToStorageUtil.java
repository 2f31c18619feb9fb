package com.ixnenor.flag.on.face.paint.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class SaveToStorageUtil {
	/**
	 * Writes the bitmap as JPEG at quality 90 to Aging_Booth/Image<time>.jpg under the external
	 * storage root and returns the file's absolute path.
	 */
	public static String save(Bitmap bitmap, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Aging_Booth");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "Image" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fo = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
			fo.flush();
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
