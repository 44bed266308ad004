/*
 * Java side of a JNI bridge to a JavaScriptCore-based runtime. The constructor loads the native
 * libraries. Most public calls wrap one native method, log how many milliseconds it took, and
 * return its result. Messages arriving from native code as UTF-8 bytes are decoded to strings and
 * handed to the MessageDispatcher singleton. sInit is static, so all instances share it; it
 * records whether library loading completed, and the native methods can only run after their
 * library has been loaded.
 */
package com.taobao.windmill.bridge;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.taobao.windmill.ServiceLocator;
import com.taobao.windmill.service.JSExceptionService;
import tb.AppEnvironment;

public class DefaultWMLBridge implements WMLBridge , Serializable {
    private static final String TAG = "WRuntime-DefaultWMLBrid";
    /**
     * Set to true only after every library load succeeds; if any load throws, the constructor
     * catches the error and the flag stays false.
     */
    static boolean sInit;

    public static void init() {
    }

    public DefaultWMLBridge(boolean MiniAppLiteLoaded) {
        try {

            // When MiniAppLiteLoaded is true, WTF and JavaScriptCore are not loaded here.
            // Otherwise they are loaded before localjscruntime.
            if(!MiniAppLiteLoaded) {
                loadLocalLib("WTF");
                loadLocalLib("JavaScriptCore");
            }
            loadLocalLib("localjscruntime");
            sInit = true;
        } catch (Throwable e) {
            Log.e(TAG, "DefaultWMLBridge init fail:", e);

        }
    }

    /**
     * Tries the absolute path from AppEnvironment first and falls back to loading by name. If the
     * fallback throws as well, the error reaches the constructor, which logs it and leaves sInit
     * false.
     */
    private static void loadLocalLib(String localLibName) {
        try {
            Log.e(TAG,"Ready to load " + localLibName);
            System.load(AppEnvironment.getLibraryPath(localLibName));
        } catch (Throwable e) {
            Log.e(TAG,"Load " + localLibName + " exception:" ,e);
            System.loadLibrary(localLibName);
        }
    }

    public boolean canRunCurrentApp(String appId) {
        return true;
    }

    private native int nativeInjectAppFramework(long namespaceId, String url, String data);

    /**
     * The framework text is what is passed as the native data argument, and the native result code
     * is returned as is.
     */
    public int injectAppFramework(long namespaceId, String url, String framework, String wmlData, WMLCallback callback) {
        long start = System.currentTimeMillis();
        int resutlt = nativeInjectAppFramework(namespaceId, url, framework);
        Log.e(TAG,"DefaultWMLBridge:injectAppFramework time:" + (System.currentTimeMillis() - start) + " " + resutlt);
        return resutlt;
    }

    private native int nativeInitAppFramework(String appId, String url, WMLJSObject[] data);

    public int initAppFramework(String namespaceId, String url, String data, Map<String, Object> options, WMLCallback callback) {
        long start = System.currentTimeMillis();
        // options is flattened into keyed WMLJSObjects; a null map reaches native code as a null
        // array.
        int success = nativeInitAppFramework(namespaceId, url, fromMapToWMLJSObjects(options));
        Log.e(TAG,"DefaultWMLBridge:initAppFramework time:" + (System.currentTimeMillis() - start) + " " + success);

        return success;
    }

    private native int nativeCreateAppContext(String appId, String path, Map<String, Object> options);

    public int createAppContext(String appId, String path, Map<String, Object> options, WMLCallback callback) {
        long start = System.currentTimeMillis();

        int success = nativeCreateAppContext(appId, path, options);
        Log.e(TAG,"DefaultWMLBridge:createContext time:" + (System.currentTimeMillis() - start));
        return success;
    }

    private native int nativeExecJsOnApp(String appId, String name, WMLJSObject[] data);

