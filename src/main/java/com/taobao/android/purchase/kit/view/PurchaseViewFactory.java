/*
 * Turns order-page components into list view types and builds the holder for a type.
 * getItemViewType checks the component type first and, for BIZ components, the tag. Anything it
 * does not match goes to the core factory, whose UNKNOWN becomes 33. make builds the kit's holders
 * for its own numbers, returns null for 33 and passes every other number to the core factory, so
 * both methods have to agree on the numbers.
 */
package com.taobao.android.purchase.kit.view;

import android.content.Context;

import com.taobao.android.purchase.kit.view.holder.CTSecDeliveryViewHolder;
import com.taobao.android.purchase.kit.view.holder.CouponViewHolder;
import com.taobao.android.purchase.kit.view.holder.GiftHolder;
import com.taobao.android.purchase.kit.view.holder.InstallationAddressHolder;
import com.taobao.android.purchase.kit.view.holder.InstallmentPickerHolder;
import com.taobao.android.purchase.kit.view.holder.InstallmentToggleHolder;
import com.taobao.android.purchase.kit.view.holder.RichSelectViewHolder;
import com.taobao.android.purchase.kit.view.holder.ShipDatePickerHolder;
import com.taobao.android.purchase.kit.view.holder.ShopPromotionDetailViewHolder;
import com.taobao.android.purchase.kit.view.holder.TownRemindViewHolder;
import com.taobao.android.purchase.kit.view.holder.VerificationCodeViewHolder;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

/**
 * The kit's view types for the order page's list: the core factory's types for the rows that it
 * builds, the kit's own rows in the numbers left free below the adapter's 43, and 33 for a
 * component that no row shows.
 */
public class PurchaseViewFactory {

    /**
     * make returns null for this number.
     */
    public static final int UNKNOWN = 33;

    /**
     * A core type that shared one of these numbers could never be built here, because make's cases
     * catch it before the default.
     */
    public static final int COUPON = 31;
    public static final int GIFT = 32;
    public static final int TOWN_REMIND = 34;
    public static final int SHIP_DATE_PICKER = 35;
    public static final int SHOP_PROMOTION_DETAIL = 36;
    public static final int INSTALLATION_ADDRESS = 37;
    public static final int INSTALLMENT_PICKER = 38;
    public static final int INSTALLMENT_TOGGLE = 39;
    public static final int RICH_SELECT = 40;
    public static final int CT_SEC_DELIVERY = 41;
    public static final int VERIFICATION_CODE = 42;

    public static PurchaseViewHolder make(Context context, int viewType) {
        switch (viewType) {
            case COUPON:
                return new CouponViewHolder(context);
            case GIFT:
                return new GiftHolder(context);
            case TOWN_REMIND:
                return new TownRemindViewHolder(context);
            case SHIP_DATE_PICKER:
                return new ShipDatePickerHolder(context);
            case SHOP_PROMOTION_DETAIL:
                return new ShopPromotionDetailViewHolder(context);
            case INSTALLATION_ADDRESS:
                return new InstallationAddressHolder(context);
            case INSTALLMENT_PICKER:
                return new InstallmentPickerHolder(context);
            case INSTALLMENT_TOGGLE:
                return new InstallmentToggleHolder(context);
            case RICH_SELECT:
                return new RichSelectViewHolder(context);
            case CT_SEC_DELIVERY:
                return new CTSecDeliveryViewHolder(context);
            case VERIFICATION_CODE:
                return new VerificationCodeViewHolder(context);
            case UNKNOWN:
                return null;
            default:
                // Any number without a case above, including every core type, is built by the core
                // factory.
                return com.taobao.tao.purchase.ui.PurchaseViewFactory.make(viewType, context);
        }
    }

    public static int getItemViewType(Component component) {
        // The component type decides first; only BIZ components go on to their tag.
        switch (component.getType()) {
            case RICHSELECT:
                return RICH_SELECT;
            case CTSECDELIVERY:
                return CT_SEC_DELIVERY;
            case VERIFICATIONCODE:
                return VERIFICATION_CODE;
            case BIZ:
                // The tag text is turned into a ComponentTag; a tag with no case below falls
                // through to the core factory.
                switch (ComponentTag.getComponentTagByDesc(component.getTag())) {
                    case COUPON:
                        return COUPON;
                    // The activity tag is shown by the gift holder.
                    case ACTIVITY:
                        return GIFT;
                    case TOWN_REMIND:
                        return TOWN_REMIND;
                    case SHIP_DATE_PICKER:
                        return SHIP_DATE_PICKER;
                    case SHOP_PROMOTION_DETAIL:
                        return SHOP_PROMOTION_DETAIL;
                    // The service address tag is shown by the installation address holder.
                    case SERVICE_ADDRESS:
                        return INSTALLATION_ADDRESS;
                    case INSTALLMENT_PICKER:
                        return INSTALLMENT_PICKER;
                    case INSTALLMENT_TOGGLE:
                        return INSTALLMENT_TOGGLE;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached by every type except the three above, and by BIZ components whose tag has no
        // case. Example: if the core factory answers with its UNKNOWN ordinal, this returns 33,
        // and make then returns null instead of asking the core factory again.
        int type = com.taobao.tao.purchase.ui.PurchaseViewFactory.getItemViewType(component);
        return type == PurchaseViewType.UNKNOWN.ordinal() ? UNKNOWN : type;
    }
}
