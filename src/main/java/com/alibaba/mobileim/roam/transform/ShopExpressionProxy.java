/*
 * Syncs one shop expression package to local storage in two asynchronous steps. insert turns the
 * package's shop id into a package id and requests the package detail through the use case
 * handler. Only when the detail's userId matches the account's lid does it start a
 * download-and-unzip use case on the package carried in that detail. The result reaches the
 * optional SyncCallback as onSuccess, or as onError with code 1006. The class holds no state
 * besides an eager singleton, and SimpleUseCaseCallback supplies empty progress, waiting, pause
 * and cancel handlers so each callback only implements success and error.
 */
package com.alibaba.mobileim.roam.transform;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.IRoamServer;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 同步店铺表情
 */
public class ShopExpressionProxy {

    private static final String TAG = "RoamCenter";

    private ShopExpressionProxy() {
    }

    private static ShopExpressionProxy instance = new ShopExpressionProxy();

    public static ShopExpressionProxy getInstance() {
        return instance;
    }


    /**
     * 插入新的店铺表情包
     * 1、通过表情包ID获取表情包详情
     * 2、下载并解包表情包
     * @param pkg 店铺表情包对象
     */
    public void insert(final Account account, ExpressionPkg pkg, final RoamCenter.SyncCallback syncCallback) {
        // The shop id, not the roam id, is the key for the detail request. For example, shop id
        // 123 is sent as "123", and the same string appears in every log line below.
        final String sExpressionPkgId = String.valueOf(pkg.getShopId());
        GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false, account, sExpressionPkgId);
        // The constructor already received account and id, so these setters store the same values
        // again.
        requestValues.setAccount(account);
        requestValues.setExpressionPkgId(sExpressionPkgId);
        WxLog.i(TAG,"ShopExpressionProxy insert pid=" + sExpressionPkgId);
        // The result arrives asynchronously in the anonymous callback. insert returns before
        // either step finishes, so callers learn the outcome only through syncCallback.
        Injection.provideUseCaseHandler().execute(
                Injection.provideGetExpressionPkgDetail(IMChannel.getApplication()),
                requestValues,3,
                new SimpleUseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
                    @Override
                    public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                        ResponseGetExpressionPkgDetail expressionPkgDetail = response.getExpressionPkgDetail();
                        // The download runs only when the detail's userId equals the account's
                        // lid. When they differ nothing is downloaded, and syncCallback receives
                        // onError.
                        if (account.getLid().equals(expressionPkgDetail.userId)) {

                            //下载并解包
                            DownloadUnzipExpressionPkg.RequestValues unzipValues = new DownloadUnzipExpressionPkg.RequestValues( account,expressionPkgDetail.expressionPkg);
                            DownloadUnzipExpressionPkg useCase = Injection.provideDownloadUnzipExpressionPkg(SysUtil.getApplication());
                            // The download uses the package object from the detail response, not
                            // the pkg argument, so fields the server returns, rather than local
                            // ones, drive it.
                            UseCaseHandler.getInstance().execute(useCase, unzipValues, 3,
                                    new SimpleUseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                                        @Override
                                        public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                                            WxLog.i(TAG,"ShopExpressionProxy insert success pid=" + sExpressionPkgId);
                                            if (syncCallback != null) {
                                                syncCallback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
                                            WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                                            if (syncCallback != null) {
                                                // Every failure path uses the same code 1006 and
                                                // message, so the caller cannot tell a detail
                                                // failure from a download failure or an owner
                                                // mismatch.
                                                syncCallback.onError(1006,IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                                            }
                                        }
                                    });
                        } else {
                            WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                            if (syncCallback != null) {
                                syncCallback.onError(1006,IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(GetExpressionPkgDetail.ResponseValue response) {
                        // A failed detail request ends the sync here, and no download is
                        // attempted.
                        WxLog.i(TAG,"ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                        if (syncCallback != null) {
                            syncCallback.onError(1006,IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                        }
                    }
                }
        );
    }

    /**
     * Implements only the lifecycle notifications as empty methods, leaving onSuccess and onError
     * abstract. Subclasses must still handle both outcomes.
     */
    public static abstract class SimpleUseCaseCallback<T> implements UseCase.UseCaseCallback<T> {

        @Override
        public void onProgress(T response) {
        }

        @Override
        public void onWaiting(T response) {

        }

        @Override
        public void onPaused(T response) {
        }

        @Override
        public void onCancel(T response) {
        }

    }
}
