/*
 * Drives the face screen under Robolectric with native graphics, so views really draw and their
 * pixels can be read back. Each test reaches FaceswapActivity as a user does, by picking a flat
 * grey photo on MainActivity and building the screen from the Intent that the pick started. The
 * grey photo holds no face, so the fallback marker layout is the starting point for every test.
 */
package com.ixnenor.flag.on.face.paint.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixnenor.flag.on.face.paint.face.colorFilter.ExposureFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceswapActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Picks a grey photo on the start screen and opens the face screen it starts. */
	private FaceswapActivity faceScreenFromPickedPhoto() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MainActivityTest.pick(main, Activity.RESULT_OK, Uri.fromFile(MainActivityTest.greyPhoto(folder, 400, 600)));
		// getNextStartedActivity removes the Intent that the pick result started, and building
		// from it gives FaceswapActivity the same launch the app would.
		return Robolectric.buildActivity(FaceswapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Bitmap drawn(MyImageView view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	private static void touch(MyImageView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The marker's name is drawn in black just above it, on a grey photo. */
	private static boolean nameShownAbove(MyImageView view, RectF marker) {
		// Scans a 40 by 40 square whose bottom edge is the marker's top, clamped at row 0 for a
		// marker near the top edge. On a grey photo, any pure black pixel there can only be the
		// label text.
		Bitmap shown = drawn(view);
		for (int y = Math.max(0, (int) marker.top - 40); y < marker.top; y++)
			for (int x = (int) marker.left; x < marker.left + 40; x++)
				if (shown.getPixel(x, y) == Color.BLACK)
					return true;
		return false;
	}

	@Test
	public void markersArePlacedFromTheFallbackPointWhenNoFaceIsFound() throws Exception {
		FaceswapActivity activity = faceScreenFromPickedPhoto();
		MyImageView view = (MyImageView) activity.findViewById(R.id.myImgView);
		int w = FaceswapActivity.screenWidth, h = FaceswapActivity.screenHeight;
		int buttonArea = 2 * BitmapFactory.decodeResource(activity.getResources(), R.drawable.ready_unpressed).getHeight();
		// The grey photo holds no face, so the screen announces the fallback and places the
		// markers itself.
		assertEquals("face not found Adjust Markers...", ShadowToast.getTextOfLatestToast());
		// With w = 480, h = 800 and a 60 pixel high ready button, the view would be 384 wide and
		// 800 - (120 + 96) = 584 high.
		assertEquals(w - w / 5, view.getWidth());
		assertEquals(h - (buttonArea + w / 5), view.getHeight());

		// The eye spacing falls back to w / 5. For w = 480 that is 96, which puts the eyes at x
		// 192 and 288, the mouth one spacing below the eyes and the chin one and a half spacings
		// below.
		int eye = w / 5;
		assertEquals(w / 2 - eye / 2, view.faceRect[0].centerX(), 0);
		assertEquals(w / 2 + eye / 2, view.faceRect[1].centerX(), 0);
		assertEquals(h / 4, view.faceRect[0].centerY(), 0);
		assertEquals(h / 4 + eye, view.faceRect[2].centerY(), 0);
		assertEquals(h / 4 + eye * 1.5f, view.faceRect[3].centerY(), 0);

		Bitmap shown = drawn(view);
		int[] markers = { R.drawable.markers_eye, R.drawable.markers_eye, R.drawable.markers_mouth, R.drawable.markers_chin };
		for (int i = 0; i < markers.length; i++) {
			// The screen's pixel at each marker's centre must equal pixel (20, 20) of that
			// marker's drawable, with no grey from the photo mixed in.
			int colour = BitmapFactory.decodeResource(activity.getResources(), markers[i]).getPixel(20, 20);
			assertEquals(colour, shown.getPixel((int) view.faceRect[i].centerX(), (int) view.faceRect[i].centerY()));
		}
	}

	@Test
	public void dragMovesTheTouchedMarkerAndAMissMovesNothing() throws Exception {
		MyImageView view = (MyImageView) faceScreenFromPickedPhoto().findViewById(R.id.myImgView);
		RectF leftEye = new RectF(view.faceRect[0]);
		RectF mouth = new RectF(view.faceRect[2]);

		// (2, 2) lies outside every fallback marker, so this drag must leave all boxes where they
		// were.
		touch(view, MotionEvent.ACTION_DOWN, 2, 2);
		touch(view, MotionEvent.ACTION_MOVE, 40, 40);
		touch(view, MotionEvent.ACTION_UP, 40, 40);
		assertEquals(leftEye, view.faceRect[0]);
		assertEquals(mouth, view.faceRect[2]);

		// Pressing the left eye's centre selects it, and its label shows above it while the finger
		// stays down.
		touch(view, MotionEvent.ACTION_DOWN, leftEye.centerX(), leftEye.centerY());
		assertTrue(nameShownAbove(view, view.faceRect[0]));
		touch(view, MotionEvent.ACTION_MOVE, 100, 150);
		// The marker is centred under the finger.
		assertEquals(100, view.faceRect[0].centerX(), 0.01);
		assertEquals(150, view.faceRect[0].centerY(), 0.01);
		touch(view, MotionEvent.ACTION_UP, 100, 150);
		assertFalse(nameShownAbove(view, view.faceRect[0]));
		assertEquals(100, view.faceRect[0].centerX(), 0.01);
		assertEquals(leftEye.width(), view.faceRect[0].width(), 0);
		assertEquals(mouth, view.faceRect[2]);
		// Lifting re-measures the eye spacing, which sizes the mask (three spacings wide).
		int eye = (int) (view.faceRect[1].centerX() - view.faceRect[0].centerX());
		// The drag must have changed the spacing, or the mask-width check below could pass on the
		// fallback value alone.
		assertNotEquals(FaceswapActivity.screenWidth / 5, eye);
		view.swapface();
		// If the eyes ended 120 apart, the box at index 5 would be expected to be 360 wide.
		assertEquals(3 * eye, view.faceAgingRect[5].width(), 0.01);
	}

	@Test
	public void swapface1BlendsTheEyeMarkerOverTheFaceIntoTheChinMarkerNearTheEdge() throws Exception {
		MyImageView view = (MyImageView) faceScreenFromPickedPhoto().findViewById(R.id.myImgView);
		// A face near the right edge: its face box runs past the photo.
		view.setDisplayPoints(view.getWidth() - 50, view.getHeight() / 3, 1, 0, FaceswapActivity.screenWidth / 5);
		view.swapface1();
		Bitmap shown = drawn(view);
		RectF chin = view.faceRect[3];
		// The photo is uniform grey, so pixel (0, 0) stands for the photo everywhere.
		int photo = view.getBitmap().getPixel(0, 0);
		// The whole blend fills the chin box: the photo unchanged where the eye marker is
		// transparent, the overlay of the marker's colour on the photo at its centre.
		assertEquals(photo, shown.getPixel((int) chin.right - 2, (int) chin.bottom - 2));
		// This is the overlay for a light base. The photo's red is Color.GRAY's 136, so a marker
		// red of 0 would give 255 - 2 * 255 * 119 / 255 = 17.
		int top = Color.red(view.eyeBitmark.getPixel(20, 20)), bottom = Color.red(photo);
		int overlay = 255 - 2 * (255 - top) * (255 - bottom) / 255;
		// Confirms that the light-base branch applies, since 2 * 136 = 272 exceeds 255.
		assertTrue(2 * bottom > 255);
		assertEquals(overlay, Color.red(shown.getPixel((int) chin.centerX(), (int) chin.centerY())), 8);
	}

	@Test
	public void exposureFilterKeepsZeroAndAlphaAndFollowsItsCurve() {
		ExposureFilter filter = new ExposureFilter();
		// A fully transparent black pixel and a half-transparent one with channels 255, 128 and
		// 64.
		int[] pixels = { 0x00000000, 0x80FF8040 };
		filter.setExposure(1.46f);
		int[] out = filter.filter(pixels, 2, 1);
		assertEquals(0, out[0]);
		// >>> avoids the sign extension that >> 24 would give for an alpha of 0x80.
		assertEquals(0x80, out[1] >>> 24);
		// At exposure 1.46 the three channels come out as 196, 132 and 78.
		assertEquals(Math.round(255 * (1 - Math.exp(-1.46 * 255 / 255))), (out[1] >> 16) & 0xFF);
		assertEquals(Math.round(255 * (1 - Math.exp(-1.46 * 128 / 255))), (out[1] >> 8) & 0xFF);
		assertEquals(Math.round(255 * (1 - Math.exp(-1.46 * 64 / 255))), out[1] & 0xFF);
		// A new filter without setExposure uses the default 1, which turns 128 into 101.
		assertEquals(Math.round(255 * (1 - Math.exp(-1.0 * 128 / 255))), (new ExposureFilter().filter(pixels, 2, 1)[1] >> 8) & 0xFF);
	}

	@Test
	public void readyEndsOnTheResultScreenWithTheExposedMask() throws Exception {
		FaceswapActivity activity = faceScreenFromPickedPhoto();
		MyImageView view = (MyImageView) activity.findViewById(R.id.myImgView);
		// Ready shows a dialog and puts the view in swap mode at once, before any result exists.
		activity.findViewById(R.id.readyBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(view.isSwap());

		Intent next = null;
		// The result screen starts asynchronously, so the loop idles the main looper every 50 ms
		// until an Intent appears or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChooseImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ChooseImageActivity choose = Robolectric.buildActivity(ChooseImageActivity.class, next).setup().get();
		Intent result = shadowOf(choose).getNextStartedActivity();
		assertEquals(FinalImageActivity.class.getName(), result.getComponent().getClassName());
		FinalImageActivity finalScreen = Robolectric.buildActivity(FinalImageActivity.class, result).setup().get();
		ImageView img = (ImageView) finalScreen.findViewById(R.id.imgView);
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		assertEquals(view.getWidth(), shown.getWidth());
		assertEquals(view.getHeight(), shown.getHeight());

		// No style was chosen in this test, so the mask is style 0. Its pixel at (100, 120), after
		// exposure 1.46, must be what the result shows at the mask box's centre.
		int mask = BitmapFactory.decodeResource(activity.getResources(), MainActivity.mask_style_Images[0]).getPixel(100, 120);
		ExposureFilter filter = new ExposureFilter();
		filter.setExposure(1.46f);
		int[] exposed = filter.filter(new int[] { mask }, 1, 1);
		RectF maskRect = view.faceAgingRect[5];
		assertEquals(exposed[0], shown.getPixel((int) maskRect.centerX(), (int) maskRect.centerY()));
	}
}
