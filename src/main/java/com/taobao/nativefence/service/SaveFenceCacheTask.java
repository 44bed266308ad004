/*
 * Writes a fence service response to the app cache directory on a background thread, using the
 * first execute argument as a tag that selects which cache file is written.
 */
package com.taobao.nativefence.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.nativefence.mtop.NativeFenceServiceResponseResult;
import com.taobao.nativefence.util.CacheUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;

public class SaveFenceCacheTask extends AsyncTask<String,Void,Void> {
    private NativeFenceServiceResponseResult mResult;
    public SaveFenceCacheTask(NativeFenceServiceResponseResult result){
        super();
        mResult = result;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])){
            TLog.loge("lbs_nf_SaveFenceCacheTask", "doInBackground, params is empty");
        } else {
            // The file name joins the fixed cache name and the processed tag, so tag "abcd" writes
            // to native_fence_cache_data.jsoncd3 and tag "ab" to native_fence_cache_data.jsonab2.
            CacheUtil.writeCache(Globals.getApplication(), CacheUtil.FILENAME_FENCE_CACHE + CacheUtil.getProcessedTag(params[0]), mResult);
        }

        return null;
    }
}
