/*
 * Copy item for a detail page, with a price display flag that defaults to true.
 */
package com.taobao.taopassword.data;

public class ShareDetailItem extends ShareCopyItem {

    public boolean isDisPrice = true;
}
