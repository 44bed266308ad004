/*
 * Downloads a scene file for one SceneModel off the main thread. On the main thread it then checks
 * the result, evaluates the scene, notifies the wrapper when it is in callback mode, and stores
 * the SceneInfo through AVFSCacheTools.saveSceneInfo so the next requestScene can hit the cache.
 */
package com.taobao.mafia.engine.tools;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.mafia.engine.model.MafiaWrapper;
import com.taobao.mafia.engine.model.SceneInfo;
import com.taobao.mafia.engine.model.SceneModel;
import com.taobao.mafia.engine.model.external.MafiaResult;
import com.taobao.mafia.sdk.fetcher.utils.MLog;

/**
 * 远程请求
 */
public class AsyncRequestFile extends AsyncTask<SceneModel, Void, SceneInfo> {
    /**
     * Both fields are set in doInBackground and read in onPostExecute. This works because each
     * AsyncTask instance runs only once.
     */
    private SceneModel model = null;
    private double startTime = 0;

    @Override
    protected SceneInfo doInBackground(SceneModel... params) {

        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }

        model = params[0];
        startTime = System.currentTimeMillis();
        MLog.i("start download");
        // The environment value read from preferences is passed on to the remote fetch, and is 0
        // when the wrapper has no context.
        int environment = MafiaConstants.getEnvironment(model.getMafiaWrapper().getContext());
        return RequestTools.getSceneInfoByRemote(model, environment);
    }

    @Override
    protected void onPostExecute(SceneInfo sceneInfo) {

        // A failed or empty download ends here silently: nothing is reported, nothing is saved,
        // and no callback fires.
        if (sceneInfo == null) {
            return;
        }

        MafiaWrapper mafiaWrapper = model.getMafiaWrapper();
        // These fields are stamped from the model so the saved entry passes requestScene's md5 and
        // sceneFileId check and saveSceneInfo has a group name.
        sceneInfo.sceneFileId = model.getSceneFileId();
        sceneInfo.groupName = mafiaWrapper.getGroupName();
        sceneInfo.md5 = model.getMd5();
        String msg = sceneInfo.getErrorMsg(model, AppMonitorProfile.SOURCE2);
        if (!TextUtils.isEmpty(msg)) {
            AppMonitorProfile.commitError(MafiaTools.getArg(null, mafiaWrapper), AppMonitorProfile.ERROR_MATCH_FAIL, msg);
            // The mismatched info is still saved below, so a later cache read fails the same
            // getErrorMsg check and triggers another download.
            if (mafiaWrapper.isCallback()) {
                mafiaWrapper.setRemoteTime(System.currentTimeMillis() - startTime);
                mafiaWrapper.executeRuleOrBool();
            }
        } else {
            MafiaResult mafiaResult = mafiaWrapper.executeJudgmentResult(sceneInfo, model);
            if (mafiaWrapper.isCallback()) {
                mafiaWrapper.setRemoteTime(System.currentTimeMillis() - startTime);
                mafiaWrapper.exeSuccessBundle(mafiaResult, AppMonitorProfile.SUCCESS_SOURCE_JUDGMENT);
            }
            // Quota results are stored with the entry only when the scene is marked cache and
            // evaluation produced a result.
            if (sceneInfo.cache && mafiaResult != null) {
                sceneInfo.quotasResultInfo = mafiaResult.getQuotasInfo();
            }
        }
        AVFSCacheTools.saveSceneInfo(sceneInfo);
    }
}
