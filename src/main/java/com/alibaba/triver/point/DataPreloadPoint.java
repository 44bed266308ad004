package com.alibaba.triver.point;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Told of a mini app's data preload configs (by config id and version); answers whether they were taken. */
public interface DataPreloadPoint extends Extension {
    boolean onPreload(String configId, long configVersion, List<JSONObject> configs);
}
