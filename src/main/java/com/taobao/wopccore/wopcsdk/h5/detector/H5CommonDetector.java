package com.taobao.wopccore.wopcsdk.h5.detector;

import android.text.TextUtils;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.h5.PluginAuthContext;

/**
 * desc '默认检查类
 *
 */
public class H5CommonDetector implements BaseDetector {

    /**
     * get license in authContext
     * format: apiname.methodname
     * @param authContext     auth context
     * @return license
     */
    @Override
    public String getLicense(Object authContext) {
        return getLicense((PluginAuthContext)authContext);
    }


    public String getLicense(PluginAuthContext authContext) {
        if (authContext != null) {
            if (!TextUtils.isEmpty(authContext.params.apiName) && !TextUtils.isEmpty(authContext.params.methodName)) {
                return authContext.params.apiName + "." + authContext.params.methodName;
            }
        }
        return null;
    }

    /**
     * do after auth success
     * @param ctx           auth context info
     */
    @Override
    public void onAfterAuth(Object ctx) {
        ///do nothing
    }
}
