/*
 * Confirms a town selection for the event's component, throttled because the constructor enables
 * frequency control. It attaches a rollback handler, sets blockOrder to false and needSaveTown to
 * true through writeFields, and then makes a linkage request for that component.
 */
package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择确认收货地址
 *
 */
public class ConfirmTownSubscriber extends BaseSubscriber {

    public ConfirmTownSubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        //1 记录此次组件刷新，增加回滚机制；
        //事件出发时修改UI缓存数据，接口请求错误时自动回滚UI缓存
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));

        Map<String,String> fields = new HashMap<>();
        mComponent.writeFields("blockOrder", false);
        mComponent.writeFields("needSaveTown", true);
        writeDataBackToComponent(fields);
        writeDataBackToEvent(fields);

        //2 重新请求缓存，刷新
        mPresenter.getDataManager().respondToLinkage(mComponent, event);
    }

}
