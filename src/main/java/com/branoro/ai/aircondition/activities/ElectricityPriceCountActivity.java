/*
 * Shows the electricity price screen with a back icon, a title and an OK button; either the back
 * area or the OK button closes it.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.inventor.R;

public class ElectricityPriceCountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_price_count);

        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.electricity_price);
        initTopRight(true,1,R.string.ok);
    }

    @Override
    public void onClick(View view) {
       // Both ids fall through to finish(), so the OK button saves nothing here and only closes
       // the screen.
       switch (view.getId()){
           case R.id.layout_top_left:
           case R.id.right_part:
               finish();
               break;
       }
    }
}
