/*
 * Checks the result screen, which shows SharingFinal_Image's comparison bitmap. Saving writes it
 * as a JPEG and hands that file to the media scanner. Sharing goes through ImageSharingActivity
 * only when a network is active, and pressing back asks before closing.
 */
package com.ixnenor.flag.on.face.paint.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalImageActivityTest {
	FinalImageActivity activity;

	@Before
	public void showResult() {
		// Seeded before the activity is created, so every test works on this 50 by 40 blue image.
		Bitmap result = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		result.eraseColor(Color.BLUE);
		SharingFinal_Image.setComparisionBitmap(result);
		activity = Robolectric.setupActivity(FinalImageActivity.class);
	}

	private static void assertIsTheResultJpeg(String path) throws Exception {
		// Only the size is compared, since JPEG does not keep colours exactly.
		assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), "Aging_Booth").getPath()));
		assertTrue(path.endsWith(".jpg"));
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(path));
		assertEquals(50, saved.getWidth());
		assertEquals(40, saved.getHeight());
	}

	@Test
	public void saveWritesTheResultAndHandsItToTheScanner() throws Exception {
		activity.findViewById(R.id.savebtnId).performClick();
		// The shadow records each path handed to the scanner, and the first one is what this click
		// saved.
		String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		assertIsTheResultJpeg(path);
		// The toast joins the text and the path with no space between them.
		assertEquals("Image Save on..." + path, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedImageOnlyWithANetwork() throws Exception {
		activity.findViewById(R.id.sharebtnId).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageSharingActivity.class.getName(), open.getComponent().getClassName());
		ImageSharingActivity sharing = Robolectric.buildActivity(ImageSharingActivity.class, open).setup().get();
		Intent chooser = shadowOf(sharing).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send request in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream is a file Uri, so its path is the saved JPEG's path.
		assertIsTheResultJpeg(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(sharing.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity check fails. Relaunching from the same Intent
		// must start nothing, show the toast and still finish.
		shadowOf(cm).setActiveNetworkInfo(null);
		sharing = Robolectric.buildActivity(ImageSharingActivity.class, open).setup().get();
		assertNull(shadowOf(sharing).getNextStartedActivity());
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(sharing.isFinishing());
	}

	private AlertDialog pressBack() {
		// Both down and up are sent, since an Activity acts on back when the key is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idling lets the dialog finish showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to exit", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void backAsksAndOnlyYesFinishes() {
		// Each call opens a new dialog. No must dismiss it and leave the screen open.
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// Yes is the only answer that finishes the activity.
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
