/*
 * Retrieves every expression package for an account through ExpressionPkgsRepository and passes
 * the result to the use-case callback. executeUseCase forwards only the account. A successful
 * fetch arrives as ResponseGetAllExpressionPkgs, is wrapped in ResponseValue and is sent to
 * onSuccess.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class GetAllExpressionPkgs extends UseCase<GetAllExpressionPkgs.RequestValues, GetAllExpressionPkgs.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public GetAllExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		mExpressionPkgsRepository.getAllExpressionPkgs(requestValues.getAccount(),
				new IExpressionPkgsDataSource.GetAllExpressionPkgsCallback() {
					@Override
					public void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs expressionPkgs) {
						ResponseValue responseValue = new ResponseValue(expressionPkgs);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onFail() {
						// The repository's failure callback carries no payload, so onError
						// receives null instead of a ResponseValue, and error handlers have no
						// response to read from it.
						getUseCaseCallback().onError(null);
					}
				});
	}

	public static final class RequestValues implements UseCase.RequestValues {
		private Account account;

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		/**
		 * The account is the only request input, and it is handed to the repository unchanged.
		 */
		public RequestValues(Account account) {
			this.account = account;
		}

	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		private ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs;

		/**
		 * Only the success path builds a ResponseValue here, so the non-null check applies to
		 * successful fetches alone.
		 */
		public ResponseValue(@NonNull ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs) {
			this.responseGetAllExpressionPkgs = ActivityUtils.checkNotNull(responseGetAllExpressionPkgs,
					"expressionPkgs cannot be null!");
		}

		public ResponseGetAllExpressionPkgs getResponseGetAllExpressionPkgs() {
			return responseGetAllExpressionPkgs;
		}

	}
}
