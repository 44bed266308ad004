/*
 * A lazily created singleton that resolves the QIANNIU_DI dependency once, in its constructor, and
 * forwards image-URL queries to it. Each public method first checks whether that dependency
 * implements IMQianniuDIWxlibAdvice. If it does not, including when it is null, the method returns
 * null or false rather than throwing. Debug builds log which branch was taken.
 */
package com.alibaba.wxlib.di.custom;

import android.util.Log;

import com.alibaba.wxlib.di.BaseDependency;
import com.alibaba.wxlib.di.DIEnum;
import com.alibaba.wxlib.di.DependencyObjectInitUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.net.HttpURLConnection;

public class IMQianniuDiWxLibHolder {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile IMQianniuDiWxLibHolder mInstance;
    private String TAG = "IMQianniuDiHolder";
    private BaseDependency baseDependency = null;

    private IMQianniuDiWxLibHolder() {
        baseDependency = DependencyObjectInitUtil.initDependency(DIEnum.QIANNIU_DI);
    }

    /**
     * The unlocked null check skips synchronization once the instance exists. The second check
     * inside the lock stops two racing threads from each constructing one.
     */
    public static IMQianniuDiWxLibHolder getInstance() {
        if(mInstance == null) {
            synchronized (IMQianniuDiWxLibHolder.class) {
                if(mInstance == null) {
                    mInstance = new IMQianniuDiWxLibHolder();
                }
            }
        }
        return mInstance;
    }

    public HttpURLConnection getHttpUrlConnectionFromQianniuTaoPanImgUrl(String taopanImgUrl) {
        // instanceof is false for null, so a dependency that failed to resolve falls through to
        // the null return.
        if(baseDependency instanceof IMQianniuDIWxlibAdvice) {
            if (SysUtil.isDebug()) Log.d(TAG + "@dv", "getInputStreamFromQianniuTaoPanImgUrl success ->> " + taopanImgUrl);
            return ((IMQianniuDIWxlibAdvice) baseDependency).getHttpUrlConnectionFromQianniuTaoPanImgUrl(taopanImgUrl);
        } else {
            if (SysUtil.isDebug()) Log.d(TAG + "@dv", "getInputStreamFromQianniuTaoPanImgUrl fail ->> " + taopanImgUrl);
            return null;
        }
    }

    public boolean isQianniuTaoPanImgUrl(String url) {
        // Any dependency that is not an IMQianniuDIWxlibAdvice makes every URL count as not
        // matching.
        if(baseDependency instanceof IMQianniuDIWxlibAdvice) {
            if (SysUtil.isDebug()) Log.d(TAG + "@dv", "isQianniuTaoPanImgUrl success ->> " + url);
            return ((IMQianniuDIWxlibAdvice) baseDependency).isQianniuTaoPanImgUrl(url);
        } else {
            if (SysUtil.isDebug()) Log.d(TAG + "@dv", "isQianniuTaoPanImgUrl fail ->> " + url);
            return false;
        }
    }

}
