/*
 * Registers the two row kinds in the shared HolderIndexImp, matching ModuleInfo.type: type 0 as an
 * input box and type 1 as a switch.
 */
package com.taobao.trade.debug.utils;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.holder.InputViewHolder;
import com.taobao.trade.debug.holder.SwitchViewHolder;

/**
 * 注册各种类型的viewHolder
 */

public class HolderRegister {

    /**
     * Calling this again only replaces the entries for types 0 and 1.
     */
    public static void addViewHolder() {
        final HolderIndexImp instance = HolderIndexImp.INSTANCE;
        addPageViewFactory(instance, 0, new InputViewHolder.Factory(), R.layout.trade_setting_item_input);
        addPageViewFactory(instance, 1, new SwitchViewHolder.Factory(), R.layout.trade_setting_item_switch);
    }

    private static void addPageViewFactory(HolderIndexImp instance, int type, IHolderFactory factory, int layoutId) {
        instance.add(type, factory, layoutId);
    }


}
