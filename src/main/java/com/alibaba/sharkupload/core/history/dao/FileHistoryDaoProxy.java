/*
 * Routes file-history reads, writes and deletes through one shared instance to a pluggable
 * IFileHistoryDao, converting between FileHistory and the stored FileHistoryEntity at this
 * boundary. setProxy must be called first, because each method hands its work straight to the
 * proxy field.
 */
package com.alibaba.sharkupload.core.history.dao;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;

public class FileHistoryDaoProxy {
    public static FileHistoryDaoProxy   instance = new FileHistoryDaoProxy();

    /**
     * Stays null until setProxy runs, so any call before that throws a NullPointerException.
     */
    private IFileHistoryDao proxy;

    private FileHistoryDaoProxy(){}

    public static FileHistoryDaoProxy getInstance(){
        return instance;
    }


    public void setProxy(IFileHistoryDao proxy) {
        this.proxy = proxy;
    }

    public void deleteFileHistory(FileKey fileKey) {
        proxy.deleteFileHistory(fileKey);
    }

    public FileHistory queryFileHistory(FileKey fileKey){
        FileHistoryEntity fileHistoryEntity = proxy.queryFileHistory(fileKey);
        // A null entity means nothing is stored for the key, and the caller gets null rather than
        // an empty FileHistory.
        return fileHistoryEntity == null ? null: FileHistory.generateFileHistory(fileKey, fileHistoryEntity);
    }

    public void replaceFileHistory(FileKey fileKey, FileHistory fileHistory){
        // A null history writes nothing, so any record already stored for the key is left
        // untouched.
        if(null != fileHistory){
            replaceFileHistoryEntity(fileKey, fileHistory.generateFileHistoryEntity());
        }
    }


    private void replaceFileHistoryEntity(FileKey fileKey, FileHistoryEntity fileHistoryEntity){
        proxy.replaceFileHistory(fileKey, fileHistoryEntity);
    }

    /**
     * 是否把上次上传的文件记录记录在文件系统里面
     * 若需要，可以支持断点续传
     */
    public boolean isSaveFileHistory() {
        return proxy.isSaveFileHistory();
    }


}
