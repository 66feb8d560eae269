/*
 * Checks the shared static Content.mRegion against fixed country codes and fills it from the
 * cloud. Every check reads Content.mRegion at call time and returns false while it is null.
 * fetchUserRegion is asynchronous: Content.mRegion changes only inside its reply callback, so
 * checks made before a successful reply see the previous value.
 */
package com.branoro.air.ui.region;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Constant;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * The region the user's account belongs to (Content.mRegion, by ISO country code) and the rules
 * that depend on it.
 */
public class RegionHelper {

    /**
     * Compared with equalsIgnoreCase, so "us" also matches.
     */
    private static final String REGION_US = "US";
    private static final String REGION_EGYPT = "EG";
    private static final String REGION_UAE = "AE";

    /**
     * Whether the user can see and choose a region (R.bool.isRegionEnable).
     */
    public static boolean isEnableRegionFunc() {
        return ContextUtil.getApplicationContext().getResources().getBoolean(R.bool.isRegionEnable);
    }

    /**
     * A missing region (never fetched or fetch failed) gives false, since equalsIgnoreCase(null)
     * is false.
     */
    public static boolean ifUserIsUniteStateRegion() {
        return ifUserIsUniteStateRegion(Content.mRegion == null ? null : Content.mRegion.getRegionCode());
    }

    public static boolean ifUserIsUniteStateRegion(String regionCode) {
        return REGION_US.equalsIgnoreCase(regionCode);
    }

    public static boolean ifUserIsEgyptOrUAERegion() {
        String regionCode = Content.mRegion == null ? null : Content.mRegion.getRegionCode();
        return REGION_EGYPT.equalsIgnoreCase(regionCode) || REGION_UAE.equalsIgnoreCase(regionCode);
    }

    /**
     * Reads the user's region from the cloud, signed like the request that sets it, into
     * Content.mRegion.
     */
    public static void fetchUserRegion() {
        // Content.userInfo must already be set, or getEmail throws a NullPointerException before
        // any request is made.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appId", Constant.APPID);
        paramMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        paramMap.put("userEmail", Content.userInfo.getEmail());
        // MapSortField writes the keys in sorted order (appId, timeStamp, userEmail), whatever the
        // HashMap order. The same string is both hashed for the signature header and sent as the
        // body, so the two always match.
        String jsonStr = JSON.toJSONString(paramMap, SerializerFeature.MapSortField);
        BasicHeader signatureHeader = new BasicHeader("signature", EncryptUtil.sha(jsonStr));
        BaseRequestUtils.request(ContextUtil.getApplicationContext(),
                "https://api.example/deviceinfo/oversea/app/region/get",
                new BasicHeader[]{signatureHeader}, jsonStr, new ResponseIncludeErrorHandler() {
                    @Override
                    public void DataReceive(String response) {
                        // Content.mRegion is replaced only when errCode is "0" and the result is
                        // non-null; any other reply leaves the previous region in place.
                        ResultModel result = JSON.parseObject(response, ResultModel.class);
                        if (result != null && "0".equals(result.getErrCode()) && result.getResult() != null) {
                            Content.mRegion = new Gson().fromJson(result.getResult(), RegionBean.class);
                        }
                    }

                    // Errors are dropped, and Content.mRegion keeps its previous value, possibly
                    // null.
                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }
}
