/*
 * Repository that serves expression packages by routing each call to a remote or a local
 * IExpressionPkgsDataSource, and is shared through a static singleton. Catalogue loading and
 * package download/unzip go to the remote source. Package detail is looked up locally first and
 * falls back to the remote source on a miss. User packages and all create, read, update and delete
 * work on packages and expressions go straight to the local source. Callers always receive results
 * through the same callback interfaces they passed in, either forwarded by a wrapper or handed
 * over unchanged.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgsRepository implements IExpressionPkgsDataSource {

	/**
	 * Set on the first getInstance call and cleared only by destroyInstance.
	 */
	private static ExpressionPkgsRepository INSTANCE = null;

	/**
	 * Both sources are fixed at construction and cannot be replaced without destroying the
	 * singleton.
	 */
	private final IExpressionPkgsDataSource mExpressionPkgsRemoteDataSource;

	private final IExpressionPkgsDataSource mExpressionPkgsLocalDataSource;

    boolean mCacheIsDirty = false;


    private ExpressionPkgsRepository(@NonNull IExpressionPkgsDataSource expressionPkgsRemoteDataSource,
                                     @NonNull IExpressionPkgsDataSource expressionPkgsLocalDataSource) {
		// The constructor rejects a null source up front, so every delegating method can use both
		// fields without checks.
		mExpressionPkgsRemoteDataSource = ActivityUtils.checkNotNull(expressionPkgsRemoteDataSource);
		mExpressionPkgsLocalDataSource = ActivityUtils.checkNotNull(expressionPkgsLocalDataSource);
	}

	/**
	 * Returns the single instance of this class, creating it if necessary.
	 *
	 * @param expressionPkgsRemoteDataSource the backend data source
	 * @param expressionPkgsLocalDataSource  the device storage data source
	 * @return the {@link ExpressionPkgsRepository} instance
	 */
	public static ExpressionPkgsRepository getInstance(IExpressionPkgsDataSource expressionPkgsRemoteDataSource,
                                                       IExpressionPkgsDataSource expressionPkgsLocalDataSource) {
		// The arguments matter only when no instance exists. Later calls return the existing
		// repository and ignore the sources they are given until destroyInstance has run.
		if (INSTANCE == null) {
			INSTANCE = new ExpressionPkgsRepository(expressionPkgsRemoteDataSource, expressionPkgsLocalDataSource);
		}
		return INSTANCE;
	}

	/**
	 * Used to force {@link #getInstance(IExpressionPkgsDataSource, IExpressionPkgsDataSource)} to create a new instance
	 * next time it's called.
	 */
	public static void destroyInstance() {
		INSTANCE = null;
	}

    /**
     * Always asks the remote source. The callback is checked before the request starts, so a null
     * callback fails at the call rather than when the response arrives.
     */
    @Override
    public void getExpressionPkgs(Account account, String requestType,@NonNull final LoadExpressionPkgsCallback callback) {
        ActivityUtils.checkNotNull(callback);
        getExpressionsFromRemoteDataSource(account, requestType, callback);
    }

    /**
     * Local only, with no remote fallback; both outcomes reach the caller with the local response
     * unchanged.
     */
    @Override
    public void getUserExpressionPkgs(final GetUserExpressionPkgs.RequestValues requestValues, @NonNull final LoadUserExpressionPkgsCallback callback) {
        ActivityUtils.checkNotNull(callback);
        mExpressionPkgsLocalDataSource.getUserExpressionPkgs(requestValues, new LoadUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs response) {
                callback.onUserExpressionPkgsLoaded(response);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadUserExpressionPkgs response) {
                callback.onDataNotAvailable(response);
            }
        });
    }

	/**
	 * Tries local storage first. Example: a local miss followed by a remote hit gives the caller
	 * exactly one onExpressionPkgDetailLoaded carrying the remote response. The local miss
	 * response is dropped, and a remote miss yields onDataNotAvailable with the remote response.
	 */
	@Override
	public void getExpressionPkgDetail(final Account account, @NonNull final String expressionPkgId, @NonNull final GetExpressionPkgDetailCallback callback) {

		// Both checks run before either source is touched, so a null id or callback never starts a
		// lookup.
		ActivityUtils.checkNotNull(expressionPkgId);
		ActivityUtils.checkNotNull(callback);
        mExpressionPkgsLocalDataSource.getExpressionPkgDetail(account, expressionPkgId, new GetExpressionPkgDetailCallback() {
            @Override
            public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail response) {
                callback.onExpressionPkgDetailLoaded(response);
            }

            @Override
            public void onDataNotAvailable(ResponseGetExpressionPkgDetail response) {
                // Not available locally; fall back to the remote data source.
                mExpressionPkgsRemoteDataSource.getExpressionPkgDetail(account, expressionPkgId, new GetExpressionPkgDetailCallback() {
                    @Override
                    public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail response) {
                        callback.onExpressionPkgDetailLoaded(response);
                    }

                    @Override
                    public void onDataNotAvailable(ResponseGetExpressionPkgDetail response) {
                        callback.onDataNotAvailable(response);
                    }
                });
            }
        });
	}

    /**
     * Always handled by the remote source. Waiting, progress, pause, cancel and error events are
     * passed through with the package the remote source reports.
     */
    @Override
    public void downloadUnzipExpressionPkg(final Account account, @NonNull final ExpressionPkg expressionPkg
            , @NonNull final DownloadUnzipExpressionPkgCallback callback) {
        mExpressionPkgsRemoteDataSource.downloadUnzipExpressionPkg(account, expressionPkg, new DownloadUnzipExpressionPkgCallback() {
            @Override
            public void onWaiting(ExpressionPkg expressionPkg) {
                callback.onWaiting(expressionPkg);
            }

            @Override
            public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {
                callback.onDownloadUnziping(expressionPkg, progress);
            }

            @Override
            public void onComplete(ExpressionPkg expressionPkg) {
                List<ExpressionPkg> list = new ArrayList<>();
                list.add(expressionPkg);
                // The caller receives the same package instance the remote source completed.
                callback.onComplete(expressionPkg);
            }

            @Override
            public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error) {
                callback.onError(expressionPkg, error);
            }

            @Override
            public void onCancel(ExpressionPkg expressionPkg) {
                callback.onCancel(expressionPkg);
            }

            @Override
            public void onPaused(ExpressionPkg expressionPkg) {
                callback.onPaused(expressionPkg);
            }
        });
    }

    /**
     * This and the remaining public methods delegate to the local source and pass the caller's
     * callback through directly, so results arrive however and whenever the local source delivers
     * them.
     */
    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> downloads, List<String> deleteIds, @NonNull SaveUserExpressionPkgsCallback callback) {
        mExpressionPkgsLocalDataSource.saveUserExpressionPkgs(account, downloads, deleteIds, callback);
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
        mExpressionPkgsLocalDataSource.getAllExpressionPkgs(account, callback);
    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long id, @NonNull GetExpressionPkgCallback callback) {
        mExpressionPkgsLocalDataSource.getExpressionPkg(account, id, callback);
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback) {
        mExpressionPkgsLocalDataSource.insertExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull final UpdateExpressionPkgCallback callback) {
        mExpressionPkgsLocalDataSource.updateExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        mExpressionPkgsLocalDataSource.deleteExpressionPkgs(account, expressionPkgs, callback);
    }

    @Override
    public void getExpressions(Account account, @NonNull long pkgId, long index, int count, @NonNull GetExpressionsCallback callback) {
        mExpressionPkgsLocalDataSource.getExpressions(account, pkgId, index, count, callback);
    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> items, @NonNull UpdateExpressionsCallback callback) {
        mExpressionPkgsLocalDataSource.updateExpressions(account, items, callback);
    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> items, @NonNull InsertExpressionsCallback callback) {
        mExpressionPkgsLocalDataSource.insertExpressions(account, items, callback);
    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> items, @NonNull DeleteExpressionsCallback callback) {
        mExpressionPkgsLocalDataSource.deleteExpressions(account, items, callback);
    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> items, @NonNull ExistExpressionsCallback callback) {
        mExpressionPkgsLocalDataSource.existExpressions(account, items, callback);
    }

    /**
     * On success the response goes through refreshCache and then refreshLocalDataSource before the
     * caller's callback fires. On failure both steps are skipped and the remote response is
     * forwarded as is.
     */
    private void getExpressionsFromRemoteDataSource(Account account, String expressionPkgType, @NonNull final LoadExpressionPkgsCallback callback) {
        mExpressionPkgsRemoteDataSource.getExpressionPkgs(account, expressionPkgType, new LoadExpressionPkgsCallback() {
			@Override
			public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs response) {
				refreshCache(response);
				refreshLocalDataSource(response);
				callback.onExpressionPkgsLoaded(response);
			}

			@Override
			public void onDataNotAvailable(ResponseLoadExpressionPkgs response) {
				callback.onDataNotAvailable(response);
			}
		});
	}

	private void refreshCache(ResponseLoadExpressionPkgs response) {
	}

	private void refreshLocalDataSource(ResponseLoadExpressionPkgs response) {
	}

	@Nullable
	private ResponseLoadExpressionPkgs getExpressionWithId(@NonNull String id) {
		ActivityUtils.checkNotNull(id);
		return null;
	}
}
