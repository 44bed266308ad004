// Stand-in for the mini app kit's auth settings row (com.alibaba.triver.support.ui.auth.settings.StatusItemEntity):
// one scope of an app and whether the user has granted it.
package com.alibaba.triver.support.ui.auth.settings;

public class StatusItemEntity {
    public String scopeName;
    public boolean hasAccess;
}
