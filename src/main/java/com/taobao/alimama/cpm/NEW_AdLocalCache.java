/*
 * Persists a CPM ad bundle as a JSON file "munion_<ns>" in the "alimama" directory, and stores
 * each ad's bitmap separately under "alimama/content_<ns>/<map key>" with a file name hashed from
 * its image URLs. load parses the JSON and reattaches any saved bitmaps. write replaces the JSON,
 * clears the image directory, then optionally saves the bitmaps again. Both methods catch any
 * Throwable, log it, and return null or false.
 */
package com.taobao.alimama.cpm;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.io.NEW_InternalStorageHelper;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.io.File;
import java.util.Locale;
import java.util.Map;

class NEW_AdLocalCache implements IAdLocalCache {

    private String mCacheFileName;
    private String mCacheImageBaseDir;

    /**
     * Example: ns "default_cpm" gives image directory "alimama/content_default_cpm" and data file
     * "munion_default_cpm".
     */
    NEW_AdLocalCache(@NonNull final String ns) {
        mCacheImageBaseDir = "alimama" + File.separator + String.format("content_%s", ns);
        mCacheFileName = String.format("munion_%s", ns);
    }

    /**
     * Returns the MD5 of the URLs joined with commas, for example md5("a,b") for ["a","b"], or
     * null when there are no URLs. A changed URL list produces a different name, so an old image
     * file no longer matches.
     */
    private String getHashedImageFilename(CpmAdvertise ad) {
        String hashedImageFilename = null;
        if (ad.imageUrls != null && ad.imageUrls.size() != 0) {
            String joined = TextUtils.join(",", ad.imageUrls);
            hashedImageFilename = SdkUtil.md5(joined);
        }
        return hashedImageFilename;
    }

    @Override
    public CpmAdvertiseBundle load(Context context) {
        try {
            long startTime = System.currentTimeMillis();

            String jsonData = NEW_InternalStorageHelper.loadFile(context, "alimama", mCacheFileName);

            // A missing or empty file gives null and a "no_data" failure metric.
            if (TextUtils.isEmpty(jsonData)) {
                AppMonitor.Alarm.commitFail("Munion", "new_load_cpm_data", "0", "no_data");
                return null;
            }

            CpmAdvertiseBundle result = JSON.parseObject(jsonData, CpmAdvertiseBundle.class);

            int saveBitmapCount = 0;
            // A null parse result or a null advertises map throws here; the catch block below then
            // turns that into a null return.
            for (Map.Entry<String, CpmAdvertise> entity : result.advertises.entrySet()) {
                String imgName = mCacheImageBaseDir + File.separator + entity.getKey();
                // The bitmap is null when nothing matching was saved. Only non-null bitmaps are
                // counted in the success metric.
                Bitmap bitmap = NEW_InternalStorageHelper.loadBitmap(context, imgName, getHashedImageFilename(entity.getValue()));
                entity.getValue().bitmap = bitmap;

                if (entity.getValue().bitmap != null) {
                    saveBitmapCount++;
                }
            }

            TaoLog.Logd("AlimamaSdk", "Load local cache using time " + (System.currentTimeMillis() - startTime) + " ms");
            AppMonitor.Alarm.commitSuccess("Munion", "new_load_cpm_data", "bitmap_count=" + saveBitmapCount);
            return result;
        } catch (Throwable e) {
            String logText = String.format(Locale.US, "ex=%s,msg=%s,ns=%s,%s",
                    e.getClass().getSimpleName(), e.getMessage(), mCacheFileName, SdkUtil.buildUTKvs(e, 0, 5));
            UserTrackLogs.trackCustomLog("new_load_cpm_data_fail", logText);
        }
        return null;
    }

    @Override
    public boolean write(Context context, CpmAdvertiseBundle advertiseDo, boolean serializeBitmap) {
        try {
            long startTime = System.currentTimeMillis();

            //bitmaps are written as empty strings in the JSON; images are saved separately below
            ValueFilter dataFilter = new ValueFilter() {
                @Override
                public Object process(Object object, String name, Object value) {
                    if (value instanceof Bitmap) {
                        return "";
                    }
                    return value;
                }
            };
            String jsonData = JSON.toJSONString(advertiseDo, dataFilter);
            // The steps are combined with the non-short-circuit &, so every step runs even after a
            // failure, and the result is true only if all of them succeed.
            boolean writeResult = true;
            writeResult = writeResult & NEW_InternalStorageHelper.saveFile(context, jsonData, "alimama", mCacheFileName);
            // Clearing the directory removes images of ads that have left the bundle. With
            // serializeBitmap false, no images remain, so the next load attaches no bitmaps.
            writeResult = writeResult & NEW_InternalStorageHelper.delete(context, mCacheImageBaseDir, null);
            if (serializeBitmap) {
                for (Map.Entry<String, CpmAdvertise> entity : advertiseDo.advertises.entrySet()) {
                    // Uses the same path and hashed name as load, so a saved image is found only
                    // while the ad's key and image URLs stay unchanged.
                    String imgName = mCacheImageBaseDir + File.separator + entity.getKey();
                    writeResult = writeResult & NEW_InternalStorageHelper.saveBitmap(context, entity.getValue().bitmap, imgName, getHashedImageFilename(entity.getValue()));
                }
            }
            AppMonitor.Alarm.commitSuccess("Munion", "new_write_cpm_data", "ret=" + writeResult);
            TaoLog.Logd("AlimamaSdk", "Write local cache using time " + (System.currentTimeMillis() - startTime) + " ms");
            return writeResult;
        } catch (Throwable e) {
            // The failure is logged as a custom track event along with the data file name. The
            // method then falls through to return false.
            String logText = String.format(Locale.US, "ex=%s,msg=%s,ns=%s,%s",
                    e.getClass().getSimpleName(), e.getMessage(), mCacheFileName, SdkUtil.buildUTKvs(e, 0, 5));
            UserTrackLogs.trackCustomLog("new_write_cpm_data_fail", logText);
        }

        return false;
    }
}
