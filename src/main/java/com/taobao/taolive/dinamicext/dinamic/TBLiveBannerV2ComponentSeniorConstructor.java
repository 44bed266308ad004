/*
 * Lets Dinamic templates create a TBLiveBannerV2 from the dinamicext view package: initializeView
 * ignores the tag name and passes the context and attributes to its constructor, adding no
 * attribute handlers.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolive.dinamicext.view.TBLiveBannerV2;

public class TBLiveBannerV2ComponentSeniorConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        TBLiveBannerV2 bannerView = new TBLiveBannerV2(context, attributeSet);
        return bannerView;
    }

}
