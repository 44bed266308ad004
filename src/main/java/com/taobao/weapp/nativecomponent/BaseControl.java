/*
 * Drives a goods-list widget through a supplied factory interface. The constructor asks the
 * factory for the view and wires item clicks. queryGoods turns a configuration map into a remote
 * item-list request, and the response callback asks the same factory for an adapter over the
 * returned items and installs it on the view. Clicking an item opens its h5Url and sends a click
 * tracking event, while failures or empty results hide the component's view. onDestroy clears the
 * component, view and business object, and the callbacks check these for null before use.
 */
package com.taobao.weapp.nativecomponent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;
import com.taobao.weapp.nativecomponentgoods.data.MtopTaobaoGebEnhencedItemListGetRequest;
import com.taobao.weapp.nativecomponentgoods.data.MtopTaobaoGebEnhencedItemListGetResponse;
import com.taobao.weapp.nativecomponentgoods.data.ShopBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseControl {
    protected WeAppComponent weAppComponent;
    protected Activity mActivity;

    /**
     * Created once in init and only replaced with null in onDestroy.
     */
    protected BaseGoodsView mContentView;
    protected ShopBusiness mBiz;
    /**
     * Null until the first successful response that has items; replaced by a new adapter on each
     * such response.
     */
    protected BaseAdapter goodsAdapter;
    protected BaseControlInterface baseControlInterface;

    public BaseAdapter getGoodsAdapter(){
        return goodsAdapter;
    }

    public interface BaseControlInterface{
        BaseGoodsView createGoodsView(Activity activity);
        BaseAdapter createAdapter(LayoutInflater mInflater, List<GoodsItem> mData,
                                  Context mContext,
                                  WeAppComponent weAppComponent,
                                  Map<String, Object> _componentData);
    }

    /**
     * init runs here, so the factory must already be able to build a view; weAppComponent may be
     * null, since its uses here check for null before dereferencing it.
     */
    public BaseControl(Activity activity, WeAppComponent weAppComponent,BaseControlInterface _interface) {
        this.mActivity = activity;
        this.weAppComponent = weAppComponent;
        this.baseControlInterface = _interface;
        init();
    }


    public BaseGoodsView getContentView() {
        return mContentView;
    }

    private void init() {
        mContentView = baseControlInterface.createGoodsView(mActivity);
        mContentView.setOnItemClickListener(new BaseGoodsView.OnItemClickListener() {
            @Override
            public void onItemClick(BaseGoodsView parent, View child, int position) {
                // The cast holds when the adapter was built by queryGoods from the response's
                // GoodsItem list.
                GoodsItem goodsItem = (GoodsItem) parent.getAdapter().getItem(position);
                // Items without a link neither navigate nor log a click.
                if(!TextUtils.isEmpty(goodsItem.h5Url)) {
                    Nav.from(mActivity).toUri(goodsItem.h5Url);
                    Object pk = null;
                    Object mi = null;
                    StringBuilder sb = new StringBuilder();
                    // pk and mi stay null when the component, engine, data manager or mapping is
                    // missing, and StringBuilder then writes the text null.
                    if(weAppComponent != null) {
                    	if(weAppComponent.getEngine() != null && weAppComponent.getEngine().getDataManager() != null)
                    		pk = weAppComponent.getEngine().getDataManager().getFromDataPool("wp_pk");
                    	if(weAppComponent.configurableViewDO != null && weAppComponent.configurableViewDO.initMapping != null)
                    		mi = weAppComponent.configurableViewDO.initMapping.get("mt_mi");
                    	
                    }
                    // For nid 123 with pk and mi missing, this builds
                    // itemId=123,spm=weapp.null.null.123 followed by the scm and pvid fields.
                    sb.append("itemId=").append(goodsItem.nid);
                    sb.append(",spm=").append("weapp");
                    sb.append(".").append(pk);
                    sb.append(".").append(mi);
                    sb.append(".").append(goodsItem.nid);
                    sb.append(",scm=").append(goodsItem.scm).append(",pvid=").append(goodsItem.pvid);
                    ShopUTUtils.utClickWithoutPage("Button", "Item", sb.toString());
                }
            }
        });
    }

    public void queryGoods(final Map<String, Object> data, Long sellerId) {
        // sellerId is unboxed here, so a null id throws; a negative id sends no request and leaves
        // the view unchanged.
        if(sellerId >= 0) {
            MtopTaobaoGebEnhencedItemListGetRequest parameter = new MtopTaobaoGebEnhencedItemListGetRequest();

            // String options are cast directly, so a non-String value under these keys throws
            // ClassCastException; empty strings are skipped and leave the request field at its
            // default.
            String uuid = (String)data.get("uuid");
            if(!TextUtils.isEmpty(uuid)) {
                parameter.uuid = uuid;
            }

            Object pageId = data.get("pageId");
            if(pageId != null) {
                // Accepts any value whose text is a decimal long, so "42" and 42 both give 42;
                // other text throws NumberFormatException.
                parameter.pageId = Long.parseLong(pageId.toString());
            }
            Object extParam = data.get("extParam");
            if(extParam != null) {
                parameter.extParam = extParam.toString();
            }

            //商品集合方式
            String isAuto = (String)data.get("isAuto");
            // Only the exact string "false" turns automatic selection off; a missing key or any
            // other value sends true.
            if("false".equals(isAuto)) {
                parameter.isAuto = false;
            }else {
                parameter.isAuto = true;
            }

            //手动按照商品ID查找
            String itemIds = (String)data.get("itemIds");
            if(!TextUtils.isEmpty(itemIds)) {
                parameter.itemIds = itemIds;
            }

            parameter.ownerId = sellerId;

            String sort = (String)data.get("sort");
            if(!TextUtils.isEmpty(sort)) {
                parameter.sort = sort;
            }

            String pageSize = (String)data.get("pageSize");
            if(!TextUtils.isEmpty(pageSize)) {
                parameter.pageSize = pageSize;
            }

            String keyWord = (String)data.get("keyWord");
            if(!TextUtils.isEmpty(keyWord)) {
                parameter.keyWord = keyWord;
            }

            String catId = (String)data.get("catId");
            if(!TextUtils.isEmpty(catId)) {
                parameter.catId = catId;
            }

            Object filterPrice = data.get("filterPrice");
            // Prices are read only when the value is a fastjson JSONObject; each bound is set on
            // its own, so one can be given without the other.
            if(filterPrice != null && filterPrice instanceof JSONObject) {
                String endPriceStr = (String)((JSONObject)filterPrice).get("endPrice");
                if(!TextUtils.isEmpty(endPriceStr)) {
                    parameter.endPrice = endPriceStr;
                }

                String startPriceStr = (String)((JSONObject)filterPrice).get("startPrice");
                if(!TextUtils.isEmpty(startPriceStr)) {
                    parameter.startPrice = startPriceStr;
                }
            }

            //引导选择
            pageId = data.get("smartTab");
            if(pageId != null) {
                parameter.smartTab = pageId.toString();
            }

            pageId = data.get("smartPageSize");
            if(pageId != null) {
                parameter.smartPageSize = pageId.toString();
            }

            pageId = data.get("poolSelectId");
            if(pageId != null) {
                parameter.poolSelectId = pageId.toString();
            }
            pageId = data.get("orderSelectId");
            if(pageId != null) {
                // The orderSelectId key fills the request's orderSelectValue field.
                parameter.orderSelectValue = pageId.toString();
            }
            parameter.moduleType = "2";
            pageId = data.get("poolSelectType");
            if(pageId != null) {
                parameter.poolSelectType = pageId.toString();
            }

            pageId = data.get("orderSelectType");
            if(pageId != null) {
                parameter.orderSelectType = pageId.toString();
            }
            pageId = data.get("templateInstanceId");
            if(pageId != null) {
                parameter.templateInstanceId = pageId.toString();
            }
            pageId = data.get("templateVersion");
            if(pageId != null) {
                parameter.templateVersion = pageId.toString();
            }
            pageId = data.get("isReranking");
            if(pageId != null) {
                // If present, this value must be a Boolean, otherwise the cast throws
                // ClassCastException.
                parameter.isReranking = (Boolean)pageId;
            }

            // The business object is reused across calls, but the listener set next replaces the
            // previous one each time.
            if (mBiz == null) {
                mBiz = new ShopBusiness();
            }
            mBiz.setRemoteBaseListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo outDo, Object requestContext) {
                    // A response that arrives after onDestroy finds mContentView null and is
                    // ignored.
                    if (outDo != null && mContentView != null) {
                        MtopTaobaoGebEnhencedItemListGetResponse outputDO = (MtopTaobaoGebEnhencedItemListGetResponse) outDo;
                        ArrayList<GoodsItem> listData = outputDO.getData().list;
                        if (listData != null && listData.size() > 0) {
                            mContentView.setOrientation(LinearLayout.VERTICAL);
                            // The whole query map becomes the adapter's component data, so keys
                            // such as autoPlay given here reach BaseAdapter.getAutoPlayFlag.
                            goodsAdapter = baseControlInterface.createAdapter(mActivity.getLayoutInflater(), listData, mActivity,weAppComponent,data);
                            mContentView.setAdapter(goodsAdapter);
                        }else {
                            // An empty or missing item list is handled like a failed request.
                            procError();
                            return;
                        }
                    }
                }

                @Override
                public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    procError();
                }

                @Override
                public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    procError();
                }

                private void procError() {
                    // After onDestroy the component is null and nothing is hidden.
                    if (weAppComponent != null) {
                        weAppComponent.view.setVisibility(View.GONE);
                    }
                }
            });
            // Sends the request; the result comes back only through the listener registered above.
            mBiz.startRequest(null, 0, parameter, MtopTaobaoGebEnhencedItemListGetResponse.class);
        }
    }


    public void onDestroy() {
        if(weAppComponent != null) weAppComponent = null;

        // Nulling the view makes a late success callback a no-op, and nulling the component above
        // does the same for the error path.
        if (mContentView != null) {
            mContentView.onDestroy();
            mContentView = null;
        }

        if(mBiz != null) {
            mBiz.destory();
            mBiz = null;
        }
    }
}
