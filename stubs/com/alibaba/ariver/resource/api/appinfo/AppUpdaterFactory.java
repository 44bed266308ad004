// Stand-in for the mini app engine's updater factory (com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory): its
// updater asks the host's app info client (the AppInfoClient among the manifest's extensions) for the apps' infos on
// the caller's thread, keeps each app's answer in the info store (AppInfoStorage) when the client says so, and hands
// the apps' models to the callback, or the gateway's error when no app came back. With no client there is no updater.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;
import android.util.Pair;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoResult;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.core.AppInfoClient;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppUpdaterFactory {
    private static final Set<String> UPDATING = ConcurrentHashMap.newKeySet();

    /** Whether an update of the app's info is under way. */
    public static boolean isUpdating(String appId) {
        return appId != null && UPDATING.contains(appId);
    }

    public static IAppUpdater createUpdater(String appId, Bundle extras) {
        final AppInfoClient client = ExtensionPoint.as(AppInfoClient.class).nullable().create();
        if (client == null) {
            return null;
        }
        return new IAppUpdater() {
            @Override
            public void updateApp(UpdateAppParam param, UpdateAppCallback callback) {
                AppRequestParams request = new AppRequestParams();
                request.mainRequest = new Pair<>(param.getAppId(), param.getVersion());
                Map<String, String> apps = param.getRequestApps() != null ? param.getRequestApps()
                        : Collections.singletonMap(param.getAppId(), param.getVersion());
                for (Map.Entry<String, String> app : apps.entrySet()) {
                    JSONObject entry = new JSONObject();
                    entry.put("appId", app.getKey());
                    entry.put("version", app.getValue());
                    request.getRequests().add(entry);
                }
                request.startParams = param.getExtras();
                request.oriUrl = param.getExtras() == null ? null : param.getExtras().getString("ori_url");
                request.notOnline = param.getQueryScene() != AppInfoScene.ONLINE;
                AppInfoResult result;
                UPDATING.add(param.getAppId());
                try {
                    result = client.requestAppInfo(request);
                } finally {
                    UPDATING.remove(param.getAppId());
                }
                List<AppModel> models = new ArrayList<>();
                TriverAppModel failed = null;
                if (result != null && result.appModels != null) {
                    for (TriverAppModel model : result.appModels) {
                        if (model == null) {
                            continue;
                        }
                        if (!model.success) {
                            failed = model;
                            continue;
                        }
                        models.add(model);
                        if (client.needCache(request)) {
                            AppInfoStorage.getInstance().save(model, System.currentTimeMillis());
                        }
                    }
                }
                if (models.isEmpty()) {
                    callback.onError(failed == null ? new UpdateAppException(null, "no app info")
                            : new UpdateAppException(failed.errorCode, failed.errorMsg));
                } else {
                    callback.onSuccess(models);
                }
            }
        };
    }
}
