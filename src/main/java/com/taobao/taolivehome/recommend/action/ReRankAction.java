/*
 * Action tagged with the rerank type; its execute does no work and always returns false to the
 * caller.
 */
package com.taobao.taolivehome.recommend.action;

import com.taobao.taolivehome.recommend.RecConfig;

/**
 * rerank类型的action
 */

public class ReRankAction extends Action {

    public ReRankAction() {
        super(RecConfig.ACTION_TYPE_RERANK);
    }

    @Override
    public boolean execute() {
        return false;
    }

}
