/*
 * A RecyclerView adapter whose items are all 80 dp square ImageLoadView tiles, each showing one
 * ImageLoadEntity. Every tile passes its actions to the single listener set on the adapter.
 */
package com.branoro.air.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.component.image.ImageLoadEntity;
import com.branoro.air.ui.component.image.ImageLoadView;
import com.branoro.ai.aircondition.tools.DensityUtil;

/**
 * The pictures chosen for a feedback, each an ImageLoadView tile, and the "add" tile.
 */
public class ChooseImageAdapter extends BaseAdapter<ImageLoadEntity, ChooseImageAdapter.ImageViewHolder> {

    private ImageLoadView.ImageLoadActionListener mImageLoadListener;

    public void setImageLoadListener(ImageLoadView.ImageLoadActionListener listener) {
        mImageLoadListener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageLoadView view = new ImageLoadView(parent.getContext());
        // dip2px turns 80 dp into pixels for this screen's density, so the tiles have the same
        // physical size on any screen.
        int size = DensityUtil.dip2px(parent.getContext(), 80);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends BaseViewHolder<ImageLoadEntity> {

        public ImageViewHolder(ImageLoadView itemView) {
            super(itemView);
        }

        @Override
        public void bindDataFully(ImageLoadEntity data, int position, int entityType) {
            ImageLoadView view = (ImageLoadView) itemView;
            // The listener is set again on every bind because tiles are recycled; a listener set
            // later reaches only tiles bound after that.
            view.setImageLoadActionListener(mImageLoadListener);
            view.setImageLoadEntity(data);
        }

        @Override
        public void bindDiffData(ImageLoadEntity data, Bundle payload, int position, int entityType) {
            // The payload is ignored: a partial update rebinds the whole tile.
            bindDataFully(data, position, entityType);
        }
    }
}
