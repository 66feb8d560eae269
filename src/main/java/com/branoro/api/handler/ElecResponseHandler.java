/*
 * Callback that receives a message string together with an integer date type.
 */
package com.branoro.api.handler;

public abstract interface ElecResponseHandler
{
  public abstract void DataReceive(String message, int dateType);
}
