/*
 * Action tagged with the insert type; execute reads its config and the last entry from the
 * BehaviorManager singleton, then returns false.
 */
package com.taobao.taolivehome.recommend.action;

import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.RecConfig;

/**
 * 插播在list中的类型的action
 */

public class InsertAction extends Action {

    public InsertAction() {
        super(RecConfig.ACTION_TYPE_INSERT);
    }

    @Override
    public boolean execute() {
        getConfig();
        BehaviorManager.getInstance().getLast();
        return false;
    }
}
