/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): one local check of copied
 * text for a password.
 */
package com.taobao.taopassword.share_sdk.check;

import android.content.Context;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;

public interface ITPChecker {

    /** null when this checker does not handle the item */
    CheckResult check(Context context, TaoPasswordItem item, boolean isShowSelf);
}
