/*
 * Turns each download use-case callback into a local broadcast with action
 * "action_update_ft_download_status". Every broadcast carries the file's unique id under
 * "ft_unqid", a progress value and a numeric "ft_download_status" code, so receivers tell outcomes
 * apart by that code alone. Success and most errors also show a short toast through the
 * application context. The only state is the log tag, so one instance can serve any number of
 * downloads. onWaiting sends nothing.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.File;

public class DownloadFileStaticCallback implements UseCase.UseCaseCallback<DownloadFile.ResponseValue>{
    private String TAG = "StaticCallback";
    //文件下载成功广播
    @Override
    public void onSuccess(DownloadFile.ResponseValue value) {
        ResponseDownloadFile responseDownloadFile = value.getResponse();
        String downloadFilePath = responseDownloadFile.getFilePath();
        File downloadFile = new File(downloadFilePath);
        // The toast appears only if a file really exists at the reported path, but the broadcast
        // below is sent either way.
        if(downloadFile.exists()){
            Utils.showShort(SysUtil.getApplication(),SysUtil.getApplication().getString(R.string.ft_file_download_suc));
        }

        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
        // Progress is fixed at 100 rather than read from the response, so receivers always see a
        // full bar on success (status 3).
        intent.putExtra("ft_progress",100);
        intent.putExtra("ft_download_status",3);
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
    }

    //文件下载错误广播
    @Override
    public void onError(DownloadFile.ResponseValue value) {
        ResponseDownloadFile responseDownloadFile = value.getResponse();
        String tip;
        // For -3 and -4 the toast text comes from the response's own error tip rather than the
        // generic string. The early return stops the later branches from sending a second
        // broadcast for the same failure.
        if(responseDownloadFile.getErrorCode() == -3 || responseDownloadFile.getErrorCode() == -4){
            tip = responseDownloadFile.getErrorTip();
            Utils.showShort(SysUtil.getApplication(),tip);
            WxLog.e(TAG,responseDownloadFile.getErrorTip());
            Intent intent = new Intent("action_update_ft_download_status");
            intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
            intent.putExtra("ft_progress",-1);
            intent.putExtra("ft_download_status",6);
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
            return;
        }

        // These four codes show no toast and send status 7 instead of 6. The raw error code is
        // copied into "ft_scan_virus_status" so a receiver can tell the four apart. For example,
        // -1005 arrives as status 7 with that extra set to -1005.
        if(responseDownloadFile.getErrorCode() == -1003
                || responseDownloadFile.getErrorCode() == -1005
                || responseDownloadFile.getErrorCode() == -1006
                ||responseDownloadFile.getErrorCode() == -1004){
            WxLog.e(TAG,responseDownloadFile.getErrorTip());
            Intent intent = new Intent("action_update_ft_download_status");
            intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
            intent.putExtra("ft_progress",-1);
            intent.putExtra("ft_download_status",7);
            intent.putExtra("ft_scan_virus_status",responseDownloadFile.getErrorCode());
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        }else {
            // Every other code gets the generic localized download-error toast and status 6, the
            // same status as -3/-4 but without the response's tip.
            tip = SysUtil.getApplication().getString(R.string.ft_file_download_err);
            Utils.showShort(SysUtil.getApplication(),tip);
            WxLog.e(TAG,responseDownloadFile.getErrorTip());
            Intent intent = new Intent("action_update_ft_download_status");
            intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
            intent.putExtra("ft_progress",-1);
            intent.putExtra("ft_download_status",6);
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        }
    }

    @Override
    public void onProgress(DownloadFile.ResponseValue value) {
        ResponseDownloadFile responseDownloadFile = value.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
        // The reported progress is passed through unchanged, with status 4.
        intent.putExtra("ft_progress",responseDownloadFile.getProgress());
        intent.putExtra("ft_download_status",4);
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
    }


    /**
     * No broadcast is sent, so receivers keep whatever state they last showed while a download
     * waits.
     */
    @Override
    public void onWaiting(DownloadFile.ResponseValue value) {
    }

    @Override
    public void onCancel(DownloadFile.ResponseValue value) {
        ResponseDownloadFile responseDownloadFile = value.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
        // Cancel (status 2) and pause (status 5) keep the last reported progress rather than -1,
        // so a receiver can still show how far the file got.
        intent.putExtra("ft_progress",responseDownloadFile.getProgress());
        intent.putExtra("ft_download_status",2);
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onPaused(DownloadFile.ResponseValue value) {
        ResponseDownloadFile responseDownloadFile = value.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid",responseDownloadFile.getUnqId());
        intent.putExtra("ft_progress",responseDownloadFile.getProgress());
        intent.putExtra("ft_download_status",5);
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
    }
}
