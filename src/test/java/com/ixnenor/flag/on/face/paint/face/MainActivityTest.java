package com.ixnenor.flag.on.face.paint.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
