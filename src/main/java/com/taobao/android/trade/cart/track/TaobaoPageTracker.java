/*
 * Records user actions on a cart page as analytics events. The constructor picks one pair of page
 * names from the cart origin, and every callback sends its event under those names. Most callbacks
 * record a fixed control name through TBS.Adv.ctrlClickedOnPage with the click page name. The
 * checkout, cross-shop, discount, banner, recommendation and coudan callbacks build argument maps
 * instead and send them through UserTrackerHelper or UTAnalytics hit builders, using the event
 * page name. Private helpers join item ids into dot-separated strings, look for priority-buy items
 * in a list, and turn a map into a key=value string; no state changes after construction.
 */
package com.taobao.android.trade.cart.track;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.CartBizUtil;
import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The two page names are read by nearly every callback and are never reassigned, so one instance
 * can serve a whole cart page without any extra setup call.
 */
public class TaobaoPageTracker extends AbsPageTrackListener implements ITaobaoTrack {
    /**
     * 购物车点击UT事件参数pageName
     */
    private String clickTrackPageName;
    /**
     * 购物车UT事件pageName
     */
    private String eventTrackPageName;

    /**
     * Chosen per cart origin in the constructor: the market cart gets its own value, while the
     * cross-shop and ordinary carts share one value.
     */
    private int cartEventId;

    /**
     * The market check runs first, so a cart that is both a market cart and a cross cart gets the
     * market names. The else-if calls isCrossCartFrom on cartFrom directly, so cartFrom is
     * expected to be non-null when it is not a market cart. Example: a cross cart gets
     * "CrossShopCart" for clicks and "Page_CrossShopCart" for events.
     */
    public TaobaoPageTracker(CartFrom cartFrom) {
        if (CartUtils.comesFromTmallMarket(cartFrom)) {
            this.clickTrackPageName = "MarketCart";
            this.eventTrackPageName = "Page_MarketCart";
            this.cartEventId = 65184;

            // Sent once per tracker instance, at construction and only for the market cart, under
            // the click page name like the other clicks.
            TBS.Adv.ctrlClicked(clickTrackPageName, CT.Button, eventTrackPageName);
        } else if (cartFrom.isCrossCartFrom()) {
            this.clickTrackPageName = "CrossShopCart";
            this.eventTrackPageName = "Page_CrossShopCart";
            this.cartEventId = 65175;
        } else {
            // The fallback for every other origin, which also shares the cross-shop numeric id.
            this.clickTrackPageName = "ShoppingCart";
            this.eventTrackPageName = "Page_ShoppingCart";
            this.cartEventId = 65175;
        }
    }

    /**
     * Lets other code send events under the same page as this tracker; the value is fixed from
     * construction onward.
     */
    public String getCurrentEventTrackPageName() {
        return eventTrackPageName;
    }

