/*
 * Downloads and unzips one expression package through ExpressionPkgsRepository, then refreshes the
 * package from the files on disk, stores it in the local database and reports the result. Progress
 * events become onProgress responses that carry the package and its percentage. On completion
 * ExpressionUtils reads the unzipped expressions back, they are copied into the package, and
 * ExpressionPkgMainDao writes the package under the account's lid. onSuccess is then sent with
 * progress 100 and the expression list. Repository errors, and completions whose local read
 * returns null, become onError responses with progress 0 and the error attached.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载并解压表情包，完成后更新本地数据库。
 */

public class DownloadUnzipExpressionPkg extends UseCase<DownloadUnzipExpressionPkg.RequestValues, DownloadUnzipExpressionPkg.ResponseValue> {
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    /**
     * 下载解压表情包UseCase初始化
     *
     * @param tasksRepository
     */
    public DownloadUnzipExpressionPkg(@NonNull ExpressionPkgsRepository tasksRepository) {
        //判断tasksRepository不为Null
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(tasksRepository, "mExpressionPkgsRepository cannot be null!");
    }

    /**
     * 执行该UseCase，通过callback返回给业务层结果
     *
     * @param requestValues
     */
    @Override
    protected void executeUseCase(final DownloadUnzipExpressionPkg.RequestValues requestValues) {
        // Account and package come from RequestValues; the account must be non-null because
        // onComplete reads its lid for the database write.
        mExpressionPkgsRepository.downloadUnzipExpressionPkg(requestValues.getAccount(), requestValues.getExpressionPkg(),
                new IExpressionPkgsDataSource.DownloadUnzipExpressionPkgCallback() {
                    @Override
                    public void onWaiting(ExpressionPkg expressionPkg) {

                    }

                    //传递解压的状态
                    @Override
                    public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {
                        // Progress responses carry the package and percentage but no expression
                        // list; only the success response sets a list.
                        ResponseDownloadUnzipExpressionPkg downloadUnzipExpressionPkgCallback = new ResponseDownloadUnzipExpressionPkg();
                        downloadUnzipExpressionPkgCallback.setProgress(progress);
                        downloadUnzipExpressionPkgCallback.setExpressionPkg(expressionPkg);
                        ResponseValue responseValue = new ResponseValue(downloadUnzipExpressionPkgCallback);
                        getUseCaseCallback().onProgress(responseValue);
                    }

                    @Override
                    public void onComplete(ExpressionPkg expressionPkg) {
                        //更新DB
                        List<ExpressionPkg> list = new ArrayList<>();
                        // The DAO takes a list, so the single package is wrapped. The list holds
                        // the very object modified below, so the database write sees those
                        // changes.
                        list.add(expressionPkg);
                        // Local expressions are found by the package's shopId and userId, so both
                        // must already be set on the package the repository hands back.
                        List<Expression> array = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), expressionPkg.getUserId());
                        // Unreadable or incomplete files on disk count as an unzip failure.
                        if (array == null) {
                            // Calls this callback's own onError, so a failed read is reported
                            // exactly like a repository error with progress 0, and nothing is
                            // written to the database.
                            onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                            return;
                        }
                        // The package is changed in place: any holder of this ExpressionPkg sees
                        // the new list. For example, 24 expressions read from disk replace
                        // whatever the list held before, and expressionCount becomes 24.
                        expressionPkg.expressionList.clear();
                        expressionPkg.expressionList.addAll(array);
                        expressionPkg.setExpressionCount(array.size());
                        // Stamped with the current wall-clock milliseconds before the write, so
                        // the stored record carries the completion time.
                        expressionPkg.setModifyTime(System.currentTimeMillis());
                        ExpressionPkgMainDao dao = new ExpressionPkgMainDao();
                        // The database write is issued before onSuccess is sent, and a new DAO
                        // instance is created for each completion.
                        dao.replaceExpressionPkgList(requestValues.getAccount().getLid(), list);
                        //传递数据
                        ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                        responseDownloadUnzipExpressionPkg.setList(array);
                        responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                        // Always set to 100 on success, whatever progress value was last reported.
                        responseDownloadUnzipExpressionPkg.setProgress(100);
                        ResponseValue responseValue = new ResponseValue(responseDownloadUnzipExpressionPkg);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError expressionPkgsPrepareError) {
                        //添加异常错误码
                        ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                        responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                        // Progress is reset to 0 on every failure, so a progress display fed by
                        // these responses drops back to the start.
                        responseDownloadUnzipExpressionPkg.setProgress(0);
                        responseDownloadUnzipExpressionPkg.setExpressionPkgsPrepareError(expressionPkgsPrepareError);
                        ResponseValue responseValue = new ResponseValue(responseDownloadUnzipExpressionPkg);
                        getUseCaseCallback().onError(responseValue);
                    }

                    @Override
                    public void onCancel(ExpressionPkg expressionPkg) {

                    }

                    @Override
                    public void onPaused(ExpressionPkg expressionPkg) {

                    }
                });
    }


    /**
     * 自定义RequestValues，满足业务需要就可以了
     */
    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * These fields are package-private, so classes in this package can change them without
         * going through the setters.
         */
        ExpressionPkg expressionPkg;
        Account account;

        public RequestValues(Account account, ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
            this.account = account;
        }

        public ExpressionPkg getExpressionPkg() {
            return expressionPkg;
        }

        public void setExpressionPkg(ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

    }

    /**
     * 自定义ResponseValue，将repository返回的结果封装成ResponseValue
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        //value是业务层直接使用的结构
        private final ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg;

        /**
         * The response is passed through ActivityUtils.checkNotNull along with a message naming
         * the parameter; the progress, error and success paths all build a fresh instance.
         */
        public ResponseValue(@NonNull ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg) {
            this.responseDownloadUnzipExpressionPkg = ActivityUtils.checkNotNull(responseDownloadUnzipExpressionPkg, "responseDownloadUnzipExpressionPkg cannot be null!");
        }

        public ResponseDownloadUnzipExpressionPkg getDownloadUnzipExpressionPkgResponse() {
            return responseDownloadUnzipExpressionPkg;
        }
    }
}
