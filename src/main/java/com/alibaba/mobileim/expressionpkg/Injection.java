/*
 * A hand-written factory that wires the expression package feature. It builds the repository from
 * the remote and local data sources and passes that repository into each use case. Every use case
 * factory creates a new use case object per call, but obtains its repository through
 * provideExpressionPkgsRealRepository. All use cases therefore share whatever instance
 * ExpressionPkgsRepository.getInstance returns for those sources. The Context reaches only the
 * local data source; the remote source and the use case handler take none.
 */
package com.alibaba.mobileim.expressionpkg;

import android.content.Context;

import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.SaveUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.local.ExpressionPkgsLocalDataSource;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgsRemoteDataSource;

/**
 * 表情包模块的对象提供：仓库（服务端加本地库）和各个用例。
 */
public class Injection {

    /**
     * Both sources are looked up on every call, then handed to getInstance with the remote source
     * first and the local source second.
     */
    public static ExpressionPkgsRepository provideExpressionPkgsRealRepository(Context context) {
        return ExpressionPkgsRepository.getInstance(ExpressionPkgsRemoteDataSource.getInstance(),
                ExpressionPkgsLocalDataSource.getInstance(context));
    }

    /**
     * Takes no Context, unlike every other provider here, and returns whatever
     * UseCaseHandler.getInstance gives back.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    /**
     * Each call returns a distinct use case object, so two calls never yield the same instance
     * even though both reach the repository the same way.
     */
    public static DownloadUnzipExpressionPkg provideDownloadUnzipExpressionPkg(Context context) {
        return new DownloadUnzipExpressionPkg(provideExpressionPkgsRealRepository(context));
    }

    public static GetExpressionPkgDetail provideGetExpressionPkgDetail(Context context) {
        return new GetExpressionPkgDetail(provideExpressionPkgsRealRepository(context));
    }

    public static GetExpressionPkgs provideGetExpressionPkgs(Context context) {
        return new GetExpressionPkgs(provideExpressionPkgsRealRepository(context));
    }

    public static SaveUserExpressionPkgs provideSaveUserExpressionPkgs(Context context) {
        return new SaveUserExpressionPkgs(provideExpressionPkgsRealRepository(context));
    }

    /**
     * From here down, the use cases come from the pkg and expressions subpackages. They are built
     * the same way, with the repository as their only constructor argument.
     */
    public static DeleteExpressionPkgs providedDeleteExpressionPkgs(Context context) {
        return new DeleteExpressionPkgs(provideExpressionPkgsRealRepository(context));
    }

    public static DeleteExpressions providedDeleteExpressions(Context context) {
        return new DeleteExpressions(provideExpressionPkgsRealRepository(context));
    }

    public static ExistExpressions providedExistExpressions(Context context) {
        return new ExistExpressions(provideExpressionPkgsRealRepository(context));
    }

    public static GetAllExpressionPkgs providedGetAllExpressionPkgs(Context context) {
        return new GetAllExpressionPkgs(provideExpressionPkgsRealRepository(context));
    }

    public static GetExpressionPkgWithoutList providedGetExpressionPkg(Context context) {
        return new GetExpressionPkgWithoutList(provideExpressionPkgsRealRepository(context));
    }

    public static GetExpressions providedGetExpressions(Context context) {
        return new GetExpressions(provideExpressionPkgsRealRepository(context));
    }

    public static InsertExpressions providedInsertExpressions(Context context) {
        return new InsertExpressions(provideExpressionPkgsRealRepository(context));
    }

    public static UpdateExpressionPkgs providedUpdateExpressionPkgs(Context context) {
        return new UpdateExpressionPkgs(provideExpressionPkgsRealRepository(context));
    }

    public static UpdateExpressions providedUpdateExpressions(Context context) {
        return new UpdateExpressions(provideExpressionPkgsRealRepository(context));
    }
}
