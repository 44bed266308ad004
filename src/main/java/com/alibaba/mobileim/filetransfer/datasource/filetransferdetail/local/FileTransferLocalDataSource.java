/*
 * Persists and restores the byte offset that a resumable download has reached, using
 * FileTransferUnionDao rows scoped to the account taken from the request. saveDownloadPosition
 * writes the request's current position as a string, under a key built from the destination file
 * name. readDownloadPosition rebuilds that same key, parses the stored string and sets the result
 * on the response object. One shared instance is handed out by getInstance.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.local;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.datasource.dao.FileTransferUnionDao;
import com.alibaba.mobileim.filetransfer.datasource.dao.FileTransferUnionDaoEntity;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.FileTransferCasProcesser;

import java.util.List;

/**
 * 断点续传文件 文件信息 本地数据库缓存发信，保存等操作
 * 
 */
public class FileTransferLocalDataSource implements IFileTransferDataSource {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static FileTransferLocalDataSource INSTANCE;

    private FileTransferLocalDataSource() {
    }

    public static FileTransferLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getDownloadUrl(RequestGetDownloadUrl requestGetDownloadUrl,
            GetDownloadUrlCallback getDownloadUrlCallback) {

    }

    @Override
    public void downloadFile(final RequestDownloadFile requestDownloadFile,
            DownloadFileCallback getDownloadFileCallback) {

    }

    @Override
    public void pauseDownload(RequestPauseDownload requestPauseDownload,
            ResponsePauseDownload responsePauseDownload) {

    }

    @Override
    public void readDownloadPosition(RequestReadOrSaveDownloadPosition requestReadOrSaveDownloadPosition,
            ResponseReadOrSaveDownloadPosition responseReadOrSaveDownloadPosition) {
        // The account from the request scopes the lookup, so a position saved under one account is
        // not found under another.
        EgoAccount account = requestReadOrSaveDownloadPosition.getWxContext();
        // Example: destination file name "a.zip" gives key "KEY_FT_FILE_POSa.zip". This must match
        // the key built in saveDownloadPosition, or the saved offset is never found.
        String key = "KEY_FT_FILE_POS" + requestReadOrSaveDownloadPosition.getDestFileName();
        FileTransferUnionDao fileTransferUnionDao = new FileTransferUnionDao();
        List<FileTransferUnionDaoEntity> fileTransferUnionDaoEntityList = fileTransferUnionDao.getFileTransferUnionDaoEntitysFromDB(account.getAccount(), key);
        // Only the first returned entry is read. With a null or empty list, the response's
        // position is left untouched and only a debug line is logged.
        if (fileTransferUnionDaoEntityList != null && fileTransferUnionDaoEntityList.size() > 0) {
            String value = fileTransferUnionDaoEntityList.get(0).getValue();
            try {
                // saveDownloadPosition writes the value as a decimal string, so 1024 becomes
                // "1024" and parses back to 1024L. A non-numeric value throws, is logged, and
                // leaves the position unset.
                long currentPosition = Long.valueOf(value);
                responseReadOrSaveDownloadPosition.setCurrentPosition(currentPosition);
            } catch (NumberFormatException e) {
                WxLog.d(FileTransferCasProcesser.TAG_FILE_TRANSFER, "readDownloadPosition NumberFormatException!");
            }
        } else {
            WxLog.d(FileTransferCasProcesser.TAG_FILE_TRANSFER, "fileTransferUnionDaoEntityList empty!");
        }
    }

    @Override
    public void saveDownloadPosition(RequestReadOrSaveDownloadPosition requestReadOrSaveDownloadPosition,
            ResponseReadOrSaveDownloadPosition responseReadOrSaveDownloadPosition) {
        EgoAccount account = requestReadOrSaveDownloadPosition.getWxContext();
        String key = "KEY_FT_FILE_POS" + requestReadOrSaveDownloadPosition.getDestFileName();
        // The position is stored as its decimal string together with the current time in
        // milliseconds; the last argument is passed as null.
        FileTransferUnionDaoEntity fileTransferUnionDaoEntity = new FileTransferUnionDaoEntity(key, String.valueOf(requestReadOrSaveDownloadPosition.getCurrentPosition()), System.currentTimeMillis(), null);
        FileTransferUnionDao fileTransferUnionDao = new FileTransferUnionDao();
        // Written under the same account and key that readDownloadPosition queries, which is what
        // lets a later read resume from this offset.
        fileTransferUnionDao.replaceOrInsertValueToDB(account.getAccount(), fileTransferUnionDaoEntity);
    }

    @Override
    public void cancelDownload(RequestCancelDownload requestCancelDownload,
            ResponseCancelDownload responseCancelDownload) {

    }

    @Override
    public void getPreviewUrl(RequestGetPreviewUrl requestGetPreviewUrl,
            GetPreviewUrlCallback getPreviewUrlCallback) {

    }
}
