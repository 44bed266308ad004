/*
 * Closes the popup through OpenPopWindowActionExecutor's static dismiss and always reports the
 * action as run, returning true whatever the popup's state.
 */
package com.taobao.weapp.action.defaults;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

/**
 * 关闭弹出窗口的action: closes the popup that OpenPopWindowActionExecutor opened.
 */
public class DismissPopWindowActionExecutor extends WeAppActionExecutor {

    @Override
    public boolean execute(WeAppComponent component, WeAppActionDO action) {
        OpenPopWindowActionExecutor.dismiss();
        return true;
    }
}
