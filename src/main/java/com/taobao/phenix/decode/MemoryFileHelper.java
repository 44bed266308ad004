/*
 * Creates Android MemoryFile buffers, fills them from a stream, and reaches hidden MemoryFile
 * members by reflection for the file descriptor, size and native address. Files are made with
 * purging off and should be released through safelyCloseMemoryFile, which turns purging back on
 * before closing. Reflection handles are looked up on first use and kept in static fields.
 * isSupportCompletely caches a one-time probe that needs creation, descriptor decoding and the
 * address lookup all to work.
 */
package com.taobao.phenix.decode;

import android.graphics.BitmapFactory;
import android.os.MemoryFile;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemoryFileHelper {
    /**
     * Reflection handles and the probe result are cached across calls; each stays null until its
     * first lookup.
     */
    private static Method sGetFdMethod;
    private static Method sGetSizeMethod;
    private static Field sAddressField;
    private static Boolean sSupportCompletely;

    public static MemoryFile safelyNewMemoryFile(String name, int length) {
        MemoryFile mf = null;
        try {
            mf = new MemoryFile(name, length);
            // Purging is turned off so the system cannot discard the pages while the data is in
            // use. Returns null if creation throws.
            mf.allowPurging(false);
        } catch (IOException e) {
            Logger.e("PHENIX.ALL", "[MemoryFile] safelyNewMemoryFile err:%s", e.getMessage());
        }
        return mf;
    }

    public static MemoryFile newMemoryFileWithInputStream(InputStream is, int totalLen) {
        return newMemoryFileWithInputStream(is, totalLen, null);
    }

    public static MemoryFile newMemoryFileWithInputStream(InputStream is, int totalLen, EncodedImage encodedImage) {
        if (is == null || totalLen <= 0) {
            return null;
        }
        MemoryFile memoryFile = MemoryFileHelper.safelyNewMemoryFile(null, totalLen);
        if (memoryFile == null) {
            return null;
        }
        OutputStream stream = memoryFile.getOutputStream();
        try {
            // 使用从ByteArrayPool中获取的byte数组作为中间缓存数据用于转移
            byte[] bytes;
            if (Phenix.instance().getByteArrayPool() != null) {
                bytes = Phenix.instance().getByteArrayPool().getBuf(4096);
            } else {
                bytes = new byte[4096];
            }
            int len;
            int total = 0;
            boolean shouldCheckWebpHeader = encodedImage != null;
            // Copies in 4096-byte chunks and stops at end of stream or when the next chunk would
            // pass totalLen. For example, totalLen 5000 with reads of 4096 and then 1000 stops
            // with 5096 pending and len still 1000, and the check below fails the whole copy. A
            // stream shorter than totalLen ends normally, and the file is returned.
            while ((len = is.read(bytes)) != -1 && (total + len) <= totalLen) {
                // 判断是否是Webp，并且是否是带透明度的Webp类型
                if (shouldCheckWebpHeader) {
                    encodedImage.setWebpWithAlpha(ImageFormatChecker.isExtendedWebpHeaderWithAlpha(bytes, len));
                    shouldCheckWebpHeader = false;
                }
                stream.write(bytes, 0, len);
                total += len;
            }
            if (Phenix.instance().getByteArrayPool() != null) {
                Phenix.instance().getByteArrayPool().putBuf(bytes);
            }
            // len is -1 only when the loop ended at end of stream, so any other value means the
            // data exceeded totalLen.
            if (len != -1) {
                throw new IndexOutOfBoundsException();
            }
        } catch (Exception e) {
            String type = "UnknownException";
            if (e instanceof IOException) {
                type = "IOException";
            } else if (e instanceof IndexOutOfBoundsException) {
                type = "IndexOutOfBoundsException";
            }
            Logger.e("PHENIX.ALL", "[MemoryFile] new memory file from response stream %s:%s content-length:%d url:%s", type, e.getMessage(), totalLen, encodedImage != null ? encodedImage.getUrl() : "");
            MemoryFileHelper.safelyCloseMemoryFile(memoryFile);
            memoryFile = null;
        } finally {
            try {
                // The stream is consumed and closed here once a MemoryFile exists; the early null
                // returns above leave it open.
                is.close();
            } catch (IOException ie) {
            }
        }
        return memoryFile;
    }

    public static void safelyCloseMemoryFile(MemoryFile memoryFile) {
        if (memoryFile != null) {
            try {
                memoryFile.allowPurging(true);
            } catch (IOException e) {
                Logger.e("PHENIX.ALL", "[MemoryFile] safelyCloseMemoryFile allowPurging true err:%s", e.getMessage());
            }
            memoryFile.close();
        }
    }

    public static FileDescriptor getMemoryFileDescriptor(MemoryFile memoryFile) {
        FileDescriptor fd = null;
        if (memoryFile != null) {
            try {
                if (sGetFdMethod == null) {
                    // The getFileDescriptor handle is cached after the first lookup; a null file
                    // or any reflection failure yields null.
                    sGetFdMethod = MemoryFile.class.getMethod("getFileDescriptor");
                    sGetFdMethod.setAccessible(true);
                }
                fd = (FileDescriptor) sGetFdMethod.invoke(memoryFile);
            } catch (Exception e) {
                Logger.e("PHENIX.ALL", "[MemoryFile] getFileDescriptorFromMemoryFile err:%s", e.getMessage());
            }
        }
        return fd;
    }

    public static Integer getMemoryFileSize(FileDescriptor fd) {
        Integer size = -1;
        if (fd != null) {
            try {
                if (sGetSizeMethod == null) {
                    sGetSizeMethod = MemoryFile.class.getMethod("getSize", FileDescriptor.class);
                    sGetSizeMethod.setAccessible(true);
                }
                // getSize is invoked as a static method, hence the null receiver; the result is -1
                // when fd is null or the call fails.
                size = (Integer) sGetSizeMethod.invoke(null, fd);
            } catch (Exception e) {
                Logger.e("PHENIX.ALL", "[MemoryFile] getMemoryFileSize err:%s", e.getMessage());
            }
        }
        return size;
    }

    public static long getMemoryFileAddress(MemoryFile memoryFile) {
        long address = 0;
        if (memoryFile != null) {
            try {
                if (sAddressField == null) {
                    // Reads the private mAddress field; 0 means the address is unavailable, which
                    // isSupportCompletely treats as unsupported.
                    sAddressField = MemoryFile.class.getDeclaredField("mAddress");
                    sAddressField.setAccessible(true);
                }
                address = sAddressField.getLong(memoryFile);
            } catch (Exception e) {
                Logger.e("PHENIX.ALL", "[MemoryFile] getMemoryFileAddress err:%s", e.getMessage());
            }
        }
        return address;
    }

    /** 用于判断MemoryFile、JNI以及Bitmap图像处理是否工作正常 */
    public static boolean isSupportCompletely() {
        if (sSupportCompletely == null) {
            // Runs once, then the result is cached: the 1x1 JPEG from EmptyJpegGenerator must
            // decode through its descriptor, and the file must expose a nonzero address. A null
            // memoryFile makes fd null, so the result is false.
            MemoryFile memoryFile = EmptyJpegGenerator.generate(1, 1);
            FileDescriptor fd = MemoryFileHelper.getMemoryFileDescriptor(memoryFile);
            sSupportCompletely = (fd != null && BitmapFactory.decodeFileDescriptor(fd) != null && MemoryFileHelper.getMemoryFileAddress(memoryFile) != 0);
            MemoryFileHelper.safelyCloseMemoryFile(memoryFile);
            Logger.i("PHENIX.ALL", "[MemoryFile] isSupportCompletely init result:%s", sSupportCompletely);
        }
        return sSupportCompletely;
    }
}
