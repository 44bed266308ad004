/*
 * Lets Dinamic templates create a TBLiveBanner: initializeView ignores the tag name and passes the
 * context and XML attributes straight to the banner's constructor, with no extra attribute
 * handlers.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolive.uikit.view.TBLiveBanner;

public class TBLiveBannerComponentSeniorConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        TBLiveBanner bannerView = new TBLiveBanner(context, attributeSet);
        return bannerView;
    }

}
