/*
 * Maps checkout page components to integer view types and builds the view holder for each type, in
 * the shape an Android list adapter uses. getItemViewType turns a Component into the ordinal of a
 * PurchaseViewType, chosen by its ComponentType and, for business components, its tag. make(int,
 * Context) turns that index back into a PurchaseViewType and hands it to make(Context,
 * PurchaseViewType). The latter asks PurchaseViewInterceptor for a custom holder first and builds
 * a built-in one only when none is given.
 */
package com.taobao.tao.purchase.ui;

import android.content.Context;

import com.taobao.android.purchase.kit.model.BoldGrayLineComponent;
import com.taobao.android.purchase.kit.model.BottomGrayLineComponent;
import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.android.purchase.kit.model.NormalGrayLineComponent;
import com.taobao.android.purchase.kit.model.WhiteLineComponent;
import com.taobao.tao.purchase.ui.holder.ActionBarViewHolder;
import com.taobao.tao.purchase.ui.holder.AddressViewHolder;
import com.taobao.tao.purchase.ui.holder.BottomViewHolder;
import com.taobao.tao.purchase.ui.holder.BridgeViewHolder;
import com.taobao.tao.purchase.ui.holder.CascadeViewHolder;
import com.taobao.tao.purchase.ui.holder.DatePickerViewHolder;
import com.taobao.tao.purchase.ui.holder.DeliverySelectViewHolder;
import com.taobao.tao.purchase.ui.holder.FloatTipsViewHolder;
import com.taobao.tao.purchase.ui.holder.InputViewHolder;
import com.taobao.tao.purchase.ui.holder.InstallmentViewHolder;
import com.taobao.android.purchase.kit.view.holder.InvalidGroupViewHolder;
import com.taobao.tao.purchase.ui.holder.ItemViewHolder;
import com.taobao.tao.purchase.ui.holder.LabelViewHolder;
import com.taobao.tao.purchase.ui.holder.LineViewHolder;
import com.taobao.tao.purchase.ui.holder.MultiSelectViewHolder;
import com.taobao.tao.purchase.ui.holder.OrderGroupViewHolder;
import com.taobao.tao.purchase.ui.holder.OrderInfoViewHolder;
import com.taobao.tao.purchase.ui.holder.OrderPayViewHolder;
import com.taobao.tao.purchase.ui.holder.ProgressViewHolder;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.tao.purchase.ui.holder.QuantityViewHolder;
import com.taobao.android.purchase.kit.view.holder.SelectViewHolder;
import com.taobao.tao.purchase.ui.holder.TableViewHolder;
import com.taobao.tao.purchase.ui.holder.TermsViewHolder;
import com.taobao.tao.purchase.ui.holder.ToggleViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

public class PurchaseViewFactory {

    /**
     * Entry point for an index of the kind getItemViewType returns;
     * PurchaseViewType.getViewTypeByIndex resolves it to the enum before the holder is built.
     */
    public static PurchaseViewHolder make(int viewTypeIndex, Context context) {
        PurchaseViewType type = PurchaseViewType.getViewTypeByIndex(viewTypeIndex);
        return make(context, type);
    }

    /**
     * Returns null for any view type with no case below, such as TIPS, EXPAND or UNKNOWN, unless
     * the interceptor supplies a holder for it.
     */
    public static PurchaseViewHolder make(Context context, PurchaseViewType viewType) {

        // The interceptor is asked before the switch, so a custom holder it returns replaces the
        // built-in one for that type.
        PurchaseViewHolder holder = PurchaseViewInterceptor.getCustomViewHolder(viewType, context);

        // The built-in holders are used only when the interceptor returned null for this type.
        if (holder == null) {

            // Each built-in holder is built with the same Context it was given, and a new instance
            // is made on every call.
            switch (viewType) {
                case BRIDGE:
                    holder = new BridgeViewHolder(context);
                    break;
                case CASCADE:
                    holder = new CascadeViewHolder(context);
                    break;
                case DATE_PICKER:
                    holder = new DatePickerViewHolder(context);
                    break;
                case INPUT:
                    holder = new InputViewHolder(context);
                    break;
                case LABEL:
                    holder = new LabelViewHolder(context);
                    break;
                case MULTI_SELECT:
                    holder = new MultiSelectViewHolder(context);
                    break;
                case SELECT:
                    holder = new SelectViewHolder(context);
                    break;
                case TABLE:
                    holder = new TableViewHolder(context);
                    break;
                case TOGGLE:
                    holder = new ToggleViewHolder(context);
                    break;
                case INSTALLMENT:
                    holder = new InstallmentViewHolder(context);
                    break;
                case ADDRESS:
                    holder = new AddressViewHolder(context);
                    break;
                case DELIVERY_METHOD:
                    holder = new DeliverySelectViewHolder(context);
                    break;
                case INVALID_GROUP:
                    holder = new InvalidGroupViewHolder(context);
                    break;
                case ITEM_INFO:
                    holder = new ItemViewHolder(context);
                    break;
                case ORDER_INFO:
                    holder = new OrderInfoViewHolder(context);
                    break;
                case ORDER_GROUP:
                    holder = new OrderGroupViewHolder(context);
                    break;
                case ORDER_PAY:
                    holder = new OrderPayViewHolder(context);
                    break;
                case QUANTITY:
                    holder = new QuantityViewHolder(context);
                    break;
                case TERMS:
                    holder = new TermsViewHolder(context);
                    break;
                // The four line kinds keep separate view type values but all share the
                // LineViewHolder class.
                case BOLD_GRAY_LINE:
                case NORMAL_GRAY_LINE:
                case WHITE_LINE:
                case BOTTOM_GRAY_LINE:
                    holder = new LineViewHolder(context);
                    break;
                case ACTION_BAR:
                    holder = new ActionBarViewHolder(context);
                    break;
                case BOTTOM_BAR:
                    holder = new BottomViewHolder(context);
                    break;
                case PROGRESS_BAR:
                    holder = new ProgressViewHolder(context);
                    break;
                case FLOAT_TIPS:
                    holder = new FloatTipsViewHolder(context);
                    break;
                // Unmatched types leave holder null, and that null is returned.
                default:
                    break;
            }
        }
        return holder;
    }

