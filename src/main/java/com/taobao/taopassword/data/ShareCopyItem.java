/*
 * Shared base for copy prompts. It holds fixed markers for formatting titles and URLs, a list of
 * known title labels, and default dialog text, buttons and checkbox state that subclasses inherit.
 */
package com.taobao.taopassword.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCopyItem {

    /**
     * Title text is wrapped between the start and end markers, with STR_TITLE_POSTFIX as the
     * separator after it.
     */
    public static final String STR_TITLE_START = "【";

    public static final String STR_TITLE_END = "】";

    public static final String STR_TITLE_POSTFIX = ":";

    public static final String STR_URL_SCHEME = "http";

    public static final String STR_URL_POSTFIX = " ";

    public static final String new_copy_detail = "淘宝商品";

    public static final String new_copy_shop = "淘宝店铺";

    public static final String copy_detail = "查看宝贝";

    public static final String copy_shop = "查看店铺";

    /**
     * A mutable ArrayList built from fixed labels, so any code holding this static list can change
     * it for every user.
     */
    public static final List<String> copyTitles = new ArrayList<String>(Arrays.asList(
            new_copy_detail, new_copy_shop,
            "淘宝页面", copy_detail, copy_shop, "访问",
            "天猫商品", "天猫店铺", "淘宝活动", "天猫活动"));
    /**
     * Starts as None until a caller assigns a concrete category.
     */
    public ShareCopyItemType type = ShareCopyItemType.None;

    public String title = "复制的信息";

    public String leftBtnTxt = "取消";

    public String rightBtnTxt = "查看";

    public boolean isShowCheckBox = false;

    public boolean isSelected = false;

    public enum ShareCopyItemType {
        None, Detail, Shop, Password, Coupon, Other
    }

}
