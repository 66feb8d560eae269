package com.branoro.air.ui.version4.fragment.atw;

import android.os.Bundle;

import com.branoro.ai.aircondition.fragment.BaseMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.air.ui.R;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.DeviceStatus;

import java.util.ArrayList;

/**
 * One page of the air-to-water heat pump's buttons (version A's button grid), on as its status
 * says: power, turbo (heating or hot water), ECO (save) and Fahrenheit.
 */
public class ATWMenuFragment extends BaseMenuFragment {

    public static ATWMenuFragment newInstance(ArrayList<MenuBean> list) {
        ATWMenuFragment fragment = new ATWMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM3, list);
        fragment.setArguments(args);
        return fragment;
    }

    public void update(DeviceStatus status) {
        // Nothing changes without a status or a list of buttons.
        if (status == null || getBeanList() == null) {
            return;
        }
        for (MenuBean bean : getBeanList()) {
            // Buttons not named here keep the on state they had.
            switch (bean.getvId()) {
                case R.id.home_start:
                    bean.setOn(status.powerStatus == 1);
                    break;
                case R.id.home_turbo:
                    // Turbo shows on for heating turbo and hot-water turbo alike.
                    bean.setOn(status.turbo == 1 || status.atwDhwTurbo);
                    break;
                case R.id.home_eco:
                    bean.setOn(status.save == 1);
                    break;
                case R.id.home_fahrenheit:
                    bean.setOn(status.tempUnit == 1);
                    break;
            }
        }
        // Redraws once, after every button is set.
        refresh();
    }

    /**
     * Version A's statuses are not shown on this page.
     */
    @Override
    public void updateButtonStatus(BaseDevice baseDevice) {
    }
}
