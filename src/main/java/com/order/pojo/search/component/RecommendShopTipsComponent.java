package com.order.pojo.search.component;

/** The header above the recommended shops. */
public class RecommendShopTipsComponent extends Component {
    public String recommendTips;
}
