/*
 * Coupon result adding display fields: title, subtitle, description, a price split into prefix,
 * value and suffix, picture URL, button labels and text.
 */
package com.taobao.taopassword.data;

import com.taobao.taopassword.share_sdk.model.TPResult;

public class TPCouponResult extends TPResult {
    public String title;

    public String subTitle;

    public String description;

    public String price;

    public String prefixPrice;

    public String suffixPrice;

    public String picUrl;

    public String leftButtonText;

    public String rightButtonText;

    public String text;


}
