/*
 * Menu grid for the air conditioner. It turns a DeviceStatus into on/off states of its MenuBean
 * buttons, matching each bean by its view id, while BaseMenuFragment supplies the list and redraws
 * it.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.model.MenuBean;

import java.util.ArrayList;

public class AirMenuFragment extends BaseMenuFragment {
    public AirMenuFragment() {

    }

    /**
     * The list goes under ARG_PARAM3, which BaseFragment.onCreate copies into mParam3 and
     * BaseMenuFragment.onCreate turns into the bean list.
     */
    public static AirMenuFragment newInstance(ArrayList<MenuBean> menuBeans) {
        AirMenuFragment fragment = new AirMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM3, menuBeans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice baseDevice) {
        if (getBeanList() == null) {
            return;
        }
        // Other BaseDevice types are ignored, and beans whose id matches no case keep their
        // previous state.
        if (baseDevice instanceof DeviceStatus) {
            DeviceStatus deviceStatus = (DeviceStatus) baseDevice;
            for (MenuBean menuBean : getBeanList()) {
                switch (menuBean.getvId()) {
                    case R.id.home_dehumidification:
                        menuBean.setOn(deviceStatus.mode == 6);
                        break;
                    case R.id.home_eco:
                        menuBean.setOn(deviceStatus.eco == 1);
                        break;
                    case R.id.home_turbo:
                        // Turbo shows as on only when the turbo flag is 1 and either mode 2 has
                        // strongCool or mode 4 has strongHot set in Content.acCmdB5. For example,
                        // turbo 1, mode 2 and strongCool false gives off.
                        menuBean.setOn(deviceStatus.turbo == 1 && ((deviceStatus.mode == 2 && Content.acCmdB5.strongCool || deviceStatus.mode == 4 && Content.acCmdB5.strongHot)));
                        break;
                    // These three ids all follow the same tempUnit == 1 check.
                    case R.id.home_mode:
                        menuBean.setOn(deviceStatus.tempUnit == 1);
                        break;
                    case R.id.home_fahrenheit:
                        menuBean.setOn(deviceStatus.tempUnit == 1);
                        break;
                    case R.id.home_fan:
                        menuBean.setOn(deviceStatus.tempUnit == 1);
                        break;
                    case R.id.home_leftright:
                        menuBean.setOn(deviceStatus.leftRightFan == 1);
                        break;
                    case R.id.home_updown:
                        menuBean.setOn(deviceStatus.updownFan == 1);
                        break;
                }
            }
        }

    }


    /**
     * Sets the two wind items from bytes that mean on only when equal to 0x01, then redraws the
     * grid. Unlike updateButtonStatus, this method expects the bean list to be set.
     */
    public void updateBlowingAvoid(byte blowing, byte avoid) {
        for (MenuBean menuBean : getBeanList()) {
            switch (menuBean.getvId()) {
                case R.id.home_wind_avoid:
                    menuBean.setOn(avoid == 0x01);
                    break;
                case R.id.home_wind_blowing:
                    menuBean.setOn(blowing == 0x01);
                    break;
            }
        }
        refresh();
    }
}
