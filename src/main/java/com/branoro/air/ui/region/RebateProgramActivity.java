package com.branoro.air.ui.region;

import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

/**
 * The rebate program of the me tab. Once the user has opened it, its red dot there goes away
 * (the flag "has_enter_rebate_program" plus the user id, which MeFragment reads).
 */
public class RebateProgramActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_rebate_program;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.rebate_program);
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
        if (Content.userInfo != null) {
            // Without a logged-in user there is no id to key the flag by, so nothing is saved.
            // Keying by id keeps a separate red-dot flag for each account.
            SharedPreferencesTool.saveBooleanBySharedPreferences(this, "has_enter_rebate_program" + Content.userInfo.getId(), true);
        }
    }
}
