/*
 * Lets the user set face markers on the chosen photo and then builds the processed result.
 * onCreate scales the original photo from SharingFinal_Image to fit above the button area, runs
 * face detection on it and passes an eye midpoint and an eye distance to MyImageView. The ready
 * button shows a progress dialog, renders the view to a bitmap, applies an exposure filter on a
 * worker thread and stores the result as the ageing bitmap. A separate timer thread then copies
 * the ageing bitmap into the comparison slot and opens ChooseImageActivity.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.flag.on.face.paint.face.colorFilter.AndroidUtils;
import com.ixnenor.flag.on.face.paint.face.colorFilter.ExposureFilter;

public class FaceswapActivity extends Activity {
	private static final int MAX_FACES = 10;
	static final int PICTURE_ADD_DURATION = 500;
	private static String TAG = "TutorialOnFaceDetect";

	private Bitmap mFaceBitmap;
	private int mFaceWidth = 200;
	private int mFaceHeight = 200;

	WindowManager mWinMg;
	public static int screenHeight,screenWidth;
	private MyImageView mIV;

	int numberOfMask = 0;
	static boolean isInteractive = true;
	private String sStringUri = "";
	public static int currentAngle = 0;
	public static int mFilterBitmap;
	
	Bitmap finalBitmap;
	int[] mColors;

	private LinearLayout adLayout;
	Button readyTogo;
	RelativeLayout rl;
	int facecount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facechange_screen);
		rl = (RelativeLayout) findViewById(R.id.AddRelativeLayout);

		mWinMg = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenHeight = mWinMg.getDefaultDisplay().getHeight();
		screenWidth = mWinMg.getDefaultDisplay().getWidth();
		mIV = (MyImageView) findViewById(R.id.myImgView);
		readyTogo = (Button)findViewById(R.id.readyBtn);

		Bitmap readyBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ready_unpressed );
		// buttonAreaHeight must be set before openBitmap runs, which subtracts it from the height
		// so the photo leaves room for the button area.
		buttonAreaHeight=readyBitmap.getHeight()+ readyBitmap.getHeight();

		try {
			// openBitmap must run before setFace, because the detector is built from the width and
			// height it sets, and findFaces expects a bitmap of exactly that size.
			openBitmap();
		} catch (Exception e) {

		}

		setFace();

		readyTogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				progressDialogBox();

			}
		});
		
		mIV.invalidate();
	}
	
	View  progressBar=null;

	public void progressDialogBox()
	{
		progressBar = findViewById(R.id.progressBar);

		final Dialog alertbox = new Dialog(FaceswapActivity.this,R.style.FullHeightDialog);
		alertbox.setContentView(R.layout.progress_dialog_screen);
		alertbox.setCancelable(true);
		alertbox.show();

		// Shows the progress dialog for a short while, then moves on to the result screen
		Thread progressbarIndicatorThread=new Thread()
		{
			int waitTime=2500;
			@Override
			public void run() {
				int spentTime=0;
				try 
				{
					// Sleeps in whole seconds, so the 2500 ms limit takes three sleeps: 0, 1000
					// and 2000 are all below it, and the loop ends at 3000.
					while(spentTime<waitTime)
					{
						sleep(1000);
						spentTime+=1000;			

					}

				} catch (InterruptedException e)
				{
				} 
				finally
				{
					// Runs whether the wait finished or was interrupted, and copies whatever
					// ageing bitmap is stored at that moment into the comparison slot.
					alertbox.dismiss();
					finish();
					SharingFinal_Image.setComparisionBitmap(SharingFinal_Image.getAgeingbitmap());
					startActivity(new Intent(FaceswapActivity.this, ChooseImageActivity.class));
				}

			}
		};
		progressbarIndicatorThread.start();
		
		// The swap is applied only once; the flag set next stops repeated taps from swapping
		// again.
		if (!mIV.isSwap()) {
			mIV.swapface();
		}
		mIV.setSwap(true);
		finalBitmap = saveFinalBitmapImage();
		
		final int width = finalBitmap.getWidth();
		final int height = finalBitmap.getHeight();
		// Pixels are read here on the UI thread; the worker gets only the array and replaces it
		// with the filtered one.
		mColors = AndroidUtils.bitmapToIntArray(finalBitmap);
		Thread filterThread = new Thread() {

			@Override
			public void run() {
				ExposureFilter filter = new ExposureFilter();
				filter.setExposure(getValue(146));
				mColors = filter.filter(mColors, width,
						height);

				// The filtered pixels are turned into a bitmap and stored back on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setModifyView(mColors, width, height);
					}


				});
			}
		};
		filterThread.setDaemon(true);
		filterThread.start();


	}

	public void setFace() {
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];

		int eyeDistance = 0;
		int midX = 0;
		int midY = 0;
		PointF eyeMP = new PointF();
		int maskCount;

		try {
			// Any exception while building the detector or searching for faces returns early, so
			// setDisplayPoints is not called.
			FaceDetector faceDetector = new FaceDetector(mFaceWidth, mFaceHeight, MAX_FACES);
			faceDetector.findFaces(mFaceBitmap, faces);
			// maskCount takes numberOfMask only when it is above 2 and is 1 otherwise; with
			// numberOfMask at 0 it is 1.
			if (numberOfMask > 2) {
				maskCount = numberOfMask;
			} else {
				maskCount = 1;
			}
		} catch (Exception e) {
			Log.e(TAG, "setFace(): " + e.toString());
			return;
		}

		if (maskCount > 0) {
			for (int i = 0; i < maskCount; i++) {
				try {
					// Unfilled slots of faces are null, so when no face is found this throws and
					// the catch supplies fallback values; only the last pass's values reach the
					// view.
					faces[i].getMidPoint(eyeMP);
					midX = (int) eyeMP.x;
					midY = (int) eyeMP.y;
					eyeDistance = (int) faces[i].eyesDistance();
					
					Toast.makeText(FaceswapActivity.this, "Adjust Markers...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(FaceswapActivity.this, "face not found Adjust Markers...", Toast.LENGTH_SHORT).show();
					// Fallback position is centred across and a quarter of the way down, with the
					// eye distance at 20% of the width; on 1080x1920 that gives 540, 480 and 216.
					midX = screenWidth / 2;
					midY = screenHeight / 4;
					eyeDistance = scaleX(20);
				}
			}
		} else {
			
			midX = 0;
			midY = 0;
			eyeDistance = 0;
		}
		mIV.setDisplayPoints(midX, midY, maskCount, 0, eyeDistance);

	}


	int buttonAreaHeight;

	private void openBitmap() {
		try {
			// Width and height both subtract 20% of the width. Example: on 1080x1920 with
			// buttonAreaHeight 200, the size is 864 by 1920 - (200 + 216) = 1504.
			Bitmap bitmap = Bitmap.createScaledBitmap(
					SharingFinal_Image.getOriginalBitmap(), screenWidth - scaleX(20),
					screenHeight - (buttonAreaHeight + scaleX(20)), true);
			// FaceDetector accepts only RGB_565 bitmaps, so a converted copy is kept and the
			// scaled bitmap is recycled.
			mFaceBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
			bitmap.recycle();
			mFaceWidth = mFaceBitmap.getWidth();
			mFaceHeight = mFaceBitmap.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		mIV.setImageBitmap(mFaceBitmap);

	}
	
	/**
	 * Needs mIV to be laid out, because a zero width or height makes createBitmap throw; it is
	 * only called from a click, after layout.
	 */
	private Bitmap saveFinalBitmapImage() {
		Bitmap bmp=Bitmap.createBitmap(mIV.getWidth(), mIV.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bmp);
		mIV.draw(canvas);
		return bmp;
		
	}
	
	/**
	 * Rows are width pixels apart, so the array must hold width*height values; the result becomes
	 * the ageing bitmap that the next screens read.
	 */
	protected void setModifyView(int[] mColors2, int width, int height) {
		finalBitmap = Bitmap.createBitmap(mColors2, 0, width, width,
				height, Bitmap.Config.ARGB_8888);
		SharingFinal_Image.setAgeingbitmap(finalBitmap);
	}

	/**
	 * Percent of screen width with integer division: scaleX(20) on a 1080-wide screen gives 216.
	 */
	public int scaleX(int aScale) {
		return (screenWidth * aScale) / 100;

	}

	/**
	 * Divides by 100 as a float, so 146 gives an exposure of 1.46.
	 */
	private float getValue(int progress) {
		return progress / 100f;
	}
}
