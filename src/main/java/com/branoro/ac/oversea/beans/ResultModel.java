package com.branoro.ac.oversea.beans;

/**
 * The reply of a cloud service: errCode ("0" is success), errMsg, and result as JSON text for the
 * caller to read into its own bean.
 */
public class ResultModel {

    /**
     * This is text, so success is the string "0", not the number.
     */
    private String errCode;
    private String errMsg;
    /**
     * The JSON is kept as text. Each caller parses it into its own bean.
     */
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResultModel{errCode='" + errCode + "', errMsg='" + errMsg + "', result=" + result + "}";
    }
}
