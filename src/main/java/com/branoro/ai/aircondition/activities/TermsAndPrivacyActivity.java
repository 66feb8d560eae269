/*
 * Shows the terms and privacy page under a titled bar with a back arrow and no right-hand action.
 * Tapping the back arrow finishes the activity; no other click is handled.
 */
package com.branoro.ai.aircondition.activities;

import android.os.Bundle;
import android.view.View;

import com.inventor.R;

public class TermsAndPrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_privacy);

		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.TermsandPrivacy);
		initTopRight(false, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			this.finish();
			break;
		}
	}

}
