/*
 * Fills the service section of the product detail page. It shows a fixed row of local service
 * labels and logos, a list of guarantee names from server data, and two optional coupon banners
 * whose links open through the router when tapped. setView must run first, because it looks up all
 * the child views that bindData and the coupon binders write into later. bindData reads the coupon
 * URLs that the coupon binders store, so calling the binders before bindData changes whether the
 * guarantee container stays visible. Taps on the fixed row and on both banners reach onClick,
 * which dispatches by view id.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.DetailGuaranteeInfo;
import com.taobao.htao.android.bundle.detail.model.DetailResourceInfo;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.HexColorValidator;

import java.util.List;

/**
 * Description: 商品主页服务布局
 */
public class ItemServicesViewHolder implements View.OnClickListener,IViewHolder {

    private final static String TAG = "ItemServicesViewHolder";

    /**
     * bindHtaoServiceData pairs these drawables by index with the detail_htao_services string
     * array, so this array needs at least as many entries as that array has labels.
     */
    private int[] sHTAO_SERVICE_LOGO_ARRAY= new int[]{R.drawable.ic_detail_service_1, R.drawable.ic_detail_service_2, R.drawable.ic_detail_service_3, R.drawable.ic_detail_service_4};

    private View mView;

    private DetailGuaranteeInfo mData;

    private ViewGroup htaoServiceView;
    private ViewGroup taobaoServiceView;
    private View mCardCouponView;
    private View mCardCouponTopLineView;
    private LinearLayout mCardCouponContainer;
    private String mCardCouponUrl;
    private DetailResourceInfo.DetailEntranceInfo entranceInfo;
    private View mServiceCouponView;
    private View mServiceCouponTopLineView;
    private LinearLayout mServiceCouponContainer;
    private String mServiceCouponUrl;
    /**
     * onClick calls this without a null check when the fixed service row is tapped, so it must be
     * set through setmListenner before that tap can happen.
     */
    private OnSkuChoiceBarListener mListenner;
    private View taobaoServiceContainer;

