/*
 * Describes an error handed to MSmartErrorCallback.onError: a main code, a sub-code, a message and
 * an optional Bundle of extras. Constructors that take no sub-code copy the main code into it, so
 * listeners can always read getSubErrorCode. The no-argument constructor leaves both codes at 0,
 * the value of CODE_SUCCESS. Setters return this, so calls can be chained.
 */
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

import java.io.Serializable;

/**
 * [异常消息]<br>
 */
@SuppressWarnings("unused")
public final class MSmartErrorMessage implements Serializable {
    /**
     * [version]<br>
     */
    private static final long serialVersionUID = 1L;
    /**
     * [错误码]<br>
     *
     * @see com.branoro.iot.sdk.openapi.common.MSmartErrorCode
     */
    private int errorCode;
    /**
     * [二级错误码]
     */
    private int subErrorCode;
    /**
     * [异常消息]<br>
     */
    private String errorMessage;
    /**
     * [补充参数]<br>
     */
    private Bundle extras;

    public MSmartErrorMessage() {

    }

    /**
     * [构造函数]<br>
     *
     * @param errorCode 异常码
     */
    public MSmartErrorMessage(int errorCode) {
        this.errorCode = errorCode;
        // For example, new MSmartErrorMessage(CODE_HTTP_TIMEOUT) reports CODE_HTTP_TIMEOUT from
        // both getErrorCode and getSubErrorCode.
        this.subErrorCode = errorCode;
    }

    /**
     * [构造函数]<br>
     *
     * @param errorCode    异常码
     * @param errorMessage 异常消息
     * @param extras       补充参数
     */
    public MSmartErrorMessage(int errorCode, String errorMessage, Bundle extras) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.subErrorCode = errorCode;
        this.extras = extras;
    }

    /**
     * [构造函数]<br>
     *
     * @param errorCode    异常码
     * @param subErrorCode 二级异常码
     * @param errorMessage 异常消息
     * @param extras       补充参数
     */
    public MSmartErrorMessage(int errorCode, int subErrorCode, String errorMessage, Bundle extras) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * The sub-code copied by a constructor is not updated here, so set both codes when
     * re-labelling an error.
     */
    public final MSmartErrorMessage setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public final int getSubErrorCode() {
        return subErrorCode;
    }

    public final MSmartErrorMessage setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
        return this;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final MSmartErrorMessage setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final MSmartErrorMessage setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * extras are left out, so a logged message shows only the two codes and the text.
     */
    @Override
    public final String toString() {
        return "MSmartErrorMessage{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", subErrorCode=" + subErrorCode +
                '}';
    }
}
