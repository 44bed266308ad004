/*
 * Keeps an account's expression packages, and the directory that orders them, in step between the
 * local database and a roaming server by merging both sides and writing back the differences. Each
 * public entry point wraps its work in a Runnable that either runs on the caller's thread (isSync)
 * or goes through enter() to a single worker thread created by start(). That worker puts each task
 * into a one-slot running queue, and the task's asynchronous callbacks free the slot with
 * release(), so a new task waits up to mostWaitingTime seconds for the previous one. The lazy
 * variants first ask the server for a status code and fall into the full syncRoamDir or
 * syncRoamPackage path only when one side needs writing. Per-key success times in lastRoamTime
 * throttle repeated requests, and syncServer sets the sync-success flag that the non-forced paths
 * require.
 */
package com.alibaba.mobileim.roam;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.config.RoamConfigManager;
import com.alibaba.mobileim.roam.exception.DefaultRoamFailHandler;
import com.alibaba.mobileim.roam.parse.RoamParser;
import com.alibaba.mobileim.roam.transform.ShopExpressionProxy;
import com.alibaba.mobileim.roam.transform.TransformRecorder;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoamCenter {
    private static final String TAG = "RoamCenter";

    /**
     * Created eagerly and shared by every caller, so the queues, the worker thread and the
     * throttle map below are per process, not per account.
     */
    private static RoamCenter instance = new RoamCenter();


    /**
     * Every remote call goes through this object and answers through a RoamServerCallback;
     * getRoamDir and getPackage successes carry an integer status in objects[0].
     */
    private RoamServerImp roamServer = new RoamServerImp();
    /**
     * Converts between RoamPackageList or ExpressionPkg objects and their string form on the
     * server, and computes merges and ADD/DELETE/UPDATE difference maps.
     */
    private RoamParser roamParser = new RoamParser();
    private ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
    private ExpressionMainDao expressionMainDao = new ExpressionMainDao();

    /**
     * Unbounded queue of tasks handed in by enter(); the worker takes them in FIFO order, so the
     * timed offer in enter() returns at once.
     */
    private LinkedBlockingQueue<Runnable> waittingQueue = new LinkedBlockingQueue<>();
    /**
     * One-slot queue holding the task that currently owns the right to run. The worker offers each
     * task here before running it and release() takes it out; while the slot is full the worker's
     * next offer blocks for up to mostWaitingTime seconds, and the offer's result is not checked.
     */
    private LinkedBlockingQueue<Runnable> runningQueue = new LinkedBlockingQueue<>(1);

    /**
     * Timeout in seconds for the offers and polls in enter(), release() and the worker; it is also
     * how long an idle worker waits for a task before exiting.
     */
    private int mostWaitingTime = 60;
    /**
     * Minimum gap in milliseconds between two successful runs under one throttle key. The field is
     * static and each entry point overwrites it from the calling account's config, so the most
     * recent caller's value applies to every key.
     */
    private static long minRoamSkip = 30 * 1000;
    /**
     * Maps a throttle key (prefix plus account lid, see generateKey) to the wall-clock millisecond
     * time of its last success; only writeRoamTime puts entries here.
     */
    private HashMap<String, Long> lastRoamTime = new HashMap<>();
    /**
     * When false, isRoamFrequently reports false and writeRoamTime records nothing; this class
     * never sets it to anything but true.
     */
    private boolean avoidRoamFrequent = true;
    private Thread thread;
    /**
     * True while a worker thread exists; the compareAndSet in start() prevents a second worker,
     * and the worker clears it when it goes idle.
     */
    AtomicBoolean isStart = new AtomicBoolean(false);

    private RoamCenter() {

    }

    public static RoamCenter getInstance() {
        return instance;
    }

    /******************************************************* 同步相关 **********************************************************************/

    /**
     * 同步目录
     *
     * @param account 向哪个账号同步表情
     * @param force false，会做必要的检查（是否已全量同步、是否频繁请求）。true，跳过这些检查
     * @param isSync true，在当前线程直接执行，不排队
     * @param syncCallback
     */
    public void lazySyncRoamDir(final Account account, final boolean force, final boolean isSync, final SyncCallback syncCallback) {
        // As in every other sync entry point, the method returns at once and never calls the
        // callback unless the channel app id is 1.
        if (1 != IMChannel.getAppId()) {
            return;
        }

        // Refreshes the shared throttle gap from this account's config before the task runs any
        // throttle check.
        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        // The whole job is a Runnable so it can run inline or through the queue; every exit path
        // below ends in tryToRelease() so that a queued run frees the running slot.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null callback is replaced by a no-op so that the checks and callbacks below
                // can report without null tests.
                SyncCallback innerSyncCallback = syncCallback;
                if (innerSyncCallback == null) {
                    innerSyncCallback = new EmptySyncCallback();
                }

                // Without force, the lazy path refuses to run until a full syncServer() has
                // recorded success for this account.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }

                // The remote-config switch and the user roam switch below are checked even when
                // force is true; force only skips the success gate and the throttle.
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // Throttle check: if a lazy directory sync for this lid succeeded within the last
                // minRoamSkip ms, the caller gets 1009 and no request is sent. Times are written
                // only on success, so failed attempts never throttle.
                if (!force && isRoamFrequently("lazySyncRoamDir", account.getLid())) {
                    WxLog.d(TAG, "lazySyncRoamDir() 漫游目录 频繁请求");
                    innerSyncCallback.onError(1009, IRoamServer.MESSAGE.REQ_FREQUENT);
                    tryToRelease();
                    return;
                }

                WxLog.d(TAG, "lazySyncRoamDir() 开始懒漫游目录");
                final SyncCallback innerSyncCallback2 = innerSyncCallback;
                // The server answers with the directory text in res and a status code in
                // objects[0]; the branches below choose the next step from that code.
                roamServer.getRoamDir(account, new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String res, Object... objects) {
                        // Only a one-element payload is accepted; any other shape takes the
                        // PACKAGE_EROOR path.
                        if (objects != null && objects.length == 1) {
                            int code = (int) objects[0];
                            // Code 0 means the server holds newer data: res is passed to
                            // syncRoamDir as dir, which makes it merge instead of upload.
                            // isSync=true runs that nested task inline and leaves releasing the
                            // slot to this outer task.
                            if (code == 0) {//服务端数据更新
                                WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新");

                                syncRoamDir(account, force, true, res, new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录成功");

                                        innerSyncCallback2.onSuccess(objects);
                                        // The throttle time is recorded only after success, and
                                        // release comes last so the next queued task starts only
                                        // after this one has finished reporting.
                                        writeRoamTime("lazySyncRoamDir", account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int errorCode, String info) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游目录失败 code = [" + errorCode + "], message = [" + info + "]");
                                        //默认上报
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");

                                        innerSyncCallback2.onError(errorCode, info);

                                        // Directory errors are also handed to
                                        // DefaultRoamFailHandler after the caller's callback has
                                        // been told.
                                        DefaultRoamFailHandler.getInstance().handleFail(errorCode, info);
                                        tryToRelease();
                                    }
                                });
                            } else if (code == 110) {//已经获取过
                                // 110 means the local copy is already current: the callback gets
                                // the local directory, the throttle time is recorded and the slot
                                // freed.
                                WxLog.d(TAG, "lazySyncRoamDir() 已经获取过数据 懒漫游目录成功");
                                RoamPackageList localRoamPkgs = new RoamPackageList();
                                localRoamPkgs.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));
                                innerSyncCallback2.onSuccess(localRoamPkgs);

                                writeRoamTime("lazySyncRoamDir", account.getLid());
                                tryToRelease();
                            } else if (code == 102 || code == 112) {//未获取过，服务端无数据
                                WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 code=" + code);

                                syncRoamDir(account, force, true, "", new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录成功");

                                        innerSyncCallback2.onSuccess(objects);
                                        writeRoamTime("lazySyncRoamDir", account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int errorCode, String info) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游目录失败 code = [" + errorCode + "], message = [" + info + "]");
                                        //默认上报
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");

                                        innerSyncCallback2.onError(errorCode, info);

                                        DefaultRoamFailHandler.getInstance().handleFail(errorCode, info);
                                        tryToRelease();
                                    }
                                });
                            } else {
                                // Unknown codes are sent to this callback's own onError, so they
                                // are reported, passed to the fail handler and free the slot just
                                // like a network failure.
                                onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            }

                        } else {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        WxLog.d(TAG, "lazySyncRoamDir() 懒漫游目录 向服务端读目录失败 code = [" + code + "], message = [" + info + "]");
                        //默认上报
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");

                        innerSyncCallback2.onError(code, info);

                        DefaultRoamFailHandler.getInstance().handleFail(code, info);
                        tryToRelease();
                    }

                });
            }

            // An inline (isSync) run never took the running slot, so calling release() here would
            // remove a task that another run placed there; the caller that owns the slot releases
            // it instead.
            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }
        };

        // With isSync the task runs on the caller's thread at once; otherwise a pool thread passes
        // it to enter(), which queues it for the single worker.
        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }

    }

    /******************************************************* 同步目录 **********************************************************************/

    /**
     * 服务端同步目录,不开启线程，在线程池中跑
     *
     * @param account
     * @param force false，在未拿到全量之前，不能操作。true，跳过这个检查
     * @param isSync true，在当前线程直接执行，不排队
     */
    public void syncRoamDir(final Account account, final boolean force, final boolean isSync, final String dir, final SyncCallback syncCallback) {
        // syncRoamDir reconciles the local directory with the server: with an empty dir it uploads
        // the local list, otherwise it treats dir as the server's directory text and merges it
        // through propertyUpdate. It runs the same account and switch checks as the lazy path but
        // has no throttle of its own and writes no throttle time.
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        //对syncDir进行排队处理，防止同时进入两次的现象
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback = syncCallback != null ? syncCallback : new EmptySyncCallback();//防止空值

                // force=true is how syncServer() passes this gate on the first full sync, before
                // the success flag has ever been set.
                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // Snapshot of the local directory; it is validated below and serves as the local
                // side of every merge and diff in this task.
                RoamPackageList roamPackageListFromLocal = new RoamPackageList();
                roamPackageListFromLocal.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));

                // Any null entry, any entry without a roam id, or any shop_ entry whose shopId is
                // still -1 ends the whole sync with 1004 before anything is sent or written.
                for (int i = 0; i < roamPackageListFromLocal.list.size(); i++) {
                    ExpressionPkg pkg = roamPackageListFromLocal.list.get(i);
                    if (pkg == null) {
                        innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                        tryToRelease();
                        return;
                    }
                    if (TextUtils.isEmpty(pkg.getRoamId())) {
                        innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                        tryToRelease();
                        return;
                    }

                    if (pkg.getRoamId().startsWith("shop_")) {
                        if (pkg.getShopId() == -1) {
                            innerSyncCallback.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                            tryToRelease();
                            return;
                        }
                    }
                }
                WxLog.d(TAG, "syncRoamDir() 开始漫游目录 local=size:" + roamPackageListFromLocal.list.size() + ",content:" + roamPackageListFromLocal);

