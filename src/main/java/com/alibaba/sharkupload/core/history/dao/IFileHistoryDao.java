/*
 * Storage contract for upload history, keyed by FileKey: look up, replace and delete one entity
 * per key, plus a switch saying whether history is kept at all.
 */
package com.alibaba.sharkupload.core.history.dao;

import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;

public interface IFileHistoryDao {
    static final String TAG = "IFileHistoryDao";

    FileHistoryEntity queryFileHistory(FileKey fileKey);

    void replaceFileHistory(FileKey fileKey, FileHistoryEntity fileHistoryEntity);

    void deleteFileHistory(FileKey fileKey);

    /**
     * 是否把上次上传的文件记录记录在文件系统里面
     * 若需要，可以支持断点续传
     */
    boolean isSaveFileHistory();
}
