/*
 * Fold-bar component that reads its folded flag and next-title text from the inherited fields.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 折叠起来的店铺的展开条
 */
public class FoldingBarComponent extends Component {

    public FoldingBarComponent(JSONObject data) {
        super(data);
    }

    /** 店铺仍折叠着（展开后为 false） */
    public boolean isFolded() {
        // A missing "folded" key counts as folded; only an explicit false means expanded.
        return !fields.containsKey("folded") || fields.getBooleanValue("folded");
    }

    public String getNextTitle() {
        return fields.getString("nextTitle");
    }
}
