/*
 * Registers four custom view constructors with the Dinamic register center under the names
 * CunTextView, CunBannerView, CunPartnerView and CunTagView. Templates that use these names can
 * then build the views. A DinamicException is logged and not rethrown.
 */
package com.taobao.cun.homextend;

import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.cun.homextend.constructor.CunBannerConstructor;
import com.taobao.cun.homextend.constructor.CunPartnerConstructor;
import com.taobao.cun.homextend.constructor.CunTagViewConstructor;
import com.taobao.cun.homextend.constructor.CunTextViewConstructor;
import com.taobao.tao.log.TLog;

public class CunHomepageExtend {

    public static void initDinamic() {
        // 注册组件
        try {
            // All four registrations share one try block, so an exception stops the remaining
            // ones.
            DRegisterCenter.shareCenter().registerViewConstructor("CunTextView", new CunTextViewConstructor());
            DRegisterCenter.shareCenter().registerViewConstructor("CunBannerView", new CunBannerConstructor());
            DRegisterCenter.shareCenter().registerViewConstructor("CunPartnerView", new CunPartnerConstructor());
            DRegisterCenter.shareCenter().registerViewConstructor("CunTagView", new CunTagViewConstructor());
        } catch (DinamicException e) {
            TLog.loge("DinamicException", "cun registerView failed", e);
        }
    }
}
