/*
 * Defines the single call that uploads one part of a file, plus the value types it exchanges.
 * UploadInfo says which byte range of which file goes to which server, with extra params and the
 * file MD5. UploadResult reports the part's outcome and whether the whole file is done.
 * UploadProgress receives progress values during the transfer.
 */
package com.alibaba.sharkupload.core.upload;

import java.util.HashMap;
import java.util.Map;

public interface IUploader {

    /**
     * 上传接口
     *
     * @param uploadInfo 上传入参
     * @return 上传结果
     */
    UploadResult uploadPart(UploadInfo uploadInfo);


    /**
     * 上传入参
     */
    public final static class UploadInfo {

        /**
         * 服务地址
         */
        public String serverUrl;

        /**
         * 上传的文件路径
         */
        public String filePath;

        /**
         * 上传的文件开始位置
         */
        public long startPosition;

        /**
         * 文件大小
         */
        public long size;

        /**
         * 额外信息
         */
        public HashMap<String,String> params = new HashMap<>();

        /**
         * 文件块的索引
         */
        public int index;

        /**
         * 当前文件的MD5
         */
        public String fileMD5;

        /**
         * 扩展字段
         */
        public Object extra;

        /**
         * 上传进度
         */
        public UploadProgress uploadProgress;

        /**
         * The progress callback is left out of the text form.
         */
        @Override
        public String toString() {
            return "UploadInfo{" +
                    "serverUrl='" + serverUrl + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", startPosition=" + startPosition +
                    ", size=" + size +
                    ", params=" + params +
                    ", index=" + index +
                    ", fileMD5='" + fileMD5 + '\'' +
                    ", extra=" + extra +
                    '}';
        }
    }

    /**
     * Outcome of one uploadPart call; isSuccess covers this part only, while isFinish tells
     * whether every part of the file has now been uploaded.
     */
    public final static class UploadResult {

        /**
         * 文件文件块是否上传成功
         */
        private boolean isSuccess = false;


        /**
         * 当前文件是否所有的文件块上传完成
         */
        private boolean isFinish = false;

        /**
         * 异常
         */
        private Throwable throwable;

        /**
         *  返回码
         */
        private int responseCode;

        /**
         * Headers start as an empty map and the body as an empty string, so a fresh result has
         * neither as null; setHeaders replaces the map rather than merging into it.
         */
        private Map<String,String> headers = new HashMap<>();

        private String responseBody = "";

        /**
         * Both flags are fixed here; responseCode stays 0 and throwable null until their setters
         * are called.
         */
        public UploadResult(boolean isSuccess,boolean isFinish){
            this.isSuccess = isSuccess;
            this.isFinish = isFinish;
        }
        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public String getResponseBody() {
            return responseBody;
        }

        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }


        @Override
        public String toString() {
            // The throwable appears through its toString, which gives its class and message but no
            // stack trace.
            return "UploadResult{" +
                    "isSuccess=" + isSuccess +
                    ", isFinish=" + isFinish +
                    ", responseCode=" + responseCode +
                    ", headers=" + headers +
                    ", responseBody='" + responseBody + '\'' +
                    ", throwable=" + throwable +
                    '}';
        }
    }

    /**
     * 上传进度
     */
    public abstract static class UploadProgress {
        /**
         * Called with a progress value while a part is being uploaded.
         */
        public abstract void onProgress(long progress);
    }
}
