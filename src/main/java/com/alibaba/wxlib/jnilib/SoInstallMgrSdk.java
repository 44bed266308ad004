/*
 * Loads native libraries for the app, first from the system library path and, if that fails and
 * SysUtil.sAPPID is 8, from a copy extracted out of the app's own APK into its private files
 * directory. init must run before loading, because every later step reads the stored Context. The
 * fallback picks a CPU ABI, scans the APK for lib/<abi>/lib<name>.so, writes it as
 * lib<name>bk<prefix>.so, optionally checks its Adler-32 against the checksums from
 * LibVersionWrapper, then loads it by absolute path. A copy that fails the check or fails to load
 * is deleted, so the next call extracts it again.
 */
package com.alibaba.wxlib.jnilib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.LibVersionWrapper;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class to manage so file install
 */
public class SoInstallMgrSdk {

    private static final String TAG = "LOAD_SO";
    private static final String ARMEABI = "armeabi";
    private static final String ARM64_V8A = "arm64-v8a";
    private static final String X86 = "x86";
    private static final String X86_64 = "x86_64";
    /**
     * Set by init. While it is null, loadSo returns false at once.
     */
    static Context mContext;

    /**
     * Accepted Adler-32 values for an extracted library; a copy passes when its checksum equals
     * any one of them.
     */
    private static final long[] mCheckSums = LibVersionWrapper.getChecksum();

    /**
     * Shared across calls: each loadSo call overwrites it, and checkTargetFile reads whatever
     * value the latest call left.
     */
    static boolean sCheckFile = true;

    public static void init(Context context) {
        mContext = context;
    }

    public static boolean loadSo(String libName, String libPrefix) {
        return loadSo(libName, libPrefix, true);
    }

    /**
     * Tries System.loadLibrary first. Only if that fails, and only when SysUtil.sAPPID is 8, it
     * falls back to the extracted APK copy. It returns true when either path loaded the library.
     */
    public static boolean loadSo(String libName, String libPrefix, boolean checkFile) {
        //明确是否需要检测CheckSume
        SoInstallMgrSdk.sCheckFile = checkFile;
        if (mContext == null) {
            WxLog.e(TAG, "must call init first with Application context.");
            return false;
        }
        if (loadLibSo(libName)) {
            return true;
        }
        return SysUtil.sAPPID != 3 && SysUtil.sAPPID == 8 && loadFileSo(libName, libPrefix);
    }

    /**
     * NoClassDefFoundError propagates to the caller. Any other Throwable, such as a link error, is
     * logged and becomes false.
     */
    private static boolean loadLibSo(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (NoClassDefFoundError noClass) {
            throw noClass;
        } catch (Throwable t) {
            WxLog.w(TAG, "init library failed(Error):" + t.getMessage(), t);
        }
        return false;
    }

    private static boolean loadFileSo(String libName, String libPrefix) {
        WxLog.d(TAG, "loadFileSo:" + libName);
        File file = new File(getFileSoPath(libName, libPrefix));
        // An existing copy is loaded as it is, with no extraction and no checksum; only a missing
        // copy triggers unzipFileSo.
        if (!file.exists()) {
            WxLog.d(TAG, "--- " + getFileSoPath(libName, libPrefix) + " is not exist.");
            if (!unzipFileSo(libName, libPrefix))
                return false;
        }
        try {
            String path = getFileSoPath(libName, libPrefix);
            System.load(path);
            return true;
        } catch (NoClassDefFoundError noClass) {
            throw noClass;
        } catch (Throwable t) {
            // Removes the copy that failed to load, so a later call extracts a fresh one instead
            // of retrying the same file.
            mContext.deleteFile(file.getName());
            WxLog.e(TAG, "loadFileSo " + libName + ",e=" + t.getMessage() + " name:" + file.getName(), t);
        }
        return false;
    }

