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
}
