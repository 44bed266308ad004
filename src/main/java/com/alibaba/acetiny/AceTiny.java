/*
 * Wraps a native engine library that is loaded when the class is first used. Each instance
 * forwards surface, lifecycle, frame, touch and event calls to native methods, passing its native
 * context handle mAceTinyContext. When built with a non-Context app object, it reaches a wasm
 * manager by reflection: loadCodeFromBundle tries that manager's worker first and falls back to
 * the native loader, and destroy unloads any instance it got. sendBufferEvent builds event buffers
 * on the AceMainHandler thread and reports the resulting handle on the main looper. Static helpers
 * unpack zip bundles and queue preload downloads.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.view.Surface;

import com.taobao.android.remoteso.annotation.MarkRemoteSo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@Keep
@MarkRemoteSo(armV7 = "AceTiny")
public class AceTiny {

    /**
     * Set to false by the static initializer when loading the library throws; preInit and
     * addPreloadFiles check it before doing anything.
     */
    public static boolean SoLoadOk = true;

    /**
     * sendBufferEvent posts its work here, so while this stays null, buffer events are dropped
     * without any error.
     */
    public Handler AceMainHandler = null;

    Class<?> mWasmManagerClass = null;
    Class<?> mAppClass = null;
    Object mWasmManager = null;
    Object mApp;
    /**
     * -1 means no wasm instance. loadCodeFromBundle sets it only to a positive id, and destroy
     * unloads only when it is above 0.
     */
    int mWasmInstance = -1;
    /**
     * Created lazily by getEventBuffer and reused for every later buffer event of this instance.
     */
    AceTinyBuffer mEventBuffer = null;

    public boolean InMiniApp = false;

    static {
        // The failure is caught so the class itself still loads. Any native method called
        // afterwards would throw UnsatisfiedLinkError, which is why the static entry points check
        // SoLoadOk.
        try {
            System.loadLibrary("AceTiny");
        } catch (Throwable e) {
            SoLoadOk = false;
            e.printStackTrace();
        }
    }

    public static AceTinyLogInterface LogCallBack = null;

    public static void log(String TAG, String msg) {
        // The callback is read into a local once, so a concurrent reset to null between the check
        // and the call cannot cause a NullPointerException. With no callback, messages are
        // dropped.
        AceTinyLogInterface callBack = LogCallBack;
        if (callBack != null) {
            callBack.log(TAG, msg);
        }
    }


    /**
     * Without an app object there is no wasm manager, so loadCodeFromBundle always uses the native
     * loader.
     */
    public AceTiny() {
    }

    /**
     * Any Context passed in becomes the process-wide CaptureSystem.AppContext, which is used later
     * to save captured frames. Any other app object is a mini app's App, kept for the wasm worker.
     */
    public AceTiny(Object app) {
        if (app instanceof Context) {
            CaptureSystem.AppContext = (Context)app;
        }
        if (app != null && !(app instanceof Context)) {
            mApp = app;
            // If any lookup or the static getInstance call fails, mWasmManager stays null, and
            // loadCodeFromBundle and destroy then skip the wasm path entirely.
            try {
                mAppClass = Class.forName("com.alibaba.ariver.app.api.App");
                mWasmManagerClass = Class.forName("com.alibaba.triver.wasm.WasmManager");
                Method getInstance = mWasmManagerClass.getMethod("getInstance");
                mWasmManager = getInstance.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void initSurface(Surface surface, int marginLeft, int marginTop, int width, int height) {
        onInitSurface(mAceTinyContext, surface, marginLeft, marginTop, width, height);
    }

    public void start(String filepath, String type) {
        onStart(mAceTinyContext, filepath, type);
    }

    public void frame() {
        onFrame(mAceTinyContext);
    }

    /**
     * The native context is destroyed only when it is positive. The manager references are cleared
     * even when unloading throws, so a second destroy skips the unload step.
     */
    public void destroy() {
        if (mAceTinyContext > 0) {
            onDestroy(mAceTinyContext);
        }
        if (mWasmManager != null && mApp != null) {
            try {
                if (mWasmInstance > 0) {
                    Method unloadWasmInstance = mWasmManagerClass.getMethod("unloadWasmInstance", String.class, int.class);
                    Method getAppId = mAppClass.getMethod("getAppId");
                    Object appId = getAppId.invoke(mApp);
                    unloadWasmInstance.invoke(mWasmManager, appId, mWasmInstance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWasmManager = null;
            mWasmManagerClass = null;
        }
    }

    public void pause() {
        onpause(mAceTinyContext);
    }

    public void resume() {
        onresume(mAceTinyContext);
    }

    /**
     * AceTinyBuffer checks this value for being positive before it creates its native buffer.
     */
    public long getAceTinyContext() {
        return mAceTinyContext;
    }

    /**
     * Asks the wasm worker to load the asset for this app's id. A positive id binds the native
     * context to that instance and is recorded for destroy. A result of 0 or less, or any
     * exception (including a null result failing the Integer unboxing), falls back to
     * nativeLoadCodeFromBundle. For example, if the worker returns 0, the native loader's result
     * is returned instead.
     */
    public int loadCodeFromBundle(String path) {
        if (mWasmManager != null) {
            try {
                Method getAppId = mAppClass.getMethod("getAppId");
                Object appId = getAppId.invoke(mApp);
                Method loadAssetToWasmWorker = mWasmManagerClass.getMethod("loadAssetToWasmWorker", String.class, String.class);
                int instanceID = (Integer)loadAssetToWasmWorker.invoke(mWasmManager, appId, path);
                if (instanceID > 0) {
                    initContextWithWasmInstanceID(instanceID);
                    mWasmInstance = instanceID;
                    return instanceID;
                } else {
                    return nativeLoadCodeFromBundle(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return nativeLoadCodeFromBundle(path);
            }
        } else {
            return nativeLoadCodeFromBundle(path);
        }
    }

    private native void initContextWithWasmInstanceID(int instanceID);

    private native void onDestroy(long context);

    private native void onpause(long context);

    private native void onresume(long context);

    private native void onInitSurface(long context, Surface surface, int marginLeft, int marginTop, int width, int height);

    private native void onStart(long context, String filepath, String type);

    private native void onFrame(long context);

    private native int nativeLoadCodeFromBundle(String path);

    /**
     * No Java code in this class assigns this after its 0 initializer. Every native forwarder
     * receives it, and destroy and AceTinyBuffer treat a value of 0 or less as no context.
     */
    @SuppressWarnings("CanBeFinal")
    private long mAceTinyContext = 0;

    private native void setEventHandler(long providerID, AceTinyEventInterface _onEvent);

    public native int nativesSendEvent(long providerID, String eventName);

    public native boolean onSceneLoadFinished();

    public native void touchevent(int action, int x, int y, int id);

    public native void setAssetManager(AssetManager manager);

    public native void onFocusChanged(boolean hasFocus);

    public void setFrameBufferSize(int width, int height) {

    }

    /**
     * -1 until setDevicePerformance is called; this class only stores and returns the value.
     */
    static int mDevicePerformance = -1;

    public static int getDevicePerformance() {
        return mDevicePerformance;
    }

    public static void setDevicePerformance(int performance) {
        mDevicePerformance = performance;
    }

    private static native void setEngine(int nativeCode);

    public static void setEngineID(int id) {
        setEngine(id);
    }


    /**
     * Returns the native result for the named event on this instance's context.
     */
    public int sendEvent(String taskName) {
        return nativesSendEvent(mAceTinyContext, taskName);
    }

    /**
     * Runs the buffer build on AceMainHandler's thread: begin with the event name, let the builder
     * write its data, then end to get an int handle. The handle is delivered through
     * onResponse(int) on the main looper. A null builder still sends an empty event, and a null
     * eventInterface discards the handle.
     */
    public void sendBufferEvent(final String eventName, final AceTinyBufferBuilder builder, final AceTinyEventInterface eventInterface) {
        if (AceMainHandler != null) {
            Runnable eventFire = new Runnable() {
                @Override
                public void run() {
                    AceTinyBuffer buffer = getEventBuffer();
                    buffer.begin(eventName);
                    if (builder != null) {
                        builder.build(buffer);
                    }
                    final int handler = buffer.end();
                    if (eventInterface != null) {
                        // A fresh main-looper Handler is used, so the response always arrives on
                        // the main thread, whichever looper AceMainHandler uses.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                eventInterface.onResponse(handler);
                            }
                        });
                    }
                }
            };
            AceMainHandler.post(eventFire);
        }
    }

    /**
     * The buffer is cached for good. If it is first made while the native context is still 0, it
     * keeps a 0 native pointer for every later event.
     */
    private AceTinyBuffer getEventBuffer() {
        if (mEventBuffer == null) {
            mEventBuffer = new AceTinyBuffer(this);
        }
        return mEventBuffer;
    }


    /**
     * 解压
     *
     * @param filepath zip文件路径
     */
    public static int unZipPack(String filepath) {
        // If the zip is missing, this returns 1 when a sibling ".version" file exists and -1
        // otherwise. After a full extraction the zip is deleted and 1 is returned; any exception
        // returns -1 and leaves the zip in place.
        File file = new File(filepath);
        File cfgFile = new File(filepath + ".version"); // 获取配置文件的

        if (!file.exists()) {
            if (cfgFile.exists()) {
                return 1;
            }
            return -1;
        }
        File nf = file.getParentFile();
        if (!nf.exists()) {
            file.mkdirs();
        }
        // Strips the last extension to name the output folder; for example, "/data/res/game.zip"
        // unpacks into "/data/res/game".
        String outputpath = file.getPath().replaceFirst("[.][^.]+$", "");
        File ef = new File(outputpath);
        if (!ef.exists()) {
            ef.mkdirs();
        }

        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            // Entries whose canonical destination falls outside the output folder, such as a name
            // starting with "../", are skipped rather than failing the whole unpack. The trailing
            // separator stops a sibling folder like "game2" from matching the prefix "game".
            String basePath = ef.getCanonicalPath() + File.separator;
            fis = new FileInputStream(filepath);
            zis = new ZipInputStream(fis);
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                String name = ze.getName();
                File newFile = new File(outputpath + File.separator + name);
                if (!newFile.getCanonicalPath().startsWith(basePath)) {
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    ze = zis.getNextEntry();
                    continue;
                }
                // Parent folders are created per file, so entries still extract when no directory
                // entry for them comes first.
                newFile.getParentFile().mkdirs();
                fos = new FileOutputStream(newFile);
                int len;
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                // Each entry's stream is closed here. The finally block closes the last one again,
                // which closeQuietly tolerates.
                fos.close();
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
            fis.close();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
            closeQuietly(fis);
        }
        return 1;
    }

    /**
     * Accepts null and swallows close errors, so the finally block can close every stream no
     * matter how far the unpack got.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Loads the engine's native library (this class's first use does) and tells the callback once
     * it is loaded; without the library the callback is never told.
     */
    public static void preInit(PreInitCallback callback) {
        // The callback runs synchronously on the caller's thread.
        if (SoLoadOk && callback != null) {
            callback.onPreInitFinished();
        }
    }

    /**
     * Starts downloading, ahead of an app's start, the files that a page names:
     * {"RemotePath": base url, "LocalDownloadSubDir": folder under the resource cache,
     * "Files": [paths under the base url, or urls]}. Does nothing without the native library.
     */
    public static void addPreloadFiles(Context context, String params) {
        if (!SoLoadOk || context == null || params == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(params);
        com.alibaba.fastjson.JSONArray files = obj == null ? null : obj.getJSONArray("Files");
        if (files == null || files.isEmpty()) {
            return;
        }
        // No callback is given, so outcomes are reported only through the native calls that
        // Downloader.pool makes.
        Downloader downloader = new Downloader(context, obj.getString("LocalDownloadSubDir"), obj.getString("RemotePath"), null);
        for (int i = 0; i < files.size(); i++) {
            // Each file is queued with 3 retries, and its string serves as both the task path and
            // the url.
            downloader.addTask(files.getString(i), 3);
        }
    }

    /**
     * Binds the event interface to this instance's current native context.
     */
    public void setEventHandler(AceTinyEventInterface _onEvent) {
        setEventHandler(mAceTinyContext, _onEvent);
    }
}
