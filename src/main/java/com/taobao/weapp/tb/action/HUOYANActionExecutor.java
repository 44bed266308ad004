/*
 * Action executor that does nothing and always returns true, whatever component or action data it
 * is given.
 */
package com.taobao.weapp.tb.action;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

public class HUOYANActionExecutor extends WeAppActionExecutor {

  @Override
  public boolean execute(WeAppComponent component, WeAppActionDO ca) {
    return true;
  }

}
