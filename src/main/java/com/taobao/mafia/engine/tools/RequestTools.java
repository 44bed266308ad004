/*
 * Downloads a scene description file over the network and turns it into a SceneInfo object parsed
 * from JSON. The daily environment and every other environment use different hosts, and each
 * request path ends with the scene's file id. Each failure path reports an error through
 * AppMonitorProfile and returns null. These failures are an empty download, a string that cannot
 * be built, or a JSON parse that fails or yields null. Callers therefore get either a parsed
 * SceneInfo or null, never an exception from parsing.
 */
package com.taobao.mafia.engine.tools;

import android.text.TextUtils;

import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.mafia.engine.model.SceneInfo;
import com.taobao.mafia.engine.model.SceneModel;
import com.taobao.mafia.sdk.fetcher.utils.MLog;

public class RequestTools {
    /**
     * The request is synchronous, and its Response is read right after syncSend returns. The
     * caller's thread waits for the whole download, so this should not run where blocking is a
     * problem.
     */
    public static SceneInfo getSceneInfoByRemote(SceneModel sceneModel,int env)  {
        String url = null;
        // Only the exact DAILY_ENV value picks the daily host; any other env value, including
        // unknown ones, falls through to the other host.
        if (env == MafiaConstants.DAILY_ENV ){
            url = "http://d.daily.cdn.example/L0/avengers/component/"+sceneModel.getSceneFileId()+"";
        } else {
            url = "https://gw.cdn.example/tfscom/L0/avengers/component/"+sceneModel.getSceneFileId();
        }

        RequestImpl request = new RequestImpl(url);
        DegradableNetwork degradableNetwork = new DegradableNetwork(null);
        Response response = degradableNetwork.syncSend(request,null);

        byte[] bytes = null;
        if (response != null){
            bytes = response.getBytedata();
        }

        SceneInfo sceneInfo = null;
        // A missing response and a zero-length body are both reported as ERROR_DOWNLOAD_FILE, so
        // neither reaches the parser.
        if (bytes == null || bytes.length == 0){
            //下载文件为读取到！！
            AppMonitorProfile.commitError(MafiaTools.getArg(null,sceneModel.getMafiaWrapper()),
                    AppMonitorProfile.ERROR_DOWNLOAD_FILE, AppMonitorProfile.ERROR_DOWNLOAD_FILE_MSG);
            MLog.i("download file null");
            return null;
        } else {
            String fileString = null;
            try {
                // The bytes are decoded with the platform default charset, so the file's encoding
                // has to match it for the JSON text to survive.
                fileString = new String(bytes);
            }catch (Exception e){
                AppMonitorProfile.commitError(MafiaTools.getArg(null,sceneModel.getMafiaWrapper()),
                        AppMonitorProfile.ERROR_PARSE_FAIL, AppMonitorProfile.ERROR_PARSE_FAIL_MSG);
                return null;
            }

            // An empty decoded string skips parsing and reports no error, so that case ends at the
            // final return with null.
            if (!TextUtils.isEmpty(fileString)) {
                try {
                    MLog.i("remote" + fileString);
                    // fastjson maps the JSON fields onto SceneInfo. A malformed document throws
                    // and is caught below, reported as ERROR_PARSE_FAIL.
                    sceneInfo = JSON.parseObject(fileString,SceneInfo.class);
                    if (null != sceneInfo){
                        return sceneInfo;
                    } else {
                        AppMonitorProfile.commitError(MafiaTools.getArg(null,sceneModel.getMafiaWrapper()),
                                AppMonitorProfile.ERROR_PARSE_FAIL, AppMonitorProfile.ERROR_PARSE_FAIL_MSG);
                    }

                }catch (Exception e){
                    AppMonitorProfile.commitError(MafiaTools.getArg(null,sceneModel.getMafiaWrapper()),
                            AppMonitorProfile.ERROR_PARSE_FAIL, AppMonitorProfile.ERROR_PARSE_FAIL_MSG);
                }
            }
        }

        // Reached only when no object was parsed, so the value returned here is null.
        return sceneInfo;

    }

}
