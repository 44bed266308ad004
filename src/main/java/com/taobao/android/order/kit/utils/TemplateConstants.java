/*
 * Names the string codes for order operations (deleting, cancelling, paying, confirming receipt,
 * contacting, refunds, logistics, rating) and the JSON keys used for cancel-order reasons. The
 * value, not the constant's name, is the string every user of a constant sends or compares, so
 * changing a value changes behaviour wherever it is used.
 */
package com.taobao.android.order.kit.utils;

public class TemplateConstants {
    //operation types
    public static final String OP_CODE_NATIVE_TYPE      = "item_orderNative"; // 原生组件标示
    /**
     * Three separate native-component markers exist: item_orderNative, orderNative and
     * item_itemNative. They are distinct values, not aliases.
     */
    public static final String OP_CODE_ORDER_NATIVE_TYPE      = "orderNative"; // 原生组件标示
    public static final String OP_CODE_DEL_ORDER        = "delOrder"; // 删除订单
    public static final String OP_CODE_CANCEL_ORDER     = "cancelOrder"; //取消订单
    public static final String OP_CODE_PAY              = "pay"; //支付订单

    /**
     * Each code ending in 2 is a separate string from its unsuffixed pair, so the two button kinds
     * are told apart only by that suffix.
     */
    public static final String OP_CODE_STEP_CONFIRM     = "stepConfirm"; //分阶分期确认收货（常驻按钮）
    public static final String OP_CODE_STEP_CONFIRM2    = "stepConfirm2"; //分阶分期确认收货（非常驻按钮）
    public static final String OP_CODE_STEP_CONFIRMGOOD     = "stepConfirmGood"; //分阶分期确认收货（常驻按钮）延长收货
    public static final String OP_CODE_STEP_CONFIRMGOOD2    = "stepConfirmGood2"; //分阶分期确认收货（非常驻按钮）延长收货

    public static final String OP_CODE_HELP_PAY         = "helpPay"; //代付订单
    public static final String OP_CODE_BATCH_PAY        = "batchPay"; //合并订单
    public static final String OP_CODE_TALK_WANGWANG    = "talkww"; //旺旺联系
    public static final String OP_CODE_TALK_PHONE       = "talkphone"; //电话联系
    /**
     * The value is alicare, which differs from the spelling of the constant's name.
     */
    public static final String OP_CODE_TALK_ALICAE      = "alicare"; // 联系客服
    public static final String OP_CODE_CANCEL_PAY_ORDER = "cancelPayOrder"; //取消支付
    public static final String OP_CODE_CANCEL_DIALOG_ORDER = "cancelDialogOrder"; //取消支付 --按钮弹框
    public static final String OP_CODE_CANCEL_APPLY     = "cancelApply"; //取消申请
    /**
     * The code text is wirelessRefund, not refund.
     */
    public static final String OP_CODE_REFUND           = "wirelessRefund"; // 申请/查看退款
    public static final String OP_CODE_VIEW_LOGISTIC    = "viewLogistic"; // 查看物流
    public static final String OP_CODE_CONFIRM_GOOD     = "confirmGood"; //确认收货，并取消延长收货时间
    /**
     * The value carries a tmall prefix even though the constant name does not.
     */
    public static final String OP_CODE_ADD_BAG          = "tmallAddBag"; //加入购物车
    public static final String OP_CODE_RATE_ORDER       = "rateOrder"; //交易评价
    public static final String OP_CODE_APPEND_RATE      = "appendRate"; //追评
    /**
     * tmallRateOrder and tmallAppendRate are codes distinct from rateOrder and appendRate, so each
     * needs its own constant.
     */
    public static final String OP_CODE_TMALL_RATE_ORDER      = "tmallRateOrder"; //交易评价
    public static final String OP_CODE_TMALL_APPEND_RATE      = "tmallAppendRate"; //追评
    public static final String OP_CODE_DELAY_TIME_OUT   = "delayTimeout"; //延长收货提醒（预售尾款提醒）
    /**
     * Unlike the OP_CODE entries, this is named as a tag rather than an operation code.
     */
    public static final String OP_TAG_ORDER_OP          = "orderop";//订单详情 redpoint
    public static final String OP_CODE_PRE_AUTH="preAuth"; //余额宝预授权支付


    public static final String OP_CODE_ORDER_ITEM_NATIVE_TYPE      = "item_itemNative"; // 原生组件标示
    //取消订单dialog JSON对象key
    public static final String CANCLE_ORDER_REASON_JSON_KEY = "reasons";
    public static final String CANCLE_ORDER_NEXT_EVENT_JSON_KEY = "nextEventId";
    public static final String CANCLE_ORDER_REASON_VALUE_KEY1 = "key";
    public static final String CANCLE_ORDER_REASON_VALUE_KEY2 = "value";
}
