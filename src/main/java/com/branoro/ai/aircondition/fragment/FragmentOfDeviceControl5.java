/*
 * Shows a small control page with eco and Fahrenheit buttons and repaints both from a
 * DeviceStatus; onCreateView finds the two views and must run before update.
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

public class FragmentOfDeviceControl5 extends Fragment {
    private ImageView home_eco;private ImageView home_fahrenheit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_5, container, false);

        home_eco = (ImageView) view.findViewById(R.id.home_eco);
        home_fahrenheit = (ImageView) view.findViewById(R.id.home_fahrenheit);
        return view;
    }

    /**
     * Each flag equal to 1 picks the selected drawable and any other value the plain one, so eco 1
     * with tempUnit 0 shows eco selected and Fahrenheit plain. Expects a non-null status, whose
     * fields are read directly.
     */
    public void update(DeviceStatus Input_status){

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
