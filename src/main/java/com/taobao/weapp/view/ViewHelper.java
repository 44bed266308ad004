/*
 * Declares a callback that sets a view's measured size from width and height rates.
 */
package com.taobao.weapp.view;

public interface ViewHelper {
    public void setMeasuredDimension(long widthRate,long heightRate);
}
