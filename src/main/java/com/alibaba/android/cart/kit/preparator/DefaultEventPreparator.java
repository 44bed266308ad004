/*
 * Builds the table that maps cart event ids to the subscribers handling them. The constructor
 * registers one subscriber per built-in event, addSubscriber lets callers add or replace entries,
 * and prepare hands the table out. The table is a single SparseArray held in a field and returned
 * as is, so every registration made before or after prepare changes the structure the caller
 * received. Within one event id, subscribers keep the order in which they were added.
 */
package com.alibaba.android.cart.kit.preparator;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.event.subscriber.AddBagSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.AddFavouriteSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.CheckSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ClearInvalidSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.DeleteDirectlySubscriber;
import com.alibaba.android.cart.kit.event.subscriber.DeleteSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.EditAllSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.EditGoodsFinishSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.EditGoodsSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.EditShopSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.GotoShopPageSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.GroupSubmitSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ItemOperationSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ManageSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowCouponsSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowGroupChargeSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowPromotionChangedTipsSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowPromotionCountTipsSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowQuantityDialogSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowSimilarSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.ShowSkuSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.SubmitSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.UnfoldShopBarSubscriber;
import com.alibaba.android.cart.kit.event.subscriber.UpdateQuantitySubscriber;
import com.alibaba.android.cart.kit.event.subscriber.UpdateSkuSubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultEventPreparator implements IEventPreparator {
    /**
     * Keyed by event id. Each value is an ArrayList created on the first registration for that id
     * and never dropped, so removeSubscriber can leave a key with an empty list.
     */
    private SparseArray<List<AbsCartSubscriber>> mSubscribers = new SparseArray<List<AbsCartSubscriber>>();

    /**
     * Registers 25 default subscribers, one per event id. Each goes through addSubscriber, so a
     * later call with a subscriber of one of these classes for the same id replaces the default
     * rather than adding a second.
     */
    public DefaultEventPreparator() {
        addSubscriber(EventDefs.EVENT_BIZ_EDIT_SHOP, new EditShopSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_EDIT_GOODS, new EditGoodsSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_EDIT_GOODS_FINISH, new EditGoodsFinishSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_GOTO_SHOP, new GotoShopPageSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_DELETE, new DeleteSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_DELETE_DIRECTLY, new DeleteDirectlySubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_COUPON, new ShowCouponsSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_ITEM_OPERATION, new ItemOperationSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SUBMIT, new SubmitSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_GROUP_SUBMIT, new GroupSubmitSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_GROUP_CHARGE, new ShowGroupChargeSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_ADD_FAVOURITE, new AddFavouriteSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_EDIT_ALL_GOODS, new EditAllSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_CLEAR_INVALID, new ClearInvalidSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_UPDATE_QUANTITY, new UpdateQuantitySubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_SKU, new ShowSkuSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_UPDATE_SKU, new UpdateSkuSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_QUANTITY_DIALOG, new ShowQuantityDialogSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_SIMILAR, new ShowSimilarSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_CHECK, new CheckSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_PROMOTION_COUNT_TIPS, new ShowPromotionCountTipsSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_SHOW_PROMOTION_CHANGED_TIPS, new ShowPromotionChangedTipsSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_CROSS_SHOP_UNFOLD, new UnfoldShopBarSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_ADD_BAG, new AddBagSubscriber());
        addSubscriber(EventDefs.EVENT_BIZ_CLICK_MANAGE, new ManageSubscriber());
    }

    /**
     * Keeps at most one subscriber of each exact class per event. It first removes an existing
     * instance of the same class, then appends the new one at the end of the list. For example,
     * adding a new CheckSubscriber for EVENT_BIZ_CHECK drops the default one and leaves a
     * one-element list. A null subscriber throws NullPointerException at getClass().
     */
    @Override
    public void addSubscriber(int eventId, AbsCartSubscriber subscriber) {
        removeSubscriber(eventId, subscriber.getClass());
        // indexOfKey separates an absent id, which gets a fresh list, from one whose list already
        // exists, even if that list is empty.
        if (mSubscribers.indexOfKey(eventId) < 0) {
            mSubscribers.put(eventId, new ArrayList<AbsCartSubscriber>());
        }
        List<AbsCartSubscriber> subscribers = mSubscribers.get(eventId);
        subscribers.add(subscriber);
    }

    /**
     * Matches by exact runtime class with ==, so an instance of a subclass of clazz is not
     * removed. A null clazz matches nothing, because getClass never returns null. An unknown event
     * id is a no-op.
     */
    public void removeSubscriber(int eventId, @Nullable Class<? extends AbsCartSubscriber> clazz) {
        List<AbsCartSubscriber> subscribers = mSubscribers.get(eventId);
        if (subscribers == null) {
            // no subscribers for event id
            return;
        }

        // removes only the first subscriber of the given class
        Iterator<AbsCartSubscriber> iterator = subscribers.iterator();
        while (iterator.hasNext()) {
            AbsCartSubscriber next = iterator.next();
            if (next.getClass() == clazz) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Returns the live field, not a copy. Callers that modify its keys or lists change this
     * preparator's table too. The Void parameter is ignored.
     */
    @Override
    public SparseArray<List<AbsCartSubscriber>> prepare(Void param) {
        return mSubscribers;
    }
}
