/*
 * Binds Device entries to list cards. When isAdd is set the card is an add card; otherwise it is a
 * device card whose name, icon, readings, mode image, power text and switch image come from the
 * device's online flag, type code and status object. Three type codes are handled: 0xA1 with a
 * DeHumidification status, and 0xAC and 0xC3 with a DeviceStatus. An online device of another
 * type, or with a status of the wrong class, falls to showEmptyStatus. Card taps go to the
 * OnItemClickListener with the bound position, and the switch image uses one shared click listener
 * and carries its Device in the view tag. A refresh row spins an animator and asks the application
 * to reload the SDK device list, then redraws the list whether that call completes or fails.
 */
package com.branoro.air.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

public class MainRVAdapter extends BaseAdapter<Device, MainRVAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Optional. When it is null, card taps do nothing and long taps report that they were not
     * handled.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Shared by the switch image of every card. It tells the cards apart by the Device stored in
     * the view's tag.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Passes the list on to the base adapter's submitList. The context is kept so colors can be
     * looked up during binding.
     */
    public MainRVAdapter(Context context, List<Device> list, View.OnClickListener listener) {
        this.mContext = context;
        mOnClickListener = listener;
        submitList(list);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false, so the parent's layout params are applied but the view is not
        // added to the parent here.
        View view = getLayoutInflater(parent).inflate(R.layout.layout_main_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The value returned by OnLongClick becomes the long-click result, so returning true consumes
     * the gesture.
     */
    public interface OnItemClickListener {
        void OnClick(int position);
        boolean OnLongClick(int position);

    }

    /**
     * Looks up its views once in the constructor. bindDataFully sets every listener and value
     * again on each bind, because a holder is reused for other devices.
     */
    public class ItemViewHolder extends BaseViewHolder<Device> {
        private TextView           mNameTxt;
        private TextView           mTempTxt;
        private TextView           mUnitTxt;
        private TextView           mStatusTxt;
        private TextView           mValueTxt;
        private TextView           mVUnitTxt;
        private ImageView          mMode;
        private ImageView          mIcon;
        private ImageView          mSwitcher;
        private View               mValueLayout;
        private View               mTempLayout;
        private RelativeLayout     rl_root, rl_center, rl_add;
        private ImageView          mWaterIcon;
        private RelativeLayout     rl_refresh;
        private ImageView          iv_refresh;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rl_root = itemView.findViewById(R.id.rl_root);
            rl_center = itemView.findViewById(R.id.rl_center);
            rl_add = itemView.findViewById(R.id.rl_add);

            mNameTxt = itemView.findViewById(R.id.name);
            mTempTxt = itemView.findViewById(R.id.temp);
            mUnitTxt = itemView.findViewById(R.id.unit);
            mStatusTxt = itemView.findViewById(R.id.status);
            mSwitcher = itemView.findViewById(R.id.switcher);
            mValueTxt = itemView.findViewById(R.id.value);
            mVUnitTxt = itemView.findViewById(R.id.v_unit);
            mMode = itemView.findViewById(R.id.mode);
            mIcon = itemView.findViewById(R.id.icon);
            mTempLayout = itemView.findViewById(R.id.temp_parent);
            mValueLayout = itemView.findViewById(R.id.on_status_parent);
            mWaterIcon = itemView.findViewById(R.id.water_icon);

            iv_refresh = itemView.findViewById(R.id.iv_refresh);
            rl_refresh = itemView.findViewById(R.id.rl_refresh);

        }

        // Shown when an online device has no usable status for its type
        private void showEmptyStatus() {
            mUnitTxt.setText("");
            mValueTxt.setText("");
            mVUnitTxt.setText("");
            // Resource id 0 clears the mode image.
            mMode.setImageResource(0);
            mStatusTxt.setText(R.string.main_card_power_off);
            mStatusTxt.setVisibility(View.VISIBLE);
            mValueLayout.setVisibility(View.GONE);
            mSwitcher.setImageResource(R.drawable.switch_new_off);
        }

        @Override
        public void bindDataFully(Device data, final int position, int entityType) {

            // The lambda captures the position passed to this bind. The listener is replaced on
            // every bind, so a recycled card reports its new position.
            rl_root.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnClick( position);
                }
            });
            rl_root.setOnLongClickListener(view -> {
                if (onItemClickListener != null) {
                    return onItemClickListener.OnLongClick(position);
                }
                return false;
            });

            mSwitcher.setOnClickListener(mOnClickListener);
            // The Device is stored in the switch's tag so that the shared mOnClickListener can
            // tell which card was tapped.
            mSwitcher.setTag(data);

            //刷新按钮动画
            ObjectAnimator animator = (ObjectAnimator) iv_refresh.getTag();
            // The animator is built once per view and cached in iv_refresh's tag, so rebinds reuse
            // it rather than creating more. It turns 0 to 360 degrees every 3000 ms, which is 120
            // degrees per second, repeating forever at constant speed.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(iv_refresh, "rotation", 0f, 360f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(3000);
                animator.setInterpolator(new LinearInterpolator());
                iv_refresh.setTag(animator);
            }
            // Reset to hidden on every bind.
            rl_refresh.setVisibility(View.GONE);

            // On an add card only the add layout shows. A running animator is ended so the reused
            // view stops rotating.
            if (data.isAdd) {
                rl_add.setVisibility(View.VISIBLE);
                rl_center.setVisibility(View.GONE);
                rl_refresh.setVisibility(View.GONE);
                rl_refresh.setOnClickListener(null);
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
            } else {

                rl_add.setVisibility(View.GONE);
                rl_center.setVisibility(View.VISIBLE);

                if(data == null){
                    return;
                }
                mNameTxt.setText(data.getName());
                // Online devices draw the name and status in black. Offline devices use gray for
                // the name and the off color for the status.
                int nameColor = mContext.getResources().getColor(data.isOnline() ? R.color.common_black : R.color.common_gray);
                int statusColor = mContext.getResources().getColor(data.isOnline() ? R.color.common_black : R.color.main_item_off_color);
                mNameTxt.setTextColor(nameColor);
                mStatusTxt.setTextColor(statusColor);
                // An online device with a null status skips every reading update, so those views
                // keep what an earlier bind put there.
                if (data.isOnline()) {
                    if (data.getStatus() != null) {
                        // Both sides are upper-cased before comparing, so a type of "0xa1" also
                        // matches.
                        if ("0xA1".toUpperCase().equals(data.getType().toUpperCase())) {
                            DeHumidification deHumidification = null;
                            // The status must really be a DeHumidification. Any other class, such
                            // as DeviceStatus, leads to showEmptyStatus.
                            if (data.getStatus() instanceof DeHumidification) {
                                deHumidification = (DeHumidification)data.getStatus();
                            }

                            if(deHumidification == null){
                                showEmptyStatus();
                            } else {
                                // A powerMode of 1 means on; any other value draws the off state.
                                boolean isOn = deHumidification.powerMode == 1;
                                // The type icon is drawn only when the B5 object is a
                                // DeHumiFunctions. isDM then picks between the dm and dehu icon
                                // pairs; otherwise the icon is cleared.
                                if (data.getB5() != null && data.getB5() instanceof DeHumiFunctions) {
                                    if(data.isDM()) {
                                        mIcon.setImageResource(isOn ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                    }else{
                                        mIcon.setImageResource(isOn ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                    }
                                } else {
                                    mIcon.setImageDrawable(null);
                                }

                                // The large number is the indoor humidity, and the value row shows
                                // the humidity_set target; both carry a % unit. replace strips
                                // ".0", so a value that prints as "55.0" reads "55".
                                int humidity = deHumidification.humidity;
                                String temp = "";
                                String tempUnit = "";
                                temp = String.valueOf(deHumidification.humidity_set).replace(".0", "");
                                tempUnit = "%";
                                String indoorHumidity = String.valueOf(humidity).replace(".0", "");

                                // Modes 1 and 2, and any unlisted value, all use the mode_c image.
                                // Mode 3 uses mode_ai and mode 4 uses mode_dc.
                                int modeRes = R.drawable.main_dehu_mode_c;
                                if (deHumidification.setMode == 1) {
                                    modeRes = R.drawable.main_dehu_mode_c;
                                } else if (deHumidification.setMode == 2) {
                                    modeRes = R.drawable.main_dehu_mode_c;
                                } else if (deHumidification.setMode == 3) {
                                    modeRes = R.drawable.main_dehu_mode_ai;
                                } else if (deHumidification.setMode == 4) {
                                    modeRes = R.drawable.main_dehu_mode_dc;
                                }

                                mTempTxt.setText(indoorHumidity);
                                mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                mVUnitTxt.setText(tempUnit);
                                mUnitTxt.setText(tempUnit);
                                mTempLayout.setVisibility(View.VISIBLE);
                                mMode.setImageResource(modeRes);
                                mValueTxt.setText(temp);
                                // When the device is on, the status text is hidden and the value
                                // row is shown. When it is off, the power-off text shows instead.
                                // The switch image follows the same flag.
                                mStatusTxt.setText(isOn ? R.string.empty_string : R.string.main_card_power_off);
                                mStatusTxt.setVisibility(isOn ? View.GONE : View.VISIBLE);
                                mValueLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
                                mSwitcher.setImageResource(isOn ? R.drawable.switch_new_on : R.drawable.switch_new_off);
                            }
                        } else if ("0xAC".toUpperCase().equals(data.getType().toUpperCase())) {
                            DeviceStatus deviceStatus = null;
                            if (data.getStatus() instanceof DeviceStatus) {
                                deviceStatus = (DeviceStatus) data.getStatus();
                            }

                            if (deviceStatus == null) {
                                showEmptyStatus();
                            } else {
                                // A powerStatus of 1 means on.
                                boolean isOn = deviceStatus.powerStatus == 1;
                                mIcon.setImageResource(isOn ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                                float temp = deviceStatus.setTemperature;
                                // The indoor reading is held as a whole number (an int), so
                                // 23.7 shows as "23".
                                double indoorTemperature = deviceStatus.indoor_temp;
                                String tempUnit = "";
                                // A target of 24.0 prints as "24.0", and the replace turns it into
                                // "24".
                                String value = String.valueOf(temp).replace(".0", "");
                                String indoorTemp = String.valueOf(indoorTemperature).replace(".0", "");

                                // With tempUnit 0, drawn as ℃, a nonzero setTemperature_dot adds a
                                // half degree: a target of 24 with the dot set reads "24.5". In ℉
                                // the dot is ignored.
                                if (deviceStatus.tempUnit == 0 && deviceStatus.setTemperature_dot != 0) {
                                    value += ".5";
                                }
                                tempUnit = deviceStatus.tempUnit == 0 ? "℃" : "℉";

                                // Mode 4 maps to he, 1 to a, 5 to f and 3 to hu. Every other mode,
                                // including 2, keeps mode_c.
                                int modeRes = R.drawable.main_ac_mode_c;
                                if (deviceStatus.mode == 4) {
                                    modeRes = R.drawable.main_ac_mode_he;
                                } else if (deviceStatus.mode == 1) {
                                    modeRes = R.drawable.main_ac_mode_a;
                                } else if (deviceStatus.mode == 5) {
                                    modeRes = R.drawable.main_ac_mode_f;
                                } else if (deviceStatus.mode == 3) {
                                    modeRes = R.drawable.main_ac_mode_hu;

                                }
                                mTempTxt.setText(indoorTemp);
                                // The indoor reading shows only inside a fixed range: 16 to 122 in
                                // ℉ and -9 to 50 in ℃, both inclusive. For example, 55 is hidden
                                // in ℃ but shown in ℉. INVISIBLE keeps the reading's space in the
                                // card.
                                if (deviceStatus.tempUnit == 1) {
                                    if (indoorTemperature >= 16 && indoorTemperature <= 122) {
                                        mTempLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mTempLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if ((indoorTemperature >= -9 && indoorTemperature <= 50)) {
                                        mTempLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mTempLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                                mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                mVUnitTxt.setText(tempUnit);
                                mUnitTxt.setText(tempUnit);
                                mMode.setImageResource(modeRes);
                                mValueTxt.setText(value);
                                mStatusTxt.setText(isOn ? R.string.empty_string : R.string.main_card_power_off);
                                mStatusTxt.setVisibility(isOn ? View.GONE : View.VISIBLE);
                                mValueLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
                                mSwitcher.setImageResource(isOn ? R.drawable.switch_new_on : R.drawable.switch_new_off);
                            }
                        } else if ("0xC3".toUpperCase().equals(data.getType().toUpperCase())) {
                            DeviceStatus deviceStatus = null;
                            if (data.getStatus() instanceof DeviceStatus) {
                                deviceStatus = (DeviceStatus) data.getStatus();
                            }

                            if (deviceStatus == null) {
                                showEmptyStatus();
                            } else {
                                // For this type the large number is atwDhwSetTemperature rather
                                // than an indoor reading. It goes through the same ".0" stripping
                                // and range check. The value row shows setTemperature with the
                                // same half-degree rule.
                                boolean isPowerOn = deviceStatus.powerStatus == 1;
                                mIcon.setImageResource(isPowerOn ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                                float value = deviceStatus.setTemperature;
                                double value3 = deviceStatus.atwDhwSetTemperature;
                                String temp = "";
                                String temp3 = "";
                                String tempUnit = "";

                                temp = String.valueOf(value).replace(".0", "");
                                temp3 = String.valueOf(value3).replace(".0", "");
                                if (deviceStatus.tempUnit == 0 && deviceStatus.setTemperature_dot != 0) {
                                    temp += ".5";
                                }
                                tempUnit = deviceStatus.tempUnit == 0 ? "℃" : "℉";

                                // The mode image is always atw_heat for this type, whatever the
                                // device's mode is.
                                int modeRes = R.drawable.atw_heat;

                                mTempTxt.setText(temp3);
                                if (deviceStatus.tempUnit == 1) {
                                    if (value3 >= 16 && value3 <= 122) {
                                        mTempLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mTempLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (value3 >= -9 && value3 <= 50) {
                                        mTempLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mTempLayout.setVisibility(View.INVISIBLE);
                                    }
                                }

                                mWaterIcon.setImageResource(R.drawable.atw_heat_water);
                                mVUnitTxt.setText(tempUnit);
                                mUnitTxt.setText(tempUnit);
                                mMode.setImageResource(modeRes);
                                mValueTxt.setText(temp);
                                mStatusTxt.setText(isPowerOn ? R.string.empty_string : R.string.main_card_power_off);
                                mStatusTxt.setVisibility(isPowerOn ? View.GONE : View.VISIBLE);
                                mValueLayout.setVisibility(isPowerOn ? View.VISIBLE : View.GONE);
                                mSwitcher.setImageResource(isPowerOn ? R.drawable.switch_new_on : R.drawable.switch_new_off);
                            }
                        } else {
                            // An online device with a status but an unhandled type code gets the
                            // empty layout.
                            showEmptyStatus();
                        }
                    }
                } else {
                    // Offline cards hide the readings and show "Offline". The icon changes only
                    // for the three known types, so any other type keeps its earlier icon.
                    mTempLayout.setVisibility(View.INVISIBLE);
                    if ("0xA1".toUpperCase().equals(data.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                    } else if ("0xAC".toUpperCase().equals(data.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_air_offline);
                    } else if ("0xC3".toUpperCase().equals(data.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                    }
                    mStatusTxt.setText(R.string.Offline);
                    mStatusTxt.setVisibility(View.VISIBLE);
                    mValueLayout.setVisibility(View.GONE);
                }

                //刷新按钮点击事件
                rl_refresh.setOnClickListener(view -> {
                    // The animator is read from the tag at click time. It is started only when it
                    // is not already running, so repeated taps do not restart the spin.
                    ObjectAnimator objectAnimator = (ObjectAnimator) iv_refresh.getTag();
                    if ((objectAnimator != null) && (!objectAnimator.isRunning())) {
                        objectAnimator.start();
                    }

                    //刷新数据
                    MyApplication.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                        @Override
                        public void onComplete(List<Bundle> bundles) {
                            notifyDataSetChanged(); //刷新列表
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            notifyDataSetChanged(); //刷新列表
                        }
                    });
                });

                //判断刷新按钮是否显示
                if ((data.getStatus() != null) && (data.getStatus() instanceof DeHumidification || data.getStatus() instanceof DeviceStatus)) {
                    if ((animator != null) && (!animator.isRunning())) {
                        rl_refresh.setVisibility(View.GONE);
                        if (animator != null) {
                            animator.end();
                        }
                    }
                }
                // The power switch is shown only while the device is online.
                mSwitcher.setVisibility(data.isOnline() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void bindDiffData(Device data, Bundle bundle, int idx, int entityType) {


        }
    }
}
