/*
 * Shows one page of air conditioner control buttons, grows them into view when the page is
 * created, and repaints the turbo, eco, dehumidification, blowing and avoid images from device
 * status. onCreateView must run before either update method, because only it assigns the image
 * fields those methods repaint. The start, mode and fan views are animated here, but no method
 * here changes their images.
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

public class FragmentOfDeviceControl1 extends Fragment {
    private ImageView start, mode, fan, eco, dehumidification, turbo, windBlowing, windAvoid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_1, container, false);

        start = (ImageView) view.findViewById(R.id.home_start);
        mode = (ImageView) view.findViewById(R.id.home_mode);
        fan = (ImageView) view.findViewById(R.id.home_fan);
        turbo = (ImageView) view.findViewById(R.id.home_turbo);
        eco = (ImageView) view.findViewById(R.id.home_eco);
        windBlowing = (ImageView) view.findViewById(R.id.home_wind_blowing);
        windAvoid = (ImageView) view.findViewById(R.id.home_wind_avoid);
        dehumidification = (ImageView) view.findViewById(R.id.home_dehumidification);
        //放大效果
        ScaleAnimation scaleAni = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        // The animation scales each button from nothing to full size around its own centre; this
        // single 800 ms run is shared by all eight views, and fill-after keeps them at full size
        // when it ends instead of snapping back.
        scaleAni.setDuration( 800 );
        scaleAni.setFillAfter( true );
        scaleAni.setRepeatCount( 0 );
        start.startAnimation( scaleAni );
        mode.startAnimation( scaleAni );
        fan.startAnimation( scaleAni );
        turbo.startAnimation( scaleAni );
        eco.startAnimation( scaleAni );
        windAvoid.startAnimation( scaleAni );
        windBlowing.startAnimation(scaleAni);
        dehumidification.startAnimation(scaleAni);
        return view;
    }


    /**
     * A null status returns early and leaves the images as they were. Each flag equal to 1 picks
     * the selected drawable and any other value picks the plain one; the turbo button reuses the
     * power drawables, and a mode of 6 lights the dehumidification button.
     */
    public void update(DeviceStatus Input_status){
        if(Input_status==null){
            return;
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

    /**
     * Keeps blowing and avoid from both showing as selected. The avoid check runs second, so with
     * both flags at 1 blowing is first selected and then reset, leaving only avoid selected. With
     * blowing 1 and avoid 0, blowing is selected and avoid is plain; with both at 0, both are
     * plain.
     */
    public void updateBlowingAvoid(byte blowingFlag, byte avoidFlag) {
        if (blowingFlag == 1) {
            windBlowing.setImageResource(R.drawable.button_wind_blowing_select);
            windAvoid.setImageResource(R.drawable.button_wind_avoid);
        } else {
            windBlowing.setImageResource(R.drawable.button_wind_blowing);
        }

        if (avoidFlag == 1) {
            windAvoid.setImageResource(R.drawable.button_wind_avoid_select);
            windBlowing.setImageResource(R.drawable.button_wind_blowing);
        } else {
            windAvoid.setImageResource(R.drawable.button_wind_avoid);
        }
    }
}
