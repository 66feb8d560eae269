/*
 * Builds a row of two tappable labels in code and colours them from the shared
 * Content.temperatureUnitEnum. A tap on the label not in use asks
 * WeatherNetworkHelper.setTemperatureUnit for that unit and passes its start, success and failure
 * callbacks on to the listener given through setOnSetWeatherTemperatureUnit. showUnit reads the
 * shared value again only on success, so the highlight moves only if that value has changed by the
 * time onSuccess runs.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.cons.Content;

/**
 * The weather unit switch above the weather page: °C and °F, the unit in use marked. Choosing the
 * other one stores it through WeatherNetworkHelper.
 */
public class WeatherUnitLayout extends LinearLayout {

    private TextView tv_celsius;
    private TextView tv_fahrenheit;
    private WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit;

    public WeatherUnitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Both labels must exist before showUnit, which colours them both; they appear left to
        // right in the order they are added.
        tv_celsius = addUnit("°C", TemperatureUnitEnum.CELSIUS);
        tv_fahrenheit = addUnit("°F", TemperatureUnitEnum.FAHRENHEIT);
        showUnit();
    }

    private TextView addUnit(String text, final TemperatureUnitEnum unit) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(16);
        // Twelve dp converted to pixels: at a density of 2.0 this is 24 px at the sides and 12 px
        // at the top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setOnClickListener(v -> {
            // Tapping the unit already in use does nothing. No request is sent until a listener is
            // set, because each callback below calls it without a null check.
            if (Content.temperatureUnitEnum == unit || onSetWeatherTemperatureUnit == null) {
                return;
            }
            WeatherNetworkHelper.setTemperatureUnit(unit, new WeatherNetworkHelper.OnSetWeatherTemperatureUnit() {
                @Override
                public void onStart() {
                    onSetWeatherTemperatureUnit.onStart();
                }

                @Override
                public void onSuccess() {
                    // The colours are redrawn before the listener hears of success, so anything it
                    // shows next matches the new highlight.
                    showUnit();
                    onSetWeatherTemperatureUnit.onSuccess();
                }

                @Override
                public void onFail() {
                    onSetWeatherTemperatureUnit.onFail();
                }
            });
        });
        addView(textView);
        return textView;
    }

    private void showUnit() {
        // Any value other than FAHRENHEIT, including null, highlights °C.
        boolean fahrenheit = Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT;
        tv_celsius.setTextColor(getResources().getColor(fahrenheit ? R.color.home_tab_btn_normal : R.color.home_tab_btn_select));
        tv_fahrenheit.setTextColor(getResources().getColor(fahrenheit ? R.color.home_tab_btn_select : R.color.home_tab_btn_normal));
    }

    public void setOnSetWeatherTemperatureUnit(WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit) {
        this.onSetWeatherTemperatureUnit = onSetWeatherTemperatureUnit;
    }
}
