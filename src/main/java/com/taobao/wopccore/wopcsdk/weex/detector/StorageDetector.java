/*
 * Keeps CommonDetector's "module.method" license, then after authorization appends the app key to
 * the storage key in the first argument, so keys are kept apart per app key.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import android.text.TextUtils;

import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class StorageDetector extends CommonDetector {
    @Override
    public void onAfterAuth(ModuleAuthContext context) {
        if(context != null && !TextUtils.isEmpty(context.module) && !TextUtils.isEmpty(context.method)) {
            // length and getAllKeys are skipped; for any other method, key "token" with app key
            // "abc" becomes "tokenabc" at index 0.
            if(context.jsonArray != null && !context.jsonArray.isEmpty()
                    && !"length".equals(context.method) && !"getAllKeys".equals(context.method)) {
                String key = context.jsonArray.getString(0);
                key = key + context.getAppKey();
                context.jsonArray.remove(0);
                context.jsonArray.add(0,key);
            }
        }
    }
}
