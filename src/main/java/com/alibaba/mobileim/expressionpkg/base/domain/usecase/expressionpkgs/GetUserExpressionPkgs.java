/*
 * Fetches the packages that belong to a user through ExpressionPkgsRepository and relays the
 * outcome to the use-case callback. Unlike the sibling loaders, executeUseCase passes the whole
 * RequestValues object to the repository, so the account and the needExpressions flag travel
 * together and are read there. Both repository callbacks wrap their ResponseLoadUserExpressionPkgs
 * in ResponseValue. Loaded data goes to onSuccess and unavailable data goes to onError.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class GetUserExpressionPkgs extends UseCase<GetUserExpressionPkgs.RequestValues, GetUserExpressionPkgs.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public GetUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		// The request object itself is passed rather than its fields, so the values set through
		// its setters are read from the same object the repository receives.
		mExpressionPkgsRepository.getUserExpressionPkgs(requestValues,
				new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
					@Override
					public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
						ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onDataNotAvailable(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
						// The failure payload is wrapped exactly like the success payload, so the
						// repository must supply a non-null response on this path too.
						ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
						getUseCaseCallback().onError(responseValue);
					}
				});
	}

	public static final class RequestValues implements UseCase.RequestValues {
		private Account account;
		/**
		 * needExpressions is not set by the constructor and stays false until setNeedExpressions
		 * is called.
		 */
		private boolean needExpressions;

		public RequestValues(Account account) {
			this.account = account;
		}

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		public boolean isNeedExpressions() {
			return needExpressions;
		}

		public void setNeedExpressions(boolean needExpressions) {
			this.needExpressions = needExpressions;
		}
	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		private ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs;

		public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
			this.responseLoadUserExpressionPkgs = ActivityUtils.checkNotNull(responseLoadUserExpressionPkgs,
					"expressionPkgs cannot be null!");
		}

		public ResponseLoadUserExpressionPkgs getLoadUserExpressionPkgs() {
			return responseLoadUserExpressionPkgs;
		}

	}
}
