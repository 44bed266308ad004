/*
 * Uploads an account's locally stored custom expressions and rewrites their stored paths to the
 * returned network URLs. syncLocal walks all packages from ExpressionPkgMainDao, skipping shop
 * packages and any expression whose dynamic path is empty or already a network URL, and passes
 * each remaining local path to Uploader. Uploads that succeed are collected in a shared list
 * written back with a single ExpressionMainDao update, and any failure sets a shared flag that the
 * loops check before each package and expression. The update and the final report read the list
 * and flag right after the loops, so they reflect only the upload callbacks that have run by then.
 */
package com.alibaba.mobileim.roam.transform;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.IRoamServer;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.upload.Uploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传本地自定义表情，并更新数据库中的表情地址
 */

public class TransformRecorder {
    private static final String TAG = "RoamCenter";

    private TransformRecorder() {
    }

    private static TransformRecorder instance = new TransformRecorder();

    public static TransformRecorder getInstance() {
        return instance;
    }

    private ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
    private ExpressionMainDao expressionMainDao = new ExpressionMainDao();


    /**
     * Runs database queries and updates directly on the calling thread, which is why it is marked
     * for a worker thread. A null callback is replaced with an empty one, so later calls need no
     * null checks.
     */
    @WorkerThread
    public void syncLocal(final Account account, RoamCenter.SyncCallback syncCallback) {
        WxLog.d(TAG, "syncServer() 开始本地数据同步");
        if (syncCallback == null) {
            syncCallback = new RoamCenter.EmptySyncCallback();
        }

        //同步自定义
        List<ExpressionPkg> customPkgList = expressionPkgMainDao.queryAllPackages(account.getLid());
        // With no packages, the method reports success at once and makes no database update.
        if (customPkgList == null || customPkgList.isEmpty()) {
            syncCallback.onSuccess();
            return;
        }
        // Both are final so the anonymous upload callbacks can change them. The flag is atomic,
        // while updates is a plain ArrayList.
        final AtomicBoolean isUploadFail = new AtomicBoolean(false);
        final List<Expression> updates = new ArrayList<>();

        for (int j = 0; j < customPkgList.size(); j++) {
            if (isUploadFail.get()) {
                break;
            }
            ExpressionPkg pkg = customPkgList.get(j);
            if (pkg == null) {
                continue;
            }
            // Only packages whose shop id is -1 are uploaded. Any other value is treated as a shop
            // package and skipped.
            if (pkg.getShopId() != -1) {
                //跳过店铺表情
                continue;
            }

            if (!(pkg.expressionList == null || pkg.expressionList.isEmpty())) {
                for (int i = 0; i < pkg.expressionList.size(); i++) {
                    if (isUploadFail.get()) {
                        break;
                    }
                    final Expression expression = pkg.expressionList.get(i);
                    if (expression == null) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(expression.getDynamicPath())) {
                        final String dynamicPath = expression.getDynamicPath();
                        // isNetworkUrl is true for http and https paths, which are treated as
                        // already uploaded. Only local paths are sent to Uploader.
                        if (!URLUtil.isNetworkUrl(dynamicPath)) {
                            Uploader.getInstance().upload(account, dynamicPath, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    // The first result is cast to MessageItem, and its content is
                                    // the uploaded URL. Empty content counts as a failure, and the
                                    // expression is left out of updates.
                                    String url = ((MessageItem)(result[0])).getContent();
                                    if (TextUtils.isEmpty(url)) {
                                        isUploadFail.set(true);
                                        return;
                                    }
                                    expression.setDynamicPath(url);
                                    expression.setPreviewPath(url);
                                    updates.add(expression);
                                }

                                @Override
                                public void onError(int code, String info) {
                                    isUploadFail.set(true);
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        }
                    }
                }
            }
        }

        // This runs even after a failure, so expressions uploaded before the failure still get
        // their new URLs saved. An empty list is passed when nothing was uploaded.
        expressionMainDao.updateExpressionList(account.getLid(), updates);

        if (!isUploadFail.get()) {
            syncCallback.onSuccess();
        } else {
            // Code 1005 marks the whole local custom sync as failed, even if some expressions were
            // updated above.
            syncCallback.onError(1005, IRoamServer.MESSAGE.LOCAL_CUSTOM_SYNC_ERROR);
        }
    }

}
