/*
 * Common result plus a rank picture and a rank number.
 */
package com.taobao.taopassword.data;

public class TPShopResult extends TPCommonResult {

    public String rankPic;

    public String rankNum;
}
