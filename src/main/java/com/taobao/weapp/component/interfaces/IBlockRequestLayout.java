/*
 * Lets a layout expose a boolean mIsBlockRequest flag through a setter and a getter.
 */
package com.taobao.weapp.component.interfaces;

public interface IBlockRequestLayout {
    public void setmIsBlockRequest(boolean mIsBlockRequest);

    public boolean getmIsBlockRequest();
}