    /**
     * Returns PurchaseViewType ordinals, so the values depend on the order of the enum constants,
     * and make(int, Context) must read them back with that same ordering. For example, a BIZ
     * component whose tag resolves to QUANTITY gives PurchaseViewType.QUANTITY.ordinal().
     */
    public static int getItemViewType(Component component) {
        ComponentType type = component.getType();
        // The tag is looked up for every component, but only the BIZ branch reads it.
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());

        // Most generic component types map one to one onto a view type of the same meaning.
        // DATEPICKER and MULTISELECT map onto the underscored names DATE_PICKER and MULTI_SELECT.
        switch (type) {
            case BRIDGE:
                return PurchaseViewType.BRIDGE.ordinal();
            case CASCADE:
                return PurchaseViewType.CASCADE.ordinal();
            case DATEPICKER:
                return PurchaseViewType.DATE_PICKER.ordinal();
            case INPUT:
                return PurchaseViewType.INPUT.ordinal();
            case LABEL:
                return PurchaseViewType.LABEL.ordinal();
            case MULTISELECT:
                return PurchaseViewType.MULTI_SELECT.ordinal();
            case SELECT:
                return PurchaseViewType.SELECT.ordinal();
            case TABLE:
                return PurchaseViewType.TABLE.ordinal();
            case TIPS:
                return PurchaseViewType.TIPS.ordinal();
            case TOGGLE:
                return PurchaseViewType.TOGGLE.ordinal();
            case EXPAND:
                return PurchaseViewType.EXPAND.ordinal();
            // Business components all share the BIZ type, so the tag decides which business view
            // they get.
            case BIZ:
                // Switching on a null enum reference throws NullPointerException, so this branch
                // needs getComponentTagByDesc to return a non-null tag for every BIZ component.
                switch (tag) {
                    case ADDRESS:
                        return PurchaseViewType.ADDRESS.ordinal();
                    case DELIVERY_METHOD:
                        return PurchaseViewType.DELIVERY_METHOD.ordinal();
                    case INSTALLMENT:
                        return PurchaseViewType.INSTALLMENT.ordinal();
                    case INVALID_GROUP:
                        return PurchaseViewType.INVALID_GROUP.ordinal();
                    case ORDER_INFO:
                        return PurchaseViewType.ORDER_INFO.ordinal();
                    case ORDER_GROUP:
                        return PurchaseViewType.ORDER_GROUP.ordinal();
                    case ORDER_PAY:
                        return PurchaseViewType.ORDER_PAY.ordinal();
                    case QUANTITY:
                        return PurchaseViewType.QUANTITY.ordinal();
                    case TERMS:
                        return PurchaseViewType.TERMS.ordinal();
                    // A BIZ component with any other tag is reported as UNKNOWN and gets no
                    // built-in holder from make.
                    default:
                        return PurchaseViewType.UNKNOWN.ordinal();
                }
            // Synthetic components are told apart by their runtime class, not by their tag. The
            // first instanceof test that matches decides the view type.
            case SYNTHETIC:
                // Item components map to ITEM_INFO, which make builds as ItemViewHolder.
                if (component instanceof ItemSyntheticComponent) {
                    return PurchaseViewType.ITEM_INFO.ordinal();
                } else if (component instanceof NormalGrayLineComponent) {
                    return PurchaseViewType.NORMAL_GRAY_LINE.ordinal();
                } else if (component instanceof BoldGrayLineComponent) {
                    return PurchaseViewType.BOLD_GRAY_LINE.ordinal();
                } else if (component instanceof WhiteLineComponent) {
                    return PurchaseViewType.WHITE_LINE.ordinal();
                } else if (component instanceof BottomGrayLineComponent) {
                    return PurchaseViewType.BOTTOM_GRAY_LINE.ordinal();
                }
        }
        // Reached by a SYNTHETIC component that matches none of the classes above, and by any
        // ComponentType not listed in the switch.
        return PurchaseViewType.UNKNOWN.ordinal();
    }
}
