/*
 * Carries an upload's file path, caller extra object and FileKey as properties of the underlying
 * ANRequest, with chained setters. getFileKey builds the key lazily from the server URL, the
 * file's absolute path and its MD5, then caches it through setFileKey.
 */
package com.alibaba.sharkupload.core;

import android.text.TextUtils;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.util.MD5;

import java.io.File;

public class UploadRequest extends ANRequest {
    /**
     * Property names under which the values are stored on the base request.
     */
    public static final String FILEKEY = "filekey";
    public static final String FILEPATH = "filepath";
    public static final String EXTRA = "extra";


    /**
     * 返回与Request绑定的唯一ID
     */
    public FileKey getFileKey() {


        // Once cached, the key is returned as is. Changing the path later does not change it
        // unless setFileKey is called again.
        FileKey fileKey = (FileKey) getProperty(FILEKEY);
        if (fileKey == null) {
            // If no path was set, the same UploadException as for other invalid inputs is thrown.
            String filePath = getFilePath();
            // A missing path, file or server URL, or a failed hash, all throw the same code 65441.
            if (filePath == null) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }
            File file = new File(filePath);
            String serverUrl = getUploadServerUrl();
            if (file == null || !file.exists() || TextUtils.isEmpty(serverUrl)) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }


            // Reads the file to hash it, so the first call can be slow. An empty result counts as
            // failure.
            String md5 = MD5.fastMD5(file);
            if (TextUtils.isEmpty(md5)) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }

            fileKey = new FileKey(serverUrl, file.getAbsolutePath(), md5);
            setFileKey(fileKey);
        }

        return fileKey;

    }

    /**
     * 给Request设置绑定的FileKey
     */
    public UploadRequest setFileKey(FileKey fileKey) {
        setProperty(FILEKEY, fileKey);
        return this;
    }

    /**
     * 需要上传的文件地址
     */
    public UploadRequest setFilePath(String filePath) {
        setProperty(FILEPATH, filePath);
        return this;
    }

    public String getFilePath() {

        // Null when no path was set.
        return (String) getProperty(FILEPATH);
    }


    /**
     * 上传时候携带的额外信息
     */
    public Object getUploadExtra(){
        return getProperty(EXTRA);
    }

    /*
     * 业务方自定义添加额外信息
     */
    public UploadRequest setUploadExtra(Object extra){
        setProperty(EXTRA,extra);
        return this;
    }

}
