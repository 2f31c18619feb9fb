/*
 * Passes straight through to the final screen: it records the screen size, copies the ageing
 * bitmap into the comparison slot of SharingFinal_Image, starts FinalImageActivity and finishes,
 * so Back from the final screen skips this one.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ChooseImageActivity extends Activity{
	
	int _screenHeight,_screenWidth;
	int check =2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_image_scr);
		
		
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		_screenHeight =  w.getDefaultDisplay().getHeight();
		_screenWidth =  w.getDefaultDisplay().getWidth();
		
		SharingFinal_Image.setComparisionBitmap(SharingFinal_Image.getAgeingbitmap());
		
		startActivity(new Intent(ChooseImageActivity.this, FinalImageActivity.class));
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Needs onCreate to have set the screen size first; c goes at the top-left and s directly
	 * below it, so with c at 1080x900 on a 1080x1920 screen, s starts at y 900 and anything past
	 * 1920 is clipped.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
	    Bitmap cs = Bitmap.createBitmap(_screenWidth, _screenHeight, Bitmap.Config.ARGB_8888);

	    Canvas comboImage = new Canvas(cs);

	    comboImage.drawBitmap(c, 0f, 0f, null);
	    comboImage.drawBitmap(s, 0f, c.getHeight(), null);

	    return cs;
	}

}
