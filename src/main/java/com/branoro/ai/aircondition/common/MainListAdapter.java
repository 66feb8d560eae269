/*
 * Renders MainListItem rows from the list_item_more layout, reusing recycled rows through a
 * ViewHolder kept in each view's tag. Each row shows an icon loaded by Glide from a resource id,
 * the item's name, and optional top and bottom divider lines. The adapter also holds a newest
 * flag, true by default, exposed through a getter and setter.
 */
package com.branoro.ai.aircondition.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.inventor.R;

import java.util.ArrayList;

public class MainListAdapter extends ArrayAdapter<MainListItem> {

	Context mContext;

	public MainListAdapter(Context context, ArrayList<MainListItem> items) {
		// Resource id 0 is passed because getView inflates its own layout and does not rely on the
		// parent's default view creation.
		super(context, 0, items);

		this.mContext = context;
	}

	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public View botLine;
		public View topLine;
		public ImageView ivNew;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only new rows inflate the layout and look up child views; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_more, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.imgView_icon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.txtView_name);
			viewHolder.botLine = convertView.findViewById(R.id.bottom_line);
			viewHolder.topLine = convertView.findViewById(R.id.top_line);
			viewHolder.ivNew = (ImageView) convertView.findViewById(R.id.imageView_new);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MainListItem item = getItem(position);
		// -1 marks an item without an icon, which is then set to GONE so it takes no space. The
		// divider lines below use INVISIBLE instead and keep their space.
		if (-1 != item.getResIdIcon()) {
			Glide.with(getContext()).load(item.getResIdIcon()).into(viewHolder.ivIcon);
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivIcon.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(item.getStrName());
		if (item.isDrawTopLine())
			viewHolder.topLine.setVisibility(View.VISIBLE);
		else if (!item.isDrawTopLine())
			viewHolder.topLine.setVisibility(View.INVISIBLE);

		if (item.isDrawBotLine())
			viewHolder.botLine.setVisibility(View.VISIBLE);
		else if (!item.isDrawBotLine())
			viewHolder.botLine.setVisibility(View.INVISIBLE);


		return convertView;
	}

	private boolean mIsNewest = true;

	public boolean isNewest() {
		return mIsNewest;
	}

	public void setNewest(boolean newest) {
		mIsNewest = newest;
	}
}
