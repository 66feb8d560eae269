/*
 * Shows an appliance's energy use: a monthly total, today's value, a daily line chart for the
 * current month, a list of per-period records and the live power. onResume starts two energy
 * queries (type 2 and type 3) for the first day of the current month, plus a live power command.
 * Their callbacks post Messages to UIHandler, which updates the views on the main thread. Type 2
 * results become message 1 (chart, today's value, maxYvalue) and type 3 results become message 3
 * (list adapter). In virtual mode no request is sent and toVirtual fills in fixed sample values.
 * The summary panels, the chart and list rows all open PowerRecordActivity with a month and
 * maxYvalue.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.adapter.RecordAdapter;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.ai.aircondition.view.LineChartView;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.C1Status;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.Elec;
import com.branoro.api.model.QueryElecCell;
import com.branoro.api.model.SortElecCell;
import com.branoro.api.response.QueryElecResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EnergyActivity extends BaseActivity implements View.OnClickListener{
	private ViewGroup ll_chart;
	private ListView list_record;
	private LinearLayout ll_month_power, ll_day_power, ll_real_power;
	private TextView today_power, total_power, real_power;
	private BusinessApi bapi = BusinessApi.getInstance();
	private RecordAdapter adapter;
	private int currentMonth = 0;
	private int today = 0;
	/**
	 * What codes for UIHandler messages: DEVISCE_RESULT carries a DeviceBean from the live power
	 * command, and RETURN_FAILE carries its BaseMessage error.
	 */
	private static final int DEVISCE_RESULT = 11;
	private static final int RETURN_FAILE = 10;
	private double totalElec;
	private C1Status mC1status;
	private double todayElec;
	/**
	 * Reused by the message 1 loop as its current element rather than declared locally.
	 */
	private QueryElecCell cell = null;
	Utils utils = null;
	private List<QueryElecCell> currQueryElecCelllist;
	private List<QueryElecCell> monthElecCelllist;
	/**
	 * First value of the last non-empty type 2 result after sorting; it picks the chart's Y range
	 * and is forwarded to PowerRecordActivity.
	 */
	private double maxYvalue = 0;
	private Handler UIHandler;
	private LineChartView mLineChartView;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_energy); 
		initTopLeft(true,R.drawable.icon_back);
		initTitle(R.string.energy);
		utils = new Utils(EnergyActivity.this);
		initView();
		setListener();
		// UIHandler is created here, after onCreate's view setup and before onResume sends any
		// request whose callback posts to it.
		setHandler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// In virtual mode nothing is queried, so the sample values that toVirtual set during
		// initView stay on screen.
		if (Content.isVirtual == false) {
			query(2);
			query(3);
			sendCommend();
		}
	}

	/**
	 * 实时功率
	 * 
	 * */
	public void sendCommend() {
		// Returns quietly when no device is selected, whereas query shows a toast in the same
		// case.
		if (Content.currDevice == null)
			return;
		showLoad();
		// Both callbacks hide the loader and forward the result object to UIHandler; the handler
		// acts on a success result only if it is a C1Status.
		bapi.transportCmd41ForKW(Utils.applianceInfo2ApiApplianceInfo(Content.currDevice), new CommandC0Response() {
			@Override
			public void notifyData(DeviceBean obj) {
				hideLoad();
				Message message = Message.obtain();
				message.what = DEVISCE_RESULT;
				message.obj = obj;
				UIHandler.sendMessage(message);
			}
			@Override
			public void notifyErrorData(BaseMessage obj, DeviceBean applianceId) {
				hideLoad();
				Message message = Message.obtain();
				message.what = RETURN_FAILE;
				message.obj = obj;
				UIHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Type 2 results are posted as message 1 and any other type as message 3; the request date is
	 * always the first day of the current month.
	 */
	private void query(final int type) {
		if (Content.currDevice == null) {
			Toast.makeText(EnergyActivity.this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
			return;
		}
		// Each call recomputes currentMonth and today from the device clock; message 1 later uses
		// today to find today's cell.
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		// One-based (January is 1), so March gives "2024-03-01" style dates.
		currentMonth = ca.get(Calendar.MONTH) + 1;
		today = ca.get(Calendar.DAY_OF_MONTH);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(year).append("-");
		// Zero-pads single-digit months so the date always has the form yyyy-MM-01.
		if (currentMonth < 10) {
			stringBuilder.append("0");
		}
		stringBuilder.append(currentMonth).append("-").append("01");
		showLoad();
		bapi.energyQuery(Content.currDevice.getApplianceId(), type, stringBuilder.toString(), new QueryElecResponse() {
			@Override
			public void receiveData(BaseMessage basemessage, Elec elec) {
				hideLoad();
				// Code 0 is success, -1 means the feature is unavailable, 3106 or 3205 send the
				// user to LoginActivity and close this screen, and any other code is turned into
				// error text.
				if (basemessage.getCode() == 0) {
					if (type == 2) {
						totalElec = elec.getTotalValue();
						// Rounds to at most two fraction digits with locale grouping, e.g.
						// 1234.567 becomes "1,234.57" in an English locale.
						NumberFormat formatter = NumberFormat.getNumberInstance();
						formatter.setMaximumFractionDigits(2);
						String str = formatter.format(totalElec);
						total_power.setText("" + str);
					}
					List<QueryElecCell> cells = elec.getCells();
					if (type == 2) {
						UIHandler.obtainMessage(1, cells).sendToTarget();
					} else {
						UIHandler.obtainMessage(3, cells).sendToTarget();
					}
				} else if (basemessage.getCode() == -1) {
					String str = getResources().getString(R.string.Thisfunctionisonlyavailableforinverterbasedairconditioner);
					UIHandler.obtainMessage(0, str).sendToTarget();
				} else {
					if (basemessage.getCode() == 3106
							|| basemessage.getCode() == 3205) {
						Intent intent = new Intent(EnergyActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						UIHandler.obtainMessage(0, StringUtils.errorCodeToString(basemessage.getCode())).sendToTarget();
					}
				}
			}
		});
	}

	private void initView() {
		View view = findViewById(R.id.energy_action_bar);
		Color co = new Color();
		// An alpha of 0 makes the action bar background fully transparent.
		view.setBackgroundColor(co.argb(0, 0, 0, 0));
		list_record = (ListView) findViewById(R.id.list_record);
		ll_month_power = (LinearLayout) findViewById(R.id.ll_month_power);
		ll_day_power = (LinearLayout) findViewById(R.id.ll_day_power);
		ll_real_power = (LinearLayout) findViewById(R.id.ll_real_power);
		ll_chart = (ViewGroup) findViewById(R.id.ll_chart);
		today_power = (TextView)findViewById(R.id.today_power);
		total_power = (TextView)findViewById(R.id.total_power);
		real_power = (TextView)findViewById(R.id.real_power);
		Typeface mtypefaec = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-UltLt.otf");
		today_power.setTypeface(mtypefaec);
		total_power.setTypeface(mtypefaec);
		real_power.setTypeface(mtypefaec);
		ll_real_power.setOnClickListener(this);
		ll_day_power.setOnClickListener(this);
		ll_month_power.setOnClickListener(this);

		// The chart is built in code and stretched to fill ll_chart, so lineView can redraw it
		// later.
		mLineChartView = new LineChartView(this);
		ll_chart.addView(mLineChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (Content.isVirtual == true) { 
			toVirtual(); 
		}  
	}
	
	public void toVirtual(){
		this.today_power.setText("4.2");
		this.total_power.setText("36.5");
		this.real_power.setText("3.5");
		// Nine fixed sample points; maxYvalue is still 0 here, so lineView picks the range of 10.
		float [] nums = {1,2,1,4,7.2f,3.5f,1.2f,0,1.5f};
		lineView(nums);
		
		// Twelve cells are appended, with dateKey 1 to 12 and values 6.5 to 17.5. The earlier
		// lineView call has already set currentMonth for the adapter.
		if (monthElecCelllist == null) {
			monthElecCelllist = new ArrayList<QueryElecCell>();
		}
		for (int i = 1 ; i <= 12; i++) {
			QueryElecCell cell = new QueryElecCell();
			cell.setDateKey(i);
			cell.setElecValue(5.5+i);
			monthElecCelllist.add(cell);
		}
		
		adapter = new RecordAdapter(EnergyActivity.this, false, monthElecCelllist, currentMonth);
		list_record.setAdapter(adapter);
	}
	
	/**
	 * A new adapter is built for every message 3, so the list always shows the latest type 3
	 * result.
	 */
	private void initData() {
		adapter = new RecordAdapter(EnergyActivity.this, false, monthElecCelllist, currentMonth);
		list_record.setAdapter(adapter);
	}

	private void setListener() {
		list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's own dateKey, not currentMonth, is passed as the month.
				QueryElecCell cell = (QueryElecCell) parent.getItemAtPosition(position);
				Intent intent = new Intent(EnergyActivity.this, PowerRecordActivity.class);
				intent.putExtra("month", cell.getDateKey());
				intent.putExtra("maxYvalue", maxYvalue);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.ll_day_power:
		// All three summary panels open the same record screen for the current month.
		case R.id.ll_month_power:
		case R.id.ll_real_power:
			Intent intent = new Intent(EnergyActivity.this, PowerRecordActivity.class);
			intent.putExtra("month", currentMonth);
			intent.putExtra("maxYvalue", maxYvalue);
			startActivity(intent); 
			break; 
		default:
			break; 
		}
	}
	 
	public void lineView(float[] nums) {
		// Calendar.MONTH is zero-based, so this sets currentMonth to the 1-based month before the
		// chart and later intents use it.
		currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Picks the smallest step of ten that is at least maxYvalue, with a cap of 60; e.g. 23.4
		// gives 30, 10 gives 10 and 75 gives 60.
		if(maxYvalue <= 10){
			mLineChartView.setColumnRange(10);
		}else if (maxYvalue > 10 && maxYvalue <= 20) {
			mLineChartView.setColumnRange(20);
		}else if (maxYvalue > 20 && maxYvalue <= 30) {
			mLineChartView.setColumnRange(30);
		}else if (maxYvalue > 30 && maxYvalue <= 40) {
			mLineChartView.setColumnRange(40);
		}else if (maxYvalue > 40 && maxYvalue <= 50) {
			mLineChartView.setColumnRange(50);
		}else{
			mLineChartView.setColumnRange(60);
		}
		mLineChartView.setMonth(currentMonth);
		mLineChartView.setColumnValues(nums);
		
		// A new listener replaces the old one on each redraw. ACTION_DOWN opens the record screen
		// straight away, and returning false lets the view's own touch handling run.
		mLineChartView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("tag", "event="+event.getPointerCount());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 执行跳转
					Intent intent = new Intent(EnergyActivity.this, PowerRecordActivity.class);
					intent.putExtra("maxYvalue", maxYvalue);
					intent.putExtra("month", currentMonth);
					startActivity(intent);
					
					break;
				case  MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void setHandler() {
		// dispatchMessage is overridden: super runs first, then the loader is hidden for every
		// message, whatever its code.
		UIHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				hideLoad();
				switch (msg.what) {
				case 0:
					// Message 0 carries a ready-made text, either from resources or from
					// StringUtils.errorCodeToString.
					String message = msg.obj.toString();
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(EnergyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;

				// Shows the error text; codes 3106 and 3205 also open LoginActivity with
				// FLAG_ACTIVITY_CLEAR_TOP and close this screen.
				case RETURN_FAILE:
					BaseMessage basemessage = (BaseMessage) msg.obj;
					Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(basemessage.getCode()), Toast.LENGTH_SHORT).show();
					if (basemessage.getCode() == 3106 || basemessage.getCode() == 3205) {
						Intent intent = new Intent(EnergyActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						EnergyActivity.this.startActivity(intent);
						finish();
					}
					break;
				case DEVISCE_RESULT:
					if (msg.obj instanceof C1Status) {
						mC1status = (C1Status) msg.obj;
						Log.i("li_y","C1Status:"+msg.obj.toString());
						try {
							// strNum is parsed, multiplied by 1000 and cut to two decimals, e.g.
							// "1.25" gives "1250.00". A value that cannot be parsed, or a null
							// one, shows "--".
							real_power.setText(getStringOfDecimals(Double.valueOf(mC1status.strNum) * 1000));
						} catch (Exception e) {
							real_power.setText("--");
						}
					}
					break;
				case 1:
					currQueryElecCelllist = (List<QueryElecCell>) msg.obj; // 当前月
					if (currQueryElecCelllist.size() > 0) {
						// One slot per day, indexed by dateKey minus 1; days missing from the
						// result stay 0, and keys outside 1 to 31 are skipped.
						float[] nums = new float[31];
						for (int i = 0; i < currQueryElecCelllist.size() && i < 31; i++) {
							cell = currQueryElecCelllist.get(i);
							// Only the cell whose dateKey equals today updates today_power. If
							// none matches, the earlier text stays.
							if (cell.getDateKey() == today) {
								NumberFormat formatter = NumberFormat.getNumberInstance();
								formatter.setMaximumFractionDigits(2);
								String str = formatter.format(cell.getElecValue());
								today_power.setText(""+str);
							}
							if (cell.getDateKey() >= 1 && cell.getDateKey() <= 31) {
								nums[cell.getDateKey() - 1] = (float) (cell.getElecValue());
							}
						}

						// 排序 最大数据
						Collections.sort(currQueryElecCelllist, new SortElecCell());
						maxYvalue = currQueryElecCelllist.get(0).getElecValue();
						lineView(nums);
					}
					double min = 100000;
					double max = 0;
					double total = 0;
					for (Iterator<QueryElecCell> iterator = currQueryElecCelllist.iterator(); iterator.hasNext();) {
						QueryElecCell queryElecCell = iterator.next();
						double value = queryElecCell.getElecValue();
						if (value > max) {
							max = value;
						}
						if (value < min) {
							min = value;
						}
						total += value;
					}
					break;
				case 3:
					// The type 3 result replaces the list data wholesale.
					monthElecCelllist = (List<QueryElecCell>) msg.obj; // 年
					initData();// 绑定列表数据
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Truncates rather than rounds to two decimals and pads a single decimal, e.g. 12.345 gives
	 * "12.34", 3.5 gives "3.50" and 7.25 stays "7.25".
	 */
	private String getStringOfDecimals(double value) {
		String stValue = String.valueOf(value);
		if (stValue.indexOf(".") != -1) {
			String st1 = stValue.substring(0, stValue.indexOf("."));
			String st2 = stValue.substring(stValue.indexOf(".") + 1, stValue.length());
			if (st2.length() > 2) {
				stValue = st1 + "." + st2.substring(0, 2);
			} else if (st2.length() == 1) {
				stValue = st1 + "." + st2 + 0;
			}
		} else {
			stValue += ".00";
		}
		return stValue;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
