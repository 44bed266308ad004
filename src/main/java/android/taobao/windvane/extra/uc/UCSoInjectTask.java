/*
 * At startup, unless the "closeuc" speed-edition flag is set, puts the UC core library directory
 * first in the application class loader's native library search path. It does this through
 * reflection on the loader's pathList object and then stores the result, the context and the
 * logging setup in global singletons. On API 23 and above it rebuilds nativeLibraryPathElements
 * with makePathElements. If that is skipped or fails, it rewrites nativeLibraryDirectories as a
 * File array instead. The reflection helpers search superclasses and return null when nothing is
 * found, so failures surface as caught exceptions and a false result.
 */
package android.taobao.windvane.extra.uc;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.log.TLogImpl;
import android.taobao.windvane.util.TaoLog;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.speed.TBSpeed;
import com.taobao.zcache.global.ZCacheGlobal;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UC so注入初始化
 *
 */
public class UCSoInjectTask implements Serializable {

    /**
     * With the flag set, nothing here runs, so the inject code, context, log implementation and
     * ZCache context are all left unset by this task.
     */
    public void init(Application application, HashMap<String, Object> paramsMap) {
        boolean closeUC = TBSpeed.isSpeedEdition(application, "closeuc");
        if (closeUC) {
            TaoLog.i("InitWindVane", "close uc so inject");
        } else {
            boolean isSuccess = inject(application);
            if (!isSuccess) {
                // This is logged only on failure, so the message always ends in "false".
                TaoLog.e("WVUCWebView", "inject uccore so path success:" + isSuccess);
            }
            // The inject code is 1 when either rewrite path succeeded and 0 otherwise.
            GlobalConfig.getInstance().setInjectCode((isSuccess ? 1 : 0));
            GlobalConfig.context = application;

            TaoLog.setImpl(new TLogImpl());
            ZCacheGlobal.instance().setContext(application);
        }
    }

