/*
 * File, asset and activity helpers. readFile and getAssetsFileData both drain their stream through
 * toByteArray, and the string variants decode those bytes. A failed read gives null instead of an
 * exception.
 */
package com.taobao.order.detail.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WeexUtils {


    /**
     * A null or non-Activity context counts as destroyed, so callers skip work unless they pass a
     * live Activity.
     */
    public static boolean checkActivityDestroy(Context activity) {
        if (activity == null) {
            return true;
        } else if (!(activity instanceof Activity)) {
            return true;
        } else {
            boolean isDestroyed = ((Activity) activity).isFinishing();
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDestroyed = isDestroyed || ((Activity) activity).isDestroyed();
            }
            return isDestroyed;
        }
    }

    public static String readFileToString(String path) {
        byte[] buffer = readFile(path);
        // Decodes with the platform default charset, unlike getFromAssets, which uses UTF-8.
        return buffer == null ? null : new String(buffer);
    }

    public static byte[] readFile(String path) {
        byte[] buffer = null;
        // A null path, a missing file or any read error all yield null.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream inputStream = null;

                try {
                    inputStream = new FileInputStream(file);
                    buffer = toByteArray(inputStream);
                    return buffer;
                } catch (Exception e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e1) {
                        }
                    }

                }
            }
        }

        return buffer;
    }

    public static byte[] toByteArray(InputStream inputstream) throws IOException {
        byte[] buf = new byte[1024];

        byte[] b;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int num;
            // Reads up to 1024 bytes per call and appends only the count actually read; for
            // example, a 2500-byte file could arrive as 1024, 1024 and 452 bytes before read
            // returns -1.
            while ((num = inputstream.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }

            b = baos.toByteArray();
            baos.flush();
            baos.close();
            return b;
        } finally {
            // The caller's stream is always closed here, even when reading fails.
            inputstream.close();
        }
    }



    public static String getFromAssets(Context context, String assetsName) {
        String result = null;
        try {
            byte[] byteData = getAssetsFileData(context, assetsName);
            // When the asset cannot be read, byteData is null, the String constructor throws, and
            // the catch turns that into a null result.
            result = new String(byteData, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] getAssetsFileData(Context context, String assetsName) {
        byte[] result = null;
        InputStream in = null;
        try {
            in = context.getResources()
                    .getAssets()
                    .open(assetsName);
            result = toByteArray(in);
        } catch (Exception e) {
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void deleteFile(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            // The result of delete is ignored, so a failed delete goes unreported.
            file.delete();
        }
    }
}
