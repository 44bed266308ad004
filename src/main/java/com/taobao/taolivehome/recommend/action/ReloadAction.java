/*
 * Action tagged with the reload type; its execute does no work and always returns false to the
 * caller.
 */
package com.taobao.taolivehome.recommend.action;

import com.taobao.taolivehome.recommend.RecConfig;

/**
 * 刷新当前列表的类型的action
 */

public class ReloadAction extends Action {

    public ReloadAction() {
        super(RecConfig.ACTION_TYPE_RELOAD);
    }

    @Override
    public boolean execute() {
        return false;
    }

}
