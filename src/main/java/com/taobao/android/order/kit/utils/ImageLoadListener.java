/*
 * Callbacks an ImageManager invokes when a listener-taking load completes.
 */
package com.taobao.android.order.kit.utils;

public interface ImageLoadListener {

    public void onSuccess(ImageLoadEvent event);

    public void onFailure(ImageLoadEvent event);
}
