/*
 * Builds a weather pop-up card from a WeatherDataBean: city name with an underline sized to the
 * text, current temperature, humidity, description, today's high and low, and a status icon.
 * Values arrive in Celsius and are converted when the global Content.temperatureUnitEnum is
 * FAHRENHEIT. The card's background is a blurred, rounded crop of HomeActivity's static rl_root.
 * dealBackground renders it on a global layout pass while bitmap_bg is still null. Clicks on the
 * card and on its close area go to an OnWeatherWindowViewClickListener set by the host. setData
 * makes the view visible and hides the close area each time.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.BitmapFillet;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.air.ui.tools.RenderScriptGaussianBlur;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.beans.weather.WeatherObserveBean;
import com.branoro.cons.Content;

import java.util.Objects;

/**
 * 天气弹窗
 */
public class WeatherWindowView extends RelativeLayout {
    /**
     * 摄氏单位
     */
    private static final String CELSIUS = "°C";
    /**
     * 华氏单位
     */
    private static final String FAHRENHEIT = "°F";
    /**
     * 根视图
     */
    private View view;
    /**
     * 天气数据
     */
    public WeatherDataBean weatherDataBean;
    /**
     * 城市名称
     */
    private TextView tv_city;
    /**
     * 城市名称下划线
     */
    private View v_city;
    /**
     * 实时温度
     */
    private TextView tv_temp;
    /**
     * 湿度
     */
    private TextView tv_humidity;
    /**
     * 单位
     */
    private TextView tv_temp_unit;
    /**
     * 最高温/最低温
     */
    private TextView tv_high_low_temp;
    /**
     * 天气信息
     */
    private TextView tv_weather_info;
    /**
     * 天气图标
     */
    private ImageView img_weather;
    /**
     * root
     */
    private RelativeLayout rl_root;
    /**
     * root2
     */
    private RelativeLayout rl_root2;
    /**
     * 监听器
     */
    private OnWeatherWindowViewClickListener onWeatherWindowViewClickListener;

    /**
     * Receives the blurred background drawable built in dealBackground.
     */
    private ImageView iv_bg;
    /**
     * Doubles as a flag: once assigned, later layout passes skip dealBackground.
     */
    private Bitmap bitmap_bg;

    /**
     * 关闭
     */
    private RelativeLayout rl_close;

    /**
     * Both shorter constructors chain to the three-argument one, so every path inflates and binds
     * the views.
     */
    public WeatherWindowView(Context context) {
        this(context, null);
    }

