/*
 * Splits check-result details into two expandable groups, abnormal first and normal second. Each
 * group header shows the group's size, and each child row shows a detail's parameter name. The
 * constructor does all the sorting once. The group and child lists are parallel by index, so each
 * group position reads its title from group and its rows from child. Later changes to the passed
 * array are not seen.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.mideaoem.model.AcCheckItemDetails;
import com.inventor.R;

import java.util.ArrayList;
import java.util.List;

public class DetailAdatperOfExpandablelistview extends BaseExpandableListAdapter {

	LayoutInflater inflater;
	
	AcCheckItemDetails[] details;
	
    private TextView tv_detail_title;
    private TextView tv_detail_group_childitem_count;
    private TextView tv_detail_group;
    private TextView tv_detail_min;
    private TextView tv_detail_max;
    private TextView tv_detail_real;
    
	/**
	 * Index 0 holds the abnormal label and index 1 the normal label, each with a trailing colon;
	 * child must keep the same order.
	 */
	ArrayList<String> group = new ArrayList<String>();
	ArrayList<List<AcCheckItemDetails>> child = new ArrayList<List<AcCheckItemDetails>>();
	List<AcCheckItemDetails> abnormalitem = new ArrayList<AcCheckItemDetails>();
	List<AcCheckItemDetails> normalitem = new ArrayList<AcCheckItemDetails>();
	
	public DetailAdatperOfExpandablelistview(Context c, AcCheckItemDetails[] details) {

		inflater = LayoutInflater.from(c);
		this.details = details;

		String str_Abnormal=c.getResources().getString(R.string.Abnormal);
		String str_Normal=c.getResources().getString(R.string.Normal);
		group.add(str_Abnormal+":");
		group.add(str_Normal+":");
			
		// Status 1 counts as normal and every other value as abnormal; for statuses 1, 0, 1 the
		// abnormal group gets one item and the normal group two.
		for(AcCheckItemDetails item : details){
			if(item.getStatus()==1){
				normalitem.add(item);
			}else{
				abnormalitem.add(item);
			}
		}
		
		child.add(abnormalitem);
		child.add(normalitem);
		
	}
	@Override
	public int getGroupCount() {

		return group.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {

		return child.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {

		return group.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return child.get(groupPosition).get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Child ids restart at 0 in each group, so they are unique only within a group, which fits
		// hasStableIds returning false.
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
	
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		 // A fresh header is inflated each time, so the convertView passed in is never reused.
		 convertView=inflater.inflate(R.layout.check_details_listview_group, null);
		 
		 tv_detail_group=(TextView) convertView.findViewById(R.id.detail_group);
		 tv_detail_group_childitem_count=(TextView) convertView.findViewById(R.id.detail_group_childitem_count);
		 tv_detail_group.setText(group.get(groupPosition));
		 // The count is turned into text by string concatenation; passing the int directly to
		 // setText would make it be read as a resource id.
		 tv_detail_group_childitem_count.setText(child.get(groupPosition).size()+"");
		 
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild,View convertView, ViewGroup parent) {
		
		convertView = inflater.inflate(R.layout.check_details_listview_item, null);
		
		tv_detail_title= (TextView) convertView.findViewById(R.id.detail_title);
		
		String str1 = child.get(groupPosition).get(childPosition).getParameterName();
		tv_detail_title.setText(str1);
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Children cannot be selected, so taps on detail rows are not reported as child clicks.
		return false;
	}
	
}
