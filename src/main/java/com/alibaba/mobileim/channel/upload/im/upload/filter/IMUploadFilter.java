/*
 * Adds a CRC32 checksum of the request's file as the "filecrc" upload parameter when that
 * parameter is absent or empty. Checksums are kept per file path in an 80-entry LRU cache that all
 * instances share, so a path seen recently is not read again. Requests whose parameter map is null
 * are left untouched, and onFilter returns false on every path.
 */
package com.alibaba.mobileim.channel.upload.im.upload.filter;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.util.Map;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;

/**
 * 主要用于给filecrc 赋值,只往参数列表中存入filecrc
 */
public class IMUploadFilter implements IUploadFilter {
    private static LruCache<String, String> crcCache = new LruCache<>(80);
    @Override
    public boolean onFilter(UploadRequest request) {
        String path = request.getFilePath();
        if(request != null && !TextUtils.isEmpty(path)) {
            Map<String, String> params = request.getUploadParams();
            if(params == null){
                return false;
            }
            if(TextUtils.isEmpty(params.get("filecrc"))) {
                String crc = crcCache.get(path);
                // On a cache miss the checksum is computed from the file itself.
                if(TextUtils.isEmpty(crc)) {
                    crc = WXUtil.getCRC32(new File(path));
                }
                // An empty checksum is neither cached nor added to the parameters; it is only
                // logged.
                if(!TextUtils.isEmpty(crc)){
                    crcCache.put(path, crc);
                    params.put("filecrc", crc);
                }else{
                    WxLog.i("IMUpload", "IMUploadFilter onFilter() filecrc is null,path="+path);
                }

            }
        }
        return false;
    }
}
