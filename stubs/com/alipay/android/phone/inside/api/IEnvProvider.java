/*
 * Stand-in for the inside SDK's host environment callback (api.IEnvProvider): the host's session
 * and its gateway calls, handed to the SDK with InsideOperationService.registerEnvProvider.
 */
package com.alipay.android.phone.inside.api;

import org.json.JSONObject;

public interface IEnvProvider {
    String getSessionId();

    JSONObject mtop(String apiName, String version, boolean encode, boolean useWua, String params,
                    String ttid, String type, String eagleeyex, boolean usePost);
}
