// Stand-in for the mini app engine's updater callback (com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback).
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

public interface UpdateAppCallback {
    void onSuccess(List<AppModel> appModels);

    void onError(UpdateAppException e);
}
