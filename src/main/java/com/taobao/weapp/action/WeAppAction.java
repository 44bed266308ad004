package com.taobao.weapp.action;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

/**
 * An action of a page description (open a link, change data, send a request, ...).
 */
public interface WeAppAction {

    /** Whether the action is to run on the main thread. */
    boolean runOnUIThread();

    /** Runs the action for the component; true when it ran. */
    boolean execute(WeAppComponent component, WeAppActionDO action);
}
