/*
 * Turns a component JSON node into the matching Component subclass. make reads "type": label and
 * checkBox nodes get their basic classes directly, while biz nodes go to makeBizComponent, which
 * picks a business class by the node's "tag". A node that is null, lacks the key being checked, or
 * names a type or tag with no case yields null, so callers must handle a null result.
 */
package com.taobao.order.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.AddressComponent;
import com.taobao.order.component.biz.AsyncApiComponent;
import com.taobao.order.component.biz.CatapultComponent;
import com.taobao.order.component.biz.DetailLeaseStatusComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.GalleryComponent;
import com.taobao.order.component.biz.ItemComponent;
import com.taobao.order.component.biz.ItemServiceComponent;
import com.taobao.order.component.biz.LeaseStatusComponent;
import com.taobao.order.component.biz.LogisticsHolderComponent;
import com.taobao.order.component.biz.MemoComponent;
import com.taobao.order.component.biz.OrderInfoComponent;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.OrderTimeOutComponent;
import com.taobao.order.component.biz.OrderWalletComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.PayComponent;
import com.taobao.order.component.biz.PayDetailComponent;
import com.taobao.order.component.biz.PayDetailComponentV2;
import com.taobao.order.component.biz.PreCellBannerComponent;
import com.taobao.order.component.biz.RecommendHolderComponent;
import com.taobao.order.component.biz.SellerComponent;
import com.taobao.order.component.biz.ServiceInfoComponent;
import com.taobao.order.component.biz.StatusComponent;
import com.taobao.order.component.biz.StepComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.component.biz.TalkSellerComponent;
import com.taobao.order.component.biz.TemplateComponent;

public class ComponentFactory {
    /**
     * Example: {"type":"biz","tag":"item"} yields an ItemComponent and {"type":"label"} a
     * LabelComponent whatever its tag; any exception thrown by a component constructor reaches the
     * caller.
     */
    public static Component make(JSONObject data) throws Exception {

        Component component = null;
        if (data != null) {
            // A node without "type" skips every lookup and returns null.
            String typeDesc = data.getString("type");
            if (typeDesc != null) {
                // Lookup is exact and never returns null, so "checkbox" in place of "checkBox"
                // becomes UNKNOWN, which has no case below and leaves the result null.
                ComponentType type = ComponentType.getComponentTypeByDesc(typeDesc);
                switch (type) {
                    // Only biz nodes consult "tag"; label and checkbox nodes are built without it.
                    case BIZ:
                        component = makeBizComponent(data);
                        break;
                    case LABEL:
                        component = new LabelComponent(data);
                        break;
                    case CHECKBOX:
                        component = new CheckBoxComponent(data);
                        break;
                }

            }
        }
        return component;

    }

    /**
     * Called only from make, for biz nodes.
     */
    private static Component makeBizComponent(JSONObject data) {

        Component component = null;
        if (data != null) {
            String tagDesc = data.getString("tag");
            if (tagDesc != null) {
                // Tags are matched exactly against ComponentTag descs plus any keys added through
                // updateComponentMap; for example "itemservice" misses "itemService" and falls to
                // UNKNOWN.
                ComponentTag tag = ComponentTag.getComponentTagByDesc(tagDesc);
                switch (tag) {
                    // Each case passes the whole node, not just its "fields", to the constructor.
                    case STORAGE:
                        component = new StorageComponent(data);
                        break;
                    case SELLER:
                        component = new SellerComponent(data);
                        break;
                    case PAGE:
                        component = new PageComponent(data);
                        break;
                    case STATUS:
                        component = new StatusComponent(data);
                        break;
                    case ITEM:
                        component = new ItemComponent(data);
                        break;
                    case PAY:
                        component = new PayComponent(data);
                        break;
                    // Both orderop and suborderop nodes become an OrderOpComponent; the node's tag
                    // stays readable through getTag().
                    case ORDEROP:
                        component = new OrderOpComponent(data);
                        break;
                    case ADDRESS:
                        component = new AddressComponent(data);
                        break;
                    case TALK_SELLER:
                        component = new TalkSellerComponent(data);
                        break;
                    case ORDER_INFO:
                        component = new OrderInfoComponent(data);
                        break;
                    // paydetailV2 and paydetail map to two separate classes.
                    case PAY_DETAIL_V2:
                        component = new PayDetailComponentV2(data);
                        break;
                    case PAY_DETAIL:
                        component = new PayDetailComponent(data);
                        break;
                    case MEMO:
                        component = new MemoComponent(data);
                        break;
                    case SUB_ORDER_OP:
                        component = new OrderOpComponent(data);
                        break;
                    case LOGISTICS_HOLDER:
                        component = new LogisticsHolderComponent(data);
                        break;
                    case RECOMMEND_HOLDER:
                        component = new RecommendHolderComponent(data);
                        break;
                    case SERVICE_INFO:
                        component = new ServiceInfoComponent(data);
                        break;
                    case STEP:
                        component = new StepComponent(data);
                        break;
                    case GALLERY:
                        component = new GalleryComponent(data);
                        break;
                    case ORDER_WALLET:
                        component = new OrderWalletComponent(data);
                        break;
                    case TEMPLATE:
                        component = new TemplateComponent(data);
                        break;
                    case ORDER_TIMEOUT:
                        component = new OrderTimeOutComponent(data);
                        break;
                    case ITEM_SERVICE:
                        component = new ItemServiceComponent(data);
                        break;
                    case CATAPULT_DATA:
                        component = new CatapultComponent(data);
                        break;
                    // leasestatus and detailleasestatus build different lease classes.
                    case LEASE_STATE:
                        component = new LeaseStatusComponent(data);
                        break;
                    case DETAIL_LEASE_STATE:
                        component = new DetailLeaseStatusComponent(data);
                        break;
                    case ASYNC_API:
                        component = new AsyncApiComponent(data);
                        break;
                    // dynamic and newDinamicX fall through to the same DynamicComponent.
                    case DYNAMIC:
                    case NEW_DINAMICX:
                        component = new DynamicComponent(data);
                        break;
                    // The preSellBanner tag builds PreCellBannerComponent.
                    case PRE_SELL_BANNER:
                        component = new PreCellBannerComponent(data);
                        break;

                }
            }

        }
        // Tags with no case here, namely UNKNOWN, AGENT_PAY_INFO and AGENT_OP, return null.
        return component;
    }
}
