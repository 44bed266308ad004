package com.taobao.search.sf.promotion;

/**
 * A promotion's skin of the result page's header: its background picture or colour and the colour
 * laid over it ("transparent" for none).
 */
public class PromotionBean {
    public String backgroundImg;
    public String backgroundColor;
    public String foregroundColor;
}
