package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The names of the functions that are on, one cell each (the air conditioner page keeps the list
 * and redraws the grid after changing it).
 */
public class MyAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mFunctions;

    public MyAdapter(Context context, List<String> functions) {
        mContext = context;
        mFunctions = functions;
    }

    @Override
    public int getCount() {
        return mFunctions == null ? 0 : mFunctions.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            name.setTextSize(12);
        }
        name.setText(mFunctions.get(position));
        return name;
    }
}
