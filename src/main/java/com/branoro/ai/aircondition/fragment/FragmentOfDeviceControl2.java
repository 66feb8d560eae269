/*
 * Shows a second page of air conditioner buttons and repaints its up-down swing, left-right swing,
 * eco and Fahrenheit images from a DeviceStatus. The views are found once in onCreateView, so
 * update has to be called only after that. Unlike the animated pages, these buttons appear without
 * animation.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.mideaoem.data.DeviceStatus;
import com.inventor.R;

public class FragmentOfDeviceControl2 extends Fragment {
    private ImageView home_updown,home_leftright,home_fahrenheit,home_eco;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_2, container, false);

        home_updown = (ImageView) view.findViewById(R.id.home_updown);
        home_leftright = (ImageView) view.findViewById(R.id.home_leftright);
        home_eco = (ImageView) view.findViewById(R.id.home_eco);
        home_fahrenheit = (ImageView) view.findViewById(R.id.home_fahrenheit);
        return view;
    }

    /**
     * Each flag equal to 1 shows the selected drawable and any other value the plain one; for
     * example tempUnit 1 highlights the Fahrenheit button. Expects a non-null status, since its
     * fields are read directly.
     */
    public void update(DeviceStatus Input_status){
        if(Input_status.updownFan==1){
            home_updown.setImageResource(R.drawable.button_shake_updown_select);
        }else{
            home_updown.setImageResource(R.drawable.button_shake_updown);
        }
        if(Input_status.leftRightFan==1){
            home_leftright.setImageResource(R.drawable.button_shake_leftright_select);
        }else{
            home_leftright.setImageResource(R.drawable.button_shake_leftright);
        }
        if(Input_status.eco==1){
            home_eco.setImageResource(R.drawable.button_eco_select);
        }else{
            home_eco.setImageResource(R.drawable.button_eco);
        }
        if(Input_status.tempUnit==1){
            home_fahrenheit.setImageResource(R.drawable.button_fahrenheit_select);
        }else{
            home_fahrenheit.setImageResource(R.drawable.button_fahrenheit);
        }
    }
}
