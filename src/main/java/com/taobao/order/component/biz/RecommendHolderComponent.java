/*
 * Holds the JSON node it is given and adds nothing beyond the base Component, apart from a
 * constant holding the RECOMMEND_HOLDER tag's descriptor.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;

/**
 * 推荐holder组件
 *
 */
public class RecommendHolderComponent extends Component {

    private static final String TAG_RECOMMEND_HOLDER = ComponentTag.RECOMMEND_HOLDER.getDesc();

    /**
     * constructor
     */
    public RecommendHolderComponent(JSONObject data) {
        super(data);
    }
}