    /**
     * 注入uccore的so
     */
    public static boolean inject(Context context) {
        // The outer catch turns any failure, including a null pathList or a failing path lookup,
        // into a false result.
        boolean isInject = false;
        try {
            final String path = UCCoreStartup.ucCoreSoDirPath(context);

            // Inject preload path at the first place of nativeLibraryDirectories.
            final ClassLoader classLoader = UCSoInjectTask.class.getClassLoader();

            final Object pathList = getPathList(classLoader);

            // 直接插入uc库:
            final Object directoriesObject = getFieldValue(pathList, "nativeLibraryDirectories");
            // A missing field or a missing pathList both arrive here as null.
            if (null == directoriesObject) {
                return false;
            }

            final File preloadFile = new File(path);
            if (!preloadFile.exists()) {
                // The directory is created up front so the search path points at an existing
                // folder.
                preloadFile.mkdirs();
            }

            boolean injected = false;
            final int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M) {
                // The following method is for 23 and above.
                // dalvik.system.DexPathList.nativeLibraryPathElements
                try {
                    @SuppressWarnings("unchecked")
                    final List<File> originDirs = (List<File>) directoriesObject;
                    @SuppressWarnings("unchecked")
                    final List<File> originSysDirs = (List<File>) getFieldValue(pathList, "systemNativeLibraryDirectories");
                    // This is only the list's initial capacity, not a length; one app dir and
                    // three system dirs give 6, though only one entry is added beyond the
                    // originals.
                    final int originSize = (originDirs == null ? 0 : originDirs.size())
                            + 2
                            + (originSysDirs == null ? 0 : originSysDirs.size());

                    final List<File> newDirectories = new ArrayList<File>(originSize);
                    // The preload directory goes first so its libraries are found before those of
                    // the app and system directories.
                    newDirectories.add(preloadFile);
                    if (originDirs != null) {
                        newDirectories.addAll(originDirs);
                    }
                    if (originSysDirs != null) {
                        newDirectories.addAll(originSysDirs);
                    }

                    Object[] newElements = null;

                    // The one-argument makePathElements is tried first and the three-argument form
                    // is the fallback. If neither exists, getMethod returns null, the invoke
                    // throws, the error is caught below and the array path is tried.
                    final Method makePathElements1 = getMethod(pathList, "makePathElements", List.class);
                    if (null != makePathElements1) {
                        newElements = (Object[]) makePathElements1.invoke(pathList, newDirectories);
                    } else {
                        final Method makePathElements2 = getMethod(pathList, "makePathElements", List.class, File.class, List.class);
                        final List<IOException> suppreddedExceptions = new ArrayList<IOException>();
                        // A null optimized directory is passed, and IOExceptions raised while
                        // building elements are collected in the list rather than thrown.
                        newElements = (Object[]) makePathElements2.invoke(pathList, newDirectories, null, suppreddedExceptions);
                    }

                    if (null != newElements) {
                        // make nativeLibraryPathElements value
                        final Field pathElementsField = getField(pathList, "nativeLibraryPathElements");
                        // Only nativeLibraryPathElements is replaced on this path; the
                        // nativeLibraryDirectories list stays as it was.
                        pathElementsField.set(pathList, newElements);

                        injected = true;
                    }
                } catch (final Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (!injected) {

                try {

                    // If the field holds a List rather than a File array, this cast throws and is
                    // caught, leaving injected false.
                    final File[] dirFiles = (File[]) directoriesObject;

                    final List<File> dirs = new ArrayList<File>(dirFiles.length + 1);
                    dirs.add(preloadFile);
                    for (final File dir : dirFiles) {
                        // Earlier copies of the preload directory are dropped so it appears once:
                        // [a, preload, b] becomes [preload, a, b].
                        if (!preloadFile.equals(dir)) {
                            dirs.add(dir);
                        }
                    }
                    // make nativeLibraryDirectories value

                    final Field fieldDirs = getField(pathList, "nativeLibraryDirectories");
                    fieldDirs.set(pathList, dirs.toArray(new File[0]));

                    injected = true;
                } catch (final Throwable ignore) {
                    ThrowableExtension.printStackTrace(ignore);
                }
            }

            isInject = injected;
        } catch (final Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isInject;
    }

    private static Object getPathList(Object classloaderObj) {
        Object result = null;
        try {
            // A missing field makes getField return null, and the resulting exception is caught,
            // so the result is null.
            result = getField(classloaderObj, "pathList").get(classloaderObj);
        } catch (final Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    private static Object getFieldValue(Object dexPathListObj, String name) {
        // A null object or an unreadable field both give null.
        if (null != dexPathListObj) {
            try {
                return getField(dexPathListObj, name).get(dexPathListObj);
            } catch (final Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    private static Field getField(Object classObject, String field) {
        Class cls = classObject.getClass();
        Field result = null;
        // The search climbs from the runtime class through its superclasses, since a field may be
        // declared on a parent; the result is null if no class declares it.
        while (cls != null) {
            try {
                result = cls.getDeclaredField(field);
                if (!result.isAccessible()) {
                    // Accessibility is forced so private fields can be read and written.
                    result.setAccessible(true);
                }
                break;
            } catch (final NoSuchFieldException ignore) {
                cls = cls.getSuperclass();
            }
        }
        return result;
    }

    private static Method getMethod(Object classObject, String methodName, Class<?>... parameterTypes) {
        Class cls = classObject.getClass();
        Method result = null;
        // The method name and exact parameter types must both match, and each superclass is
        // checked in turn; the result is null when no class matches.
        while (cls != null) {
            try {
                result = cls.getDeclaredMethod(methodName, parameterTypes);
                if (!result.isAccessible()) {
                    result.setAccessible(true);
                }
                break;
            } catch (final NoSuchMethodException ignore) {
                cls = cls.getSuperclass();
            }
        }
        return result;
    }

}
