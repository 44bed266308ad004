/*
 * Defines the callbacks a caller implements to follow one package through waiting, downloading
 * with progress, pause, error, completion and cancel.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.status;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * 表情包下载解压状态的监听器；isMainThread 决定它在主线程还是子线程收到回调
 */
public abstract class AbsExpressionPkgsPrepareListener {

    public abstract boolean isMainThread();

    public abstract void onWaiting(ExpressionPkg expressionPkg);

    /**
     * Progress arrives as an int together with the package it belongs to.
     */
    public abstract void onDownloading(ExpressionPkg expressionPkg, int progress);

    public abstract void onPaused(ExpressionPkg expressionPkg);

    /**
     * The error value says why download or unzip failed for this package.
     */
    public abstract void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error);

    public abstract void onComplete(ExpressionPkg expressionPkg);

    public abstract void onCancel(ExpressionPkg expressionPkg);
}
