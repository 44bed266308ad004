/*
 * Runnable that initialises RenderSDK when checkPreviousStatus returns true and then saves the
 * init status as false.
 */
package com.taobao.weex.heron.picasso;

import com.taobao.weex.render.sdk.RenderSDK;

final class RenderPicassoInit$1 implements Runnable {
    @Override
    public void run() {
        if (RenderSDK.getInstance().checkPreviousStatus()) {
            RenderSDK.getInstance().init();
            RenderSDK.getInstance().saveInitStatus(false);
        }
    }
}
