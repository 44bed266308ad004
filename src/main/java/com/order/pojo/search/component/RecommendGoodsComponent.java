package com.order.pojo.search.component;

import com.order.pojo.search.RecommendItem;

import java.util.List;

/** One row of recommended items. */
public class RecommendGoodsComponent extends Component {
    public List<RecommendItem> result;
}
