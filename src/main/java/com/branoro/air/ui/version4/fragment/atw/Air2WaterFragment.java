/*
 * Keeps the last DeviceStatus even before the views exist and draws it once onCreateView has built
 * them, so update may be called at any point in the lifecycle. The bar works in offsets from
 * MIN_TEMP: progress 0 to 40 stands for 20 to 60 degrees. Only the value on release is sent, after
 * updateControlling(true) on touch and updateControlling(false) just before onSetTemp. The two
 * protected getters choose which status fields are shown, so a subclass can show another
 * temperature pair with the same layout.
 */
package com.branoro.air.ui.version4.fragment.atw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.fragment.OnSetTempListener;
import com.branoro.api.command.DeviceStatus;

/**
 * The heating page of the air-to-water heat pump: the water temperature and a bar that sets the
 * heating temperature (20 to 60), told to the listener when the user lets go.
 */
public class Air2WaterFragment extends Fragment {

    private static final int MIN_TEMP = 20;
    private static final int MAX_TEMP = 60;

    private OnSetTempListener mOnSetTempListener;
    private DeviceStatus mDeviceStatus;
    private TextView mWaterTempTxt;
    private SeekBar mSetTempBar;

    public static Air2WaterFragment newInstance() {
        return new Air2WaterFragment();
    }

    public void setOnSetTempListener(OnSetTempListener onSetTempListener) {
        mOnSetTempListener = onSetTempListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air2water, container, false);
        mWaterTempTxt = (TextView) view.findViewById(R.id.tv_water_temp);
        mSetTempBar = (SeekBar) view.findViewById(R.id.sb_set_temp);
        // SeekBar progress starts at zero, so the maximum is the width of the range: 60 - 20 = 40
        // steps of one degree.
        mSetTempBar.setMax(MAX_TEMP - MIN_TEMP);
        mSetTempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSetTempListener != null) {
                    mOnSetTempListener.updateControlling(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSetTempListener != null) {
                    mOnSetTempListener.updateControlling(false);
                    // Converts the offset back to degrees, e.g. progress 25 becomes 20 + 25 = 45.
                    mOnSetTempListener.onSetTemp(MIN_TEMP + seekBar.getProgress());
                }
            }
        });
        // Draws a status that arrived through update before the view was built.
        update(mDeviceStatus);
        return view;
    }

    public void update(DeviceStatus deviceStatus) {
        mDeviceStatus = deviceStatus;
        // A null text view means the view is not built yet. The status is still stored above, so
        // onCreateView can draw it later.
        if (deviceStatus == null || mWaterTempTxt == null) {
            return;
        }
        // The cast drops the fraction, so 23.9 shows as 23.
        mWaterTempTxt.setText(String.valueOf((int) getWaterTemperature(deviceStatus)));
        // A set temperature of 45 gives progress 25; SeekBar clamps values below 20 or above 60 to
        // the ends of the bar.
        mSetTempBar.setProgress(getSetTemperature(deviceStatus) - MIN_TEMP);
    }

    protected int getSetTemperature(DeviceStatus deviceStatus) {
        return deviceStatus.setTemperature;
    }

    protected double getWaterTemperature(DeviceStatus deviceStatus) {
        return deviceStatus.indoor_temp;
    }
}
