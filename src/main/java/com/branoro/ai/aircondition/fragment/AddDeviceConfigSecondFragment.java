/*
 * Shows the second device-setup step. Based on the device type in DataBase's config bean, it loads
 * an illustration, a tip text and the step-indicator image. For types "0xAC" and "0xA1" it also
 * fills and shows a warning line whose tail is enlarged. A type matching no branch leaves every
 * view as the layout inflated it.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.inventor.R;
import com.branoro.air.ui.config.fragment.DataBase;

public class AddDeviceConfigSecondFragment extends BaseFragment {

    private ImageView configStepTwo;
    private ImageView configHintImg;
    private TextView configHintText;
    private TextView warningTextHint1;
    private View mWarningLayout;

    public static AddDeviceConfigSecondFragment newInstance() {
        AddDeviceConfigSecondFragment fragment = new AddDeviceConfigSecondFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AddDeviceConfigSecondFragment() {
        //  Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("JUNE", "AddDeviceConfigSecondFragment");
        View view = inflater.inflate(R.layout.fragment_config_layout_two, container, false);
        initView(view);

        return view;
    }

    public void initView(View view) {
        configHintImg = (ImageView) view.findViewById(R.id.add_device_config_img);
        configHintText = (TextView) view.findViewById(R.id.config_hint_one);
        configStepTwo = (ImageView) view.findViewById(R.id.add_device_hint_img);
        warningTextHint1 = (TextView) view.findViewById(R.id.warning_text_hint1);
        mWarningLayout = view.findViewById(R.id.add_device_warning_layout);
        // Shared by the Glide loads below: images are center-cropped, show the platform error icon
        // on failure, load at high priority and bypass the memory cache while keeping Glide's
        // automatic disk caching.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Calling equals on the literal means a null device type matches no branch instead of
        // throwing.
        if("0xAC".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            // Only this branch and the "0xA1" branch fill and reveal the warning layout; the other
            // branches leave its visibility as inflated.
            setAircWarning();
            mWarningLayout.setVisibility(View.VISIBLE);
            // Unlike the other branches, this load is bound to the activity rather than the
            // fragment, so it follows the activity's lifecycle.
            Glide.with(getActivity()).load(R.drawable.add_device_config_airc_two).apply(options).into(configHintImg);
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_airc_2);
            configStepTwo.setImageResource(R.drawable.add_device_img_4_2);
        } else if("0xA1".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())){
            setAircWarning();
            mWarningLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.add_device_config_dehu_two).apply(options).into(configHintImg);
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_dehu_2);
            configStepTwo.setImageResource(R.drawable.add_device_img_4_2);
        } else if("0xFD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())){
            Glide.with(this).load(R.drawable.add_device_config_humi_two).apply(options).into(configHintImg);
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_humi_2);
            configStepTwo.setImageResource(R.drawable.add_device_img_4_2);
        } else if("0xAD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())){
            // This type sets its image directly, without Glide or the options above, and uses a
            // different step-indicator image.
            configHintImg.setImageResource(R.drawable.add_device_config_airb_three);
            DeviceConnectUtil.showConfigTip(getContext(), configHintText, R.string.text_hint_airb_2);
            configStepTwo.setImageResource(R.drawable.add_device_img_5_2);
        }
    }

    /**
     * Chooses the warning string by device type and enlarges its text from index 11 onward.
     */
    private void setAircWarning() {
        String hintMessage = "";
        if ("0xAC".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            hintMessage = getString(R.string.airc_two_warning);
        } else if ("0xFD".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            hintMessage = getString(R.string.airc_two_warning); //加湿器和空调的提示信息一样
        } else if ("0xA1".equals(DataBase.getInstance().getDeviceConfigBean().getDeviceType())) {
            hintMessage = getString(R.string.dehu_two_warning);
        }
        // hintMessage stays "" if no type matches, and setSpan needs a string of at least 11
        // characters or it throws IndexOutOfBoundsException. For example, a 40-character message
        // gets characters 11 through 39 drawn at 1.2 times the base size, and the first 11 at
        // normal size.
        Spannable wordtoSpan = new SpannableString(hintMessage);
        wordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 11,
                hintMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningTextHint1.setText(wordtoSpan);
    }
}
