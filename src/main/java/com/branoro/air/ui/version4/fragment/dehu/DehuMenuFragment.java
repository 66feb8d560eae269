package com.branoro.air.ui.version4.fragment.dehu;

import android.os.Bundle;

import com.branoro.ai.aircondition.fragment.BaseMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.air.ui.R;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.ArrayList;

/**
 * One page of the dehumidifier's buttons (version A's button grid), with their on state taken
 * from the status of version B's dehumidifier (version A's DehuMenuFragment reads version A's
 * status class).
 */
public class DehuMenuFragment extends BaseMenuFragment {

    public static DehuMenuFragment newInstance(ArrayList<MenuBean> list) {
        DehuMenuFragment fragment = new DehuMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM3, list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switched off, only the power button can be tapped; on, the pump, ion and swing buttons show
     * their state.
     */
    public void update(DeHumidification status) {
        if (status == null || getBeanList() == null) {
            return;
        }
        for (MenuBean bean : getBeanList()) {
            // Switched off, every button shows off and only iv_power stays tappable.
            if (status.powerMode == 0) {
                bean.setOn(false);
                bean.setAble(bean.getvId() == R.id.iv_power);
                continue;
            }
            // Undoes the lock left by an earlier off status.
            bean.setAble(true);
            // Buttons not named here, the power button among them, keep their on state.
            switch (bean.getvId()) {
                case R.id.iv_display:
                    // iv_display follows pumbMode.
                    bean.setOn(status.pumbMode == 1);
                    break;
                case R.id.iv_negative_ions:
                    bean.setOn(status.ionSetSwitch == 1);
                    break;
                case R.id.iv_updownwind:
                    bean.setOn(status.upAndDownSwing == 1);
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
