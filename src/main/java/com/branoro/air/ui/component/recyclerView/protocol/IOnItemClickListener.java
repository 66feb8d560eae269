package com.branoro.air.ui.component.recyclerView.protocol;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told which item of a list was tapped.
 */
public interface IOnItemClickListener {

    /**
     * itemId is the adapter's getItemId, which is RecyclerView.NO_ID unless the adapter overrides
     * it.
     */
    void onItemClick(RecyclerView parent, View itemView, int position, long itemId);
}
