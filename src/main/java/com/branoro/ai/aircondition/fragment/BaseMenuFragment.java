/*
 * Abstract menu grid. onCreate takes the MenuBean list from the third argument, onCreateView shows
 * it through a PictureAdapter in a MyGridView, and update lets the subclass set button states from
 * a device before redrawing.
 */
package com.branoro.ai.aircondition.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.api.command.BaseDevice;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.PictureAdapter;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMenuFragment extends BaseFragment {

    private View mBaseView;
    private PictureAdapter mAdapter;
    /**
     * 显示的按钮列表
     */
    private List<MenuBean> mBeanList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any List passes this check. The unchecked cast does not check elements, so a list of
        // other types fails only when its items are used as MenuBean.
        if (getParam3() != null && (getParam3() instanceof ArrayList || getParam3() instanceof List)) {
            setBeanList((List<MenuBean>) getParam3());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mBaseView must be set before initViews, which searches it for the grid.
        mBaseView = inflater.inflate(R.layout.fragment_devicecontrol_function_base, container, false);
        initViews();
        return mBaseView;
    }

    /* ====================== Actions ==============================*/

    private void initViews() {
        MyGridView gridView = (MyGridView) mBaseView.findViewById(R.id.grid_view_func);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is built from the current bean list, which is null if no list argument was
        // given.
        mAdapter = new PictureAdapter(getBeanList(), getContext());
        gridView.setAdapter(mAdapter);
    }

    /*====================Getter and Setter ======================================*/
    public List<MenuBean> getBeanList() {
        return mBeanList;
    }

    public void setBeanList(List<MenuBean> mBeanList) {
        this.mBeanList = mBeanList;
    }

    /**
     * 更新按钮的状态。
     */
    public abstract void updateButtonStatus(BaseDevice baseDevice);

    /**
     * 更新设备状态
     */
    public void update(BaseDevice baseDevice) {
        // A null device is ignored, with no status change and no redraw.
        if (baseDevice == null) {
            return;
        }
        updateButtonStatus(baseDevice);
        refresh();
    }

    /* ====================== Actions ==============================*/

    /**
     * Redraws the menu grid.
     */
    @Override
    public void refresh() {
        // Before onCreateView creates the adapter, this does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
