/*
 * Listener for B5 humidifier results: success delivers a device bean, while the error callback
 * carries a message and the HumiFunctions object instead.
 */
package com.branoro.api.interfaces;

import com.branoro.api.command.HumiFunctions;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

public abstract interface CommandB5HumiResponse
{
  public abstract void notifyData(DeviceBean deviceBean);

  public abstract void notifyErrorData(BaseMessage baseMessage, HumiFunctions humiFunctions);
}
