/*
 * Lists scanned Wi-Fi networks by SSID with a signal icon and a select mark. ispresslist holds one
 * flag per network at the same position. A new row view is inflated on every getView call, so the
 * icon and mark are always set from the current data.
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

public class WifiAdatper extends BaseAdapter {

	LayoutInflater inflater;
	List<MyWifiScanResult> list;
	/**
	 * Must be at least as long as list, since getView reads the flag at each row position.
	 */
	List<Boolean> ispresslist;
	
	public WifiAdatper(Context c,List<MyWifiScanResult> list,List<Boolean> ispresslist) {

		inflater = LayoutInflater.from(c);
		this.list=list;
		this.ispresslist=ispresslist;
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}		

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself as an Integer, not the scan result, so callers read the
		// network from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = inflater.inflate(R.layout.wifi_listview_item, null);
		MyWifiScanResult result =list.get(position);
		String SSID=result.SSID;
		((TextView) convertView.findViewById(R.id.textView)).setText(SSID);
		
		// Math.abs makes negative and positive levels compare the same way; a level of -85 becomes
		// 85.
		int level = Math.abs(result.level);
		ImageView iv_wifi=(ImageView) convertView.findViewById(R.id.wifi_image);
		ImageView iv_select=(ImageView)convertView.findViewById(R.id.add_network_select);
		
		if(ispresslist.get(position)){
			iv_select.setVisibility(View.VISIBLE);
		}else {
			iv_select.setVisibility(View.INVISIBLE);
		}
		
		// Strengths above 80 use add_network_wifi_17 and everything else uses add_network_wifi; a
		// level of -85 gets the first and -65 the second.
		if(Math.abs(result.level)>100){
            iv_wifi.setImageResource(R.drawable.add_network_wifi_17);
		}else if(Math.abs(result.level)>80){
            iv_wifi.setImageResource(R.drawable.add_network_wifi_17);
		}else if(Math.abs(result.level)>70){
			iv_wifi.setImageResource(R.drawable.add_network_wifi);
		}else if(Math.abs(result.level)>60){
			iv_wifi.setImageResource(R.drawable.add_network_wifi);
		}else if(Math.abs(result.level)>50){
			iv_wifi.setImageResource(R.drawable.add_network_wifi);
		}else {
			iv_wifi.setImageResource(R.drawable.add_network_wifi);
		}
		
		return convertView;
	}
	
}
