/*
 * Sends MTOP requests synchronously as POST and turns each response into a BaseMtopResponseData of
 * the caller's target type. post builds the request with the data provider's TTID, business id 94,
 * a 10-second connect timeout and an optional user id, then hands any response to
 * processMtopResponse. Errors while building or sending are logged and yield null.
 * processMtopResponse converts successful responses, reports failures to AppMonitor, maps known
 * failure kinds to RpcException codes and otherwise parses the error body, filling empty fields
 * from MTOP's return code and message.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * MTOP代理类
 * 
 */
public class MTOPWrapper implements IMTOPWrapper {
    private static final String TAG = "login.MTOPWrapperImpl";
    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static MTOPWrapper INSTANCE;
    /**
     * Business id set on every request built by post.
     */
    private final static int MTOP_BIZ_CODE = 94;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static MTOPWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MTOPWrapper();
        }
        return INSTANCE;
    }

    @Override
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass) {
        // A null userId fails TextUtils.isEmpty's non-empty check, so no request user id is
        // attached.
        return (T) this.post(request, targetClass, null);
    }

    @Override
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass, String userId) {
        // Stays null if building or sending throws, which makes post return null instead of
        // propagating the error.
        MtopResponse response = null;
        try {
            MtopBuilder mtopBuilder = Mtop
                .instance(DataProviderFactory.getApplicationContext())
                .build(request, DataProviderFactory.getDataProvider().getTTID())
                .reqMethod(MethodEnum.POST)
                .setBizId(MTOP_BIZ_CODE)
                // 连接超时（毫秒）
                .setConnectionTimeoutMilliSecond(10000);
            // Only a non-empty userId is attached; null or "" sends the request without one.
            if (!TextUtils.isEmpty(userId)) {
                mtopBuilder.setReqUserId(userId);
            }
            response = mtopBuilder.syncRequest();

            if (Debuggable.isDebug()) {
                AliUserLog.d(TAG, "receive MtopResponse" + response);
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "MtopResponse error", e);

            e.printStackTrace();
        }
        BaseMtopResponseData<?> outputDO = null;
        if (response != null) {
            outputDO = this.<T, V> processMtopResponse(response, targetClass);
        } else {
            AliUserLog.e(TAG, "MtopResponse response=null");
        }
        return (T) outputDO;
    }

    /**
     * Returns the parsed data object, or null if parsing fails; throws RpcException for recognised
     * failure kinds.
     */
    private <T extends BaseMtopResponseData<?>, V> T processMtopResponse(MtopResponse mtopResponse, V targetClass) {
        BaseMtopResponseData<?> outputDO = null;
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            try {
                // Uses targetClass.getClass(), so callers must pass an instance of the output
                // type, not a Class object.
                outputDO = (T) MtopConvert.mtopResponseToOutputDO(mtopResponse,
                    targetClass.getClass()).getData();
            } catch (Exception ex) {
                ex.printStackTrace();
                outputDO = null;
            }
        } else if (mtopResponse != null) {
            // Every non-success response is recorded as a login failure with its return code and
            // message before it is classified.
            AppMonitor.Alarm.commitFail("Page_Login", "login",
                mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            // 请求失败（RPC:API_CALL_SUCCESS，业务:某些失败的,RPC:网络请求失败,数据解析失败的，通过这里可以获知）
            if (mtopResponse.isNetworkError()) {
                // Checks run in order, so the first match decides the code. Network error gives 7,
                // locked 400, 41X 401, expired 402, illegal sign 403, system error 406, invalid
                // session 407. Only 407 uses the session message.
                throw new RpcException(Integer.valueOf(7),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isApiLockedResult()) {
                throw new RpcException(Integer.valueOf(400),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.is41XResult()) {
                throw new RpcException(Integer.valueOf(401),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isExpiredRequest()) {
                throw new RpcException(Integer.valueOf(402),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isIllegelSign()) {
                throw new RpcException(Integer.valueOf(403),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isSystemError()) {
                throw new RpcException(Integer.valueOf(406),
                    ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isSessionInvalid()) {
                throw new RpcException(Integer.valueOf(407),
                    ResourceUtil.getStringById("aliusersdk_session_error"));
            } else {

                try {
                    // For other business failures the body is still parsed, so server-supplied
                    // actionType and message reach the caller.
                    outputDO = (T) MtopConvert.mtopResponseToOutputDO(mtopResponse,
                        targetClass.getClass()).getData();
                    // 返回内容为空时，用MTOP的错误信息填充
                    if (outputDO != null && StringUtil.isEmpty(outputDO.actionType)
                        && StringUtil.isEmpty(outputDO.message) && outputDO.returnValue == null) {
                        // Example: a body with empty actionType and message and a null returnValue
                        // becomes actionType "OTHER", with message and msgCode copied from MTOP.
                        outputDO.actionType = "OTHER";
                        outputDO.message = mtopResponse.getRetMsg();
                        outputDO.msgCode = mtopResponse.getRetCode();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    outputDO = null;
                }
            }
        }
        // Null when parsing threw; thrown RpcExceptions never reach this return.
        return (T) outputDO;
    }

}
