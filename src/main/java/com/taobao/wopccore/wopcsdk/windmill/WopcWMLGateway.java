/*
 * Decides whether a windmill bridge call may proceed. It picks a detector from the bridge name and
 * runs the gateway auth check under the windmill type. It then reports the outcome through the
 * context's callSuccess or callFailure, or hands the context to a user auth flow.
 */
package com.taobao.wopccore.wopcsdk.windmill;

import com.taobao.wopccore.auth.WopcAuthEngine;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.gateway.WopcGateWayEngine;
import com.taobao.wopccore.wopcsdk.windmill.detector.DetectorFactory;
import com.taobao.wopccore.wopcsdk.windmill.detector.MtopDetector;

/**
 * WOPC网关.
 */
public class WopcWMLGateway extends WindmillProcessor {
    @Override
    protected void onAPIValidate(BridgeAuthContext authContext) {

        final String bridge = authContext.bridge;
        final String method = authContext.method;
        final BaseDetector detector = DetectorFactory.getDetector(bridge, method, authContext);
        WopcGateWayEngine.AuthResult authResult = WopcGateWayEngine.onAuthInternal("windmill", null, detector, authContext);

        if (authResult.success) {
            // Mtop calls never start a user auth flow here. needAuth is copied first because
            // MtopDetector.onAfterAuth reads it to add an auth block to the request params. The
            // call then succeeds at once.
            if (authResult.detector instanceof MtopDetector) {
                authContext.needAuth = authResult.needUserAuth;
                authResult.detector.onAfterAuth(authContext);
                authContext.callSuccess(authContext);
            } else {
                authResult.detector.onAfterAuth(authContext);
                // Other detectors succeed directly unless user auth is needed; in that case the
                // context goes to WopcAuthEngine's user auth flow instead of calling callSuccess
                // here.
                if (authResult.needUserAuth) {
                    WopcAuthEngine.onUserDoAuthInternal("windmill", authContext, false);
                } else {
                    authContext.callSuccess(authContext);
                }
            }
        } else {
            authContext.callFailure(authResult.errorCode, authResult.errorMsg);
        }
    }
}
