/*
 * Parses an image request url of the form <base>_<width>x<height>.<suffix>, optionally followed by
 * a query, into a base url, pixel size, extension, cache key and a packed size catalog. All
 * parsing runs once in the constructor. It walks backwards from the last '.' to the 'x' before it,
 * and then to the '_' before that. When any of these marks is missing, or the url is a local path,
 * the cache key stays the full url and the size stays 0. The strategy info object is only stored
 * and handed back.
 */
package com.taobao.phenix.intf;

import android.text.TextUtils;

import com.taobao.phenix.impl.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * a IURLImageInfo implementation with internal url
 * Supported format: http://xxxx/<base>_<number>x<number>.<suffix>[...]
 */
public class UrlImageInfo {
    /**
     * Width in the upper 16 bits and height in the lower 16; it is 0 until the url matches the
     * sized pattern.
     */
    private int mCacheCatalog;
    private String mCacheKey;      // <base><.suffix>
    private String mRequestUrl;    // <base>_<num>x<num>.<suffix>[...]
    private String mBaseUrl;      // <base>
    private String mImageExt;     // .jpg / .png
    private int mWidth;
    private int mHeight;
    private boolean mIsFormatCorrect = false;
    private Object mImageStrategyInfo;
    /**
     * Computed lazily by isLocalPath and kept once set; null means the url has not been checked
     * yet.
     */
    private Boolean mIsLocalPath;

    public UrlImageInfo(String requestUrl) {
        if (requestUrl != null) {
            mRequestUrl = requestUrl;
            // Fallback key: the whole url, which is kept when the sized pattern does not match.
            mCacheKey = requestUrl;
            int currIndex = requestUrl.lastIndexOf('.');
            if (currIndex >= 0) {
                // The extension stops at a '?' that follows the dot, so a query is not part of it.
                int questionMark = requestUrl.indexOf('?', currIndex);
                if (questionMark < 0) {
                    mImageExt = requestUrl.substring(currIndex);
                } else {
                    mImageExt = requestUrl.substring(currIndex, questionMark);
                }
                // A local file path is not parsed for size, so it keeps the full path as its key.
                if (!isLocalPath()) {
                    // The search starts just before the dot, so the 'x' found lies between the
                    // base and the suffix.
                    currIndex = requestUrl.lastIndexOf('x', currIndex - 1);
                    if (currIndex >= 0) {
                        // The '_' must come before the 'x'; it marks where the base url ends and
                        // where the width scan stops.
                        int baseUrlEnd = requestUrl.lastIndexOf('_', currIndex - 1);
                        if (baseUrlEnd >= 0) {
                            // Example: for .../abc_200x300.jpg the dot gives .jpg, the 'x' sits
                            // between 200 and 300, and the '_' gives the base .../abc.
                            mBaseUrl = decodeUrlIfAbn(requestUrl.substring(0, baseUrlEnd));
                            initSizeFromUrl(currIndex);
                            // This is true only when digits were found on both sides of the 'x'.
                            // With _x300 the width stays 0 and this is false, though the key and
                            // catalog are still replaced.
                            mIsFormatCorrect = (mWidth != 0) && (mHeight != 0);
                            // For the example above the key becomes abc.jpg, so differently sized
                            // requests for one image share a key and are told apart by the
                            // catalog.
                            mCacheKey = getFileNameFromBaseUrl(mBaseUrl) + mImageExt;
                            // For 200x300 this is (200 << 16) | 300 = 13107500. The height is
                            // masked to 16 bits; the width is not.
                            mCacheCatalog = (mWidth << 16) | (mHeight & 0xffff);
                        }
                    }
                }
            }
        }
    }

    public boolean isLocalPath() {
        if (mIsLocalPath == null) {
            // True only for a string of two or more chars that starts with a single '/'. A null or
            // one-char url, a relative path and a '//' url all count as not local.
            mIsLocalPath = (mRequestUrl == null || mRequestUrl.length() <= 1)
                    ? Boolean.FALSE
                    : (mRequestUrl.charAt(0) != '/' || (mRequestUrl.charAt(1) == '/')) ? Boolean.FALSE : Boolean.TRUE;
        }
        return mIsLocalPath;
    }

    private String decodeUrlIfAbn(String baseUrl) {
        // Only a base containing .abn is URL-decoded as UTF-8; if decoding throws, the base is
        // returned unchanged.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains(".abn")) {
            try {
                baseUrl = URLDecoder.decode(baseUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return baseUrl;
    }

    public void setImageStrategyInfo(Object info) {
        this.mImageStrategyInfo = info;
    }

    public Object getImageStrategyInfo() {
        return mImageStrategyInfo;
    }

    /**
     * init mWidth and mHeight from url
     *
     * @param xCharPos position of char 'x' in url
     */
    private void initSizeFromUrl(int xCharPos) {
        // Offsets count from the 'x'; a positive offset means that side is still being scanned,
        // and -1 marks it as finished.
        int widthOffset = 1;
        int heightOffset = 1;
        int digitCount = 0;
        int scanNum;
        // Both sides advance in one loop until each meets a non-digit. The '_' on the left and the
        // dot on the right keep the scan inside the url.
        while (widthOffset > 0 || heightOffset > 0) {
            if (widthOffset > 0) {
                scanNum = mRequestUrl.charAt(xCharPos - widthOffset) - '0';
                if (scanNum >= 0 && scanNum <= 9) {
                    // Width digits are read right to left, so each is scaled by its power of ten.
                    // For 200 the reads are 0, 0, 2, giving 0 + 0 + 2*100.
                    mWidth += scanNum * (int) Math.pow(10, digitCount);
                    digitCount++;
                    widthOffset++;
                } else {
                    widthOffset = -1;
                }
            }

            if (heightOffset > 0) {
                scanNum = mRequestUrl.charAt(xCharPos + heightOffset) - '0';
                if (scanNum >= 0 && scanNum <= 9) {
                    // Height digits are read left to right, so the running value shifts one
                    // decimal place per digit: 3, 30, 300.
                    mHeight = mHeight * 10 + scanNum;
                    heightOffset++;
                } else {
                    heightOffset = -1;
                }
            }
        }
    }

    private String getFileNameFromBaseUrl(String baseUrl) {
        int offset = baseUrl.lastIndexOf('/');
        // With no '/', or with a trailing '/', the whole base url is used as the file name.
        if (offset == -1 || offset + 1 >= baseUrl.length()) {
            return baseUrl;
        }
        String key = baseUrl.substring(offset + 1);
        // A file name that still holds a '?' is replaced by 'a' plus the StringHelper.signutf8
        // result for that name.
        if (key.indexOf('?') != -1) {
            key = "a" + StringHelper.signutf8(key);
        }
        return key;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public int getCacheCatalog() {
        return mCacheCatalog;
    }

    public boolean isFormatCorrect() {
        return mIsFormatCorrect;
    }

    public String getUrl() {
        return mRequestUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getImageExt() {
        return mImageExt;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("requestUrl:").append(mRequestUrl)
                .append("\nformatCorrect:").append(mIsFormatCorrect)
                .append("\nbaseUrl:").append(mBaseUrl)
                .append("\nwidth:").append(mWidth)
                .append("\nheight:").append(mHeight)
                .append("\nformat:").append(mImageExt)
                .append("\ncacheKey:").append(mCacheKey)
                .append("\ncatalog:").append(mCacheCatalog).toString();
    }
}
