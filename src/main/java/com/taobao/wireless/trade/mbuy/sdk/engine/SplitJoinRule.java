package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

/** Rewrites the parsed component list (merging or splitting components). */
public interface SplitJoinRule {
    List<Component> execute(List<Component> input);
}
