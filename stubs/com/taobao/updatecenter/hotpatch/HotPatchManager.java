/*
 * Stand-in for the update center's hot patch manager, the engine that downloads a patch and loads it
 * into the running app (not rebuilt here): a patch info that it is handed is logged and no patch is
 * applied.
 */
package com.taobao.updatecenter.hotpatch;

import android.util.Log;

import com.taobao.updatecenter.query.PatchInfo;

public class HotPatchManager {
    private static final HotPatchManager INSTANCE = new HotPatchManager();

    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public void dealPatchInfo(PatchInfo patchInfo, String from) {
        dealPatchInfo(patchInfo, from, "");
    }

    public void dealPatchInfo(PatchInfo patchInfo, String from, String dataId) {
        Log.i("HotPatchManager", "patch " + (patchInfo == null ? null : patchInfo.version) + " from " + from
                + " (" + dataId + ") not applied: no hot patch engine");
    }
}
