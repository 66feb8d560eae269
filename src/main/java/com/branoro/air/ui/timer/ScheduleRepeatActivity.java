/*
 * Lets the user choose the days a schedule repeats on and hands the edited Schedule back to the
 * caller as the activity result. The seven day check icons hold the working state. refresh() sets
 * them from the Schedule's repeat and week values, clicks toggle them, and updateData() reads
 * their visibility back into the Schedule. The Everyday, Weekdays and Once icons are shortcuts
 * that check() and the shortcut click cases keep in line with the day icons. Back, from the system
 * button or the top-left icon, writes the icons into the Schedule and returns it with RESULT_OK.
 * The top-right button finishes without setting a result here.
 */
package com.branoro.air.ui.timer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRepeatActivity extends JBaseActivity {
    /**
     * A visible day icon means that day is selected. updateData maps Monday to Sunday to week
     * values 1 to 7. The other three icons mark which shortcut is active.
     */
    private ImageView mEveryDayIcon,mWorkDaysIcon,mOnceIcon,mMonView,mTusView,mWedView,mThuView,mFriView,mSatView,mSunView;
    private Schedule mSchedule;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the day icons from mSchedule. Selections survive this because every
        // selection click ends in updateData, which writes the icons into mSchedule first.
        refresh();
    }

    @Override
    public void initBar() {
        initTitle(R.string.Repeat);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        // The caller passes the schedule under the "Schedule" key. Without it a new Schedule is
        // used, so getSchedule is not null once loadData has run.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Schedule")) {
            setSchedule((Schedule) intent.getExtras().get("Schedule"));
        } else {
            setSchedule(new Schedule());
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_repeat;
    }

    @Override
    public void initView() {
        RelativeLayout mEveryDayView = (RelativeLayout) findViewById(R.id.everyday_parent);
        RelativeLayout mWorkDaysView = (RelativeLayout) findViewById(R.id.weekdays_parent);
        RelativeLayout mOnceView = (RelativeLayout) findViewById(R.id.once_parent);
        // onClick treats the rows with ids email_layout and password_layout as the Monday and
        // Tuesday rows and toggles mMonView and mTusView for them.
        RelativeLayout mEmailView = (RelativeLayout) findViewById(R.id.email_layout);
        RelativeLayout mPassview = (RelativeLayout) findViewById(R.id.password_layout);
        RelativeLayout mWedLayout = (RelativeLayout) findViewById(R.id.layout3);
        RelativeLayout mThuLayout = (RelativeLayout) findViewById(R.id.layout4);
        RelativeLayout mFriLayout = (RelativeLayout) findViewById(R.id.layout5);
        RelativeLayout mSatLayout = (RelativeLayout) findViewById(R.id.layout6);
        RelativeLayout mSunLayout = (RelativeLayout) findViewById(R.id.layout7);
        mEveryDayView.setOnClickListener(this);
        mWorkDaysView.setOnClickListener(this);
        mOnceView.setOnClickListener(this);
        mEmailView.setOnClickListener(this);
        mPassview.setOnClickListener(this);
        mWedLayout.setOnClickListener(this);
        mThuLayout.setOnClickListener(this);
        mFriLayout.setOnClickListener(this);
        mSatLayout.setOnClickListener(this);
        mSunLayout.setOnClickListener(this);
        mEveryDayIcon = (ImageView) findViewById(R.id.everyday_register_icon);
        mWorkDaysIcon = (ImageView) findViewById(R.id.weekdays_register_icon);
        mOnceIcon = (ImageView) findViewById(R.id.once_register_icon);
        mMonView = (ImageView) findViewById(R.id.Monday_register_icon);
        mTusView = (ImageView) findViewById(R.id.Tuesday_register_icon);
        mWedView = (ImageView) findViewById(R.id.Wednesday_register_icon);
        mThuView = (ImageView) findViewById(R.id.Thursday_register_icon);
        mFriView = (ImageView) findViewById(R.id.Friday_register_icon);
        mSatView = (ImageView) findViewById(R.id.Saturday_register_icon);
        mSunView = (ImageView) findViewById(R.id.Sunday_register_icon);
    }


    /**
     * Builds the week list from the visible day icons in Monday-first order. For example, Monday,
     * Wednesday and Sunday visible give week [1,3,7] with repeat 2. No visible day gives an empty
     * week with repeat 1.
     */
    private void updateData() {
        List<Integer> w = new ArrayList<>();
        if (mMonView.getVisibility() == View.VISIBLE) {
            w.add(1);
        }
        if (mTusView.getVisibility() == View.VISIBLE) {
            w.add(2);
        }
        if (mWedView.getVisibility() == View.VISIBLE) {
            w.add(3);
        }
        if (mThuView.getVisibility() == View.VISIBLE) {
            w.add(4);
        }
        if (mFriView.getVisibility() == View.VISIBLE) {
            w.add(5);
        }
        if (mSatView.getVisibility() == View.VISIBLE) {
            w.add(6);
        }
        if (mSunView.getVisibility() == View.VISIBLE) {
            w.add(7);
        }
        // repeat 1: once, repeat 2: on the selected weekdays
        if (w.isEmpty()) {
            getSchedule().setRepeat(1);
        } else {
            getSchedule().setRepeat(2);
        }
        // The week is set even when empty, so a once-only schedule stores an empty list rather
        // than keeping its old days.
        getSchedule().setWeek(w);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (getSchedule() != null) {
            // All day icons are hidden first, so only the days in the week list end up checked.
            // The three shortcut icons are only ever set visible in this method, never hidden.
            mMonView.setVisibility(View.GONE);
            mTusView.setVisibility(View.GONE);
            mWedView.setVisibility(View.GONE);
            mThuView.setVisibility(View.GONE);
            mFriView.setVisibility(View.GONE);
            mSatView.setVisibility(View.GONE);
            mSunView.setVisibility(View.GONE);
            // Only repeat 2 uses the week list. Any other repeat value shows the Once icon and
            // leaves every day unchecked.
            if (2 == getSchedule().getRepeat()) {
                if (getSchedule().getWeek() != null && getSchedule().getWeek().size() > 0) {
                    for (Integer item : getSchedule().getWeek()) {
                        // Values outside 1 to 7 fall to default and are ignored. A repeated value
                        // just shows the same icon again.
                        switch (item) {
                            case 1:
                                mMonView.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                mTusView.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                mWedView.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                mThuView.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                mFriView.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                mSatView.setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                mSunView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Seven or more entries show Everyday. Exactly five with Saturday and Sunday both
                // unchecked show Weekdays, as with [1,2,3,4,5]. A list such as [1,2,3,4,6] shows
                // neither.
                if (getSchedule().getWeek() != null && getSchedule().getWeek().size() > 6) {
                    mEveryDayIcon.setVisibility(View.VISIBLE);
                }else  if(getSchedule().getWeek()!= null && getSchedule().getWeek().size() == 5){
                    if (mSatView.getVisibility() == View.GONE && mSunView.getVisibility() == View.GONE) {
                        mWorkDaysIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mOnceIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void jumpBackPage() {
        // updateData runs first, so the returned Schedule always matches the icons on screen. The
        // result uses the same "Schedule" key the caller passed in.
        updateData();
        Intent intent = new Intent();
        intent.putExtra("Schedule", getSchedule());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This finishes without calling setResult here, so edits made on this screen are not
            // returned through this path.
            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
            case R.id.right_part:
                finish();
                break;
            // The top-left back icon returns the edited schedule, the same as the system back
            // button.
            case R.id.layout_top_left:
                jumpBackPage();
                break;
            case R.id.everyday_parent:
                // Tapping Everyday flips its icon. Turning it on checks all seven days and clears
                // the other two shortcuts, so updateData stores week [1,2,3,4,5,6,7] with repeat
                // 2. Turning it off leaves the days as they were.
                mEveryDayIcon.setVisibility(mEveryDayIcon.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if(mEveryDayIcon.getVisibility() == View.VISIBLE){
                    mMonView.setVisibility(View.VISIBLE);
                    mTusView.setVisibility(View.VISIBLE);
                    mWedView.setVisibility(View.VISIBLE);
                    mThuView.setVisibility(View.VISIBLE);
                    mFriView.setVisibility(View.VISIBLE);
                    mSatView.setVisibility(View.VISIBLE);
                    mSunView.setVisibility(View.VISIBLE);
                    mWorkDaysIcon.setVisibility(View.GONE);
                    mOnceIcon.setVisibility(View.GONE);
                }
                updateData();
                break;
            case R.id.weekdays_parent:
                // Turning Weekdays on checks Monday to Friday and unchecks the weekend, so week
                // [1,2,3,4,5] is stored with repeat 2. Turning it off changes no day.
                mWorkDaysIcon.setVisibility(mWorkDaysIcon.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if(mWorkDaysIcon.getVisibility() == View.VISIBLE){
                    mMonView.setVisibility(View.VISIBLE);
                    mTusView.setVisibility(View.VISIBLE);
                    mWedView.setVisibility(View.VISIBLE);
                    mThuView.setVisibility(View.VISIBLE);
                    mFriView.setVisibility(View.VISIBLE);
                    mSatView.setVisibility(View.GONE);
                    mSunView.setVisibility(View.GONE);
                    mEveryDayIcon.setVisibility(View.GONE);
                    mOnceIcon.setVisibility(View.GONE);
                }
                updateData();
                break;
            case R.id.once_parent:
                // Turning Once on unchecks every day, so updateData stores repeat 1 with an empty
                // week. Turning it off leaves the days empty, so repeat stays 1.
                mOnceIcon.setVisibility(mOnceIcon.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if(mOnceIcon.getVisibility() == View.VISIBLE){
                    mMonView.setVisibility(View.GONE);
                    mTusView.setVisibility(View.GONE);
                    mWedView.setVisibility(View.GONE);
                    mThuView.setVisibility(View.GONE);
                    mFriView.setVisibility(View.GONE);
                    mSatView.setVisibility(View.GONE);
                    mSunView.setVisibility(View.GONE);
                    mWorkDaysIcon.setVisibility(View.GONE);
                    mEveryDayIcon.setVisibility(View.GONE);
                }
                updateData();
                break;
            case R.id.email_layout:
                // Each single-day row toggles its own icon, and then check() brings the shortcut
                // icons back in line and saves the week.
                mMonView.setVisibility(mMonView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.password_layout:
                mTusView.setVisibility(mTusView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.layout3:
                mWedView.setVisibility(mWedView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.layout4:
                mThuView.setVisibility(mThuView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.layout5:
                mFriView.setVisibility(mFriView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.layout6:
                mSatView.setVisibility(mSatView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            case R.id.layout7:
                mSunView.setVisibility(mSunView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                check();
                break;
            default:
                break;
        }
    }

    /**
     * Matches the day icons to a shortcut: all seven days give Everyday, exactly Monday to Friday
     * gives Weekdays, and no day gives Once. Any other mix clears all three, so Monday plus
     * Saturday shows no shortcut and stores week [1,6]. The closing updateData makes every day
     * toggle reach the Schedule.
     */
    private void check(){
        if (mMonView.getVisibility() == View.VISIBLE && mTusView.getVisibility() == View.VISIBLE && mWedView.getVisibility() == View.VISIBLE &&
            mThuView.getVisibility() ==View.VISIBLE && mFriView.getVisibility() == View.VISIBLE && mSatView.getVisibility() == View.VISIBLE &&
                mSunView.getVisibility() == View.VISIBLE){
            mEveryDayIcon.setVisibility(View.VISIBLE);
            mWorkDaysIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        }else if(mMonView.getVisibility() == View.VISIBLE && mTusView.getVisibility() == View.VISIBLE && mWedView.getVisibility() == View.VISIBLE &&
                mThuView.getVisibility() ==View.VISIBLE && mFriView.getVisibility() == View.VISIBLE && mSatView.getVisibility() == View.GONE &&
                mSunView.getVisibility() == View.GONE){
            mWorkDaysIcon.setVisibility(View.VISIBLE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        }else if(mMonView.getVisibility() == View.GONE && mTusView.getVisibility() == View.GONE && mWedView.getVisibility() == View.GONE &&
                mThuView.getVisibility() ==View.GONE && mFriView.getVisibility() == View.GONE && mSatView.getVisibility() == View.GONE &&
                mSunView.getVisibility() == View.GONE){
            mWorkDaysIcon.setVisibility(View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.VISIBLE);
        }else{
            mWorkDaysIcon.setVisibility(View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        }
        updateData();
    }

    @Override
    public void onBackPressed() {
        // The system back button returns the result through jumpBackPage, which calls finish
        // itself, so the default back handling in super is not run.
        jumpBackPage();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }


}
