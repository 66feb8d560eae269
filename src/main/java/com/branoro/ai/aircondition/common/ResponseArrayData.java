package com.branoro.ai.aircondition.common;

import java.util.List;

/**
 * The reply of a cloud service whose result is a list, read with Gson: errCode 0 is success.
 */
public class ResponseArrayData<T> {
    public int errCode;
    public String errMsg;
    /**
     * Gson leaves result null when the reply has no such field, so check errCode first.
     */
    public List<T> result;
}
