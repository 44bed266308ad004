/*
 * Declares the contract for a file transfer detail screen without any behavior: a View for button
 * state, previews and offline or no-network notices, a Presenter tied to it through BaseView's
 * type parameter, and a helper interface for the download button.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.filetransfer.BasePresenter;
import com.alibaba.mobileim.filetransfer.BaseView;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;

import java.util.HashSet;

public interface FileTransferDetailContract {

    /**
     * view层操作
     */
    interface View extends BaseView<FileTransferDetailContract.Presenter> {


        UserContext getUserContext();

        //设置按钮的监听操作
        void setBtnOnClickListener(android.view.View.OnClickListener onClickListener);

        //更新按钮的状态
        void updateBtnVisibilityStatus(int fileTransferDownloadStatus, long currentSize, long totalSize);

        //加载预览图
        void loadPreview(String thumbnailFilePath);

        //提示用户，并不处于上线状态
        void showNotOnLine();

        //提示用户，当前网络不可用
        void showNoNetWork();

        //返回当前的Fragment，当做上下文使用
        Fragment getFragment();


    }

    /**
     * 具体处理逻辑
     */
    interface Presenter extends BasePresenter {

        /**
         * Has the same parameters as Android's onActivityResult, including the returned Intent.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Unlike onActivityResult, it receives only the request and result codes, with no Intent.
         */
        void result(int requestCode, int resultCode);

        FileTransferMsg getFileTransferMsg();

        void onDestroy();

        Account getAccount();

        void getFileTransferDetail();
    }

    /**
     * 按钮辅助数据
     */
    interface IFileTransferBtnPresenter {


        FileTransferMsg getFileTransferMsg();

        HashSet<String> getDownloadingSet();

        void initBtnView(FileTransferMsg fileTransferMsg);


        /**
         * Takes a single percent, whereas the View's method of the same name takes current and
         * total sizes, so the two signatures are not interchangeable.
         */
        void updateBtnVisibilityStatus(int fileTransferDownloadStatus, int percent);

        /**
         * Takes the message to inspect as a parameter instead of using getFileTransferMsg.
         */
        int getFileTransferStatus(FileTransferMsg filetransferMsg);

        /**
         * 转发操作
         */
        void onActivityResultForwardMsg(Intent data, boolean isMergedForward);


        void cancel(FileTransferMsg fileTransferMsg);


    }


}
