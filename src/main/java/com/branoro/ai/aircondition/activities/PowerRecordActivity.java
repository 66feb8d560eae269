/*
 * Shows one month's electricity use for the current device as a total, a per-day list and a line
 * chart. onCreate builds the views and reads the month from the launching intent. It then either
 * fills sample data when Content.isVirtual is set or sends an energyQuery. The query callback
 * writes the total straight to the screen and passes the day cells to UIHandler. The handler
 * stores them, rebuilds the list adapter and, from the same cells, builds a 31-slot value array
 * and a Y-axis range for lineView. The static month field is shared by the query, the adapter and
 * the chart.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.branoro.api.model.Elec;
import com.branoro.api.model.QueryElecCell;
import com.branoro.api.response.QueryElecResponse;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类描述：历史用电量
 */
public class PowerRecordActivity extends BaseActivity implements View.OnClickListener {
    /** 表示第多少个月 */
    public static int month = 0;
    private BusinessApi bapi = BusinessApi.getInstance();
    /** listview 控件 */
    private ListView list_record;
    /**
     * Replaced by a new RecordAdapter on every load rather than updated in place.
     */
    private RecordAdapter adapter;
    /** 显示折线图的控件 */
    private ViewGroup vgGroup;
    private TextView which_month;
    private TextView month_power;
    /** 存储本月的每日用电量的list */
    private List<QueryElecCell> currQueryElecCelllist;
    /**
     * Created in onCreate before query runs, because query reads the month's last day through it.
     */
    Utils utils = null;
    /** 一月总用电量 */
    private double totalElec;
    /** 显示折线图的控件 */
    private LineChartView mLineChartView;
    /** 折线图的Y轴最大值 */
    private double maxYvalue = 0f;
    /**
     * Created by setHandler. The query callback posts to it: what 0 carries a message string and
     * what 1 carries the list of day cells.
     */
    private Handler UIHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.record);
        initView();
        // setHandler and the Utils instance must exist before query, because the energy callback
        // posts to UIHandler and the request date is built with utils.
        setHandler();
        utils = new Utils(this);
        // In virtual mode initView has already filled sample data, so no network request is sent.
        if (!Content.isVirtual){
            query();
        }
        
    }

    private void initView() {
        View v = findViewById(R.id.energy_action_bar);
        Color color = new Color();
        // argb with every component 0 gives a fully transparent action bar background.
        v.setBackgroundColor(color.argb(0, 0, 0, 0));
        list_record = (ListView) findViewById(R.id.list_record);
        vgGroup = (ViewGroup) findViewById(R.id.ll_chart);
        month_power  = (TextView) findViewById(R.id.month_power);
        which_month = (TextView) findViewById(R.id.which_month);
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-UltLt.otf");// 字体样式
        month_power.setTypeface(mTypeFace);
        // 生成折线图对象
        mLineChartView = new LineChartView(this);    
        // The chart fills the whole ll_chart container.
        vgGroup.addView(mLineChartView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        if (getIntent() != null) {
            // A missing extra gives 0, which query later replaces with the current month. Whatever
            // is read here overwrites the static value left by an earlier screen.
            month = getIntent().getIntExtra("month", 0);
            // For example, a month of 7 shows the label "7 (kW-h)".
            String text = month + " (kW-h)";
            which_month.setText(text);

        }
        
        if(Content.isVirtual){
            toVirtual();
        }

    }
    
    /**
     * Sample data: a fixed total, nine chart points and one list cell per day whose value is day +
     * 2.1 (day 1 → 3.1, day 10 → 12.1). maxYvalue is still 0 here, so lineView picks a range of
     * 10.
     */
    public void toVirtual(){
        month_power.setText("36.5");
        float Y[] = new float[] { 1, 2, 1, 4, 7.2f, 3.5f, 1.2f, 0 ,1.5f  };
        lineView(Y);

        // Cells are appended to the list, which is created only if it does not exist yet.
        if (currQueryElecCelllist == null) {
            currQueryElecCelllist = new ArrayList<QueryElecCell>();
        }
        for (int i = 1; i <= Utils.getLastDay(month); i++) {
            QueryElecCell qec = new QueryElecCell();
            qec.setDateKey(i);
            qec.setElecValue(i + 2.1);
            currQueryElecCelllist.add(qec);
        }

        adapter = new RecordAdapter(PowerRecordActivity.this, true,
                currQueryElecCelllist, month);
        list_record.setAdapter(adapter);
    }

    /**
     * Binds the list view to currQueryElecCelllist and month as they are at the time of the call.
     * It runs after every successful load.
     */
    public void initData() {
        adapter = new RecordAdapter(PowerRecordActivity.this, true,
                currQueryElecCelllist, month);
        list_record.setAdapter(adapter);
    }

    /**
     * Requests data type 2 for the current device with a "year-MM-lastDay" date. With no device it
     * shows a toast and returns before the loading indicator appears.
     */
    private void query() {
        if(Content.currDevice == null){
            Toast.makeText(PowerRecordActivity.this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar localCalendar = Calendar.getInstance();
        // The year is always the current calendar year, whichever month was passed in.
        int year = localCalendar.get(Calendar.YEAR);
        int currentMonth = localCalendar.get(Calendar.MONTH) + 1;
        
        if(month == 0){
            month = currentMonth;
        }

        StringBuilder date = new StringBuilder().append(year).append("-");
        // Zero-pads single-digit months, so month 3 gives "-03-" and month 11 gives "-11-".
        if (month < 10) {
            date.append("0");
        }
        date.append(month).append("-").append(utils.getLastDay(month));
        // The loading indicator is hidden in the callback and again by the handler for each posted
        // message.
        showLoad();
        bapi.energyQuery(Content.currDevice.getApplianceId(), 2,
                date.toString(), new QueryElecResponse() {

                    @Override
                    public void receiveData(BaseMessage message, Elec response) {
                        hideLoad();
                        // Code 0 is success. Code -1 shows the inverter-only message. Codes 3106
                        // and 3205 open the login screen and close this one. Any other code is
                        // turned into text by errorCodeToString.
                        if (message.getCode() == 0) {
                            totalElec = response.getTotalValue();
                            month_power.setText(totalElec + "");
                            List<QueryElecCell> queryElecCellList = response
                                    .getCells();
                            Toast.makeText(PowerRecordActivity.this, message.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                            // The cells go to the handler as what 1, which fills both the list and
                            // the chart.
                            UIHandler.obtainMessage(1, queryElecCellList).sendToTarget();

                        } else if(message.getCode() == - 1){
                            String string = getResources().getString(R.string.Thisfunctionisonlyavailableforinverterbasedairconditioner);
                            UIHandler.obtainMessage(0, string).sendToTarget();
                        }
                        else if ((message.getCode() == 3106) || (message.getCode() == 3205)) {
                            Intent intent = new Intent(
                                    PowerRecordActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            // Closing this screen keeps the back key from returning to it after
                            // login.
                            finish();

                        } else {
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(message.getCode()))
                            .sendToTarget();
                        }

                    }
                });

    }

    private void setHandler() {
        // dispatchMessage is overridden, so the normal dispatch runs first and then the loading
        // indicator is hidden for every message.
        UIHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                hideLoad();
                switch (msg.what) {
                case 0:
                    Toast.makeText(PowerRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
                    // The received list replaces any earlier one and drives both the adapter and
                    // the chart.
                    currQueryElecCelllist = (List<QueryElecCell>) msg.obj;
                    initData();
                    // With an empty list the adapter is still rebuilt, but the chart keeps its
                    // previous values.
                    if (currQueryElecCelllist.size() > 0) {
                        // The chart range is picked from the highest value shown. A highest value
                        // of 12.5 gives a range of 20.
                        maxYvalue = currQueryElecCelllist.get(0).getElecValue();
                        // Fixed at 31 slots, one per day of the month: days with no cell stay 0.
                        float Y[] = new float[31];
                        // At most 31 cells are read, and each value goes into the slot for its
                        // dateKey minus one. For example, dateKey 5 with 2.3 sets Y[4] = 2.3.
                        // Cells whose dateKey falls outside 1..31 are left out of the chart, but
                        // their values still count toward maxYvalue.
                        for (int i = 0; (i < currQueryElecCelllist.size())
                                && (i < 31); i++) {
                            int day = currQueryElecCelllist.get(i).getDateKey();
                            if (day >= 1 && day <= 31) {
                                Y[day - 1] = (float) currQueryElecCelllist.get(i).getElecValue();
                            }
                            maxYvalue = Math.max(maxYvalue, currQueryElecCelllist.get(i)
                                    .getElecValue());
                        }
                        lineView(Y);

                    }
                    break;
                // What 2 shows its string the same way as what 0.
                case 2:

                    Toast.makeText(PowerRecordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // The top-left back button closes the screen.
        case R.id.layout_top_left:
            finish();
            break;
        }
    }

    /**
     * Picks the smallest range among 10, 20, 30, 40 and 50 that is at least maxYvalue, and 60 for
     * anything larger. For example, 10.0 gives 10, 45 gives 50 and 75 gives 60. It then passes the
     * month and the values to the chart.
     */
    public void lineView(float[] Y) {
        if (maxYvalue <= 10.0f) {
            mLineChartView.setColumnRange(10);
        } else if (maxYvalue > 10.0f && maxYvalue <= 20.0f) {
            mLineChartView.setColumnRange(20);
        } else if (maxYvalue > 20.0f && maxYvalue <= 30.0f) {
            mLineChartView.setColumnRange(30);
        } else if (maxYvalue > 30.0f && maxYvalue <= 40.0f) {
            mLineChartView.setColumnRange(40);

        } else if (maxYvalue > 40.0f && maxYvalue <= 50.0f) {
            mLineChartView.setColumnRange(50);

        } else {
            mLineChartView.setColumnRange(60);
        }

        mLineChartView.setMonth(month);
        mLineChartView.setColumnValues(Y);
    }

}
