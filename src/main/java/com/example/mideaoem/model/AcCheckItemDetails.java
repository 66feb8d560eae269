/*
 * Holds one checked parameter, with its measured value, lower and upper bounds and a status code,
 * as a BaseMessage subclass with plain getters and setters.
 */
package com.example.mideaoem.model;

import com.branoro.bean.BaseMessage;

public class AcCheckItemDetails extends BaseMessage {
    private String parameterName;
    private int realValue;
    private int maxValue;
    private int minValue;
    /**
     * Setters store any int as given; nothing here compares realValue with minValue or maxValue or
     * derives status from them.
     */
    private int status;

    /**
     * Prints name, real, min, status and max in that order, which differs from the order the
     * fields are declared in.
     */
    @Override
    public String toString() {
        return "AcCheckItemDetails [parameterName=" + parameterName
                + ", realValue=" + realValue + ", minValue=" + minValue
                + ", status=" + status
                + ", maxValue=" + maxValue + "]";
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public int getRealValue() {
        return realValue;
    }

    public void setRealValue(int realValue) {
        this.realValue = realValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
