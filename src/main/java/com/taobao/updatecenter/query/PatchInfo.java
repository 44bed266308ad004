package com.taobao.updatecenter.query;

import com.alibaba.fastjson.JSONObject;

/**
 * A hot patch's info as the update center gets it: whether there is a patch, and its version.
 */
public class PatchInfo {
    public boolean hasUpdate;
    public long version;

    public PatchInfo(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    /** The info of the patch that the data describes (its "version"). */
    public static PatchInfo create(JSONObject data) {
        PatchInfo info = new PatchInfo(true);
        if (data != null) {
            info.version = data.getLongValue("version");
        }
        return info;
    }
}
