/*
 * Sets up and performs reflection on hidden Android members. initialize runs a native class-loader
 * reset at most once, or skips it when a global setting disables it, and caches the result.
 * getMethod searches public and declared methods up the superclass chain and makes the match
 * accessible; getClass loads a class by its full name.
 */
package org.chromium.base.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

import org.chromium.base.Log;
import org.chromium.base.global_settings.GlobalSettings;

/**
 * 多版本 Android 上对外部无效的隐藏 api 的反射操作。
 */
public class HiddenApiReflectUtil {
    private static final String TAG = "HiddenApiReflectUtil";

    /**
     * sHasInited makes the first outcome final, failure included; later calls return
     * sInitSuccessed without retrying.
     */
    private static boolean sHasInited = false;
    private static boolean sInitSuccessed = false;

    public static boolean initialize() {
        if (sHasInited) {
            return sInitSuccessed;
        }

        if (GlobalSettings.getInstance().getDisableHiddenApiReflect()) {
            sInitSuccessed = false;
            Log.rInfo(TAG, "hidden api reflect is disabled");
        } else {
            // The native side receives this class, its class loader, Activity as a sample platform
            // class, and the SDK level; its boolean return becomes the cached result.
            sInitSuccessed = nativeResetClassLoader(
                    HiddenApiReflectUtil.class,
                    HiddenApiReflectUtil.class.getClassLoader(),
                    Activity.class,
                    Build.VERSION.SDK_INT);
        }

        sHasInited = true;
        return sInitSuccessed;
    }

    /**
     * find a method in class.
     *
     * @param cls target class
     * @param methodName method name
     * @param parameterTypes method parameters type
     * @return the found method
     * @throws Exception
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes)
            throws Exception {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        }

        if (methodName == null || methodName.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }

        Method targetMethod = null;

        Class<?> theClass = cls;
        Exception lastException = null;
        
        // getMethod finds public methods, inherited ones included; getDeclaredMethod adds
        // non-public ones of the current class only. On a double miss the search moves to the
        // superclass. Example: a private method in the parent fails both lookups on the child and
        // is found by getDeclaredMethod on the parent.
        while (targetMethod == null && theClass != null) {
            try {
                targetMethod = theClass.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e1) {
                try {
                    targetMethod = theClass.getDeclaredMethod(methodName, parameterTypes);
                } catch (NoSuchMethodException e2) {
                    lastException = e2;
                    theClass = theClass.getSuperclass();
                }
            }
        }

        try {
            if (targetMethod != null) {
                // setAccessible may throw, for example a SecurityException, and that exception is
                // rethrown below.
                targetMethod.setAccessible(true);
                return targetMethod;
            }
        } catch (Exception e) {
            lastException = e;
        }

        // After a failed search this holds the NoSuchMethodException from the topmost class that
        // was tried.
        if (lastException != null) {
            throw lastException;
        }

        throw new NoSuchMethodException("can't find method " + methodName + " in class " + cls);
    }

    /**
     * 通过类名获取目标类。
     *
     * @param className 类名（包含完整路径）
     * @return 类的Class对象
     * @throws ClassNotFoundException
     */
    public static Class<?> getClass(String className) throws ClassNotFoundException {
        // A null or empty name is reported as ClassNotFoundException, not as a null-pointer or
        // argument error.
        if (className == null || className.length() <= 0) {
            throw new ClassNotFoundException("invalid class name " + className);
        }

        // Class.forName uses this class's loader and initializes the loaded class.
        return Class.forName(className);
    }

    public static native boolean nativeResetClassLoader(
            Class utilClazz, ClassLoader target, Class sampleClazz, int sdk);

}
