/*
 * Parses a server JSON envelope into a result object, storing the errorCode and, on error, the msg
 * in fields inherited from ResponseParser.
 */
package com.branoro.iot.sdk;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResultRequest<Result> extends ResponseParser<Result> {
    public JsonResultRequest(Class<Result> clazz) {
        super(clazz);
    }

    @Override
    protected Result parse(String jsonContent) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            InvocationTargetException, JSONException {
        JSONObject json = new JSONObject(jsonContent);
        // Example: {"errorCode":0,"result":{...}} maps result onto resultClass, while
        // {"errorCode":5,"msg":"x"} sets message to x, returns null and makes isValid false. A
        // missing required key throws JSONException.
        if (!json.has("errorCode")) {
            throw new JSONException("Server response illegal,errorCode not found");
        }
        this.code = json.getInt("errorCode");
        if (code == 0) {
            // A success with no result type, or with Void, returns null without needing a result
            // key.
            if (resultClass == null || resultClass.equals(Void.class)) return null;
            if (!json.has("result")) {
                throw new JSONException("Server response illegal,result not found");
            }
            return ReflectiveJsonParser.parseObject(json.getJSONObject("result"), resultClass, null);
        } else {
            if (!json.has("msg")) {
                throw new JSONException("Server response illegal,msg not found");
            }
            this.message = json.getString("msg");
            return null;
        }
    }

    @Override
    public boolean isValid() {
        return code == 0;
    }
}
