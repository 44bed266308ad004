package com.taobao.htao.android.detail.transform;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlTransformMgr {

    public static UrlTransformMgr getInstance() {
        return Instance.sInstance;
    }

    private List<IUrlTransformer> mTransforms = new ArrayList<IUrlTransformer>();

    private UrlTransformMgr() {
        init();
    }

    public String transform(String originUrl) {
        String ret = originUrl;
        if (!TextUtils.isEmpty(originUrl)) {
            for (IUrlTransformer transform : mTransforms) {
                ret = transform.transform(ret);
            }
        }
        return ret;
    }

    private void init() {
        mTransforms.add(new SchemeTransformer());
        mTransforms.add(new RegExTransformer());
    }

    /**
     * Holder class whose static field is set by the class loader on the first getInstance call,
     * which builds the chain once.
     */
    private static class Instance {
        static final UrlTransformMgr sInstance = new UrlTransformMgr();
    }
}
