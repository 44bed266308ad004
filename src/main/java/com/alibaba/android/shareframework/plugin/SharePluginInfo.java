/*
 * Mutable record of a share plugin's key, display name and icon resource id.
 */
package com.alibaba.android.shareframework.plugin;

public class SharePluginInfo {
    public String mPluginKey;
    
    public String mName;
    
    public int mIconResource;
}
