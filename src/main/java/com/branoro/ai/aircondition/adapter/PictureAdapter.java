/*
 * Backs a grid of function buttons, each a title and an on/off icon taken from a MenuBean. The
 * grid is padded with blank cells so it never shows fewer than MIN_NUM. getCount sets the size,
 * getItem returns null for padding positions, and getView draws either a bean or a blank, disabled
 * cell. setData swaps the list and redraws.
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
import com.branoro.ai.aircondition.model.MenuBean;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private List<MenuBean> mBeans;
    private LayoutInflater mInflater;

    public PictureAdapter(List<MenuBean> beans, Context context) {
        mBeans = beans;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<MenuBean> beans) {
        mBeans = beans;
        notifyDataSetChanged();
    }

    /**
     * Minimum cell count: with 3 beans getCount is 5 and positions 3 and 4 are blank; with 7 beans
     * it is 7.
     */
    private static int MIN_NUM = 5;

    @Override
    public int getCount() {
        if (mBeans != null && mBeans.size() > MIN_NUM) {
            return mBeans.size();
        }
        return MIN_NUM;
    }

    @Override
    public MenuBean getItem(int position) {
        // Returns null for padding positions and when no list is set, which getView then draws as
        // a blank cell.
        if (mBeans != null && position < mBeans.size()) {
            return mBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_devicecontrol_function_base_item, null);
            vh = new ViewHolder();
            vh.mTitle = (TextView) convertView.findViewById(com.branoro.R.id.title);
            // The views are found once, at inflation, and kept in the holder. This matters because
            // the icon's id is changed below, so a later lookup by the layout id would no longer
            // find it.
            vh.mIcon = (ImageView) convertView.findViewById(com.branoro.R.id.icon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MenuBean bean = getItem(position);
        if (bean!=null) {
            vh.mTitle.setText(bean.getTitle());
            vh.mIcon.setImageResource(
                    bean.isOn() ? bean.getImageOn() : bean.getImageOff());
            vh.mIcon.setEnabled(bean.isAble());
            // A tap goes to the control page's onClick, which reads the bean's id set below.
            vh.mIcon.setOnClickListener((View.OnClickListener) mInflater.getContext());
            vh.mIcon.setClickable(bean.isAble());
            vh.mIcon.setId(bean.getvId());
        } else {
            // Every field is reset because the view may be recycled from a real button; without
            // this a padding cell could keep an old icon, click state and id.
            vh.mTitle.setText("");
            vh.mIcon.setImageDrawable(null);
            vh.mIcon.setEnabled(false);
            vh.mIcon.setClickable(false);
            // -1 is View.NO_ID, so the blank cell carries no id the click handler could match.
            vh.mIcon.setId(-1);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView mTitle;
        public ImageView mIcon;
    }
}
