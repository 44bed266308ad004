package com.taobao.android.searchbaseframe.chitu;

import com.taobao.android.searchbaseframe.SCore;

/**
 * The template debugging (chitu) settings of a core.
 */
public class ChituConfigTools {

    /** Whether chitu debugging lets templates load without their checksum: only while it is on. */
    public static boolean isDisableMd5Check(SCore core) {
        return core.chituSwitch().enabled();
    }
}
