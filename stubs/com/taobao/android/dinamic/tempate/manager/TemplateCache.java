// Stand-in for the Dinamic SDK's template cache (com.taobao.android.dinamic.tempate.manager.TemplateCache):
// only the loader interface through which it fetches a template's bytes by url.
package com.taobao.android.dinamic.tempate.manager;

public class TemplateCache {

    /** fetches a template file; null when it could not be had */
    public interface HttpLoader {
        byte[] loadUrl(String url);
    }
}
