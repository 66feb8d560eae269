/*
 * Shows the static introduction layout with a back arrow and a title; a click on the top-left area
 * closes the screen, and every other click is ignored.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.inventor.R;

public class IntroductionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_introduction);
		
		initTopLeft(true,R.drawable.icon_back);
		initTitle(R.string.intruduction);
		initTopRight(false, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;

		default:
			break;
		}
	}
}