//                漫游目录-计数,同步计数
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                // Empty dir: the local directory is written to the server as it is.
                if (TextUtils.isEmpty(dir)) {
                    final SyncCallback innerSyncCallback2 = innerSyncCallback;
                    //向服务端写本地目录
                    roamServer.setRoamDir(account, roamParser.packDir(roamPackageListFromLocal), new IRoamServer.RoamServerCallback() {
                        @Override
                        public void onSuccess(String dd, Object... objects) {
                            // No server text is read back; the local list is packed and unpacked
                            // to get the form the server now holds, merged with the local list,
                            // reordered by checkMergeDirResult, and diffed against local for the
                            // database write.
                            RoamPackageList roamPackageListTmpFromServer = roamParser.unpackDir(roamParser.packDir(roamPackageListFromLocal));

                            //合并一次
                            RoamPackageList roamPackageListResult = roamParser.mergeRoamDir(roamPackageListTmpFromServer, roamPackageListFromLocal);
                            //检查一次
                            checkMergeDirResult(roamPackageListResult);
                            HashMap<String, List<ExpressionPkg>> differentRes = roamParser.different(roamPackageListFromLocal, roamPackageListResult);

                            // On a failed local write the caller gets 1004 and the server
                            // timestamp kept under "face_index" is reset; in both outcomes the
                            // callback runs before the slot is released.
                            if (flushRoamDirToDataBase(roamPackageListResult, differentRes, account)) {//更新数据库成功
                                WxLog.d(TAG, "syncRoamDir() 漫游目录 成功");

                                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                                innerSyncCallback2.onSuccess(roamPackageListFromLocal);
                            } else {//失败上报
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                WxLog.d(TAG, "syncRoamDir() 漫游目录 本地写入失败");

                                innerSyncCallback2.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                roamServer.resetTimeStamp("face_index", account.getLid());
                            }
                            tryToRelease();
                        }

                        @Override
                        public void onError(int code, String info) {
                            // Code 107 from the write carries the server's current directory text
                            // in info, which is merged as if it had been passed as dir instead of
                            // being reported as an error.
                            if (code == 107) {
                                propertyUpdate(roamPackageListFromLocal, info, innerSyncCallback2);
                            } else {
                                WxLog.d(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code=" + code + ",message=" + info);
                                //默认上报
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                innerSyncCallback2.onError(code, info);

                                DefaultRoamFailHandler.getInstance().handleFail(code, info);
                                tryToRelease();
                            }
                        }
                    });
                } else { //属性更新容错
                    propertyUpdate(roamPackageListFromLocal, dir, innerSyncCallback);
                }
            }

            // Tells whether the merged directory differs from what the server sent. A null diff
            // counts as a difference, and so does any non-empty ADD, DELETE or UPDATE list; only
            // an exact match skips the server write.
            private boolean checkShouldUpdateServer(RoamPackageList finalResult, RoamPackageList roamPackageListFromServer) {
                HashMap<String, List<ExpressionPkg>> differentRes = roamParser.different(finalResult, roamPackageListFromServer);
                if (differentRes == null) {
                    return true;
                }

                List<ExpressionPkg> adds = differentRes.get("ADD");
                if (adds != null && adds.isEmpty() == false) {
                    return true;
                }
                List<ExpressionPkg> deletes = differentRes.get("DELETE");
                if (deletes != null && deletes.isEmpty() == false) {
                    return true;
                }

                List<ExpressionPkg> updates = differentRes.get("UPDATE");
                if (updates != null && updates.isEmpty() == false) {
                    return true;
                }
                return false;
            }

            // Used when the merge equals the server copy: only the database is moved to
            // finalResult, and on success the callback gets the list re-read from the database,
            // not finalResult itself.
            private void updateLocal(RoamPackageList finalResult, RoamPackageList roamPackageListFromLocal, SyncCallback innerSyncCallback2) {
                WxLog.d(TAG, "updateLocal() 漫游目录 开始");
                HashMap<String, List<ExpressionPkg>> differentRes = roamParser.different(roamPackageListFromLocal, finalResult);
                if (flushRoamDirToDataBase(finalResult, differentRes, account)) {//更新数据库成功
                    WxLog.d(TAG, "updateLocal() 漫游目录 成功3");

                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");
                    RoamPackageList localFinalRoamPkgs = new RoamPackageList();
                    localFinalRoamPkgs.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));
                    innerSyncCallback2.onSuccess(localFinalRoamPkgs);
                } else {//失败上报
                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                    WxLog.d(TAG, "updateLocal() 漫游目录 本地写入失败");

                    innerSyncCallback2.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                    roamServer.resetTimeStamp("face_index", account.getLid());
                }
                tryToRelease();
            }

            // Unpacks the server directory, merges it with the local snapshot, pins the default
            // entries, and writes back to the server only if the merge changed something. Each
            // branch ends in tryToRelease, either through updateLocal or inside a server callback.
            private void propertyUpdate(final RoamPackageList roamPackageListFromLocal, String dir, final SyncCallback innerSyncCallback2) {
                WxLog.d(TAG, "syncRoamDir() 漫游目录 服务端数据更新");

                //解析服务端数据
                final RoamPackageList roamPackageListFromServer = roamParser.unpackDir(dir);
                WxLog.d(TAG, "syncRoamDir() 漫游目录 获取服务端更新成功 server=size:" + roamPackageListFromServer.list.size() + ",content:" + roamPackageListFromServer);

                //合并服务端数据与本地数据
                final RoamPackageList finalResult = roamParser.mergeRoamDir(roamPackageListFromServer, roamPackageListFromLocal);
                //检查一次
                checkMergeDirResult(finalResult);
                WxLog.d(TAG, "syncRoamDir() 漫游目录 merge res=size:" + finalResult.list.size() + ",content:" + finalResult);

                if (!checkShouldUpdateServer(finalResult, roamPackageListFromServer)) {
                    updateLocal(finalResult, roamPackageListFromLocal, innerSyncCallback2);
                    return;
                }

                // The merged directory goes to the server before any local change, so a rejected
                // write leaves the database untouched.
                roamServer.setRoamDir(account, roamParser.packDir(finalResult), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String res, Object... objects) {
                        WxLog.d(TAG, "syncRoamDir() 漫游目录 修改服务端目录成功");

                        //更新本地数据
                        HashMap<String, List<ExpressionPkg>> differentRes = roamParser.different(roamPackageListFromLocal, finalResult);
                        HashMap<String, List<ExpressionPkg>> differentRes1 = roamParser.different(roamPackageListFromServer, finalResult);

                        // The database write runs before the package upload, but its result is
                        // held until the upload's callback, so the caller hears success or failure
                        // only after both steps.
                        final boolean flushflushRoamDirToDataBase = flushRoamDirToDataBase(finalResult, differentRes, account);
                        //刷新服务端数据
                        flushRoamDirToServer(differentRes1, account, new IRoamServer.RoamServerCallback() {
                            @Override
                            public void onSuccess(String res, Object... objects) {
                                if (flushflushRoamDirToDataBase) {//更新数据库成功
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 成功3");

                                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncDir");

                                    RoamPackageList localFinalRoamPkgs = new RoamPackageList();
                                    localFinalRoamPkgs.list.addAll(expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid()));
                                    innerSyncCallback2.onSuccess(localFinalRoamPkgs);
                                } else {//失败上报
                                    AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                    WxLog.d(TAG, "syncRoamDir() 漫游目录 本地写入失败");

                                    innerSyncCallback2.onError(1004, IRoamServer.MESSAGE.LOCAL_SYNC_ERROR);
                                    roamServer.resetTimeStamp("face_index", account.getLid());
                                }
                                tryToRelease();
                            }

                            @Override
                            public void onError(int code, String info) {
                                WxLog.d(TAG, "syncRoamDir() 漫游目录 未知错误");
                                //默认上报
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                                tryToRelease();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String info) {
                        WxLog.d(TAG, "syncRoamDir() 漫游目录 向服务端写目录失败 code = [" + code + "], message = [" + info + "]");
                        //默认上报
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncDir", "", "");
                        innerSyncCallback2.onError(code, info);

                        DefaultRoamFailHandler.getInstance().handleFail(code, info);
                        tryToRelease();
                    }
                });
            }

            private void tryToRelease() {
                if (isSync) {
                    return;
                }

                release();
            }
        };


        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Uploads the full content of every package in the ADD list of a server-to-merged diff. Each
     * entry is re-read from the database by pid and packed, and the three request lists are filled
     * in the same iteration, so index k means the same package in each of them. The callback is
     * completed with onSuccess on every shown path, including request failure, so callers learn
     * only about the database side.
     */
    @WorkerThread
    private void flushRoamDirToServer(HashMap<String, List<ExpressionPkg>> differentRes, final Account account, final IRoamServer.RoamServerCallback syncCallback) {
        List<ExpressionPkg> adds = differentRes.get("ADD");
        // An empty ADD list finishes at once without a request.
        if (adds.size() == 0) {
            syncCallback.onSuccess("");
            return;
        }
        WxLog.i(TAG, "flushRoamDirToServer adds="+adds.size());

        final List<String> packageIdsToUpdate = new ArrayList<>();
        final List<String> packagesToUpdate = new ArrayList<>();
        final List<ExpressionPkg> expressionPkgs = new ArrayList<>();
        // Null entries are skipped before anything is added, so they shift no index in the
        // parallel lists.
        for (ExpressionPkg pkg : adds) {
            if (pkg == null) {
                continue;
            }
            ExpressionPkg localPkg = expressionPkgMainDao.queryLocalPackageById(account.getLid(), pkg.getPid());
            expressionPkgs.add(localPkg);
            packageIdsToUpdate.add(pkg.getRoamId());
            packagesToUpdate.add(roamParser.packRoamPackage(localPkg));
        }

        roamServer.setPackageList(account, packageIdsToUpdate, packagesToUpdate, new IRoamServer.RoamServerCallback() {
            @Override
            public void onSuccess(String res, Object... objects) {
                // The success payload holds the succeeded ids, the failed ids and the handled
                // indexes into the request lists; beyond logging, only the indexes are used.
                List<String> succes = (List<String>) objects[0];
                List<String> errors = (List<String>) objects[1];
                List<Integer> indexs = (List<Integer>) objects[2];

                WxLog.i(TAG, "flushRoamDirToServer adds success="+succes.size()+",fail="+errors.size());

                List<ExpressionPkg> handledPkgs = new ArrayList<>();
                // Each handled index selects the matching local package, resets its roam
                // timestamp, and the whole set is then marked with roam status 2 in one update.
                // Example: indexs [0, 2] over three packages marks the first and the third.
                for (int i = 0; i < indexs.size(); i++) {
                    ExpressionPkg pkg = expressionPkgs.get(indexs.get(i));
                    handledPkgs.add(pkg);
                    roamServer.resetTimeStamp(pkg.getRoamId(), account.getLid());
                }

                expressionPkgMainDao.updateExpressionPkgListRoamStatus(account.getLid(), handledPkgs, 2);
                syncCallback.onSuccess("");
            }

            @Override
            public void onError(int code, String info) {
                WxLog.d(TAG, "flushRoamDirToServer adds failcode = [" + code + "], message = [" + info + "]");
                syncCallback.onSuccess("");
            }
        });
    }

    /**
     * Pins the two default packages to the head of the merged list, custom_default first and
     * team_default second, and sets their logos to bundled drawables stored as resource-id
     * strings. Example: [A, team_default, custom_default, B] becomes [custom_default,
     * team_default, A, B]. A list with fewer than two entries is returned untouched.
     */
    private void checkMergeDirResult(RoamPackageList finalResult) {
        if (finalResult.list == null || finalResult.list.size() < 2) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后大小不正确");
            return;
        }

        // These two checks only log; the reordering below runs regardless of their outcome.
        if (!"custom_default".equals(finalResult.list.get(0).getRoamId())) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后cutom_default不在首位");
        }

        if (!"team_default".equals(finalResult.list.get(1).getRoamId())) {
            WxLog.d(TAG, "checkMergeDirResult() 漫游目录 合并后team_default不在次位");
        }


        //合并后对置顶项进行矫正
        List<ExpressionPkg> customadTop = new ArrayList<>();

        // custom_default is inserted at index 0 and team_default appended, so the pair ends up in
        // that order from any starting positions; repeated entries with either id are all moved.
        for (ExpressionPkg pkg : finalResult.list) {
            if ("custom_default".equals(pkg.getRoamId())) {
                pkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                customadTop.add(0, pkg);
            } else if ("team_default".equals(pkg.getRoamId())) {
                pkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                customadTop.add(pkg);
            }
        }
        // removeAll followed by addAll(0, ...) moves the pinned entries instead of duplicating
        // them; removeAll matches entries by equals.
        finalResult.list.removeAll(customadTop);
        finalResult.list.addAll(0, customadTop);
    }

    /**
     * Applies a directory diff to the local database, then stamps the list order into modify
     * times. The result is false only if a shop package insert reported an error; deletes, plain
     * inserts and updates do not change it.
     */
    @WorkerThread
    private boolean flushRoamDirToDataBase(final RoamPackageList roamPackageList, HashMap<String, List<ExpressionPkg>> differentRes, Account account) {
        // An AtomicBoolean lets the anonymous insert callback clear the flag, since a captured
        // local must be effectively final.
        final AtomicBoolean success = new AtomicBoolean(true);
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,res="+roamPackageList);

        List<ExpressionPkg> deletes = differentRes.get("DELETE");
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,deletes="+deletes);
        if (deletes != null) {
            // Each deleted package has its roam timestamp reset and is deleted on its own; for a
            // shop package (shopId != -1) its downloaded directory is removed as well.
            for (ExpressionPkg pkg : deletes) {
                if (pkg == null) {
                    continue;
                }
                //重置时间戳
                roamServer.resetTimeStamp(pkg.getRoamId(), account.getLid());
                List<ExpressionPkg> pkgs = new ArrayList<>();
                pkgs.add(pkg);
                expressionPkgMainDao.deleteExpressionPkgList(account.getLid(), pkgs);

                if (pkg.getShopId() != -1) {
                    ExpressionUtils.delDir(ExpressionUtils.getExpressionPkgDir(pkg.getShopId(), account.getLid()));
                }

            }
        }

        List<ExpressionPkg> adds = differentRes.get("ADD");
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,adds="+adds);
        if (adds != null) {
            for (final ExpressionPkg pkg : adds) {
                if (pkg == null) {
                    continue;
                }
                // Shop packages go through ShopExpressionProxy, which answers through a
                // SyncCallback; an error marks the result false and drops the package from
                // roamPackageList, so if it arrives before the order pass that pass skips it.
                // Other packages are inserted directly into the package table.
                if (pkg.getShopId() != -1) {
                    ShopExpressionProxy.getInstance().insert(account, pkg, new SyncCallback() {

                        @Override
                        public void onSuccess(Object... objects) {

                        }

                        @Override
                        public void onError(int errorCode, String info) {
                            success.set(false);
                            roamPackageList.list.remove(pkg);
                            WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,新增失败 code="+errorCode+",info="+info);
                        }
                    });
                } else {
                    List<ExpressionPkg> pkgs = new ArrayList<>();
                    pkgs.add(pkg);
                    expressionPkgMainDao.insertExpressionPkgList(account.getLid(), pkgs);
                }
            }
        }

        // UPDATE entries are written as the diff gives them; the order pass below then rewrites
        // every package in the list again.
        List<ExpressionPkg> updates = differentRes.get("UPDATE");
        if (updates != null) {
            expressionPkgMainDao.updateExpressionPkgList(account.getLid(), updates);
        }

        // 保留目录顺序
        long timeOfStart = System.currentTimeMillis() - roamPackageList.list.size() + 1;
        for (int i = 0; i < roamPackageList.list.size(); i++) {
            ExpressionPkg pkg = roamPackageList.list.get(i);
            pkg.setModifyTime(timeOfStart + i);
        }

        // The final update writes the whole list, so every remaining package gets its new modify
        // time even if it was not in the diff.
        expressionPkgMainDao.updateExpressionPkgList(account.getLid(), roamPackageList.list);
        WxLog.i(TAG, "flushRoamDirToDataBase 目录同步后更新数据库,roamPackageList.list="+roamPackageList.list.size());
        return success.get();
    }


    /******************************************************* 同步表情包 **********************************************************************/

    /**
     * 懒漫游表情包
     *
     * @param account
     * @param force false，会做必要的检查（是否已全量同步、是否频繁请求）。true，跳过这些检查
     * @param isSync true，在当前线程直接执行，不排队
     * @param roamPackage
     * @param syncCallback
     */
    public void lazySyncRoamPackage(final Account account, final boolean force, final boolean isSync, final ExpressionPkg roamPackage, final SyncCallback syncCallback) {
        // lazySyncRoamPackage asks the server for one package's status first and only runs the
        // full package sync when there is something to merge or upload; the throttle is per
        // package.
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback = syncCallback != null ? syncCallback : new EmptySyncCallback();

                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // Packages whose roam id starts with team_ still sync when the user roam switch is
                // off; only the remote-config switch above stops them.
                if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // The package is re-read from the database by pid; from the caller's object only
                // the pid and, in the check above and in logs, the roam id are used.
                ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getLid(), roamPackage.getPid());
                WxLog.d(TAG, "lazySyncRoamPackage() 开始懒漫游表情包 packageId=" + (roamPackageFromLocal == null ? null : roamPackageFromLocal.getRoamId()) + ",local=" + logRoamPackage(roamPackageFromLocal));

                //漫游表情包-计数,计数差异表情包
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                // A package missing from the database fails with 1010 before any throttle or
                // network step; the counter above has already been committed by then.
                if (roamPackageFromLocal == null) {
                    innerSyncCallback.onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                    tryToRelease();
                    return;
                }

                if (!force) {
                    // The throttle key includes the package's roam id, so each package is
                    // throttled on its own: two different packages can sync back to back, but the
                    // same package again within minRoamSkip ms gets 1009.
                    if (isRoamFrequently("lazySyncRoamPackage_" + roamPackageFromLocal.getRoamId(), account.getLid())) {
                        WxLog.d(TAG, "lazySyncRoamPackage() 懒漫游表情包 频繁请求 packageId=" + roamPackage.getRoamId() + ",local=" + logRoamPackage(roamPackageFromLocal));

                        innerSyncCallback.onError(1009, IRoamServer.MESSAGE.REQ_FREQUENT);
                        tryToRelease();
                        return;
                    }
                }

                final SyncCallback innerSyncCallback2 = innerSyncCallback;
                // Same status scheme as the directory: 0 merges the server text, 110 means nothing
                // to do, 102 or 112 uploads the local package, and anything else is a package
                // error.
                roamServer.getPackage(account, roamPackageFromLocal.getRoamId(), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String res, Object... objects) {
                        if (objects != null && objects.length == 1) {
                            int code = (int) objects[0];
                            if (code == 0) {
                                WxLog.d(TAG, "lazySyncRoamPackage() 服务端数据更新 packageId=" + roamPackage.getRoamId());

                                // The nested syncRoamPackage runs inline (isSync=true) and
                                // receives the database copy, not the caller's object.
                                syncRoamPackage(account, force, true, roamPackageFromLocal, res, new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                        innerSyncCallback2.onSuccess(objects);

                                        //成功才写
                                        writeRoamTime("lazySyncRoamPackage_" + roamPackageFromLocal.getRoamId(), account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int errorCode, String info) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据更新 懒漫游表情包失败 code = [" + errorCode + "], message = [" + info + "]");

                                        //默认上报
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                        innerSyncCallback.onError(errorCode, info);

                                        DefaultRoamFailHandler.getInstance().handleFail(errorCode, info);
                                        tryToRelease();
                                    }
                                });
                            } else if (code == 110) {//已经获取过
                                WxLog.d(TAG, "lazySyncRoamPackage() 已经获取过数据 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                // A code-110 success passes an empty string, unlike the directory
                                // path, which passes the local list.
                                innerSyncCallback2.onSuccess("");

                                writeRoamTime("lazySyncRoamPackage_" + roamPackageFromLocal.getRoamId(), account.getLid());
                                tryToRelease();
                            } else if (code == 102 || code == 112) {//未获取过，服务端无数据
                                WxLog.d(TAG, "lazySyncRoamPackage() 服务端数据不存在 packageId=" + roamPackage.getRoamId() + ",code=" + code);

                                syncRoamPackage(account, force, true, roamPackageFromLocal, "", new SyncCallback() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包成功 packageId=" + roamPackage.getRoamId());
                                        innerSyncCallback2.onSuccess(objects);

                                        writeRoamTime("lazySyncRoamPackage_" + roamPackageFromLocal.getRoamId(), account.getLid());
                                        tryToRelease();
                                    }

                                    @Override
                                    public void onError(int errorCode, String info) {
                                        WxLog.d(TAG, "lazySyncRoamDir() 服务端数据不存在 懒漫游表情包失败 code = [" + errorCode + "], message = [" + info + "]");
                                        //默认上报
                                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");

                                        innerSyncCallback.onError(errorCode, info);

                                        DefaultRoamFailHandler.getInstance().handleFail(errorCode, info);
                                        tryToRelease();
                                    }

                                });
                            } else {
                                onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                            }

                        } else {
                            onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // Package fetch failures are reported and release the slot but are not
                        // passed to DefaultRoamFailHandler, unlike the directory paths.
                        WxLog.d(TAG, "lazySyncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId() + ",code=" + code + ",messgae=" + info);
                        //默认上报
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        innerSyncCallback.onError(code, info);

                        tryToRelease();
                    }

                });
            }

            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }
        };

        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * syncRoamPackage uploads the database copy of a package when res is empty; otherwise it
     * treats res as the server's package text and merges it. It repeats the account and switch
     * checks of the lazy path but does no throttling and records no throttle time.
     */
    public void syncRoamPackage(final Account account, final boolean force, final boolean isSync, final ExpressionPkg roamPackage, final String res, final SyncCallback syncCallback) {
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback = syncCallback != null ? syncCallback : new EmptySyncCallback();

                if (!force && !RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    innerSyncCallback.onError(1007, IRoamServer.MESSAGE.FIRST_ROAM_SUCCESS);
                    tryToRelease();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // The database copy is what gets packed and merged; the server key used by
                // setPackage comes from the caller's roamPackage.
                ExpressionPkg roamPackageFromLocal = expressionPkgMainDao.queryPackageById(account.getLid(), roamPackage.getPid());
                WxLog.d(TAG, "syncRoamPackage() 开始漫游表情包 packageId=" + (roamPackageFromLocal == null ? null : roamPackageFromLocal.getRoamId()) + ",local=" + logRoamPackage(roamPackageFromLocal));
                //同步表情包计数
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                if (roamPackageFromLocal == null) {
                    innerSyncCallback.onError(1010, IRoamServer.MESSAGE.PACKAGE_EROOR);
                    tryToRelease();
                    return;
                }

                if (TextUtils.isEmpty(res)) {
                    final SyncCallback innerSyncCallback2 = innerSyncCallback;
                    roamServer.setPackage(account, roamPackage.getRoamId(), roamParser.packRoamPackage(roamPackageFromLocal), new IRoamServer.RoamServerCallback() {

                        @Override
                        public void onSuccess(String err, Object... objects) {
                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                            // After a successful upload only custom_ and team_ packages get a
                            // database pass: the local copy is packed, unpacked and merged with
                            // itself, so the stored expressions take the uploaded form and fresh
                            // modify times. Other prefixes only report success.
                            if (roamPackageFromLocal.getRoamId().startsWith("custom_") || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                                // 表情本地和服务端同步
                                String roamContent = roamParser.packRoamPackage(roamPackageFromLocal);
                                ExpressionPkg roamPackageFromServer = roamParser.unpackRoamPackage(roamContent);
                                ExpressionPkg roamPackageResult = roamParser.mergeRoamPackage(roamPackageFromLocal, roamPackageFromServer);
                                HashMap<String, List<Expression>> differentRes = roamParser.different(roamPackageFromLocal, roamPackageResult);
                                flushRoamPackageToDataBase(roamPackageResult, differentRes, account);
                            }

                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");

                            innerSyncCallback2.onSuccess(err);
                            tryToRelease();
                        }

                        @Override
                        public void onError(int code, String info) {
                            // As with the directory, code 107 carries the server's package text in
                            // info, which is merged instead of failing.
                            if (code == 107) {
                                propertyUpdate(roamPackageFromLocal, info, innerSyncCallback2);
                            } else {
                                WxLog.d(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId() + ",code=" + code + ",messgae=" + info);
                                //默认上报
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                                innerSyncCallback2.onError(code, info);

                                tryToRelease();
                            }
                        }

                    });
                } else {//属性更新容错
                    propertyUpdate(roamPackageFromLocal, res, innerSyncCallback);
                }

            }

            // Same test as the directory version but over expressions: a null diff or any
            // non-empty ADD, DELETE or UPDATE list means the server copy must be rewritten.
            private boolean checkShouldUpdateServer(ExpressionPkg roamPackageResult, ExpressionPkg roamPackageFromServer) {
                HashMap<String, List<Expression>> differentRes = roamParser.different(roamPackageResult, roamPackageFromServer);
                if (differentRes == null) {
                    return true;
                }

                List<Expression> adds = differentRes.get("ADD");
                if (adds != null && adds.isEmpty() == false) {
                    return true;
                }
                List<Expression> deletes = differentRes.get("DELETE");
                if (deletes != null && deletes.isEmpty() == false) {
                    return true;
                }

                List<Expression> updates = differentRes.get("UPDATE");
                if (updates != null && updates.isEmpty() == false) {
                    return true;
                }
                return false;
            }

            // No server write is needed here: shop_ packages only report success, while custom_
            // and team_ packages get the local diff applied first.
            private void updateLocal(ExpressionPkg roamPackageResult, ExpressionPkg roamPackageFromLocal, SyncCallback innerSyncCallback2) {
                WxLog.d(TAG, "updateLocal() 开始");

                if (roamPackageFromLocal.getRoamId().startsWith("shop_")) {
                    WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                    innerSyncCallback2.onSuccess("");
                    tryToRelease();
                    return;
                }

                if (roamPackageFromLocal.getRoamId().startsWith("custom_") || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                    WxLog.d(TAG, "syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId=" + roamPackage.getRoamId());

                    HashMap<String, List<Expression>> differentRes = roamParser.different(roamPackageFromLocal, roamPackageResult);
                    flushRoamPackageToDataBase(roamPackageResult, differentRes, account);

                    WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                    AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                    innerSyncCallback2.onSuccess("");
                    tryToRelease();
                }
            }

            // Unpacks the server package, gives it the local pid so both sides describe the same
            // database row, merges server and local (server first), and stamps that pid onto every
            // merged expression before comparing with the server copy.
            private void propertyUpdate(final ExpressionPkg roamPackageFromLocal, String res, final SyncCallback innerSyncCallback2) {
                WxLog.d(TAG, "syncRoamPackage() 漫游表情包，服务端数据更新 packageId=" + roamPackage.getRoamId());

                String roamContent = res;
                ExpressionPkg roamPackageFromServer = roamParser.unpackRoamPackage(roamContent);
                roamPackageFromServer.setPid(roamPackageFromLocal.getPid());

                WxLog.d(TAG, "syncRoamPackage() 漫游表情包 获取服务端更新成功 packageId=" + roamPackage.getRoamId() + "，server=" + logRoamPackage(roamPackageFromServer));

                ExpressionPkg roamPackageResult = roamParser.mergeRoamPackage(roamPackageFromServer, roamPackageFromLocal);
                for (int i = 0; i < roamPackageResult.expressionList.size(); i++) {
                    roamPackageResult.expressionList.get(i).setPid(roamPackageResult.getPid());
                }

                WxLog.d(TAG, "syncRoamPackage() 漫游表情包 merge packageId=" + roamPackage.getRoamId() + "，res=" + logRoamPackage(roamPackageResult));

                // When the merge equals the server copy, no write is made and only the local side
                // is brought up to date.
                if (!checkShouldUpdateServer(roamPackageResult, roamPackageFromServer)) {
                    updateLocal(roamPackageResult, roamPackageFromLocal, innerSyncCallback2);
                    return;
                }

                //有不同再去刷服务端,在这里合并一次合并后再回调去刷新本地
                roamServer.setPackage(account, roamPackage.getRoamId(), roamParser.packRoamPackage(roamPackageResult), new IRoamServer.RoamServerCallback() {
                    @Override
                    public void onSuccess(String err, Object... objects) {
                        WxLog.d(TAG, "syncRoamPackage() 漫游表情包 往服务端写数据成功 packageId=" + roamPackage.getRoamId());
                        if (roamPackageFromLocal.getRoamId().startsWith("shop_")) {
                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                            innerSyncCallback2.onSuccess(err);
                            tryToRelease();
                            return;
                        }

                        if (roamPackageFromLocal.getRoamId().startsWith("custom_") || roamPackageFromLocal.getRoamId().startsWith("team_")) {
                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包 同步服务端表情到本地 packageId=" + roamPackage.getRoamId());

                            HashMap<String, List<Expression>> differentRes = roamParser.different(roamPackageFromLocal, roamPackageResult);
                            flushRoamPackageToDataBase(roamPackageResult, differentRes, account);

                            WxLog.d(TAG, "syncRoamPackage() 漫游表情包成功 packageId=" + roamPackage.getRoamId());

                            AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncPackage");
                            innerSyncCallback2.onSuccess(err);
                            tryToRelease();
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        WxLog.d(TAG, "syncRoamPackage() 漫游表情包失败 packageId=" + roamPackage.getRoamId());
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncPackage", "", "");
                        innerSyncCallback2.onError(code, info);

                        tryToRelease();
                    }
                });
            }

            private void tryToRelease() {
                if (isSync) {
                    return;
                }
                release();
            }
        };

        if (isSync) {
            runnable.run();
        } else {
            SingleTaskThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    enter(runnable);
                }
            });
        }
    }

    /**
     * Log helper that returns the package's expression count as text, or an empty string for null.
     */
    private String logRoamPackage(ExpressionPkg roamPackage) {
        if (roamPackage == null) {
            return "";
        }

        return roamPackage.expressionList.size() + "";
    }

    /**
     * Applies an expression diff in the order DELETE, ADD, UPDATE, then rewrites every expression
     * of the result with modify times counting up to now, as flushRoamDirToDataBase does for
     * packages. Example: 4 expressions at now = 5000 get 4997, 4998, 4999 and 5000. With a null
     * result only the diff is applied.
     */
    private void flushRoamPackageToDataBase(ExpressionPkg roamPackageResult, HashMap<String, List<Expression>> differentRes, Account account) {
        List<Expression> deletes = differentRes.get("DELETE");
        expressionMainDao.deleteExpressionList(account.getLid(), deletes);

        List<Expression> adds = differentRes.get("ADD");
        expressionMainDao.insertExpressionList(account.getLid(), adds);

        List<Expression> updates = differentRes.get("UPDATE");
        expressionMainDao.updateExpressionList(account.getLid(), updates);

        if (roamPackageResult != null) {
            long timeOfStart = System.currentTimeMillis() - roamPackageResult.expressionList.size() + 1;
            for (int i = 0; i < roamPackageResult.expressionList.size(); i++) {
                Expression pkg = roamPackageResult.expressionList.get(i);
                pkg.setModifyTime(timeOfStart + i);
            }
            expressionMainDao.updateExpressionList(account.getLid(), roamPackageResult.expressionList);
        }

    }

    /**
     * 全量漫游：先同步本地数据，再同步目录
     *
     * @param account
     * @param syncCallback
     */
    @WorkerThread
    public void syncServer(final Account account, final SyncCallback syncCallback) {
        // Full roam: the task is always queued and cannot skip the throttle, and in this class it
        // is the only place that sets the sync-success flag the non-forced paths require.
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final SyncCallback innerSyncCallback = syncCallback != null ? syncCallback : new EmptySyncCallback();

                // There is no sync-success gate here, since a successful run of this task is what
                // sets that flag.
                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    innerSyncCallback.onError(1008, IRoamServer.MESSAGE.ROAM_CLOSE);
                    tryToRelease();
                    return;
                }

                // The throttle key is "syncServer()" plus the lid, and the time is written only
                // after a full success.
                if (isRoamFrequently("syncServer()", account.getLid())) {
                    innerSyncCallback.onError(1009, IRoamServer.MESSAGE.REQ_FREQUENT);
                    WxLog.d(TAG, "syncServer() 全量漫游 频繁请求");

                    tryToRelease();
                    return;
                }

                WxLog.d(TAG, "syncServer() 开始全量漫游");
                final SyncCallback innerSyncCallback2 = innerSyncCallback;
                // Step one has TransformRecorder sync the local data. Only on its success does
                // step two run syncRoamDir inline with force=true, which skips the success gate,
                // and an empty dir, which uploads the local directory.
                TransformRecorder.getInstance().syncLocal(account, new SyncCallback() {//本地同步一次

                    @Override
                    public void onSuccess(Object... objects) {
                        WxLog.d(TAG, "syncServer() 本地数据同步成功");

                        syncRoamDir(account, true, true, "", new SyncCallback() {
                            @Override
                            public void onSuccess(Object... objects) {
                                // Each success path of syncRoamDir passes a RoamPackageList as
                                // objects[0]; a missing or null payload counts as failure with
                                // 1010 and leaves the success flag unset.
                                if (objects == null || objects.length == 0 || objects[0] == null) {
                                    innerSyncCallback2.onError(1010, "inner fail");

                                    tryToRelease();
                                    return;
                                }

                                RoamPackageList roamPackageList = (RoamPackageList) objects[0];

                                // The success flag and the throttle time are both recorded before
                                // the caller is notified.
                                RoamConfigManager.setIsRoamSyncSuccess(account.getLid(), true);
                                writeRoamTime("syncServer()", account.getLid());
                                innerSyncCallback2.onSuccess(roamPackageList);
                                WxLog.d(TAG, "syncServer() 全量漫游成功");

                                AppMonitorWrapper.alarmCommitSuccess("RoamExpression", "syncServer");
                                tryToRelease();
                            }

                            @Override
                            public void onError(int errorCode, String info) {
                                WxLog.d(TAG, "syncServer() 全量漫游失败");
                                //默认上报
                                AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncServer", "", "");
                                innerSyncCallback2.onError(errorCode, info);
                                tryToRelease();
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String info) {
                        // Failures of the local step go to DefaultRoamFailHandler; failures of the
                        // directory step above are reported only to the caller and the monitor.
                        WxLog.d(TAG, "syncServer() 全量漫游失败");
                        //默认上报
                        AppMonitorWrapper.alarmCommitFail("RoamExpression", "syncServer", "", "");
                        DefaultRoamFailHandler.getInstance().handleFail(errorCode, info);

                        innerSyncCallback2.onError(errorCode, info);
                        tryToRelease();
                    }

                });

            }

            // This task is always queued, so unlike the other tasks it releases the slot
            // unconditionally.
            private void tryToRelease() {
                release();
            }

        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });

    }

    /**
     * 进入排队
     *
     * @param runnable
     */
    public void enter(Runnable runnable) {
        // The queue is unbounded, so the timed offer does not wait; if it is interrupted the
        // exception is only logged, and start() still runs afterwards.
        try {
            waittingQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Makes sure a worker exists after the task is added, since the worker exits when idle.
        start();
    }

    /**
     * 出队
     *
     */
    public void release() {
        // Starts a worker if none is running, then frees the running slot. If the slot is already
        // empty, the poll blocks the calling thread for up to mostWaitingTime seconds before
        // returning.
        start();
        try {
            runningQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /***************************************************表情新增*****************************************************/

    /**
     * 新增漫游
     *
     * @param account
     * @param expressionList
     */
    public void addCustomRoam(final Account account, final List<Expression> expressionList) {
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        // This task only validates and counts: after the checks it commits a syncCount counter and
        // releases, with no server call and no database access beyond the package lookup.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Every early exit calls release() directly because this task always runs from the
                // queue.
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                    return;
                }

                if (account == null) {
                    release();
                    return;
                }

                if (expressionList == null || expressionList.isEmpty()) {
                    release();
                    return;
                }

                // Only the first expression's pid is used to find the package for the whole list.
                Expression expression = expressionList.get(0);
                ExpressionPkg roamPackage = expressionPkgMainDao.queryPackageById(account.getLid(), expression.getPid());
                if (roamPackage == null) {
                    WxLog.i(TAG, "addCustomRoam() 漫游数据库中不存在表情包，需要新增 pid=" + expression.getPid());
                    release();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    WxLog.d(TAG, "addCustomRoam() 添加自定义表情，漫游开关关闭 size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());
                    release();
                    return;
                }

                // team_ packages can be changed only from the main account, even though they
                // bypass the user roam switch checked above.
                if (!RoamConfigManager.getIsMainAccount(account.getLid()) && roamPackage.getRoamId().startsWith("team_")) {
                    WxLog.d(TAG, "addCustomRoam() 添加自定义表情，非主账号不能操作 size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());
                    release();
                    return;
                }

                WxLog.d(TAG, "addCustomRoam() 开始添加自定义表情，size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());

                //新增表情 - 自定义表情计数
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                release();
            }

        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });

    }


    /**
     * 自定义表情删除
     *
     * @param account
     * @param expressionList
     */
    public void deleteCustomRoam(final Account account, final List<Expression> expressionList) {
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        // Runs the same checks as addCustomRoam in the same order, and likewise ends with a
        // counter and release.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //一些检查
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                    return;
                }

                if (account == null) {
                    release();
                    return;
                }

                if (expressionList == null || expressionList.isEmpty()) {
                    release();
                    return;
                }

                Expression expression = expressionList.get(0);
                ExpressionPkg roamPackage = expressionPkgMainDao.queryPackageById(account.getLid(), expression.getPid());
                if (roamPackage == null) {
                    WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，不存在表情包 size=" + expressionList.size());
                    release();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid()) && !roamPackage.getRoamId().startsWith("team_")) {
                    WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，漫游开关关闭 size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());
                    release();
                    return;
                }

                if (!RoamConfigManager.getIsMainAccount(account.getLid()) && roamPackage.getRoamId().startsWith("team_")) {
                    WxLog.d(TAG, "deleteCustomRoam() 删除自定义表情，非主账号不能操作 size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());
                    release();
                    return;
                }

                WxLog.d(TAG, "deleteCustomRoam() 开始删除自定义表情，size=" + expressionList.size() + "，pid=" + roamPackage.getRoamId());

//                自定义表情删除计数
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);

                release();
            }

        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /***************************************************商城表情新增*****************************************************/

    public void addShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        // addShopToRoam checks the success flag, the package and both switches, with no team_
        // exemption, before starting an upload of the shop package.
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                    return;
                }

                if (shopRoamPackage == null) {
                    release();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    release();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                    return;
                }

                WxLog.d(TAG, "addShopToRoam() 开始添加商城表情 pid=" + shopRoamPackage.getRoamId());

