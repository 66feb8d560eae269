/*
 * Lists scanned access points by SSID and marks at most one of them with a visible select icon:
 * the row whose position equals chooseId. Rows are recycled through a holder kept in each view's
 * tag. The caller picks the marked row with setChooseId and must have the list redrawn for the
 * mark to move.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inventor.R;

import java.util.List;

public class DeviceApAdatper extends BaseAdapter {

	LayoutInflater inflater;
	List<MyWifiScanResult> result;
	/**
	 * Holds only the holder of the row being bound; each getView call replaces it, so it carries
	 * nothing between rows.
	 */
	private Hondler mhHondler;
	/**
	 * -1 matches no position, so no row is marked until setChooseId is called.
	 */
	int chooseId=-1;
	public DeviceApAdatper(Context c,List<MyWifiScanResult> result) {
		
		inflater=LayoutInflater.from(c);
		this.result=result;
	}
	
	@Override
	public int getCount() {
		
		return result.size();
	}

	@Override
	public MyWifiScanResult getItem(int position) {
		
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=inflater.inflate(R.layout.device_ap_listview_item, null);
			mhHondler=new Hondler();
			mhHondler.tv_decive_ap=(TextView) convertView.findViewById(R.id.device_ap_item_name);
			mhHondler.iv_select=(ImageView) convertView.findViewById(R.id.add_network_select);
			convertView.setTag(mhHondler);
		}else{
			mhHondler=(Hondler) convertView.getTag();
		}
		
		MyWifiScanResult m=result.get(position);
		String ap=m.SSID;
		mhHondler.tv_decive_ap.setText(ap);
		
		if(position==chooseId){
			mhHondler.iv_select.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows keep
			// the same layout.
			mhHondler.iv_select.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Only stores the position; it does not call notifyDataSetChanged, so the mark moves on the
	 * next redraw.
	 */
	public void setChooseId(int chooseId) {
		this.chooseId = chooseId;
	}

	private class Hondler {
		
		TextView tv_decive_ap;
		ImageView iv_select;
	}
	
}
