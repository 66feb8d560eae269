package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.branoro.air.ui.activity.gdpr.GdprWebActivity;

/**
 * The "Privacy Policy" link of a text: opens the terms and privacy page to read, without its
 * accept and reject buttons.
 */
public class TextPrivacyClick extends ClickableSpan {

    private final Context mContext;

    public TextPrivacyClick(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        // The context should be an activity. FLAG_ACTIVITY_NEW_TASK is not set, and startActivity
        // needs it from any other context.
        Intent intent = new Intent(mContext, GdprWebActivity.class);
        intent.putExtra("isShowBtn", false);
        mContext.startActivity(intent);
    }
}
