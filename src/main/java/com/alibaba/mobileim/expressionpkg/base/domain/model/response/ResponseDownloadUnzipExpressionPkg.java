/*
 * Carries one report on downloading and unzipping a package: the package, its expressions, a
 * progress value and an error. Each is a plain field with a getter and setter. Nothing here fills
 * them in, so any field the sender leaves unset reads as null or 0.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;

import java.util.List;

/**
 * 表情包下载解压的进度和结果
 */
public class ResponseDownloadUnzipExpressionPkg {

    private ExpressionPkg expressionPkg;

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        this.expressionPkg = expressionPkg;
    }

    private List<Expression> list;

    public List<Expression> getList() {
        return list;
    }

    public void setList(List<Expression> list) {
        this.list = list;
    }

    /**
     * Defaults to 0 until setProgress is called; the sender decides its range.
     */
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Null unless the sender records a failure; the accessors say prepare error but hold the
     * download-unzip error type.
     */
    private ExpressionPkgDownloadUnzipError expressionPkgsPrepareError;

    public ExpressionPkgDownloadUnzipError getExpressionPkgsPrepareError() {
        return expressionPkgsPrepareError;
    }

    public void setExpressionPkgsPrepareError(ExpressionPkgDownloadUnzipError expressionPkgsPrepareError) {
        this.expressionPkgsPrepareError = expressionPkgsPrepareError;
    }
}
