/*
 * Shows a control page with power, mode, fan, turbo, eco and dehumidification buttons plus two
 * swing buttons, and repaints turbo, eco, dehumidification and both swing images from a
 * DeviceStatus. onCreateView assigns all eight fields and must run before update. Six buttons grow
 * in with an entrance animation; the two swing buttons are looked up but not animated, so they
 * appear at once.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.example.mideaoem.data.DeviceStatus;
import com.inventor.R;

public class FragmentOfDeviceControl4 extends Fragment {
    private ImageView start,mode,fan,eco,dehumidification,turbo,home_updown,home_leftright;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_4, container, false);

        start = (ImageView) view.findViewById(R.id.home_start);
        mode = (ImageView) view.findViewById(R.id.home_mode);
        fan = (ImageView) view.findViewById(R.id.home_fan);
        turbo = (ImageView) view.findViewById(R.id.home_turbo);
        home_updown = (ImageView) view.findViewById(R.id.home_updown);
        home_leftright = (ImageView) view.findViewById(R.id.home_leftright);
        eco = (ImageView) view.findViewById(R.id.home_eco);
        dehumidification = (ImageView) view.findViewById(R.id.home_dehumidification);
        //放大效果
        ScaleAnimation scaleAni = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        // Scales from zero to full size about each view's centre over 800 ms. The single instance
        // is shared by the six animated buttons, and fill-after keeps them at full size.
        scaleAni.setDuration( 800 );
        scaleAni.setFillAfter( true );
        scaleAni.setRepeatCount( 0 );
        start.startAnimation( scaleAni );
        mode.startAnimation( scaleAni );
        fan.startAnimation( scaleAni );
        turbo.startAnimation( scaleAni );
        eco.startAnimation( scaleAni );
        dehumidification.startAnimation( scaleAni );

        return view;
    }


    /**
     * Returns early on a null status, leaving all images unchanged. The swing, turbo and eco
     * buttons each show their selected drawable only for a value of 1, and the dehumidification
     * button is selected only when mode is 6; turbo reuses the power drawables.
     */
    public void update(DeviceStatus Input_status){
        if(Input_status==null){
            return;
        }
        if(Input_status.updownFan==1){
            home_updown.setImageResource(R.drawable.button_shake_updown_select);
        }else{
            home_updown.setImageResource(R.drawable.button_shake_updown);
        }
        if(Input_status.leftRightFan==1){
            home_leftright.setImageResource(R.drawable.button_shake_leftright_select);
        }else{
            home_leftright.setImageResource(R.drawable.button_shake_leftright);
        }
        if(Input_status!=null){
            if(Input_status.turbo==1){
                turbo.setImageResource(R.drawable.button_power_select);
            }else{
                turbo.setImageResource(R.drawable.button_power);
            }
        }
        if(Input_status.eco==1){
            eco.setImageResource(R.drawable.button_eco_select);
        }else{
            eco.setImageResource(R.drawable.button_eco);
        }
        if(Input_status.mode==6){
            dehumidification.setImageResource(R.drawable.button_dehumidification_select);
        }else{
            dehumidification.setImageResource(R.drawable.button_dehumidification);
        }
    }
}
