/*
 * Decodes images from a file path or a byte array into Bitmaps and retries failed decodes. When
 * options are given, inSampleSize is doubled from the third attempt on, up to a cap of 32, so
 * later attempts need less memory. The path-based decoders go through readBitmap, which opens the
 * stream, decodes it, closes it and turns any decode error into null, so a failure reaches the
 * retry loop as a null result. The class also creates uniquely named image and audio files, writes
 * Bitmaps as JPEG or PNG, deletes files or directory trees while summing the bytes freed, and
 * reports file names and sizes.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IMFileTools extends IMFileUtilBasic {
    /**
     * These three values equal the attempt threshold, attempt limit and sample-size cap in the
     * decode loops below, but the loops use the literals rather than these fields.
     */
    public static final int START_CHANGE_INSAMPLESIZE = 3;
    public static final int FINISH_CHANGE_INSAMPLESIZE = 9;
    public static final int MAX_INSAMPLESIZE = 32;
    public static final String TAG = "IMFileTools";

    public static Bitmap decodeBitmap(String filePath) {
        return decodeBitmap(filePath, null);
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeBitmap(String filePath, BitmapFactory.Options options) {
        // failFlag stays true only when the path is non-empty and names an existing regular file;
        // otherwise null is returned without any decode.
        boolean failFlag = true;
        if (TextUtils.isEmpty(filePath)) {
            failFlag = false;
        } else {
            File file = new File(filePath);
            if (!file.isFile()) {
                failFlag = false;
            }
        }

        if (!failFlag) {
            WxLog.d("IMFileTools", "file doesn\'t exist ! @" + filePath);
            return null;
        } else {
            Bitmap bitmap = null;
            int i = 0;
            if (options != null && IMChannel.DEBUG) {
                WxLog.d("IMFileTools@OriginalPic", "解析图片时 压缩幅度inSampleSize为" + options.inSampleSize);
            }

            // Up to nine attempts. Example with inSampleSize 1: attempts one to three decode at 1,
            // then attempts four to eight decode at 2, 4, 8, 16 and 32, and the cap check after
            // the eighth breaks out, so at most eight decodes run. Without options every attempt
            // repeats the same full-size decode.
            while (bitmap == null && i < 9) {
                try {
                    // readBitmap already catches decode errors and returns null, so these catch
                    // blocks only see errors thrown outside its own try block; a null result
                    // simply leads to the next attempt.
                    bitmap = readBitmap(filePath, options);
                } catch (OutOfMemoryError e) {
                    WxLog.e("IMFileTools@OriginalPic", "decodeBitmap", e);
                } catch (Throwable e) {
                    WxLog.e("IMFileTools@OriginalPic", "decodeBitmap", e);
                }

                ++i;
                // from the third attempt on, double the sample size to use less memory
                if (options != null && i >= 3) {
                    // Once the size is at the cap, further attempts would repeat the same decode,
                    // so the loop stops even if attempts remain.
                    if (options.inSampleSize >= 32) {
                        break;
                    }

                    // The shift doubles the size and min clamps it, so 24 becomes 32 rather than
                    // 48.
                    options.inSampleSize = Math.min(options.inSampleSize << 1, 32);
                    if (IMChannel.DEBUG) {
                        WxLog.d("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + options.inSampleSize);
                    }
                }
            }

            if (bitmap != null && options != null) {
            }

            return bitmap;
        }
    }

    /**
     * Same sample-size rules as the two-argument path version, with at most maxRetryCount attempts,
     * but the path is handed straight to readBitmap without the existence check.
     */
    public static Bitmap decodeBitmap(String filePath, BitmapFactory.Options options, int maxRetryCount) {
        if (options != null && IMChannel.DEBUG) {
            WxLog.d("IMFileTools@OriginalPic", "解析图片时 压缩幅度inSampleSize为" + options.inSampleSize);
        }

        Bitmap bitmap = null;
        int i = 0;

        // A maxRetryCount of zero or less runs no attempt and returns null, and the cap check can
        // end the loop before maxRetryCount is reached.
        while (bitmap == null && i < maxRetryCount) {
            try {
                bitmap = readBitmap(filePath, options);
            } catch (OutOfMemoryError e) {
                WxLog.e("IMFileTools@OriginalPic", "decodeBitmap", e);
            } catch (Throwable e) {
                WxLog.e("IMFileTools@OriginalPic", "decodeBitmap", e);
            }

            ++i;
            if (options != null && i >= 3) {
                if (options.inSampleSize >= 32) {
                    break;
                }

                options.inSampleSize = Math.min(options.inSampleSize << 1, 32);
                if (IMChannel.DEBUG) {
                    WxLog.d("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + options.inSampleSize);
                }
            }
        }

        if (bitmap != null && options != null) {
        }

        return bitmap;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return decodeBitmap(data, null);
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
        if (options != null) {
            WxLog.d("IMFileTools", "解析图片时 压缩幅度inSampleSize为" + options.inSampleSize);
        }

        Bitmap bitmap = null;
        int i = 0;

        while (bitmap == null && i < 9) {
            try {
                if (options == null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            } catch (OutOfMemoryError e) {
                WxLog.e("IMFileTools", "decodeBitmap", e);
                // Requests a collection after running out of memory so the next attempt, possibly
                // at a larger sample size, has more free heap.
                System.gc();
            }

            ++i;
            if (options != null && i >= 3) {
                if (options.inSampleSize >= 32) {
                    break;
                }

                options.inSampleSize = Math.min(options.inSampleSize << 1, 32);
                if (IMChannel.DEBUG) {
                    WxLog.d("IMFileTools@OriginalPic", "内存不足时 尝试压缩幅度inSampleSize为" + options.inSampleSize);
                }
            }
        }

        if (bitmap != null && options != null) {
        }

        return bitmap;
    }

    /**
     * Creates the directory if needed and returns a new empty .jpg file named from image_ plus the
     * current time, with characters added by createTempFile to keep it unique. Returns null if
     * creation fails, including when the directory could not be made.
     */
    public static File createImageFile(String dirPath) {
        File directory = new File(dirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File image = null;

        try {
            image = File.createTempFile("image_" + System.currentTimeMillis(), ".jpg", directory);
        } catch (IOException e) {
            WxLog.w("IMFileTools", "createImageFile", e);
        }

        return image;
    }

    /**
     * Same steps as createImageFile, with the record_mediarecorder_ prefix and an .amr suffix.
     */
    public static File createAudioFile(String dirPath) {
        File directory = new File(dirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File audio = null;

        try {
            audio = File.createTempFile("record_mediarecorder_" + System.currentTimeMillis(), ".amr", directory);
        } catch (IOException e) {
            WxLog.w("IMFileTools", "createAudioFile", e);
        }

        return audio;
    }

    public static Bitmap readBitmap(String filePath) {
        return readBitmap(filePath, null);
    }

    /**
     * Returns null for a null path, when readFile gives no stream, or when decoding fails for any
     * reason. When a stream was opened, it is closed after the decode either way.
     */
    public static Bitmap readBitmap(String filePath, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (filePath == null) {
            return null;
        }

        InputStream in = WXFileTools.readFile(filePath);
        if (in != null) {
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
                if (IMChannel.DEBUG) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                if (IMChannel.DEBUG) {
                    e.printStackTrace();
                }
            }

            try {
                in.close();
            } catch (IOException e) {
                WxLog.w("IMFileTools", "readBitmap", e);
            }
        }

        return bitmap;
    }

    /**
     * Writes at quality 100 and chooses PNG only when format equals "PNG" exactly, otherwise JPEG.
     * Nothing happens if the directory, name or bitmap is missing, and an existing file at the
     * target is deleted first.
     */
    public static void writeBitmap(String dirPath, String filename, Bitmap bm, String format) {
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(filename) && bm != null) {
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if ("PNG".equals(format)) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }

            File dirName = new File(dirPath);
            if (!dirName.exists()) {
                dirName.mkdirs();
            }

            File file = new File(dirPath, filename);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream outStream = null;

            try {
                outStream = new FileOutputStream(file);
                bm.compress(compressFormat, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * The format follows the path suffix, and the match is case-sensitive: only a name ending in
     * lowercase .png is written as PNG, so photo.PNG is written as JPEG.
     */
    public static void writeBitmap(String filePath, Bitmap bm, int quality) {
        if (bm != null && filePath != null) {
            boolean isPNG = filePath.endsWith(".png");
            boolean createNewFile = true;
            File file = new File(filePath);
            // an existing file is replaced through a temporary file
            if (file.exists()) {
                createNewFile = false;
                file = new File(filePath + ".tmp");
                file.delete();
            }

            FileOutputStream out = null;
            boolean written = false;

            try {
                out = new FileOutputStream(file);
                if (isPNG) {
                    written = bm.compress(Bitmap.CompressFormat.PNG, quality, out);
                } else {
                    written = bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                        // The temporary file replaces the target only after compress has succeeded,
                        // so a failed write leaves the old file in place.
                        if (written && !createNewFile) {
                            file.renameTo(new File(filePath));
                        }
                    }
                } catch (IOException e) {
                    ;
                }

            }

        }
    }

    /**
     * Returns the total bytes of the regular files removed, or 0 if anything is thrown. Example: a
     * directory holding 10- and 20-byte files plus a subdirectory with a 5-byte file returns 35.
     */
    public static long deleteFile(String filePath) {
        try {
            return removeDir(filePath);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0L;
        }
    }

    private static long removeDir(String dir) {
        File file = new File(dir);
        return removeFile(file);
    }

    /**
     * Each size is added before its delete, and delete results are not checked. A path that is
     * neither a file nor a listable directory, such as a missing one, gets a delete attempt and
     * counts as 0.
     */
    private static long removeFile(File file) {
        if (file == null) {
            return 0L;
        } else {
            long size;
            if (file.isFile()) {
                size = file.length();
                file.delete();
                return size;
            } else {
                File[] list = file.listFiles();
                if (list == null) {
                    file.delete();
                    return 0L;
                } else {
                    size = 0L;

                    for (int j = 0; j < list.length; ++j) {
                        if (list[j].isDirectory()) {
                            size += removeFile(list[j]);
                        } else {
                            size += list[j].length();
                            list[j].delete();
                        }
                    }

                    // The directory is deleted only after its contents, because File.delete does
                    // not remove a non-empty directory.
                    file.delete();
                    return size;
                }
            }
        }
    }

    /**
     * Returns the text after the last occurrence of the searched character. It returns an empty
     * string when the path is empty, lacks that character or ends with it.
     */
    public static String getFileNameWithExtension(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(47);
            if (index != -1 && index + 1 < filePath.length()) {
                return filePath.substring(index + 1);
            }
        }

        return "";
    }

    /**
     * Returns 0 for an empty or missing path, otherwise the length reported by File.
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        } else {
            File file = new File(filePath);
            return file.exists() ? file.length() : 0L;
        }
    }
}
