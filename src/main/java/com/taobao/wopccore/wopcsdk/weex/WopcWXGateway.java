/*
 * Implements the two auth hooks of WeexProcessor through the gateway engine. A detector is chosen
 * for the module method or the component, WopcGateWayEngine.onAuthInternal checks it against the
 * default Weex license, and the outcome becomes context callbacks for modules or a validation
 * result for components. When a module call also needs user authorization, a visibility listener
 * closes the auth dialog if the page disappears.
 */
package com.taobao.wopccore.wopcsdk.weex;

import com.taobao.weex.WXSDKInstance;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.WopcAuthEngine;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.core.WeexDefaultLicense;
import com.taobao.wopccore.gateway.WopcGateWayEngine;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.wopcsdk.weex.detector.DetectorFactory;
import com.taobao.wopccore.wopcsdk.weex.detector.MtopDetector;

public class WopcWXGateway extends WeexProcessor {

    @Override
    public void onModuleAuth(final ModuleAuthContext context) {
        BaseDetector detector = DetectorFactory.getDetector(context.module,context.method,context);
        WopcGateWayEngine.AuthResult result =  WopcGateWayEngine.onAuthInternal(WeexDefaultLicense.getInstance(), detector, context);
        // For Mtop detectors, the need for user authorization is only recorded on the context and
        // the call succeeds at once; other detectors either succeed or start the
        // user-authorization flow, in which case no callback is sent here.
        if (result.success){
            if (result.detector instanceof MtopDetector){
                context.needAuth = result.needUserAuth;
                result.detector.onAfterAuth(context);
                context.callSuccess(context);
            } else {
                result.detector.onAfterAuth(context);
                if (result.needUserAuth){
                    WopcAuthEngine.onUserDoAuthInternal(context, false);
                    addWXDestoryListener(context.wxsdkInstance, context);
                } else {
                    context.callSuccess(context);
                }
            }
        } else {
            // Failure reaches the waiting onModuleValidate through callFailure, carrying the
            // engine's error code and message.
            context.callFailure(result.errorCode, result.errorMsg);
        }
    }

    @Override
    protected WXComponentValidateResult onComponentAuth(ComponentAuthContext context) {
        BaseDetector detector = DetectorFactory.getDetector("component", context.component, context);
        WopcGateWayEngine.AuthResult result = WopcGateWayEngine.onAuthInternal(WeexDefaultLicense.getInstance(), detector, context);
        WXComponentValidateResult wxComponentValidateResult = new WXComponentValidateResult();
        if (result.success){
            wxComponentValidateResult.isSuccess = true;
        } else {
            wxComponentValidateResult.isSuccess = false;
            wxComponentValidateResult.validateInfo = WopcError.buildErrorJson(result.errorCode, result.errorMsg);
            // Rejected components are replaced by one named InvalidateComponent.
            wxComponentValidateResult.replacedComponent = "InvalidateComponent";
        }
        return wxComponentValidateResult;
    }

    private void addWXDestoryListener(WXSDKInstance wxsdkInstance, final ModuleAuthContext context){
        if (wxsdkInstance != null && wxsdkInstance.getContext() != null){
            wxsdkInstance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
                @Override
                public void onAppear() {
                }

                @Override
                public void onDisappear() {
                    IAuthUIService authUIService = WopcServiceManager.getService(IAuthUIService.class);
                    if (authUIService != null){
                        if (authUIService.isShowing()){
                            context.callFailure(WopcError.ErrorType.USER_CANCEL.errorCode,WopcError.ErrorType.USER_CANCEL.errorMsg);
                        }
                        authUIService.destroyAuthDialog();
                    }
                }
            });
        }
    }

}
