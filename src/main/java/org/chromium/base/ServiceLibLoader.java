/*
 * Loads the servicelibloader JNI library on first use and then loads other libraries through it
 * from open file descriptors. Each public method calls initializeIfNeeded before anything else.
 * setLibraryNamesAndFds does nothing beyond that.
 */
package org.chromium.base;

public class ServiceLibLoader {
    private static final String BASE_LIBRARY_NAME = "servicelibloader";
    private static boolean sLibraryLoaded = false;

    private static void initializeIfNeeded() {
        // The flag is set only after loadLibrary returns. A failed load throws and is retried on
        // the next call.
        if (sLibraryLoaded) return;
        System.loadLibrary(BASE_LIBRARY_NAME);
        sLibraryLoaded = true;
    }

    public static void setLibraryNamesAndFds(String[] names, int[] fds) {
        initializeIfNeeded();
    }

    public static void loadLibraryByFd(String name, int fd) {
        initializeIfNeeded();
        boolean r = nativeLoadLibraryByFd(name, fd);
        // A false native result becomes a RuntimeException naming the library.
        if (!r) {
            throw new RuntimeException("load library ["+name+"] failed!");
        }
    }

    private native static int nativeGetLibraryLoadTime(int backupFd);
    private native static boolean nativeLoadLibraryByPath(String libPath);
    private native static boolean nativeLoadLibraryByFd(String libName, int fd);
}
