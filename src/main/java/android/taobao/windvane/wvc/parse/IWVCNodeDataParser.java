package android.taobao.windvane.wvc.parse;

import com.alibaba.fastjson.JSONObject;

/**
 * A part of a wvc page (node, attrs, styles, data) that is read from its JSON description and
 * later patched by an update.
 */
public interface IWVCNodeDataParser {
    boolean parse(JSONObject jsonObject);

    boolean update(JSONObject jsonValue);
}
