/*
 * Local authorization hook that reports every permission query as granted and never asks to skip
 * local auth, whatever the two arguments are.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint;

import tb.ComponentRegistry;

public class LocalAuthPermissionExtension implements LocalAuthPermissionPoint {
    static {
        ComponentRegistry.register(-1438622942);
        ComponentRegistry.register(973100144);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public boolean hasUserPermission(String s, String s1) {
        // Returns true for any pair of arguments.
        return true;
    }

    @Override
    public boolean isSkipLocalAuth(String s, String s1) {
        return false;
    }
}
