/*
 * Callback that receives a whitelist entry, a scene id and label joined by a bar.
 */
package com.taobao.android.hresource;

interface PageRunnable {
    void run(String arg);
}
