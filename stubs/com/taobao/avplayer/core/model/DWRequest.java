/*
 * Stand-in for the video player SDK's gateway request (com.taobao.avplayer.core.model.DWRequest): an API, its
 * version, whether it needs the login session, and its parameters.
 */
package com.taobao.avplayer.core.model;

import java.util.Map;

public class DWRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public Map<String, String> paramMap;
}
