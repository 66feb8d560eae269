/*
 * Shows a list of device names and marks at most one row as selected with a visible image. The
 * selected row is kept in index, where -1 means none. selectedPosition toggles it, and each change
 * calls notifyDataSetChanged so that getView redraws every row and shows the marker only where the
 * row position equals index. Rows reuse their inflated view through a Hondler stored in the view's
 * tag.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;

import java.util.List;

public class DeviceNameListAdapter extends BaseAdapter {

	LayoutInflater     inflater;
	List<ItemData>     list;

	public static class ItemData {
		public String deviceName;

		public ItemData(String deviceName) {
			this.deviceName = deviceName;
		}
	}

	public DeviceNameListAdapter(Context context, List<ItemData> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Swaps in the new list reference and redraws. The selected index is kept as it is, so after
	 * the swap it may point at a different row.
	 */
	public void setList(List<ItemData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int index = -1 ;

	/**
	 * Tapping the selected row again clears the selection. With index 2, selectedPosition(2) gives
	 * -1, while selectedPosition(3) moves the selection to 3.
	 */
	public void selectedPosition(int position){
		if(index == position){
			index = -1 ;
		}else{
			index = position ;
		}
		notifyDataSetChanged();
	}

	public int getSelectedPosition(){
		return index ;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View v, ViewGroup viewgroup) {
		Hondler hondler;
		if (v == null) {
			v = inflater.inflate(R.layout.device_name_listview_item, null);
			hondler = new Hondler();
			hondler.ivDeviceSelect = v.findViewById(R.id.iv_device_item_select);
			hondler.tvDeviceName = (TextView) v.findViewById(R.id.tv_device_name);
			v.setTag(hondler);
		} else {
			hondler = (Hondler) v.getTag();
		}

		ItemData d = list.get(position);
		hondler.tvDeviceName.setText(d.deviceName);

		// INVISIBLE rather than GONE keeps the marker's space in the row.
		if (index == position) {
			hondler.ivDeviceSelect.setVisibility(View.VISIBLE);
		} else {
			hondler.ivDeviceSelect.setVisibility(View.INVISIBLE);
		}
		return v;
	}


	private class Hondler {
		ImageView ivDeviceSelect;
		TextView tvDeviceName;
	}
}
