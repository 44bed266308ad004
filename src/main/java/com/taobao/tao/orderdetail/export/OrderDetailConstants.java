package com.taobao.tao.orderdetail.export;

/**
 * Desc:订单详情页相关常量
 *
 */
public class OrderDetailConstants {
    /**
     * 订单详情页输入参数：父订单号 bizOrderId parentOrderId 关联单参数id
     */
    public static final String IN_PARAM_BIZ_ORDER_ID = "bizOrderId";

    /**
     * 订单详情页输入参数：订单类型 archive 当archive为true时，订单数据从归档数据拉取
     */
    public static final String IN_PARAM_BIZ_ORDER_TYPE = "archive";

    /**
     * 订单详情页输入参数：是否查看快照 viewSnapshot
     */
    public static final String IN_PARAM_VIEW_SNAPSHOT = "viewSnapshot";

    /**
     * 是否是拍鹅中删除订单后存在订单分享，orange控制
     */
    public static final String IN_PARAM_SHARE_FROM_ALLSPARK = "share_from_allSpark";

    /**
     * 订单列表至订单详情页面的orderItemdata参数字段
     */
    public static final String IN_PARAM_ORDER_ITEM_DATA_OBJECT = "orderItemDataObject";

    /**
     * 改价成功后退回至订单详情，添加参数biaoGeModify==true 标识
     */
    public final static String IN_PARAM_BIAOGE_MODIFY = "biaoGeModify";

    /**
     * 是否是签收=》降权， put(CAME_FROM, "notify");
     */
    public static final String CAME_FROM = "came_from";

    /**
     * 签收降权通知，关联商品id
     */
    public static final String ITEM_ID = "item_id";

    /**
     * 订单详情页至评价页成功或者申诉(申请退款或退货)成功返回至订单列表的标志位
     */
    public static final String INTENT_KEY_ORDER_DETAIL_NEED_REFRESH = "orderDetailNeedRefresh";
}
