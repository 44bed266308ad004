/*
 * Starts a native library on a background thread and calls its native start routine, unless
 * Android is older than Lollipop or a "forbid_homodisabler" file exists in the app data directory.
 * A marker file in the data directory counts attempts. It is deleted only five seconds after the
 * native call returns, so two runs that never reach that point block all later ones. load(String)
 * stores a directory whose lib file is tried first. Loading by library name is the fallback.
 */
package org.chromium.base.library_loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.helper.ActivityThread;

@JNINamespace("base::android")
class HomoDisablerLoader {
    private static final String VALIDATEFILE = "homodisablerstarted0";
    private static final String LIBNAME = "homodisabler";

    /**
     * Set only by load(String). When null or empty, doLoad skips the explicit path and loads by
     * library name.
     */
    private static String mLibDir;
    private static final String TAG = "homodisabler-lzj";
    private native static void startHomoDisable();

    static void load(Context ctx) {
        if (ctx == null) {
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        startLoad(appInfo.dataDir);
    }

    static void load(String libdir) {
        mLibDir = libdir;
        load(ActivityThread.currentApplication());
    }

    private static void startLoad(final String dataDir) {
        try {
            // An existing file disables loading, and any error while checking for it also aborts,
            // before any thread is started.
            File tf = new File(dataDir, "forbid_homodisabler");
            if (tf.exists()) {
                return;
            }
        }catch (Throwable e) {
            return;
        }
        // Loading runs off the caller's thread, and every Throwable from doLoad is swallowed, so a
        // failed load never reaches the caller.
        Thread t = new Thread("HomoDisabler") {
            @Override
            public void run() {
                try {
                    doLoad(dataDir);
                }catch (Throwable e) {
                }
            }
        };
        t.start();
    }

    @SuppressLint({"DefaultLocale","NewApi","UnsafeDynamicallyLoadedCode"})
    static void doLoad(final String dataDir) throws IOException {
        File validateFile = new File(dataDir + "/" + VALIDATEFILE);
        if (!validateFromFile(validateFile)) {
            return;
        }
        // Stays true unless the explicit path loads. For example, mLibDir "/x/lib" loads
        // "/x/lib/libhomodisabler.so", and if that throws, System.loadLibrary("homodisabler") is
        // used instead.
        boolean noexit = true;
        if(mLibDir != null && mLibDir.length() > 0) {
            try {
                File libfile = new File(mLibDir, "lib" + LIBNAME + ".so");
                System.load(libfile.getAbsolutePath());
                noexit = false;
            }catch (Throwable e){
            }
        }
        if (noexit) {
            System.loadLibrary(LIBNAME);
        }
        startHomoDisable();
        try {
            // The marker is removed only after this wait. If the process dies first, the marker
            // survives and counts as one used attempt.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            a.b(e);
        }
        removeValidationFile(validateFile);
    }

    // The marker file allows at most two load attempts until it is removed.
    private static boolean validateFromFile(File validateFile) throws IOException {
        // Absent file: write "1" and allow. Content "1": write "2" and allow. Any other content,
        // such as "2", refuses until the file is deleted.
        if (!validateFile.exists()) {
            writeValidateFile(validateFile, "1");
            return true;
        } else {
            String content = readValidateFile(validateFile);
            if (content.equals("1")) {
                writeValidateFile(validateFile, "2");
                return true;
            } else {
                return false;
            }
        }
    }

    private static void writeValidateFile(File validateFile, String content) throws IOException {
        FileWriter out = new FileWriter(validateFile);
        try {
            out.append(content);
        } finally {
            out.close();
        }
    }

    private static String readValidateFile(File validateFile) throws IOException {
        FileReader in = new FileReader(validateFile);
        try {
            // Only the first character is read and compared, so a file holding "12" counts as "1".
            char[] content = new char[1];
            in.read(content);
            return new String(content);
        } finally {
            in.close();
        }
    }

    private static void removeValidationFile(File validateFile) throws IOException {
        if (validateFile.exists()) {
            validateFile.delete();
        }
    }
}
