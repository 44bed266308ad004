/*
 * Turns a log directory into one or more uploaded archives. process first prunes old log files,
 * then compresses the directory into zipName. An unforced archive over 5 MB is refused, and a
 * forced one over that size is split into 4 MB parts inside the log directory. Each archive or
 * part goes to uploadFile, which posts it with the shared params and treats a JSON reply whose
 * code is 0 as success. Parts are sent in order, and the first failure stops the rest.
 */
package com.alibaba.wxlib.log.flow.processor;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ZipCompressor;
import com.alibaba.wxlib.util.http.HttpRequestPost;
import com.taobao.htao.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadProcessor implements TaskProcessor {
    public static final String UPLOAD_URL = "https://logs.example/upload/upload_service.do";
    private String zipName;
    private String filePath;
    private Map<String, String> params;
    private boolean mForceUpload;

    /**
     * Also the split part size; the split threshold in process is this plus 1 MB, that is 5 MB.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 4;
    /**
     * Number of eligible log files kept by pruning; older files beyond it are deleted before
     * compressing.
     */
    private static final int MAX_FILE_COUNT = 24;

    public UploadProcessor(String zipName, String filePath, boolean forceUpload, Map<String, String> param) {
        super();
        this.zipName = zipName;
        this.filePath = filePath;
        this.mForceUpload = forceUpload;
        this.params = param;
    }

    /**
     * Leaves mForceUpload false, so archives over 5 MB are rejected rather than split.
     */
    public UploadProcessor(String zipName, String filePath) {
        super();
        this.zipName = zipName;
        this.filePath = filePath;
        this.params = null;
    }

    @Override
    public ProcessResult process() {
        // 先删除多余的日志文件
        deleteLogFiles();
        // 都在压缩后上传，压缩包大于5M时进行分片，然后再逐个上传
        ZipCompressor zc = new ZipCompressor(zipName);
        // A failed compression maps to CODE_FILE_NOT_EXIST, with success left false.
        if (!zc.compress(filePath)) {
            return new ProcessResult(ProcessResult.CODE_FILE_NOT_EXIST);
        }
        File file = new File(zipName);
        int splits = 0;

        // 非强制上传时，压缩包超过5M则不上传
        if (!mForceUpload && file.isFile() && file.length() > (MAX_FILE_SIZE + 1 * 1024 * 1024)) {
            String content = "UploadLog tooLarge, size:" + file.length() + " fileName:" + zipName;
            AppMonitorWrapper.counterCommit("UploadLog", "TooLarge", String.valueOf(file.length()), 1);
            return new ProcessResult(ProcessResult.CODE_UPLOAD_NOT_SUCCESS);
        }

        // Reached only for forced uploads, since unforced oversized archives returned above.
        if (file.isFile() && file.length() > (MAX_FILE_SIZE + 1 * 1024 * 1024)) {
            splits = split(file.getAbsolutePath(), filePath);
        }
        WxLog.e("uploadLog", "fileNum = " + splits);

        // splits stays 0 when no split was needed, and split returns 0 for a missing file; in both
        // cases the whole zip is sent.
        if (splits > 1) {// 分而上传
            ProcessResult result = new ProcessResult(ProcessResult.CODE_SUCCESS);
            // Part names match those written by split, <log dir>/<zip name>-i; the loop returns
            // the first failing result, and earlier parts have already been sent.
            for (int i = 1; i <= splits; i++) {
                result = uploadFile(filePath + File.separator + file.getName() + "-" + i);
                WxLog.e("uploadLog", "fileNo = " + i);
                if (result == null || !result.success) {
                    break;
                }
            }
            return result;
        } else {// 分片失败或无需分片，压缩上传整个文件
            return uploadFile(zipName);
        }
    }

    /**
     * 日志文件超过MAX_FILE_COUNT个时删除最旧的文件
     */
    private void deleteLogFiles() {
        // Files with excluded names are neither counted nor deleted.
        ArrayList<File> listFiles = getListFiles(new File(filePath));
        int count = listFiles.size();
        if (count > MAX_FILE_COUNT) {
            // Sorts oldest first by modification time; comparing signs avoids overflow from
            // casting the long difference to int.
            Collections.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    long diffTime = lhs.lastModified() - rhs.lastModified();
                    if (diffTime > 0) {
                        return 1;
                    } else if (diffTime == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            // E.g. 30 eligible files lead to the 6 oldest being deleted.
            for (int i = 0; i < count - MAX_FILE_COUNT; i++) {
                listFiles.get(i).delete();
            }
        }
    }

    /**
     * Recurses through subdirectories and keeps regular files whose names lack _TcmsService_, _mc_
     * and _plugin_; a directory whose listFiles returns null contributes nothing.
     */
    private ArrayList<File> getListFiles(File file) {
        ArrayList<File> listFiles = new ArrayList<File>();
        if (file.isFile()) {
            String name = file.getName();
            if (!TextUtils.isEmpty(name) && !name.contains("_TcmsService_") && !name.contains("_mc_")
                    && !name.contains("_plugin_")) {
                listFiles.add(file);
            }
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    ArrayList<File> tmp = getListFiles(files[i]);
                    listFiles.addAll(tmp);
                }
            }
        }
        return listFiles;
    }

    private ProcessResult uploadFile(String fileName) {
        // Starts with CODE_SUCCESS but with success false; only the JSON check below sets success.
        ProcessResult result = new ProcessResult(ProcessResult.CODE_SUCCESS);
        Map<String, String> fileParams = new HashMap<String, String>();
        fileParams.put("upfile", fileName);
        HttpRequestPost post = new HttpRequestPost(params, fileParams, null, UPLOAD_URL);
        byte[] ret = post.execute();
        boolean flag = false;
        // A null body from the request counts as an upload failure.
        if (null == ret) {
            result.errorCode = ProcessResult.CODE_UPLOAD_NOT_SUCCESS;
            TipInfo info = new TipInfo();
            info.infoTitle = SysUtil.getApplication().getResources().getString(R.string.wxlib_upload_failed);
            result.obj = info;
            return result;
        }
        // Decoded with the platform default charset.
        String response = new String(ret);
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when code is absent, so a JSON object without code also counts as
            // success.
            if (0 == json.optInt("code")) {
                flag = true;
            }
            if (flag) {
                // Debug builds keep the uploaded file on disk.
                if (!SysUtil.isDebug()) {
                    WXFileTools.deleteFile(new File(fileName));
                }
                TipInfo info = new TipInfo();
                info.infoTitle = SysUtil.getApplication().getResources().getString(R.string.wxlib_upload_failed);
                info.infoDetail = "file upload to server success!";
                result.obj = info;
            } else {
                result.errorCode = ProcessResult.CODE_UPLOAD_NOT_SUCCESS;
                TipInfo info = new TipInfo();
                info.infoTitle = SysUtil.getApplication().getResources().getString(R.string.wxlib_upload_failed);
                result.obj = info;
                return result;
            }
            result.success = true;
        } catch (Exception e) {
            result.errorCode = ProcessResult.CODE_UPLOAD_NOT_SUCCESS;
            TipInfo info = new TipInfo();
            info.infoTitle = SysUtil.getApplication().getResources().getString(R.string.wxlib_upload_failed);
            result.obj = info;
            return result;
        }
        return result;
    }

    @Override
    public String getTaskDesc() {
        return SysUtil.getApplication().getResources().getString(R.string.wxlib_uploading);

    }

    /*
     * 对文件进行分片
     * @param String filePath 大文件地址
     * @param String split 存放分片的文件夹地址
     * @return int 分片数量
     */
    private static int split(String filePath, String split) {
        // Parts are written into the directory passed as split, next to the logs that
        // privateUploadLog later deletes.
        final long SPLIT_SIZE = MAX_FILE_SIZE;

        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        long len = file.length();
        // Integer division plus one, e.g. a 10 MB file gives 10 / 4 + 1 = 3 parts of about 4, 4
        // and 2 MB.
        int splits = (int) (len / SPLIT_SIZE) + 1;
        // 仅一片的情况无需分片
        if (splits == 1) {
            return splits;
        }

        int byteread = 0; // 读取的字节
        int sum = 0;
        int BUFFER_SIZE = 1024 * 1024;
        try {
            InputStream is = new FileInputStream(file);
            BufferedInputStream inputStream = new BufferedInputStream(is);

            byte[] buf = new byte[BUFFER_SIZE];
            for (int i = 1; i <= splits; i++) {
                String newName = split + File.separator + file.getName() + "-" + i;
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(newName));
                sum = 0;
                // Each part takes whole buffer reads until at least SPLIT_SIZE bytes are written,
                // so it can overshoot by less than one buffer after a short read; the last part
                // gets what remains.
                while ((byteread = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, byteread);
                    outputStream.flush();

                    sum += byteread;
                    if (sum >= SPLIT_SIZE) {
                        break;
                    }
                }
                outputStream.close();
            }
            inputStream.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return splits;
    }
}
