package com.tmall.wireless.magicbutton.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.tmall.wireless.magicbutton.MagicButton;

/**
 * The magic button's JS bridge ("AliMagicButton"): a page shows ("show") or hides ("hide") the
 * button of the page in front.
 */
public class MBWVPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("show".equals(action)) {
            MagicButton.getInstance().showMagicButton();
        } else if ("hide".equals(action)) {
            MagicButton.getInstance().hideMagicButton();
        } else {
            return false;
        }
        callback.success(new WVResult());
        return true;
    }
}
