/*
 * Builds a menu fragment for a dehumidifier and refreshes the on and enabled state of its menu
 * entries from a device status. newInstance packs the entries into the argument bundle, and
 * updateButtonStatus walks the list returned by getBeanList and rewrites each entry from fields of
 * a DeHumidification; any other device type leaves the entries untouched. The error state decides
 * first whether anything is usable, then power, then which mode entry is lit.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;

import com.branoro.api.command.BaseDevice;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.inventor.R;
import com.branoro.ai.aircondition.model.MenuBean;

import java.util.ArrayList;

public class DehuMenuFragment extends BaseMenuFragment{
    /**
     * Stores the list under the key param3, so whatever reads the arguments back must use the same
     * key.
     */
    public static DehuMenuFragment newInstance(ArrayList<MenuBean> list) {

        DehuMenuFragment fragment = new DehuMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param3", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice baseDevice) {
        if (baseDevice instanceof DeHumidification) {
            DeHumidification deHumidification = (DeHumidification) baseDevice;
            for (MenuBean bean : getBeanList()) {
                // An entry is usable unless errCode is 37, or errCode is 38 while pumb_flag is 0;
                // for example errCode 38 with pumb_flag 1 still takes the normal path. Entries
                // that fail this test end up off and disabled.
                if (deHumidification.errCode != (byte) 37 && (deHumidification.pumb_flag != 0 || deHumidification.errCode != (byte) 38)) {
                    if (deHumidification.powerMode == 0) {
                        bean.setOn(false);
                        // With power off every entry is off, and only the power entry stays
                        // enabled so the unit can still be switched on.
                        bean.setAble(bean.getvId() == R.id.iv_power);
                    } else {
                        bean.setAble(true);
                        // Entries whose id matches no case are enabled but keep their previous on
                        // state; the setMode entries light at most one, because each compares
                        // against a different value.
                        switch (bean.getvId()) {
                            case R.id.iv_power:
                                bean.setOn(deHumidification.powerMode == 1);
                                break;
                            case R.id.iv_display:
                                bean.setOn(deHumidification.pumbMode == 1);
                                break;
                            case R.id.iv_continued:
                                bean.setOn(deHumidification.setMode == 2);
                                break;
                            case R.id.iv_comfort:
                                bean.setOn(deHumidification.setMode == 3);
                                break;
                            case R.id.iv_dry_clothes:
                                bean.setOn(deHumidification.setMode == 4);
                                break;
                            case R.id.iv_pure:
                                bean.setOn(deHumidification.setMode == 6);
                                break;
                            case R.id.iv_mould_proof:
                                bean.setOn(deHumidification.setMode == 7);
                                break;
                            case R.id.iv_negative_ions:
                                bean.setOn(deHumidification.ionSetSwitch == 1);
                                break;
                        }
                    }
                } else {
                    bean.setOn(false);
                    bean.setAble(false);
                }
            }
        }
    }
}
