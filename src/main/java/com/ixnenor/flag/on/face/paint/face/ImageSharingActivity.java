/*
 * Shares the result image and closes itself on both paths. With no connection it shows a toast.
 * Otherwise it saves SharingFinal_Image's comparison bitmap as a JPEG and offers that file to
 * other apps through a chooser.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnenor.flag.on.face.paint.face.utils.SaveToStorageUtil;

import java.io.File;

public class ImageSharingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!new CheckInternetConnectio(this).checkInterntConnection()) {
			Toast.makeText(ImageSharingActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
			finish();
			// finish() only schedules the close, so this return is what keeps onCreate from saving
			// and sharing anyway.
			return;
		}
		String path = SaveToStorageUtil.save(SharingFinal_Image.getComparisionBitmap(), ImageSharingActivity.this);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		startActivity(Intent.createChooser(share, "Share Image"));
		finish();
	}
}
