/*
 * Callback that receives a single data string.
 */
package com.branoro.api.handler;

public abstract interface ResponseHandler
{
  public abstract void DataReceive(String data);
}
