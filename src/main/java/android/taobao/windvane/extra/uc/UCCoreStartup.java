/*
 * Prepares the UC core ahead of use through one shared instance. preDecompress unpacks the
 * packaged zip into a private so directory. preloadClass, preloadSo and preloadIo warm up the
 * entry classes, the native library and the page cache. coreSo prefers the unpacked so over the
 * one in the given lib directory, so running preDecompress first lets the later steps use it.
 * Every step swallows its errors and stops quietly when the core is absent.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * UC 内核启动：内核 so 所在的私有目录，以及启动前的预加载（类、so、文件读入、解压）
 */
public class UCCoreStartup {
    private static final String UC_CORE_SO_DIR = "uc_core_so";
    /** 内核 so */
    private static final String UC_CORE_SO = "libwebviewuc.so";
    /** 随安装包带的压缩内核 */
    private static final String UC_CORE_ZIP = "libkernelu4_zip_uc.so";
    /** 内核入口类 */
    private static final String[] UC_CORE_CLASSES = {
            "com.uc.webview.export.WebView", "com.uc.webview.export.extension.UCCore"};

    private static final UCCoreStartup sInstance = new UCCoreStartup();

    public static UCCoreStartup getInstance() {
        return sInstance;
    }

    /** 内核 so 目录，注入到 nativeLibraryDirectories 最前面 */
    public static String ucCoreSoDirPath(Context context) {
        // getDir creates the directory when it is missing, so the path exists on return.
        return context.getDir(UC_CORE_SO_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** 用给定的 ClassLoader 提前加载内核入口类，没有内核时什么也不做 */
    public void preloadClass(ClassLoader classLoader) {
        for (String name : UC_CORE_CLASSES) {
            try {
                Class.forName(name, true, classLoader);
            } catch (Throwable e) {
                // Stops at the first class that fails to load, so later names are not tried.
                return;
            }
        }
    }

    /** 提前加载内核 so */
    public void preloadSo(Context context, String libDir) {
        File so = coreSo(context, libDir);
        if (so != null) {
            try {
                // Load errors such as UnsatisfiedLinkError are ignored.
                System.load(so.getAbsolutePath());
            } catch (Throwable e) {
            }
        }
    }

    /** 把内核 so 读一遍，让后面的加载从页缓存读 */
    public void preloadIo(Context context, String libDir) {
        File so = coreSo(context, libDir);
        if (so == null) {
            return;
        }
        byte[] buf = new byte[64 * 1024];
        InputStream in = null;
        try {
            in = new FileInputStream(so);
            // The bytes are discarded; only the act of reading the file matters.
            while (in.read(buf) != -1) {
            }
        } catch (Throwable e) {
        } finally {
            close(in);
        }
    }

    /** 压缩内核解压到内核 so 目录，已解压过的不再解压 */
    public void preDecompress(Context context, String libDir) {
        File zip = new File(libDir, UC_CORE_ZIP);
        File outDir = new File(ucCoreSoDirPath(context));
        // Skips when there is no packaged zip or the so is already unpacked. The check looks only
        // at the so file, not at other entries.
        if (!zip.isFile() || new File(outDir, UC_CORE_SO).isFile()) {
            return;
        }
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zip));
            byte[] buf = new byte[64 * 1024];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Only the last path component of the entry name is kept, so "lib/x/a.so" becomes
                // outDir/a.so.
                File out = new File(outDir, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                // Copying into a .tmp file and renaming afterwards means a copy that is cut off
                // never leaves a partial file under the final name, which the so check above would
                // treat as already done.
                File tmp = new File(outDir, out.getName() + ".tmp");
                OutputStream os = new FileOutputStream(tmp);
                try {
                    int n;
                    // Within a ZipInputStream, read returns -1 at the end of the current entry,
                    // not of the whole zip.
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    close(os);
                }
                tmp.renameTo(out);
            }
        } catch (Throwable e) {
        } finally {
            close(in);
        }
    }

    /** 解压出的内核优先，其次安装包 lib 目录里的 */
    private File coreSo(Context context, String libDir) {
        File so = new File(ucCoreSoDirPath(context), UC_CORE_SO);
        if (so.isFile()) {
            return so;
        }
        so = new File(libDir, UC_CORE_SO);
        return so.isFile() ? so : null;
    }

    /**
     * Close errors are ignored, so cleanup in finally cannot replace the outcome of the work.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
