/*
 * Drives the download button for a single expression package. The constructor wires the button's
 * click to onActionBtnClick, which reads the package's status from ExpressionPkgController on
 * every click and, for a not-downloaded package, starts a download-and-unzip use case through
 * UseCaseHandler. Progress is never written back to the button directly: the static StaticCallback
 * sends local "USER_EXPRESSION_PKGS" broadcasts carrying pkgId, progress and expressionPkgStatus,
 * the same status/progress pair that the public updateActionBtn takes to restyle the button.
 * setExpressionPkg must be called before the button is clicked, since the click path reads
 * expressionPkg's shop id.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgController;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class ExpressionPkgBtnHandler {
    private static final String TAG = "ExpressionActionBtn";

    /**
     * Held weakly so the handler does not keep the view alive; updateActionBtn and
     * updateDownloadPercent return early once it has been cleared.
     */
    private WeakReference<Button> buttonWeakReference;

    /**
     * Either STORE_STYLE or DETAIL_STYLE; only the Utils.isTB() branch of updateActionBtn looks at
     * it, choosing a flat store look or the larger rounded detail look.
     */
    private int style;
    public static int STORE_STYLE = 1;
    public static int DETAIL_STYLE = 2;

    /**
     * The account is kept for two later uses: stamping the user id onto the package in
     * setExpressionPkg and building the download request.
     */
    public ExpressionPkgBtnHandler(Button btn, Account account,int style) {
        this.buttonWeakReference = new WeakReference<Button>(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBtnClick();
            }
        });
        this.style=style;
        this.account = account;
    }

    private ExpressionPkg expressionPkg;
    private Account account;

    /**
     * Status codes, per the case labels: 2 not downloaded, 3 downloaded, 4 downloading, 5 paused;
     * updateActionBtn also handles 6, a failed download.
     */
    private void onActionBtnClick() {
        int status = getExpressionPkgStatus();
        if(!clickable(status)){
            return;
        }
        switch (status) {
            case 2: // not downloaded
                // The shop id stays in downloadUzipingSet from this click until updateActionBtn
                // sees status 3 or 6 for it, so repeated taps while a download runs start only one
                // use case.
                if (!downloadUzipingSet.contains(expressionPkg.getShopId())) {
                    downloadUzipingSet.add(expressionPkg.getShopId());
                    UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Download");
                    downloadUnzip(expressionPkg);
                }
                break;
            case 3: // downloaded
                // For an already downloaded package the click only redraws the button from its
                // current status.
                setDownloaded(false);
                updateActionBtn(status,-1);
                break;
            case 4: // downloading
                pause();
                break;
            case 5: // paused
                resume();
                break;
        }
    }

    private void pause() {
    }

    private void resume(){

    }

    /**
     * Hook for subclasses: returning false makes onActionBtnClick ignore the click before any
     * status handling.
     */
    protected boolean clickable(int status) {
        return true;
    }

    /**
     * The identity check means the user id is stamped only when a different package instance is
     * passed; the button is redrawn from the current status either way, with progress -1.
     */
    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        if (expressionPkg != this.expressionPkg) {
            this.expressionPkg = expressionPkg;
            this.expressionPkg.setUserId(account.getLid());
        }
        updateActionBtn(getExpressionPkgStatus(), -1);
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }
    /**
     * Shop ids of downloads started from this handler that have not yet been reported as finished
     * or failed.
     */
    private HashSet<Long> downloadUzipingSet = new HashSet<Long>();

    /**
     * Applies background, text colour and label for the given status; progress is only used for
     * statuses 4 and 5 outside the TB branch. With no package set or with the button gone it does
     * nothing.
     */
    public void updateActionBtn(int status, int progress) {
        if (expressionPkg == null) {
            return;
        }
        if (buttonWeakReference.get() == null) {
            return;
        }
        Button button = buttonWeakReference.get();
        // In this branch status 5 has no case, so a paused button keeps its previous look and only
        // its label changes.
        if(Utils.isTB()){
            switch (status) {
                case 2:{
                    if(style == STORE_STYLE){
                        button.setBackgroundResource(R.drawable.button_round_orange);
                    }else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                    }
                    button.setTextColor(Color.WHITE);
                }break;
                case 4:{//下載中
                    if(style == STORE_STYLE){
                        button.setBackgroundDrawable(null);
                        button.setTextColor(SysUtil.getApplication().getResources().getColor(R.color.A_orange));
                    }else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                        button.setTextColor(Color.WHITE);
                    }
                }break;
                case 3:{
                    if(style == STORE_STYLE){
                        button.setBackgroundDrawable(null);
                        button.setTextColor(SysUtil.getApplication().getResources().getColor(R.color.aliwx_color_gray_02));
                    }else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big_white);
                        button.setTextColor(Color.WHITE);
                    }
                    // Reaching the downloaded state ends the in-flight guard, letting the package
                    // be handled by a click again.
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                }break;
                case 6:{//下载失败显示为下载
                    if(style == STORE_STYLE){
                        button.setBackgroundResource(R.drawable.button_round_orange);
                    }else {
                        button.setBackgroundResource(R.drawable.button_round_orange_big);
                    }
                    button.setTextColor(Color.WHITE);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                }break;
            }
        }else {
            // Here statuses 4 and 5 draw a ProgressDrawable as the background; a later status 2, 3
            // or 6 replaces it with a selector drawable.
            switch (status) {
                case 2:
                    button.setTextColor(0XFFFFFFFF);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    break;
                case 3:
                    button.setTextColor(0XFFFFFFFF);
                    button.setBackgroundResource(R.drawable.button_expression_downloaded_selector);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                case 6:
                    button.setTextColor(0XFFFFFFFF);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                case 4:
                    button.setTextColor(0XFFFFFFFF);
                    updateDownloadPercent(progress);
                    break;
                case 5:
                    button.setTextColor(0XFFFFFFFF);
                    updateDownloadPercent(progress);
                    break;
            }
        }
        // getTextContent returns null for statuses not listed there, so the label is passed null
        // in that case.
        button.setText(getTextContent(status));
    }

    /**
     * A failed download (6) gets the same label as not downloaded (2) so the user can retry;
     * status 4 has no label outside TB because the progress drawable shows the state.
     */
    protected String getTextContent(int status) {
        switch (status) {
            case 2:
            case 6:
                return SysUtil.getApplication().getString(R.string.download);
            case 3:
                return SysUtil.getApplication().getString(R.string.device_file_downloaded);
            case 4:
                if(Utils.isTB()){
                    return SysUtil.getApplication().getString(R.string.download_progress);
                }else {
                    return "";

                }
            case 5:
                return SysUtil.getApplication().getString(R.string.device_file_paused);
            default:
                return null;
        }
    }

    /**
     * The percent value goes straight to ProgressDrawable.setPercent; callers pass the progress
     * from a status 4 or 5 update.
     */
    private void updateDownloadPercent(int percent) {
        if (buttonWeakReference.get() == null) {
            return;
        }
        ProgressDrawable progressDrawable;

        Button button = buttonWeakReference.get();
        // Reusing the drawable already set as background keeps repeated progress updates from
        // allocating a new one each time.
        if (button.getBackground() instanceof ProgressDrawable) {
            progressDrawable = (ProgressDrawable) button.getBackground();
        } else {
            int defaultColor = ContextCompat.getColor(button.getContext(), R.color.ex_d4d4d4);
            int progressColor = ContextCompat.getColor(button.getContext(), R.color.ex_3089dc);
            int roundRadius = SysUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);
            progressDrawable = new ProgressDrawable(defaultColor,progressColor,roundRadius);

            progressDrawable.setScaleY(0.107f);
            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(progressDrawable);
            } else {
                button.setBackgroundDrawable(progressDrawable);
            }
        }
        progressDrawable.setPercent(percent);
    }

    /**
     * A new controller is created on each call and asked for the status of the current package, so
     * the result reflects state at the time of the call rather than a cached value.
     */
    public int getExpressionPkgStatus() {
        ExpressionPkgController expressionPkgController = new ExpressionPkgController();
        return expressionPkgController.getExpressionPkgStatus(expressionPkg);
    }

    /**
     * The use case comes from Injection and runs through the shared UseCaseHandler; the button is
     * not touched here, results reach it only through the callback's broadcasts.
     */
    private void downloadUnzip(ExpressionPkg expressionPkg) {
        DownloadUnzipExpressionPkg.RequestValues requestValues = new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkg);
        DownloadUnzipExpressionPkg downloadUnzipExpressionPkg =  Injection.provideDownloadUnzipExpressionPkg(SysUtil.getApplication());
        UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, requestValues, 1, new StaticCallback() {
            @Override
            public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                super.onSuccess(response);
                RoamCenter.getInstance().addShopToRoam(account, response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg());
            }
        });
    }

    private void setDownloaded(boolean asynchronous) {
    }

    /**
     * Static, so it holds no reference to a handler or button; it only reports download events as
     * local broadcasts with the package's shop id, a progress value and a status code.
     */
    public static class StaticCallback implements UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue> {

        @Override
        public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
            response.getDownloadUnzipExpressionPkgResponse().getList();
            ExpressionPkg expressionPkg = response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", 100);
            intent.putExtra("expressionPkgStatus", 3);
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
            // Shows the download/unzip error message, then reports progress -1 and status 6, which
            // updateActionBtn renders as downloadable again.
            Utils.showShort(SysUtil.getApplication(), new ExpressionPkgDownloadUnzipError(1).getMsg());
            ExpressionPkg expressionPkg = response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", -1);
            intent.putExtra("expressionPkgStatus", 6);
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

        }

        @Override
        public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {
            ResponseDownloadUnzipExpressionPkg downloadUnzipExpressionPkgResponse = response.getDownloadUnzipExpressionPkgResponse();
            ExpressionPkg expressionPkg = downloadUnzipExpressionPkgResponse.getExpressionPkg();
            int progress = downloadUnzipExpressionPkgResponse.getProgress();
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", progress);
            intent.putExtra("expressionPkgStatus", 4);
            LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void onCancel(DownloadUnzipExpressionPkg.ResponseValue responseValue) {

        }

        @Override
        public void onPaused(DownloadUnzipExpressionPkg.ResponseValue responseValue) {

        }
    }
}
