/*
 * Shared strings for the purchase extension: statistics keys, separators, Chinese toast and label
 * texts, component tags, context keys and order summary fragments. Interface fields are implicitly
 * public, static and final, and an implementing class can use them unqualified.
 */
package com.taobao.android.purchase.ext.event;

/**
 * Purchase扩展的静态变量
 */
public interface PurchaseConstants {
    /**
     * The constant name and its value share the same spelling, so a lookup must use this exact
     * string.
     */
    public static final String STAT_ACTIVITY_PAGE_SELECTRD = "STAT_ACTIVITY_PAGE_SELECTRD";//选中的activity
    public static final String STAT_ACTIVITY_PAGE_UNSELECTED = "STAT_ACTIVITY_PAGE_UNSELECTED";//未选中的activity
    public static final String STAT_ACTIVITY_HOLDER = "STAT_ACTIVITY_HOLDER";//全部的activity

    //通用字符串常量
    public static final String COLON_CHAR = "：";
    public static final String NEW_LINE_CHAR = "\n";
    public static final String EMPTY_STRING = "";

    //ToastText
    public static final String QUANTITY_OVERFLOW = "已达到最大购买数量";
    /**
     * Toast texts: the maximum purchase quantity has been reached, and the quantity is already at
     * its minimum.
     */
    public static final String QUANTITY_MINIMUM = "当前已经是最小购买数量";

    //组件Tag
    public static final String COMPONENT_TAG_LEASE_DURATION = "leaseDuration";
    /**
     * The deposit tips tag does not share the lease prefix of its neighbours; its value is
     * sesameFreeDepositTips.
     */
    public static final String COMPONENT_TAG_LEASE_DEPOSIT = "leaseDeposit";
    public static final String COMPONENT_TAG_LEASE_DEPOSIT_TIPS = "sesameFreeDepositTips";
    public static final String COMPONENT_TAG_LEASE_FIRST_RENTAL = "leaseFirstRental";

    public static final String CUN_TAO_SECTION_TAG = "cuntaoSection";
    public static final String OVERSEA_DELIVERY_TAG = "overseaDelivery";
    public static final String TOPIC_SYNTHETIC = "synthetic";

    /**
     * These titles already end in the full-width colon, so COLON_CHAR must not be appended again.
     */
    public static final String DEFAULT_SHOP_TITLE = "店铺：暂无店铺信息";
    public static final String RECIPIENT_TITLE = "收货人：";
    public static final String SHIP_ADDRESS_TITLE = "收货地址：";

    public static final String SELECT_NOTHING_TEXT = "未选择";

    public static final String SUBPAGE_BACK_TEXT = "返回";
    public static final String INSTALLMENT_PAGE_TITLE = "分期购详情";

    /**
     * Same value as ORDER_PAY_TEXT_4; the two are separate constants.
     */
    public static final String KILOGRAM = "kg";
    public static final String GIFT_VALID_TEXT = "赠品";
    public static final String GIFT_INVALID_TEXT = "已领完";
    public static final String GIFT_DEFAULT_PRICE = "0.00";


    /**
     * The value is "activity", not the word in the constant name.
     */
    public static final String KEY_CONTEXT = "activity";
    public static final String KEY_CELL_PHONE_NUM = "purchaseCellPhoneNum";

    public static final String ACTIVITY_VIEW_DESC = "选择赠品";

    /**
     * Fragments hold no digits or spaces; joined with a count they read, for example, 共3件商品 (3
     * items in all).
     */
    public static final String ORDER_PAY_TEXT_1 = "共";
    public static final String ORDER_PAY_TEXT_2 = "件商品";
    public static final String ORDER_PAY_TEXT_3 = "总重";
    public static final String ORDER_PAY_TEXT_4 = "kg";
    public static final String ORDER_PAY_TEXT_5 = "件租品";
}
