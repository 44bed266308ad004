/*
 * Adds no behaviour of its own; all data access goes through the inherited Component, which is
 * built from the given JSON.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 列表中的一条展示栏（文字与链接）
 */
public class ExhibitionbarComponent extends Component {

    public ExhibitionbarComponent(JSONObject data) {
        super(data);
    }
}
