/*
 * Builds a reusable back-style action bar. onCreateView inflates the layout, and initView binds
 * the back button, title, right, left and close controls, red dot and bottom line. Getters expose
 * those views so a host can customise them. Tapping the back button or the cancel text posts a
 * delayed message to the inner Handler, which finishes the host activity if it is still running.
 */
package com.branoro.ai.aircondition.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.inventor.R;

public class ActionBarBackFragment extends Fragment implements View.OnClickListener{

    /**
     * Message code for the delayed finish; onClick removes it before posting it again, so at most
     * one finish is pending at a time.
     */
    private static final int DELAY_FLAG = 100;
    private RadioButton mBackButton;
    private TextView mTvTitle;
    private ImageView mIvBarRight;
    private String mStrBack;
    private String mStrTitle;
    private FrameLayout mBarFullLayout;
    private TextView mTvBarRight;
    private ImageView mTvBarRedPoint;
    private TextView mTvBarLeft;
    private View mBotLine;
    private TextView mTvBarClose;
    private TextView mTvMoreFunction;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DELAY_FLAG:
                    // The delayed message can run after the fragment is detached or the activity
                    // has started finishing, so both are checked before calling finish().
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    /**
     * Writes straight to the button, so it must be called after onCreateView has bound
     * mBackButton; the stored string is also what initView applies if the view is rebuilt.
     */
    public void setStrBack(String strBack) {
        mStrBack = strBack;
        mBackButton.setText(mStrBack);
    }

    /**
     * Only stores the title; it reaches the screen when initView runs, so setting it after the
     * view exists changes nothing visible unless the host edits getTvTitle() directly.
     */
    public void setStrTitle(String strTitle) {
        mStrTitle = strTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBarFullLayout = (FrameLayout)inflater.inflate(R.layout.fragment_action_bar_back, container, false);
        initView(mBarFullLayout);
        return mBarFullLayout;
    }

    public void initView(View view){

        mBackButton = (RadioButton)view.findViewById(R.id.back_button);
        mBackButton.setText(mStrBack);
        mBackButton.setOnClickListener(this);

        mTvTitle = (TextView)view.findViewById(R.id.tv_device);
        mTvTitle.setText(mStrTitle);

        mTvMoreFunction = (TextView)view.findViewById(R.id.tv_more_function);
        mTvMoreFunction.setText("");

        mBotLine = view.findViewById(R.id.bot_line);

        mTvBarRight = (TextView) view.findViewById(R.id.tv_action_bar_right);
        // The right-hand text and the red dot start hidden; hosts reveal them through the getters.
        mTvBarRight.setVisibility(View.GONE);

        mTvBarRedPoint = (ImageView) view.findViewById(R.id.more_red_point);
        mTvBarRedPoint.setVisibility(View.GONE);


        mTvBarLeft = (TextView) view.findViewById(R.id.tv_action_bar_cancel);
        mTvBarLeft.setOnClickListener(this);

        mIvBarRight = (ImageView) view.findViewById(R.id.iv_right_btn);
        mTvBarClose = (TextView) view.findViewById(R.id.tv_action_bar_close);

        // The back icon is drawn height_12dp wide by height_22dp tall, and setBackLeftIcon reuses
        // these same sizes so a swapped icon keeps the same footprint.
        int margin = getResources().getDimensionPixelOffset(R.dimen.height_12dp);
        int mImgHeight = getResources().getDimensionPixelOffset(R.dimen.height_22dp);
        setDrawableLeft(mBackButton,R.drawable.register_titler_left,margin,mImgHeight);
    }

    public ImageView getIvBarRight() {
        return mIvBarRight;
    }

    public RadioButton getBackButton() {
        return mBackButton;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public FrameLayout getBarFullLayout() {
        return mBarFullLayout;
    }

    public TextView getTvBarRight() {
        return mTvBarRight;
    }

    public ImageView getmTvBarRedPoint() {
        return mTvBarRedPoint;
    }

    public TextView getTvBarLeft() {
        return mTvBarLeft;
    }

    public View getBotLine() {
        return mBotLine;
    }

    public TextView getTvBarClose() {
        return mTvBarClose;
    }

    public void setTvBarClose(TextView tvBarClose) {
        mTvBarClose = tvBarClose;
    }

    /**
     * setCompoundDrawables uses the bounds set here, not the drawable's intrinsic size, so the
     * icon occupies exactly drawableWidth by drawableHeight pixels.
     */
    public void setDrawableLeft(RadioButton button,int drawableResId, int drawableWidth, int drawableHeight){
        Drawable drawableLeft = getResources().getDrawable(drawableResId);
        drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
        button.setCompoundDrawables(drawableLeft, null, null, null);
    }

    public void setBackLeftIcon(int iconId){
        // Does nothing before the view is created, because mBackButton is still null then.
        if(mBackButton!=null) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.height_12dp);
            int mImgHeight = getResources().getDimensionPixelOffset(R.dimen.height_22dp);
            setDrawableLeft(mBackButton, iconId, margin, mImgHeight);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
            case R.id.tv_action_bar_cancel:
                if (mHandler != null) {
                    // Removing before re-posting restarts the 200 ms delay on each tap instead of
                    // queuing several finishes; for example, taps at 0 ms and 150 ms finish once,
                    // at about 350 ms.
                    mHandler.removeMessages(DELAY_FLAG);
                    mHandler.sendEmptyMessageDelayed(DELAY_FLAG, 200);
                }
                break;
        }
    }
}