    @Override
    public void pullDownToRefresh(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Like most callbacks below, this ignores context, trackName, param and extras and records
        // one fixed control name under the click page name.
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "PulltoRefresh");
    }

    /// titlebar
    @Override
    public void actionBarTitleDoubleClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // A double tap on the title is recorded as a scroll-to-top action, with no arguments.
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "GoTop");
    }

    @Override
    public void actionBarEditAllChecked(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopEdit"
        );
    }

    /// group item
    @Override
    public void shopCheckBoxChecked(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "Select-Shop"
        );
    }

    @Override
    public void shopEditButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopEdit"
        );
    }

    @Override
    public void goodsShowLongClickDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Only a long press on an ItemComponent is counted; any other param, null included, sends
        // nothing. The invalid-goods long press sends the same ItemEdit name, so the two cannot be
        // told apart in the data.
        if (param instanceof ItemComponent) {
            TBS.Adv.ctrlClickedOnPage(
                    clickTrackPageName,
                    CT.Button,
                    "ItemEdit"
            );
        }
    }

    @Override
    public void shopCouponButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Opening the coupon entry is recorded here; picking a coupon and getting it successfully
        // are recorded by the next two callbacks.
        TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "Coupon"
        );
    }

    @Override
    public void shopCouponDialogItemClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // No page name is passed to TBS.Page.ctrlClicked, so clickTrackPageName plays no part in
        // this event or in the success event below.
        TBS.Page.ctrlClicked(
                CT.Button,
                "GetCoupon"
        );
    }

    @Override
    public void shopCouponDialogItemGetSuccess(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Page.ctrlClicked(
                CT.Button,
                "GetCouponSucc"
        );
    }

    @Override
    public void shopGotoShopPage(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "Shop"
        );
    }

    /// goods
    @Override
    public void goodsCheckBoxChecked(Context context, String trackName, Object param, Map<String, Object> extras) {
        // A shop-level selection is recorded under Select-Shop and an item-level one under
        // Select-Item, so a single tap sends one event, not both.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "Select-Item"
        );
    }

    @Override
    public void goodsEditStatusSkuClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The per-shop edit variants and the edit-all variants differ only in the Shop or Top
        // prefix of the control name, e.g. ShopSKUPop versus TopSKUPop.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopSKUPop"
        );
    }

    @Override
    public void goodsEditAllStatusSkuClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopSKUPop"
        );
    }

    @Override
    public void goodsEditStatusSkuConfirmed(Context context, String trackName, Object param, Map<String, Object> extras) {
        // A confirmed SKU change is recorded apart from opening the SKU popup, so opens and
        // confirms can be counted separately.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopEditSKU"
        );
    }

    @Override
    public void goodsEditAllStatusSkuConfirmed(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopEditSKU"
        );
    }

    @Override
    public void recommendGoodsItemClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Nothing is sent without extras. With extras, a missing or null item_id or scm becomes an
        // empty string, so both key/value pairs are always present. Example: extras {item_id=42}
        // sends itemId "42" and scm "".
        if (extras != null) {
            Object itemId = extras.get("item_id");
            Object scm = extras.get("scm");
            String itemIdValue = itemId == null ? "" : itemId.toString();
            String scmValue = scm == null ? "" : scm.toString();

            // The arguments after the control name alternate key and value: "itemId", id, "scm",
            // scm.
            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "DetailRecomm",
                "itemId",
                itemIdValue,
                "scm",
                scmValue
            );
        }
    }

    @Override
    public void recommendGoodsCartIconClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The same extraction as the recommended-item click, but under the AddRecomm control name.
        if (extras != null) {
            Object itemId = extras.get("item_id");
            Object scm = extras.get("scm");
            String itemIdValue = itemId == null ? "" : itemId.toString();
            String scmValue = scm == null ? "" : scm.toString();

            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "AddRecomm",
                "itemId",
                itemIdValue,
                "scm",
                scmValue
            );
        }
    }

    @Override
    public void recommendGoodsAddCartSuccess(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Unlike the other two recommendation callbacks, the success event goes through a
        // UTAnalytics hit builder rather than a TBS click, and it sends the ids under the keys
        // item_id and scm.
        if (extras != null) {
            Object itemId = extras.get("item_id");
            Object scm = extras.get("scm");
            String itemIdValue = itemId == null ? "" : itemId.toString();
            String scmValue = scm == null ? "" : scm.toString();
            Map<String, String> args = new HashMap<String, String>();
            args.put("item_id", itemIdValue);
            args.put("scm", scmValue);

            // With eventTrackPageName "Page_ShoppingCart" these become
            // "Page_ShoppingCart_Button-AddRecommSuc" and "Page_ShoppingCart_Button-AddRecomm".
            String toActionType = eventTrackPageName + "_Button-AddRecommSuc";
            String action = eventTrackPageName + "_Button-AddRecomm";

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(eventTrackPageName,
                                                                    2105, // 事件ID
                                                                    toActionType, // 后续路由的页面事件ID
                                                                    action, // 当前页面事件ID
                                                                    null, args);
            // The built hit goes to the default tracker of the UTAnalytics singleton; args carries
            // the two ids as properties.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    @Override
    public void goodsEditAllStatusShowNumEditDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The quantity callbacks follow the same Top/Shop prefix split as the SKU callbacks:
        // TopChangeNum and TopStepper* versus ShopChangeNum and ShopStepper*.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopChangeNum"
        );
    }

    @Override
    public void goodsEditAllStatusAddNumberButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopStepperIncrease"
        );
    }

    @Override
    public void goodsEditAllStatusDecNumberButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopStepperDecrease"
        );
    }

    @Override
    public void goodsEditStatusAddNumberButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopStepperIncrease"
        );
    }

    @Override
    public void goodsEditStatusDecNumberButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopStepperDecrease"
        );
    }

    @Override
    public void goodsEditStatusShowNumEditDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopChangeNum"
        );
    }

    @Override
    public void goodsGotoDetail(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "ItemPic");
    }

    @Override
    public void goodsGotoSimilar(Context context, String trackName, Object param, Map<String, Object> extras) {
        // itemid stays null unless param is a CartGoodsComponent. In that case it holds one
        // ready-made argument such as "item_id=123", and the click carries it. getItemComponent is
        // dereferenced directly, so a goods component is expected to carry an item component.
        String itemid = null;
        if (param != null && param instanceof CartGoodsComponent) {
            CartGoodsComponent goodsComponent = (CartGoodsComponent) param;

            itemid = "item_id=" + goodsComponent.getItemComponent().getItemId();
        }
        if (itemid != null) {
            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "Similar",
                itemid
            );
        } else {
            // Any other param still records the Similar click, only without the item argument.
            TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "Similar");
        }
    }

    // 无效商品
    @Override
    public void invalidGoodsShowLongClickDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        if (param instanceof ItemComponent) {
            TBS.Adv.ctrlClickedOnPage(
                    clickTrackPageName,
                    CT.Button,
                    "ItemEdit"
            );
        }
    }

    @Override
    public void invalidGoodsGotoSimilar(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Unlike the valid-goods variant, this sends no item id and uses its own control name.
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "InvalidRecomm");
    }

    @Override
    public void clearAllInvalidDialogSubmitClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Only the submit of the clear-all dialog is recorded; the dialog itself records nothing
        // here.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "InvalidEmpty"
        );
    }

    /// 底部结算
    @Override
    public void chargeAllCheckBoxChecked(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The select-all checkbox records one event no matter whether it checks or unchecks.
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "SelectAll");
    }

    @Override
    public void chargeGotoSubmit(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Each checkout tap sends two events: first a plain Pay click under the click page name,
        // then a Button-Checkout click under the event page name with the arguments built below.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "Pay"
        );

        HashMap<String, String> args = new HashMap<String, String>();
        // Itemid, Shopid and Source are each copied as strings only when the key is present with a
        // non-null value. Absent or null keys are left out of the map rather than sent empty.
        if (extras!= null && extras.containsKey("Itemid") && extras.get("Itemid")!= null) {
            args.put("Itemid", extras.get("Itemid").toString());
        }
        if (extras!= null && extras.containsKey("Shopid") && extras.get("Shopid")!= null) {
            args.put("Shopid", extras.get("Shopid").toString());
        }
        if (extras!= null && extras.containsKey("Source") && extras.get("Source")!= null) {
            args.put("Source", extras.get("Source").toString());
        }


        // _field_args is always put, even as an empty string when param is null, is not an
        // ArrayList, or holds no ItemComponent.
        StringBuilder argStringBuilder = new StringBuilder();
        if (param != null) {
            try {
                if (param instanceof ArrayList) {
                    // The cast only fixes the generic type; elements that are not ItemComponent
                    // are skipped inside the helper. Example: items with ids 11 and 22 give
                    // "item_id=11.22".
                    String itemids = parseItemIDFromObjectArray((ArrayList<Component>) param);
                    if (!TextUtils.isEmpty(itemids)) {
                        argStringBuilder.append("item_id=" + itemids);
                    }
                }
            } catch (Throwable t) {
                // Any Throwable raised while collecting ids is printed and swallowed, so the
                // Button-Checkout event is still sent with whatever the builder holds.
                ThrowableExtension.printStackTrace(t);
            }
        }

        args.put("_field_args", argStringBuilder.toString());
        UserTrackerHelper.onClick(eventTrackPageName, "Button-Checkout", args);
    }

    @Override
    public void chargeGotoGroupSubmit(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "businessMutex");
    }

    @Override
    public void chargeGroupSubmitDialogItemClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // This sends the same Button-Checkout event as the full checkout, but the ids come from
        // the GroupChargeData item list and no Itemid, Shopid or Source keys are added.
        HashMap<String, String> args = new HashMap<String, String>();

        StringBuilder argStringBuilder = new StringBuilder();
        if (param != null) {
            try {
                if (param instanceof GroupChargeData) {
                    // If getItemComponents returns a list that is not an ArrayList, this cast
                    // throws and the catch below leaves _field_args empty.
                    ArrayList<ItemComponent>  itemComponents = (ArrayList<ItemComponent>) ((GroupChargeData) param).getItemComponents();

                    String itemids = parseItemIDFromObjectArray(itemComponents);

                    if (!TextUtils.isEmpty(itemids)) {
                        argStringBuilder.append("item_id=" + itemids);
                    }
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }

        args.put("_field_args", argStringBuilder.toString());

        // When there are several group checkout options, only the chosen option's submit reaches
        // this event; opening the choice is recorded separately as businessMutex.
        UserTrackerHelper.onClick(eventTrackPageName, "Button-Checkout", args);
    }

    @Override
    public void chargeAddToFavorite(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopToFavorite"
        );
    }

    @Override
    public void chargeEditStatusDeleteButtonCLick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "TopDelete"
        );
    }

    @Override
    public void chargeGotoShare(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "Share"
        );
    }

    @Override
    public void deleteGoodsOnLongClickDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "SlideDelete"
        );
    }

    @Override
    public void deleteGoodsOnEditStatus(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "ShopEditDelete"
        );
    }

    @Override
    public void deleteInvalidGoodsOnLongClickDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "InvalidItemDelete"
        );
    }

    @Override
    public void deleteDialogSubmitButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The confirm click is recorded only when the param list holds at least one priority-buy
        // item; ordinary deletions send nothing.
        if (hasPriorityItem(param))
            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "ClubDeleteSure"
            );
    }

    /**
     * Returns true at the first List element that is a Component and is accepted by
     * CartBizUtil.isPriorityBuyItem. A non-list param, null, an empty list, or elements of other
     * types all give false. The raw List lets mixed element types through without a cast error.
     */
    private boolean hasPriorityItem(Object o) {
        if (o instanceof List) {
            List components = (List) o;
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i) instanceof Component) {
                    if (CartBizUtil.isPriorityBuyItem((Component) components.get(i))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    @Override
    public void deleteDialogCancelButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The cancel click uses the same priority-buy gate as the confirm click.
        if (hasPriorityItem(param))
            TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "ClubDeleteCancel");
    }

    @Override
    public void showGroupPromotionDialog(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Opening the promotion dialog sends two events: a SmPromotion click under the click page
        // name and a cross-shop entry click under the event page name.
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "SmPromotion"
        );
        HashMap<String, String> args = new HashMap<String, String>();
        // Source is added only when present and non-null, the same rule as in the checkout
        // arguments.
        if (extras!= null && extras.containsKey("Source") && extras.get("Source")!= null) {
            args.put("Source", extras.get("Source").toString());
        }
        UserTrackerHelper.onClick(eventTrackPageName, "Button-CrossShopMarketigEntry", args);
    }

    @Override
    public void tmallCoudanClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "SuperMarketCoudan"
        );
    }

    @Override
    public void shopCoudanClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // coudanParam only decides whether the click is recorded and is not sent with it. Because
        // of the "shopid=" prefix it is non-empty for any ShopComponent; even a null id gives
        // "shopid=null". So every ShopComponent param records the Coudan click, and any other
        // param records nothing.
        String coudanParam = null;
        if (param != null && param instanceof ShopComponent) {
            String shopId = ((ShopComponent) param).getId();
            coudanParam = "shopid=" + shopId;
        }
        if (!TextUtils.isEmpty(coudanParam)) {
            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "Coudan"
            );
        }
    }

    @Override
    public void shopCoudanExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The sign value is appended to the event page name to form the event id. With no sign key
        // the id is the bare page name. A sign key mapped to null gives "Page_ShoppingCartnull". A
        // value that is not a String makes the cast throw ClassCastException.
        String coudanA = "";
        if (extras != null && extras.containsKey("sign")) {
            coudanA = (String) extras.get("sign");
        }
        String coudanParam = null;
        if (param != null && param instanceof ShopComponent) {
            ShopComponent shopComponent = (ShopComponent)param;
            String shopId = shopComponent.getId();
            coudanParam = shopId;
        }
        // Unlike the click variant, the raw shop id is the gate here, so a ShopComponent whose
        // getId is null or empty sends nothing.
        if (!TextUtils.isEmpty(coudanParam)) {
            // Example: page "Page_ShoppingCart" with sign "_Expo" gives the event id
            // "Page_ShoppingCart_Expo", with event page "Page_ShoppingCart" and property shopid
            // set to the shop id.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventTrackPageName + coudanA);
            builder.setEventPage(eventTrackPageName);
            builder.setProperty("shopid", coudanParam);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    @Override
    public void bannerGotoUrl(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The whole extras map is flattened into a single "key=value,..." argument. Without extras
        // nothing is sent.
        if (extras != null) {
            TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "OperateEnter",
                transMapToUTStringArgs(extras)
            );
        }
    }

    /**
     * Joins the entries as key=value with commas between them and none at the end; a null value
     * becomes an empty string. Example: {a=1, b=null} gives "a=1,b=". The order is the map's
     * iteration order, and a null map gives "".
     */
    private String transMapToUTStringArgs(Map<String, ? extends Object> extras) {
        StringBuffer s = new StringBuffer();
        if (extras != null) {
            for (Iterator iterator = extras.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                s.append(entry.getKey().toString()).append("=").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "," : "");
            }
        }
        return s.toString();
    }

    @Override
    public void bannerExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The event id uses the event page name while the event page is set to the click page
        // name. Example: id "Page_ShoppingCart_Button-OperateExpo" on page "ShoppingCart".
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventTrackPageName + "_Button-OperateExpo");
        builder.setEventPage(clickTrackPageName);

        // Entries with a null key or value are dropped; every other value becomes a property as a
        // string via String.valueOf.
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            String paramKey = entry.getKey();
            Object paramValue = entry.getValue();
            if (paramKey != null && paramValue != null) {
                builder.setProperty(paramKey, String.valueOf(paramValue));
            }
        }

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void bannerCloseButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Closing the banner is recorded apart from the banner click and the banner exposure,
        // under its own control name.
        TBS.Adv.ctrlClickedOnPage(clickTrackPageName, CT.Button, "OperateDel");
    }

    @Override
    public void tabbarCartTabClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
            clickTrackPageName,
            CT.Button,
            "CartTabBar"
        );
    }

    @Override
    public void guessLikeToastExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Although this is an exposure, it is recorded through the same click call as the buttons,
        // so it differs from the toast click only by control name.
        TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "RecommToastExpose"
        );
    }

    @Override
    public void guessLikeToastClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        TBS.Adv.ctrlClickedOnPage(
                clickTrackPageName,
                CT.Button,
                "RecommToastClick"
        );
    }

    @Override
    public void crossShopShowH5Promotion(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The cross-shop callbacks below pass UserTrackerHelper the bare control name for clicks,
        // but the full page-prefixed id for exposures.
        HashMap<String, String> args = new HashMap<String, String>();
        if (extras!= null && extras.containsKey("Source") && extras.get("Source")!= null) {
            args.put("Source", extras.get("Source").toString());
        }
        UserTrackerHelper.onClick(eventTrackPageName, "Button-GetCrossShopConpon", args);
    }

    @Override
    public void crossShopUnfoldShopBar(Context context, String trackName, Object param, Map<String, Object> extras) {
        HashMap<String, String> args = new HashMap<String, String>();
        if (extras!= null && extras.containsKey("Source") && extras.get("Source")!= null) {
            args.put("Source", extras.get("Source").toString());
        }
        UserTrackerHelper.onClick(eventTrackPageName, "Button-NonParticipateUnfold", args);
    }

    @Override
    public void crossShopEntranceExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        HashMap<String, String> args = new HashMap<String, String>();
        if (extras!= null && extras.containsKey("Source") && extras.get("Source")!= null) {
            args.put("Source", extras.get("Source").toString());
        }
        // Example: "Page_CrossShopCart" gives the exposure id
        // "Page_CrossShopCart_Button-CrossShopMarketingEntryExpo". Source follows the
        // present-and-non-null rule.
        UserTrackerHelper.onExpose(eventTrackPageName, eventTrackPageName + "_Button-CrossShopMarketingEntryExpo", 0,  args);
    }

    @Override
    public void crossShopItemExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Here a key that is present with a null value is sent as a single space instead of being
        // skipped, the opposite of the checkout handling. Absent keys are still left out.
        if (extras!= null && extras.containsKey("Itemid")) {
            args.put("Itemid", extras.get("Itemid") == null ? " " : extras.get("Itemid").toString());
        }
        if (extras!= null && extras.containsKey("Shopid")) {
            args.put("Shopid", extras.get("Shopid") == null ? " " : extras.get("Shopid").toString());
        }
        if (extras!= null && extras.containsKey("Source")) {
            args.put("Source", extras.get("Source") == null ? " " : extras.get("Source").toString());
        }
        UserTrackerHelper.onExpose(eventTrackPageName, eventTrackPageName + "_Button-ItemExpo", 0,  args);
    }

    @Override
    public void discountDetailExposure(Context context, String trackName, Object param, Map<String, Object> extras) {
        // The discount-detail exposure, open and close events carry no arguments; null is passed
        // as the map.
        UserTrackerHelper.onExpose(eventTrackPageName, eventTrackPageName + "_CalExposure", 0,  null);
    }

    @Override
    public void discountDetailOpen(Context context, String trackName, Object param, Map<String, Object> extras) {
        UserTrackerHelper.onClick(eventTrackPageName, "Button-CalOpen", null);
    }

    @Override
    public void discountDetailClose(Context context, String trackName, Object param, Map<String, Object> extras) {
        UserTrackerHelper.onClick(eventTrackPageName, "Button-CalClose", null);
    }

    @Override public void addFavDialogSubmitButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        // Adding to favourites uses the same priority-buy gate as deletion, so only confirms that
        // involve a priority-buy item are recorded.
        if (hasPriorityItem(param))
            TBS.Adv.ctrlClickedOnPage(
                    clickTrackPageName,
                    CT.Button,
                    "ClubCollectSure"
            );
    }

    @Override public void addFavDialogCancelButtonClick(Context context, String trackName, Object param, Map<String, Object> extras) {
        if (hasPriorityItem(param))
            TBS.Adv.ctrlClickedOnPage(
                    clickTrackPageName,
                    CT.Button,
                    "ClubCollectCancel"
            );
    }

    @Override
    public void commonPageTrack(Context context, UserTrackKey key, Object param, Map<String, Object> extras) {
        // Several keys share a control name: the single-goods edit-status add, decrease and SKU
        // keys and the plain goods add, decrease and SKU keys send the same NewItemIncrease,
        // NewItemDecrease and NewEditSKU. Keys not listed send nothing. Switching on a null key
        // throws NullPointerException.
        switch (key) {
            case UT_GOODS_EDIT_BUTTON_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewItemEdit"
                );
                break;
            case UT_SINGLE_GOODS_EDIT_STATUS_ADD_NUMBER_BUTTON_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewItemIncrease"
                );
                break;
            case UT_SINGLE_GOODS_EDIT_STATUS_DEC_NUMBER_BUTTON_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewItemDecrease"
                );
                break;
            case UT_SINGLE_GOODS_EDIT_STATUS_SKU_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewEditSKU"
                );
                break;
            case UT_STATICSTATE_SCRAPE_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "StaticstateScrape"
                );
                break;
            case UT_DYNAMICSTATE_SCRAPE_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "DynamicstateScrape"
                );
                break;
            case UT_BAR_SCRAPE:
                // UT_BAR_SCRAPE is the only key sent as an exposure rather than a click, with its
                // id prefixed by the event page name.
                UserTrackerHelper.onExpose(eventTrackPageName, eventTrackPageName + "_Bar-Scrape", 0,  null);
                break;
            case UT_GOODS_SKU_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewEditSKU"
                );
                break;
            case UT_GOODS_DEC_NUMBER_BUTTON_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewItemDecrease"
                );
                break;
            case UT_GOODS_ADD_NUMBER_BUTTON_CLICK:
                TBS.Adv.ctrlClickedOnPage(
                        clickTrackPageName,
                        CT.Button,
                        "NewItemIncrease"
                );
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for a null or empty list. Otherwise it appends the id of each ItemComponent
     * element followed by a dot and skips every other element. A null id is appended as the text
     * "null". Example: [item 11, a non-item, item 22] gives "11.22".
     */
    private <T> String parseItemIDFromObjectArray(ArrayList<T> components){
        if (components == null) {
            return "";
        }
        int size = components.size();
        if (size <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            T obj = components.get(i);
            if (obj != null && obj instanceof ItemComponent) {
                String item_id = ((ItemComponent)obj).getItemId();
                sb.append(item_id);
                sb.append(".");
            }
        }
        // The length check skips removing the trailing dot when no element was an ItemComponent,
        // which would otherwise call deleteCharAt(-1).
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
