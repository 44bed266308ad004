/*
 * Lazily created singleton that owns one Pages instance and forwards exact-URL and
 * host/path-prefix page lookups to it. The static GetPages is shorthand for
 * getInstance().getPages().
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.IDataObject;

public class RangerData implements IDataObject {
    private final Pages pages = new Pages();
    private static RangerData instance;

    private RangerData() {}

    public static RangerData getInstance() {
        if (instance == null)
            instance = new RangerData();
        return instance;
    }

    public static Pages GetPages() {
        return getInstance().getPages();
    }

    public Pages getPages() {
        return pages;
    }

    public Page getPageByPrefix(String host, String path) {
        return pages.getByPrefix(host, path);
    }

    public Page getPage(String url) {
        return pages.get(url);
    }
}
