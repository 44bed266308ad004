/*
 * Loads expression packages for an account through ExpressionPkgsRepository and reports the
 * outcome to the use-case callback. executeUseCase passes the account and GMT time string from
 * RequestValues to the repository, along with an anonymous callback. A loaded result is wrapped in
 * ResponseValue and sent to onSuccess. An unavailable result is wrapped the same way and sent to
 * onError, so both paths deliver a ResponseLoadExpressionPkgs.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class GetExpressionPkgs extends UseCase<GetExpressionPkgs.RequestValues, GetExpressionPkgs.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public GetExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		// The repository is fixed at construction, and every execution of this use case works
		// against that one instance.
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		requestValues.isForceUpdate();
		mExpressionPkgsRepository.getExpressionPkgs(requestValues.getAccount(), requestValues.getGmtTime(),
				new IExpressionPkgsDataSource.LoadExpressionPkgsCallback() {
					@Override
					public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs expressionPkgs) {
						ResponseValue responseValue = new ResponseValue(expressionPkgs);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onDataNotAvailable(ResponseLoadExpressionPkgs expressionPkgs) {
						// The failure path still carries the repository's payload, so callers read
						// error details from the same response type as on success; this payload
						// has to be non-null, just like the success one.
						ResponseValue responseValue = new ResponseValue(expressionPkgs);
						getUseCaseCallback().onError(responseValue);
					}
				});
	}

	public static final class RequestValues implements UseCase.RequestValues {

		private final boolean mForceUpdate;

		/**
		 * Unlike mForceUpdate, account and gmtTime are not set by the constructor and stay null
		 * until their setters run, so set them before the use case executes; executeUseCase
		 * forwards whatever they hold at that moment.
		 */
		private Account account;

		private String gmtTime;


		public RequestValues(boolean forceUpdate) {
			mForceUpdate = forceUpdate;
		}


		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		public String getGmtTime() {
			return gmtTime;
		}

		public void setGmtTime(String gmtTime) {
			this.gmtTime = gmtTime;
		}

		public boolean isForceUpdate() {
			return mForceUpdate;
		}
	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		private ResponseLoadExpressionPkgs mEventLoadExpressionPkgs;

		public ResponseValue(@NonNull ResponseLoadExpressionPkgs eventLoadExpressionPkgs) {
			mEventLoadExpressionPkgs = ActivityUtils.checkNotNull(eventLoadExpressionPkgs,
					"expressionPkgs cannot be null!");
		}

		public ResponseLoadExpressionPkgs getEventLoadExpressionPkgs() {
			return mEventLoadExpressionPkgs;
		}

	}
}
