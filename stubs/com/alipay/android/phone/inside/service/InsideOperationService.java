/*
 * Stand-in for the inside SDK's entry (service.InsideOperationService): runs a request model's
 * action off the main thread. It keeps the host's ids from the model (OutsideConfig), runs the
 * inside service that the action names through the inside framework (ServiceExecutor, where the
 * barcode plugin is registered), logout through its provider, and maps the service's resultCode to
 * the model's result code. An action whose plugin is not in the build fails.
 */
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.android.phone.inside.api.IEnvProvider;
import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.main.action.provider.ManfLogoutProvider;

import org.json.JSONObject;

public class InsideOperationService {
    private static final InsideOperationService sInstance = new InsideOperationService();
    private IEnvProvider mEnvProvider;

    public static InsideOperationService getInstance() {
        return sInstance;
    }

    public static class RunInMainThreadException extends Exception {
    }

    public void registerEnvProvider(Context context, IEnvProvider provider) throws RunInMainThreadException {
        mEnvProvider = provider;
    }

    public IEnvProvider getEnvProvider() {
        return mEnvProvider;
    }

    @SuppressWarnings("unchecked")
    public <T extends ResultCode> OperationResult<T> startAction(Context context, BaseModel<T> model)
            throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
        OutsideConfig.setAppKey(model.getAppKey());
        OutsideConfig.setHavanaId(model.getHavanaId());
        OutsideConfig.setSid(model.getSid());
        if (model.getPushDeviceId() != null) {
            OutsideConfig.setPushKey(model.getPushDeviceId());
        }
        IBizOperation<T> operation = model.getOperaion();
        ActionEnum action = operation.getAction();
        String code = "FAILED";
        String result = null;
        try {
            if (action == ActionEnum.LOGOUT) {
                return (OperationResult<T>) (OperationResult<?>) new ManfLogoutProvider()
                        .startAction(action.name(), model.toParams());
            }
            if (action.getServiceName() != null) {
                Object params = model.toParams();
                if (action == ActionEnum.QUERY_PAY) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicId", ((JSONObject) params).optString("dynamicId"));
                    params = bundle;
                }
                Object answer = ServiceExecutor.startServiceForResult(action.getServiceName(), params);
                if (answer instanceof Bundle) {
                    Bundle bundle = (Bundle) answer;
                    code = bundle.getString("resultCode", code);
                    Bundle barcode = bundle.getBundle("barcode");
                    result = barcode != null ? toJson(barcode).toString() : bundle.getString("resultValue");
                } else if (answer instanceof JSONObject) {
                    code = "SUCCESS";
                    result = answer.toString();
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("inside", "StartActionEx", t);
        }
        OperationResult<T> operationResult = new OperationResult<T>(operation.parseResultCode(code, code), action.name());
        operationResult.setResult(result);
        return operationResult;
    }

    private static JSONObject toJson(Bundle bundle) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, bundle.get(key));
        }
        return json;
    }
}