    @Override
    public void bindData(Object data) {
        // Any other object type is only logged; views and mData keep their previous state.
        if(data instanceof DetailGuaranteeInfo){
            mData = (DetailGuaranteeInfo) data;
            // A non-empty guarantee list rebuilds the rows from scratch, so binding again does not
            // stack duplicate rows.
            if(mData.items!=null && mData.items.size() >0){
                taobaoServiceContainer.setVisibility(View.VISIBLE);
                taobaoServiceView.removeAllViews();
                List<DetailGuaranteeInfo.DetailGuaranteeItem> guarantees = mData.items;
                for (DetailGuaranteeInfo.DetailGuaranteeItem guarantee : guarantees) {
                    // Inflating with the parent and attachToRoot false lets the XML root
                    // attributes resolve against the container type, and the row is then added
                    // with explicit wrap-content params.
                    View viewItem = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_detail_service_item_taobao,taobaoServiceView,false);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    taobaoServiceView.addView(viewItem,lp);
                    TextView nameView = (TextView) viewItem.findViewById(R.id.detail_services_taobao_name);
                    nameView.setText(guarantee.name);
                }
            }else {
                // With no guarantees, the container is hidden only when both coupon URLs are
                // blank, and those URLs exist only if the coupon binders ran earlier. For example,
                // with null items, a card coupon link set and no service coupon, the container
                // stays visible and the card coupon top line is hidden.
                if(StringUtil.isBlank(mCardCouponUrl) && StringUtil.isBlank(mServiceCouponUrl)){
                    taobaoServiceContainer.setVisibility(View.GONE);
                }else {
                    taobaoServiceContainer.setVisibility(View.VISIBLE);
                    mCardCouponTopLineView.setVisibility(View.GONE);
                }
            }
        }else{
            TLog.e(TAG,"err at data bind object ");
        }
    }

    @Override
    public void setView(View view) {
        htaoServiceView = (ViewGroup) view.findViewById(R.id.detail_services_htao);
        taobaoServiceView = (ViewGroup) view.findViewById(R.id.detail_services_taobao);
        mCardCouponView = view.findViewById(R.id.detail_card_coupon);
        mCardCouponTopLineView = view.findViewById(R.id.detail_card_coupon_top_line);
        mCardCouponContainer = (LinearLayout) view.findViewById(R.id.detail_card_coupon_contianer);
        mServiceCouponView = view.findViewById(R.id.detail_service_coupon);
        mServiceCouponTopLineView = view.findViewById(R.id.detail_service_coupon_top_line);
        mServiceCouponContainer = (LinearLayout) view.findViewById(R.id.detail_service_coupon_contianer);
        taobaoServiceContainer = view.findViewById(R.id.detail_services_taobao_container);


        // Only the fixed row gets the listener here; each coupon banner registers it when its data
        // is bound.
        htaoServiceView.setOnClickListener(this);
        this.mView = view;
        // The fixed labels come from local resources, so they are bound once per setView rather
        // than per data update.
        bindHtaoServiceData();
    }

    // 淘新购的保证数据是固定数据，由本地资源设置
    private void bindHtaoServiceData(){
        String[] htaoSeriviceLabel = TApplication.instance().getResources().getStringArray(R.array.detail_htao_services);
        int[] htaoServiceLogos = sHTAO_SERVICE_LOGO_ARRAY;
        // The layout must already hold one child per label. With 4 labels and 4 children, child i
        // gets label i and logo i. Any mismatch logs an error and leaves every row unfilled.
        if( htaoServiceView.getChildCount() == htaoSeriviceLabel.length){
            for(int i = 0;i < htaoSeriviceLabel.length;i++){
                TextView nameView = (TextView) htaoServiceView.getChildAt(i).findViewById(R.id.detail_services_htao_name);
                ImageView logoView = (ImageView) htaoServiceView.getChildAt(i).findViewById(R.id.detail_services_htao_logo);
                nameView.setText(htaoSeriviceLabel[i]);
                logoView.setImageResource(htaoServiceLogos[i]);
            }
        }else{
            TLog.e(TAG,"label array detail_htao_services no match with views count");
        }
    }

    public void setmListenner(OnSkuChoiceBarListener mListenner) {
        this.mListenner = mListenner;
    }

    @Override
    public void onClick(View v) {
        // A hidden banner has its URL cleared to null, so a stray tap on it does nothing.
        if(v.getId() == R.id.detail_card_coupon){
            if(mCardCouponUrl!=null){
                RouterAdapter.forward(mCardCouponUrl);
            }
        }else if(v.getId() == R.id.detail_service_coupon){
            if(mServiceCouponUrl!=null){
                RouterAdapter.forward(mServiceCouponUrl);
            }
        }else if(v.getId() == R.id.detail_services_htao){
            mListenner.onServiceBarClick();
        }
    }

    /**
     * Card and service coupons are bound independently; each one shows or hides its own banner and
     * top line.
     */
    public void bindCoupponUrl(MtopHtaoGetItemDetailInfoResponseData data) {
        bindCardCouponUrl(data);
        bindServiceCouponUrl(data);
    }

    public void bindCardCouponUrl(MtopHtaoGetItemDetailInfoResponseData data) {
        // The banner is shown only when the link is non-blank and the coupon list is non-empty.
        // Otherwise the else branch clears the URL and hides the banner together with its top
        // line.
        if(data != null && data.resource !=null && data.resource.entrance!=null &&data.resource.entrance.cardCoupon!=null && !StringUtil.isBlank(data.resource.entrance.cardCoupon.link)
                && data.resource.entrance.cardCoupon.couponList!=null && data.resource.entrance.cardCoupon.couponList.size()!=0) {

            DetailResourceInfo.CouponItemInfo cardCouponInfo = data.resource.entrance.cardCoupon;
            this.mCardCouponUrl = cardCouponInfo.link;

            List<DetailResourceInfo.DetailEntranceItemInfo> itemInfoList = data.resource.entrance.cardCoupon.couponList;
            // The colour is parsed only when the validator accepts the string; otherwise the
            // banner keeps whatever background it had before.
            if(HexColorValidator.validate(cardCouponInfo.backgroundColor)){
                mCardCouponView.setBackgroundColor(Color.parseColor(cardCouponInfo.backgroundColor));
            }

            this.mCardCouponContainer.removeAllViews();
            for(DetailResourceInfo.DetailEntranceItemInfo item : itemInfoList){
                // Inflating with a null parent drops the item root's XML layout params, so addView
                // below gives the item the container's default params.
                ViewGroup coupon = (ViewGroup) LayoutInflater.from(mCardCouponContainer.getContext()).inflate(R.layout.view_coupon_item,null);
                TextView couponText = (TextView) coupon.findViewById(R.id.detail_coupon_text);
                ImageView couponIcon = (ImageView) coupon.findViewById(R.id.detail_coupon_icon);

                // Blank text or an invalid colour leaves the item layout's own default text or
                // colour in place.
                if(StringUtil.isNotBlank(item.text)){
                    couponText.setText(item.text);
                }
                if(HexColorValidator.validate(item.textColor)){
                    couponText.setTextColor(Color.parseColor(item.textColor));
                }
                // The icon is loaded only for a non-empty URL; otherwise the icon view shows
                // whatever its layout provides.
                if(StringUtil.isNotEmpty(item.icon)){
                    TImageLoader.displayImage(item.icon, couponIcon);
                }
                // Items are appended to the container, which is cleared before the loop.
                this.mCardCouponContainer.addView(coupon);
            }

            mCardCouponView.setOnClickListener(this);
            mCardCouponView.setVisibility(View.VISIBLE);
            mCardCouponTopLineView.setVisibility(View.VISIBLE);
        }else{
            // Clearing the URL keeps onClick from forwarding to a link left over from an earlier
            // bind. The null checks let this branch run even before setView has assigned the
            // views.
            this.mCardCouponUrl = null;
            if(mCardCouponView != null){
                mCardCouponView.setVisibility(View.GONE);
            }
            if(mCardCouponTopLineView != null){
                mCardCouponTopLineView.setVisibility(View.GONE);
            }
        }
    }

    public void bindServiceCouponUrl(MtopHtaoGetItemDetailInfoResponseData data) {
        // Works like bindCardCouponUrl but reads serviceCoupon and writes to the service coupon
        // views and URL.
        if(data != null && data.resource !=null && data.resource.entrance!=null &&data.resource.entrance.serviceCoupon!=null && !StringUtil.isBlank(data.resource.entrance.serviceCoupon.link)
                && data.resource.entrance.serviceCoupon.couponList!=null && data.resource.entrance.serviceCoupon.couponList.size()!=0){

            DetailResourceInfo.CouponItemInfo serviceCouponInfo = data.resource.entrance.serviceCoupon;
            this.mServiceCouponUrl = serviceCouponInfo.link;

            List<DetailResourceInfo.DetailEntranceItemInfo> itemInfoList = data.resource.entrance.serviceCoupon.couponList;
            if(HexColorValidator.validate(serviceCouponInfo.backgroundColor)){
                mServiceCouponView.setBackgroundColor(Color.parseColor(serviceCouponInfo.backgroundColor));
            }

            this.mServiceCouponContainer.removeAllViews();
            for(DetailResourceInfo.DetailEntranceItemInfo item : itemInfoList){
                ViewGroup coupon = (ViewGroup) LayoutInflater.from(mServiceCouponContainer.getContext()).inflate(R.layout.view_coupon_item,null);
                TextView couponText = (TextView) coupon.findViewById(R.id.detail_coupon_text);
                ImageView couponIcon = (ImageView) coupon.findViewById(R.id.detail_coupon_icon);

                if(StringUtil.isNotBlank(item.text)){
                    couponText.setText(item.text);
                }
                if(HexColorValidator.validate(item.textColor)){
                    couponText.setTextColor(Color.parseColor(item.textColor));
                }
                if(StringUtil.isNotEmpty(item.icon)){
                    TImageLoader.displayImage(item.icon, couponIcon);
                }
                this.mServiceCouponContainer.addView(coupon);
            }

            mServiceCouponView.setOnClickListener(this);
            mServiceCouponView.setVisibility(View.VISIBLE);
            mServiceCouponTopLineView.setVisibility(View.VISIBLE);
        }else{
            // Same reset as the card coupon branch: no URL, and both banner and top line hidden
            // when those views exist.
            this.mServiceCouponUrl = null;
            if(mServiceCouponView != null){
                mServiceCouponView.setVisibility(View.GONE);
            }
            if(mServiceCouponTopLineView != null){
                mServiceCouponTopLineView.setVisibility(View.GONE);
            }
        }
    }

    public void setEntranceInfo(DetailResourceInfo.DetailEntranceInfo entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    /**
     * Implemented by the host to react when the fixed service row is tapped.
     */
    public interface OnSkuChoiceBarListener {
        public void onServiceBarClick();
    }
}
