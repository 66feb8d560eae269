/*
 * Lets the user choose which weekdays an Appoint repeats on and returns it to the caller. The
 * visibility of seven check icons holds the selection: updateView turns the Appoint's week list
 * into visible icons, each row click toggles one icon, and updateData reads the icons back into
 * the Appoint. initData and initViews must run before updateView, which needs both the Appoint and
 * the icons. Leaving by the back key or the top-left button returns the Appoint with RESULT_OK,
 * while right_part closes without setting a result.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.inventor.R;
import com.branoro.ac.oversea.beans.Appoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择重复时间界面
 */
public class RepeatDayActivity extends JBaseActivity {

	/**
	 * One check icon per row, with the Monday icon mapped to 1 through the Sunday icon mapped to
	 * 7. VISIBLE means the day is selected.
	 */
	private ImageView mMonView, mTusView, mWedView, mThuView, mFriView,
			mSatView, mSunView;
	private Appoint mAppoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_repeat);
		initTitle(R.string.Repeat);
        initTopLeft(true,R.drawable.icon_back);
		initData();
		initViews();
		updateView();
	}

	private void initData() {
		Intent intent = getIntent();
		// Uses the "Appoint" extra when present. Otherwise it starts from a new Appoint, so the
		// initial repeat and week come from that class's defaults.
		if (intent != null && intent.getExtras().get("Appoint") != null) {
			setAppoint((Appoint) intent.getExtras().get("Appoint"));
		} else {
			setAppoint(new Appoint());
		}
	}

	private void initViews() {
		RelativeLayout monLayout = (RelativeLayout) findViewById(R.id.layout1);
		RelativeLayout tusLayout = (RelativeLayout) findViewById(R.id.layout2);
		RelativeLayout wedLayout = (RelativeLayout) findViewById(R.id.layout3);
		RelativeLayout thuLayout = (RelativeLayout) findViewById(R.id.layout4);
		RelativeLayout friLayout = (RelativeLayout) findViewById(R.id.layout5);
		RelativeLayout satLayout = (RelativeLayout) findViewById(R.id.layout6);
		RelativeLayout sunLayout = (RelativeLayout) findViewById(R.id.layout7);

		monLayout.setOnClickListener(this);
		tusLayout.setOnClickListener(this);
		wedLayout.setOnClickListener(this);
		thuLayout.setOnClickListener(this);
		friLayout.setOnClickListener(this);
		satLayout.setOnClickListener(this);
		sunLayout.setOnClickListener(this);

		mMonView = (ImageView) findViewById(R.id.Monday_register_icon);
		mTusView = (ImageView) findViewById(R.id.Tuesday_register_icon);
		mWedView = (ImageView) findViewById(R.id.Wednesday_register_icon);
		mThuView = (ImageView) findViewById(R.id.Thursday_register_icon);
		mFriView = (ImageView) findViewById(R.id.Friday_register_icon);
		mSatView = (ImageView) findViewById(R.id.Saturday_register_icon);
		mSunView = (ImageView) findViewById(R.id.Sunday_register_icon);
	}

	/**
	 * Collects selected days in the fixed order 1..7. For example, Monday and Friday give [1, 5]
	 * with repeat 2. No selection gives an empty list, not null, with repeat 1.
	 */
	private void updateData() {
		List<Integer> weekDay = new ArrayList<Integer>();
		if (mMonView.getVisibility() == View.VISIBLE) {
			weekDay.add(1);
		}
		if (mTusView.getVisibility() == View.VISIBLE) {
			weekDay.add(2);
		}
		if (mWedView.getVisibility() == View.VISIBLE) {
			weekDay.add(3);
		}
		if (mThuView.getVisibility() == View.VISIBLE) {
			weekDay.add(4);
		}
		if (mFriView.getVisibility() == View.VISIBLE) {
			weekDay.add(5);
		}
		if (mSatView.getVisibility() == View.VISIBLE) {
			weekDay.add(6);
		}
		if (mSunView.getVisibility() == View.VISIBLE) {
			weekDay.add(7);
		}
		if (weekDay.isEmpty()) {
			getAppoint().setRepeat(1);
		} else {
			getAppoint().setRepeat(2);
		}
		getAppoint().setWeek(weekDay);
	}

	private void updateView() {
		if (getAppoint() != null) {
			// Every icon is hidden first, so only the days in the week list end up shown. A repeat
			// other than 2, or a null or empty week, leaves all icons hidden.
			mMonView.setVisibility(View.GONE);
			mTusView.setVisibility(View.GONE);
			mWedView.setVisibility(View.GONE);
			mThuView.setVisibility(View.GONE);
			mFriView.setVisibility(View.GONE);
			mSatView.setVisibility(View.GONE);
			mSunView.setVisibility(View.GONE);

			// 重复模式为 2 时按星期列表显示勾选
			if (2 == getAppoint().getRepeat()
					&& getAppoint().getWeek() != null
					&& getAppoint().getWeek().size() > 0) {
				// Unknown numbers are ignored and repeated numbers just show the same icon again.
				// For example, repeat 2 with [1, 7] shows only the Monday and Sunday checks.
				for (Integer dayOfWeek : getAppoint().getWeek()) {
					switch (dayOfWeek) {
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

		}
	}

	/** 返回上一个页面 */
	private void jumpBackPage() {
		// The Appoint is updated from the icons before it is packed, so the result carries the
		// selection as shown on screen.
		updateData();
		Intent data = new Intent();
		data.putExtra("Appoint", getAppoint());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			jumpBackPage();

			break;
		case R.id.layout1:
			// Each row flips its own icon between GONE and VISIBLE.
			if (View.GONE == mMonView.getVisibility()) {
				mMonView.setVisibility(View.VISIBLE);
			} else {
				mMonView.setVisibility(View.GONE);
			}
			break;
		case R.id.layout2:

			if (View.GONE == mTusView.getVisibility()) {
				mTusView.setVisibility(View.VISIBLE);
			} else {
				mTusView.setVisibility(View.GONE);
			}

			break;
		case R.id.layout3:

			if (View.GONE == mWedView.getVisibility()) {
				mWedView.setVisibility(View.VISIBLE);
			} else {
				mWedView.setVisibility(View.GONE);
			}
			break;
		case R.id.layout4:

			if (View.GONE == mThuView.getVisibility()) {
				mThuView.setVisibility(View.VISIBLE);
			} else {
				mThuView.setVisibility(View.GONE);
			}
			break;
		case R.id.layout5:

			if (View.GONE == mFriView.getVisibility()) {
				mFriView.setVisibility(View.VISIBLE);
			} else {
				mFriView.setVisibility(View.GONE);
			}
			break;
		case R.id.layout6:

			if (View.GONE == mSatView.getVisibility()) {
				mSatView.setVisibility(View.VISIBLE);
			} else {
				mSatView.setVisibility(View.GONE);
			}

			break;
		case R.id.layout7:

			if (View.GONE == mSunView.getVisibility()) {
				mSunView.setVisibility(View.VISIBLE);
			} else {
				mSunView.setVisibility(View.GONE);
			}
			break;
		case R.id.right_part:

			// Closes without setResult, so the caller receives no updated Appoint.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key returns the selection like the top-left button instead of just closing.
		jumpBackPage();
	}

	public Appoint getAppoint() {
		return mAppoint;
	}

	public void setAppoint(Appoint mAppoint) {
		this.mAppoint = mAppoint;
	}

}
