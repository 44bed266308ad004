/*
 * Reports the current latitude and longitude from the WeAppLocationUtils singleton, whose values
 * are strings parsed into doubles. When no location is available or a value fails to parse, the
 * result is 0.
 */
package com.taobao.weapp.tb.adapter;

import com.taobao.weapp.adapter.WeAppLocationAdapter;
import com.taobao.weapp.tb.utils.WeAppLocationUtils;

public class TBWeAppLocationAdapter implements WeAppLocationAdapter {

  private WeAppLocationUtils util;

  public TBWeAppLocationAdapter() {
    util = WeAppLocationUtils.getInstance();
  }

  @Override
  public double getLatitude() {
    double l = 0;
    if (util != null && util.getLocation() != null) {
      try {
        l = Double.parseDouble(util.getLocation().getLatitude());
      } catch (Exception e) {
      }
    }
    return l;
  }

  @Override
  public double getLongitude() {
    double l = 0;
    if (util != null && util.getLocation() != null) {
      try {
        l = Double.parseDouble(util.getLocation().getLongitude());
      } catch (Exception e) {
      }
    }
    return l;
  }
}
