/*
 * Passes image URL parsing straight through to ImageUrlHelper.parseImageUrl.
 */
package android.taobao.common;

import android.taobao.util.ImageUrlHelper;

@Deprecated
public class TaoToolBox {
    public static ImageUrlHelper.ImageUrlInfo parseImageUrl(String imageUrl) {
        return ImageUrlHelper.parseImageUrl(imageUrl);
    }
}
