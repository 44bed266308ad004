/*
 * Two public fields set by callers, with no checks or defaults.
 */
package com.taobao.tao.recommend.common;

/**
 * 发起推荐请求所需的环境：应用的 Context 与渠道号（ttid）
 */
public class Context {
    public android.content.Context mContext;
    public String ttid;
}
