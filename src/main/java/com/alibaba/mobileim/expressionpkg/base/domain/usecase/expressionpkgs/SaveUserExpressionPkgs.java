/*
 * Saves a user's chosen expression packages through ExpressionPkgsRepository and reports the
 * repository's answer to the use-case callback. executeUseCase unpacks the account, the package
 * list and the string list from RequestValues and passes them, in that order, to
 * saveUserExpressionPkgs with an anonymous callback. Success and failure both arrive as
 * ResponseLoadUserExpressionPkgs. That response is wrapped in ResponseValue and routed to
 * onSuccess or onError respectively.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.List;

public class SaveUserExpressionPkgs extends
		UseCase<SaveUserExpressionPkgs.RequestValues, SaveUserExpressionPkgs.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public SaveUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		// The three values are read at execution time, so setter calls made on RequestValues
		// before the use case runs change what is sent to be saved.
		mExpressionPkgsRepository.saveUserExpressionPkgs(requestValues.getAccount(),
				requestValues.getExpressionPkgs(),requestValues.getContent(),
				new IExpressionPkgsDataSource.SaveUserExpressionPkgsCallback() {
					@Override
					public void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
						ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onFail(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
						ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
						getUseCaseCallback().onError(responseValue);
					}
				});
	}

	public static final class RequestValues implements UseCase.RequestValues {
		private List<ExpressionPkg> expressionPkgs;
		/**
		 * content is a string list sent alongside the package list; this class never compares the
		 * two lists or inspects their entries, so it leaves any pairing between them to the
		 * repository.
		 */
		private List<String> content;

		private Account account;

		public List<ExpressionPkg> getExpressionPkgs() {
			return expressionPkgs;
		}

		public void setExpressionPkgs(List<ExpressionPkg> expressionPkgs) {
			this.expressionPkgs = expressionPkgs;
		}

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		/**
		 * All three values are given here, and the setters above let a caller replace any of them
		 * before execution.
		 */
		public RequestValues(Account account, List<ExpressionPkg> expressionPkgs, List<String> content) {
			this.account = account;
			this.expressionPkgs = expressionPkgs;
			this.content = content;
		}

		public List<String> getContent() {
			return content;
		}

		public void setContent(List<String> content) {
			this.content = content;
		}
	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		private ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs;

		public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
			this.responseLoadUserExpressionPkgs = ActivityUtils.checkNotNull(responseLoadUserExpressionPkgs,
					"expressionPkgs cannot be null!");
		}

		/**
		 * This getter has the same name as the one in GetUserExpressionPkgs.ResponseValue, since
		 * both wrap a ResponseLoadUserExpressionPkgs.
		 */
		public ResponseLoadUserExpressionPkgs getLoadUserExpressionPkgs() {
			return responseLoadUserExpressionPkgs;
		}

	}
}
