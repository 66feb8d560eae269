/*
 * Lets the user set a power-consumption limit for the current appliance over a chosen number of
 * hours, and shows the remaining time once a limit is running. The pager has two pages: page 0 has
 * an hour wheel and a power wheel, and page 1 has the countdown and limit text. onCreate builds
 * the views, and onResume calls query(), which sets the page and button from the server status.
 * query() then reads the per-period power ranges from SpHelper, or fetches them through
 * queryLimitRange(), before setPowerRange() rebuilds the wheels. The action button calls start()
 * or close() depending on isStart, and both end by calling query() again; in virtual mode the
 * button only switches pages locally.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.common.CustomViewPager;
import com.branoro.ai.aircondition.common.ViewPagerAdapter;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.FloatNumericWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:耗电量preference页面
 */
public class LimitPowerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index 0 is the limit setup view and index 1 is the running-timer view, matching the
     * customPager.setCurrentItem(0/1) calls.
     */
    private List<View> pagerViews;
    private CustomViewPager customPager;
    private View viewLimit, viewTimer;
    private Button btn_action;
    private ImageView layout_top_left;
    private WheelView wv_hour;
    private WheelView wv_power;
    private TextView tv_time;
    private TextView tv_limit;
    private TextView tv_set_power_comsuption_tips;
    FloatNumericWheelAdapter floatAdapter;
    /**
     * True while a limit is running. It is set from the server status in query(), start() and
     * close(), and decides whether the button closes or starts a limit.
     */
    private boolean isStart;
    /**
     * Usually holds the power wheel index. start() replaces it with the parsed power value just
     * before sending it, and a later setPowerRange() call sets it back to an index.
     */
    private float currentLimit;//对应上position
    /**
     * Written only by onActivityResult; nothing shown here reads it.
     */
    private int endCode = 100;
    /**
     * Holds the selected hour count, 1 to 24, which is also the period in the SpHelper key
     * "<applianceId>_<period>". 0 means no hour has been picked yet, and several methods raise it
     * to 1 before use.
     */
    private int currentTime = 0;//对应上position
    private boolean timeScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_power);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.limit_power);
        initView();
        setListener();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Virtual mode never talks to the server, so the state is refreshed only for a real
        // device.
        if (!Content.isVirtual)
            query();//查询已限电状态并设置UI
    }

    private void query() {
        // With no current device there is no appliance id for the request, so the screen keeps
        // whatever it shows.
        if(null==Content.currDevice){
            return;
        }
        showLoad();
        BusinessApi.getInstance().energyLimitQuery(Content.currDevice.getApplianceId(), new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                Log.i("li_y", "energyLimitQuery()  json = " + json);
                // A response without "errMsg" is ignored entirely: the loader is hidden but no
                // state or view changes.
                if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                    try {
                        JSONObject response = new JSONObject(json);
                        // An empty errCode or any errCode other than "0" counts as failure.
                        if (TextUtils.isEmpty(response.getString("errCode"))
                                || !"0".equals(response.getString("errCode"))) {
                            // These three codes open LoginActivity and close this screen, and a
                            // toast with the mapped message is still shown afterwards.
                            if ((response.getInt("errCode") == 3106)
                                    || (response.getInt("errCode") == 3205)
                                    || (response.getInt("errCode") == 4103)) {
                                Intent intent = new Intent(LimitPowerActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(LimitPowerActivity.this,
                                    StringUtils.errorCodeToString(response.getInt("errCode")),
                                    Toast.LENGTH_SHORT).show();
                            Log.e("LimitPowerActivity query", json + " errCode:"
                                    + response.getInt("errCode") + " errorMsg:"
                                    + response.getString("errMsg"));
                        } else {
                            JSONObject json_result = response.getJSONObject("result");
                            // Shows the limit as the power label, the server's
                            // electricityConsumption string and the unit label.
                            tv_limit.setText(getResources().getString(R.string.power) + "："
                                    + json_result.getString("electricityConsumption") + getResources().getString(R.string.y_label));

                            // time arrives in hours and is turned into minutes here, while
                            // timeUsed is compared in the same minute unit.
                            int time = json_result.getInt("time") * 60;//分钟
                            int timeUsed = json_result.getInt("timeUsed");
                            int status = json_result.getInt("status");
                            // When timeUsed is larger than time, tv_time keeps its previous text.
                            // For example, time 2 becomes 120 minutes; with timeUsed 30,
                            // changedTime is (120 - 30) * 60 = 5400 seconds, shown as "01:30".
                            if (time >= timeUsed) {//时间大于已用时间才显示
                                long changedTime = (time - timeUsed) * 60;
                                String result = second2date(changedTime);
                                tv_time.setText(second2date(changedTime));
                            }
                            // Status 2 means a limit is active, so the timer page and a red Cancel
                            // button are shown; any other status shows the setup page with Start.
                            if (status == 2) {
                                isStart = true;
                                customPager.setCurrentItem(1);
                                btn_action.setText(R.string.Cancel);
                                btn_action.setTextColor(getResources().getColor(
                                        R.color.text_color_red));
                            } else {
                                isStart = false;
                                customPager.setCurrentItem(0);
                                btn_action.setText(R.string.start);
                                btn_action.setTextColor(getResources().getColor(
                                        R.color.text_color_light));
                            }
                            // Periods start at 1, so an unset hour is read as 1 to build a valid
                            // cache key.
                            if (0 == currentTime) {
                                currentTime = 1;
                            }
                            String range = SpHelper.init(LimitPowerActivity.this).getStringValue(
                                    Content.currDevice.getApplianceId() + "_" + currentTime, "");
                            // An empty cached range means no range is stored for this period yet,
                            // so all periods are fetched before the wheels are built.
                            if (TextUtils.isEmpty(range)) {
                                // 本地没有缓存的范围，向服务器查询
                                queryLimitRange();
                            } else {
                                setPowerRange();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Formats a duration in seconds as "HH:mm" in every time zone, so 5400 seconds shows as
     * "01:30". A duration of 24 hours or more wraps around, because only hours and minutes are
     * printed.
     */
    public static String second2date(long secondsDate) {
        return String.format("%02d:%02d", secondsDate / 3600 % 24, secondsDate / 60 % 60);
    }

    /**
     * Fetches the allowed power range for every period, stores each one in SpHelper and then
     * rebuilds the wheels with setPowerRange(). It uses Content.currDevice without a null check,
     * so it relies on the caller (query) having already checked it.
     */
    public void queryLimitRange() {
        showLoadMsg(getString(R.string.request_limit_powe_range));
        BusinessApi.getInstance().energyLimitQueryRange(Content.currDevice.getApplianceId(), new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                Log.i("li_y", "queryLimitRange()  json = " + json);
                if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                    try {
                        JSONObject response = new JSONObject(json);
                        if (TextUtils.isEmpty(response.getString("errCode"))
                                || !"0".equals(response.getString("errCode"))) {
                            if ((response.getInt("errCode") == 3106)
                                    || (response.getInt("errCode") == 3205)
                                    || (response.getInt("errCode") == 4103)) {
                                Intent intent = new Intent(LimitPowerActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(LimitPowerActivity.this,
                                    StringUtils.errorCodeToString(response.getInt("errCode")),
                                    Toast.LENGTH_SHORT).show();
                            Log.e("LimitPowerActivity queryLimitRange", json + " errCode:"
                                    + response.getInt("errCode") + " errorMsg:"
                                    + response.getString("errMsg"));
                        } else {
                            // Each array entry becomes one cache entry, "maxPower,minPower" under
                            // "<applianceId>_<period>". For example, period 3 with max 2.0 and min
                            // 0.5 stores "2.0,0.5" under "<applianceId>_3".
                            JSONArray response_jsonarray = response.getJSONArray("result");
                            for (int i = 0; i < response_jsonarray.length(); i++) {

                                JSONObject jsonObject = response_jsonarray.getJSONObject(i);
                                int period = jsonObject.getInt("period");
                                String maxPower = jsonObject.getString("maxPower");
                                String minPower = jsonObject.getString("minPower");
                                Log.i("li_y", "period = " + period + "maxPower= " + maxPower + " minPower=" + minPower);
                                String range = maxPower + "," + minPower;
                                SpHelper.init(LimitPowerActivity.this).setStringValue(
                                        Content.currDevice.getApplianceId() + "_" + period, range);
                            }
                            setPowerRange();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the selected limit and hour count to the server. On success it switches to the running
     * page, and it always refreshes with query() after the response.
     */
    private void start() {
        if (Content.isVirtual) {
            return;
        }
        // currentLimit holds a wheel index here; the adapter's text for that index is parsed into
        // the real power value. If item 3 reads "1.5", currentLimit becomes 1.5. A null item text
        // sends 0.
        CharSequence str = floatAdapter.getItemText((int) currentLimit);
        currentLimit = (null != str ? Float.parseFloat(str.toString()) : 0);

        if (0 == currentTime) {
            currentTime = 1;
        }
        showLoad();

        BusinessApi.getInstance().energyLimitOpen(Content.currDevice.getApplianceId(), currentLimit, currentTime, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                Log.i("li_y", "energyLimitOpen()  json == " + json);
                if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                    try {
                        JSONObject response = new JSONObject(json);
                        if (TextUtils.isEmpty(response.getString("errCode"))
                                || !"0".equals(response.getString("errCode"))) {
                            Toast.makeText(LimitPowerActivity.this,
                                    StringUtils.errorCodeToString(response.getInt("errCode")),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            isStart = true;
                            customPager.setCurrentItem(1);
                            btn_action.setText(R.string.Cancel);
                            btn_action.setTextColor(getResources().getColor(
                                    R.color.text_color_red));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even after an error or an unrecognized response, so the page and button end
                // up matching the server's state.
                if (!Content.isVirtual)
                    query();
            }
        });
    }

    /**
     * Asks the server to end the running limit; on success it returns to the setup page with a
     * Start button, and it then refreshes with query().
     */
    private void close() {
        if (Content.isVirtual) {
            return;
        }
        showLoad();
        BusinessApi.getInstance().energyLimitClose(Content.currDevice.getApplianceId(), new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                Log.i("li_y", "energyLimitClose()  json = " + json);
                if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                    try {
                        JSONObject response = new JSONObject(json);
                        if (TextUtils.isEmpty(response.getString("errCode"))
                                || !"0".equals(response.getString("errCode"))) {
                            Toast.makeText(LimitPowerActivity.this,
                                    StringUtils.errorCodeToString(response.getInt("errCode")),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            isStart = false;
                            customPager.setCurrentItem(0);
                            btn_action.setText(R.string.start);
                            btn_action.setTextColor(getResources().getColor(
                                    R.color.text_color_light));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!Content.isVirtual)
                    query();
            }
        });
    }


    private void initView() {
        tv_set_power_comsuption_tips = (TextView) findViewById(R.id.tv_set_power_comsuption_tips);
        // Fills the tip with placeholder values 0 and 1 until a wheel moves.
        tv_set_power_comsuption_tips.setText(String.format(getString(R.string.set_power_comsuption_tips), String.valueOf(0), String.valueOf(1)));
        customPager = (CustomViewPager) findViewById(R.id.customPager);
        btn_action = (Button) findViewById(R.id.btn_action);
        layout_top_left = (ImageView) findViewById(R.id.layout_top_left);
        // Must run before initData(), which hands pagerViews to the adapter.
        initPagerViews();
    }

    private void initData() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(pagerViews);
        customPager.setAdapter(adapter);
    }

    private void setListener() {
        layout_top_left.setOnClickListener(this);
        btn_action.setOnClickListener(this);
    }

    /**
     * Inflates both pages and finds the wheels and timer texts inside them, so these fields are
     * only valid after this runs. It also sets the wheels for the virtual or real mode.
     */
    private void initPagerViews() {
        pagerViews = new ArrayList<View>();
        viewLimit = View.inflate(this, R.layout.layout_limit_power, null);
        viewTimer = View.inflate(this, R.layout.layout_power_timer, null);
        pagerViews.add(viewLimit);
        pagerViews.add(viewTimer);

        wv_hour = (WheelView) viewLimit.findViewById(R.id.wv_hour);
        wv_power = (WheelView) viewLimit.findViewById(R.id.wv_power);
        tv_time = (TextView) viewTimer.findViewById(R.id.tv_time);
        tv_limit = (TextView) viewTimer.findViewById(R.id.tv_limit);
        if (Content.isVirtual) {
            // Virtual mode uses fixed ranges of 1-24 hours and 1-20 power with no server data. The
            // listeners store index + 1, so both fields hold the shown values.
            wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
            wv_hour.setCyclic(true);
            wv_power.setViewAdapter(new NumericWheelAdapter(this, 1, 20, "%02d"));
            wv_power.setCyclic(true);

            currentLimit = wv_power.getCurrentItem();
            currentTime = wv_hour.getCurrentItem();

            wv_hour.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    currentTime = newValue + 1;
                    tv_set_power_comsuption_tips.setText(String.format(getString(R.string.set_power_comsuption_tips), String.valueOf(currentLimit), String.valueOf(currentTime)));
                }
            });
            wv_power.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    currentLimit = newValue + 1;
                    tv_set_power_comsuption_tips.setText(String.format(getString(R.string.set_power_comsuption_tips), String.valueOf(currentLimit), String.valueOf(currentTime)));
                }
            });
        } else {
            // currentTime is still at its initial 0 here, so the key ends in "_0". Without that
            // entry the default "0,0" gives a power range from 0.0 to 0.0 until setPowerRange()
            // runs.
            String range = SpHelper.init(LimitPowerActivity.this).getStringValue(
                    Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
            String[] list = range.split(",");
            float maxPower = Float.parseFloat(!TextUtils.isEmpty(list[0]) ? list[0] : "0");
            float minPower = Float.parseFloat(!TextUtils.isEmpty(list[1]) ? list[1] : "0");
            wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
            wv_hour.setCyclic(true);
            floatAdapter = new FloatNumericWheelAdapter(this, minPower, maxPower, "%.1f");
            wv_power.setViewAdapter(floatAdapter);
            wv_power.setCyclic(false);
        }
    }


    /**
     * Rebuilds both wheels from the cached range for the current period and attaches listeners.
     * The hour listener swaps in the range for the newly picked period, and the power listener
     * keeps currentLimit and the tip text in step. Content.currDevice must be non-null, because it
     * is used for the cache key.
     */
    public void setPowerRange() {
        // Without this, the lookup would use the "_0" key instead of the first real period.
        if (0 == currentTime) {
            currentTime = 1;
        }
        String range = SpHelper.init(LimitPowerActivity.this).getStringValue(
                Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
        String[] list = range.split(",");
        // The cached string is "max,min", so element 0 is the maximum and element 1 the minimum;
        // an empty part counts as 0.
        float maxPower = Float.parseFloat(!TextUtils.isEmpty(list[0]) ? list[0] : "0");
        float minPower = Float.parseFloat(!TextUtils.isEmpty(list[1]) ? list[1] : "0");
        wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
        wv_hour.setCyclic(true);
        floatAdapter = new FloatNumericWheelAdapter(this, minPower, maxPower, "%.1f");
        wv_power.setViewAdapter(floatAdapter);
        wv_power.setCyclic(false);

        // After the adapters are set, currentTime holds the hour value (index plus 1) and
        // currentLimit holds the power wheel index, as the listeners below do.
        currentTime = wv_hour.getCurrentItem() + 1;
        currentLimit = wv_power.getCurrentItem();

        // The item value passed here is the selected hour, not a power value.
        floatAdapter.setItemValue(currentTime);
        wv_hour.addChangingListener((new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                currentTime = newValue + 1;
                String range = SpHelper.init(LimitPowerActivity.this).getStringValue(
                        Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
                String[] list = range.split(",");
                float maxPower = Float.parseFloat(!TextUtils.isEmpty(list[0]) ? list[0] : "0");
                float minPower = Float.parseFloat(!TextUtils.isEmpty(list[1]) ? list[1] : "0");
                // Changing the hour replaces the power adapter with that period's range.
                // The power wheel and currentLimit go back to the first item of the new range.
                floatAdapter = new FloatNumericWheelAdapter(LimitPowerActivity.this, minPower, maxPower, "%.1f");
                floatAdapter.setItemValue(currentTime);
                wv_power.setViewAdapter(floatAdapter);
                wv_power.setCyclic(false);
                wv_power.setCurrentItem(0);
                currentLimit = 0;
                // The tip shows the first value of the new range, which matches the reset power
                // wheel.
                tv_set_power_comsuption_tips.setText(String.format(getString(R.string.set_power_comsuption_tips), String.valueOf(floatAdapter.getItemText(0)), String.valueOf(currentTime)));
            }
        }));

        wv_power.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Stores the index, not the value; start() turns it into the value later.
                currentLimit = newValue;
                // The tip shows the adapter's text for the new index, so it shows the same value
                // that start() will later parse.
                tv_set_power_comsuption_tips.setText(String.format(getString(R.string.set_power_comsuption_tips), String.valueOf(floatAdapter.getItemText(newValue)), String.valueOf(currentTime)));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; this method only handles the back icon and the
        // action button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.btn_action:
                // In virtual mode the button only flips isStart and swaps page and button style;
                // no request is sent.
                if (Content.isVirtual) {
                    isStart = !isStart;
                    if (isStart) {
                        customPager.setCurrentItem(1);
                        btn_action.setText(R.string.Cancel);
                        btn_action.setTextColor(getResources().getColor(
                                R.color.text_color_red));
                    } else {
                        customPager.setCurrentItem(0);
                        btn_action.setText(R.string.start);
                        btn_action.setTextColor(getResources().getColor(
                                R.color.text_color_light));
                    }
                } else {
                    // isStart comes from the last server status or successful request, so the
                    // button cancels a running limit and otherwise starts one.
                    if (isStart) {
                        close();
                    } else {
                        start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x3e9 && resultCode == RESULT_OK) {
            // If the extra is missing, endCode becomes 0.
            endCode = data.getIntExtra("endCode", 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes the screen and consumes the event; repeated back events
        // and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
