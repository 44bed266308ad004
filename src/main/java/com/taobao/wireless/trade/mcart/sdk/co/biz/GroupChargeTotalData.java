/*
 * Holds one list created at construction; the getter returns that same mutable list, so callers
 * fill it in place.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选商品不能一起结算时，按组分开的结算数据；能一起结算时为空表
 */
public class GroupChargeTotalData {

    private final List<GroupChargeData> groupChargeDatas = new ArrayList<GroupChargeData>();

    public List<GroupChargeData> getGroupChargeDatas() {
        return groupChargeDatas;
    }
}
