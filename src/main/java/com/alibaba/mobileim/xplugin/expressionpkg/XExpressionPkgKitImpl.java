/*
 * Implements the expression-package kit: it builds intents for the store, manager and
 * custom-expression screens, saves an image message as a custom expression, moves history packages
 * into an account's storage, forwards roaming sync calls to RoamCenter, loads every package and
 * decorates it for display, and migrates legacy expressions into a default custom package and a
 * default team package. Database writes go through use cases run by UseCaseHandler, and some of
 * them are started from a WXThreadPoolMgr pool task; results reach the caller through IWxCallback.
 * Two pieces of state are shared between calls: the XExpressionPkgKitImpl class lock, held by both
 * the history insert and the migration, and a per-account preference flag that records a
 * successful history insert. The roaming methods return at once, without calling back, when
 * ConfigUtils disables expression roaming for the account's lid.
 */
package com.alibaba.mobileim.xplugin.expressionpkg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.SaveUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.alibaba.mobileim.expressionpkg.datasource.JdyManager;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionUnionDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionUnionDaoEntity;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.expressionpkgdetail.ExpressionPreViewPopView;
import com.alibaba.mobileim.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.config.RoamConfigManager;
import com.alibaba.mobileim.roam.exception.DefaultRoamFailHandler;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XExpressionPkgKitImpl implements IXExpressionPkgKit {
    /**
     * Prefix of a per-account preference key, completed with the account lid: lid "abc" gives
     * "aliwx_insert_history_to_db_abc". When the flag under that key is true,
     * insertHistoryExpressionPkgInfoToDB returns before copying or saving anything.
     */
    public static final String ALIWX_INSERT_HISTORY_TO_DB = "aliwx_insert_history_to_db_";

    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        // Unlike the manager intent below, this one sets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when startActivity is called from a context that is not an Activity.
        Intent intent = new Intent(context, ExpressionPkgsStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        return new Intent(context, ExpressionPkgsManagerActivity.class);
    }

    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        // A new pop view is created on each call; no instance is cached or reused between calls.
        ExpressionPreViewPopView expressionPreViewPopView = new ExpressionPreViewPopView();
        return expressionPreViewPopView;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, UserContext userContext, long shopId) {
        // The intent comes entirely from the customizer held by the ExpressionPkgManager
        // singleton, so what it opens depends on that customizer.
        return ExpressionPkgManager
                .getInstance().getExpressionPkgCustomizer().getCustomExpressionManageActivityIntent(context, userContext, shopId);
    }

    private String safeGetMd5(String originUrl) {
        String md5 = "";
        if (URLUtil.isNetworkUrl(originUrl)) {
            Uri uri = Uri.parse(originUrl);
            String filePathCache = uri.getQueryParameter("fileId");
            if (TextUtils.isEmpty(filePathCache)) {
                md5 = WXUtil.getMD5Value(originUrl);
            } else {
                int lastDot = filePathCache.lastIndexOf(".");
                if (lastDot == -1) {
                    md5 = WXUtil.getMD5Value(originUrl);
                } else {
                    md5 = filePathCache.substring(0, lastDot);
                }
            }

        } else {
            md5 = WXUtil.getFileMd5Hash(originUrl);
        }
        return md5;
    }

    @Override
    public void saveCustomExpressions(Context context, Account account, YWMessage message, IWxCallback callback) {
        // The returned handler is not kept; the task below calls getInstance again when it
        // executes the use case.
        UseCaseHandler.getInstance();
        // Returns to the caller at once. The outcome reaches callback only through onSuccess or
        // onError of the insert use case started inside this task.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                Expression expression = new Expression();
                // Precondition: the message body must be a YWImageMessageBody; any other body type
                // makes this cast throw on the pool thread, and callback is then never called.
                YWImageMessageBody messageBody = (YWImageMessageBody) message.getMessageBody();
                expression.setDynamicPath(messageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
                expression.setPreviewPath(messageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE));
                expression.setWidth(messageBody.getWidth());
                expression.setHeight(messageBody.getHeight());
                // When the body has no MIME type and the message subtype is 4, the expression is
                // stored as "gif"; in every other case the body's MIME type is copied, even if it
                // is empty.
                if (TextUtils.isEmpty(messageBody.getMimeType()) && message.getSubType() == 4) {
                    expression.setMineType("gif");
                } else {
                    expression.setMineType(messageBody.getMimeType());
                }
                // Pid 1 is the same pid that transferExpression gives the "custom_default"
                // package, so the saved expression joins that package.
                expression.setPid(1);
                // 保存到数据库
                String tmpPath = safeGetMd5(messageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
                expression.setMd5(tmpPath);
                expression.setName(tmpPath);
                expression.setRoamStatus(2);
                // The current time is used as the modify time, so this expression sorts after the
                // migrated ones, which end at the migration time.
                expression.setModifyTime(System.currentTimeMillis());
                List<IXExpression> expressionList = new ArrayList<>();
                expressionList.add(expression);
                InsertExpressions insertExpressions = Injection.providedInsertExpressions(context);
                InsertExpressions.RequestValues requestValues = new InsertExpressions.RequestValues(account, expressionList);
                // Only onSuccess and onError are forwarded to callback; the waiting, paused,
                // progress and cancel events are ignored.
                UseCaseHandler.getInstance().execute(insertExpressions, requestValues, 1,
                        new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                            @Override
                            public void onWaiting(InsertExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onPaused(InsertExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onProgress(InsertExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onCancel(InsertExpressions.ResponseValue value) {

                            }

                            @Override
                            public void onSuccess(InsertExpressions.ResponseValue value) {
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(InsertExpressions.ResponseValue value) {
                                // Failures are always reported with code 255 and the error
                                // description carried in the insert response.
                                callback.onError(255, value.getResponseInsertExpressions().getmErrorDes());
                            }
                        });
            }
        });
    }

    @UiThread
    @Override
    public void insertHistoryExpressionPkgInfoToDB(final Context context, final Account account, final List<IXExpressionPkg> expressionPkgList, final List<String> expressionPkgIds,
            final String copyFromDir) {
        // Although marked @UiThread, the method does only this lookup and the submission of a pool
        // task; the copying and the database work both run on the pool thread.
        UseCaseHandler.getInstance();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // 保证只有一个线程执行
                synchronized (XExpressionPkgKitImpl.class) {
                    // The flag is read inside the lock. Once a save has succeeded for this lid,
                    // later calls return here before any file is copied.
                    Boolean hasInserted = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), false);
                    if (hasInserted) {
                        return;
                    }
                    String to = ExpressionUtils.getDownloadCacheDirectory(account.getLid());
                    // Without a cache directory for the account, or without a source directory,
                    // nothing is copied or saved and the flag stays unset, so a later call will
                    // try again.
                    if (TextUtils.isEmpty(to) || TextUtils.isEmpty(copyFromDir)) {
                        return;
                    }
                    // Files are copied into the account's download cache before the save runs. If
                    // the save then fails, onError deletes the directory of each package listed in
                    // the response.
                    WXFileTools.copyDirectory(new File(copyFromDir), new File(to));

                    SaveUserExpressionPkgs saveUserExpressionPkgs = Injection.provideSaveUserExpressionPkgs(context);
                    // The list is copied into a raw ArrayList to fit the request's element type;
                    // the raw type is the source of the unchecked warning suppressed on run().
                    SaveUserExpressionPkgs.RequestValues requestValues = new SaveUserExpressionPkgs.RequestValues(account, new ArrayList(expressionPkgList), expressionPkgIds);
                    UseCaseHandler.getInstance().execute(saveUserExpressionPkgs, requestValues, 1, new UseCase.UseCaseCallback<SaveUserExpressionPkgs.ResponseValue>() {
                        @Override
                        public void onWaiting(SaveUserExpressionPkgs.ResponseValue value) {

                        }

                        @Override
                        public void onPaused(SaveUserExpressionPkgs.ResponseValue value) {

                        }

                        @Override
                        public void onProgress(SaveUserExpressionPkgs.ResponseValue value) {

                        }

                        @Override
                        public void onCancel(SaveUserExpressionPkgs.ResponseValue value) {

                        }

                        @Override
                        public void onSuccess(SaveUserExpressionPkgs.ResponseValue value) {
                            // Setting the flag makes every later call for this lid return early at
                            // the check above.
                            IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), true);
                        }

                        @Override
                        public void onError(SaveUserExpressionPkgs.ResponseValue value) {
                            // The flag is reset to false so that a later call repeats the copy and
                            // the save. A null or empty package list in the response leaves the
                            // copied files in place.
                            IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), false);
                            ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = value.getLoadUserExpressionPkgs();
                            List<ExpressionPkg> list = responseLoadUserExpressionPkgs.getList();
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                ExpressionPkg expressionPkg = list.get(i);
                                // Each directory is resolved from the package's shopId and the
                                // account lid, so only the folders of the reported packages are
                                // removed.
                                ExpressionUtils.delDir(ExpressionUtils.getExpressionPkgDir(expressionPkg.getShopId(), account.getLid()));
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void syncRoamDir(Account account, final IWxCallback callback) {
        // When roaming is disabled for this lid the method returns without calling callback, so a
        // caller must not wait for a result in that case.
        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
            return;
        }
        UseCaseHandler.getInstance();
        RoamCenter.getInstance().lazySyncRoamDir(account, false, false, new RoamCenter.SyncCallback() {

            @Override
            public void onSuccess(Object... params) {
                // callback may be null here, unlike in saveCustomExpressions and
                // getAllExpressionPkgs, where it is called without a check.
                if (callback != null) {
                    callback.onSuccess(params);
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

        });
    }

    @Override
    public void syncServer(Account account, final IWxCallback callback) {
        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
            return;
        }
        UseCaseHandler.getInstance();
        RoamCenter.getInstance().syncServer(account, new RoamCenter.SyncCallback() {

            @Override
            public void onSuccess(Object... params) {
                // The caller is notified first; the team-package follow-up below starts only after
                // that notification and its result is not reported to callback.
                if (callback != null) {
                    callback.onSuccess(params);
                }
                // The follow-up needs a RoamPackageList as the first parameter; with no
                // parameters, a null first parameter or another type, the method ends here.
                if (params == null || params.length == 0 || params[0] == null || !(params[0] instanceof RoamPackageList)) return;
                RoamPackageList list = (RoamPackageList) params[0];
                // At least two packages are required because the team package is read from index
                // 1, the position transferExpression gives "team_default" when it writes the
                // custom package first and the team package second.
                if (list.list == null || list.list.size() < 2) return;
                ExpressionPkg pkg = list.list.get(1);
                // The package is synced only when its roam id is "team_default" and its pid is not
                // 2147483647 (Integer.MAX_VALUE); a package with that pid is skipped.
                if (pkg != null && TextUtils.equals(pkg.getRoamId(), "team_default") && pkg.getPid() != 2147483647L) {
                    // The empty string and null callback mean the result of this package sync is
                    // not reported back to anyone.
                    RoamCenter.getInstance().syncRoamPackage(account, false, false, pkg, "", null);
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

        });
    }



    @Override
    public void syncPackage(Account account, IXExpressionPkg expressionPkg) {
        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
            return;
        }
        UseCaseHandler.getInstance();
        // The package is cast to ExpressionPkg, so any other IXExpressionPkg implementation throws
        // here. Success is ignored, and failures are recorded by DefaultRoamFailHandler.
        RoamCenter.getInstance().lazySyncRoamPackage(account, false, false, (ExpressionPkg) expressionPkg, new RoamCenter.SyncCallback() {


            @Override
            public void onSuccess(Object... params) {

            }

            @Override
            public void onError(int code, String info) {
                // The failure is recorded in the shared handler, whose reason getRoamFailReason
                // returns later.
                DefaultRoamFailHandler.getInstance().handleFail(code, info);
            }

        });
    }

    @Override
    public void setRoamOpen(String userId, boolean isRoamOpen) {
        // These setters and getters read and write the per-user roaming flags held by
        // RoamConfigManager; getMainAccount reads the same flag that getAllExpressionPkgs checks
        // to hide team entries.
        RoamConfigManager.setIsRoamOpen(userId, isRoamOpen);
    }

    @Override
    public boolean getRoamOpen(String userId) {
        return RoamConfigManager.getIsRoamOpen(userId);
    }

    @Override
    public void setMainAccount(String userId, boolean isMainAccount) {
        RoamConfigManager.setIsMainAccount(userId, isMainAccount);
    }

    @Override
    public boolean getMainAccount(String userId) {
        return RoamConfigManager.getIsMainAccount(userId);
    }

    @Override
    public boolean getIsRoamSyncSuccess(String account) {
        return RoamConfigManager.getIsRoamSyncSuccess(account);
    }

    @Override
    public String getRoamFailReason() {
        // Returns the reason last recorded by DefaultRoamFailHandler, for example by a failed
        // syncPackage call.
        return DefaultRoamFailHandler.getInstance().getFailReason();
    }

    @Override
    public void getAllExpressionPkgs(Context context, final Account account, final IWxCallback callback) {
        // Unlike saveCustomExpressions, this use case is started directly on the calling thread,
        // with no pool task around it.
        GetAllExpressionPkgs getAllExpressionPkgs = Injection.providedGetAllExpressionPkgs(context);
        GetAllExpressionPkgs.RequestValues requestValues = new GetAllExpressionPkgs.RequestValues(account);
        UseCaseHandler.getInstance().execute(getAllExpressionPkgs, requestValues, 1, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
            @Override
            public void onWaiting(GetAllExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(GetAllExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onProgress(GetAllExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onCancel(GetAllExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onSuccess(GetAllExpressionPkgs.ResponseValue value) {
                ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = value.getResponseGetAllExpressionPkgs();
                // A response for a different user, or one with no package list, is routed to
                // onError, which reports the failure to the callback.
                if (!account.getLid().equals(responseGetAllExpressionPkgs.userId) || responseGetAllExpressionPkgs.getExpressionPkgs() == null) {
                    onError(value);
                    return;
                }
                // The packages are changed in place below, and the list obtained from the same
                // response is what callback receives at the end.
                List<IXExpressionPkg> list = responseGetAllExpressionPkgs.getExpressionPkgs();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        ExpressionPkg expressionPkg = (ExpressionPkg) list.get(i);
                        // The logo field holds a drawable resource id written as decimal text, not
                        // a URL, for the default custom and team packages; a reader of logoUrl
                        // must handle both forms.
                        if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "custom_default")) {
                            expressionPkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                        } else if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "team_default")) {
                            expressionPkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                        }
                        // For an account that is not the main account, a package whose roam id
                        // starts with "team_" only skips the "add" entry step. It stays in the
                        // list and can still receive a "blank" entry in the second loop.
                        if (expressionPkg != null && expressionPkg.getRoamId() != null && expressionPkg.getRoamId().startsWith("team_") && RoamConfigManager.getIsMainAccount(account.getLid()) == false) {
                            continue;
                        }
                        // A package with shopId -1 gets an "add" entry at index 0, whose paths are
                        // the management drawable id as text. Its size and modify time are 0, and
                        // its pid matches the package.
                        if (expressionPkg != null && expressionPkg.getShopId() == -1L) {
                            Expression expression = new Expression();
                            expression.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                            expression.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                            expression.setPid(expressionPkg.getPid());
                            expression.setMineType("png");
                            expression.setWidth(0);
                            expression.setHeight(0);
                            expression.setModifyTime(0);
                            expression.setName("add");
                            expressionPkg.expressionList.add(0, expression);
                        }
                    }

                    // The second pass gives every non-null package that is still empty a single
                    // "blank" entry with empty paths, so such packages have at least one item;
                    // packages that received an "add" entry are no longer empty.
                    for (int i = 0; i < list.size(); i++) {
                        ExpressionPkg expressionPkg = (ExpressionPkg) list.get(i);
                        if (expressionPkg != null && expressionPkg.getExpressionList().isEmpty()) {
                            Expression expression = new Expression();
                            expression.setDynamicPath("");
                            expression.setPreviewPath("");
                            expression.setPid(expressionPkg.getPid());
                            expression.setMineType("png");
                            expression.setWidth(0);
                            expression.setHeight(0);
                            expression.setModifyTime(0);
                            expression.setName("blank");
                            expressionPkg.expressionList.add(expression);
                        }
                    }
                }
                // The callback receives the decorated list, which may be empty; an empty list is
                // passed on as a success, not reported as an error.
                callback.onSuccess(responseGetAllExpressionPkgs.getExpressionPkgs());
            }

            @Override
            public void onError(GetAllExpressionPkgs.ResponseValue value) {
                // Both a real failure and a response rejected above are reported as code 255 with
                // an empty message, so the caller cannot tell them apart.
                callback.onError(255, "");
            }
        });
    }

    @WorkerThread
    @Override
    public boolean transferExpression(final Account wxAccount) {
        // This is the same class-level lock held by the history insert task, so the locked
        // sections of the two methods never run at the same time.
        synchronized (XExpressionPkgKitImpl.class) {
            WxLog.i("RoamCenter", "XExpressionPkgKitImpl 开始");
            final ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            List<ExpressionPkg> pkgs = expressionPkgMainDao.queryAllPackagesWithoutList(wxAccount.getLid());
            // The migration counts as done when the first two stored packages are "custom_default"
            // and then "team_default" in that order. The method then returns true without changing
            // anything, which keeps repeated calls idempotent.
            if (pkgs.size() >= 2 && TextUtils.equals(pkgs.get(0).getRoamId(), "custom_default") && TextUtils.equals(pkgs.get(1).getRoamId(), "team_default")) {
                WxLog.i("RoamCenter", "XExpressionPkgKitImpl 已经存在");
                return true;
            }
            // 1、根据用户名查询所有包下的表情
            ExpressionUnionDao expressionUnionDao = new ExpressionUnionDao();
            List<ExpressionUnionDaoEntity> expressionUnionDaoEntities = expressionUnionDao.getExpressionUnionDaoEntitiesFromDB(wxAccount.getLid(), 1001L, 0L, Integer.MAX_VALUE);

            // 2、将所有的表情放到一个包下
            ExpressionPkg expressionPkg = new ExpressionPkg();
            // The custom package takes pid 1 and modify time 1, and the team package below takes
            // pid 2 and modify time 2, which keeps the custom package ahead of the team one.
            expressionPkg.setPid(1);
            expressionPkg.setRoamId("custom_default");
            expressionPkg.setUserId(wxAccount.getLid());
            expressionPkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
            expressionPkg.setModifyTime(1);
            expressionPkg.setExpressionCount(expressionUnionDaoEntities.size());
            expressionPkg.setName(SysUtil.getApplication().getString(R.string.aliyw_expression_custom_expression));
            Set<String> md5Set = new HashSet<>();
            // Modify times are spread so that the last entity gets the current time: with 3
            // entities and now = 1000, count is 998 and the entries get 998, 999 and 1000. A
            // skipped entity leaves a gap, because the time uses the loop index i.
            long count = System.currentTimeMillis() - expressionUnionDaoEntities.size() + 1;
            for (int i = 0; i < expressionUnionDaoEntities.size(); i++) {
                ExpressionUnionDaoEntity expressionUnionDaoEntity = expressionUnionDaoEntities.get(i);
                Expression expression = new Expression();

                String orignalUrl = expressionUnionDaoEntity.getOriginalUrl();
                // The preview URL is used when the original is missing, and an entity with neither
                // URL is skipped.
                if (TextUtils.isEmpty(orignalUrl)) {
                    orignalUrl = expressionUnionDaoEntity.getPreviewUrl();
                }
                if (TextUtils.isEmpty(orignalUrl)) {
                    continue;
                }
                String tmpPath = "";
                // A network URL is keyed by Utils.safeGetMd5, not by the private helper of the
                // same name in this class, and a local path is keyed by its file hash.
                if (URLUtil.isNetworkUrl(orignalUrl)) {
                    tmpPath = Utils.safeGetMd5(orignalUrl);
                } else {
                    tmpPath = WXUtil.getFileMd5Hash(orignalUrl);
                }
                // Deduplication by key: only the first entity with a given key is kept, and an
                // entity whose key is empty is dropped.
                if (TextUtils.isEmpty(tmpPath) || md5Set.contains(tmpPath)) {
                    continue;
                }
                md5Set.add(tmpPath);
                expression.setMd5(tmpPath);
                expression.setName(expressionUnionDaoEntity.getName());
                expression.setMineType(expressionUnionDaoEntity.getMineType());
                expression.setModifyTime(count + i);
                // Both the dynamic path and the preview path get the same URL, which may be the
                // preview URL chosen above.
                expression.setDynamicPath(orignalUrl);
                expression.setHeight(expressionUnionDaoEntity.getHeight());
                expression.setPid(expressionPkg.getPid());
                expression.setPreviewPath(orignalUrl);
                expression.setRoamStatus(2);
                expression.setWidth(expressionUnionDaoEntity.getWidth());
                expressionPkg.expressionList.add(expression);
            }
            ExpressionPkg teamExpressionPkg = new ExpressionPkg();
            teamExpressionPkg.setPid(2);
            teamExpressionPkg.setRoamId("team_default");
            teamExpressionPkg.setUserId(wxAccount.getLid());
            teamExpressionPkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
            teamExpressionPkg.setModifyTime(2);
            teamExpressionPkg.setExpressionCount(0);
            teamExpressionPkg.setName(SysUtil.getApplication().getString(R.string.team_expression));
            List<ExpressionPkg> list = new ArrayList<>();
            list.add(expressionPkg);
            list.add(teamExpressionPkg);
            // Every stored package of this lid is deleted before the two default packages are
            // inserted, so the stored set is replaced rather than merged.
            expressionPkgMainDao.deleteAllExpressionPkg(wxAccount.getLid());
            expressionPkgMainDao.insertExpressionPkgList(wxAccount.getLid(), list);
            GetUserExpressionPkgs.RequestValues requestValues = new GetUserExpressionPkgs.RequestValues(wxAccount);
            requestValues.setNeedExpressions(true);
            // Next, the user's packages are loaded with their expressions and inserted again as
            // roamed shop packages. The method returns true whether or not this callback has run
            // yet.
            Injection.provideExpressionPkgsRealRepository(IMChannel.getApplication()).getUserExpressionPkgs(requestValues, new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
                @Override
                public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
                    List<ExpressionPkg> list = responseLoadUserExpressionPkgs.getList();
                    if (list.isEmpty()) {
                        return;
                    }
                    // As above, modify times end at the current time: with 2 packages and now =
                    // 500, they get 499 and 500.
                    long count = System.currentTimeMillis() - list.size() + 1;
                    for (ExpressionPkg expressionPkg : list) {
                        expressionPkg.setRoamStatus(2);
                        // The roam id is built from the shop id: shopId 42 gives "shop_42".
                        expressionPkg.setRoamId("shop_" + expressionPkg.getShopId());
                        expressionPkg.setModifyTime(count++);
                    }
                    expressionPkgMainDao.insertExpressionPkgList(wxAccount.getLid(), list);
                }

                @Override
                public void onDataNotAvailable(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {

                }
            });
            WxLog.i("RoamCenter", "XExpressionPkgKitImpl 成功");
            // Both return paths of this method return true.
            return true;
        }

    }

    @Override
    public boolean isSupportJdyClient() {
        // The answer comes straight from JdyManager; this class adds no logic to it.
        return JdyManager.isSupportJdyClient();
    }

}
