// Stand-in for the mini app engine's app model of an app info answer (com.alibaba.triver.appinfo.channel.TriverAppModel):
// the app's model, whether the gateway gave it, else its error code, message and extra info; called members only.
package com.alibaba.triver.appinfo.channel;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public class TriverAppModel extends AppModel {
    public boolean success = true;
    public String errorCode;
    public String errorMsg;
    public JSONObject extInfo;
}
