/*
 * A ListView adapter that shows function buttons as icons with titles but cannot be tapped. It
 * shows every picture when showAll is true and at most the first four otherwise. A null list gives
 * no items.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.PictureModel;

import java.util.List;

/**
 * The function buttons of the air conditioner page as they look before its first status: each
 * with its own icon, all of them (showAll) or the first four.
 */
public class DefaultPictureAdapter extends BaseAdapter {

    private final List<PictureModel> mPictures;
    private final LayoutInflater mInflater;
    private final boolean mShowAll;

    public DefaultPictureAdapter(List<PictureModel> pictures, Context context, boolean showAll) {
        mPictures = pictures;
        mShowAll = showAll;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mPictures == null) {
            return 0;
        }
        // For example, 6 pictures with showAll false gives 4 items, and 3 pictures gives 3.
        return mShowAll ? mPictures.size() : Math.min(4, mPictures.size());
    }

    @Override
    public Object getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cassette_icon_item, null);
        }
        PictureModel picture = mPictures.get(position);
        ((TextView) convertView.findViewById(R.id.text_func)).setText(picture.title);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.icon_check);
        // The icon is drawn as the check box's background, not as its check mark.
        check.setBackgroundResource(picture.imageId);
        // Disabled, so the check box does not react to taps and its state stays as it is.
        check.setEnabled(false);
        return convertView;
    }
}