    public WeatherWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        // Throws NullPointerException with this message when context is null.
        Objects.requireNonNull(context, "context is null with ImageLoadView");
        //加载视图
        this.view = LayoutInflater.from(context).inflate(R.layout.widget_weather_tips_view_layout, this, true);
        // inflate with attachToRoot true returns this view itself, so a tap anywhere on the card
        // reports onWeatherWindowViewClick.
        this.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewClick();
                }
            }
        });
        //绑定视图
        tv_city = (TextView) findViewById(R.id.tv_city);
        v_city = findViewById(R.id.v_city);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_high_low_temp = (TextView) findViewById(R.id.tv_high_low_temp);
        tv_weather_info = (TextView) findViewById(R.id.tv_weather_info);
        tv_temp_unit = (TextView) findViewById(R.id.tv_temp_unit);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root2 = (RelativeLayout) findViewById(R.id.rl_root2);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        //设置监听
        rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close area reports onWeatherWindowViewCloseClick instead. Both listeners
                // tolerate a null callback.
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewCloseClick();
                }
            }
        });

        // 获取宽高完成监听
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            // Runs on every global layout because the listener stays registered. It fires only
            // after sizes are known, which the crop in dealBackground needs.
            public void onGlobalLayout() {
                if (bitmap_bg==null){
                    dealBackground();
                }
            }
        });
    }

    /**
     * set data
     */
    public void setData(final WeatherDataBean weatherDataBean){
        // A null bean returns early and leaves visibility and the previous contents untouched.
        if(weatherDataBean==null) return;
        setVisibility(View.VISIBLE);
        this.weatherDataBean = weatherDataBean;
        // Both names are tried in order, so when city and cityEn are both non-empty, cityEn is the
        // one left displayed. The underline width is the measured text width in pixels truncated
        // to int, for example 83.6 becomes 83. v_city's params are cast to
        // LinearLayout.LayoutParams, so its parent must be a LinearLayout.
        if (weatherDataBean.location != null
                && (weatherDataBean.location.cityEn != null||weatherDataBean.location.city != null)) {
            if (!TextUtils.isEmpty(weatherDataBean.location.city)) {
                tv_city.setText(weatherDataBean.location.city);
                //测量文字宽度
                float width1 = tv_city.getPaint().measureText(weatherDataBean.location.city);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)v_city.getLayoutParams();
                layoutParams1.width = (int)width1;
                v_city.setLayoutParams(layoutParams1);
            }
            if (!TextUtils.isEmpty(weatherDataBean.location.cityEn)) {
                tv_city.setText(weatherDataBean.location.cityEn);
                //测量文字宽度
                float width1 = tv_city.getPaint().measureText(weatherDataBean.location.cityEn);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)v_city.getLayoutParams();
                layoutParams1.width = (int)width1;
                v_city.setLayoutParams(layoutParams1);
            }
        }

        if (weatherDataBean.observe != null) {
            if (weatherDataBean.observe.temperature != null) {
                // A non-numeric temperature string makes Double.valueOf throw
                // NumberFormatException, which is not caught here.
                double temp = Double.valueOf(weatherDataBean.observe.temperature);
                String unit = null;
                // Example: 21.5 °C becomes 21.5 * 9 / 5 + 32 = 70.7, shown as 71 with °F. In
                // Celsius the same value rounds half up to 22 °C. The unit label is only refreshed
                // when a temperature is present.
                if (Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT) {
                    temp = celsiusToFahrenheit(temp);
                    unit = FAHRENHEIT;
                    tv_temp_unit.setText(unit);
                } else {
                    unit = CELSIUS;
                    tv_temp_unit.setText(unit);
                }
                long currentTemp = Math.round(temp);
                tv_temp.setText(currentTemp + "");
            }

            if (weatherDataBean.observe.wetness != null) {
                tv_humidity.setText(weatherDataBean.observe.wetness);
            }

            if (weatherDataBean.observe.weatherText != null) {
                tv_weather_info.setText(weatherDataBean.observe.weatherText);
            }
        }

        // Only the first day is used. Example: a high of 30 and a low of 18 show "30°C/18°C", or
        // in Fahrenheit 86 and 64.4 round to "86°F/64°F".
        if (weatherDataBean.days != null && weatherDataBean.days.size() > 0) {
            double maxTemp = Double.valueOf(weatherDataBean.days.get(0).dayHighTemperature);
            double minTemp = Double.valueOf(weatherDataBean.days.get(0).nightLowTemperature);
            String unit = null;
            if (Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT) {
                maxTemp = celsiusToFahrenheit(maxTemp);
                minTemp = celsiusToFahrenheit(minTemp);
                unit = FAHRENHEIT;
            }else{
                unit = CELSIUS;
            }
            long currentMaxTemp = Math.round(maxTemp);
            long currentMinTemp = Math.round(minTemp);
            tv_high_low_temp.setText(currentMaxTemp +unit + "/" + currentMinTemp+unit);
        }

        //图标
        if (weatherDataBean.observe != null && !TextUtils.isEmpty(weatherDataBean.observe.weatherStatusIcon)) {
            // The icon code is parsed as an int. A code of 0 keeps the current background.
            // Otherwise the drawable named "weather_icon_" plus the code is looked up through
            // Utils.getResId. Any exception is logged and the icon is left as it was.
            try {
                int icon = Integer.valueOf(weatherDataBean.observe.weatherStatusIcon);
                if (icon != 0) {
                     img_weather.setBackgroundResource(Utils.getResId("weather_icon_" + icon, R.drawable.class));
                }
            } catch (Exception e) {
                Log.e("zxh", e.toString());
            }
        }

        // The close area is hidden at the end of every non-null setData call.
        setRlCloseInvisiable();
    }

    /**
     * 设置数据错误
     */
    public void setDataError() {
        // Only hides the close area; the displayed text and icon are not changed.
        rl_close.setVisibility(INVISIBLE);
    }

    /**
     * 设置显示关闭
     */
    public void setRlCloseVisiable(){
        rl_close.setVisibility(VISIBLE);
    }

    /**
     * 设置不显示关闭
     */
    public void setRlCloseInvisiable(){
        rl_close.setVisibility(INVISIBLE);
    }

    /**
     * 处理背景
     */
    private void dealBackground() {
        // Every failure in the steps below is caught and logged.
        try{
            RenderScriptGaussianBlur rs = new RenderScriptGaussianBlur(getContext());
            // rl_root is hidden while HomeActivity's root is drawn, and shown again at the end, so
            // the blur only captures what lies behind it. rl_root is shown again even if the home
            // root is null or a later step throws.
            rl_root.setVisibility(INVISIBLE);
            if (HomeActivity.rl_root == null)return;
            int w = HomeActivity.rl_root.getWidth();
            int h = HomeActivity.rl_root.getHeight();
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 × 2340 root needs about 10.1 MB. A zero
            // width or height makes createBitmap throw, which the catch below logs.
            bitmap_bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_bg);
            // The bitmap has the full home root's size. The crop below uses rl_root's position
            // relative to the home root as offsets into it.
            HomeActivity.rl_root.layout(0, 0, w, h);
            HomeActivity.rl_root.draw(canvas);
            int[] location = new int[2];
            rl_root.getLocationOnScreen(location);
            int[] homeLocation = new int[2];
            HomeActivity.rl_root.getLocationOnScreen(homeLocation);
            // Example: the card at screen position (60, 400) and the home root at (0, 72) give a
            // crop starting at (60, 328). If the card's area reaches past the home root's bounds,
            // createBitmap throws.
            int x = location[0] - homeLocation[0];
            int y = location[1] - homeLocation[1];
            bitmap_bg = Bitmap.createBitmap(bitmap_bg, x, y, rl_root.getWidth(), rl_root.getHeight(), null, false);
            // The corner radius is 15 dp, converted to pixels through DensityUtil before rounding.
            bitmap_bg = BitmapFillet.getRoundedCornerBitmap(bitmap_bg, DensityUtil.dip2px(getContext(), 15));
            bitmap_bg = rs.blur(24, bitmap_bg);
            iv_bg.setBackground(new BitmapDrawable(getResources(), bitmap_bg));
            rl_root.setVisibility(VISIBLE);
            rs.destory();
        }catch (Exception e){
            // If the failure comes after bitmap_bg was first assigned, it stays non-null, so later
            // layouts do not retry the blur.
            Log.e("zxh",e.toString());
        }finally {
            rl_root.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnWeatherWindowViewClickListener(OnWeatherWindowViewClickListener onWeatherWindowViewClickListener) {
        // Replaces any earlier listener. Null is allowed because both click handlers check for it.
        this.onWeatherWindowViewClickListener = onWeatherWindowViewClickListener;
    }

    /**
     * Two callbacks: onWeatherWindowViewClick for a tap on the card and
     * onWeatherWindowViewCloseClick for the close area.
     */
    public interface OnWeatherWindowViewClickListener{
        void onWeatherWindowViewClick();
        void onWeatherWindowViewCloseClick();
    }

    private double celsiusToFahrenheit(double cel) {
        // Examples: 0 gives 32, 100 gives 212, and -40 gives -40.
        double fah = cel * 9 / 5 + 32;
        return fah;
    }
}
