/*
 * Wraps a list of AbilityDO entries, the type nested in MtopHtaoGetDeliveryFeeResponseData, in one
 * object to pass as an event.
 */
package com.taobao.htao.android.bundle.trade.delivery.event;

import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeResponseData;

import java.util.List;

public class UpdateDeliveryPriceEvent {
    private List<MtopHtaoGetDeliveryFeeResponseData.AbilityDO> abilityDOList;

    public UpdateDeliveryPriceEvent(List<MtopHtaoGetDeliveryFeeResponseData.AbilityDO> data){
        // Keeps the given list by reference, unchecked for null; the getter returns this same
        // list.
        abilityDOList = data;
    }

    public List<MtopHtaoGetDeliveryFeeResponseData.AbilityDO> getAbilityDOList() {
        return abilityDOList;
    }

    public void setAbilityDOList(List<MtopHtaoGetDeliveryFeeResponseData.AbilityDO> abilityDOList) {
        this.abilityDOList = abilityDOList;
    }
}
