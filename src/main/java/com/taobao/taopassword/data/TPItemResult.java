/*
 * Common result plus an item price string.
 */
package com.taobao.taopassword.data;

public class TPItemResult extends TPCommonResult {

    public String itemPrice;
}
