/*
 * Builds a bottom-anchored dialog with three wheels for choosing an air conditioner schedule's
 * mode, temperature and fan speed, and writes each wheel move straight into the Schedule given
 * through setSchedule. A constructor fills the label arrays. The modes come from the
 * Content.currFuncs flags. The temperatures are Celsius or Fahrenheit, with a narrower range when
 * RegionHelper.ifUserIsEgyptOrUAERegion is true. There are four fan labels. builderDialog must
 * come next: it inflates the layout, binds the wheels, positions them from the schedule and shows
 * the dialog. Conversions link wheel positions to schedule values: mode by matching label text,
 * temperature by offset from the range minimum, and fan by swapping 0 and 4.
 */
package com.branoro.air.ui.timer;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.api.command.DeviceStatus;
import com.branoro.cons.Content;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleDialog implements OnWheelChangedListener {
	private Context mContext;
	private Display mDisplay;
	private Dialog mDialog;

	private WheelView mModeWheel;
	private WheelView mTempWheel;
	private WheelView mFanWheel;
	private View mView;

	private String[] sModeContent;
	/**
	 * Entry i reads 17+i degrees; onChanged and getTempContentIndex depend on this one-degree
	 * spacing from mMinTemC, so index 8 is 25℃.
	 */
	private String[] sTemC = new String[]{"17℃", "18℃", "19℃", "20℃", "21℃", "22℃", "23℃", "24℃", "25℃", "26℃", "27℃", "28℃", "29℃", "30℃"};
	/**
	 * Fahrenheit counterpart: entry i reads 62+i, from 62 to 86.
	 */
	private String[] sTemF = new String[]{"62℉", "63℉", "64℉", "65℉", "66℉", "67℉", "68℉", "69℉", "70℉", "71℉", "72℉", "73℉", "74℉", "75℉", "76℉", "77℉", "78℉", "79℉", "80℉", "81℉", "82℉", "83℉", "84℉", "85℉", "86℉"};
	/**
	 * Narrower Celsius range, 20 to 28, swapped in by the constructors for the Egypt or UAE region
	 * together with mMinTemC 20.
	 */
	private String[] sTemCInRegionUAE = new String[]{"20℃", "21℃", "22℃", "23℃", "24℃", "25℃", "26℃", "27℃", "28℃"};
	/**
	 * Narrower Fahrenheit range, 68 to 82, paired with mMinTemF 68.
	 */
	private String[] sTemFInRegionUAE = new String[]{"68℉", "69℉", "70℉", "71℉", "72℉", "73℉", "74℉", "75℉", "76℉", "77℉", "78℉", "79℉", "80℉", "81℉", "82℉"};
	private String[] mFanContent;
	/**
	 * Labels actually on the mode wheel; toServerModeValue and toLocalModeValue search it by text,
	 * so its order can differ between devices.
	 */
	private String[] mModeContent;
	/**
	 * Set by init to sTemC or sTemF, which hold the region arrays when swapped in; comparing by
	 * identity with sTemF elsewhere decides whether the Fahrenheit minimum applies.
	 */
	private String[] mTempContent;
	private View.OnClickListener mOnClickListener;
	private List<String> mModeList = new ArrayList<>();
	private Schedule mSchedule;
	/**
	 * Stored temperature minus this minimum gives the Celsius wheel index; it must equal the first
	 * entry of the Celsius array in use.
	 */
	private int mMinTemC = 17;// default C value
	private int mMinTemF = 62;// default F value
	private int tag;

	public Schedule getSchedule() {
		return mSchedule;
	}

	public void setSchedule(Schedule schedule) {
		mSchedule = schedule;
	}

	/**
	 * The temperature unit is read from the global Content.currstatus by init.
	 */
	public ScheduleDialog(Context context) {
		mContext = context;
		sModeContent = new String[]{
				getContext().getResources().getString(R.string.dry_),
				getContext().getResources().getString(R.string.auto_),
				getContext().getResources().getString(R.string.cool_),
				getContext().getResources().getString(R.string.heat_),
				getContext().getResources().getString(R.string.fan_)
		};
		// The region swap must come before init, because init copies sTemC or sTemF into
		// mTempContent.
		if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
			sTemC = sTemCInRegionUAE;
			sTemF = sTemFInRegionUAE;
			mMinTemC = 20;
			mMinTemF = 68;
		} else {
			mMinTemC = 17;
			mMinTemF = 62;
		}
		init();
	}

	/**
	 * Same as the other constructor except that the temperature unit is taken from the given
	 * status.
	 */
	public ScheduleDialog(Context context, DeviceStatus status) {
		mContext = context;
		sModeContent = new String[]{
				getContext().getResources().getString(R.string.dry_),
				getContext().getResources().getString(R.string.auto_),
				getContext().getResources().getString(R.string.cool_),
				getContext().getResources().getString(R.string.heat_),
				getContext().getResources().getString(R.string.fan_)
		};
		if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
			sTemC = sTemCInRegionUAE;
			sTemF = sTemFInRegionUAE;
			mMinTemC = 20;
			mMinTemF = 68;
		} else {
			mMinTemC = 17;
			mMinTemF = 62;
		}
		init(status);
	}

	/**
	 * Mode labels are added in the fixed order dry, auto, cool, heat, fan for each capability flag
	 * that is set, so a device without dry and auto shows cool at position 0.
	 */
	public void init() {
		if (getModeList() == null) {
			setModeList(new ArrayList<String>());
		}
		getModeList().clear();
		if (Content.currFuncs != null) {
			if (Content.currFuncs.dry) {
				getModeList().add(getContext().getResources().getString(R.string.dry_));
			}
			if (Content.currFuncs.auto) {
				getModeList().add(getContext().getResources().getString(R.string.auto_));
			}
			if (Content.currFuncs.cool) {
				getModeList().add(getContext().getResources().getString(R.string.cool_));
			}
			if (Content.currFuncs.hot) {
				getModeList().add(getContext().getResources().getString(R.string.heat_));
			}
			if (Content.currFuncs.wind) {
				getModeList().add(getContext().getResources().getString(R.string.fan_));
			}
		}
		// With no device functions, or none enabled, all five modes are shown and getModeList
		// stays empty; the wheel and both mode look-ups use mModeContent.
		if (Content.currFuncs != null && getModeList() != null && !getModeList().isEmpty()) {
			mModeContent = getModeList().toArray(new String[getModeList().size()]);
		} else {
			mModeContent = sModeContent;
		}
		mDisplay = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mTempContent = sTemC;
		// Only tempUnit 1 selects Fahrenheit; a null status or any other unit keeps Celsius.
		if (null != Content.currstatus && Content.currstatus.tempUnit == 1) {
			mTempContent = sTemF;
		}
		// The order Auto, Low, Medium, High makes the wheel index equal the local wind value 0 to
		// 3 used by toLocalWindValue and toServerWindValue.
		mFanContent = new String[]{getContext().getResources().getString(R.string.Auto), getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
	}

	/**
	 * Variant of init that takes the Fahrenheit choice from the passed status instead of
	 * Content.currstatus.
	 */
	public void init(DeviceStatus status) {
		if (getModeList() == null) {
			setModeList(new ArrayList<String>());
		}
		getModeList().clear();
		if (Content.currFuncs != null) {
			if (Content.currFuncs.dry) {
				getModeList().add(getContext().getResources().getString(R.string.dry_));
			}
			if (Content.currFuncs.auto) {
				getModeList().add(getContext().getResources().getString(R.string.auto_));
			}
			if (Content.currFuncs.cool) {
				getModeList().add(getContext().getResources().getString(R.string.cool_));
			}
			if (Content.currFuncs.hot) {
				getModeList().add(getContext().getResources().getString(R.string.heat_));
			}
			if (Content.currFuncs.wind) {
				getModeList().add(getContext().getResources().getString(R.string.fan_));
			}
		}
		if (Content.currFuncs != null && getModeList() != null && !getModeList().isEmpty()) {
			mModeContent = getModeList().toArray(new String[getModeList().size()]);
		} else {
			mModeContent = sModeContent;
		}
		mDisplay = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mTempContent = sTemC;
		if (null != status && status.tempUnit == 1) {
			mTempContent = sTemF;
		}
		mFanContent = new String[]{getContext().getResources().getString(R.string.Auto), getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
	}

	/**
	 * Depends on mDisplay from init for the minimum width; the confirm button receives whatever
	 * listener was set through setOnClickListener beforehand.
	 */
	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_schedule, null);
		mView.setMinimumWidth(mDisplay.getWidth());
		mModeWheel = (WheelView) mView.findViewById(R.id.mode);
		mTempWheel = (WheelView) mView.findViewById(R.id.temperature);
		mFanWheel = (WheelView) mView.findViewById(R.id.fan);

		mView.findViewById(R.id.cancel_btn).setOnClickListener(view -> getDialog().dismiss());
		mView.findViewById(R.id.confirm_btn).setOnClickListener(getOnClickListener());

		// init data
		updateWheelView();
	}

	private void updateWheelView() {
		mModeWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mModeContent));
		mModeWheel.setVisibleItems(5);
		mModeWheel.setCyclic(false);
		mModeWheel.setVisibility(View.VISIBLE);

		mTempWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mTempContent));
		mTempWheel.setVisibleItems(5);
		mTempWheel.setCyclic(false);
		mTempWheel.setVisibility(View.VISIBLE);
		// Consumes every touch while the schedule mode is 5 (fan), so the temperature wheel cannot
		// scroll; the toast fires only on ACTION_DOWN, once per gesture. getSchedule must not be
		// null here.
		mTempWheel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getSchedule().getMode() == 5) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
					}
					return true;
				}
				return false;
			}
		});

		mFanWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mFanContent));
		mFanWheel.setVisibleItems(5);
		mFanWheel.setCyclic(false);
		mFanWheel.setVisibility(View.VISIBLE);
		mFanWheel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same blocking for the fan wheel when the mode is 1 or 3, which are auto and dry
				// in the mode mapping.
				if (getSchedule().getMode() == 1 || getSchedule().getMode() == 3) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
					}
					return true;
				}
				return false;
			}
		});

		// Listeners are attached before initData, so positioning the wheels from the schedule also
		// passes through onChanged and writes the converted values back into it.
		mModeWheel.addChangingListener(this);
		mTempWheel.addChangingListener(this);
		mFanWheel.addChangingListener(this);

		initData();
	}

	/**
	 * Without a schedule, all wheels stay at position 0.
	 */
	private void initData() {
		if (null == getSchedule()) {
			return;
		}

		// Mode and fan positions are looked up by label and by the 4-to-0 swap; temperature is
		// looked up by offset from the range minimum.
		mModeWheel.setCurrentItem(toLocalModeValue(getSchedule().getMode()));
		mFanWheel.setCurrentItem(toLocalWindValue(getSchedule().getWind()));
		if (mTempContent == sTemF) {
			mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
		} else {
			mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
		}
	}

	/**
	 * Call after setSchedule and setOnClickListener; each call inflates a new view and creates a
	 * new Dialog, replacing mDialog.
	 */
	public void builderDialog() {
		initView();
		mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
		mDialog.setContentView(mView);

		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Zero offsets keep the sheet flush with the bottom edge chosen by the gravity above.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Display getDisplay() {
		return mDisplay;
	}

	public void setDisplay(Display display) {
		mDisplay = display;
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public WheelView getModeWheel() {
		return mModeWheel;
	}

	public void setModeWheel(WheelView modeWheel) {
		mModeWheel = modeWheel;
	}

	public WheelView getTempWheel() {
		return mTempWheel;
	}

	public void setTempWheel(WheelView tempWheel) {
		mTempWheel = tempWheel;
	}

	public WheelView getFanWheel() {
		return mFanWheel;
	}

	public void setFanWheel(WheelView fanWheel) {
		mFanWheel = fanWheel;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}

	public String[] getModeContent() {
		return mModeContent;
	}

	public void setModeContent(String[] modeContent) {
		mModeContent = modeContent;
	}

	public String[] getTempContent() {
		return mTempContent;
	}

	public void setTempContent(String[] tempContent) {
		mTempContent = tempContent;
	}

	public String[] getFanContent() {
		return mFanContent;
	}

	public void setFanContent(String[] fanContent) {
		mFanContent = fanContent;
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public List<String> getModeList() {
		return mModeList;
	}

	public void setModeList(List<String> modeList) {
		this.mModeList = modeList;
	}

	/**
	 * Each wheel move edits the Schedule object in place; nothing is copied, so the cancel button
	 * leaves earlier changes on it.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Log.i("JUNE", "newValue=" + newValue);
		if (wheel == mModeWheel) {
			Log.i("JUNE", "mModeWheel newValue=" + newValue);
			getSchedule().setMode(toServerModeValue(newValue));
		} else if (wheel == mTempWheel) {
			Log.i("JUNE", "mTempWheel newValue=" + newValue);
			// Index plus the active minimum: Fahrenheit index 5 gives 67, and Celsius index 5
			// gives 22, or 25 in the Egypt or UAE range.
			if (mTempContent == sTemF) {
				getSchedule().setTemperature(newValue + mMinTemF);
			} else {
				getSchedule().setTemperature(newValue + mMinTemC);
			}
		} else if (wheel == mFanWheel) {
			Log.i("JUNE", "mFanWheel newValue=" + newValue);
			getSchedule().setWind(toServerWindValue(newValue));
		}
	}

	/**
	 * Looks up the label at the wheel position and maps auto 1, cool 2, dry 3, heat 4, fan 5; an
	 * out-of-range position is caught and yields cool.
	 */
	public int toServerModeValue(int position) {
		// cool is the fallback for unknown entries
		int mode = 2;
		try {
			String modeString = mModeContent[position];
			if (modeString.equals(getContext().getString(R.string.auto_))) {
				mode = 1;
			} else if (modeString.equals(getContext().getString(R.string.cool_))) {
				mode = 2;
			} else if (modeString.equals(getContext().getString(R.string.dry_))) {
				mode = 3;
			} else if (modeString.equals(getContext().getString(R.string.heat_))) {
				mode = 4;
			} else if (modeString.equals(getContext().getString(R.string.fan_))) {
				mode = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
	}

	/**
	 * Reverse of toServerModeValue: unknown mode values fall back to the cool label, and a label
	 * absent from mModeContent gives position 0; with modes [cool, heat], mode 4 gives 1 and mode
	 * 3 gives 0.
	 */
	public int toLocalModeValue(int mode) {
		int position = 0;
		int modeRes = R.string.cool_;
		if (mode == 1) {
			modeRes = R.string.auto_;
		} else if (mode == 2) {
			modeRes = R.string.cool_;
		} else if (mode == 3) {
			modeRes = R.string.dry_;
		} else if (mode == 4) {
			modeRes = R.string.heat_;
		} else if (mode == 5) {
			modeRes = R.string.fan_;
		}
		try {
			position = Arrays.asList(mModeContent).indexOf(getContext().getResources().getString(modeRes));
			if (position < 0) {
				position = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return position;
	}
	
	/**
	 * Uses the Fahrenheit minimum for any value above 50 and the Celsius minimum otherwise,
	 * whichever array is showing, then clamps into the array: with the default Celsius array, 72
	 * gives 10, 16 gives -1 and so 0, and 35 gives 18 and so 13.
	 */
	private int getTempContentIndex(int value) {
		int newIndex = 0;
		// values above 50 are treated as Fahrenheit
		if (value > 50) {
			newIndex = value - mMinTemF;
		} else {
			newIndex = value - mMinTemC;
		}

		if (newIndex >= mTempContent.length) {
			newIndex = mTempContent.length - 1;
		} else if (newIndex < 0) {
			newIndex = 0;
		}
		return newIndex;
	}

	/**
	 * Label for a stored temperature, clamped to the shown range by getTempContentIndex.
	 */
	public String getTempContentDisplay(int value) {
		int index = getTempContentIndex(value);
		return mTempContent[index];
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * schedule wind value [1(low),2(medium),3(high),0(auto)]
	 * server wind value [1(low),2(medium),3(high),4(auto)]
	 */
	public int toLocalWindValue(int wind) {
		int value = wind;
		// 4 (auto from the server) becomes wheel index 0; 1 to 3 pass through unchanged.
		if (value == 4) {
			value = 0;
		}

		return value;
	}

	/**
	 * schedule wind value [1(low),2(medium),3(high),0(auto)]
	 * server wind value [1(low),2(medium),3(high),4(auto)]
	 */
	public int toServerWindValue(int wind) {
		int value = wind;
		// Wheel index 0 (Auto) becomes 4; Low, Medium and High keep 1 to 3.
		if (value == 0) {
			value = 4;
		}

		return value;
	}

}
