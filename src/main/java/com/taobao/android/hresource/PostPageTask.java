/*
 * When run, posts a whitelist lookup for its name onto its handler, so the callback runs on the
 * handler's thread.
 */
package com.taobao.android.hresource;

import android.os.Handler;

class PostPageTask implements Runnable {
    Handler handler;
    PageRunnable postTask;
    String name;

    @Override
    public void run() {
        handler.post(new PostPageLookupTask(this));
    }
}
