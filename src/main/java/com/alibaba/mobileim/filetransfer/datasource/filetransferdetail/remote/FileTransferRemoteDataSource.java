/*
 * Serves file-transfer detail requests from the remote side. It asks FileTransferCasProcesser for
 * a download or preview URL and turns the asynchronous IWxCallback outcome into response objects
 * for the caller's callback. downloadFile chains three steps: a URL lookup, an optional
 * safety-scan gate, and a NetBigFileDownloader run on the WXThreadPoolMgr pool. Running
 * downloaders are kept in FileTransferManager's download map under a key built from a user id and
 * the message's unique id, which is how pauseDownload and cancelDownload later find them to set
 * their stop or cancel flags. Reading and saving a download position do nothing here.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.filetransfer.utils.FileTransferManager;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

/**
 * A single shared instance is obtained through getInstance; the private constructor keeps other
 * code from creating more.
 */
public class FileTransferRemoteDataSource implements IFileTransferDataSource {

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static FileTransferRemoteDataSource INSTANCE;

    private FileTransferRemoteDataSource() {

    }

    public static FileTransferRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferRemoteDataSource();
        }

        return INSTANCE;
    }

    @Override
    public void readDownloadPosition(RequestReadOrSaveDownloadPosition request,
                                     ResponseReadOrSaveDownloadPosition response) {

    }

    @Override
    public void saveDownloadPosition(RequestReadOrSaveDownloadPosition request,
                                     ResponseReadOrSaveDownloadPosition response) {

    }

    @Override
    public void getDownloadUrl(final RequestGetDownloadUrl request, final GetDownloadUrlCallback callback) {
        // Forwards the request's node fields to the CAS lookup. The anonymous callback owns one
        // response object, which it fills on either outcome before handing it on.
        FileTransferCasProcesser.getDownloadUrlViaCas(request.getWxContext(), request.getId(), request.getParentId(), request.getNodeName(), request.getNodeSize(), request.getNodeType(), request.getMd5(), new IWxCallback() {
            ResponseGetDownloadUrl response = new ResponseGetDownloadUrl();

            @Override
            public void onSuccess(Object... result) {
                response.setSuc(true);
                // The first result element is cast to String as the URL, so a non-String value
                // there would throw a ClassCastException.
                response.setUrl((String) result[0]);
                if (result.length > 1) //安全扫描结果
                    response.setScanResult((String) result[1]);
                callback.onLoaded(response);
            }

            @Override
            public void onError(int errCode, String s) {
                response.setSuc(false);
                // Utils.getErrorTip receives the code, the message and the operation name to build
                // the tip shown for the failure.
                response.setErrorTip(Utils.getErrorTip(errCode, s, "getDownloadUrl"));
                callback.onDataNotAvailable(response);
            }

            // Progress reported during the URL lookup is ignored.
            @Override
            public void onProgress(int i) {

            }
        });
    }

   @Override
    public void getPreviewUrl(final RequestGetPreviewUrl request, final GetPreviewUrlCallback callback){
        // Follows the same flow as getDownloadUrl, but goes through the preview lookup and never
        // reads a scan result.
        FileTransferCasProcesser.getPreviewUrlViaCas(request.getWxContext(), request.getId(), request.getParentId(), request.getNodeName(), request.getNodeSize(), request.getNodeType(), request.getMd5(), new IWxCallback() {
            ResponseGetPreviewUrl response = new ResponseGetPreviewUrl();

            @Override
            public void onSuccess(Object... result) {
                response.setSuc(true);
                response.setUrl((String) result[0]);
                callback.onLoaded(response);
            }

            @Override
            public void onError(int errCode, String s) {
                response.setSuc(false);
                response.setErrorTip(Utils.getErrorTip(errCode, s, "getPreviewUrl"));
                callback.onDataNotAvailable(response);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    @Override
    public void downloadFile(final RequestDownloadFile request, final DownloadFileCallback callback) {
        final FileTransferMsg fileTransferMsg = request.getFileTransferMsg();
        // The destination path is computed before the lookup from the message's unique name and id
        // plus the account. It is later reported as the file path on completion.
        final String destFilePath = FileTransferUtils.getFileTransferFilePath(fileTransferMsg.getUnqName(), fileTransferMsg.getUnqId(), request.getWxContext().getAccount());

        // Resolves a download URL from the message's node data. The actual download starts only
        // inside onSuccess.
        FileTransferCasProcesser.getDownloadUrlViaCas(request.getWxContext(), fileTransferMsg.getNodeId(), fileTransferMsg.getParentId(), fileTransferMsg.getNodeName(), fileTransferMsg.getNodeSize(), fileTransferMsg.getNodeType(), fileTransferMsg.getMd5(), new IWxCallback() {
            // Used only for failures before the download starts; the downloader callback below
            // keeps its own response.
            ResponseDownloadFile response = new ResponseDownloadFile();

            @Override
            public void onSuccess(Object... result) {
                String fileUrl = (String) result[0];

                // The scan gate applies only when the account's config enables it and the request
                // does not ask to ignore the result. Otherwise the URL is used straight away.
                if (ConfigUtils.enableFileDownLoadSafetyCheck(request.getWxContext().getAccount()) && !request.isIgnoreSaftyCheckResult()) {  //需要进行安全扫描审核
                    // If the second element is missing, or the scan result is null, the download
                    // proceeds.
                    if (result.length > 1) {
                        String scan_result = (String) result[1];
                        if (scan_result != null && !(scan_result.equals("safe") || scan_result.equals("not_match_scan_cond")) ) { //进行安全扫描审核,但是结果是 非安全文件  正在扫描、文件扫描出现过错误 、 是病毒、需要提醒  处理
                            // Each blocking value sets its own error code and tip and returns
                            // before any downloader is created. For example, "virus" yields code
                            // -1005 with the virus tip. A value outside the four listed falls
                            // through, and the download starts.
                            if(scan_result.equals("scanning")){ //正在扫描  文件不让下载
                                response.setSuc(false);
                                response.setErrorCode(-1003);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.scanning_tip);
                                response.setUnqId(fileTransferMsg.getUnqId());
                                callback.onError(response);
                                return;
                            }else if(scan_result.equals("unknow")){ //出现未知结果  文件不让下载
                                response.setSuc(false);
                                response.setErrorCode(-1006);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.unknow_tip);
                                response.setUnqId(fileTransferMsg.getUnqId());
                                callback.onError(response);
                                return;
                            }else if(scan_result.equals("virus")){ //扫描到病毒  文件不让下载
                                response.setSuc(false);
                                response.setErrorCode(-1005);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.virus_tip);
                                response.setUnqId(fileTransferMsg.getUnqId());
                                callback.onError(response);
                                return;
                            }else if(scan_result.equals("warn")){ //扫描到可疑  文件不让下载
                                response.setSuc(false);
                                response.setErrorCode(-1004);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.warn_tip);
                                response.setUnqId(fileTransferMsg.getUnqId());
                                callback.onError(response);
                                return;
                            }
                        }
                    }
                }

                // cancelDownload rebuilds this key form from lid and unqId to look up this
                // downloader.
                final String key = FileTransferUtils.getDownloadKey(fileTransferMsg.getLongUserId(), fileTransferMsg.getUnqId());
                // Progress, success, pause, cancel and error events from the downloader are each
                // relayed to the caller's DownloadFileCallback.
                final NetBigFileDownloader httpRequestBigFileDownloader = new NetBigFileDownloader(request.getWxContext(), fileTransferMsg.getNodeName(), fileTransferMsg.getUnqId(), fileUrl, destFilePath, null, new NetBigFileDownloader.NetRequestBigDownloaderCallback() {
                    // This shadows the outer response. One object is reused and mutated across all
                    // events, so a caller holding an earlier reference sees later values.
                    ResponseDownloadFile response = new ResponseDownloadFile();

                    @Override
                    public void onProgress(NetBigFileDownloader downloader, int progress) {
                        response.setProgress(progress);
                        response.setUnqId(fileTransferMsg.getUnqId());
                        response.setDownloader(downloader);
                        callback.onDownloading(response);
                    }

                    @Override
                    public void onCancel(NetBigFileDownloader downloader, int progress) {
                        // Cancel and error drop the map entry, so a later lookup for this key
                        // finds nothing. Success and pause leave the entry in place.
                        FileTransferManager.getInstance().getDownloadMap().remove(key);
                        response.setSuc(false);
                        response.setProgress(progress);
                        callback.onCancel(response);
                    }

                    @Override
                    public void onPaused(NetBigFileDownloader downloader, int progress) {
                        response.setSuc(false);
                        response.setProgress(progress);
                        callback.onPaused(response);
                    }

                    @Override
                    public void onSuccess(Object... result) {
                        // The downloader itself arrives as the first result element.
                        NetBigFileDownloader downloader = (NetBigFileDownloader) result[0];
                        response.setDownloader(downloader);
                        response.setProgress(100);
                        response.setUnqId(fileTransferMsg.getUnqId());
                        response.setFilePath(destFilePath);
                        // A final onDownloading at progress 100 is sent before onComplete, so
                        // progress listeners also see the finish.
                        callback.onDownloading(response);
                        callback.onComplete(response);
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        FileTransferManager.getInstance().getDownloadMap().remove(key);
                        response.setSuc(false);
                        response.setErrorCode(errorCode);
                        response.setErrorTip(s);
                        response.setUnqId(fileTransferMsg.getUnqId());
                        callback.onError(response);
                    }

                    @Override
                    public void onProgress(int i) {

                    }

                });

                // The downloader is registered before the task is posted, so a pause or cancel
                // issued right after start can already find it.
                FileTransferManager.getInstance().getDownloadMap().put(key, httpRequestBigFileDownloader);
                //启动下载
                WXThreadPoolMgr.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The download runs on a WXThreadPoolMgr thread rather than on the thread
                        // that received the URL.
                        httpRequestBigFileDownloader.execute();
                    }
                });
            }

            // A failed URL lookup passes the raw code and message straight through, whereas
            // getDownloadUrl builds a tip through Utils.getErrorTip.
            @Override
            public void onError(int errCode, String s) {
                response.setSuc(false);
                response.setErrorCode(errCode);
                response.setErrorTip(s);
                response.setUnqId(fileTransferMsg.getUnqId());
                callback.onError(response);
            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    @Override
    public void pauseDownload(RequestPauseDownload request, ResponsePauseDownload response) {
        request.getEgoAccount();
        // The key here is the plain string concatenation of lid and unqId.
        String key = request.getLid() + request.getUnqId();
        NetBigFileDownloader downloader = FileTransferManager.getInstance().getDownloadMap().get(key);
        // If no downloader is registered under the key, for instance after it ended with an error
        // or a cancel, the response reports failure.
        if (downloader != null) {
            // Only a flag is set here; the stop itself happens inside the downloader.
            downloader.setStop(true);
            response.setSuc(true);
        } else {
            response.setSuc(false);
        }
    }

    @Override
    public void cancelDownload(RequestCancelDownload request, ResponseCancelDownload response) {
        request.getEgoAccount();
        // Built with getDownloadKey, the same form downloadFile used when registering the
        // downloader.
        String key = FileTransferUtils.getDownloadKey(request.getLid(), request.getUnqId());
        NetBigFileDownloader downloader = FileTransferManager.getInstance().getDownloadMap().get(key);

        if (downloader != null) {
            // This only flags the downloader. The map entry is removed later by the onCancel
            // callback in downloadFile, not here.
            downloader.setCancel(true);
            response.setSuc(true);
        } else {
            response.setSuc(false);
        }
    }
}
