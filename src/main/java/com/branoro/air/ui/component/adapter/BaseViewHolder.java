package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a BaseAdapter: shows an item in full, or only what a change payload names.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * entityType is the adapter's getItemViewType for the position.
     */
    public abstract void bindDataFully(T data, int position, int entityType);

    /**
     * Called instead of bindDataFully when the first payload is a Bundle.
     */
    public abstract void bindDiffData(T data, Bundle payload, int position, int entityType);
}
