/*
 * Static helpers for audio capture code that share no state: turning 16-bit samples and int or
 * short values into byte arrays in a chosen byte order, recreating an empty file, closing several
 * streams while ignoring IO errors, building a WindVane result, and checking microphone access.
 * The permission check reads the running application from Globals, so it only works once that is
 * set.
 */
package com.taobao.android.shake.mrecognizer.util;

import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.tao.Globals;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class AudioUtils {

    /**
     * Writes each sample low byte first, so the output is twice as long as the input; for example
     * 0x1234 becomes 0x34, 0x12. A null or empty input gives null, not an empty array.
     */
    public static byte[] getBytes(short[] myShortArray) {
        byte[] temp = null;
        if (myShortArray != null && myShortArray.length != 0) {
            temp = new byte[myShortArray.length * 2];
            int i = 0;
            for (short s : myShortArray) {
                temp[i++] = (byte) s;
                temp[i++] = (byte) (s >> 8);
            }
        }
        return temp;
    }

    /**
     * Picks the byte order by flag; for 0x01020304 big-endian gives 01 02 03 04 and little-endian
     * gives 04 03 02 01. Mixing >> and >>> changes nothing here, because each cast keeps only the
     * low eight bits.
     */
    public static byte[] toByteArray(int value, boolean bigEndian) {
        byte[] ba = new byte[4];
        if (bigEndian) {
            ba[0] = (byte) (value >> 24);
            ba[1] = (byte) (value >>> 16);
            ba[2] = (byte) (value >>> 8);
            ba[3] = (byte) value;
        } else {
            ba[0] = (byte) value;
            ba[1] = (byte) (value >>> 8);
            ba[2] = (byte) (value >>> 16);
            ba[3] = (byte) (value >> 24);
        }
        return ba;
    }

    /**
     * The short is widened with its sign before shifting, but the cast keeps only bits 8 to 15, so
     * 0xFF00 big-endian still gives FF 00.
     */
    public static byte[] toByteArray(short value, boolean bigEndian) {
        byte[] ba = new byte[2];
        if (bigEndian) {
            ba[0] = (byte) (value >>> 8);
            ba[1] = (byte) value;
        } else {
            ba[0] = (byte) value;
            ba[1] = (byte) (value >>> 8);
        }
        return ba;
    }

    /**
     * Returns false for a null path, or if an existing file cannot be deleted, the parent folders
     * cannot be made, or creation throws. Otherwise it returns what createNewFile reports.
     */
    public static boolean createEmptyFile(String absPath) {
        boolean rV = false;
        if (absPath != null) {
            rV = true;
            File f = new File(absPath);
            if (f.exists()) {
                // An existing file is removed first, so the file that is left is always new and
                // empty, and createNewFile does not fail because the file already exists.
                rV = f.delete();
            }
            if (rV) {
                File perFile = f.getParentFile();
                if (perFile.exists() || perFile.mkdirs()) {
                    try {
                        rV = f.createNewFile();
                    } catch (Exception e) {
                        rV = false;
                    }
                } else {
                    rV = false;
                }

            }
        }
        return rV;
    }

    /**
     * 安全关闭Closeable
     *
     * @param closeables closeable
     */
    public static void closeSilently(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Null entries are skipped, and a failing close does not stop the remaining closeables
        // from being closed.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }

            // Only IOException is caught; a runtime exception from close still propagates and
            // skips the rest.
            try {
                closeable.close();
            } catch (IOException e) {
                String msg = "IO Exception during closing stream ("
                    + closeable + ")." + e;
            }
        }
    }

    /**
     * 返回WVResult
     *
     * @param isSucess 是否成功
     * @param msg      描述消息
     * @return 调用结果
     */
    public static WVResult getWVResult(boolean isSucess, String msg) {
        // The status string carries success or failure, and msg goes under the "message" key for
        // the JavaScript caller.
        WVResult result = new WVResult(isSucess ? "HY_SUCCESS" : "HY_FAILED");
        result.addData("message", msg);
        return result;
    }

    public static boolean checkAudioPermission(boolean bAttempt) {
        PackageManager pm = Globals.getApplication().getPackageManager();
        // Without an attempt, this is only the manifest-level grant for this app's own package.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", Globals.getApplication().getPackageName()));
        if (bAttempt) {
            // when attempting, the result depends only on whether the microphone can actually be prepared
            permission = false;
            MediaRecorder mediaRecorder = null;
            try {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mediaRecorder.setOutputFile(new File(Globals.getApplication().getCacheDir(), "micCheck").getAbsolutePath());
                mediaRecorder.prepare();
                mediaRecorder.release();
                permission = true;
            } catch (Exception e) {
                permission = false;
                // The recorder is released on failure too, so a failed probe does not keep the
                // microphone.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
            }
        }
        return permission;
    }
}
