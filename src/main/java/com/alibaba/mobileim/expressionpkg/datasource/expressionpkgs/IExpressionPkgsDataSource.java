/*
 * Declares the data operations on expression packages: store pages, package details, download and
 * unzip, the user's package list, and create, read, update, delete and existence checks on
 * packages and expressions. Each method takes an account or request values and answers through its
 * own callback interface. Most callbacks pair one success method with one failure method, while
 * the download callback reports a series of states. Some failure methods receive the response
 * object, so its error can be read. The callbacks of getAllExpressionPkgs, getExpressionPkg,
 * getExpressions and updateExpressions fail with no argument.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import java.util.List;

/**
 * 表情包数据源：表情包商城、用户的表情包和表情，本地库和服务端各有一个实现，ExpressionPkgsRepository组合两者。
 */
public interface IExpressionPkgsDataSource {

	/**
	 * requestType is a plain string passed on to the implementation. The page comes back as
	 * ResponseLoadExpressionPkgs, whose gmtTime and hasMore drive paging.
	 */
	void getExpressionPkgs(Account account, String requestType,LoadExpressionPkgsCallback callback);

	/**
	 * Takes the GetUserExpressionPkgs request values instead of a bare account, so every field of
	 * that request reaches the data source.
	 */
	void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, LoadUserExpressionPkgsCallback callback);

	/**
	 * The package id is a String here, while ExpressionPkgDetailContract.Presenter takes a long
	 * id.
	 */
	void getExpressionPkgDetail(Account account, String expressionPkgId, GetExpressionPkgDetailCallback callback);

	/**
	 * DownloadUnzipExpressionPkgCallback has separate methods for waiting, progress, completion,
	 * error, cancel and pause, so one call can produce several callbacks.
	 */
	void downloadUnzipExpressionPkg(Account account, ExpressionPkg expressionPkg , DownloadUnzipExpressionPkgCallback callback);

	/**
	 * Applies additions and removals in one call: downloads are whole packages and deleteIds are
	 * string ids. The saved list comes back in ResponseLoadUserExpressionPkgs.
	 */
	void saveUserExpressionPkgs(Account account, List<ExpressionPkg> downloads, List<String> deleteIds, SaveUserExpressionPkgsCallback callback);

	void getAllExpressionPkgs(Account account, GetAllExpressionPkgsCallback callback);

	/**
	 * The package id is a long here but a String in getExpressionPkgDetail and deleteIds.
	 */
	void getExpressionPkg(Account account, long id, GetExpressionPkgCallback callback);

	void insertExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgs, InsertExpressionPkgCallback callback);

	void updateExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgs, UpdateExpressionPkgCallback callback);

	void deleteExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgs, DeleteExpressionPkgsCallback callback);

	/**
	 * index and count pick a range of expressions within package pkgId; index is a long, count an
	 * int.
	 */
	void getExpressions(Account account, long pkgId, long index, int count, GetExpressionsCallback callback);

	/**
	 * The expression methods take IXExpression interface items, while the package methods take
	 * concrete ExpressionPkg objects.
	 */
	void updateExpressions(Account account, List<IXExpression> items, UpdateExpressionsCallback callback);

	void insertExpressions(Account account, List<IXExpression> items, InsertExpressionsCallback callback);

	void deleteExpressions(Account account, List<IXExpression> items, DeleteExpressionsCallback callback);

	/**
	 * The answer for the given expressions arrives as a ResponseExistExpressions.
	 */
	void existExpressions(Account account, List<IXExpression> items, ExistExpressionsCallback callback);

	/**
	 * onDataNotAvailable still receives the response, so failure details travel in the same type
	 * as success.
	 */
	interface LoadExpressionPkgsCallback {
		void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs response);
		void onDataNotAvailable(ResponseLoadExpressionPkgs response);
	}

	interface LoadUserExpressionPkgsCallback {
		void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs response);
		void onDataNotAvailable(ResponseLoadUserExpressionPkgs response);
	}

	interface GetExpressionPkgDetailCallback {
		void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail response);
		void onDataNotAvailable(ResponseGetExpressionPkgDetail response);
	}

	/**
	 * Matches the states of AbsExpressionPkgsPrepareListener, with progress carried by
	 * onDownloadUnziping instead of onDownloading.
	 */
	interface DownloadUnzipExpressionPkgCallback {
		void onWaiting(ExpressionPkg expressionPkg);
		void onDownloadUnziping(ExpressionPkg expressionPkg, int progress);
		void onComplete(ExpressionPkg expressionPkg);
		void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error);
		void onCancel(ExpressionPkg expressionPkg);
		void onPaused(ExpressionPkg expressionPkg);
	}

	interface SaveUserExpressionPkgsCallback {
		void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs response);
		void onFail(ResponseLoadUserExpressionPkgs response);
	}

	/**
	 * onFail takes no argument, so a failed read carries no description.
	 */
	interface GetAllExpressionPkgsCallback {
		void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs response);
		void onFail();
	}

	interface GetExpressionPkgCallback {
		void onExpressionPkgGet(ResponeseGetExpressionPkg response);
		void onFail();
	}

	/**
	 * On failure the response is passed, and its errorDes carries the reason.
	 */
	interface InsertExpressionPkgCallback {
		void onExpressionPkgInsert(ResponseInsertExpressionPkgs response);
		void onFail(ResponseInsertExpressionPkgs response);
	}

	interface UpdateExpressionPkgCallback {
		void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs response);
		void onFail(ResponseUpdateExpressionPkgs response);
	}

	/**
	 * As with insert, a failure hands back the response so its errorDes can be shown.
	 */
	interface DeleteExpressionPkgsCallback {
		void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs response);
		void onFail(ResponseDeleteExpressionPkgs response);
	}

	interface GetExpressionsCallback {
		void onExpressionsGet(ResponseGetExpressions response);
		void onFail();
	}

	/**
	 * onFail takes no argument, so the errorDes in ResponseUpdateExpressions is available only
	 * through onExpressionsUpdate.
	 */
	interface UpdateExpressionsCallback {
		void onExpressionsUpdate(ResponseUpdateExpressions response);
		void onFail();
	}

	interface InsertExpressionsCallback {
		void onExpressionsInsert(ResponseInsertExpressions response);
		void onFail(ResponseInsertExpressions response);
	}

	interface DeleteExpressionsCallback {
		void onExpressionsDelete(ResponseDeleteExpressions response);
		void onFail(ResponseDeleteExpressions response);
	}

	interface ExistExpressionsCallback {
		void onExpressionsExist(ResponseExistExpressions response);
		void onFail(ResponseExistExpressions response);
	}
}
