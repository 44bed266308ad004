/*
 * Rewrites image URLs that contain "taobao" so they request a given size, using the name pattern
 * base_WIDTHxHEIGHT plus an optional crop code and the extension, or cuts a .webp variant back to
 * the part before the last "|". The picUrlProcess methods pick between the two: a URL containing
 * ".webp" goes to getWebpPicUrl, any other goes to changeURLToSize with the XZ or XC code.
 * changeURLToSize parses with parseImageUrl and rebuilds with fullURL.
 */
package com.taobao.htao.android.common.imageloader.util;

import android.util.Log;

import com.taobao.htao.android.common.imageloader.constant.Constant;

public class ImageUrlUtil {
    /**
     * Codes for the cj argument of changeURLToSize: XZ appends "xz", XC appends "xc", and any
     * other value, NO_CJ included, appends nothing.
     */
    public static final int XZ = 1;
    public static final int XC = 2;
    public static final int NO_CJ = 0;

    public static String picUrlProcessXz(String url, int width) {
        if (hasWebpUrl(url)) {
            return getWebpPicUrl(url);
        } else {
            return changeURLToSize(url, width, XZ);
        }
    }

    public static String picUrlProcessXc(String url, int width) {
        if (hasWebpUrl(url)) {
            return getWebpPicUrl(url);
        } else {
            return changeURLToSize(url, width, XC);
        }
    }

    public static boolean hasWebpUrl(String url) {
        // A null URL is logged and reported as false; ".webp" anywhere in the string counts, not
        // just at the end.
        boolean hasWebp = false;
        if (null == url) {
            Log.e("WEBP", "url is empty, sure?");
        } else {
            int index = url.lastIndexOf(".webp");
            if (-1 == index) {
                hasWebp = false;
            } else {
                hasWebp = true;
            }
        }
        return hasWebp;
    }

    /**
     * 从原图中拿到webp图的url
     * @param url
     * @return
     */
    public static String getWebpPicUrl(String url) {
        if (null == url) {
            Log.e("WEBP", "url is empty, sure?");
            url = "";
        } else if (url.contains(Constant.STR_TAOBAO)) {
            int webpIndex = url.lastIndexOf(".webp");
            if (-1 == webpIndex) {
                Log.v("WEBP", "Can not find the webp info. url is " + url);
            } else {
                int splitIndex = url.lastIndexOf(Constant.PIC_SEPARATOR, webpIndex);
                if (-1 == splitIndex) {
                    Log.e("WEBP", "Can not find the separator. url is " + url);
                } else {
                    try {
                        url = url.substring(0, splitIndex);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("WEBP", "Webp not support. Url format is error. url is " + url);
                        url = "";
                    }
                }
            }
        }
        return url;
    }

    public static class ImageUrlInfo {
        public String ext;
        public String baseurl;
        public int width;
        public int height;
        public String quality;
        /**
         * Defaults to empty so fullURL appends no crop code unless one is set.
         */
        public String cj = "";
    };

    /**
     * Returns null when any part is missing or zero. Tracing a URL ending b_200x300.jpg: ext is
     * ".jpg", the digits after the last x give height 300, those after the last _ give width 200,
     * and baseurl ends at b.
     */
    public static ImageUrlInfo parseImageUrl(String url) {
        int width = 0;
        int height = 0;

        ImageUrlInfo info = new ImageUrlInfo();

        int lastdot = url.lastIndexOf('.');
        if (lastdot < 0) {
            return null;
        }
        info.ext = url.substring(lastdot);

        int lastX = url.lastIndexOf('x', lastdot - 1);
        if (lastX < 0) {
            return null;
        }
        // Digits are read only up to the first non-digit, so a suffix such as 300q90 still yields
        // height 300.
        for (int i = lastX + 1; i < lastdot; i++) {
            char c = url.charAt(i);
            if (c >= '0' && c <= '9') {
                height = height * 10 + c - '0';
            } else {
                break;
            }
        }
        if (height <= 0) {
            return null;
        }

        int lastSep = url.lastIndexOf('_', lastX - 1);
        if (lastSep < 0) {
            return null;
        }
        info.baseurl = url.substring(0, lastSep);
        for (int i = lastSep + 1; i < lastX; i++) {
            char c = url.charAt(i);
            if (c >= '0' && c <= '9') {
                width = width * 10 + c - '0';
            } else {
                break;
            }
        }
        if (width <= 0) {
            return null;
        }
        info.width = width;
        info.height = height;

        return info;
    }

    public static String changeURLToSize(String url, int size, int cj) {
        // A size of -1 or a null URL returns the input unchanged.
        if (-1 == size || null == url) {
            return url;
        }
        if (!url.contains(Constant.STR_TAOBAO)) {
            return url;
        }
        // Spaces are stripped before parsing so they cannot break the size pattern.
        url = url.replace(" ", "");

        ImageUrlInfo info = parseImageUrl(url);
        if (info == null) {
            // When no size pattern exists, the whole URL becomes the base and .jpg is appended: a
            // URL ending a.png with size 100 and XZ ends up ending a.png_100x100xz.jpg.
            info = new ImageUrlInfo();
            int lastdot = url.lastIndexOf('.');
            if (lastdot < 0) {
                return url;
            }
            info.ext = ".jpg";
            info.baseurl = url;
            info.width = info.height = size;
            if (cj == XZ) {
                info.cj = "xz";
            } else if (cj == XC) {
                info.cj = "xc";
            } else {
                info.cj = "";
            }
        } else {
            // On a successful parse both dimensions become size while the original extension is
            // kept and cj stays empty, so b_200x300.jpg with size 100 becomes b_100x100.jpg.
            info.height = info.width = size;
        }
        url = fullURL(info);

        return url;
    }

    public static String fullURL(ImageUrlInfo info) {
        if (info.cj == null) {
            info.cj = "";
        }
        // Result is baseurl + "_" + width + "x" + height + cj + ext.
        return info.baseurl + "_" + info.width + "x" + info.height + info.cj + info.ext;
    }
}
