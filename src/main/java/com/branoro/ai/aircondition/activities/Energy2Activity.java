/*
 * Shows one month of a device's electricity use as a line chart with three totals, and lets the
 * user step between months or clear the stored data on the server. onResume resets the shown month
 * to today and calls queryElec, which sends the server reply to UIHandler. UIHandler hides the
 * loading indicator, redraws the chart through linechart and fills the three text views. The month
 * arrows change year and month and query again. The right top button asks for confirmation before
 * calling ClearPowerCal, whose result also goes through UIHandler.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.response.ClearPowerCalResponse;
import com.example.mideaoem.api.response.QueryElecResponse;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.Elec;
import com.branoro.api.model.QueryElecCell;
import com.example.mideatest.network.Content;
import com.inventor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Energy2Activity extends BaseActivity {
	
	/**
	 * Gets every result and error from the network callbacks. what 0 and 2 show a toast; what 1
	 * carries the list of day cells.
	 */
	private Handler UIHandler;
	private TextView tv_Electricity,tv_Highest,tv_Lowest;
	private AlertDialog dialog;
	/**
	 * month is 0-based as in Calendar (0 to 11) and is sent as month + 1. curryear and currmonth
	 * hold today's date and are the upper limit for the right arrow.
	 */
	private int year, month,curryear,currmonth;
	private TextView  year_tv,moth_tv;
	private ImageView changeTime_left,changeTime_right;
	private ViewGroup vg;

	private boolean chart_point_1, chart_point_2, chart_point_3, chart_point_4, chart_point_5,chart_point_6;
	private int oldpointX, oldpointY;
	private XYMultipleSeriesDataset mDataset;
	private XYSeries series;
	private XYMultipleSeriesRenderer mRenderer;
	private GraphicalView viewx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_energy2);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.energy);
		setHandler();
		initview( );
	}
	int pointX[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	/**
	 * Filled again by linechart on each draw. Index i holds the value drawn at x = i + 1.
	 */
	ArrayList<Double> pointY = new ArrayList<Double>();
	
	/**
	 * Set by UIHandler on what 1. May be null, and linechart reads it without a null check.
	 */
	List<QueryElecCell> currQueryElecCelllist;
	@Override
	  protected void onResume() {
	    super.onResume();
	    // dateTime runs on every resume, so coming back to the screen always returns to the
	    // current month and sets the arrow listeners again.
	    dateTime();
	    queryElec(year, month + 1, 1);
	  }
	private void setHandler() {
		this.UIHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// The loading indicator is hidden for every message, errors included, so each
				// showLoad is matched by the one reply that follows it.
				hideLoad();
				switch (msg.what) {
				case 0:
					Toast.makeText(Energy2Activity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 1:
					 currQueryElecCelllist = (List<QueryElecCell>) msg.obj;
					 // The old chart is removed first, so a null list leaves the chart area empty
					 // instead of showing the last month.
					 vg.removeAllViews();
					 if (currQueryElecCelllist != null) {
					   linechart();
					  }
					 List<QueryElecCell> cells = currQueryElecCelllist != null ? currQueryElecCelllist : new ArrayList<QueryElecCell>();
					 // highestPower holds the running minimum and lowestPower the running maximum.
					 // The minimum starts at 100000, or at 0 for an empty list, so an empty or
					 // null reply prints "0.00" in all three fields.
					 double highestPower=cells.isEmpty()?0:100000,lowestPower=0,sumPower=0;
					for(QueryElecCell qec:cells){
						
						Double currPower=Double.valueOf(qec.getElecValue());

						if(currPower>lowestPower){
							lowestPower=currPower;
						}
						if(currPower<highestPower){
							highestPower=currPower;
						}
						sumPower+=currPower;
					}
					// The strings are paired crosswise: the sum goes to tv_Electricity, the
					// maximum to tv_Highest and the minimum to tv_Lowest. Example: cells 2, 5 and
					// 3 give "10.00", "5.00" and "2.00".
					String sumPowerStr=getStringOfDecimals(highestPower);
					String lowestPowerStr=getStringOfDecimals(lowestPower);
					String highestPowerStr=getStringOfDecimals(sumPower);
					tv_Electricity.setText(highestPowerStr+" Kw·h");
					tv_Highest.setText(lowestPowerStr+" Kw·h");
					tv_Lowest.setText(sumPowerStr+" Kw·h");
					
					 
					
					break;
				case 2:
					Toast.makeText(Energy2Activity.this,(String)msg.obj, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Cuts the decimal text to two places without rounding, or pads it to two. Example: 3.14159
	 * gives "3.14", 2.5 gives "2.50" and 7.25 stays "7.25".
	 */
	private String getStringOfDecimals(double d){
		String forRs=String.valueOf(d);
		String rs;
		if(forRs.indexOf(".")!=-1){
			String right=forRs.substring(0,forRs.indexOf("."));
			String zhong=forRs.substring(forRs.indexOf(".")+1,forRs.length());
			if(zhong.length()>2){
				rs=right+"."+zhong.substring(0,2);
			}else{
				if(zhong.length()==1){
					rs=right+"."+zhong+"0";
				}else
					rs=forRs;
			}
		}
		else
			rs=forRs+".00";
		return rs;
	}
	/**
	 * month must already be 1-based here. Without a current user and device, the only result is a
	 * toast and nothing is loaded.
	 */
	private void queryElec( int year,final int month,int fromt) {
			if (Content.currUser != null && Content.currDevice != null) {
				showLoad();
				api.queryElec(Content.currUser.getSessionId(),
						Content.currUser.getAccessToken(),
						Content.currDevice.getApplianceId(), 2, year, month, fromt,
						new QueryElecResponse(SecurityBuilder.getInstance(),Content.currUser.getAccessToken()) {
							@Override
							public void receiveData(BaseMessage msg, Elec bodyMsg) {
								// Code 0 posts the cell list. Code -1 posts a fixed localized text
								// instead of the server message. Every other code posts
								// msg.toString().
								if (msg.getCode() == 0) {
									List<QueryElecCell> temp = bodyMsg.getCells();
										UIHandler.obtainMessage(1, temp).sendToTarget();
								} else {
									if(msg.getCode()==-1){
										String str=getResources().getString(R.string.Thisfunctionisonlyavailableforinverterbasedairconditioner);
										UIHandler.obtainMessage(0, str).sendToTarget();
									}
									else
									UIHandler.obtainMessage(0, msg.toString()).sendToTarget();								
									// 3106 also opens the login screen and closes this one. This
									// is checked separately, after the error toast has been
									// queued.
									if(msg.getCode()==3106){
										Intent intent = new Intent(Energy2Activity.this,LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}			
							}
						});		
			} else {
			    Toast.makeText(this, R.string.Deviceisnotconnected,Toast.LENGTH_SHORT).show();
			}

		}

	private void initview( ) {
		vg = (ViewGroup) findViewById(R.id.chart);
		tv_Electricity = (TextView) findViewById(R.id.tv_Electricity);
		tv_Highest= (TextView) findViewById(R.id.tv_Highest);
		tv_Lowest= (TextView) findViewById(R.id.tv_Lowest);
	}
	/**
	 * Indexed by the 0-based Calendar month, so month_name[month] is always in range while month
	 * stays between 0 and 11.
	 */
	int[] month_name = { R.string.january, R.string.february,R.string.march, R.string.april, R.string.may, R.string.june, R.string.july, R.string.august,
		      R.string.september, R.string.october, R.string.november, R.string.december};
	private void dateTime() {
		year_tv = (TextView) findViewById(R.id.yearid);
	    moth_tv = (TextView) findViewById(R.id.mothid);
	    
	    final Calendar c = Calendar.getInstance();
	    // 获取当前的年份
	    year = c.get(Calendar.YEAR);
	    // 获取当前的月份
	    month = c.get(Calendar.MONTH);
	    
            Log.d("tag", "year=" + year); 
        
            Log.d("tag", "month=" + month); 
         
	     curryear = year;
	     currmonth = month;
	    
	    year_tv.setText(String.valueOf(year));
	    moth_tv.setText(month_name[month]);
	   
	    changeTime_left=(ImageView) findViewById(R.id.date_time_button_left);
	    changeTime_right=(ImageView) findViewById(R.id.date_time_button_right);
	    changeTime_left.setOnClickListener(new View.OnClickListener() {

		      @Override
		      public void onClick(View v) {
		        // Going back from January (0) wraps to December (11) of the year before.
		        if (month != 0 ) {
		          month--;
		          moth_tv.setText(month_name[month]);
		        } else {
		          // 如果当前是1月份 需要 改变月份 并且 年-1

		          month = 11;
		          year--;
		          year_tv.setText(String.valueOf(year));
		          moth_tv.setText(month_name[month]);

		        }
		        queryElec(year,month + 1,1);
		      }
		    });

		    changeTime_right.setOnClickListener(new View.OnClickListener() {

		      @Override
		      public void onClick(View v) {
		        // Moves forward only while the shown month is before the current one. Example:
		        // with currmonth 5 and the same year, month 4 may step to 5, but at 5 the
		        // "passthismonth" toast is shown. An earlier year always may step forward.
		        if ((year == curryear && month < currmonth) || year < curryear) {
		          if (month != 11) {
		            month++;
		            moth_tv.setText(month_name[month]);
		            
		          } else {
		            // December (11) wraps to January (0) of the next year.
		            month = 0;
		            year++;
		            year_tv.setText(String.valueOf(year));
		            moth_tv.setText(month_name[month]);
		            
		          }
		          queryElec(year,month + 1,1);
		        } else {
		          Toast.makeText(Energy2Activity.this, R.string.passthismonth, Toast.LENGTH_LONG)
		              .show();
		        }
		      }
		    });
		  }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.right_part:
			// The user and device are checked before the dialog opens. The positive button later
			// reads Content.currUser and currDevice without checking them again.
			if (Content.currUser == null || Content.currDevice == null) {
				Toast.makeText(this, R.string.Deviceisnotconnected,Toast.LENGTH_LONG).show();
				return ;
			} 
		String money= getResources().getString(R.string.Whethertoremoveserverelectricquantitydata);
		String sure=getResources().getString(R.string.Confirm);
		String cancel=getResources().getString(R.string.Cancel);
			dialog = new AlertDialog.Builder(this).setMessage(money)
					.setPositiveButton(sure,myonclick).setNegativeButton(cancel,myonclick).create();
		      dialog.show();
			
			break;
		}
		
	}
	/**
	 * Handles both buttons of the clear-data dialog. Only the positive button calls the server. A
	 * success sends what 2 with a localized message, and an error sends what 0.
	 */
	private DialogInterface.OnClickListener myonclick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:
				showLoad();
				api.ClearPowerCal(Content.currUser.getSessionId(),Content.currUser.getAccessToken() ,
						Content.currDevice.getApplianceId(),
						new ClearPowerCalResponse(
								Content.currUser.getAccessToken()) {

							@Override
							public void dataReceived(BaseMessage msg) {
								if (msg.getCode() == 0) {
									String temp=getResources().getString(R.string.Electricclearsuccess);
									UIHandler.obtainMessage(2, temp).sendToTarget();
								} else{
									UIHandler.obtainMessage(0, msg.toString()).sendToTarget();	
									// As in queryElec, code 3106 sends the user to the login
									// screen after the error toast.
									if(msg.getCode()==3106){
										Intent intent = new Intent(Energy2Activity.this,LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}
									
							}
						});

				// The dialog closes right after the request is sent. The loading indicator stays
				// until UIHandler gets the reply.
				dialog.cancel();
				break;
			
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.cancel();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				
				break;
			}
		}
	};

	/**
	 * Draws the consumption line chart of the current month.
	 */
	public void linechart() {
		// pointY is reused between draws, so it is cleared first. mynumbermax tracks the largest
		// value so the y axis can be scaled to it.
		pointY.clear();
		double mynumbermax=0;
		for(QueryElecCell qec:currQueryElecCelllist){
			Double currPower=Double.valueOf(qec.getElecValue());

			if(currPower>mynumbermax)
				mynumbermax=currPower;
			pointY.add(currPower);
		}
		  mDataset = new XYMultipleSeriesDataset();
		  series = new XYSeries("one");
		  // Day i (0-based) is plotted at x = i + 1, so the x axis runs from 1 to the number of
		  // cells.
		  for (int i = 0; i < currQueryElecCelllist.size(); i++) {
			  series.add(i+1, pointY.get(i));
			 }

		  mDataset.addSeries(series);
		  mRenderer = new XYMultipleSeriesRenderer();
		  mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		  mRenderer.setLabelsTextSize(18);
		  mRenderer.setLegendTextSize(20);
		  mRenderer.setPointSize(5f);
		  mRenderer.setXAxisMax(currQueryElecCelllist.size());
		  mRenderer.setYAxisMin(0);
		  // The top is 10% above the largest value so the highest point is not drawn on the edge.
		  // Example: a maximum of 8 gives a y maximum of 8.8.
		  mRenderer.setYAxisMax(1.1*mynumbermax);
		  mRenderer.setShowGrid(false);
		  mRenderer.setShowCustomTextGrid(true);
		  mRenderer.setShowGridX(false);
		  mRenderer.setShowGridY(true);
		  mRenderer.setGridColor(Color.rgb(231,225,206));
		  mRenderer.setDisplayValues(false);
		  mRenderer.setShowLegend(false);
		  mRenderer.setAxesColor(Color.WHITE);
		  mRenderer.setFitLegend(true);
		  mRenderer.setPanEnabled(false);
		  mRenderer.setZoomEnabled(false,false);
		  mRenderer.setClickEnabled(false);
		  Log.d("tag","currQueryElecCelllist.size()="+currQueryElecCelllist.size());
		  for (int i = 1; i <= currQueryElecCelllist.size(); i++) {
			
			// Only positions 1, 10, 20 and the last one get visible text; all others get an empty
			// label. Example: with 30 cells the labels are " 1", "10", "20" and "30 .0".
			if (i == 1 || i == 10 || i == 20 || i == currQueryElecCelllist.size()) {
				if (i == 1) {
					mRenderer.addXTextLabel(i, " "+ i);
				} else if (i == currQueryElecCelllist.size()){
					mRenderer.addXTextLabel(i, i + " "+ ".0");
				}else{
					mRenderer.addXTextLabel(i, i+"");
				}
			} else {
				mRenderer.addXTextLabel(i, "");
			}
		  }
		  
		  mRenderer.setMargins(new int[] { 0, 45, 0, 0 });
		  mRenderer.setXLabelsColor(Color.BLACK);
		  mRenderer.setYLabelsColor(0,Color.BLACK);
		  // Setting 0 automatic x labels leaves only the custom text labels added above.
		  mRenderer.setXLabels(0);
		  mRenderer.setApplyBackgroundColor(true);
		  mRenderer.setMarginsColor(Color.WHITE);
		  mRenderer.setLabelsTextSize(20);
		  mRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
		  mRenderer.setYLabels(10);
		  mRenderer.setYLabelsPadding(10);
		  mRenderer.setYLabelsAlign(Paint.Align.RIGHT,0);

		  XYSeriesRenderer rSeries = new XYSeriesRenderer();
		  rSeries.setColor(Color.rgb(241,150,0));
		  rSeries.setPointStyle(PointStyle.CIRCLE);
		  rSeries.setFillPoints(true);
		  rSeries.setDisplayChartValues(false);
		  rSeries.setLineWidth(5.0f);
		  mRenderer.addSeriesRenderer(rSeries);
		  viewx = ChartFactory.getLineChartView(this, mDataset, mRenderer);
		  viewx.setBackgroundColor(Color.argb(85,241,234,213));
		  vg.setBackgroundColor(Color.WHITE);
		  // The new chart view replaces the one removed in UIHandler, so each query shows exactly
		  // one chart.
		  vg.addView(viewx);

	}
}
