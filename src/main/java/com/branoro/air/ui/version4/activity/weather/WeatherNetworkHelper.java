/*
 * The weather request goes straight to the service, using the bearer token and location kept in
 * Content, and answers through OnWeatherInfoResult. The two preference requests go through the
 * cloud's RequestUtils. Both preference paths end in applyTemperatureUnit, which writes
 * Content.temperatureUnitEnum, saves it and posts the event; getWeatherDetailsUrl reads that
 * shared unit. getWeatherInfo reads Content.AccessToken on each call, so a new token must be
 * stored there before a retry can use it.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.PreferencesModel;
import com.branoro.air.ui.version4.beans.TemperatureUnitModel;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

import cz.msebera.android.httpclient.message.BasicHeader;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the weather service, whose address is the setting R.string.weatherServiceUrl, for the
 * weather at the phone's location (in Celsius), and builds the address of its details page. The
 * unit the weather is shown in is one of the user's preferences in the cloud.
 */
public class WeatherNetworkHelper {

    private static final String PREFERENCES_GET = "/settings/userPreferences/get";
    private static final String PREFERENCES_UPDATE = "/settings/userPreferences/update";

    /**
     * Each weather request ends in exactly one of these three calls.
     */
    public interface OnWeatherInfoResult {
        void getWeatherInfoResult(HttpResult<WeatherDataBean> weatherDataBeanHttpResult);

        void getWeatherInfoError(Throwable throwable);

        /**
         * The service refused the access token.
         */
        void getTokenAgain();
    }

    /**
     * onStart is called before the request is sent, then one of onSuccess and onFail when it ends.
     */
    public interface OnSetWeatherTemperatureUnit {
        void onStart();

        void onSuccess();

        void onFail();
    }

    private static String getServiceUrl() {
        return ContextUtil.getApplicationContext().getString(R.string.weatherServiceUrl);
    }

    /**
     * Posts the location ("longitude,latitude") with the access token; a reply of HTTP 401 asks
     * for a new token.
     */
    public static void getWeatherInfo(final OnWeatherInfoResult onWeatherInfoResult) {
        Map<String, String> paramMap = new HashMap<>();
        // Location and language are read from Content at call time; the body is the JSON of this
        // two-entry map.
        paramMap.put("location", Content.longitudeAndLatitude);
        paramMap.put("language", Content.language);
        BasicHeader tokenHeader = new BasicHeader("Authorization", "Bearer " + Content.AccessToken);
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), getServiceUrl() + "/observe",
                new BasicHeader[]{tokenHeader}, JSON.toJSONString(paramMap), new ResponseIncludeErrorHandler() {
                    @Override
                    public void DataReceive(String response) {
                        HttpResult<WeatherDataBean> result;
                        try {
                            // The TypeReference keeps the generic type, so the data is parsed as a
                            // WeatherDataBean rather than a plain JSON object.
                            result = JSON.parseObject(response, new TypeReference<HttpResult<WeatherDataBean>>() {
                            });
                        } catch (Exception e) {
                            onWeatherInfoResult.getWeatherInfoError(e);
                            // Returning here keeps a reply that fails to parse from also reaching
                            // getWeatherInfoResult.
                            return;
                        }
                        onWeatherInfoResult.getWeatherInfoResult(result);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Only the exact text "HTTP 401" asks for a new token; any other error
                        // text, other HTTP codes included, goes to getWeatherInfoError.
                        if ("HTTP 401".equals(errorMsg)) {
                            onWeatherInfoResult.getTokenAgain();
                        } else {
                            onWeatherInfoResult.getWeatherInfoError(new Exception(errorMsg));
                        }
                    }
                });
    }

    /**
     * The details page of the place of the given weather, in the unit the user chose.
     */
    public static String getWeatherDetailsUrl(WeatherDataBean weatherDataBean) {
        // The English city name is preferred; the other name is the fallback when it is null.
        String city = weatherDataBean.location.cityEn != null ? weatherDataBean.location.cityEn : weatherDataBean.location.city;
        try {
            // Encoded for the query, e.g. "New York" becomes "New+York".
            city = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The unit is the enum's name, so the address ends in "&unit=CELSIUS" or
        // "&unit=FAHRENHEIT".
        return getServiceUrl() + "/details?city=" + city + "&unit=" + Content.temperatureUnitEnum;
    }

    /**
     * Reads the user's temperature unit from the cloud; a unit found there is kept and announced
     * with event 10013.
     */
    public static void getTemperatureUnit() {
        Map<String, String> dataMap = new HashMap<>();
        // Without a signed-in user no request is sent and the unit stays as it is.
        if (Content.currUser == null) {
            return;
        }
        dataMap.put("userId", Content.currUser.getUserId());
        RequestUtils.request(PREFERENCES_GET, JSON.toJSONString(dataMap), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // Three nested JSON strings are parsed in turn: "data" into the result model, its
                // result into the unit model, and that model's preferences into the preferences
                // model. A null or bad value at any step lands in the catch and leaves the unit
                // unchanged.
                try {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    TemperatureUnitModel temperatureUnitModel = JSON.parseObject(resultModel.getResult(), TemperatureUnitModel.class);
                    PreferencesModel preferencesModel = JSON.parseObject(temperatureUnitModel.getPreferences(), PreferencesModel.class);
                    if (!TextUtils.isEmpty(preferencesModel.getTemperatureUnit())) {
                        applyTemperatureUnit(preferencesModel.getTemperatureUnit());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, and the unit already kept stays in use.
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Stores the unit among the user's preferences in the cloud; once the cloud accepts it, it is
     * kept here and announced with event 10013.
     */
    public static void setTemperatureUnit(final TemperatureUnitEnum unit, final OnSetWeatherTemperatureUnit listener) {
        listener.onStart();
        PreferencesModel preferencesModel = new PreferencesModel();
        // The preferences go as a JSON string inside the body JSON, so the body holds the user id
        // twice: once at the top and once inside that string.
        preferencesModel.setUserId(Content.currUser.getUserId());
        preferencesModel.setTemperatureUnit(unit.toString());
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", Content.currUser.getUserId());
        dataMap.put("preferences", JSON.toJSONString(preferencesModel));
        RequestUtils.request(PREFERENCES_UPDATE, JSON.toJSONString(dataMap), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    // The unit is applied only after the cloud accepts it, so a refused or failed
                    // update leaves the shown unit as it was.
                    applyTemperatureUnit(unit.toString());
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                listener.onFail();
            }
        });
    }

    private static void applyTemperatureUnit(String unit) {
        // The match ignores case, and any other text becomes Celsius: "fahrenheit" gives
        // FAHRENHEIT, and "kelvin" gives CELSIUS.
        Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT.toString().equals(unit.toUpperCase())
                ? TemperatureUnitEnum.FAHRENHEIT : TemperatureUnitEnum.CELSIUS;
        SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "WEATHER_UNIT", Content.temperatureUnitEnum.toString());
        // Posted after the field and the stored copy are written, so a subscriber to event 10013
        // reads the new unit from Content.
        EventBus.getDefault().post(new MessageEvent(10013));
    }
}