    public int execJsOnApp(String namespaceId, String url, String fun, String data, WMLCallback callback) {
        WMLJSObject[] objects;
        // For "onmessage" only the data object, tagged 3, is sent. Any other function gets two
        // objects, url tagged 2 and then data tagged 3; for example fun "foo" gives [(2, url), (3,
        // data)].
        if ("onmessage".equals(fun)) {
            objects = new WMLJSObject[] {
                    new WMLJSObject(3, data)
            };
        } else {
            objects =  new WMLJSObject[] {
                    new WMLJSObject(2, url),
                    new WMLJSObject(3, data)
            };
        }
        long start = System.currentTimeMillis();
        int success = nativeExecJsOnApp(namespaceId, fun, objects);
        Log.e(TAG,"DefaultWMLBridge:execJsOnApp function:" + fun + " time:" + (System.currentTimeMillis() - start) );

        return success;
    }

    private native byte[] nativeExecJsOnAppWithResult(String appId, String function, Map<String, Object> data);

    public byte[] execJsOnAppWithResult(String appid, String function, Map<String, Object> options, WMLCallback callback) {
        // Holds the result in a one-element array. It stays null if native code returns null or
        // throws an Exception; an Error is not caught here.
        byte[][] data = {null};
        try {
            long start = System.currentTimeMillis();
            byte[] bytes = nativeExecJsOnAppWithResult(appid, function, options);
            Log.e(TAG,"DefaultWMLBridge:execJsOnAppWithResult time:" + (System.currentTimeMillis() - start));
            if (bytes != null) {
                data[0] = bytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        return data[0];
    }

    private native int nativeDestoryAppContext(String namespaceId, int immediate);

    /**
     * Returns 0 whatever the native call returns.
     */
    public int destroyAppContext(String namespaceId, WMLCallback callback, int immediate) {
        long start = System.currentTimeMillis();
        nativeDestoryAppContext(namespaceId, immediate);
        Log.e(TAG,"DefaultWMLBridge:destroyAppContext time:" + (System.currentTimeMillis() - start));
        return 0;
    }



    /**
     * The bytes are decoded as UTF-8 before posting; a null array makes the String constructor
     * throw.
     */
    public void postMessage(String contextId, byte[] param) {
        MessageDispatcher.getInstance().post(contextId, new String(param, Charset.forName("UTF-8")));
    }

    public void dispatchMessage(String callbackId, String contextId, byte[] msg, String type) {
        MessageDispatcher.getInstance().dispatch(contextId, callbackId, new String(msg, Charset.forName("UTF-8")), type);
    }

    public byte[] dispatchMessageSync(String contextId, String event, byte[] param) {
        // Argument order differs from dispatch: here event comes before contextId.
        return MessageDispatcher.getInstance().dispatchSync(event, contextId, new String(param, Charset.forName("UTF-8")));
    }

    public boolean isBridgeInit() {
        Log.e(TAG, "isBridgeInit : " + sInit);
        return sInit;
    }

    public void reportJSException(int exceptionType,String jsContext,String function,String exceptionStack,String exception){

        // Only the length of exceptionStack is logged, not its text.
        Log.e(TAG,exceptionStack.length() + " " + "reportJSException instanceId:" + jsContext + "func: " +function + "exception: "+exceptionStack.length());
        ServiceLocator.getService(JSExceptionService.class);
    }

    /**
     * Each entry becomes a WMLJSObject built from its value, with the key set from the entry.
     * Order follows the map's iteration, an empty map gives an empty array, and null gives null.
     */
    private WMLJSObject[] fromMapToWMLJSObjects(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        List<WMLJSObject> objs = new ArrayList<>();
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            WMLJSObject obj = new WMLJSObject(entry.getValue());
            obj.key = entry.getKey();
            objs.add(obj);
        }
        WMLJSObject[] array = new WMLJSObject[objs.size()];
        return objs.toArray(array);
    }

    public static final int TYPE_EXECJS_ERROR = 1;
    public static final int TYPE_NATIVE_CRASH = 2;

    /**
     * Returns an empty string when there is no Context. Otherwise it builds the path
     * Documents/<package name>/windmill_jsc_crash/crash_dump.log under public external storage and
     * creates the folder if it is absent. The path is returned whether or not mkdirs succeeds.
     */
    static String getCrashFilePath() {
        Context context = AppEnvironment.getContext();
        if (context == null) {
            return "";
        }
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + File.separator
                + context.getPackageName()
                + File.separator
                + "windmill_jsc_crash";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return dir + File.separator + "crash_dump.log";
    }
}
