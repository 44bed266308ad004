/*
 * Renders an item-service row of an order cell. makeViewInternal inflates the layout and caches
 * the icon, title, subtitle, price and arrow views, plus the price view's original text colours.
 * bindDataInternal fills them from the cell's item-service component. The right-hand slot shows
 * the refund status when there is one, otherwise the promotion price, otherwise the original
 * price. A row click posts an event with the tagged BasicInfo and an extra subService pair, then
 * logs it. Without an item-service component the views keep their previous content, yet the bind
 * still returns true.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.ItemServiceComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.Map;

public class SubServiceHolder extends AbsHolder<OrderCell> {

    private AliImageView iconIv;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;
    private ImageView arrowIv;
    /**
     * The price view's layout colours, captured at inflation so each bind can undo an orange
     * highlight.
     */
    private ColorStateList priceDefaultColors;
    /**
     * Overwritten on every bind and read by the click listener, so a click uses the storage of the
     * most recently bound cell.
     */
    private StorageComponent storageComponent;


    public SubServiceHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_sub_service, parent, false);
        iconIv = (AliImageView) view.findViewById(R.id.order_service_icon);
        titleTv = (TextView) view.findViewById(R.id.order_service_title);
        subTitleTv = (TextView) view.findViewById(R.id.order_service_sub_title);
        priceTv = (TextView) view.findViewById(R.id.order_service_price);
        priceDefaultColors = priceTv.getTextColors();
        arrowIv = (ImageView) view.findViewById(R.id.order_service_arrow);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {

        if (content == null || content.getComponentList() == null)
            return false;

        final ItemServiceComponent itemServiceComponent = (ItemServiceComponent) content.getComponent(ComponentType.BIZ,ComponentTag.ITEM_SERVICE);

        if (itemServiceComponent != null) {

            String pic = itemServiceComponent.getPic();
            if(!TextUtils.isEmpty(pic)){
                iconIv.setVisibility(View.VISIBLE);
                ImageManagerHelper.getInstance().loadImageUrl(pic,iconIv,true);
            }else{
                iconIv.setVisibility(View.GONE);
            }

            setTextView(titleTv,itemServiceComponent.getTitle());
            setTextView(subTitleTv,itemServiceComponent.getSkuText());

            ItemServiceComponent.PriceInfo priceInfo = itemServiceComponent.getPriceInfo();
            String status = itemServiceComponent.getRefundStatus();
            // Colour and arrow are reset before the branches because only the status branch
            // changes them. Without this, a recycled row would keep an earlier highlight or arrow.
            priceTv.setTextColor(priceDefaultColors);
            arrowIv.setVisibility(View.GONE);
            // Refund status takes priority over price: with a status set, a promotion price
            // present is not shown.
            if(!TextUtils.isEmpty(status)){
                priceTv.setText(status);
                if(itemServiceComponent.isHighlight()){
                    priceTv.setTextColor(getContext().getResources().getColor(R.color.order_a_orange));
                }
                if(itemServiceComponent.isShowArrow()){
                    arrowIv.setVisibility(View.VISIBLE);
                }
            }else if(priceInfo != null){
                // Promotion is preferred. Original is the fallback, passed to setTextView even
                // when empty.
                if (!TextUtils.isEmpty(priceInfo.promotion)) {
                    setTextView(priceTv,priceInfo.promotion);
                } else {
                    setTextView(priceTv,priceInfo.original);
                }
            }else{
                // Neither status nor price info: the slot is blanked.
                priceTv.setText("");
            }

            storageComponent = content.getStorageComponent();
            BasicInfo info = Tools.getBasicInfoByItem(itemServiceComponent,storageComponent);
            // Tag keyed by the layout id; onClick reads it back from the clicked view.
            mView.setTag(R.layout.order_sub_service,info);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicInfo info = (BasicInfo) v.getTag(R.layout.order_sub_service);
                    // Event code 6 with the tagged BasicInfo, the storage component, the
                    // item-service component and the extra pair subService=SubServicePV; the
                    // monitor then logs the action.
                    EventParam param = new EventParam(info, storageComponent).setComponent(itemServiceComponent).addExtraParams("subService","SubServicePV");
                    postEvent(6,param);

                    Map<String, String> extraKVs = new HashMap<String, String>(){{
                    }};
                    EventMonitor.appendNativeCellTypeKV(extraKVs);
                    EventMonitor.commitEventSuccessRun("subServiceOperation", null, SubServiceHolder.this, extraKVs);
                }
            });



        }

        return true;
    }


    public static class Factory implements ICellHolderFactory<SubServiceHolder> {


        @Override
        public SubServiceHolder create(Context ctx) {
            return new SubServiceHolder(ctx);
        }
    }
}
