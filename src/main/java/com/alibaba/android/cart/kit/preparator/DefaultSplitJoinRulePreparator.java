/*
 * Supplies split/join rules keyed by component tag. The constructor installs one rule for ITEM and
 * one for BUNDLE, and prepare returns that same EnumMap. Other tags have no entry, and changes to
 * the map are shared with this preparator.
 */
package com.alibaba.android.cart.kit.preparator;

import com.alibaba.android.cart.kit.rule.BundleSplitJoinRule;
import com.alibaba.android.cart.kit.rule.ItemSplitJoinRule;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;

import java.util.EnumMap;

public class DefaultSplitJoinRulePreparator implements ISplitJoinRulePreparator {
    private EnumMap<ComponentTag, SplitJoinRule> mRules = new EnumMap<ComponentTag, SplitJoinRule>(ComponentTag.class);

    public DefaultSplitJoinRulePreparator() {
        mRules.put(ComponentTag.ITEM, new ItemSplitJoinRule());
        mRules.put(ComponentTag.BUNDLE, new BundleSplitJoinRule());
    }

    @Override
    public EnumMap<ComponentTag, SplitJoinRule> prepare(Void param) {
        return mRules;
    }
}
