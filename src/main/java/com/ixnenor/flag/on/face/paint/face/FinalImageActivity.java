/*
 * Shows the comparison bitmap held in SharingFinal_Image and lets the user save it, share it or
 * leave. Save writes that bitmap through SaveToStorageUtil and hands the returned path to
 * ImageScannerAdapter; share opens ImageSharingActivity with no extras, and Back asks before
 * closing. A further multi-choice dialog in saveSetting can write the original, ageing and
 * comparison bitmaps as JPEG files into a folder on external storage.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.flag.on.face.paint.face.utils.ImageProcessor;
import com.ixnenor.flag.on.face.paint.face.utils.ImageScannerAdapter;
import com.ixnenor.flag.on.face.paint.face.utils.SaveToStorageUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FinalImageActivity extends Activity {
	int _screenHeight,_screenWidth;
	ImageView img;
	public Bitmap final_bitmap;
	private ImageButton share_btn,save_btn;
	private LinearLayout adLayout;
	String savedImagePath;
	Preferences preferences;
	RelativeLayout compareImg;
	private static final int ACTIVITY_Editor = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalimage_screen);
		
		preferences = new Preferences(getApplicationContext());
		
		save_btn=(ImageButton)findViewById(R.id.savebtnId);
		share_btn=(ImageButton)findViewById(R.id.sharebtnId);
		img=(ImageView) findViewById(R.id.imgView);
		// The save button writes this same bitmap, so what is shown and what is saved match until
		// onActivityResult replaces the displayed image.
		final_bitmap = SharingFinal_Image.getComparisionBitmap();
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		_screenHeight =  w.getDefaultDisplay().getHeight();
		_screenWidth =  w.getDefaultDisplay().getWidth();
		
		img.setImageBitmap(final_bitmap);
		// Built only to store the application context in that class's static field; the instance
		// itself is dropped.
		new CheckInternetConnectio(getApplicationContext());
		
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					saveFinalBitmapImage();
			}
		});
		
		share_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
						Intent i=new Intent(FinalImageActivity.this, ImageSharingActivity.class);
						startActivity(i);
			}
		});	

	}
	private void saveFinalBitmapImage(){
		// The save has to finish first, because the scanner and the toast both use the path it
		// returns.
		savedImagePath=SaveToStorageUtil.save(SharingFinal_Image.getComparisionBitmap(), FinalImageActivity.this);
		
		ImageScannerAdapter scanner=new ImageScannerAdapter(FinalImageActivity.this);
		scanner.scanImage(savedImagePath);
		Toast.makeText(FinalImageActivity.this, "Image Save on..."+savedImagePath, Toast.LENGTH_SHORT).show();
	}
	public void exitDialogBox()
	{
		// Not cancelable, so only Yes or No closes it; Yes finishes this screen and No just
		// cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Do you want to exit");
		builder.setMessage("Click yes to exit!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int id) {
						FinalImageActivity.this.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();



	}
	/**
	 * Back opens the exit prompt and is consumed there, so that only Yes closes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialogBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Depends on the screen size set in onCreate; s is drawn starting at c's height, so a c of
	 * height 900 puts s at y 900, and any part beyond the screen-sized canvas is cut off.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
	    Bitmap cs = Bitmap.createBitmap(_screenWidth, _screenHeight, Bitmap.Config.ARGB_8888);

	    Canvas comboImage = new Canvas(cs);

	    comboImage.drawBitmap(c, 0f, 0f, null);
	    comboImage.drawBitmap(s, 0f, c.getHeight(), null);

	    return cs;
	}
	
	public void flurryBtnAppCount(String tag) {
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Reacts only to a successful return from request 1; the new image is only displayed,
		 // while saving still uses the comparison bitmap in SharingFinal_Image.
		 if (resultCode == RESULT_OK && requestCode == ACTIVITY_Editor){ 
		    	
		        System.gc();
		      img.setImageBitmap(ImageProcessor.getInstance().getBitmap());
	    }
	}
	
	 void saveSetting(){
		  // The item order matches checked and the three blocks below: original, ageing,
		  // comparison; only comparison starts ticked.
		  String items[]={"Normal image","Aging image","Comparison image"};
		  final boolean checked[]={false,false,true};
		  
		  AlertDialog.Builder builder=new AlertDialog.Builder(FinalImageActivity.this);
		  
		  builder.setTitle("Save to sdcard");
		  builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				 // Keeps the array in step with the ticks, so OK reads the user's final choices.
				 checked[which] = isChecked;
			}
		});
	  builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
				
		}
	});
	  builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			 final String dir = Environment.getExternalStorageDirectory().toString();
		     // mkdir creates only this last folder, so it relies on the external storage root
		     // already existing.
		     final File file = new File(dir + File.separator +"Aging_Booth");
		     
		     if(!file.exists()){
		    	 file.mkdir();
		     }
		     Toast.makeText(FinalImageActivity.this, "Image Save on..."+file, Toast.LENGTH_SHORT).show();
		     
		     
		     if(checked[0]){
		    	 // Each file is named Image followed by the current milliseconds and .jpg, and is
		    	 // written as JPEG at quality 90; a failure is printed and the next chosen image
		    	 // is still written.
		    	 String imgNumber = String.valueOf(System.currentTimeMillis()) + ".jpg";
			     String mSaveFileName = "Image"+ imgNumber;
			     final File tmpFile = new File(file, mSaveFileName);
		    	 try {
		    		 Bitmap originalBitmap = SharingFinal_Image.getOriginalBitmap();
					 FileOutputStream fo = new FileOutputStream(tmpFile);
					 originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
					 fo.flush();
					 fo.close();
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
		     }
		     if(checked[1]){
		    	 String imgNumber = String.valueOf(System.currentTimeMillis()) + ".jpg";
			     String mSaveFileName = "Image"+ imgNumber;
			     final File tmpFile = new File(file, mSaveFileName);
		    	 try {
		    		 Bitmap ageingBitmap = SharingFinal_Image.getAgeingbitmap();
					 FileOutputStream fo = new FileOutputStream(tmpFile);
					 ageingBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
					 fo.flush();
					 fo.close();
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
		     }
		     if(checked[2]){
		    	 String imgNumber = String.valueOf(System.currentTimeMillis()) + ".jpg";
			     String mSaveFileName = "Image"+ imgNumber;
			     final File tmpFile = new File(file, mSaveFileName);
		    	 try {
		    		 Bitmap comparisionBitmap = SharingFinal_Image.getComparisionBitmap();
					 FileOutputStream fo = new FileOutputStream(tmpFile);
					 comparisionBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
					 fo.flush();
					 fo.close();
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
		     }
		}
	});
		  builder.create().show();
	} 
	    /**
	     * Unlike CheckInternetConnectio, this also returns true while a network is still
	     * connecting.
	     */
	    private boolean isOnline() {
		ConnectivityManager cm =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
