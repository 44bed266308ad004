// Stand-in for the mini app engine's extension point (com.alibaba.ariver.permission.api.extension.PermissionKeyPoint):
// asked for the key under which the engine's local auth keeps a user's grant of a scope to a mini app.
package com.alibaba.ariver.permission.api.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PermissionKeyPoint extends Extension {
    String buildLocalPermissionKey(App app, String keyType, String keyName);
}
