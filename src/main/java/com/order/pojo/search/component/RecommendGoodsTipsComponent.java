package com.order.pojo.search.component;

/** The header above the recommended items. */
public class RecommendGoodsTipsComponent extends Component {
    public String recommendTips;
}
