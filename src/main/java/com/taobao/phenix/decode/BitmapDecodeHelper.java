/*
 * Loads the native WebP decoder once, when the class initialises, and decodes encoded images into
 * bitmaps. The library name is chosen from the CPU ABI, and the load result sets two static flags
 * that later steer decoding. decode sends images through BitmapFactory, while decodeWebP calls the
 * native decoder. decodeWebP first reads width, height and alpha, checks them, then gets a target
 * from createFillingBitmap. That target is a pooled bitmap, an ashmem bitmap made by decoding a
 * generated memory file, or a plain createBitmap. Pixels are written straight to a pinned address
 * or into a Java byte array, and through a temporary array copied afterwards when neither exists.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.MemoryFile;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/*
 * 1. Loads webp-v7a for armeabi-v7a and webp for other abi.
 * 2. onInstallWebPSoEnd(boolean) reports the result of loading the library.
 * 3. If loading fails, isSupportAshmem = false (use common bitmap).
 */
public class BitmapDecodeHelper {

    /**
     * Becomes true when the native library checks out, and is also set true on any API level above
     * JELLY_BEAN_MR1 whether or not it loaded.
     */
    private static boolean sIsSupportWebp = false;
    /**
     * Becomes true only when loadLibrary succeeded and nativeTestLibraryLoaded agreed;
     * isSupportAshmem depends on it.
     */
    private static boolean sIsSoLoadSuccess = false;
    /**
     * ABI string cached by getCpuType after its first lookup.
     */
    private static String sCpuType = null;