//                商城表情新增计数
                AppMonitorWrapper.counterCommit("RoamExpression", "syncCount", 1.0);
                //            向服务端新增商城表情
                release();
                // The slot is freed first and syncRoamPackage is called with isSync=false, so the
                // upload is queued as its own task that takes the slot and frees it when its
                // server callback completes. With force=false it checks the success flag and
                // switches again, and its null callback becomes a no-op.
                syncRoamPackage(account, false, false, shopRoamPackage, "", null);
            }

        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * deleteShopToRoam runs the same checks as addShopToRoam but afterwards only logs; it makes no
     * server or database call.
     */
    public void deleteShopToRoam(final Account account, final ExpressionPkg shopRoamPackage) {
        if (1 != IMChannel.getAppId()) {
            return;
        }

        minRoamSkip = ConfigUtils.getExpressionRoamMinSkip(account.getLid());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!RoamConfigManager.getIsRoamSyncSuccess(account.getLid())) {
                    release();
                    return;
                }

                if (shopRoamPackage == null) {
                    release();
                    return;
                }

                if (!RoamConfigManager.getIsRoamOpen(account.getLid())) {
                    release();
                    return;
                }

                if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                    release();
                    return;
                }

                WxLog.d(TAG, "deleteShopToRoam() 开始删除商城表情 pid=" + shopRoamPackage.getRoamId());

                WxLog.d(TAG, "deleteShopToRoam() 删除商城表情成功 pid=" + shopRoamPackage.getRoamId());

                release();
            }

        };

        SingleTaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                enter(runnable);
            }
        });
    }

    /**
     * Starts the single worker if none is running. The worker takes each waiting task, places it
     * in the one-slot running queue and runs it on its own thread. A task whose work ends in a
     * later callback keeps the slot until release(), so the next offer blocks for up to
     * mostWaitingTime seconds, and the next task runs after that wait either way.
     */
    public void start() {
        if (!isStart.compareAndSet(false, true)) {
            return;
        }
        thread = new Thread() {
            @Override
            public void run() {
                isStart.set(true);

                while (true) {
                    try {
                        // The monitor on runningQueue is held while a task runs; release() does
                        // not take that monitor, it only uses the queue's own operations.
                        synchronized (runningQueue) {
                            // A task that arrives during this wait is picked up at once; a full
                            // idle wait with nothing queued ends the worker.
                            Runnable runnable = waittingQueue.poll(mostWaitingTime, TimeUnit.SECONDS);
                            if (runnable != null) {
                                runningQueue.offer(runnable, mostWaitingTime, TimeUnit.SECONDS);

                                runnable.run();

                            } else {
                                // The flag is cleared before the queue is checked again, which
                                // covers a task added by enter() after the poll timed out: either
                                // this thread takes the flag back and loops, or the start() inside
                                // enter() sees false and launches a new worker.
                                isStart.set(false);
                                if (!waittingQueue.isEmpty() && isStart.compareAndSet(false, true)) {
                                    continue;
                                }
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        // Exceptions and Errors thrown by a task are only printed, so the loop
                        // keeps serving the queue.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }


    /**
     * No-op callback that each sync entry point uses when the caller passes null.
     */
    public static class EmptySyncCallback implements SyncCallback {
        @Override
        public void onSuccess(Object... objects) {

        }

        @Override
        public void onError(int errorCode, String info) {

        }
    }

    /**
     * Result channel for every sync call; the success payload varies by path: a RoamPackageList
     * for directory syncs, and server text or an empty string for package syncs.
     */
    public static interface SyncCallback {
        void onSuccess(Object... objects);

        void onError(int errorCode, String info);
    }


    /**
     * These values equal the throttle-key prefixes used above, where the same literals are written
     * out directly.
     */
    public static final String lazySyncRoamDir = "lazySyncRoamDir";
    public static final String lazySyncRoamPackage = "lazySyncRoamPackage_";


    /**
     * A throttle key is the plain concatenation of the two strings; for example, the prefix
     * "syncServer()" and the lid "u1" give "syncServer()u1".
     */
    private String generateKey(String pre, String lid) {
        return pre + lid;
    }

    /**
     * Returns true only when a success time is stored for the key and no more than minRoamSkip ms
     * have passed since it. Example: with minRoamSkip 30000 and a last success at 100000, a call
     * at 125000 gives 25000 <= 30000 and is refused, while a call at 130001 goes through. Missing
     * or zero entries never throttle.
     */
    private boolean isRoamFrequently(String pre, String lid) {
        if (!avoidRoamFrequent) {
            return false;
        }
        String value = generateKey(pre, lid);
        Long lastLongTime = lastRoamTime.get(value);

        if (lastLongTime == null) {
            return false;
        }

        if (lastLongTime == 0) {
            return false;
        }

        long now = System.currentTimeMillis();

        return (now - lastLongTime) <= minRoamSkip;
    }

    /**
     * Records the current time as the key's last success; it is called only from success paths, so
     * failures leave the throttle open.
     */
    private void writeRoamTime(String pre, String lid) {
        if (!avoidRoamFrequent) {
            return;
        }
        String value = generateKey(pre, lid);

        lastRoamTime.put(value, System.currentTimeMillis());
    }

}
