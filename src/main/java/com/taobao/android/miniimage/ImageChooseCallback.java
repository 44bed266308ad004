/*
 * Turns the image picker's result into the bridge reply: on completion each chosen image's local
 * path becomes an app URL returned under apFilePaths, and on cancel the request fails with
 * USER_CANCELED and the cancel error code.
 */
package com.taobao.android.miniimage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;
import com.taobao.windmill.module.base.Status;

import java.io.Serializable;
import java.util.List;

import tb.FilePathConverter;
import tb.JSCallbackContext;

class ImageChooseCallback implements ImageSelectListener, Serializable {

    private JSCallbackContext mContext;

    ImageChooseCallback(JSCallbackContext context) {
        mContext = context;
    }
    @Override
    public void onComplete(List<Image> list) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (Image image : list) {
            // Triver contexts convert paths with FileUtils under the "image" type; others use
            // FilePathConverter. The order of the list is kept.
            jsonArray.add(mContext.isTriver() ? FileUtils.filePathToApUrl(image.getPath(), "image"):FilePathConverter.getInstance().filePathToApUrl(image.getPath()));
        }
        jsonObject.put("apFilePaths", jsonArray);
        mContext.success(jsonObject);
    }

    @Override
    public void onCancel() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error", ImageBridge.ERROR_CODE_USER_CANCEL_OPERATION);
        mContext.failed(Status.USER_CANCELED, jsonObject);
    }
}
