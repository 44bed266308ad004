/*
 * Renders one goods row of an order cell. makeViewInternal inflates the goods layout and caches
 * its child views in fields. Each bindDataInternal call takes the item, service-info and storage
 * components from the cell and rewrites the cached views from them: picture, promotion price and
 * struck-through original price, title, SKU, refund status and quantity. It then rebuilds four
 * service and extra-info areas, each cleared before refilling so a recycled view keeps no rows
 * from an earlier cell. Row clicks post an event with the BasicInfo stored in the view tag, and
 * main-service clicks post one with the joined service ids.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.android.order.kit.widget.ServicePresenterView;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.ItemComponent;
import com.taobao.order.component.biz.ServiceInfoComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubHolder extends AbsHolder<OrderCell> {

    /**
     * Corner radius in dp; it is converted to pixels and applied only when the cell's corner type
     * is BOTH.
     */
    private final int     CORNER_SIZE = 6;

    /**
     * Child views cached by makeViewInternal; binding writes straight into them, so they must be
     * set before the first bind.
     */
    private AliImageView  mGoodsIv;
    private TextView      mTitleTv;
    private TextView      mSkuTv;
    private TextView      mRefundStatusTv;
    private TextView      mPromotionFeeTv;
    private TextView      mOriginalFeeTv;
    private TextView      mCountTv;
    private LinearLayout  mExtraInfoContainer;
    private LinearLayout  mMainExtInfoContainer;
    private LinearLayout  mMainExtAddedInfoContainer;
    private ServicePresenterView mMainInfoContainer;
    /**
     * Normal and highlighted colours for extra-description rows, read once so binds that inflate
     * many rows do not re-resolve them.
     */
    private int           mExtraInfoColor;
    private int           mExtraInfoHighLightColor;


    public SubHolder(Context context) {
        super(context);

        mExtraInfoColor = getContext().getResources().getColor(R.color.order_item_extra_info);
        mExtraInfoHighLightColor = getContext().getResources().getColor(R.color.order_item_extra_info_highlight);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {

        // attachToRoot is false: the parent only supplies layout params and the view is returned
        // unattached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_goods, parent, false);

        mGoodsIv = (AliImageView) view.findViewById(R.id.orderlist_goods_iv);
        mTitleTv = (TextView) view.findViewById(R.id.orderlist_title_tv);
        mSkuTv = (TextView) view.findViewById(R.id.orderlist_sku_tv);
        mRefundStatusTv = (TextView) view.findViewById(R.id.orderlist_refund_status_tv);
        mPromotionFeeTv = (TextView) view.findViewById(R.id.tv_promotionFee);
        mOriginalFeeTv = (TextView) view.findViewById(R.id.tv_originalFee);
        mCountTv = (TextView) view.findViewById(R.id.orderlist_count_tv);
        mExtraInfoContainer = (LinearLayout) view.findViewById(R.id.order_extra_info_container);
        mMainExtInfoContainer = (LinearLayout) view.findViewById(R.id.order_mainext_info_container);
        mMainExtAddedInfoContainer = (LinearLayout) view.findViewById(R.id.order_mainext_added_info_container);
        mMainInfoContainer = (ServicePresenterView)view.findViewById(R.id.order_main_info_container);


        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {

        // A null cell or component list reports failure without touching the views, so they keep
        // what the previous bind set.
        if (content == null || content.getComponentList() == null) {
            return false;
        }

        // The service-info component may be absent from the cell; each service helper below checks
        // it for null before use.
        final ItemComponent itemComponent = (ItemComponent) content.getComponent(ComponentType.BIZ, ComponentTag.ITEM);
        ServiceInfoComponent serviceInfoComponent = (ServiceInfoComponent) content.getComponent(ComponentType.BIZ,
                ComponentTag.SERVICE_INFO);
        final StorageComponent storageComponent = content.getStorageComponent();
        setNormalGoodView(content, itemComponent, serviceInfoComponent, storageComponent);

        return true;
    }

    private void setNormalGoodView(OrderCell content,
                                   final ItemComponent goodsComponent,
                                   final ServiceInfoComponent serviceInfoComponent,
                                   final StorageComponent storageComponent) {

        // The BasicInfo is stored as a tag keyed by the layout id, and the listener reads it back
        // from the clicked view at click time.
        BasicInfo info = Tools.getBasicInfoByItem(goodsComponent, storageComponent);
        mView.setTag(R.layout.order_list_item_goods, info);
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BasicInfo info = (BasicInfo) v.getTag(R.layout.order_list_item_goods);
                EventParam param = new EventParam(info, storageComponent).setComponent(goodsComponent);
                // Event code 6 carries the item's BasicInfo, the storage component and the item
                // component; the monitor call afterwards logs the open action.
                postEvent(6, param);

                // Starts empty; appendNativeCellTypeKV adds the cell-type entry before the map is
                // committed.
                Map<String, String> extraKVs = new HashMap<String, String>() {{
                }};
                EventMonitor.appendNativeCellTypeKV(extraKVs);
                EventMonitor.commitEventSuccessRun("openDetailWithStorage", null, SubHolder.this, extraKVs);
            }
        });

        // An empty picture URL hides the image view, so a recycled row shows no earlier image.
        if (!TextUtils.isEmpty(goodsComponent.getPic())) {
            mGoodsIv.setVisibility(View.VISIBLE);
            // Radius stays 0 for every corner type except BOTH, where the 6 dp constant is
            // converted to pixels for the image loader.
            int cornerSize = 0;
            if (content.getCornerType() == OrderCell.CornerType.BOTH) {
                cornerSize = Tools.dp2px(getContext(), CORNER_SIZE);
            }
            ImageManagerHelper.getInstance().loadImageUrl(goodsComponent.getPic(), mGoodsIv, 0, 0, true, 0, cornerSize);
        } else {
            mGoodsIv.setVisibility(View.GONE);
        }

        // Defaults to an empty string so the concatenations below add nothing when there is no
        // suffix; e.g. promotion "12.00" with suffix "/kg" shows "12.00/kg".
        String priceSuffix = "";
        if ((goodsComponent != null) && (goodsComponent.getPrice() != null) && !TextUtils.isEmpty(goodsComponent.getPrice().suffix)) {
            priceSuffix = goodsComponent.getPrice().suffix;
        }

        // Both price views are made visible first and each branch hides the one with nothing to
        // show. Promotion and original set: promotion shown, original shown struck through. Only
        // promotion: original hidden. Only original: it moves into the promotion slot without a
        // strike and the original slot is hidden. Neither: both hidden.
        if (goodsComponent.getPrice() != null) {
            mPromotionFeeTv.setVisibility(View.VISIBLE);
            mOriginalFeeTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(goodsComponent.getPrice().promotion)) {
                mPromotionFeeTv.setText(goodsComponent.getPrice().promotion + priceSuffix);
            } else {
                mPromotionFeeTv.setText(
                        TextUtils.isEmpty(goodsComponent.getPrice().original) ? "" : goodsComponent.getPrice().original + priceSuffix);
                mPromotionFeeTv.setVisibility(TextUtils.isEmpty(goodsComponent.getPrice().original) ? View.GONE : View.VISIBLE);
            }

            if (!TextUtils.isEmpty(goodsComponent.getPrice().original) && !TextUtils.isEmpty(goodsComponent.getPrice().promotion)) {
                // setFlags replaces the paint flags. The else branch sets them back to 0, so a
                // recycled view does not keep the strike.
                mOriginalFeeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mOriginalFeeTv.setText(goodsComponent.getPrice().original + priceSuffix);
            } else {
                mOriginalFeeTv.getPaint().setFlags(0);
                mOriginalFeeTv.setText("");
                mOriginalFeeTv.setVisibility(View.GONE);
            }
        } else {
            // No price object at all: both views are cleared and hidden.
            mPromotionFeeTv.setText("");
            mOriginalFeeTv.setText("");
            mPromotionFeeTv.setVisibility(View.GONE);
            mOriginalFeeTv.setVisibility(View.GONE);
        }

        //title;
        Tools.fillView(mTitleTv, goodsComponent.getTitle(), new Tools.TextViewFillViewCallback());

        // Title, SKU and refund status share the stock text callback. The count below uses its own
        // callback.
        Tools.fillView(mSkuTv, goodsComponent.getSkuText(), new Tools.TextViewFillViewCallback());

        //refundStatus;
        Tools.fillView(mRefundStatusTv, goodsComponent.getRefundStatus(), new Tools.TextViewFillViewCallback());


        //count
        Tools.fillView(mCountTv, goodsComponent.getQuantity(), new Tools.FillViewCallback<TextView>() {
            @Override
            public void fillView(TextView delegateView, CharSequence content) {
                // Prefixes the quantity, so "3" is shown as "x3".
                delegateView.setText("x" + content);
            }
        });

        // Each helper owns one container and clears it before refilling, so all four can safely
        // run on every bind of a recycled view.
        processExtraDesc(goodsComponent);
        processMainExtServices(serviceInfoComponent);
        processMainAddedExtServices(serviceInfoComponent);
        processMainServices(serviceInfoComponent, storageComponent);
    }


    private void processExtraDesc(ItemComponent goodsComponent) {
        // Removing old rows first keeps a previous cell's entries out. The container is hidden
        // when the list is null or empty.
        mExtraInfoContainer.removeAllViews();
        if (goodsComponent.getExtraDesc() != null && goodsComponent.getExtraDesc().size() > 0) {
            mExtraInfoContainer.setVisibility(View.VISIBLE);
            for (Component.LabelDesc desc : goodsComponent.getExtraDesc()) {
                // Inflated with a null parent, so the row's root layout attributes are not applied
                // and addView gives it the container's default params.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_extrainfo, null);
                TextView labelTitle = view.findViewById(R.id.label_detail_title);
                labelTitle.setText(desc.name);
                TextView labelValue = view.findViewById(R.id.label_detail_value);
                labelValue.setText(desc.value);
                // Name and value always share one colour: the highlight colour for flagged
                // entries, the normal colour otherwise.
                if (desc.highLight) {
                    labelTitle.setTextColor(mExtraInfoHighLightColor);
                    labelValue.setTextColor(mExtraInfoHighLightColor);
                } else {
                    labelTitle.setTextColor(mExtraInfoColor);
                    labelValue.setTextColor(mExtraInfoColor);
                }
                mExtraInfoContainer.addView(view);

            }
        } else {
            mExtraInfoContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Each main extended service name becomes its own single-line, 12sp, end-ellipsized row
     * spanning the container width.
     */
    private void processMainExtServices(ServiceInfoComponent serviceInfoComponent) {
        mMainExtInfoContainer.removeAllViews();
        if (serviceInfoComponent != null && serviceInfoComponent.getMainExtService() != null &&
                serviceInfoComponent.getMainExtService().size() > 0) {

            mMainExtInfoContainer.setVisibility(View.VISIBLE);

            for (ServiceInfoComponent.ServiceItem serviceItem : serviceInfoComponent.getMainExtService()) {
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTextColor(getContext().getResources().getColor(R.color.order_item_main_ext_info));
                tv.setText(serviceItem.name);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
                mMainExtInfoContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        } else {
            mMainExtInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Joins every added-service name with no separator, e.g. "A" and "B" give "AB", and shows the
     * result as one wrap-content line.
     */
    private void processMainAddedExtServices(ServiceInfoComponent serviceInfoComponent) {

        mMainExtAddedInfoContainer.removeAllViews();

        if (serviceInfoComponent != null && serviceInfoComponent.getMainExtAddedService() != null &&
                serviceInfoComponent.getMainExtAddedService().size() > 0) {

            mMainExtAddedInfoContainer.setVisibility(View.VISIBLE);

            StringBuilder info = new StringBuilder();

            for (ServiceInfoComponent.ServiceItem serviceItem : serviceInfoComponent.getMainExtAddedService()) {
                info.append(serviceItem.name);
            }

            // When every name is empty the method returns before adding a view; the container
            // stays visible but holds no children.
            if (TextUtils.isEmpty(info.toString())) {
                return;
            }

            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(getContext().getResources().getColor(R.color.order_f_c));
            tv.setText(info);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
            mMainExtAddedInfoContainer.addView(tv,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

        } else {
            mMainExtAddedInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only main services with a non-empty name and hands them to the presenter view. It also
     * builds a comma-separated list of their non-empty ids for the click event.
     */
    private void processMainServices(ServiceInfoComponent serviceInfoComponent, final StorageComponent storageComponent) {

        mMainInfoContainer.clearServices();

        if(serviceInfoComponent != null && serviceInfoComponent.getMainService()!= null &&
                serviceInfoComponent.getMainService().size() >0){

            mMainInfoContainer.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            // hasId records whether an id has been written yet, so commas go only between ids: ids
            // "a", empty, "b" give "a,b".
            boolean hasId = false;
            final List<ServiceInfoComponent.ServiceItem> services = new ArrayList<ServiceInfoComponent.ServiceItem>();
            for(int i = 0 ; i< serviceInfoComponent.getMainService().size(); i++){

                ServiceInfoComponent.ServiceItem serviceItem = serviceInfoComponent.getMainService().get(i);
                String name = serviceItem.name;
                String id = serviceItem.id;


                // Unnamed items are dropped entirely, so their ids never reach the joined string
                // either.
                if(TextUtils.isEmpty(name))
                    continue;

                if(!TextUtils.isEmpty(id)){
                    if(hasId){
                        sb.append(",");
                    }else{
                        hasId = true;
                    }
                    sb.append(id);
                }

                // Items with a name but no id are still shown; they just add nothing to the id
                // string.
                services.add(serviceItem);
            }

            mMainInfoContainer.setServices(services);
            final String serviceIds = sb.toString();
            // With no ids the listener is removed, so a recycled view cannot post a previous
            // cell's ids.
            if(TextUtils.isEmpty(serviceIds)){
                mMainInfoContainer.setOnClickListener(null);
            }else{
                mMainInfoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Event code 7 carries the joined ids and the storage component captured
                        // at bind time.
                        postEvent(7,new EventParam().setServiceIds(serviceIds).setStorageComponent(storageComponent));
                    }
                });
            }
        }else{
            mMainInfoContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Creates a fresh holder for the given context through ICellHolderFactory.
     */
    public static class Factory implements ICellHolderFactory<SubHolder>{
        @Override
        public SubHolder create(Context context) {
            return new SubHolder(context);
        }
    }

}
