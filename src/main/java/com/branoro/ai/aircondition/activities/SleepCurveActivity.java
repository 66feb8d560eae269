/*
 * Shows a nine-point sleep temperature curve as a line chart, lets the user pick one of four
 * curves or drag the points of the editable one, and sends the chosen curve to the current
 * appliance. onCreate builds UIHandler, then initview wires the four curve rows and marks the
 * active curve, and lineView draws the chart into the sleep_chart container. onClick copies the
 * matching entry of Content.curves into Content.set_currCurve and redraws. The confirm button
 * calls updateSleep, whose network reply reaches UIHandler as a toast or, on success, makes
 * set_currCurve the current curve and returns to FunctionActivity. All curve and device state is
 * shared through static fields of Content.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

public class SleepCurveActivity extends BaseActivity implements OnClickListener {
	/**
	 * Check-mark icons for the four curve rows; onClick leaves exactly one of them visible.
	 */
	private ImageView iv_edit, iv_youny, iv_older, iv_children;
	/**
	 * oldpointY is the reference Y of the last applied drag step; it is moved forward after every
	 * one-degree step, so each further 35 px of travel gives one more step.
	 */
	private int oldpointY, oldpointX, newpointY;
	/**
	 * is_ok gates the confirm button; chart_point_1..9 record, on ACTION_DOWN, which of the nine
	 * chart columns the finger landed in, and at most one of them is true.
	 */
	private boolean is_ok, chart_point_1, chart_point_2, chart_point_3,
			chart_point_4, chart_point_5, chart_point_6, chart_point_7,
			chart_point_8, chart_point_9;
	private ViewGroup vg;
	private TextView tv_f_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_curve);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Sleep);
		initTopRight(true, 1, R.string.ok);
		
        // Every message first hides the loader shown by updateSleep; what 0 carries error text in
        // obj, what 99 means the server accepted the curve.
        UIHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				hideLoad();
				switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				case 99:
					// Making the sent curve the current one lets initview mark it as active the
					// next time this screen opens.
					Content.currCurve = Content.set_currCurve;
					Intent intent = new Intent(SleepCurveActivity.this,FunctionActivity.class);
					startActivity(intent);
					finish();
				default:
					break;
				}
			}
        };
		// initview must run before lineView, because lineView adds the chart to vg, which initview
		// looks up.
		initview();

		// Only an active curve (status 2) is drawn on entry; otherwise the chart area stays empty
		// until a curve row is tapped.
		if (Content.currCurve != null && Content.currCurve.getCurveStatus() == 2) {
			lineView(Content.currCurve);
		}

	}

	/**
	 * X positions of the nine points; lineView labels every second one as 0, 2h, 4h, 6h and 8h, so
	 * one step is one hour.
	 */
	int[] pointX = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Temperatures of the displayed curve in chart units (degrees Celsius); lineView refills it
	 * and the drag handler edits it in place.
	 */
	ArrayList<Integer> pointY = new ArrayList<Integer>();

	/**
	 * Clamp range for drag edits; lineView lowers min to 16 when hot_adjust_down_temp is 16 or
	 * less, and nothing in this class raises it back.
	 */
	int min = 17;// 17℃；
	int max = 30;// 30℃；

	private XYSeries series;
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private GraphicalView viewx;

	private void initview() {
		vg = (ViewGroup) findViewById(R.id.sleep_chart);

		RelativeLayout layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
		RelativeLayout layout_children = (RelativeLayout) findViewById(R.id.layout_children);
		RelativeLayout layout_older = (RelativeLayout) findViewById(R.id.layout_older);
		RelativeLayout layout_young = (RelativeLayout) findViewById(R.id.layout_young);

		layout_edit.setOnClickListener(this);
		layout_children.setOnClickListener(this);
		layout_older.setOnClickListener(this);
		layout_young.setOnClickListener(this);

		tv_f_temp = (TextView) findViewById(R.id.f_temp);
		// tempUnit 0 selects the Celsius unit label; any other value selects Fahrenheit.
		if (Content.currstatus.tempUnit == 0) {
			tv_f_temp.setText("℃");
		} else {
			tv_f_temp.setText("℉");
		}

		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_youny = (ImageView) findViewById(R.id.iv_youny);
		iv_older = (ImageView) findViewById(R.id.iv_older);
		iv_children = (ImageView) findViewById(R.id.iv_children);

		// With an active curve, types 1 to 4 map to the young, edit, children and old icons; for
		// any other type no icon is changed.
		if (Content.currCurve.getCurveStatus() == 2) {
			if (Content.currCurve.getCurveType() == 1) {
				//young
				iv_youny.setVisibility(View.VISIBLE);

			} else if (Content.currCurve.getCurveType() == 4) {
				//edit
				iv_edit.setVisibility(View.VISIBLE);
				
			} else if (Content.currCurve.getCurveType() == 2) {
				//children
				iv_children.setVisibility(View.VISIBLE);
			} else if (Content.currCurve.getCurveType() == 3) {
				//old
				iv_older.setVisibility(View.VISIBLE);
			}

		}

		// Without an active curve, confirm only shows the choose-a-curve toast until a row is
		// tapped.
		if (Content.currCurve.getCurveStatus() == 2) {
			is_ok = true;
		} else {
			is_ok = false;
		}

	}

	@Override
	public void onClick(View view) {

		// Each curve row picks the first curve in Content.curves with its type; if none matches,
		// set_currCurve keeps its previous value and that curve is redrawn. vg is emptied first
		// because lineView adds a new chart view on every call, and without it charts would stack.
		switch (view.getId()) {
		case R.id.layout_children:// Children
			is_ok = true;
			for (int i = 0; i < Content.curves.length; i++) {
				if (Content.curves[i].getCurveType() == 2) {
					Content.set_currCurve = Content.curves[i];
					break;
				}
			}
			iv_children.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.GONE);
			iv_youny.setVisibility(View.GONE);
			iv_older.setVisibility(View.GONE);
			vg.removeAllViews();
			lineView(Content.set_currCurve);
			break;
		case R.id.layout_edit:// Edite
			is_ok = true;
			for (int i = 0; i < Content.curves.length; i++) {
				if (Content.curves[i].getCurveType() == 4) {
					Content.set_currCurve = Content.curves[i];
					break;
				}

			}
			iv_children.setVisibility(View.GONE);
			iv_edit.setVisibility(View.VISIBLE);
			iv_youny.setVisibility(View.GONE);
			iv_older.setVisibility(View.GONE);
			vg.removeAllViews();
			lineView(Content.set_currCurve);
			break;
		case R.id.layout_older:// Old
			is_ok = true;
			for (int i = 0; i < Content.curves.length; i++) {
				if (Content.curves[i].getCurveType() == 3) {
					Content.set_currCurve = Content.curves[i];
					break;
				}

			}
			iv_children.setVisibility(View.GONE);
			iv_edit.setVisibility(View.GONE);
			iv_youny.setVisibility(View.GONE);
			iv_older.setVisibility(View.VISIBLE);
			vg.removeAllViews();
			lineView(Content.set_currCurve);
			break;
		case R.id.layout_young:// Young
			is_ok = true;
			for (int i = 0; i < Content.curves.length; i++) {
				if (Content.curves[i].getCurveType() == 1) {
					Content.set_currCurve = Content.curves[i];
					break;
				}

			}

			iv_children.setVisibility(View.GONE);
			iv_edit.setVisibility(View.GONE);
			iv_youny.setVisibility(View.VISIBLE);
			iv_older.setVisibility(View.GONE);

			vg.removeAllViews();
			lineView(Content.set_currCurve);
			break;
		// The top-left button leaves for FunctionActivity without sending anything.
		case R.id.layout_top_left:
			Intent intent_set = new Intent(this, FunctionActivity.class);
			startActivity(intent_set);
			finish();
			break;
		// Confirm sends set_currCurve only after a curve has been chosen or one was already
		// active.
		case R.id.right_part:
			if (!is_ok) {
				Toast.makeText(SleepCurveActivity.this,
						R.string.pleasechooseSleepCurve, Toast.LENGTH_LONG)
						.show();
			} else {
				updateSleep();
			}
			break;
		default:
			break;
		}
	}
	
	private Handler UIHandler;
	
	/**
	 * Shows the loader and sends set_currCurve for the current appliance; the reply is parsed as
	 * JSON and, when it has an errCode, handed to UIHandler, so UI work happens on the thread that
	 * created the handler. If the reply has no errCode key, no message is posted and the loader is
	 * not hidden from here.
	 */
	public void updateSleep() {
		showLoad();
		Log.d("tag", "sleep_i_set=" + Content.set_currCurve.getCurveType());
		BusinessApi.getInstance().updateSleepCurve(
				Content.currDevice.getApplianceId(), Content.set_currCurve,
				new ResponseHandler() {
					@Override
					public void DataReceive(String result) {
						JSONObject o = (JSONObject) JSONObject.parse(result);
						if (o.containsKey("errCode")) {
							int errCode = (Integer) o.get("errCode");
							String errMsg = (String) o.get("errMsg");
							if (errCode == 0) {
								UIHandler.sendEmptyMessage(99);
							} else {
								// Sends the readable error text as what 0, which UIHandler shows
								// as a long toast.
								UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
								// For these three codes the user is also sent to LoginActivity and
								// this screen is closed.
								if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
									Intent intent = new Intent(SleepCurveActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
					};
				});

	}

	/**
	 * Copies the curve's nine values into pointY, builds a one-series dataset and its renderer,
	 * adds the chart view to vg, and installs a touch listener that can edit points only when the
	 * curve type is 4.
	 */
	public void lineView(CurveSleep curve) {

		if (Content.acCmdB5.hot_adjust_down_temp <= 16) {
			min = 16;
		}

		pointY.clear();
		pointY.add(curve.getValue0());
		pointY.add(curve.getValue1());
		pointY.add(curve.getValue2());
		pointY.add(curve.getValue3());
		pointY.add(curve.getValue4());
		pointY.add(curve.getValue5());
		pointY.add(curve.getValue6());
		pointY.add(curve.getValue7());
		pointY.add(curve.getValue8());

		mDataset = new XYMultipleSeriesDataset();
		series = new XYSeries("");
		for (int i = 0; i < pointX.length; i++) {
			// Pairs x i with pointY i; pointY must hold nine values here, one per entry of pointX.
			series.add(pointX[i], pointY.get(i));
		}
		mDataset.addSeries(series);
		mRenderer = new XYMultipleSeriesRenderer();// 设置整个坐标系格式类
		mRenderer.setOrientation(Orientation.HORIZONTAL);
		mRenderer.setLabelsTextSize(18f);// 设置标签文字大小
		mRenderer.setLegendTextSize(20f);// 设置底部文字大小
		mRenderer.setPointSize(15f);// 设置点大小
		mRenderer.setXAxisMax(8);
		
		// The Y axis runs half a degree past the lowest and highest settable values, so points at
		// 16 or 17 and at 30 are not drawn on the chart edge.
		if(Content.acCmdB5.hot_adjust_down_temp<=16){
			mRenderer.setYAxisMin(15.5);	
		}else {
			mRenderer.setYAxisMin(16.5);	
		}		
		mRenderer.setYAxisMax(30.5);
		mRenderer.setShowCustomTextGrid(true);// 显示网格自定义文字
		// Zero numeric labels on both axes, so only the custom text labels added below are shown.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);

		mRenderer.setGridColor(Color.rgb(192, 208, 229));// 设置网络线横线的颜色
		mRenderer.setDisplayValues(false);// 设置是否显示点上的值
		mRenderer.setShowLegend(false);//设置显示底部的标签
		mRenderer.setAxesColor(Color.GRAY);//设置坐标轴颜色
		mRenderer.setFitLegend(true);//图例自适应大小
		mRenderer.setPanEnabled(false);// 禁止移动
		mRenderer.setZoomEnabled(true, true);// 允许缩放
		mRenderer.setZoomEnabled(false);// 禁止可运行缩放
		mRenderer.setClickEnabled(false);// 禁止点击单个点
		
		/**
		 * 设置X轴的显示值
		 */
		mRenderer.addXTextLabel(0, " 0");
		mRenderer.addXTextLabel(1, "");
		mRenderer.addXTextLabel(2, "2h");
		mRenderer.addXTextLabel(3, "");
		mRenderer.addXTextLabel(4, "4h");
		mRenderer.addXTextLabel(5, "");
		mRenderer.addXTextLabel(6, "6h");
		mRenderer.addXTextLabel(7, "");
		mRenderer.addXTextLabel(8, "8h 00");

		mRenderer.setMargins(new int[] { 10, 35, 0, 0 });
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		// 设置显示样式
		mRenderer.setApplyBackgroundColor(true);// 显示背景色
		mRenderer.setMarginsColor(Color.WHITE); // 设置背景色

		mRenderer.setLabelsTextSize(20f);
		mRenderer.setYAxisAlign(Align.LEFT, 0);// 设置Y轴的位置
		mRenderer.setYLabelsAlign(Align.RIGHT, 0);

		 mRenderer.setYLabelsPadding(-5.0f);// 文字与坐标轴的距离
		
		// Y labels always sit at Celsius positions 16 to 30; in Fahrenheit mode only their text
		// changes, using the same rounded values as centigrade2Fahrenheit, so y=20 reads "68"
		// while the data stays in Celsius.
		if (Content.currstatus.tempUnit == 0) {
			mRenderer.clearYTextLabels();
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
		} else {
			mRenderer.clearYTextLabels();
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

		mRenderer.setShowGridX(false);// 不显示x轴网格线
		mRenderer.setShowGridY(true);// 显示Y轴网格线

		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.rgb(121, 196, 255));// 设置线条的颜色
		r.setPointStyle(PointStyle.CIRCLE);// 设置点的样式
		r.setFillPoints(true);// 设置点是否实心
		r.setDisplayChartValues(false);//设置是否显示点的值
		r.setLineWidth((float) 5.0);//设置线条宽度

		mRenderer.addSeriesRenderer(r);
		viewx = ChartFactory.getLineChartView(this, mDataset, mRenderer);
		viewx.setBackgroundColor(Color.rgb(203, 223, 251));// 设置背景色
		vg.setBackgroundColor(Color.WHITE);
		vg.addView(viewx);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		// 30 dp in pixels, e.g. 90 px at a display density of 3.0.
		int density = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

		// 屏幕宽度分成16份，每个点占两份
		final int chartview_piont_width = (outMetrics.widthPixels - density) / 16;

		// The width minus 30 dp is split into 16 slots, two per point; at 1080 px and density 3.0
		// this gives (1080-90)/16 = 61 px, integer-truncated.
		Log.d("tag", "chartview_piont_width=" + chartview_piont_width);

		if (curve.getCurveType() == 4) {// edit points

			viewx.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A two-finger touch turns off zooming and is passed on without any point
					// being edited.
					if (event.getPointerCount() == 2) {// 双指屏蔽
						mRenderer.setZoomEnabled(false, false);
						return false;
					}
					if (event.getPointerCount() == 1) {
						mRenderer.setZoomEnabled(false, true);
					}

					// On touch-down, the X position picks a column: point 1 covers 0 to w, point 2
					// covers above w up to 3w, point 3 lies strictly between 3w and 5w, and so on,
					// with point 9 above 15w. A touch exactly on 5w, 7w and so on up to 15w
					// selects no point, so that drag changes nothing.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						oldpointX = (int) event.getX();
						oldpointY = (int) event.getY();
						Log.d("tag", "oldpointX=" + oldpointX);
						chart_point_1 = (oldpointX >= 0 && oldpointX <= chartview_piont_width);
						chart_point_2 = (oldpointX > chartview_piont_width && oldpointX <= chartview_piont_width * 3);
						chart_point_3 = (oldpointX > chartview_piont_width * 3 && oldpointX < chartview_piont_width * 5);
						chart_point_4 = (oldpointX > chartview_piont_width * 5 && oldpointX < chartview_piont_width * 7);
						chart_point_5 = (oldpointX > chartview_piont_width * 7 && oldpointX < chartview_piont_width * 9);
						chart_point_6 = (oldpointX > chartview_piont_width * 9 && oldpointX < chartview_piont_width * 11);
						chart_point_7 = (oldpointX > chartview_piont_width * 11 && oldpointX < chartview_piont_width * 13);
						chart_point_8 = (oldpointX > chartview_piont_width * 13 && oldpointX < chartview_piont_width * 15);
						chart_point_9 = (oldpointX > chartview_piont_width * 15);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						newpointY = (int) event.getY();
						// Screen Y grows downward, so dragging down more than 35 px lowers the
						// chosen point by one degree (not below min) and dragging up raises it
						// (not above max). Example: down at y=400, move to 440 gives 24 to 23 with
						// the reference now at 440, and y=460 changes nothing.
						if ((newpointY - oldpointY) > 35) {
							oldpointY = newpointY;

							if (chart_point_1) {
								int temp0 = pointY.get(0);
								if (temp0 > min) {
									temp0--;
								}

								pointY.set(0, temp0);

							} else if (chart_point_2) {
								int temp1 = pointY.get(1);
								if (temp1 > min) {
									temp1--;
								}
								pointY.set(1, temp1);

							} else if (chart_point_3) {
								int temp2 = pointY.get(2);
								if (temp2 > min) {
									temp2--;
								}
								pointY.set(2, temp2);

							} else if (chart_point_4) {
								int temp3 = pointY.get(3);
								if (temp3 > min) {
									temp3--;
								}
								pointY.set(3, temp3);

							} else if (chart_point_5) {
								int temp4 = pointY.get(4);
								if (temp4 > min) {
									temp4--;
								}
								pointY.set(4, temp4);

							} else if (chart_point_6) {
								int temp5 = pointY.get(5);
								if (temp5 > min) {
									temp5--;
								}
								pointY.set(5, temp5);

							} else if (chart_point_7) {
								int temp6 = pointY.get(6);
								if (temp6 > min) {
									temp6--;
								}
								pointY.set(6, temp6);

							} else if (chart_point_8) {
								int temp7 = pointY.get(7);
								if (temp7 > min) {
									temp7--;
								}
								pointY.set(7, temp7);

							} else if (chart_point_9) {
								int temp8 = pointY.get(8);
								if (temp8 > min) {
									temp8--;
								}
								pointY.set(8, temp8);
							}

							// The series is rebuilt from pointY so the chart shows the edited
							// value.
							series.clear();
							for (int i = 0; i < pointX.length; i++) {
								series.add(pointX[i], pointY.get(i));

							}

							// Each edit is also written into Content.set_currCurve as floats,
							// which is the object updateSleep sends.
							Content.set_currCurve.setValues(new float[] {
									pointY.get(0), pointY.get(1),
									pointY.get(2), pointY.get(3),
									pointY.get(4), pointY.get(5),
									pointY.get(6), pointY.get(7),
									pointY.get(8) });

						} else if ((newpointY - oldpointY) < -35) {
							oldpointY = newpointY;

							if (chart_point_1) {
								int temp0 = pointY.get(0);
								if (temp0 < max) {
									temp0++;
								}

								pointY.set(0, temp0);

							} else if (chart_point_2) {
								int temp1 = pointY.get(1);
								if (temp1 < max) {
									temp1++;
								}
								pointY.set(1, temp1);

							} else if (chart_point_3) {
								int temp2 = pointY.get(2);
								if (temp2 < max) {
									temp2++;
								}
								pointY.set(2, temp2);

							} else if (chart_point_4) {
								int temp3 = pointY.get(3);
								if (temp3 < max) {
									temp3++;
								}
								pointY.set(3, temp3);

							} else if (chart_point_5) {
								int temp4 = pointY.get(4);
								if (temp4 < max) {
									temp4++;
								}
								pointY.set(4, temp4);

							} else if (chart_point_6) {
								int temp5 = pointY.get(5);
								if (temp5 < max) {
									temp5++;
								}
								pointY.set(5, temp5);

							} else if (chart_point_7) {
								int temp6 = pointY.get(6);
								if (temp6 < max) {
									temp6++;
								}
								pointY.set(6, temp6);

							} else if (chart_point_8) {
								int temp7 = pointY.get(7);
								if (temp7 < max) {
									temp7++;
								}
								pointY.set(7, temp7);

							} else if (chart_point_9) {
								int temp8 = pointY.get(8);
								if (temp8 < max) {
									temp8++;
								}
								pointY.set(8, temp8);
							}

							series.clear();
							for (int i = 0; i < pointX.length; i++) {
								series.add(pointX[i], pointY.get(i));

							}

							Content.set_currCurve.setValues(new float[] {
									pointY.get(0), pointY.get(1),
									pointY.get(2), pointY.get(3),
									pointY.get(4), pointY.get(5),
									pointY.get(6), pointY.get(7),
									pointY.get(8) });

						}
					}
					// Returning false lets the chart view's own touch handling run as well.
					return false;
				}

			});

		} else {

			// Preset curves are read-only; the listener only turns zooming off for two-finger
			// touches.
			viewx.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d("tag", "event=" + event.getPointerCount());
					if (event.getPointerCount() == 2) {// 两指屏蔽
						mRenderer.setZoomEnabled(false, false);
						return false;
					}
					if (event.getPointerCount() == 1) {
						mRenderer.setZoomEnabled(false, true);
					}
					return false;
				}
			});

		}

	}

	/**
	 * Back always goes to FunctionActivity instead of the previous screen, without sending the
	 * curve.
	 */
	@Override
	public void onBackPressed() {
		Intent h = new Intent(SleepCurveActivity.this, FunctionActivity.class);
		startActivity(h);
		finish();
	}

	/**
	 * Cuts the text at the first dot, then maps "17" to "30" to the same rounded Fahrenheit texts
	 * used for the Y labels; e.g. "22.5" becomes "22" and then "72". Any other value, such as
	 * "16", is returned truncated but not converted.
	 */
	private String centigrade2Fahrenheit(String str) {

		if (str.indexOf(".") != -1) {
			str = str.substring(0, str.indexOf("."));
		}

		if (str.equals("17")) {
			str = "62";
		} else if (str.equals("18")) {
			str = "64";
		} else if (str.equals("19")) {
			str = "66";
		} else if (str.equals("20")) {
			str = "68";
		} else if (str.equals("21")) {
			str = "70";
		} else if (str.equals("22")) {
			str = "72";
		} else if (str.equals("23")) {
			str = "73";
		} else if (str.equals("24")) {
			str = "75";
		} else if (str.equals("25")) {
			str = "77";
		} else if (str.equals("26")) {
			str = "79";
		} else if (str.equals("27")) {
			str = "81";
		} else if (str.equals("28")) {
			str = "82";
		} else if (str.equals("29")) {
			str = "84";
		} else if (str.equals("30")) {
			str = "86";
		}
		return str;

	}

}
