/*
 * Supplies the host Application and A/B experiment values through the SDK's IAppContext interface.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.app.Application;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.aiimage.sdk.common.appcontext.IAppContext;
import com.taobao.tao.Globals;

public class TBAppContext implements IAppContext {
    public static IAppContext getAppContext() {
        return new TBAppContext();
    }
    private TBAppContext() {

    }

    @Override
    public Application getApplication() {
        return Globals.getApplication();
    }

    @Override
    public String getVariation(String uiPackageName, String moduleName, String name) {
        // Activates the experiment for the given package and module, then returns the named
        // variation as a string. The result is null when that variation is absent or gives no
        // string value.
        VariationSet variationSet = UTABTest.activate(uiPackageName, moduleName);
        String value = null;
        Variation variation = variationSet.getVariation(name);
        if (variation != null) {
            value = variation.getValueAsString(null);
        }
        return value;
    }
}
