/*
 * Adapts IZCacheProxy calls onto the ZCache core and turns its asynchronous pack update into a
 * blocking call. updatePackRemote waits on a latch for the update callback, for at most the
 * timeout from ConfigUtils. It returns a Bundle holding the pack name and the error object, which
 * callers inspect for errCode 0. getMiniAppFilePath simply forwards to the remote variant, and the
 * init and finalize hooks do nothing.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.taobao.zcachecorewrapper.IZCacheCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tb.ConfigUtils;
import tb.ComponentRegistry;

public class ZCacheProxyImpl implements IZCacheProxy.ZCachePoint,IZCacheProxy.ZCachePointRemote{
    static {
        ComponentRegistry.register(1293517917);
        ComponentRegistry.register(640911948);
        ComponentRegistry.register(-1843951002);
    }

    @Override
    public String getMiniAppFilePathRemote(String packName, String packeInfo) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "getMiniAppFilePathRemote , packName = " + packName + ", packeInfo = " + packeInfo);
        return com.taobao.zcache.c.a().a(packName, packeInfo);
    }

    @Override
    public Bundle updatePackRemote(final String packName, String packeInfo, int updatePackType) {
        // A count of one is enough, because the first finish call releases the waiting thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Filled in by the callback thread and read by the waiting thread once the latch opens or
        // the wait times out.
        final Bundle bundle = new Bundle();
        com.taobao.zcache.c.a().a(packName, packeInfo, 6, new IZCacheCore.UpdateCallback() {
            // 一个标记 确保只被调用一次
            volatile boolean countFlag = false;

            @Override
            public void finish(String packName, com.taobao.zcachecorewrapper.model.Error error) {
                // Later finish calls are ignored, so the bundle keeps the first pack name and
                // error it received.
                if (countFlag)
                    return;
                countFlag = true;
                bundle.putString("packName", packName);
                bundle.putSerializable("error", error);
                countDownLatch.countDown();
            }
        });

        // 等待回调，超时后返回当前的 bundle
        try {
            // The await result is not checked. After a timeout the bundle goes back without an
            // error entry, and callers treat that as a failed update.
            countDownLatch.await(ConfigUtils.getTimeoutMillis(), TimeUnit.MILLISECONDS);
            RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote success, packName = " + packName);
            return bundle;
        } catch (InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote fail, packName = " + packName);
            // Only an interrupt while waiting yields null. Callers treat null the same way as a
            // failed update.
            return null;
        }
    }

    @Override
    public void removeAZCacheRemote(String packName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "removeAZCacheRemote , packName = " + packName);
        com.taobao.zcache.c.a().c(packName);
    }

    @Override
    public String getMiniAppFilePath(String packName, String packeInfo) {
        return getMiniAppFilePathRemote(packName, packeInfo);
    }

    @Override
    public void syncSubProcessConfig() {
        com.taobao.zcache.c.a().c();
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }
}
