/*
 * Applies a skin delivered as a zip of images to a list of per-file delegates. A static map,
 * persisted through SkinCache under "downloaded_zips", records which URL was last downloaded for
 * each zip key, and refreshView compares it with the URL currently configured. A new URL starts a
 * FestivalZipDownloadTask whose listener records the URL, saves the map and calls refreshView
 * again. That second call finds the URLs equal and applies the unpacked files. An empty configured
 * URL resets every delegate to its default.
 */
package com.taobao.android.festival.delegate;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.festival.core.SkinCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Zip文件的皮肤包配置
 */
public class ZipFestivalDelegateView implements IFestivalDelegateView {
    public static final String TAG = "festival.ZipSingelView";
    public String moduleName; //皮肤配置名
    String zipKey; //下载url的key
    /**
     * Loaded once when the class initializes and shared by all instances; it maps each zip key to
     * the URL whose content is unpacked in the cache.
     */
    static Map<String, String> downloadRecords; //已经下载完成的记录
    List<ZipSingleFestivalDetegateView> zipCommonDelegateViews;
    //所有的下载完成的图片
    Map<String, String> downloadImgs;

    static{
        String config = SkinCache.getConfig("downloaded_zips");
        if(!TextUtils.isEmpty(config)){
            downloadRecords = (Map<String, String>)JSON.parse(config);
        }
    }

    @Override
    public void refreshView() {
        // With no records the stored URL is "", so a configured URL of "" counts as already
        // applied, while a null one resets the delegates to their defaults.
        String downloadUrl = downloadRecords == null?"":downloadRecords.get(zipKey);
        String currentUrl = FestivalMgr.getInstance().getText(moduleName, zipKey);
        if(!TextUtils.equals(downloadUrl, currentUrl)){
            if(!TextUtils.isEmpty(currentUrl)){
                //下载配置
               download(currentUrl);
            }else{
                //设置为默认
                for(ZipSingleFestivalDetegateView zipItem:zipCommonDelegateViews) {
                    zipItem.setDefault();
                }
            }
        }else{
            if(zipCommonDelegateViews != null && !zipCommonDelegateViews.isEmpty()){
                downloadImgs = FestivalZipDownloadTask.loadCacheFile(currentUrl);
                if(downloadImgs == null || downloadImgs.isEmpty()){
                    //没有下载图片,返回
                    return;
                }
                for(ZipSingleFestivalDetegateView zipItem:zipCommonDelegateViews) {
                   // Each delegate gets the path of the file named by its fileName; a missing file
                   // yields null, and that delegate falls back to its default.
                   zipItem.refreshView(downloadImgs.get(zipItem.fileName));
                }
                // Cleared only after every delegate has used it.
                downloadImgs.clear();
            }
        }
    }

    private void download(final String downloadUrl){
        if(TextUtils.isEmpty(downloadUrl)){
            return;
        }
        new FestivalZipDownloadTask(new FestivalZipDownloadTask.DownloadFinishListener() {
            @Override
            public void onFinish(Map<String, String> imgs) {
                downloadImgs = imgs;
                // A skipped or failed download leaves the record unchanged, so the next
                // refreshView tries again.
                if(downloadImgs == null || downloadImgs.size() <= 0){
                    return;
                }
                if(downloadRecords == null){
                    downloadRecords = new HashMap<>();
                }
                downloadRecords.put(zipKey, downloadUrl);
                SkinCache.saveConfig("downloaded_zips", JSONObject.toJSONString(downloadRecords));
                refreshView();
            }
        }).execute(downloadUrl);
    }
}
