/*
 * Inflates the scene tab and registers the fragment as the click listener of its add button. The
 * fragment's onClick then opens SelectDeviceActivity through the inherited navigate. The add
 * button is the only view given this listener.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.activity.scene.SelectDeviceActivity;
import com.branoro.air.ui.version4.fragment.JBaseFragment;

/**
 * The scene tab of HomeActivity (shown where DisplayUtils.isNeedShowScene()): a new scene starts
 * with choosing its devices.
 */
public class SceneFragment extends JBaseFragment {

    private HomeActivity mHomeActivity;

    public void setHomeActivity(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        // The fragment is the listener, so onClick must tell views apart by id.
        view.findViewById(R.id.tv_add_scene).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        if (v.getId() == R.id.tv_add_scene) {
            navigate(SelectDeviceActivity.class);
        }
    }
}
