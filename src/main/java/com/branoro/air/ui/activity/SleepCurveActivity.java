/*
 * Shows a nine-point sleep temperature curve for hours 0 to 8 as an AChartEngine smoothed line
 * chart. While edit mode is checked, the user can drag single points up or down one degree at a
 * time, and the edited curve is uploaded through BusinessApi. State is shared through static
 * Content fields: currCurve is the saved curve, set_currCurve the curve being edited and sent, and
 * curves the list searched for the type-4 curve. onCreate sets the temperature limits and calls
 * initview before lineView, because lineView reads the checkbox, the chart container and min/max.
 * Server replies return through UIHandler, which goes back to FunctionActivity on success.
 */
package com.branoro.air.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.UpdateSleepCurveResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 睡眠曲线
 */
public class SleepCurveActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler for upload results, created in onCreate and so bound to the main thread's looper.
	 * Message 0 shows msg.obj as a toast. Message 99 clears Constant.ISDEFALUT, stores
	 * set_currCurve through utils, opens FunctionActivity and closes this screen. In both cases
	 * the loading dialog is dismissed after the switch.
	 */
	private Handler UIHandler;
	private CheckBox ck_edit;
	private XYMultipleSeriesRenderer mRenderer;
	private XYMultipleSeriesDataset mDataset;
	private XYSeries series;
	private GraphicalView viewx;
	private TextView tv_f_temp;
	/**
	 * X positions of the nine points, labelled 0h to 8h in lineView. pointY holds their
	 * temperatures in the same order, with index i taken from getValue i. It is the working copy
	 * that drags change before the values are pushed into the series and the curve.
	 */
	int[] pointX = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	ArrayList<Integer> pointY = new ArrayList<Integer>();// 塞Y值集合
	private boolean isEdit;
	private ViewGroup vg;
	Utils utils = null;
	/**
	 * Touch tracking: oldpointX picks the column on ACTION_DOWN and oldpointY is the reference
	 * height. oldpointY moves to the current height after each one-degree step, so a long drag
	 * gives one more step for every further 35 px.
	 */
	private int newpointY;
	private int oldpointY;
	private int oldpointX;

	/**
	 * Column flags are set on ACTION_DOWN. The ranges do not overlap, so at most one flag is true,
	 * and that flag decides which point a drag edits. A press exactly on the boundaries 5w, 7w,
	 * ... 15w (w being chartview_piont_width), or at a negative x, sets none, and that drag
	 * changes nothing.
	 */
	private boolean chart_point_1;
	private boolean chart_point_2;
	private boolean chart_point_3;
	private boolean chart_point_4;
	private boolean chart_point_5;
	private boolean chart_point_6;
	private boolean chart_point_7;
	private boolean chart_point_8;
	private boolean chart_point_9;
	/**
	 * Lowest and highest Celsius values, used for the Y axis range and for drag clamping; onCreate
	 * overwrites these defaults before the first lineView call.
	 */
	int min = 16;
	int max = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_curve);

		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Sleep);
		initTopRight(true, 1, R.string.ok);

		utils = new Utils(SleepCurveActivity.this);
		UIHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch(msg.what) {
					case 0 :
						Toast.makeText(SleepCurveActivity.this.getApplicationContext(),
								(String)msg.obj, Toast.LENGTH_SHORT).show();
						break;

					case 99 :
						Constant.ISDEFALUT = false;
						utils.setLocalSleepCurve(Content.set_currCurve);
						Intent intent = new Intent(SleepCurveActivity.this, FunctionActivity.class);
						startActivity(intent);
						SleepCurveActivity.this.finish();
						break;
				}

				dismissLoadDialog();
			}
		};

		
		// Egypt/UAE users get a 20–28 range. Elsewhere the floor is 16 only when function data
		// exists and cool_adjust_down_temp is below 17; otherwise it is 17, and the ceiling is 30.
		// For example, cool_adjust_down_temp 16 gives 16–30, while 17 or a null currFuncs gives
		// 17–30.
		if (RegionHelper.ifUserIsEgyptOrUAERegion()){
			min = 20;
			max = 28;
		}else{
			min = (Content.currFuncs!=null&&Content.currFuncs.cool_adjust_down_temp<17?16:17);
			max = 30;
		}

		// initview must run first, because lineView reads ck_edit and adds its chart to vg.
		// Nothing is drawn when Content.currCurve is null. Curve status 2 draws that curve; any
		// other status draws the copy kept by utils.
		initview();
		if(null != Content.currCurve){
			if(Content.currCurve.getCurveStatus() == 2){
				lineView(Content.currCurve);
			}else{
				lineView(utils.getLocalSleepCurve());
			}
		}

	}

	private void initview() {
		vg = (ViewGroup) findViewById(R.id.sleep_chart);
		tv_f_temp = (TextView) findViewById(R.id.f_temp);
		tv_f_temp.setTextColor(getResources().getColor(R.color.grey_d4d4d4));
		// For a real device the unit label follows tempUnit (0 means ℃, anything else ℉); in
		// virtual mode it follows isVirtual_fa. An exception while reading the status, such as a
		// null currstatus, leaves the label text as the layout set it.
		if(Content.isVirtual == false) {
			try {
				if(Content.currstatus.tempUnit == 0) {
					tv_f_temp.setText("℃");
				} else {
					tv_f_temp.setText("℉");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

		} else {
			if(Content.isVirtual_fa == false) {
				tv_f_temp.setText("℃");
			} else {
				tv_f_temp.setText("℉");
			}

		}
		ck_edit = (CheckBox) findViewById(R.id.ck_edit);

		ck_edit.setOnClickListener(this);
		// The checkbox state comes from utils.getCustomStatus, while isEdit is read separately
		// from the "is_curve_edit" preference. The first tap sets the checkbox to the negated
		// isEdit, and both stores agree from then on.
		if(utils.getCustomStatus() == true) {
			ck_edit.setChecked(true);
		} else {
			ck_edit.setChecked(false);
		}

		isEdit = SpHelper.init(SleepCurveActivity.this).getBooleanValue("is_curve_edit", false);

	}

	/**
	 * Shown when leaving with unsaved edits. Yes copies the set_currCurve reference into currCurve
	 * before uploading, so currCurve holds the edit even if the upload then fails. No leaves
	 * without uploading and returns to FunctionActivity.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.change_dialog_content_1);
		builder.setPositiveButton(R.string.yes_but,
				(DialogInterface.OnClickListener) (dialog, which) -> {
					Content.currCurve = Content.set_currCurve;
					updateSleep();
					dialog.dismiss();
				});

		builder.setNegativeButton(R.string.no_but,
				(DialogInterface.OnClickListener) (dialog, which) -> {
					dialog.dismiss();
					startActivity(new Intent(SleepCurveActivity.this, FunctionActivity.class));
					finish();
				});

		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.layout_top_left :
				// The top-left button checks for edits before leaving, unlike onBackPressed, which
				// never asks.
				if(isChanged() == true){
					showDialog();
				}else{
					startActivity(new Intent(SleepCurveActivity.this, FunctionActivity.class));
					finish();
				}

				break;
			case R.id.layout_top_right_text :
			case R.id.right_part :
				updateSleep();
				break;
			// Toggling edit mode first persists the flag. When a curve list is loaded, it then
			// makes the first type-4 curve the edited one, keeping the previous set_currCurve if
			// no curve has type 4, and redraws it. removeAllViews is needed because every lineView
			// call adds a new chart view to vg. The redraw also switches the point style and
			// attaches the touch listener chosen by curve type.
			case R.id.ck_edit :
				isEdit = !isEdit;
				ck_edit.setChecked(isEdit);
				SpHelper.init(SleepCurveActivity.this).setBooleanValue("is_curve_edit", isEdit);

				if(Content.curves != null) {
					vg.removeAllViews();
					for(CurveSleep curve_i : Content.curves) {
						if(curve_i.getCurveType() == 4) {
							Content.set_currCurve = curve_i;
							break;
						}
					}

					lineView(Content.set_currCurve );
				}

				if(ck_edit.isChecked() == true) {

					utils.saveCustomStatus(true);
				} else {

					utils.saveCustomStatus(false);
				}

				break;
		}
	}

	/**
	 * Uploads Content.set_currCurve for the current device, replacing a value9 of 0 with 26 before
	 * sending. On code 0 the sleep status is saved as true and message 99 closes the screen. Any
	 * other code saves false and shows the mapped error text; codes 3106, 3205 and 4103 also send
	 * the user to sign-in and close this screen.
	 */
	public  void updateSleep() {
		showLoadDialog();
			L.d("tag", "sleep_i_set=" + Content.set_currCurve.getCurveType());
			
			if(Content.set_currCurve.getValue9() == 0){
			Content.set_currCurve.setValue9(26);
			}
			L.d("BusinessApi", "updateSleep111 ="+Content.set_currCurve.toString());
		BusinessApi.getInstance().updateSleepCurve(Content.currDevice.getApplianceId(), Content.set_currCurve, new UpdateSleepCurveResponse() {
			@Override
			public void receiveData(BaseMessage baseMessage) {
				dismissLoadDialog();
				if(baseMessage.getCode() == 0) {
					utils.saveSleepStatus(true);
					UIHandler.sendEmptyMessage(99);
				}else{
					utils.saveSleepStatus(false);
					UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
					if (baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205 || baseMessage.getCode() == 4103){
						LoginActivity.toSignInActivity(SleepCurveActivity.this);
						finish();
					}
				}

			}
		});
	}

	/**
	 * Reports whether set_currCurve differs from currCurve. It first applies the same 0→26 value9
	 * default that updateSleep sends, so the comparison sees the value that would be uploaded.
	 * Exactly one null counts as changed, two nulls or the same object count as unchanged, and
	 * otherwise isTheSameAs decides.
	 */
	private boolean isChanged(){
		if(Content.set_currCurve!=null&&Content.set_currCurve.getValue9()==0){
			Content.set_currCurve.setValue9(26);
		}

		if(Content.currCurve == null&&Content.set_currCurve != null||Content.currCurve != null&&Content.set_currCurve == null){
				return true;
		}

		// Two nulls also end here, so the isTheSameAs call below always receives two non-null
		// curves.
		if(Content.currCurve == Content.set_currCurve){
			return false;
		}else if(!Content.currCurve.isTheSameAs(Content.set_currCurve)){
			return true;
		}

		return false;
	}


	/**
	 * Rebuilds the whole chart from one curve. It copies the nine values into pointY, creates a
	 * fresh dataset and renderer, adds a new GraphicalView to vg and attaches a touch listener.
	 * Callers must clear vg first if a chart is already shown. Drags on type-4 curves write into
	 * Content.set_currCurve, and drags on other types write into Content.isVirtual_editCurve.
	 */
	@SuppressWarnings("deprecation")
	public void lineView(CurveSleep sleep_curve) {
		// Clearing first keeps exactly nine entries, since lineView runs again on every edit-mode
		// toggle.
		pointY.clear();
		pointY.add(sleep_curve.getValue0());
		pointY.add(sleep_curve.getValue1());
		pointY.add(sleep_curve.getValue2());
		pointY.add(sleep_curve.getValue3());
		pointY.add(sleep_curve.getValue4());
		pointY.add(sleep_curve.getValue5());
		pointY.add(sleep_curve.getValue6());
		pointY.add(sleep_curve.getValue7());
		pointY.add(sleep_curve.getValue8());

		mDataset = new XYMultipleSeriesDataset();
		series = new XYSeries("");

		for(int i = 0; i < pointX.length; i++) {
			series.add(pointX[i], pointY.get(i));
		}

		mDataset.addSeries(series);

		mRenderer = new XYMultipleSeriesRenderer();// 用于配置曲线的管理器
		// 里面常用的几个参数分别是设置坐标轴颜色，背景色，文字大小等，
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		mRenderer.setLabelsTextSize(18);
		mRenderer.setLegendTextSize(20);

		mRenderer.setPointSize(15);
		mRenderer.setXAxisMax(8);

		// The axis range uses the limits from onCreate, so the visible range matches the drag
		// clamping.
		mRenderer.setYAxisMin(min);
		mRenderer.setYAxisMax(max);

		mRenderer.setShowCustomTextGrid(true);
		// No automatic labels on either axis, so only the text labels added below appear.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		mRenderer.setGridColor(Color.LTGRAY);
		mRenderer.setDisplayValues(false);

		mRenderer.setShowLegend(false);
		mRenderer.setAxesColor(Color.LTGRAY);
		mRenderer.setFitLegend(true);
		mRenderer.setPanEnabled(false);
		mRenderer.setZoomEnabled(true, true);
		mRenderer.setZoomEnabled(false);
		mRenderer.setClickEnabled(false);

		// Every second hour gets a label; the odd positions get empty strings.
		mRenderer.addXTextLabel(0, " 0h");
		mRenderer.addXTextLabel(1, "");
		mRenderer.addXTextLabel(2, "2h");
		mRenderer.addXTextLabel(3, "");
		mRenderer.addXTextLabel(4, "4h");
		mRenderer.addXTextLabel(5, "");
		mRenderer.addXTextLabel(6, "6h");
		mRenderer.addXTextLabel(7, "");
		mRenderer.addXTextLabel(8, "8h 00");

		mRenderer.setMargins(new int[] { 15, 35, 0, 0 });
		mRenderer.setXLabelsColor(Color.LTGRAY);
		mRenderer.setYLabelsColor(0, Color.LTGRAY);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.WHITE);
		// This later call replaces the 18 set above, so axis labels are drawn at size 24.
		mRenderer.setLabelsTextSize(24);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		mRenderer.setYLabelsVerticalPadding(-5);
		
		// Y positions stay in Celsius in every branch. In Fahrenheit mode only the label text
		// changes, so position 26 is labelled "79" and the curve values stay in Celsius.
		if(Content.isVirtual == false) {
			if(Content.currstatus.tempUnit == 0) {// 摄

				 mRenderer.clearYTextLabels();
				if (RegionHelper.ifUserIsEgyptOrUAERegion()){
					
					mRenderer.addYTextLabel(20, "20 ");
					mRenderer.addYTextLabel(21, "21 ");
					mRenderer.addYTextLabel(22, "22 ");
					mRenderer.addYTextLabel(23, "23 ");
					mRenderer.addYTextLabel(24, "24 ");
					mRenderer.addYTextLabel(25, "25 ");
					mRenderer.addYTextLabel(26, "26 ");
					mRenderer.addYTextLabel(27, "27 ");
					mRenderer.addYTextLabel(28, "28 ");
				}else{
					// The 16 label appears only when the lower limit computed in onCreate is 16.
					// As in onCreate, missing function data leaves out the 16 label.
					if(Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17) {
						mRenderer.addYTextLabel(16, "16 ");
					}
	
					mRenderer.addYTextLabel(17, "17 ");
					mRenderer.addYTextLabel(18, "18 ");
					mRenderer.addYTextLabel(19, "19 ");
					mRenderer.addYTextLabel(20, "20 ");
					mRenderer.addYTextLabel(21, "21 ");
					mRenderer.addYTextLabel(22, "22 ");
					mRenderer.addYTextLabel(23, "23 ");
					mRenderer.addYTextLabel(24, "24 ");
					mRenderer.addYTextLabel(25, "25 ");
					mRenderer.addYTextLabel(26, "26 ");
					mRenderer.addYTextLabel(27, "27 ");
					mRenderer.addYTextLabel(28, "28 ");
					mRenderer.addYTextLabel(29, "29 ");
					mRenderer.addYTextLabel(30, "30 ");
				}

			} else {

				mRenderer.clearYTextLabels();
				if (RegionHelper.ifUserIsEgyptOrUAERegion()){
					mRenderer.addYTextLabel(20, "68 ");
					mRenderer.addYTextLabel(21, "70 ");
					mRenderer.addYTextLabel(22, "72 ");
					mRenderer.addYTextLabel(23, "73 ");
					mRenderer.addYTextLabel(24, "75 ");
					mRenderer.addYTextLabel(25, "77 ");
					mRenderer.addYTextLabel(26, "79 ");
					mRenderer.addYTextLabel(27, "81 ");
					mRenderer.addYTextLabel(28, "82 ");
				}else{
					if(Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17) {
						mRenderer.addYTextLabel(16, "60 ");
					}
					mRenderer.addYTextLabel(17, "62 ");
	
					mRenderer.addYTextLabel(18, "64 ");
					mRenderer.addYTextLabel(19, "66 ");
					mRenderer.addYTextLabel(20, "68 ");
					mRenderer.addYTextLabel(21, "70 ");
					mRenderer.addYTextLabel(22, "72 ");
					mRenderer.addYTextLabel(23, "73 ");
					mRenderer.addYTextLabel(24, "75 ");
	
					mRenderer.addYTextLabel(25, "77 ");
					mRenderer.addYTextLabel(26, "79 ");
					mRenderer.addYTextLabel(27, "81 ");
					mRenderer.addYTextLabel(28, "82 ");
					mRenderer.addYTextLabel(29, "84 ");
					mRenderer.addYTextLabel(30, "86 ");

				}
			}
		} else {
			if(Content.isVirtual_fa == false) {
				mRenderer.clearYTextLabels();
				if (RegionHelper.ifUserIsEgyptOrUAERegion()){
					
					mRenderer.addYTextLabel(20, "20 ");
					mRenderer.addYTextLabel(21, "21 ");
					mRenderer.addYTextLabel(22, "22 ");
					mRenderer.addYTextLabel(23, "23 ");
					mRenderer.addYTextLabel(24, "24 ");
					mRenderer.addYTextLabel(25, "25 ");
					mRenderer.addYTextLabel(26, "26 ");
					mRenderer.addYTextLabel(27, "27 ");
					mRenderer.addYTextLabel(28, "28 ");
				}else{
					// In virtual Celsius mode the 16 label is added without the
					// cool_adjust_down_temp check used for real devices, while min still comes
					// from that check in onCreate.
					mRenderer.addYTextLabel(16, "16 ");
					mRenderer.addYTextLabel(17, "17 ");
					mRenderer.addYTextLabel(18, "18 ");
					mRenderer.addYTextLabel(19, "19 ");
					mRenderer.addYTextLabel(20, "20 ");
					mRenderer.addYTextLabel(21, "21 ");
					mRenderer.addYTextLabel(22, "22 ");
					mRenderer.addYTextLabel(23, "23 ");
					mRenderer.addYTextLabel(24, "24 ");
					mRenderer.addYTextLabel(25, "25 ");
					mRenderer.addYTextLabel(26, "26 ");
					mRenderer.addYTextLabel(27, "27 ");
					mRenderer.addYTextLabel(28, "28 ");
					mRenderer.addYTextLabel(29, "29 ");
					mRenderer.addYTextLabel(30, "30 ");
				}
			} else {
				mRenderer.clearYTextLabels();
				if (RegionHelper.ifUserIsEgyptOrUAERegion()){
					mRenderer.addYTextLabel(20, "68 ");
					mRenderer.addYTextLabel(21, "70 ");
					mRenderer.addYTextLabel(22, "72 ");
					mRenderer.addYTextLabel(23, "73 ");
					mRenderer.addYTextLabel(24, "75 ");
					mRenderer.addYTextLabel(25, "77 ");
					mRenderer.addYTextLabel(26, "79 ");
					mRenderer.addYTextLabel(27, "81 ");
					mRenderer.addYTextLabel(28, "82 ");
				}else {
					mRenderer.addYTextLabel(16, "60 ");
					mRenderer.addYTextLabel(17, "62 ");
	
					mRenderer.addYTextLabel(18, "64 ");
					mRenderer.addYTextLabel(19, "66 ");
					mRenderer.addYTextLabel(20, "68 ");
					mRenderer.addYTextLabel(21, "70 ");
					mRenderer.addYTextLabel(22, "72 ");
					mRenderer.addYTextLabel(23, "73 ");
					mRenderer.addYTextLabel(24, "75 ");
	
					mRenderer.addYTextLabel(25, "77 ");
					mRenderer.addYTextLabel(26, "79 ");
					mRenderer.addYTextLabel(27, "81 ");
					mRenderer.addYTextLabel(28, "82 ");
					mRenderer.addYTextLabel(29, "84 ");
					mRenderer.addYTextLabel(30, "86 ");
				}
			}
		}
		mRenderer.setShowGridX(false);
		mRenderer.setShowGridY(true);
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.parseColor("#ff3399ff"));

		// 数据点设置属性
		if(ck_edit.isChecked() == true) {
			renderer.setPointStyle(PointStyle.CIRCLE);
		} else {
			renderer.setPointStyle(PointStyle.POINT);
		}

		renderer.setFillPoints(false);// 设置是否填充点。
		renderer.setDisplayChartValues(false);// 设置是否声明图表值。

		// 数据边下颜色
		renderer.setFillBelowLine(false);
		renderer.setFillBelowLineColor(Color.parseColor("#663399ff"));
		renderer.setLineWidth(5);

		mRenderer.addSeriesRenderer(renderer);
		// 0.5f is the smoothness passed to the cubic line chart.
		viewx = ChartFactory.getCubeLineChartView(SleepCurveActivity.this, mDataset, mRenderer, 0.5f);

		vg.addView(viewx);

		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		int screenWidth = displayMetrics.widthPixels;

		// chartview_piont_width w is the screen width less 30 dp, divided by 16. Nine points span
		// eight gaps, or sixteen half-gaps, so point k (0-based) is taken near x = 2k·w and its
		// column reaches w either side. Example: 1080 px wide at density 3 gives (1080 − 90) / 16
		// = 61, so point 0 takes x 0–61 and point 1 takes x 62–183.
		screenWidth = screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, this.getResources().getDisplayMetrics());
		final int chartview_piont_width = screenWidth / 16;

		L.d("tag", "chartview_piont_width=" + chartview_piont_width);

		// Only type-4 curves get a listener that edits set_currCurve; every other type gets a
		// listener with the same logic that edits Content.isVirtual_editCurve.
		if(sleep_curve.getCurveType() == 4) {
			viewx.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						L.d("tag", "event=" + event.getPointerCount());
						// A second finger turns zoom off on both axes and returns early, so
						// multi-touch never edits a point. A single finger re-enables zoom on the
						// Y axis only.
						if(event.getPointerCount() == 2) {
							mRenderer.setZoomEnabled(false, false);
							return false;
						} else if(event.getPointerCount() == 1) {
							mRenderer.setZoomEnabled(false, true);
						}

						// Editing happens only while the checkbox is checked, read again on each
						// event.
						if(ck_edit.isChecked() == true) {
							if(event.getAction() == MotionEvent.ACTION_DOWN) {

								oldpointX = (int) event.getX();
								oldpointY = (int) event.getY();
								L.d("tag", "oldpointX=" + oldpointX);

								chart_point_1 = oldpointX >= 0 && oldpointX <= chartview_piont_width;
								chart_point_2 = oldpointX > chartview_piont_width
										&& oldpointX <= chartview_piont_width * 3;
								chart_point_3 = oldpointX > chartview_piont_width * 3
										&& oldpointX < chartview_piont_width * 5;
								chart_point_4 = oldpointX > chartview_piont_width * 5
										&& oldpointX < chartview_piont_width * 7;
								chart_point_5 = oldpointX > chartview_piont_width * 7
										&& oldpointX < chartview_piont_width * 9;
								chart_point_6 = oldpointX > chartview_piont_width * 9
										&& oldpointX < chartview_piont_width * 11;
								chart_point_7 = oldpointX > chartview_piont_width * 11
										&& oldpointX < chartview_piont_width * 13;
								chart_point_8 = oldpointX > chartview_piont_width * 13
										&& oldpointX < chartview_piont_width * 15;
								chart_point_9 = oldpointX > chartview_piont_width * 15;

							} else if(event.getAction() == MotionEvent.ACTION_MOVE) {

								// Screen y grows downward, so a drag of more than 35 px down
								// lowers the temperature and one of more than 35 px up raises it.
								// Each step changes the value by one degree and never goes past
								// min or max. Example: press at y 400 on a point at 24 and move to
								// 440; 40 > 35, so the value becomes 23 and the reference moves to
								// 440. At 470 nothing changes (30), and at 480 the value becomes
								// 22.
								newpointY = (int) event.getY();

								if(newpointY - oldpointY > 35) {// 向下拖动，降低该点温度

									oldpointY = newpointY;

									if(chart_point_1) {
										int value = pointY.get(0);
										if(value > min) {
											value -= 1;
										}

										pointY.set(0, value);

									} else if(chart_point_2) {
										int value = pointY.get(1);
										if(value > min) {
											value -= 1;
										}

										pointY.set(1, value);
									} else if(chart_point_3) {
										int value = pointY.get(2);
										if(value > min) {
											value -= 1;
										}

										pointY.set(2, value);
									} else if(chart_point_4) {
										int value = pointY.get(3);
										if(value > min) {
											value -= 1;
										}

										pointY.set(3, value);
									} else if(chart_point_5) {
										int value = pointY.get(4);
										if(value > min) {
											value -= 1;
										}

										pointY.set(4, value);
									} else if(chart_point_6) {
										int value = pointY.get(5);
										if(value > min) {
											value -= 1;
										}

										pointY.set(5, value);
									} else if(chart_point_7) {
										int value = pointY.get(6);
										if(value > min) {
											value -= 1;
										}

										pointY.set(6, value);
									} else if(chart_point_8) {
										int value = pointY.get(7);
										if(value > min) {
											value -= 1;
										}

										pointY.set(7, value);
									} else if(chart_point_9) {
										int value = pointY.get(8);
										if(value > min) {
											value -= 1;
										}

										pointY.set(8, value);
									}

									// The series is refilled from pointY and the nine values are
									// copied into the edited curve, so the curve that updateSleep
									// sends matches what is drawn.
									series.clear();

									for(int i = 0; i < pointX.length; i++) {
										series.add(pointX[i], pointY.get(i));
									}

									Content.set_currCurve.setValues(new float[] {
											pointY.get(0), pointY.get(1), pointY.get(2), pointY.get(3),
											pointY.get(4), pointY.get(5), pointY.get(6), pointY.get(7),
											pointY.get(8) });
								} else if(newpointY - oldpointY < -35) {// 向上拖动，升高该点温度

									oldpointY = newpointY;

									if(chart_point_1) {
										int value = pointY.get(0);
										if(value < max) {
											value += 1;
										}
										pointY.set(0, value);

									} else if(chart_point_2) {
										int value = pointY.get(1);
										if(value < max) {
											value += 1;
										}

										pointY.set(1, value);
									} else if(chart_point_3) {
										int value = pointY.get(2);
										if(value < max) {
											value += 1;
										}

										pointY.set(2, value);
									} else if(chart_point_4) {
										int value = pointY.get(3);
										if(value < max) {
											value += 1;
										}

										pointY.set(3, value);
									} else if(chart_point_5) {
										int value = pointY.get(4);
										if(value < max) {
											value += 1;
										}

										pointY.set(4, value);
									} else if(chart_point_6) {
										int value = pointY.get(5);
										if(value < max) {
											value += 1;
										}

										pointY.set(5, value);
									} else if(chart_point_7) {
										int value = pointY.get(6);
										if(value < max) {
											value += 1;
										}

										pointY.set(6, value);
									} else if(chart_point_8) {
										int value = pointY.get(7);
										if(value < max) {
											value += 1;
										}

										pointY.set(7, value);
									} else if(chart_point_9) {
										int value = pointY.get(8);
										if(value < max) {
											value += 1;
										}

										pointY.set(8, value);
									}

									series.clear();

									for(int i = 0; i < pointX.length; i++) {
										series.add(pointX[i], pointY.get(i));
									}

									Content.set_currCurve.setValues(new float[] {
											pointY.get(0), pointY.get(1), pointY.get(2), pointY.get(3),
											pointY.get(4), pointY.get(5), pointY.get(6), pointY.get(7),
											pointY.get(8) });
								}
							}
						}

					} catch(Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

		} else {
			viewx.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						L.d("li_y", "event=" + event.getPointerCount());
						if(event.getPointerCount() == 2) {
							mRenderer.setZoomEnabled(false, false);
							return false;
						} else if(event.getPointerCount() == 1) {
							mRenderer.setZoomEnabled(false, true);
						}

						if(ck_edit.isChecked() == true) {
							if(event.getAction() == MotionEvent.ACTION_DOWN) {

								oldpointX = (int) event.getX();
								oldpointY = (int) event.getY();

								chart_point_1 = oldpointX >= 0 && oldpointX <= chartview_piont_width;
								chart_point_2 = oldpointX > chartview_piont_width
										&& oldpointX <= chartview_piont_width * 3;
								chart_point_3 = oldpointX > chartview_piont_width * 3
										&& oldpointX < chartview_piont_width * 5;
								chart_point_4 = oldpointX > chartview_piont_width * 5
										&& oldpointX < chartview_piont_width * 7;
								chart_point_5 = oldpointX > chartview_piont_width * 7
										&& oldpointX < chartview_piont_width * 9;
								chart_point_6 = oldpointX > chartview_piont_width * 9
										&& oldpointX < chartview_piont_width * 11;
								chart_point_7 = oldpointX > chartview_piont_width * 11
										&& oldpointX < chartview_piont_width * 13;
								chart_point_8 = oldpointX > chartview_piont_width * 13
										&& oldpointX < chartview_piont_width * 15;
								chart_point_9 = oldpointX > chartview_piont_width * 15;

							} else if(event.getAction() == MotionEvent.ACTION_MOVE) {

								newpointY = (int) event.getY();

								if(newpointY - oldpointY > 35) {// 向下拖动，降低该点温度

									oldpointY = newpointY;

									if(chart_point_1) {
										int value = pointY.get(0);
										if(value > min) {
											value -= 1;
										}

										pointY.set(0, value);

									} else if(chart_point_2) {
										int value = pointY.get(1);
										if(value > min) {
											value -= 1;
										}

										pointY.set(1, value);
									} else if(chart_point_3) {
										int value = pointY.get(2);
										if(value > min) {
											value -= 1;
										}

										pointY.set(2, value);
									} else if(chart_point_4) {
										int value = pointY.get(3);
										if(value > min) {
											value -= 1;
										}

										pointY.set(3, value);
									} else if(chart_point_5) {
										int value = pointY.get(4);
										if(value > min) {
											value -= 1;
										}

										pointY.set(4, value);
									} else if(chart_point_6) {
										int value = pointY.get(5);
										if(value > min) {
											value -= 1;
										}

										pointY.set(5, value);
									} else if(chart_point_7) {
										int value = pointY.get(6);
										if(value > min) {
											value -= 1;
										}

										pointY.set(6, value);
									} else if(chart_point_8) {
										int value = pointY.get(7);
										if(value > min) {
											value -= 1;
										}

										pointY.set(7, value);
									} else if(chart_point_9) {
										int value = pointY.get(8);
										if(value > min) {
											value -= 1;
										}

										pointY.set(8, value);
									}

									series.clear();

									for(int i = 0; i < pointX.length; i++) {
										series.add(pointX[i], pointY.get(i));
									}

									// This listener stores the dragged values in
									// Content.isVirtual_editCurve rather than in set_currCurve.
									Content.isVirtual_editCurve.setValues(new float[] {
											pointY.get(0), pointY.get(1), pointY.get(2), pointY.get(3),
											pointY.get(4), pointY.get(5), pointY.get(6), pointY.get(7),
											pointY.get(8) });
								} else if(newpointY - oldpointY < -35) {// 向上拖动，升高该点温度

									oldpointY = newpointY;

									if(chart_point_1) {
										int value = pointY.get(0);
										if(value < max) {
											value += 1;
										}
										pointY.set(0, value);

									} else if(chart_point_2) {
										int value = pointY.get(1);
										if(value < max) {
											value += 1;
										}

										pointY.set(1, value);
									} else if(chart_point_3) {
										int value = pointY.get(2);
										if(value < max) {
											value += 1;
										}

										pointY.set(2, value);
									} else if(chart_point_4) {
										int value = pointY.get(3);
										if(value < max) {
											value += 1;
										}

										pointY.set(3, value);
									} else if(chart_point_5) {
										int value = pointY.get(4);
										if(value < max) {
											value += 1;
										}

										pointY.set(4, value);
									} else if(chart_point_6) {
										int value = pointY.get(5);
										if(value < max) {
											value += 1;
										}

										pointY.set(5, value);
									} else if(chart_point_7) {
										int value = pointY.get(6);
										if(value < max) {
											value += 1;
										}

										pointY.set(6, value);
									} else if(chart_point_8) {
										int value = pointY.get(7);
										if(value < max) {
											value += 1;
										}

										pointY.set(7, value);
									} else if(chart_point_9) {
										int value = pointY.get(8);
										if(value < max) {
											value += 1;
										}

										pointY.set(8, value);
									}

									series.clear();

									for(int i = 0; i < pointX.length; i++) {
										series.add(pointX[i], pointY.get(i));
									}

									Content.isVirtual_editCurve.setValues(new float[] {
											pointY.get(0), pointY.get(1), pointY.get(2), pointY.get(3),
											pointY.get(4), pointY.get(5), pointY.get(6), pointY.get(7),
											pointY.get(8) });
								}
							}
						}

					} catch(Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}

	/**
	 * System back always returns to FunctionActivity without the unsaved-changes dialog, so edits
	 * not yet uploaded remain only in Content.set_currCurve.
	 */
	@Override
	public void onBackPressed() {

		startActivity(new Intent(SleepCurveActivity.this, FunctionActivity.class));
		finish();
	}

	/**
	 * Turns a Celsius string into the Fahrenheit text used by the Y labels. Everything from the
	 * first '.' on is cut, then 17 to 30 map through the table (e.g. "23.6" → "23" → "73"). Any
	 * other value, including 16, comes back truncated but unconverted.
	 */
	private String centigrade2Fahrenheit(String cent) {
		// 截去小数部分

		// 17摄 62华 18摄64华 19摄 66华 20摄 68华21摄 70华22摄 72华
		// 23摄 73华 24摄 75华25摄 77华 26摄 79 华 27摄 81华
		// 28摄 82华 29摄 84华30摄 86华

		if(cent.indexOf(".") != -1) {
			cent = cent.substring(0, cent.indexOf("."));
		}

		if(cent.equals("17") == true) {
			cent = "62";
		} else if(cent.equals("18") == true) {
			cent = "64";
		} else if(cent.equals("19") == true) {
			cent = "66";
		} else if(cent.equals("20") == true) {
			cent = "68";
		} else if(cent.equals("21") == true) {
			cent = "70";
		} else if(cent.equals("22") == true) {
			cent = "72";
		} else if(cent.equals("23") == true) {
			cent = "73";
		} else if(cent.equals("24") == true) {
			cent = "75";
		} else if(cent.equals("25") == true) {
			cent = "77";
		} else if(cent.equals("26") == true) {
			cent = "79";
		} else if(cent.equals("27") == true) {
			cent = "81";
		} else if(cent.equals("28") == true) {
			cent = "82";
		} else if(cent.equals("29") == true) {
			cent = "84";
		} else if(cent.equals("30") == true) {
			cent = "86";
		}

		return cent;
	}

}
