/*
 * Contract for supplying an advertising id from a Context.
 */
package com.alibaba.intl.usergrowth.uga.interfaces;

import android.content.Context;

public interface IDeviceInfo {
    String getAdId(Context context);
}
