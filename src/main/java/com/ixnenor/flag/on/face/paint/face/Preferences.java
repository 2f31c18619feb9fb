/*
 * Wraps the SharedPreferences that PreferenceData returns for the given context.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	SharedPreferences sharedPreferences;

	public Preferences(Context context) {
		sharedPreferences = PreferenceData.getSharedPreferences(context);
	}
}
