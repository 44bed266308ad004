/*
 * Exposes startup steps that each delegate to the UCCoreStartup singleton. The class loader step
 * passes this class's loader. The shared-library, IO and decompression steps pass the application
 * and its native library directory. The steps are independent calls, and the map argument is
 * accepted for a common task signature.
 */
package android.taobao.windvane.extra.uc;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

/**
 * UC初始化
 *
 */
public class UCCoreSetupTask implements Serializable {

    public void preloadClass(Application application, HashMap<String, Object> paramsMap) {
        // The loader that loaded this class is the one whose classes get preloaded.
        ClassLoader classLoader = UCCoreSetupTask.class.getClassLoader();
        android.taobao.windvane.extra.uc.UCCoreStartup.getInstance().preloadClass(classLoader);
    }

    public void preloadSo(Application application, HashMap<String, Object> paramsMap) {
        // nativeLibraryDir is the app's installed native library folder, taken from its
        // ApplicationInfo.
        android.taobao.windvane.extra.uc.UCCoreStartup.getInstance().preloadSo(application, application.getApplicationInfo().nativeLibraryDir);
    }

    public void preloadIo(Application application, HashMap<String, Object> paramsMap) {
        android.taobao.windvane.extra.uc.UCCoreStartup.getInstance().preloadIo(application, application.getApplicationInfo().nativeLibraryDir);
    }

    public void preDecompress(Application application, HashMap<String, Object> paramsMap) {
        android.taobao.windvane.extra.uc.UCCoreStartup.getInstance().preDecompress(application, application.getApplicationInfo().nativeLibraryDir);
    }

}
