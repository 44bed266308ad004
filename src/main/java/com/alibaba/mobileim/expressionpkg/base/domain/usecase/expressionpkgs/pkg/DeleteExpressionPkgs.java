/*
 * Deletes a list of expression packages for an account through ExpressionPkgsRepository and, once
 * the repository confirms, cleans up after shop packages on the device. The success callback walks
 * the same list that was sent for deletion. For each shop package it removes the package directory
 * under the account's lid and deletes the package from roaming through RoamCenter, and only then
 * reports success. A failed delete skips all cleanup and sends the repository's
 * ResponseDeleteExpressionPkgs to onError.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;

import java.util.List;

public class DeleteExpressionPkgs
		extends UseCase<DeleteExpressionPkgs.RequestValues, DeleteExpressionPkgs.ResponseValue> {
	private final ExpressionPkgsRepository mExpressionPkgsRepository;

	public DeleteExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
		mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues requestValues) {
		// Captured as a final local so the anonymous callback can use it; the cleanup therefore
		// uses the account held when execution started, even if setAccount is called later.
		final Account account = requestValues.getAccount();
		mExpressionPkgsRepository.deleteExpressionPkgs(requestValues.getAccount(), requestValues.getExpressionPkg(),
				new IExpressionPkgsDataSource.DeleteExpressionPkgsCallback() {
					@Override
					public void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
						// Shop packages also lose their local files and roaming entry
						for (final ExpressionPkg expressionPkg : requestValues.expressionPkg) {
							// Only packages whose shopId is not -1 are cleaned up. For example,
							// shopId 42 has the directory from getExpressionPkgDir(42, lid)
							// deleted and is removed from roaming, while a package with shopId -1
							// is left untouched.
							if (expressionPkg.getShopId() != -1) {
								String expressionPkgDir = ExpressionUtils.getExpressionPkgDir(expressionPkg.getShopId(), account.getLid());
								ExpressionUtils.delDir(expressionPkgDir);
								// Directory removal comes before the roaming delete, and both
								// finish for every shop package before onSuccess is called, so the
								// success listener sees the local cleanup already done.
								RoamCenter.getInstance().deleteShopToRoam(account, expressionPkg);
							}
						}
						ResponseValue responseValue = new ResponseValue(responseDeleteExpressionPkgs);
						getUseCaseCallback().onSuccess(responseValue);
					}

					@Override
					public void onFail(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
						// No directories or roaming entries are touched when the repository
						// reports failure.
						ResponseValue responseValue = new ResponseValue(responseDeleteExpressionPkgs);
						getUseCaseCallback().onError(responseValue);
					}
				});
	}

	public static final class RequestValues implements UseCase.RequestValues {
		/**
		 * The same list serves as the delete request and as the cleanup list read inside the
		 * success callback.
		 */
		private List<ExpressionPkg> expressionPkg;

		private Account account;

		public List<ExpressionPkg> getExpressionPkg() {
			return expressionPkg;
		}

		public void setExpressionPkg(List<ExpressionPkg> expressionPkg) {
			this.expressionPkg = expressionPkg;
		}

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		public RequestValues(Account account, List<ExpressionPkg> expressionPkg) {
			this.account = account;
			this.expressionPkg = expressionPkg;
		}
	}

	public static final class ResponseValue implements UseCase.ResponseValue {
		private ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs;

		public ResponseValue(@NonNull ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
			this.responseDeleteExpressionPkgs = ActivityUtils.checkNotNull(responseDeleteExpressionPkgs,
					"expressionPkgs cannot be null!");
		}

		public ResponseDeleteExpressionPkgs getResponseDeleteExpressionPkgs() {
			return responseDeleteExpressionPkgs;
		}

	}
}
