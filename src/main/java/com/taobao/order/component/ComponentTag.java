/*
 * Lists the business tags that a biz node's "tag" string can name. A static map built from every
 * constant's desc backs getComponentTagByDesc, updateComponentMap can add or redirect entries at
 * run time, and toString returns the desc so a tag prints as its JSON string.
 */
package com.taobao.order.component;

import java.util.HashMap;
import java.util.Map;

public enum ComponentTag {
    STORAGE(1, "storage"),
    SELLER(2, "seller"),
    PAGE(3, "page"),
    STATUS(4, "status"),
    ITEM(5, "item"),
    ORDEROP(6, "orderop"),
    PAY(7, "pay"),
    ADDRESS(8, "address"),
    TALK_SELLER(9, "talkseller"),
    ORDER_INFO(11, "orderinfo"),
    MEMO(12, "memo"),
    PAY_DETAIL(15, "paydetail"),
    SUB_ORDER_OP(16, "suborderop"),
    LOGISTICS_HOLDER(17, "logisticsholder"),
    SERVICE_INFO(18, "serviceinfo"),
    STEP(19, "step"),
    RECOMMEND_HOLDER(20, "recommendholder"),
    GALLERY(21, "gallery"),
    TEMPLATE(22, "template"),
    PAY_DETAIL_V2(23, "paydetailV2"),
    ORDER_TIMEOUT(24, "ordertimeout"),
    ITEM_SERVICE(25, "itemService"),
    LEASE_STATE(26, "leasestatus"),
    DETAIL_LEASE_STATE(27, "detailleasestatus"),
    CATAPULT_DATA(31, "catapultData"),
    DYNAMIC(32, "dynamic"),
    PRE_SELL_BANNER(32, "preSellBanner"),
    AGENT_PAY_INFO(33, "agentPayInfo"),
    AGENT_OP(34, "agentOp"),
    ORDER_WALLET(35, "orderWallet"),
    ASYNC_API(36, "asyncApi"),
    UNKNOWN(99, "unknown"),
    NEW_DINAMICX(100,"newDinamicX");

    public int index;
    public String desc;

    /**
     * Keyed by desc; filled once in the static block below, then changed only through
     * updateComponentMap.
     */
    static private Map<String, ComponentTag> m = new HashMap<String, ComponentTag>();

    static {
        ComponentTag tag[] = ComponentTag.values();
        for (ComponentTag t : tag) {
            m.put(t.desc, t);
        }
    }

    /**
     * 针对原来的没有加入的ComponentTag做补齐
     */
    public static void updateComponentMap(String key,ComponentTag tag){
        // Adds an alias or replaces an existing key; a later call for the same key wins, and every
        // later lookup sees the change.
        m.put(key, tag);
    }
    
    public static ComponentTag getComponentTagByDesc(String desc) {
        
        ComponentTag tag = m.get(desc);
        // Unknown, misspelled or null descs all resolve to UNKNOWN, never to null.
        if (tag == null) {
            tag = UNKNOWN;
        }
        return tag;
    }

    public static int size() {
        return ComponentTag.values().length;
    }

    ComponentTag(int index, String desc) {
        this.index = index;
        this.desc = desc;

    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return desc;
    }


}
