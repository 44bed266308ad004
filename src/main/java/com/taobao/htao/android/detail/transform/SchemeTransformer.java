package com.taobao.htao.android.detail.transform;

public class SchemeTransformer implements IUrlTransformer {

    private static final String TAOBAO_SCHEME = "taobao://";
    private static final String TMALL_SCHEME = "tmall://";
    private static final String NORMAL_SCHEME = "http://";

    @Override
    public String transform(String url) {
        if (url.startsWith(TAOBAO_SCHEME)) {
            url = url.replaceFirst(TAOBAO_SCHEME, NORMAL_SCHEME);
        } else if (url.startsWith(TMALL_SCHEME)) {
            url = url.replaceFirst(TMALL_SCHEME, NORMAL_SCHEME);
        }
        return url;
    }
}
