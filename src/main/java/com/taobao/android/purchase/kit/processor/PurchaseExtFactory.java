/*
 * Maps purchase components to extension list items. For a component of type BIZ, its tag string is
 * turned into a ComponentTag, and the same six tags drive all three lookups. make builds the
 * matching view holder, getExtItemType gives a view type id placed after a caller's own range, and
 * isExpandComponent reports whether the component is one of them. Other components get null, -1 or
 * false, so a tag added to one method must also be added to the other two and to
 * PurchaseExtViewType.
 */
package com.taobao.android.purchase.kit.processor;

import android.content.Context;

import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.component.biz.CouponHolder;
import com.taobao.android.purchase.kit.component.biz.GiftHolder;
import com.taobao.android.purchase.kit.component.biz.InstallmentPickerHolder;
import com.taobao.android.purchase.kit.component.biz.InstallmentToggleHolder;
import com.taobao.android.purchase.kit.component.biz.ShipDatePickerHolder;
import com.taobao.android.purchase.kit.component.biz.TaxInfoHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

public class PurchaseExtFactory {

    /**
     * Returns a new holder for the given context on each call; non-BIZ components and unlisted BIZ
     * tags fall through to null.
     */
    public static PurchaseExtViewHolder make(Component component, Context context) {
        ComponentType type = component.getType();
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (type) {
            case BIZ:
                switch (tag) {
                    case TAX_INFO:
                        return new TaxInfoHolder(context);

                    case SHIP_DATE_PICKER:
                        return new ShipDatePickerHolder(context);

                    case COUPON:
                        return new CouponHolder(context);

                    case INSTALLMENT_PICKER:
                        return new InstallmentPickerHolder(context);
                    case INSTALLMENT_TOGGLE:
                        return new InstallmentToggleHolder(context);
                    case ACTIVITY:
                        return new GiftHolder(context);
                }
        }

        return null;
    }

    /**
     * 由originalSize大小开始计算
     * */
    public static int getExtItemType(Component component, int originalSize) {
        // View types start just past originalSize: the result is originalSize plus the tag's
        // ordinal in PurchaseExtViewType plus one. With originalSize 10 and an ordinal of 2, the
        // type is 13, so no extension type falls in 0 to originalSize. Unmatched components get
        // -1.
        ComponentType type = component.getType();
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (type) {
            case BIZ:
                switch (tag) {
                    case TAX_INFO:
                        return originalSize + PurchaseExtViewType.TAX_INFO.ordinal() + 1;

                    case SHIP_DATE_PICKER:
                        return originalSize + PurchaseExtViewType.SHIP_DATE_PICKER.ordinal() + 1;

                    case COUPON:
                        return originalSize + PurchaseExtViewType.COUPON.ordinal() + 1;

                    case INSTALLMENT_PICKER:
                        return originalSize + PurchaseExtViewType.INSTALLMENT_PICKER.ordinal() + 1;

                    case INSTALLMENT_TOGGLE:
                        return originalSize + PurchaseExtViewType.INSTALLMENT_TOGGLE.ordinal() + 1;

                    case ACTIVITY:
                        return originalSize + PurchaseExtViewType.ACTIVITY.ordinal() + 1;
                }
        }

        return -1;
    }

    /**
     * Equals the number of PurchaseExtViewType values, so the types from getExtItemType span
     * originalSize + 1 to originalSize + this count.
     */
    public static int getExtViewCount() {
        /**
         * 此处的viewType计算是和make函数里面的内容紧密相关的
         * */
        return PurchaseExtViewType.size();
    }

    /**
     * Matches exactly the tags make handles, so true means make returns a holder.
     */
    public static boolean isExpandComponent(Component component) {
        ComponentType type = component.getType();
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (type) {
            case BIZ:
                switch (tag) {
                    case TAX_INFO:
                    case ACTIVITY:
                    case SHIP_DATE_PICKER:
                    case COUPON:
                    case INSTALLMENT_PICKER:
                    case INSTALLMENT_TOGGLE:
                        return true;
                }
        }
        return false;
    }
}
