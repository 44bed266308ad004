package android.taobao.windvane.extra.uc;

import android.content.Context;

/**
 * UC 内核启动：内核 so 所在的私有目录
 */
public class UCCoreStartup {
    private static final String UC_CORE_SO_DIR = "uc_core_so";

    /** 内核 so 目录，注入到 nativeLibraryDirectories 最前面 */
    public static String ucCoreSoDirPath(Context context) {
        return context.getDir(UC_CORE_SO_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }
}
