/*
 * Stand-in for the security guard SDK initializer (com.alibaba.wireless.security.open.initialize).
 */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {
    int initialize(Context context) throws SecException;
}
