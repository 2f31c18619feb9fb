/*
 * Saves and reads the chosen mask style position in the default shared preferences under
 * Constant.stylePos, giving 0 when nothing has been saved.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

	/** Returns the shared preferences object. */
	public static SharedPreferences getSharedPreferences(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context);

	}

	public static void setPosMaskStyle(Context cont, int style) {

		SharedPreferences.Editor ed = getSharedPreferences(cont).edit();

		ed.putInt(Constant.stylePos, style);

		// commit writes synchronously, so a following getPosMaskStyle returns the new value.
		ed.commit();

	}

	public static int getPosMaskStyle(Context cont) {

		return getSharedPreferences(cont).getInt(Constant.stylePos, 0);

	}

}
