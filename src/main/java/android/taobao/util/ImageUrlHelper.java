/*
 * Parses an image URL of the form base_WIDTHxHEIGHT.ext by scanning backwards from the last dot
 * and fills an ImageUrlInfo with the base, extension and both sizes; if a separator is missing or
 * a size is not positive, it returns null.
 */
package android.taobao.util;

public class ImageUrlHelper {

    public static ImageUrlInfo parseImageUrl(String url) {
        ImageUrlInfo imageUrlInfo = new ImageUrlInfo();

        int baseUrlEnd;

        int widthBegin = 0;
        int widthEnd = 0;
        int heightBegin = 0;
        int heightEnd = 0;
        int i = 0;
        int number = 0;

        baseUrlEnd = url.lastIndexOf('.');
        if (baseUrlEnd < 0) {
            return null;
        }

        // The extension keeps its dot: for "pic_120x90.jpg" ext is ".jpg".
        imageUrlInfo.ext = url.substring(baseUrlEnd);

        heightEnd = baseUrlEnd;

        i = url.lastIndexOf('x', baseUrlEnd - 1);
        if (i < 0) {
            return null;
        }

        heightBegin = i + 1;
        // Digits are read from just after the 'x' up to the first non-digit, so "90" gives 90; if
        // no digit leads, number stays 0 and the URL is rejected.
        for (i = heightBegin; i < heightEnd; i++) {
            char c = url.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            number = number * 10 + (c - '0');
        }

        if (number <= 0) {
            return null;
        } else {
            imageUrlInfo.height = number;
        }

        number = 0;
        // widthEnd is the 'x' itself, so the '_' search starts before it; for "pic_120x90.jpg"
        // this gives the base "pic" and the width 120.
        widthEnd = heightBegin - 1;/*x*/
        i = url.lastIndexOf('_', widthEnd - 1);
        if (i < 0) {
            return null;
        }

        widthBegin = i + 1;
        imageUrlInfo.baseurl = url.substring(0, widthBegin - 1);

        for (i = widthBegin; i < widthEnd; i++) {
            char c = url.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            number = number * 10 + (c - '0');
        }
        if (number <= 0) {
            return null;
        } else {
            imageUrlInfo.width = number;
        }

        return imageUrlInfo;
    }

    public static class ImageUrlInfo {
        public String baseurl;
        public String ext;
        public int    height;
        public int    width;
        public String cj = "";
    }

}