    /**
     * Returns true only when a non-empty entry was written and checkTargetFile accepted it. Every
     * other outcome, including any exception, ends in false.
     */
    static boolean unzipFileSo(String libName, String libPrefix) {
        WxLog.d(TAG, "--- unzipFileSo.");
        // Runs before extraction and deletes every file in the files directory whose name contains
        // libName, not only earlier copies of this library.
        cleanHistorySoFiles(libName);
        String jniCpuType = getCpuType();
        if (TextUtils.isEmpty(jniCpuType))
            WxLog.e(TAG, "This cpu type is not support.");
        // For libName "foo" on armeabi, the prefix is "lib/armeabi/" and the source path is
        // "lib/armeabi/libfoo.so".
        String perifx = "lib/" + jniCpuType + "/";
        String sourcePath = "lib/" + jniCpuType + "/lib" + libName + ".so";
        WxLog.d(TAG, "--- sourcePath:" + sourcePath);

        ZipFile zipFile = null;
        try {
            final String apkFile = mContext.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apkFile);

            Enumeration<? extends ZipEntry> e = zipFile.entries();
            boolean hasCpuType = false;
            boolean hasTargetLib = false;
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                // hasCpuType records that the APK ships at least one file for this ABI, which the
                // debug check below needs.
                if (entry.getName().startsWith(perifx))
                    hasCpuType = true;
                if (entry.getName().startsWith(sourcePath)) {
                    WxLog.d(TAG, "--- begin unzip file");
                    InputStream is = null;
                    FileOutputStream fos = null;
                    FileChannel channel = null;
                    int fileSize = 0;
                    try {
                        is = zipFile.getInputStream(entry);
                        // Written with MODE_PRIVATE into the files directory under the same name
                        // getFileSoPath builds, e.g. "libfoobk1.so" for libName "foo" and prefix
                        // "1", so the later checksum and load read this exact file.
                        fos = mContext.openFileOutput("lib" + libName + "bk" + libPrefix + ".so", Context.MODE_PRIVATE);

                        channel = fos.getChannel();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            channel.write(ByteBuffer.wrap(buffer, 0, len));
                            fileSize += len;
                        }
                        WxLog.i(TAG, "so filesize:" + fileSize);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (channel != null) {
                            try {
                                channel.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // When data was written, the zip is closed here and the reference nulled,
                        // so the outer finally does not close it again. For an empty entry the zip
                        // stays open so the scan can continue.
                        if (zipFile != null && fileSize > 0) {
                            zipFile.close();
                            zipFile = null;
                        }
                    }
                    // An empty entry only sets hasTargetLib, and the loop keeps looking for
                    // another matching entry.
                    if (fileSize > 0)
                        return checkTargetFile(libName, libPrefix);
                    // 解压出的文件为空，继续遍历
                    hasTargetLib = true;
                }
            }
            //调试阶段，确保so存在
            if (SysUtil.isDebug()) {
                // In debug builds, when the APK has entries for this ABI but none starting with
                // the library's source path, a RuntimeException with setup advice is thrown,
                // worded differently for 64-bit ABIs. The catch below logs it and the method
                // returns false.
                if (hasCpuType) {
                    if (!hasTargetLib) {
                        StringBuilder sb = new StringBuilder();
                        if (jniCpuType.indexOf("64") == -1) {
                            sb.append(perifx).append("路径下没有").append("lib").append(libName).append(".so")
                                    .append(",请从openIMDemo中拷贝对应CPU类型:\"").append(jniCpuType).append("\"的so文件到您的工程!");
                            throw new RuntimeException(sb.toString());
                        } else {
                            sb.append(perifx).append("路径下没有").append("lib").append(libName).append(".so")
                                    .append(",删除相关目录，确保最终生成的APK不包含此路径\"").append(perifx).append("\"，请放心删除，Android系统在加载so时会做兼容处理。");
                            throw new RuntimeException(sb.toString());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            WxLog.e(TAG, "unzip fail:" + libName + ",e=" + e.getMessage(), e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deletes by name through Context.deleteFile, which acts on the same private directory that
     * getFilesDir returns.
     */
    private static void cleanHistorySoFiles(String libName) {
        File dir = mContext.getFilesDir();
        for (File f : dir.listFiles()) {
            if (f.isFile() && f.getName().contains(libName)) {
                mContext.deleteFile(f.getName());
            }
        }
    }

    /**
     * Get cpu type by system api:
     * below API 21 by Build.CPU_ABI and Build.CPU_ABI2,
     * otherwise by android.os.Build.SUPPORTED_xxx_BIT_ABIS, 64-bit types first.
     * Returns an empty string if no supported type is found.
     */
    private static String getCpuType() {
        // Below API 21 only the two legacy ABI fields exist. Matching ARMEABI with contains also
        // maps armeabi-v7a to armeabi, while the other types need an exact match.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (Build.CPU_ABI.contains(ARMEABI) || Build.CPU_ABI2.contains(ARMEABI))
                return ARMEABI;
            else if (Build.CPU_ABI.equals(ARM64_V8A) || Build.CPU_ABI2.equals(ARM64_V8A))
                return ARM64_V8A;
            else if (Build.CPU_ABI.equals("x86_64") || Build.CPU_ABI2.equals(X86_64))
                return X86_64;
            else if (Build.CPU_ABI.equals(X86) || Build.CPU_ABI2.equals(X86))
                return X86;
        } else {
            // The first 64-bit entry that is arm64-v8a or x86_64 wins, so a device listing both
            // 64- and 32-bit ABIs gets the 64-bit directory.
            String[] abi64s = Build.SUPPORTED_64_BIT_ABIS;
            for (String a : abi64s) {
                WxLog.d(TAG, "SUPPORTED_64_BIT_ABIS:" + a);
                if (a.equals(ARM64_V8A))
                    return ARM64_V8A;
                else if (a.equals(X86_64))
                    return X86_64;
            }
            String[] abis = Build.SUPPORTED_32_BIT_ABIS;
            for (String a : abis) {
                WxLog.d(TAG, "SUPPORTED_32_BIT_ABIS:" + a);
                // contains lets armeabi-v7a select the armeabi directory.
                if (a.contains(ARMEABI))
                    return ARMEABI;
                else if (a.equals(X86))
                    return X86;
            }
        }
        return "";
    }

    static String getFileSoPath(String libName, String libPrefix) {
        // Used only when getFilesDir returns null.
        String dataPathDefault = "/data/data/" + mContext.getPackageName() + "/files";
        File file = mContext.getFilesDir();
        String dataPath = (file != null) ? file.getPath() : dataPathDefault;

        return dataPath + "/lib" + libName + "bk" + libPrefix + ".so";
    }

    /**
     * Returns true without reading the file when sCheckFile is false. Otherwise the checksum of
     * the whole file must match an accepted value; on a mismatch or an error the copy is deleted
     * so it is never loaded.
     */
    private static boolean checkTargetFile(String libName, String libPrefix) {
        WxLog.d(TAG, "begin checkTargetFile");
        if (!sCheckFile)
            return true;

        File file = new File(getFileSoPath(libName, libPrefix));
        if (!file.exists())
            return false;
        boolean result = false;

        try {
            result = _validateAdler32(new FileInputStream(getFileSoPath(libName, libPrefix)));
            if (result)
                WxLog.d(TAG, "checkTargetFile success");
            else
                WxLog.d(TAG, "checkTargetFile failed");
        } catch (Throwable e) {
            result = false;
            WxLog.d(TAG, "checkTargetFile e=" + e.getMessage(), e);
        }

        if (!result) {
            mContext.deleteFile(file.getName());
        }
        return result;
    }

    /**
     * Reads as many bytes as available reports, in a single read, and closes the stream in every
     * case. An empty stream or an IOException gives false.
     */
    private static boolean _validateAdler32(FileInputStream is) {
        try {
            boolean result = false;

            if (is != null && is.available() > 0) {
                byte[] data = new byte[is.available()];

                is.read(data);
                result = _validateAdler32(data);
            }

            return result;
        } catch (IOException e) {
            WxLog.d(TAG, "_validateAdler32(FileInputStream) e=" + e.getMessage());
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WxLog.d(TAG, "_validateAdler32(FileInputStream) e=" + e.getMessage());
                }
            }
        }
    }

    /**
     * Computes the Adler-32 of the whole buffer and scans mCheckSums in order for an equal value;
     * null data gives false.
     */
    private static boolean _validateAdler32(byte[] data) {
        if (data != null) {
            Adler32 adler32 = new Adler32();
            adler32.reset();
            adler32.update(data);

            long checkSum = adler32.getValue();
            int length = mCheckSums.length;

            for (int i = 0; i < length; i++) {
                if (mCheckSums[i] == checkSum) {
                    return true;
                }
            }
        }
        WxLog.d(TAG, "_validateAdler32 return false");
        return false;
    }

    /**
     * Loads "uninstall" from the system library path only, with no APK fallback; errors are
     * handled as in loadLibSo.
     */
    public static boolean loadUninstallSo() {
        try {
            System.loadLibrary("uninstall");
            WxLog.d(TAG, "init library success:" + "uninstall");
            return true;
        } catch (NoClassDefFoundError noClass) {
            throw noClass;
        } catch (Throwable t) {
            WxLog.w(TAG, "init uninstall library failed(Error):" + t.getMessage(), t);
        }
        return false;
    }
}
