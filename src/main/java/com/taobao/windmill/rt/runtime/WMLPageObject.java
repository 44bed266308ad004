/*
 * Two nested enums describe a page: LoadType says whether it loads from a file or online, and Type
 * says WEEX or WEB.
 */
package com.taobao.windmill.rt.runtime;

import tb.ModuleInitializer;

public abstract class WMLPageObject {
    static {
        ModuleInitializer.init(-103170760);
    }

    public static enum LoadType{
        LOAD_FROM_FILE,
        LOAD_ONLINE
    }

    public static enum Type{
        WEEX,
        WEB
    }
}
