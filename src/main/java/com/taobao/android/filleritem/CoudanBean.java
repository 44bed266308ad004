package com.taobao.android.filleritem;

/**
 * The cart's pool order (coudan) of a seller as the bag price answer gives it: the tier reached
 * (poolOrderDisplayType 0 none, 1 below the lowest, 2 between, 3 above the highest), the conditions
 * as "amount:unit" (unit 0 yuan in hundredths, 1 pieces), the actions as "value:type" (type 0 a
 * discount in hundredths, 1 a description), the total in hundredths and the goods in the pool.
 */
public class CoudanBean {
    public int poolOrderDisplayType;
    public String currentCondition;
    public String advancedCondition;
    public String gap;
    public String totalPrice;
    public String[] currentAction;
    public String[] advancedAction;
    public String[] itemIds;
    public String sellerId;
}
