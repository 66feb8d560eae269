/*
 * Shows a control page that combines the power, mode, fan, turbo and eco buttons with swing and
 * Fahrenheit buttons, grows all eight into view on creation, and repaints five of them from a
 * DeviceStatus. onCreateView assigns every image field, so update depends on it having run first.
 * The start, mode and fan views only take part in the entrance animation.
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

public class FragmentOfDeviceControl3 extends Fragment {
    private ImageView start,mode,fan,eco,home_updown,home_leftright,home_fahrenheit,turbo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicecontrol_3, container, false);

        start = (ImageView) view.findViewById(R.id.home_start);
        mode = (ImageView) view.findViewById(R.id.home_mode);
        fan = (ImageView) view.findViewById(R.id.home_fan);
        turbo = (ImageView) view.findViewById(R.id.home_turbo);
        eco = (ImageView) view.findViewById(R.id.home_eco);
        home_updown = (ImageView) view.findViewById(R.id.home_updown);
        home_leftright = (ImageView) view.findViewById(R.id.home_leftright);
        home_fahrenheit = (ImageView) view.findViewById(R.id.home_fahrenheit);

        //放大效果
        ScaleAnimation scaleAni = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        // The animation scales from zero to full size around each view's centre. All eight views
        // share this one instance, so they grow in step, and fill-after holds the final full size.
        scaleAni.setDuration( 800 );
        scaleAni.setFillAfter( true );
        scaleAni.setRepeatCount( 0 );
        start.startAnimation( scaleAni );
        mode.startAnimation( scaleAni );
        fan.startAnimation( scaleAni );
        turbo.startAnimation( scaleAni );
        eco.startAnimation( scaleAni );
        home_updown.startAnimation( scaleAni );
        home_leftright.startAnimation( scaleAni );
        home_fahrenheit.startAnimation( scaleAni );

        return view;
    }


    /**
     * A null status leaves every image unchanged. Otherwise each of turbo, eco, updownFan,
     * leftRightFan and tempUnit picks the selected drawable only when it equals 1, so a status
     * with turbo 1 and eco 0 shows turbo selected and eco plain. Turbo uses the power drawables.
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
        if(Input_status.tempUnit==1){
            home_fahrenheit.setImageResource(R.drawable.button_fahrenheit_select);
        }else{
            home_fahrenheit.setImageResource(R.drawable.button_fahrenheit);
        }

    }
}
