/*
 * Converts date strings between local time and UTC by delegating both directions to DateUtil. All
 * callers share one lazily created instance reached through getInstance.
 */
package com.branoro.api.handler;

import com.branoro.util.DateUtil;

public class DateZoomTransformer implements IDateZoomTransformer {
  private static DateZoomTransformer instance;

  private DateZoomTransformer() {}


  public static DateZoomTransformer getInstance()
  {
    // The instance is created on the first call; later calls return that same object.
    if (instance == null) {
			instance = new DateZoomTransformer();
    }
    return instance;
  }
  
  public String toUTC(String date) {
   return DateUtil.toUTCTime(date);
  }

  public String toLocal(String date) {
    return DateUtil.toLOCALTime(date);
  }
}
