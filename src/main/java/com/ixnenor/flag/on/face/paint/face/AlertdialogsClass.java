/*
 * Shows a single-choice dialog of mask styles built from the name and image arrays in
 * MainActivity, with the position stored by PreferenceData preselected; tapping a row saves its
 * index back there and closes the dialog.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertdialogsClass {
	Context	 context;
	AlertDialog alertdialogMaskStyle;
	CustomSpinnerListAdapter maskStylesListAdapter;
	public AlertdialogsClass(Context context)
	{
		this.context=context;
	}
	
	public void chooseMaskStyle()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
	
		builder.setTitle("Choose Style of Flag Mask");
		maskStylesListAdapter=new CustomSpinnerListAdapter(context,R.layout.maskstyle_spinnerlist_adapter,MainActivity.mask_style_names, MainActivity.mask_style_Images);
		// which is the tapped row's index in those same arrays, so it can be stored as it is.
		builder.setSingleChoiceItems(maskStylesListAdapter, PreferenceData.getPosMaskStyle(context), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceData.setPosMaskStyle(context,which);
				dialog.dismiss();
			}
		});
		
		builder.create();
		builder.show();
	}
}
