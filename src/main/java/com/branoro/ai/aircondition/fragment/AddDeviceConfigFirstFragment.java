/*
 * Shows the first setup step for the device type stored in the DataBase config bean. It fills a
 * hint text, a step indicator and a router illustration. For device type "0xAC" it also reveals a
 * warning panel. setAircWarning formats that warning with a device label before initView picks the
 * branch for the selected type.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.config.fragment.DataBase;

public class AddDeviceConfigFirstFragment extends BaseFragment {

    private TextView configHintText;
    private ImageView configStepOne;
    private ImageView configHintImg;
    private View mWarningLayout;
    private TextView warningTextHint1;

    public static AddDeviceConfigFirstFragment newInstance() {
        Bundle bundle = new Bundle();
        AddDeviceConfigFirstFragment addDeviceConfigFirst = new AddDeviceConfigFirstFragment();
        addDeviceConfigFirst.setArguments(bundle);
        return addDeviceConfigFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("JUNE", "AddDeviceConfigFirstFragment");
        View view = inflater.inflate(R.layout.fragment_config_layout_one, container, false);

        initView(view);
        return view;
    }

    public void initView(View view) {

        configHintImg = (ImageView) view.findViewById(R.id.add_device_config_img);
        configHintText = (TextView) view.findViewById(R.id.config_hint_one);
        configStepOne = (ImageView) view.findViewById(R.id.add_device_hint_img);
        mWarningLayout = view.findViewById(R.id.add_device_warning_layout);
        warningTextHint1 = view.findViewById(R.id.warning_text_hint1);
        // Runs for every type, but only the "0xAC" branch makes the warning layout visible; other
        // types keep the visibility set in the layout.
        setAircWarning();
        // With the literal first, a null device type matches no branch and leaves the views as
        // inflated.
        if ("0xAC".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            mWarningLayout.setVisibility(View.VISIBLE);
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_airc_1);
            configStepOne.setImageResource(R.drawable.add_device_img_4_1);
            Glide.with(this).load(R.drawable.add_device_config_one).apply(MyApplication.getInstance().mGlideOptions).into(configHintImg);

        } else if ("0xA1".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_dehu_1);
            configStepOne.setImageResource(R.drawable.add_device_img_4_1);
            Glide.with(this).load(R.drawable.add_device_config_one).apply(MyApplication.getInstance().mGlideOptions).into(configHintImg);

        } else if ("0xFD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_humi_1);
            configStepOne.setImageResource(R.drawable.add_device_img_4_1);
            Glide.with(this).load(R.drawable.add_device_config_one).apply(MyApplication.getInstance().mGlideOptions).into(configHintImg);

        } else if ("0xAD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_airb_1);
            // This type uses add_device_img_5_1, whereas the other three types share
            // add_device_img_4_1; the router illustration is the same in every branch.
            configStepOne.setImageResource(R.drawable.add_device_img_5_1);
            Glide.with(this).load(R.drawable.add_device_config_one).apply(MyApplication.getInstance().mGlideOptions).into(configHintImg);
        }
    }

    private void setAircWarning() {
        // Starts empty, so "0xAD" and unrecognised types produce an empty warning. The three known
        // types put "AC", "Dehumidifier" or "Humidifier" into the airc_ap_warning format string.
        String enString = "";

        if ("0xAC".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            enString = String.format(getString(R.string.airc_ap_warning), "AC");
        } else if ("0xA1".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            enString = String.format(getString(R.string.airc_ap_warning), "Dehumidifier");
        } else if ("0xFD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            enString = String.format(getString(R.string.airc_ap_warning), "Humidifier");
        }
        Spannable spanText = new SpannableString(enString);
        // the span starts at offset 11, so shorter texts (e.g. the empty one) are left plain
        if (enString.length() >= 11) {
            // Enlarges the characters from offset 11 to the end to 1.2 times the base size; for
            // example, a 40-character text gets its last 29 characters enlarged.
            spanText.setSpan(new RelativeSizeSpan(1.2f), 11, enString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        warningTextHint1.setText(spanText.toString());
    }
}
