// Stand-in for the mini app engine's extension point (com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint):
// asked whether the user has granted a mini app a permission, and whether the engine's own local auth is skipped.
package com.alibaba.ariver.permission.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface LocalAuthPermissionPoint extends Extension {
    boolean hasUserPermission(String appId, String scope);

    boolean isSkipLocalAuth(String appId, String scope);
}
