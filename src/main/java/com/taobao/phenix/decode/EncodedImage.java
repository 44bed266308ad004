/*
 * Holds one encoded image's input together with its URL, extension and scale and cache metadata.
 * The input is either a memory file (mode 1) or a byte array with offset and length (mode 2).
 * isAvailable checks the input for the current mode, and needScale builds on it. getCompressFormat
 * detects the format once from the array's header bytes, falling back to the file extension.
 * release closes the memory file, returns the array to the shared pool when one exists, and clears
 * the input fields.
 */
package com.taobao.phenix.decode;

import android.os.MemoryFile;

import com.taobao.phenix.intf.Phenix;

public class EncodedImage {
    private String mUrl;
    private String mImageExt;
    private boolean mIsWebpWithAlpha;
    /**
     * Chooses which input field is read; values other than 1 or 2 make the image unavailable.
     */
    private int mDataMode;
    private MemoryFile mInputMemoryFile;
    private byte[] mInputByteArray;
    /**
     * Byte count of encoded data within mInputByteArray, starting at mInputOffset.
     */
    private int mInputLength;
    private int mInputOffset;
    private ScaleInfo mScaleInfo;
    private CacheInfo mCacheInfo;
    /**
     * Cached after the first call to getCompressFormat.
     */
    private ImageFormatChecker.ImageType mCompressFormat;

    public EncodedImage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isWebpWithAlpha() {
        return mIsWebpWithAlpha;
    }

    public void setWebpWithAlpha(boolean isWebpWithAlpha) {
        mIsWebpWithAlpha = isWebpWithAlpha;
    }

    public MemoryFile getInputMemoryFile() {
        return mInputMemoryFile;
    }

    public void setInputMemoryFile(MemoryFile memoryFile) {
        this.mInputMemoryFile = memoryFile;
    }

    public byte[] getInputByteArray() {
        return mInputByteArray;
    }

    public void setInputByteArray(byte[] data) {
        this.mInputByteArray = data;
    }

    public int getInputOffset() {
        return mInputOffset;
    }

    public void setInputOffset(int offset) {
        mInputOffset = offset;
    }

    public int getInputLength() {
        return mInputLength;
    }

    public void setInputLength(int length) {
        mInputLength = length;
    }

    public int getDataMode() {
        return mDataMode;
    }

    public void setDataMode(int dataMode) {
        mDataMode = dataMode;
    }

    /**
     * Scaling applies only when the input is available and a ScaleInfo has been set.
     */
    public boolean needScale() {
        return isAvailable() && mScaleInfo != null;
    }

    public ScaleInfo getScaleInfo() {
        return mScaleInfo;
    }

    public void setScaleInfo(ScaleInfo scaleInfo) {
        mScaleInfo = scaleInfo;
    }

    public CacheInfo getCacheInfo() {
        return mCacheInfo;
    }

    public void setCacheInfo(CacheInfo cacheInfo) {
        mCacheInfo = cacheInfo;
    }

    /**
     * Any non-null CacheInfo counts as coming from cache.
     */
    public boolean isFromCache() {
        return mCacheInfo != null;
    }

    public String getImageExt() {
        return mImageExt;
    }

    public void setImageExt(String imageExt) {
        mImageExt = imageExt;
    }

    /**
     * The header check reads only mInputByteArray, whatever the data mode. An unrecognised header
     * falls back to the extension, matched case-insensitively: for example ".JPEG" gives JPEG and
     * ".png" gives PNG_A. Other extensions keep UNKNOWN, and that result is cached too.
     */
    public ImageFormatChecker.ImageType getCompressFormat() {
        if (mCompressFormat == null) {
            mCompressFormat = ImageFormatChecker.getType(mInputByteArray);
            if (mCompressFormat == ImageFormatChecker.ImageType.UNKNOWN) {
                if (".webp".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageFormatChecker.ImageType.WEBP;
                } else if (".png".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageFormatChecker.ImageType.PNG_A;
                } else if (".jpg".equalsIgnoreCase(mImageExt) || ".jpeg".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageFormatChecker.ImageType.JPEG;
                }
            }
        }
        return mCompressFormat;
    }

    // data mode 1: memory file, 2: byte array
    public boolean isAvailable() {
        // Mode 1 needs a non-empty memory file, and mode 2 needs an array and a positive length.
        return (mDataMode == 1 && mInputMemoryFile != null && mInputMemoryFile.length() > 0)
                || (mDataMode == 2 && mInputByteArray != null && mInputLength > 0);
    }

    /**
     * Fields are cleared afterwards, so isAvailable turns false and a second call does nothing.
     * The data mode is left as it was, and the array is simply dropped when there is no pool.
     */
    public void release() {
        if (mInputMemoryFile != null) {
            MemoryFileHelper.safelyCloseMemoryFile(mInputMemoryFile);
        }
        if (mInputByteArray != null && Phenix.instance().getByteArrayPool() != null) {
            Phenix.instance().getByteArrayPool().putBuf(mInputByteArray);
        }
        mInputMemoryFile = null;
        mInputByteArray = null;
        mInputOffset = 0;
        mInputLength = 0;
    }

    /**
     * Requested output size in pixels for scaled decoding.
     */
    public static class ScaleInfo {
        public int targetWidth;
        public int targetHeight;
    }

    /**
     * Present only for images served from cache.
     */
    public static class CacheInfo {
        public int adaptLevel;
    }
}
