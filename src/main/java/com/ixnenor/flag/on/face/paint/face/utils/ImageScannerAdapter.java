package com.ixnenor.flag.on.face.paint.face.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ImageScannerAdapter {
	private Context context;

	public ImageScannerAdapter(Context context) {
		this.context = context;
	}

	/** Hands the file to the media scanner so galleries list it. */
	public void scanImage(String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
