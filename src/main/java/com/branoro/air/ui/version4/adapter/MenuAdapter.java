/*
 * Builds one item view per Menu in the list, reusing old views. Each getView call sets the icon,
 * selection, fade, label and click handler again. setInfoList only swaps the list, so the caller
 * must then call notifyDataSetChanged. Taps report the adapter position, which the listener maps
 * back to its own list.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Menu;

import java.util.ArrayList;

/**
 * Grid of the air conditioner's function buttons: each shows its icon and label, selected while
 * it is on; a tap tells the listener which position was tapped.
 */
public class MenuAdapter extends BaseAdapter {

    public interface OnIconClickListener {
        void onIconClick(View view, int index);
    }

    private LayoutInflater mInflater;
    private ArrayList<Menu> mInfoList;
    private OnIconClickListener mListener;

    public MenuAdapter(Context context, ArrayList<Menu> infoList, OnIconClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mInfoList = infoList;
        mListener = listener;
    }

    public void setInfoList(ArrayList<Menu> infoList) {
        // No redraw happens here; the grid keeps the old views until notifyDataSetChanged.
        mInfoList = infoList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem has no such guard, so it is only reached for
        // positions below this count.
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public Menu getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused view still carries the previous item's icon, state and handler, which is why
        // every one of them is set again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_devicecontrol_function_base_item, parent, false);
        }
        Menu menu = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // The Menu id is used directly as the drawable resource, so it must name an icon.
        icon.setImageResource(menu.getId());
        // Alpha by case: onEnable false gives 1 whether on or off; onEnable true and on gives 1;
        // onEnable true and off gives 0.5.
        icon.setSelected(menu.isOn());
        // A button with an on state looks faded while it is off.
        icon.setAlpha(!menu.isOnEnable() || menu.isOn() ? 1f : 0.5f);
        title.setText(menu.getTagTxt());
        // A new handler replaces the old one on each bind, so a reused view reports its current
        // position, not the one it first showed.
        convertView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onIconClick(v, position);
            }
        });
        return convertView;
    }
}
