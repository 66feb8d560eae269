/*
 * Shows one row per region with its name and a check mark; the mark is visible only on the rows
 * whose region code equals the code last passed to setSelectedRegionCode.
 */
package com.branoro.air.ui.region;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

/**
 * The regions of the region list, the one with the selected region code marked.
 */
public class RegionAdapter extends BaseAdapter<RegionBean, RegionAdapter.RegionViewHolder> {

    /**
     * A null value marks no row, because equals(null) is false.
     */
    private String mSelectedRegionCode;

    /**
     * Only stores the code. Rows already on screen keep their old mark until they are bound again.
     */
    public void setSelectedRegionCode(String selectedRegionCode) {
        mSelectedRegionCode = selectedRegionCode;
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_region, parent, false);
        return new RegionViewHolder(view);
    }

    public class RegionViewHolder extends BaseViewHolder<RegionBean> {
        private TextView mNameTxt;
        private ImageView mSelectedImg;

        public RegionViewHolder(View itemView) {
            super(itemView);
            mNameTxt = itemView.findViewById(R.id.tv_region_name);
            mSelectedImg = itemView.findViewById(R.id.iv_region_selected);
        }

        @Override
        public void bindDataFully(RegionBean data, int position, int entityType) {
            mNameTxt.setText(data.getName());
            // The match is case-sensitive, and a row with a null region code is never marked.
            mSelectedImg.setVisibility(data.getRegionCode() != null && data.getRegionCode().equals(mSelectedRegionCode) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindDiffData(RegionBean data, Bundle payload, int position, int entityType) {
            // Partial updates ignore the payload and redraw the whole row, so the mark always
            // follows the current selected code.
            bindDataFully(data, position, entityType);
        }
    }
}
