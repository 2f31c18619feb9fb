/*
 * Start screen: one button opens the flag style dialog and the other asks the gallery for an
 * image. onActivityResult decodes the picked image, stores it as the original in
 * SharingFinal_Image and only then starts FaceswapActivity, whose Intent carries no image. A
 * cancelled or undecodable pick starts nothing.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;

public class MainActivity extends Activity {
	/**
	 * Request code that onActivityResult checks to recognise the gallery's answer.
	 */
	private static final int PICK_IMAGE = 1;

	/**
	 * A style is one index into both arrays, so names and drawables must stay paired in the same
	 * order.
	 */
	public static String[] mask_style_names = { "India", "Brazil", "France" };
	public static Integer[] mask_style_Images = { R.drawable.mask_india, R.drawable.mask_brazil, R.drawable.mask_france };

	Button styleBtn, photoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		styleBtn = (Button) findViewById(R.id.styleBtn);
		photoBtn = (Button) findViewById(R.id.photoBtn);

		styleBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertdialogsClass(MainActivity.this).chooseMaskStyle();
			}
		});

		photoBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, PICK_IMAGE);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel can deliver a null Intent, so this return must come before data is read.
		if (resultCode != RESULT_OK || requestCode != PICK_IMAGE) {
			return;
		}
		// Stays null if opening the stream fails or decodeStream finds no image in the bytes.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(MainActivity.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
			return;
		}
		SharingFinal_Image.setOriginalBitmap(bitmap);
		startActivity(new Intent(MainActivity.this, FaceswapActivity.class));
	}
}
