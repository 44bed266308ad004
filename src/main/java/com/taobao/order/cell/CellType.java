/*
 * Maps the string cell types used in order data to fixed enum constants, each pairing a numeric
 * index with a lookup string. A static map from that string to its constant is filled once when
 * the enum class loads, and getComponentTypeByDesc reads it. Any string not in the map resolves to
 * UNKNOWN rather than null, so callers always get a constant back. toString also returns the
 * lookup string, so printed or concatenated values show the data string rather than the constant
 * name.
 */
package com.taobao.order.cell;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务层 cell 类型，按 desc 查找对应类型，未知的 desc 对应 UNKNOWN
 */
public enum CellType {
    STORAGE(0, "storage"),//数据存储cell
    HEAD(1, "head"),
    SUB(2, "sub"),//子订单
    ORDER_OP(3, "orderop"),
    PAY(4, "pay"),
    ADDRESS(5, "address"),
    TALK_SELLER(6, "talkseller"),
    ORDER_INFO(7, "orderinfo"),
    PAY_DETAIL(8, "paydetail"),
    SELLER(9, "seller"),
    STATUS(10, "status"),
    MEMO(11, "memo"),
    HOLDER(12, "holder"),
    STEP(13, "step"),
    SUB_SERVICE(14, "subService"),
    CONTAINER(16, "container"),
    MAIN(17, "custom1"),
    ORDER_TIMEOUT(18, "ordertimeout"),
    RECOMMEND(19, "recommend"),
    LOGISTICS(20, "logisticsholder"),
    BANNER(21, "banner"),//静态banner
    GALLERY(22, "gallery"),
    PAY_DETAIL_V2(23, "paydetailV2"),
    SUB_ORDER_OP(24, "suborderop"),//多订单批量操作
    SUB_STATE(25, "subState"),
    DETAIL_LEASE_STATE(26, "detailleasestatus"),
    CATAPULT_DATA(30, "catapultData"),
    DYNAMIC(31, "dynamic"),
    PRE_SELL_BANNER(31, "preSellBanner"),
    ORDER_WALLET(32, "orderWallet"),
    ASYNC_API(33,"asyncApi"),
    AGENT_PAY(92,"agentPay"),
    ORDER_EMPTY(93, "order_empty"),
    ITEM_DIVIDER_BG(94,"item_divider_bg"),
    LABEL(95, "label"),
    ITEM_DIVIDER(96,"item_divider"),
    LINE_DIVIDER(97,"line_divider"),
    BUNDLE_DIVIDER(98,"bundle_divider"),
    UNKNOWN(99, "unknown"),
    NEW_DINAMICX(100,"newDinamicX");


    /**
     * Keyed by desc and filled only by the static block below. Lookups therefore match the exact,
     * case-sensitive desc: "orderop" finds ORDER_OP, but "OrderOp" does not.
     */
    private static Map<String, CellType> descMap;

    /**
     * A HashMap miss returns null, which is turned into UNKNOWN, so this never returns null. A
     * null desc is also just a miss. For example, "custom1" gives MAIN and "foo" gives UNKNOWN.
     */
    public static CellType getComponentTypeByDesc(String desc) {
        CellType type = descMap.get(desc);
        return (type == null ? UNKNOWN : type);
    }

    /**
     * values() builds a new array on each call, so this allocates every time it is called.
     */
    public static int size(){
        return values().length;
    }

    static {
        // An enum's static block runs after all of its constants are built, so values() here
        // already holds every constant.
        descMap = new HashMap<String, CellType>();
        CellType[] types = values();
        for (CellType type : types) {
            descMap.put(type.desc, type);
        }
    }

    private CellType(int index, String desc) {
        this.index = index;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // Returns the data string, so "type:" + ORDER_OP gives "type:orderop", not
        // "type:ORDER_OP".
        return desc;
    }

    /**
     * This is the declared number, not the ordinal. CONTAINER is the sixteenth constant, so its
     * ordinal is 15, but its index is 16. Lookup by desc never reads this field.
     */
    public int index;

    public String desc;
}
