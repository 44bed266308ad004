/*
 * Stores SceneInfo objects in a file cache chosen by group name, and reads them back to decide a
 * scene. requestScene uses the cached entry only when its md5 and sceneFileId match the model and
 * getErrorMsg is empty. Otherwise it starts AsyncRequestFile, whose onPostExecute stores the
 * downloaded info through saveSceneInfo. requestQuotasResultByCache reads the same entry on a
 * background task to attach stored quota results to an existing MafiaResult and then commit a
 * profile. Each path gives the cache this code's class loader before reading or writing.
 */
package com.taobao.mafia.engine.tools;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.mafia.engine.model.MafiaWrapper;
import com.taobao.mafia.engine.model.SceneInfo;
import com.taobao.mafia.engine.model.SceneModel;
import com.taobao.mafia.engine.model.external.MafiaResult;
import com.taobao.mafia.sdk.fetcher.utils.MLog;

import java.util.concurrent.Executors;

public class AVFSCacheTools {

    /**
     * 保存AVFS
     *
     * @param model k-v对
     */

    public static void saveSceneInfo(SceneInfo model) {

        // groupName picks the cache module and key names the entry. Without both, nothing is
        // stored.
        if (model == null || TextUtils.isEmpty(model.groupName) || TextUtils.isEmpty(model.key)) {
            return;
        }

        AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(model.groupName);
        avfsCache.setClassLoader(model.getClass().getClassLoader());
        IAVFSCache fileCache = avfsCache.getFileCache();

        // The write completes through the callback, which only logs the success flag. Failures are
        // not reported to the caller.
        fileCache.setObjectForKey(model.key, model, new IAVFSCache.OnObjectSetCallback() {
            @Override
            public void onObjectSetCallback(@NonNull String s, boolean b) {
                MLog.i("save avfs " + b);
            }
        });
    }

    /**
     * 请求统一缓存数据
     */

    public static MafiaResult requestScene(SceneModel model) {
        SceneInfo sceneInfo = null;

        MafiaWrapper mafiaWrapper = model.getMafiaWrapper();
        if (mafiaWrapper == null) {
            return null;
        }
        // A wrapper that lacks a group name or scene key cannot address the cache, so the fallback
        // result is computed right away.
        if (mafiaWrapper == null || TextUtils.isEmpty(mafiaWrapper.getGroupName()) || TextUtils.isEmpty(mafiaWrapper.getSceneKey())) {
            return mafiaWrapper.executeRuleOrBool();
        }
        AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(mafiaWrapper.getGroupName());
        if (avfsCache == null) {
            return mafiaWrapper.executeRuleOrBool();
        }
        avfsCache.setClassLoader(model.getClass().getClassLoader());
        IAVFSCache fileCache = avfsCache.getFileCache();
        if (fileCache == null) {
            return mafiaWrapper.executeRuleOrBool();
        }

        // The read time in milliseconds is kept on the wrapper. statCommit later reports it as the
        // avfsTime measure.
        double avfsStart = System.currentTimeMillis();
        sceneInfo = fileCache.objectForKey(model.getSceneKey(), SceneInfo.class);
        mafiaWrapper.setAvfsTime(System.currentTimeMillis() - avfsStart);

        /**
         * 未匹配上：重新请求文件，兜底判断
         */
        if (sceneInfo != null && TextUtils.equals(sceneInfo.md5, model.getMd5()) && TextUtils.equals(sceneInfo.sceneFileId, model.getSceneFileId())) {
            // The entry counts only when md5 and sceneFileId both equal the model's and
            // getErrorMsg with source SOURCE1 returns an empty message. A non-empty message is
            // reported as ERROR_MATCH_FAIL, and control falls through to a fresh download.
            String msg = sceneInfo.getErrorMsg(model, AppMonitorProfile.SOURCE1);
            if (TextUtils.isEmpty(msg)) {
                MLog.i("use avsf");
                MafiaResult mafiaResult = mafiaWrapper.executeJudgmentResult(sceneInfo, model);
                // A cache hit is reported with the judgment source, not the cache source.
                mafiaWrapper.exeSuccessBundle(mafiaResult, AppMonitorProfile.SUCCESS_SOURCE_JUDGMENT);
                return mafiaResult;
            }
            AppMonitorProfile.commitError(MafiaTools.getArg(null, model.getMafiaWrapper()), AppMonitorProfile.ERROR_MATCH_FAIL, msg);
        }

        try {
            // A miss, a stale entry or a failed check all end up here. Each call starts the
            // download on a new cached thread pool, and any exception from starting it is
            // swallowed.
            new AsyncRequestFile().executeOnExecutor(Executors.newCachedThreadPool(), model);
        } catch (Exception e) {
            //ignore
        }
        // Outside callback mode the caller gets the fallback result now. In callback mode null is
        // returned, and AsyncRequestFile delivers the real result once the download finishes.
        if (!mafiaWrapper.isCallback()) {
            return mafiaWrapper.executeRuleOrBool();
        }
        return null;
    }

    /**
     * 同步结果，取回指标结果
     */

    public static void requestQuotasResultByCache(final MafiaResult mafiaResult, final MafiaWrapper mafiaWrapper) {
        if (mafiaResult == null || mafiaWrapper == null || TextUtils.isEmpty(mafiaWrapper.getSceneKey()) || TextUtils.isEmpty(mafiaWrapper.getGroupName())) {
            return;
        }
        // The lookup runs on AsyncTask's default executor. mafiaResult is changed from that
        // background thread after this method has already returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(mafiaWrapper.getGroupName());
                if (avfsCache == null) {
                    return null;
                }
                avfsCache.setClassLoader(mafiaWrapper.getClass().getClassLoader());
                IAVFSCache fileCache = avfsCache.getFileCache();
                if (fileCache == null) {
                    return null;
                }
                // Quotas are only present when AsyncRequestFile saved them, which happens only
                // when sceneInfo.cache was true.
                SceneInfo sceneInfo = fileCache.objectForKey(mafiaWrapper.getSceneKey(), SceneInfo.class);
                if (sceneInfo != null) {
                    mafiaResult.setQuotasInfo(sceneInfo.quotasResultInfo);
                    mafiaWrapper.commitProfile(mafiaResult);
                } else {
                    MLog.i("cache avfs null ");
                }
                return null;
            }

        }.execute();

    }
}
