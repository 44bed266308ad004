/*
 * Callback that ends a step, passing back an optional Parcelable result.
 */
package com.ali.user.mobile.login;

import android.os.Parcelable;

public interface NotifyFinishCaller {
    void notifyPacelable(Parcelable pacelable);
}
