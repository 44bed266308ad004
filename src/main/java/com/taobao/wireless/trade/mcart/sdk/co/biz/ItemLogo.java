/*
 * Plain data shape that fastjson fills by field name in ItemComponent.getLogos. JSON keys must
 * match these public field names, and absent keys leave the fields null.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import java.util.List;

/**
 * 商品行上的一个标识：图标（icon）、文字（text，标题与值）或服务标签（tag）
 */
public class ItemLogo {

    public String type;
    public Fields fields;

    public static class Fields {
        public String iconUrl;
        public String title;
        public String titleColor;
        public String value;
        public String valueColor;
        public List<ItemTag> tags;
    }

    public static class ItemTag {
        public String text;
        public String bgColor;
        public String borderColor;
    }
}
