/*
 * Declares a preparator that takes no input and yields the split/join rule for each component tag.
 */
package com.alibaba.android.cart.kit.preparator;

import com.alibaba.android.cart.kit.core.IPreparator;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;

import java.util.EnumMap;

public interface ISplitJoinRulePreparator extends IPreparator<EnumMap<ComponentTag, SplitJoinRule>, Void> {
}
