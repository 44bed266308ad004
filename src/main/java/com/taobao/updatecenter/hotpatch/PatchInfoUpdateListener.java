/*
 * Takes pushed patch data from an update source, reports a failed receipt when the push failed or
 * came empty, and otherwise passes a PatchInfo built from it to HotPatchManager and reports
 * success.
 */
package com.taobao.updatecenter.hotpatch;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.updatecenter.query.PatchInfo;
import com.taobao.updatecenter.util.UpdateCenterUtils;

/**
 * 补丁信息更新回调
 */
public class PatchInfoUpdateListener implements UpdateListener {

    public void onUpdate(boolean success, JSONObject data, final String from) {

        if (!success || data == null || data.isEmpty()) {
            UpdateCenterUtils.commitFail("data_receiver", success + "", "-1", "the data is null or empty");
            return;
        } 
        PatchInfo patchInfo = PatchInfo.create(data); 
        // Stays empty when the payload has no dataId key, and that empty id is still passed on and
        // reported.
        String dataId = "";
        if(data.containsKey("dataId")){
        	dataId = data.getString("dataId");
        }
        HotPatchManager.getInstance().dealPatchInfo(patchInfo, from,dataId);
        UpdateCenterUtils.commitSuccess("data_receiver",dataId);

    }
}
