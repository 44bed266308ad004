/*
 * Adds only a constructor and a Factory to OperateHolder, so its cells render as OperateHolder
 * renders them, under a distinct holder type.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;

import com.taobao.android.order.kit.render.ICellHolderFactory;

public class SubOperateHolder extends OperateHolder {

    public SubOperateHolder(Context act) {
        super(act);
    }


    public static class Factory implements ICellHolderFactory<SubOperateHolder> {

        @Override
        public SubOperateHolder create(Context context) {
            return new SubOperateHolder(context);
        }
    }

}
