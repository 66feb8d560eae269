/*
 * Listener for B0 command results: notifyData receives the device bean, and notifyErrorData
 * receives a message together with the bean.
 */
package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

public abstract interface CommandB0Response
{
  public abstract void notifyData(DeviceBean deviceBean);

  public abstract void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean);
}
