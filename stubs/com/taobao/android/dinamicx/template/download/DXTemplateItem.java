/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: a template by name, version and url.
 */
package com.taobao.android.dinamicx.template.download;

import android.text.TextUtils;

public class DXTemplateItem {

    public String name;
    public long version;
    public String templateUrl;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DXTemplateItem)) {
            return false;
        }
        DXTemplateItem other = (DXTemplateItem) o;
        return version == other.version && TextUtils.equals(name, other.name)
                && TextUtils.equals(templateUrl, other.templateUrl);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (int) version;
    }
}
