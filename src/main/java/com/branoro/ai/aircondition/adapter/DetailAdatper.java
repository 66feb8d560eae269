/*
 * Shows one row per check-result detail, with the parameter name as the row title coloured by its
 * status. The array passed to the constructor is kept by reference, and getView reads it by
 * position, so the count and rows follow that array directly.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mideaoem.model.AcCheckItemDetails;
import com.inventor.R;

public class DetailAdatper extends BaseAdapter {

	LayoutInflater inflater;
	AcCheckItemDetails[] details;

	public DetailAdatper(Context c, AcCheckItemDetails[] details) {

		inflater = LayoutInflater.from(c);
		this.details = details;
	}

	@Override
	public int getCount() {

		return details.length;
	}

	@Override
	public Object getItem(int position) {

		return details[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is never reused, so no colour from
		// an earlier row can carry over.
		convertView = inflater.inflate(R.layout.check_details_listview_item,
				null);

		AcCheckItemDetails details = this.details[position];
		TextView tv_detail_title = (TextView) convertView
				.findViewById(R.id.detail_title);

		String str1 = details.getParameterName();

		tv_detail_title.setText(str1);

		// Status 1 gives black text; any other value, such as 0, gives red.
		if (details.getStatus() == 1) {
			tv_detail_title.setTextColor(Color.BLACK);
		} else {
			tv_detail_title.setTextColor(Color.RED);
		}

		return convertView;
	}

}
