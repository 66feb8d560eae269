/*
 * Contract for turning a date string into UTC and back into local time.
 */
package com.branoro.api.handler;

public abstract interface IDateZoomTransformer
{
  public abstract String toUTC(String date);

  public abstract String toLocal(String date);
}
