/*
 * Stand-in for the browser engine's renamed build helper under its shipped short name
 * (com.uc.core.rename.org.chromium.build.a): a looks a resource up by name, type and package, as
 * Resources.getIdentifier does (0 where there is none).
 */
package com.uc.core.rename.org.chromium.build;

import android.content.res.Resources;

public final class a {

    private a() {
    }

    public static int a(Resources res, String name, String type, String packageName) {
        return res.getIdentifier(name, type, packageName);
    }
}
