/*
 * Adapter for the group list with two row kinds: section headers, which show a title, and group
 * rows, which show a group name with its device count. Each kind inflates its own layout, and only
 * group rows allow the swipe menu. It reads directly from the list passed in, so the owning screen
 * changes that list and then notifies.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.inventor.R;
import com.branoro.api.model.GroupInfo;

import java.util.List;

public class GroupInfoAdapter extends BaseSwipListAdapter {

	/**
	 * These values double as view type ids, which must fall in the range 0 to getViewTypeCount() -
	 * 1.
	 */
	public static int TYPE_SECTION = 0;
	public static int TYPE_ITEM_DATA = 1;
	LayoutInflater inflater;
	List<DeviceItemData> list;


	public GroupInfoAdapter(Context context, List<DeviceItemData> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DeviceItemData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The modulo keeps a non-negative type in the range 0 to 1, so 0 maps to sections and 1
		// maps to group rows.
		return list.get(position).type % getViewTypeCount();
	}
	@Override
	public boolean getSwipEnableByPosition(int position) {
		int type = getItemViewType(position);
		// Only group rows offer the swipe delete. Section rows cannot be swiped.
		if (type == TYPE_ITEM_DATA) {
			return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		int type = getItemViewType(position);
		// A recycled view is passed back only for the same view type, so the holder read from its
		// tag matches the layout of this row kind.
		if (convertView == null) {
			if (type == TYPE_ITEM_DATA) {
				convertView = inflater
						.inflate(R.layout.device_listview_group_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_device_group_name);
				convertView.setTag(holder);
			} else {
				convertView = inflater.inflate(
						R.layout.layout_group_section_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_group_type);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == TYPE_ITEM_DATA) {
			DeviceItemData deviceItemData = list.get(position);
			// Shows the group name followed by the count from GroupUtil.getDevicesCount in
			// parentheses. groupInfo is set only on group rows.
			holder.tv_name.setText(deviceItemData.groupInfo.getGroupName() + "(" + GroupUtil.getDevicesCount(deviceItemData.groupInfo.getApplianceIds()) + ")");
		} else {
			DeviceItemData deviceItemData = list.get(position);
			holder.tv_name.setText(deviceItemData.title);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
	}

	/**
	 * Row model for this adapter. Section rows use the constructor with a group type and have a
	 * null groupInfo. Group rows use the GroupInfo constructor and keep a groupType of 0.
	 */
	public static class DeviceItemData {
		private int type ;//类型
		private String title ;//显示标题
		private GroupInfo groupInfo ;//实体组件对象
		private int groupType ;//组类型

		public DeviceItemData(int type, String title, int groupType) {
			this.type = type;
			this.title = title;
			this.groupType = groupType;
		}

		public DeviceItemData(int type, String title, GroupInfo groupInfo) {
			this.type = type;
			this.title = title;
			this.groupInfo = groupInfo;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public GroupInfo getGroupInfo() {
			return groupInfo;
		}

		public void setGroupInfo(GroupInfo groupInfo) {
			this.groupInfo = groupInfo;
		}

		public int getGroupType() {
			return groupType;
		}

		public void setGroupType(int groupType) {
			this.groupType = groupType;
		}
	}
}
