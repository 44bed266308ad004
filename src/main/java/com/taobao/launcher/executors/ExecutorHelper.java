/*
 * Shared helpers for the executors: one resolves a class loader for a named bundle, the other
 * files crash records for failed launcher items. getClassLoader either returns a usable loader at
 * once, or returns null while the bundle is still starting and later passes the loader to a
 * callback once the bundle turns active. reportCrash fills a crash-report model with the item's
 * name and src and hands it to a lazily created handler.
 */
package com.taobao.launcher.executors;

import android.support.annotation.Nullable;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleImpl;
import android.text.TextUtils;

import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.motu.crashreportadapter.module.BusinessType;
import com.taobao.launcher.LauncherConfig;
import com.taobao.launcher.LauncherManager;
import com.taobao.tao.TaobaoApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;

final class ExecutorHelper {

    interface ClassRunnable {
        void run(ClassLoader classLoader) throws Exception;
    }


    /**
     * Returns the launcher's own loader for an empty name (the runnable is not used), or the
     * bundle's loader when it is active or after a synchronous start. It returns null when the
     * bundle is mid-start; the runnable then runs later on whichever thread delivers the bundle
     * event. Callers must treat null as deferred work, not as failure.
     */
    @Nullable
    static ClassLoader getClassLoader(String bundleName, final ClassRunnable runnable)
        throws Exception {
        if (TextUtils.isEmpty(bundleName)) {
            return LauncherManager.class.getClassLoader();
        } else {
            Bundle foundBundle = Atlas.getInstance().getBundle(bundleName);
            if (foundBundle == null) {
                // An unknown bundle is installed with its dependencies before the lookup is
                // retried; if it is still missing, the caller gets a BundleException.
                Atlas.getInstance().installBundleWithDependency(bundleName);
                foundBundle = Atlas.getInstance().getBundle(bundleName);
                if (foundBundle == null) {
                    throw new BundleException("Could not find bundle：" + bundleName);
                }
            }

            String section = "bundle.start:" + bundleName;
            final Bundle bundle = foundBundle;
            // bundle start or listen to start
            if (bundle.getState() == Bundle.ACTIVE) {
                return ((BundleImpl) bundle).getClassLoader();
            } else if (bundle.getState() == Bundle.STARTING) {
                // Whichever side first flips this from false to true handles the active bundle,
                // the listener or the direct return below, so the work runs exactly once.
                final AtomicBoolean fired = new AtomicBoolean(false);
                BundleListener listener = new BundleListener() {
                    @Override
                    public void bundleChanged(BundleEvent bundleEvent) {
                        // Reacts to any event for this bundle once its state reads ACTIVE,
                        // whatever the event type, and then removes itself.
                        if (bundleEvent.getBundle() == bundle
                            && bundle.getState() == Bundle.ACTIVE
                            && fired.compareAndSet(false, true)) {
                            Atlas.getInstance().removeBundleListener(this);
                            // Exceptions from the deferred runnable are reported as crashes but
                            // never reach the executor's onException.
                            try {
                                runnable.run(((BundleImpl) bundle).getClassLoader());
                            } catch (Exception e) {
                                reportCrash(null, e);
                            }

                        }
                    }
                };
                Atlas.getInstance().addBundleListener(listener);
                // Re-check after registering, since the bundle may have become active before
                // addBundleListener and no further event would come; the loader is then returned
                // directly and the runnable is not called.
                if (bundle.getState() == Bundle.ACTIVE && fired.compareAndSet(false, true)) {
                    Atlas.getInstance().removeBundleListener(listener);
                    return ((BundleImpl) bundle).getClassLoader();
                }
                return null;
            } else {
                // 这里必须先调start，然后再从classLoader中加载类
                bundle.start();
                return ((BundleImpl) bundle).getClassLoader();
            }
        }
    }


    /**
     * Accepts a null item, recorded as "no name" and "no src", and a null throwable, whose message
     * part becomes "nothing".
     */
    static void reportCrash(LauncherConfig.LauncherItem launcherItem, Throwable e) {
        String name = "no name";
        String src = "no src";
        if (launcherItem != null) {
            name = launcherItem.name;
            src = launcherItem.src;
        }
        AdapterExceptionModule exceptionModel = new AdapterExceptionModule();

        exceptionModel.businessType = BusinessType.LAUNCHER_ERROR;
        exceptionModel.aggregationType = AggregationType.CONTENT;
        exceptionModel.exceptionId = String.valueOf(name);// 例如：类
        // For example, src "a.B" with message "boom" and no cause gives "a.B：boom，null".
        exceptionModel.exceptionCode = String.valueOf(src)
            + "："
            + (e != null ? (e.getMessage() + "，" + e.getCause()) : "nothing");// 例如：方法，或者其他关键信息
        exceptionModel.exceptionDetail = "https://launcher.example/exception/" + name;// 例如：异常堆栈，或者其他详细信息
        exceptionModel.throwable = e;
        exceptionModel.thread = Thread.currentThread();
        exceptionModel.exceptionVersion = "1.0.0.0";// 例如：1.2.3.4，这里对应的含义就是自定义
        // 扩展字段（这里自定义Map，便于统计和处理，但是MAP中的String不要过长，否则影响效率，或者可以压缩一下）
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("name", name);
        map.put("src", src);
        exceptionModel.exceptionArgs = map;

        // Holder's field is initialized on first access, so the handler is created only when the
        // first crash is reported.
        Holder.ADAPTER_HANDLER.adapter(TaobaoApplication.sApplication, exceptionModel);
    }

    private static class Holder {

        private static final MotuReportAdapteHandler ADAPTER_HANDLER =
            new MotuReportAdapteHandler();
    }
}
