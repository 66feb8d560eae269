/*
 * Listener for device info queries: the data callback receives an int plus separate status and
 * functions beans, and the error callback receives a message with both beans.
 */
package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

public abstract interface QueryDeviceInfoResponse
{
  public abstract void notifyData(int paramInt, DeviceBean status, DeviceBean functions);

  public abstract void notifyErrorData(BaseMessage baseMessage, DeviceBean status, DeviceBean functions);
}
