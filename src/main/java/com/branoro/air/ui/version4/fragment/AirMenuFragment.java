package com.branoro.air.ui.version4.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.ai.aircondition.view.MyGridView;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.adapter.MenuAdapter;
import com.branoro.air.ui.version4.beans.Menu;

import java.util.ArrayList;

/**
 * One page of the air conditioner's function buttons. The buttons are the page's own list of
 * Menu (version A's AirMenuFragment takes MenuBean, a different bean); a tap goes to the
 * listener with the position on this page.
 */
public class AirMenuFragment extends Fragment {

    public MyGridView myGridView;
    private MenuAdapter mAdapter;
    private ArrayList<Menu> mBeanList;
    private MenuAdapter.OnIconClickListener mOnClickListener;

    /**
     * The list lives only in a field, not in the arguments, so after the system recreates the
     * fragment setBeanList must be called again.
     */
    public static AirMenuFragment newInstance(ArrayList<Menu> menus) {
        AirMenuFragment fragment = new AirMenuFragment();
        fragment.setBeanList(menus);
        return fragment;
    }

    public void setBeanList(ArrayList<Menu> beanList) {
        mBeanList = beanList;
        // Before the view exists only the field is set; onCreateView hands it to the adapter.
        if (mAdapter != null) {
            mAdapter.setInfoList(beanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnClickListener(MenuAdapter.OnIconClickListener listener) {
        mOnClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_function_base, container, false);
        myGridView = (MyGridView) view.findViewById(R.id.grid_view_func);
        // No grid highlight on tap; the icon's selected state shows which buttons are on.
        myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Reads mOnClickListener at tap time, so setOnClickListener works before or after the view
        // is made.
        mAdapter = new MenuAdapter(getContext(), mBeanList, (v, position) -> {
            if (mOnClickListener != null) {
                mOnClickListener.onIconClick(v, position);
            }
        });
        myGridView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Redraws the buttons after their on state changed.
     */
    public void refresh() {
        // Does nothing before the view exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
