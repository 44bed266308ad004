/*
 * Maps a component's JSON to the Component subclass that should wrap it, then builds that subclass
 * by reflection. classOf reads "type" first, and only type BIZ also reads "tag". Every branch
 * returns directly, so no case falls through into the next. make calls classOf and then invokes
 * the chosen class's (JSONObject, BuyEngine) constructor, so every class listed here must declare
 * that constructor as public.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.*;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.*;

/**
 * Picks the component class for a component's JSON: by tag for "biz" components, by type for the
 * rest. Null when the engine does not know it (an ExpandParseRule may build it then).
 */
class ComponentFactory {

    /**
     * Returns null for a type with no branch, and also for a BIZ component whose tag has no
     * branch. For example, type BIZ with an unlisted tag hits the inner default and never reaches
     * the BRIDGE case below.
     */
    static Class<? extends Component> classOf(JSONObject data) {
        ComponentType type = ComponentType.getComponentTypeByDesc(data.getString("type"));
        switch (type) {
            case BIZ:
                switch (ComponentTag.getComponentTagByDesc(data.getString("tag"))) {
                    case ADDRESS: return AddressComponent.class;
                    case SERVICE_ADDRESS: return ServiceAddressComponent.class;
                    case TOWN_REMIND: return TownRemindComponent.class;
                    case DELIVERY_METHOD: return DeliveryMethodComponent.class;
                    case SHIP_DATE_PICKER: return ShipDatePickerComponent.class;
                    case INSTALLMENT: return InstallmentComponent.class;
                    case INSTALLMENT_PICKER: return InstallmentPickerComponent.class;
                    case INSTALLMENT_TOGGLE: return InstallmentToggleComponent.class;
                    case ITEM: return ItemComponent.class;
                    // Each aggregated tag maps to the same class as its plain counterpart, so the
                    // class alone cannot tell the two apart.
                    case ITEM_INFO:
                    case AGG_ITEM_INFO: return ItemInfoComponent.class;
                    case ITEM_PAY:
                    case AGG_ITEM_PAY: return ItemPayComponent.class;
                    case QUANTITY: return QuantityComponent.class;
                    case ORDER_INFO: return OrderInfoComponent.class;
                    case ORDER_GROUP: return OrderGroupComponent.class;
                    case ORDER_PAY: return OrderPayComponent.class;
                    case REAL_PAY: return RealPayComponent.class;
                    case SUBMIT_ORDER: return SubmitOrderComponent.class;
                    case HELP_SHOPPING_SUBMIT: return HelpShoppingSubmitOrderComponent.class;
                    case TERMS: return TermsComponent.class;
                    case INVALID_GROUP: return InvalidGroupComponent.class;
                    case TAX_INFO: return TaxInfoComponent.class;
                    case COUPON: return CouponComponent.class;
                    case ACTIVITY: return ActivityComponent.class;
                    case SHOP_PROMOTION_DETAIL: return ShopPromotionDetailComponent.class;
                    case OVERSEA_FEE_DESC: return OverseaFeeDescComponent.class;
                    case FINAL_PAY: return FinalPayComponent.class;
                    case PRE_SELL_ADDRESS: return PreSellAddressComponent.class;
                    case SESAME_CREDIT_AGREEMENT: return SesameCreditAgreementComponent.class;
                    default: return null;
                }
            // Non-BIZ types are chosen by type alone, and their tag is never read.
            case BRIDGE: return BridgeComponent.class;
            case CASCADE: return CascadeComponent.class;
            case DATEPICKER: return DatePickerComponent.class;
            case INPUT: return InputComponent.class;
            case LABEL: return LabelComponent.class;
            case MULTISELECT: return MultiSelectComponent.class;
            case SELECT: return SelectComponent.class;
            case RICHSELECT: return RichSelectComponent.class;
            case TABLE: return TableComponent.class;
            case TIPS: return TipsComponent.class;
            case FLOATTIPS: return FloatTipsComponent.class;
            case TOGGLE: return ToggleComponent.class;
            case VERIFICATIONCODE: return VerificationCodeComponent.class;
            case CTSECDELIVERY: return CTSecDeliveryComponent.class;
            case CARDDECK: return CardDeckComponent.class;
            default: return null;
        }
    }

    /**
     * Returns null without any reflection when classOf knows no class. Otherwise getConstructor
     * throws NoSuchMethodException if the class lacks a public (JSONObject, BuyEngine)
     * constructor. An exception thrown inside that constructor arrives wrapped in
     * InvocationTargetException. Both reach the caller through throws Exception.
     */
    static Component make(JSONObject data, BuyEngine engine) throws Exception {
        Class<? extends Component> clazz = classOf(data);
        if (clazz == null) {
            return null;
        }
        return clazz.getConstructor(JSONObject.class, BuyEngine.class).newInstance(data, engine);
    }
}
