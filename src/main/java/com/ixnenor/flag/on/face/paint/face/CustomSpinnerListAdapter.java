/*
 * Turns two parallel arrays, names and image resource ids, into rows that show a name with its
 * image, and uses the same row for the drop-down list.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomSpinnerListAdapter extends ArrayAdapter<String>{

	private final Context context;
	private final String[] itemname;
	private final Integer[] imgid;
	int adapterlayout;
	public CustomSpinnerListAdapter(Context context, int adapterLayOutRes, String[] itemname, Integer[] imgid) {
		super(context, R.layout.maskstyle_spinnerlist_adapter, itemname);

		this.context=context;
		this.itemname=itemname;
		this.imgid=imgid;
		this.adapterlayout=adapterLayOutRes;
	}

	@Override
	public View getView(int position,View view,ViewGroup parent) {
		// The context must be an Activity, because it is cast to one to reach its inflater.
		LayoutInflater inflater=((Activity)context).getLayoutInflater();


		View rowView;
		rowView = inflater.inflate(R.layout.maskstyle_spinnerlist_adapter, null, true);
		TextView txtMaskStyleName = (TextView) rowView.findViewById(R.id.ivMaskStyleName);
		ImageView imageViewMaskStyleImage = (ImageView) rowView.findViewById(R.id.ivMaskStyleImage);

		// The row count comes from itemname through the superclass, so imgid needs at least as
		// many entries or this index throws.
		txtMaskStyleName.setText(itemname[position]);
		imageViewMaskStyleImage.setImageResource(imgid[position]);
		return rowView;

	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
