package com.order.pojo.search.component;

import com.order.pojo.search.RecommendShop;

import java.util.List;

/** One row of recommended shops. */
public class RecommendShopComponent extends Component {
    public List<RecommendShop> recommendShop;
}
