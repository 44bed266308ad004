// Stand-in for the mini app engine's app info request (com.alibaba.triver.appinfo.core.AppRequestParams): the main
// app (id, version), every app asked for ({"appId", "version"} each), the start link and parameters, whether the
// request is for an app not yet online (a preview, which needs the user's session) and whether its answer is kept.
package com.alibaba.triver.appinfo.core;

import android.os.Bundle;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppRequestParams {
    public String oriUrl;
    public Pair<String, String> mainRequest;
    public Bundle startParams;
    public boolean notOnline;
    public boolean needCache = true;
    private final List<JSONObject> requests = new ArrayList<>();

    public List<JSONObject> getRequests() {
        return requests;
    }
}
