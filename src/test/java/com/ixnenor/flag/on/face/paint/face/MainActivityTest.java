/*
 * Tests the start screen's two buttons, the style dialog and the photo pick. The static greyPhoto
 * and pick helpers are also used by FaceswapActivityTest to reach the face screen the way a user
 * would.
 */
package com.ixnenor.flag.on.face.paint.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsAndShowsItsTwoButtons() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button styleBtn = (Button) activity.findViewById(R.id.styleBtn);
		Button photoBtn = (Button) activity.findViewById(R.id.photoBtn);
		assertTrue(styleBtn.isShown());
		assertTrue(photoBtn.isShown());
		assertEquals("Choose Flag Style", styleBtn.getText().toString());
		assertEquals("Pick Photo", photoBtn.getText().toString());
	}

	@Test
	public void chosenStyleIsStoredCheckedAndTakenByTheFaceView() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = openStyleDialog(activity);
		assertEquals(MainActivity.mask_style_names.length, list.getAdapter().getCount());
		// With no choice stored yet, the first style is shown checked.
		assertEquals(0, list.getCheckedItemPosition());
		// getView builds row 2 directly, checking that the adapter puts the matching name in each
		// row.
		TextView name = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.ivMaskStyleName);
		assertEquals(MainActivity.mask_style_names[2], name.getText().toString());

		// Clicks the third row (position and id 2). The dialog must then close and store index 2.
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(2, PreferenceData.getPosMaskStyle(activity));

		// Reopening the dialog shows the stored choice checked.
		assertEquals(2, openStyleDialog(activity).getCheckedItemPosition());
		Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), MainActivity.mask_style_Images[2]);
		// A freshly built MyImageView must load the drawable of the stored style. sameAs compares
		// size, config and pixels.
		assertTrue(new MyImageView(activity).maskBit.sameAs(mask));
	}

	@Test
	public void pickedImageOpensTheFaceScreenWithThatPicture() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		pick(activity, Activity.RESULT_OK, Uri.fromFile(greyPhoto(folder, 64, 48)));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaceswapActivity.class.getName(), next.getComponent().getClassName());
		// The stored original keeps the picked file's full 64 by 48 size.
		assertEquals(64, SharingFinal_Image.getOriginalBitmap().getWidth());
		assertEquals(48, SharingFinal_Image.getOriginalBitmap().getHeight());
	}

	@Test
	public void cancelledOrNonImagePickOpensNothing() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A cancel arrives with no data Intent. Nothing must start and no toast may appear.
		pick(activity, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());

		// Bytes that are not an image decode to null. That must give the load-failure toast and
		// start nothing.
		File text = folder.newFile("note.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes());
		out.close();
		pick(activity, Activity.RESULT_OK, Uri.fromFile(text));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
	}

	private ListView openStyleDialog(MainActivity activity) {
		activity.findViewById(R.id.styleBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog.getListView();
	}

	/** A grey PNG photo of the given size, written as a gallery would hold it. */
	static File greyPhoto(TemporaryFolder folder, int width, int height) throws Exception {
		// A uniform grey image with no face in it. PNG keeps every pixel exactly this grey, unlike
		// JPEG.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		// newFile fails when the name already exists, so each test can call this helper only once.
		File file = folder.newFile("photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Taps the photo button and answers the pick with the result code and Uri. */
	static void pick(MainActivity activity, int resultCode, Uri uri) {
		activity.findViewById(R.id.photoBtn).performClick();
		// Taking the pick Intent off the queue means the next getNextStartedActivity returns only
		// what the result starts.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// receiveResult delivers the answer to onActivityResult with the request code of that
		// Intent. A null Uri sends a null data Intent, as a cancel does.
		shadowOf(activity).receiveResult(pick, resultCode, uri == null ? null : new Intent().setData(uri));
	}
}