    static {
        // Runs once on class load; catching UnsatisfiedLinkError keeps the class usable for the
        // BitmapFactory path, and on failure nativeTestLibraryLoaded is never called.
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError e) {
            onInstallWebPSoEnd(false);
        }
    }

    /**
     * Starts the command and returns only its first output line, or null when starting or reading
     * throws IOException or there is no output; the process is destroyed in every case.
     */
    private static String runCommands(String ... cmds) {
        BufferedReader reader = null;
        ProcessBuilder mProcessBuilder = new ProcessBuilder(cmds);
        // Merges stderr into stdout so the single reader sees output from either stream.
        mProcessBuilder.redirectErrorStream(true);
        Process mProcess = null;
        String resLine = null;
        try {
            mProcess = mProcessBuilder.start();
            reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            resLine = reader.readLine();
        } catch (IOException eio) {
            eio.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException r) {
                    //ignore
                }
            }
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return resLine;
    }

    /**
     * Asks getprop for the ABI and falls back to Build.CPU_ABI when the result is null or empty.
     */
    private static String getCpuType() {
        if (sCpuType == null) {
            sCpuType = runCommands("getprop", "ro.product.cpu.abi");
            if (TextUtils.isEmpty(sCpuType)) {
                sCpuType = Build.CPU_ABI;
            }
        }
        return sCpuType;
    }

    /**
     * For example "armeabi-v7a" gives "webp-v7a", while "arm64-v8a" or "x86" gives "webp";
     * System.loadLibrary then adds the lib prefix and .so suffix.
     */
    public static String getInstallSoName() {
        return "armeabi-v7a".equals(getCpuType()) ? "webp-v7a" : "webp";
    }

    /**
     * On success both flags take the native self-test result, and on failure they stay false.
     * Example: a failed load on API 19 gives load false and support true, while a good load on API
     * 16 gives both the self-test value.
     */
    public static void onInstallWebPSoEnd(boolean isSuccess) {
        if (isSuccess) {
            sIsSoLoadSuccess = nativeTestLibraryLoaded();
            sIsSupportWebp = sIsSoLoadSuccess;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sIsSupportWebp = true;
        }
        Logger.d("PHENIX.ALL", "[DecodeHelper] cpu:%s load webp.so result:%s support webp:%s",
                getCpuType(), sIsSoLoadSuccess, sIsSupportWebp);
    }

    public static boolean isSoLoadSuccess() {
        return sIsSoLoadSuccess;
    }

    public static boolean isSupportWebp() {
        return sIsSupportWebp;
    }

    /**
     * A null array is passed on with length 0.
     */
    public static boolean isWebpFormat(byte[] data) {
        return ImageFormatChecker.isWebpHeader(data,data != null ? data.length : 0);
    }

    /**
     * Looks up the private Bitmap field "mBuffer" by reflection once and caches it; returns false
     * when this platform's Bitmap has no such field.
     */
    private static boolean ensureBitmapBufferField() {
        if (sBitmapBufferField == null) {
            try {
                sBitmapBufferField = Bitmap.class.getDeclaredField("mBuffer");
                sBitmapBufferField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the bitmap's Java pixel array, or null when the field is missing, holds null, or
     * reading it throws; createFillingBitmap treats null as "no array to decode into".
     */
    public static byte[] getBitmapBuffer(Bitmap bmp) {
        try {
            if (ensureBitmapBufferField()) {
                return (byte[])sBitmapBufferField.get(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param data encoded data
     * @param imageLen length of the encoded data
     * @param inAshmem if true, prefer a purgeable (ashmem) bitmap as output
     * @return decoded bitmap, ARGB_8888 if the image has alpha, otherwise RGB_565
     */
    public static Bitmap decodeWebP(byte[] data, int imageLen, boolean inAshmem) throws Exception {
        // The 20-byte minimum is checked against data.length, not imageLen.
        if (data == null || data.length < 20) {
            return null;
        }
        Logger.d("PHENIX.ALL", "[DecodeHelper] decode webp with byte array len:%d purgeable:%s", imageLen, inAshmem);
        // Single-element arrays act as output parameters for the native calls.
        int[] width = {0};
        int[] height = {0};
        int[] hasAlpha = {0};
        nativeGetWebPFeatures(data,imageLen,width,height,hasAlpha);
        // Throws before any bitmap is allocated, so bad headers cost no memory.
        checkWebPDimensions(width[0], height[0]);

        boolean alpha = hasAlpha[0] == 1;
        FillingBitmap fillingBmp = createFillingBitmap(width[0],height[0], alpha,inAshmem);
        // Temporary pixel array sized at 4 bytes per pixel for ARGB_8888 or 2 for RGB_565; for
        // example 100x50 with alpha needs 4*5000 = 20000 bytes.
        if (fillingBmp.invalidOutput) {
            fillingBmp.backBuffer = new byte[(alpha? 4 : 2)*(width[0]*height[0])];
        }
        // A purgeable target is written through its pinned pixel address; otherwise the decoder
        // fills backBuffer, which is either the bitmap's own array or the temporary one.
        if (alpha && fillingBmp.purgeable) {
            nativeDecodeARGBWebPWithOutputAddr(data, imageLen, width, height, fillingBmp.pixelsAddr);
        } else if (alpha) {
            nativeDecodeARGBWebP(data, imageLen, width, height, fillingBmp.backBuffer);
        } else if (fillingBmp.purgeable) {
            nativeDecodeRGBWebPWithOutputAddr(data, imageLen, width, height, fillingBmp.pixelsAddr);
        } else {
            nativeDecodeRGBWebP(data, imageLen, width, height, fillingBmp.backBuffer);
        }
        // Only the temporary array needs copying, because a bitmap's own backing array already
        // holds the pixels.
        if (fillingBmp.invalidOutput){
            fillingBmp.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBmp.backBuffer));
        }
        return fillingBmp.bitmap;
    }

    /**
     * Same flow as the byte-array overload, but the encoded input is read from a native memory
     * address; address 0 or fewer than 20 bytes gives null.
     */
    public static Bitmap decodeWebP(long fileAddr, int imageLen, boolean inAshmem) throws Exception {
        if (fileAddr == 0 || imageLen < 20) {
            return null;
        }
        Logger.d("PHENIX.ALL", "[DecodeHelper] decode webp with file address len:%d purgeable:%s", imageLen, inAshmem);
        int[] width = {0};
        int[] height = {0};
        int[] hasAlpha = {0};
        nativeGetWebPFeaturesWithInputAddr(fileAddr, imageLen, width, height, hasAlpha);
        checkWebPDimensions(width[0], height[0]);

        boolean alpha = hasAlpha[0] == 1;
        FillingBitmap fillingBmp = createFillingBitmap(width[0],height[0], alpha,inAshmem);
        if (fillingBmp.invalidOutput) {
            fillingBmp.backBuffer = new byte[(alpha? 4 : 2)*(width[0]*height[0])];
        }
        if (alpha && fillingBmp.purgeable) {
            nativeDecodeARGBWebPWithInAndOutAddr(fileAddr, imageLen, width, height, fillingBmp.pixelsAddr);
        } else if (alpha) {
            nativeDecodeARGBWebPWithInputAddr(fileAddr, imageLen, width, height, fillingBmp.backBuffer);
        } else if (fillingBmp.purgeable) {
            nativeDecodeRGBWebPWithInAndOutAddr(fileAddr, imageLen, width, height, fillingBmp.pixelsAddr);
        } else {
            nativeDecodeRGBWebPWithInputAddr(fileAddr, imageLen, width, height, fillingBmp.backBuffer);
        }
        if (fillingBmp.invalidOutput){
            fillingBmp.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBmp.backBuffer));
        }
        return fillingBmp.bitmap;
    }

    /**
     * Multiplies in long so large sizes cannot overflow. For example 50000x50000 needs
     * 10,000,000,000 bytes at 4 per pixel, which is above Integer.MAX_VALUE, so it throws
     * WebPFormatException.
     */
    private static void checkWebPDimensions(int width, int height) throws Exception {
        if (width <= 0 || height <= 0 || (long) width * (long) height * 4L > Integer.MAX_VALUE) {
            throw new WebPFormatException();
        }
    }

    /**
     * Asks native code to pin the bitmap and report its pixel address; returns 0 for a null bitmap
     * or when pinning throws, which callers read as "no address".
     */
    private static long getBitmapPixelsAddr(Bitmap bitmap) {
        long[] addr = new long[]{0};
        if (bitmap != null) {
            try {
                nativePinBitmapWithAddr(bitmap, addr);
            } catch (Exception e) {
                Logger.e("PHENIX.ALL", "[DecodeHelper] native pin bitmap error:%s when getBitmapPixelsAddr", e.getMessage());
            }
        }
        return addr[0];
    }

    /**
     * Sets the alpha flag that a reused bitmap may not carry, and marks invalidOutput when there
     * is neither a pixel address nor a backing array; a null argument is returned unchanged.
     */
    private static FillingBitmap resetFillingBitmap(FillingBitmap fillingBmp, boolean hasAlpha) {
        if (fillingBmp != null) {
            fillingBmp.bitmap.setHasAlpha(hasAlpha);
            fillingBmp.invalidOutput = fillingBmp.pixelsAddr == 0 && fillingBmp.backBuffer == null;
        }
        return fillingBmp;
    }

    /**
     * Tries the bitmap pool first, then an ashmem bitmap when requested, then a plain
     * createBitmap. The result always has a bitmap, with purgeable true only when pixelsAddr is
     * nonzero.
     */
    private static FillingBitmap createFillingBitmap(int width, int height, boolean hasAlpha, boolean inAshmem) {
        FillingBitmap fillingBmp = new FillingBitmap();
        if (Phenix.instance().getBitmapPool() != null) {
            Bitmap bmp = Phenix.instance().getBitmapPool().get(width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if (bmp != null) {
                Logger.d("PHENIX.ALL", "[DecodeHelper] get reusable bitmap when createFillingBitmap w:%d h:%d alpha:%s", width, height, hasAlpha);
                byte[] buf = getBitmapBuffer(bmp);
                // A pooled bitmap is taken only if its backing fits the request: no Java array
                // when ashmem is wanted, or a Java array when it is not.
                if ((buf == null && inAshmem) || (buf != null && !inAshmem)) {
                    fillingBmp.backBuffer = buf;
                    fillingBmp.bitmap = bmp;
                    fillingBmp.purgeable = inAshmem;
                    if (fillingBmp.purgeable) {
                        fillingBmp.pixelsAddr = getBitmapPixelsAddr(fillingBmp.bitmap);
                        // If pinning yields 0, purgeable drops to false; with backBuffer also
                        // null, resetFillingBitmap then sets invalidOutput and decoding goes
                        // through a temporary array.
                        fillingBmp.purgeable = fillingBmp.pixelsAddr != 0;
                    }
                    Logger.i("PHENIX.ALL", "[DecodeHelper] reuse a bitmap when createFillingBitmap w:%d h:%d alpha:%s purgeable:%s", width, height, hasAlpha, inAshmem);
                    return resetFillingBitmap(fillingBmp, hasAlpha);
                }
            }
        }
        if (inAshmem) {
            // Decodes the generated memory file with purgeable options to get a bitmap of the
            // right size, then pins it to obtain a writable pixel address.
            MemoryFile emptyFile = EmptyJpegGenerator.generate(width, height);
            FileDescriptor fd = MemoryFileHelper.getMemoryFileDescriptor(emptyFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            updateBitmapOptions(options, hasAlpha, true);
            fillingBmp.bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            fillingBmp.purgeable = true;
            fillingBmp.pixelsAddr = getBitmapPixelsAddr(fillingBmp.bitmap);
            MemoryFileHelper.safelyCloseMemoryFile(emptyFile);
        }
        // pixelsAddr is 0 both when ashmem was not requested and when pinning failed; clearing the
        // bitmap forces the plain allocation below.
        if (0 == fillingBmp.pixelsAddr) {
            fillingBmp.bitmap = null;
        }
        if (fillingBmp.bitmap == null) {
            // Plain heap bitmap; its backBuffer comes from reflection and may be null, in which
            // case invalidOutput is set.
            fillingBmp.bitmap = Bitmap.createBitmap(width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            fillingBmp.purgeable = false;
            fillingBmp.backBuffer = getBitmapBuffer(fillingBmp.bitmap);
        }
        return resetFillingBitmap(fillingBmp, hasAlpha);
    }

    /**
     * Mutates the caller's options. Purgeable and input-shareable are applied only when decoding
     * pixels, not bounds only.
     */
    private static void updateBitmapOptions(BitmapFactory.Options options, boolean hasAlpha, boolean inAshmem) {
        options.inDither = true;
        options.inMutable = true;
        options.inPreferredConfig = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        if (!options.inJustDecodeBounds) {
            options.inPurgeable = inAshmem;
            options.inInputShareable = inAshmem;
        }
    }

    /**
     * Native decoding is required only for WebP with alpha on API 17 (JELLY_BEAN_MR1) or lower; on
     * API 18 this returns false.
     */
    public static boolean needWebPSoDecode(EncodedImage data) {
        return data != null && data.isWebpWithAlpha() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Ashmem output is used only when the native library loaded and the API level is below 21
     * (LOLLIPOP).
     */
    public static boolean isSupportAshmem() {
        return sIsSoLoadSuccess && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Mode 1 passes the memory file's address and length, and mode 2 passes the array and input
     * length, reading from index 0. Any other mode returns null.
     */
    public static Bitmap decodeWebP(EncodedImage data) throws Exception {
        if (data == null || !data.isAvailable()) {
            return null;
        }
        Bitmap bitmap = null;
        switch (data.getDataMode()) {
            case 1 : // memory file
                long fileAddr = MemoryFileHelper.getMemoryFileAddress(data.getInputMemoryFile());
                bitmap = decodeWebP(fileAddr, data.getInputMemoryFile().length(), isSupportAshmem());
                break;
            case 2 : // byte array
                bitmap = decodeWebP(data.getInputByteArray(), data.getInputLength(), isSupportAshmem());
                break;
            default :
                break;
        }
        return bitmap;
    }

    /**
     * A null options object is replaced with a fresh one; a caller's object is modified in place.
     */
    public static Bitmap decode(EncodedImage data, BitmapFactory.Options options) {
        if (data == null || !data.isAvailable()) {
            return null;
        }
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        // ARGB_8888 is preferred only for images flagged as WebP with alpha; every other image
        // asks for RGB_565.
        updateBitmapOptions(options, data.isWebpWithAlpha(), isSupportAshmem());
        Bitmap bitmap = null;
        switch (data.getDataMode()) {
            case 1 : // memory file
                Logger.d("PHENIX.ALL", "[DecodeHelper] decode image with file descriptor ext:%s", data.getImageExt());
                FileDescriptor fd = MemoryFileHelper.getMemoryFileDescriptor(data.getInputMemoryFile());
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                break;
            case 2 : // byte array
                Logger.d("PHENIX.ALL", "[DecodeHelper] decode image with byte array ext:%s", data.getImageExt());
                bitmap = BitmapFactory.decodeByteArray(data.getInputByteArray(), data.getInputOffset(), data.getInputLength(),options);
                break;
            default :
                break;
        }
        // Pins the decoded bitmap whenever ashmem is in use, matching the purgeable options set
        // above.
        if (bitmap != null && isSupportAshmem()) {
            nativePinBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Implemented in the loaded library; calling any of these after a failed load throws
     * UnsatisfiedLinkError.
     */
    public static native int nativeGetWebPDecoderVersion();

    public static native boolean nativeTestLibraryLoaded();

    public static native void nativePinBitmap(Bitmap bitmap) throws RuntimeException;

    public static native void nativeUnpinBitmap(Bitmap bitmap) throws RuntimeException;

    public static native void nativePinBitmapWithAddr(Bitmap bitmap, long[] outputAddr) throws Exception;

    /**
     * Fills width, height and alpha through the single-element arrays; an alpha value of 1 means
     * the image has alpha.
     */
    private static native int nativeGetWebPFeatures(byte[] data, long dataSize, int[] width, int[] height, int[] alpha) throws Exception;

    private static native int nativeGetWebPFeaturesWithInputAddr(long dataAddr, long dataSize, int[] width, int[] height, int[] alpha) throws Exception;

    private static native int nativeDecodeARGBWebP(byte[] data, long dataSize, int[] width, int[] height, byte[] outArray) throws Exception;

    private static native int nativeDecodeRGBWebP(byte[] data, long dataSize, int[] width, int[] height, byte[] outArray) throws Exception;

    private static native int nativeDecodeARGBWebPWithInputAddr(long dataAddr, long dataSize, int[] width, int[] height, byte[] outArray) throws Exception;

    private static native int nativeDecodeRGBWebPWithInputAddr(long dataAddr, long dataSize, int[] width, int[] height, byte[] outArray) throws Exception;

    /**
     * The OutputAddr and InAndOutAddr variants write pixels to a raw address instead of an array,
     * so the bitmap must be pinned first.
     */
    private static native int nativeDecodeARGBWebPWithOutputAddr(byte[] data, long dataSize, int[] width, int[] height, long outBitmapAddr) throws Exception;

    private static native int nativeDecodeRGBWebPWithOutputAddr(byte[] data, long dataSize, int[] width, int[] height, long outBitmapAddr) throws Exception;

    private static native int nativeDecodeARGBWebPWithInAndOutAddr(long dataAddr, long dataSize, int[] width, int[] height, long outBitmapAddr) throws Exception;

    private static native int nativeDecodeRGBWebPWithInAndOutAddr(long dataAddr, long dataSize, int[] width, int[] height, long outBitmapAddr) throws Exception;

    /**
     * Null until ensureBitmapBufferField finds the field, and then reused.
     */
    private static Field sBitmapBufferField;

    /**
     * Decode target: purgeable means pixels go to pixelsAddr (nonzero). Otherwise they go to
     * backBuffer, and invalidOutput means neither exists, so decodeWebP allocates and copies a
     * temporary array.
     */
    public static class FillingBitmap {
        public Bitmap bitmap;
        public boolean purgeable;
        public long pixelsAddr;
        public byte[] backBuffer;
        public boolean invalidOutput;
    }

}
