/*
 * Builds a new WeAppForm on each call from the engine's protocol and shared data pool; nothing is
 * cached, so two calls can give different values as the pool changes. For each declared param it
 * picks a value, runs the param's checks through WeAppFormValidateManager and stores the value
 * under its output key. After destory the engine reference is null, so every later lookup returns
 * null.
 */
package com.taobao.weapp.form;

import android.text.TextUtils;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.WeAppDataParser;
import com.taobao.weapp.data.dataobject.WeAppFormDO;
import com.taobao.weapp.data.dataobject.WeAppFormParamDO;
import com.taobao.weapp.form.validate.WeAppFormValidateManager;
import com.taobao.weapp.protocol.WeAppProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表单管理器: reads the forms that the page's protocol declares, with the values that their
 * fields hold in the data pool ("$_form.viewId") and the results of their checks.
 */
public class WeAppFormManager {

    protected WeAppEngine mEngine;

    public WeAppFormManager(WeAppEngine engine) {
        mEngine = engine;
    }

    /** The form that the protocol names formId, filled from the data pool; null if there is none. */
    public WeAppForm getFormById(String formId) {
        if (mEngine == null || TextUtils.isEmpty(formId)) {
            return null;
        }
        WeAppProtocol protocol = mEngine.getProtocol();
        if (protocol == null || protocol.forms == null) {
            return null;
        }
        WeAppFormDO formDO = protocol.forms.get(formId);
        if (formDO == null) {
            return null;
        }
        WeAppForm form = new WeAppForm();
        form.name = formId;
        form.params = new HashMap<String, Serializable>();
        form.validateErrorMsgs = new ArrayList<String>();
        if (formDO.params != null) {
            for (WeAppFormParamDO param : formDO.params) {
                if (param == null) {
                    continue;
                }
                // Value order: a viewId wins and reads "$_form.<viewId>", else a source path is
                // read from the pool, else the protocol's static value is kept; a pool read
                // replaces the static value even when it yields null.
                Object value = param.value;
                if (!TextUtils.isEmpty(param.viewId)) {
                    value = WeAppDataParser.getObjectFromDataPool("$_form." + param.viewId, mEngine.getSharedDataPool());
                } else if (!TextUtils.isEmpty(param.source)) {
                    value = WeAppDataParser.getObjectFromDataPool(param.source, mEngine.getSharedDataPool());
                }
                // Checks run for every param, even one with no key or a null value, so such a
                // param can still make the form fail.
                form.validateErrorMsgs.addAll(WeAppFormValidateManager.validate(param.validates, value));
                // realKey, when set, renames the param in the output: key "a" with realKey "b" is
                // stored under "b".
                String key = TextUtils.isEmpty(param.realKey) ? param.key : param.realKey;
                if (!TextUtils.isEmpty(key) && value != null) {
                    // Values that are not Serializable are stored as their toString text; null
                    // values and keyless params are left out of params.
                    form.params.put(key, value instanceof Serializable ? (Serializable) value : value.toString());
                }
            }
        }
        // A param with no checks can never fail, so a form without any checks always succeeds.
        form.isValidateSuccess = form.validateErrorMsgs.isEmpty();
        return form;
    }

    public void destory() {
        mEngine = null;
    }
}
