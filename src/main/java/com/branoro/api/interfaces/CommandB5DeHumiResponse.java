/*
 * Listener for B5 dehumidifier results: success delivers a device bean, while the error callback
 * carries a message and the DeHumiFunctions object instead.
 */
package com.branoro.api.interfaces;

import com.branoro.api.command.DeHumiFunctions;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

public abstract interface CommandB5DeHumiResponse
{
  public abstract void notifyData(DeviceBean deviceBean);

  public abstract void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions);
}
