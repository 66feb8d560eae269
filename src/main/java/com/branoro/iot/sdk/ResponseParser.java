/*
 * Base for parsers that turn raw response text into a Result of the given class, recording a code
 * and message that getCode and getMessage expose and that isValid can judge.
 */
package com.branoro.iot.sdk;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

public abstract class ResponseParser<Result> {

    protected final Class<Result> resultClass;

    protected int code;

    protected String message;

    public ResponseParser(Class<Result> resultClass) {
        this.resultClass = resultClass;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public abstract boolean isValid();

    /**
     * Reflection and JSON failures surface as checked exceptions, so any caller of parse must
     * handle them.
     */
    protected abstract Result parse(String rawData) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException, JSONException;
}
