/*
 * Fetches one expression package by account and package id through
 * ExpressionPkgsRepository.getExpressionPkg and relays the result. A successful lookup yields a
 * ResponeseGetExpressionPkg, which is wrapped in ResponseValue and sent to onSuccess. A failed
 * lookup carries nothing and is reported as onError(null).
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class GetExpressionPkgWithoutList extends UseCase<GetExpressionPkgWithoutList.RequestValues, GetExpressionPkgWithoutList.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public GetExpressionPkgWithoutList(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		// Both the account and the package id are read when the use case runs, so calling
		// setPackageId after construction changes which package is requested.
		mExpressionPkgsRepository.getExpressionPkg(requestValues.getAccount(), requestValues.getPackageId(),
				new IExpressionPkgsDataSource.GetExpressionPkgCallback() {

					@Override
					public void onExpressionPkgGet(ResponeseGetExpressionPkg expressionPkg) {
						ResponseValue responseValue = new ResponseValue(expressionPkg);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onFail() {
						// No response object exists on failure, so onError receives null and
						// callers learn of the failure only from which callback method fires.
						getUseCaseCallback().onError(null);
					}

				});
	}

	public static final class RequestValues implements UseCase.RequestValues {

		private Account account;

		/**
		 * As a primitive long the id always has a value, and this class passes it to the
		 * repository without any range check.
		 */
		private long mPackageId;

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		public void setPackageId(long packageId) {
			mPackageId = packageId;
		}

		public long getPackageId() {
			return mPackageId;
		}

		public RequestValues(Account account, long packageId) {
			this.account = account;
			mPackageId = packageId;
		}

	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		/**
		 * Despite its getter-like name, this field is the stored response, and getExpressionPkg()
		 * returns it.
		 */
		private ResponeseGetExpressionPkg getExpressionPkg;

		public ResponseValue(@NonNull ResponeseGetExpressionPkg response) {
			getExpressionPkg = ActivityUtils.checkNotNull(response,
					"expressionPkgs cannot be null!");
		}

		public ResponeseGetExpressionPkg getExpressionPkg() {
			return getExpressionPkg;
		}
	}
}
