/*
 * Inflates the third device-setup step and binds its views. Nothing here sets their content, so
 * the image, tip text and warning layout show whatever the layout defines.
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

import com.inventor.R;

public class AddDeviceConfigThirdFragment extends BaseFragment {
    private ImageView configStepThree;
    private ImageView configHintImg;
    private TextView configHintText;
    private TextView warningTextHint1;
    private View mWarningLayout;

    /**
     * Creates the fragment with an empty argument bundle, so BaseFragment.onCreate finds arguments
     * but every parameter reads as null.
     */
    public static AddDeviceConfigThirdFragment newInstance() {
        AddDeviceConfigThirdFragment fragment = new AddDeviceConfigThirdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AddDeviceConfigThirdFragment() {
        //  Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("JUNE", "AddDeviceConfigThirdFragment");
        View view = inflater.inflate(R.layout.fragment_config_layout_three, container, false);
        initView(view);

        return view;
    }

    /**
     * Only looks up views; mWarningLayout keeps its inflated visibility and the warning text is
     * not filled here.
     */
    public void initView(View view) {
        mWarningLayout = view.findViewById(R.id.add_device_warning_layout);
        configHintImg = (ImageView) view.findViewById(R.id.add_device_config_img);
        configHintText = (TextView) view.findViewById(R.id.config_hint_one);
        configStepThree = (ImageView) view.findViewById(R.id.add_device_hint_img);
        warningTextHint1 = (TextView) view.findViewById(R.id.warning_text_hint1);

    }
    /**
     * Draws the access-point warning with every character from index 11 to the end at 1.2 times
     * size. The string must be at least 11 characters long or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void setAircWarning() {
        String hintMessage = getString(R.string.airc_ap_warning);
        Spannable wordtoSpan = new SpannableString(hintMessage);
        wordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 11,
                hintMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningTextHint1.setText(wordtoSpan);
    }
}
