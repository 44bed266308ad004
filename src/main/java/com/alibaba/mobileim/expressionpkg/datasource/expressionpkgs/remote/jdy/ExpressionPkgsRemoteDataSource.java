/*
 * Remote implementation of the package data source, kept as a lazily created singleton. List and
 * detail requests go to a new ExpressionPkgController each time, which answers through the
 * callback before returning. A package download saves its zip into the user's download cache via
 * HttpRequestBigFileDownloader. The zip is then unpacked into a folder named after the shop id.
 * Progress, completion and errors go back through the download callback with the package attached.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.datasource.HttpRequestBigFileDownloader;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public class ExpressionPkgsRemoteDataSource implements IExpressionPkgsDataSource {

    private static ExpressionPkgsRemoteDataSource INSTANCE;

    private ExpressionPkgsRemoteDataSource() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ExpressionPkgsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * Progress passes through from the downloader. 99 is sent once the download finishes and
     * unzipping starts. 100 and onComplete follow only after a successful unzip. Download failures
     * report error 1 and unzip failures report error 2.
     */
    @Override
    public void downloadUnzipExpressionPkg(Account account,
            @NonNull ExpressionPkg expressionPkg,
            @NonNull DownloadUnzipExpressionPkgCallback callback) {
        final String downloadUrl = expressionPkg.getDownloadUrl();
        // The shop id, not a separate package id, names both the zip and its folder.
        final String pkgId = String.valueOf(expressionPkg.getShopId());
        // With shop id 42, the zip is saved as cacheDir/42.zip and unpacked into cacheDir/42,
        // where cacheDir is specific to the account's lid.
        final String destFilePath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + pkgId + ".zip";
        final String destExpressionPkgDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + pkgId;

        HttpRequestBigFileDownloader downloader = new HttpRequestBigFileDownloader(downloadUrl, destFilePath,
            null, new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {
                // Sent before unzipping so the caller sees the download stage finish while
                // extraction is still running.
                callback.onDownloadUnziping(expressionPkg, 99);
                try {
                    // Opening or extracting the zip throws IOException on a damaged or missing
                    // file, which leads to error 2 below.
                    ExpressionUtils.unzip(new ZipFile(destFilePath), destExpressionPkgDirPath);
                    callback.onDownloadUnziping(expressionPkg, 100);
                    callback.onComplete(expressionPkg);
                } catch (IOException e) {
					// Code -1 marks an unzip failure in the monitoring report, and the callback
					// receives error type 2.
					AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "FileUnzipExpressionPkg","-1",e.toString());
                    e.printStackTrace();
                    callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
				// The downloader's own code and message go to monitoring, while the callback only
				// gets error type 1 for a failed download.
				AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netDownloadExpressionPkg",String.valueOf(code),errorMsg);
                callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(1));
            }

            @Override
            public void onProgress(int progress) {
                // Forwards the downloader's progress values unchanged.
                callback.onDownloadUnziping(expressionPkg, progress);
            }
        });
        // Starts the download. The callbacks above fire when the downloader reports success, error
        // or progress.
        downloader.execute();
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long packId, @NonNull GetExpressionPkgCallback callback) {

    }

    @Override
    public void getExpressionPkgs(Account account,
                                  String gmtTime,
                                  @NonNull LoadExpressionPkgsCallback callback) {
        // A new controller per call means no state is shared between list requests.
        ExpressionPkgController expressionPkgController = new ExpressionPkgController();
        expressionPkgController.loadExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String pkgId,
            @NonNull GetExpressionPkgDetailCallback callback) {
        // Same pattern as getExpressionPkgs. The controller delivers the detail result, or
        // rethrows the unsupported-app-id exception to this caller.
        ExpressionPkgController expressionPkgController = new ExpressionPkgController();
        expressionPkgController.loadExpressionPkgDetail(account, pkgId, callback);
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgList, @NonNull InsertExpressionPkgCallback callback) {

    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull InsertExpressionsCallback callback) {

    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgList, @NonNull UpdateExpressionPkgCallback callback) {

    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull UpdateExpressionsCallback callback) {

    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgList, @NonNull DeleteExpressionPkgsCallback callback) {

    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull DeleteExpressionsCallback callback) {

    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull ExistExpressionsCallback callback) {

    }

    @Override
    public void getExpressions(Account account, @NonNull long packId, long cursor, int size, @NonNull GetExpressionsCallback callback) {

    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues request, @NonNull LoadUserExpressionPkgsCallback callback) {

    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> serverPkgList, List<String> unknowPkgIdList, @NonNull SaveUserExpressionPkgsCallback callback) {

    }
}
