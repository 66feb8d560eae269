package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the list given to submitList. The list is kept, not copied, so a
 * caller that changes it calls notifyDataSetChanged. An item is bound in full, or, when it is
 * notified with a Bundle payload, through bindDiffData.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private List<T> mList = new ArrayList<>();

    public void submitList(List<T> list) {
        // Null becomes an empty list, so getItemCount and binding never see null.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Gives the adapter's own list, not a copy.
     */
    public List<T> submitList() {
        return mList;
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindDataFully(mList.get(position), position, getItemViewType(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Only the first payload is used, and only when it is a Bundle. Any other payload, or
        // none, binds the item in full.
        if (!payloads.isEmpty() && payloads.get(0) instanceof Bundle) {
            holder.bindDiffData(mList.get(position), (Bundle) payloads.get(0), position, getItemViewType(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
