/*
 * Binds a search result item to a waterfall list cell whose product picture is overlaid with a
 * SmartDecisionView. onBind calls render, which decides whether the add-to-cart button or the
 * more-functions button is shown and sizes the picture and the overlay to the same square width.
 * It then looks up the template list for the item's template key in the total search result and
 * passes it to the overlay with the item's style values. All touches on the cell go to a
 * GestureDetector: a single tap records the click and jumps to the item, and a long press posts a
 * long-press event. The button clicks and both gesture callbacks act on the item and position
 * saved by the most recent render.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.jarvis.bean.DynamicCardBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.realtimetag.RealTimeTagRenderUtil;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.BaseAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;

import java.util.List;

public class SmartDecisionWfCellWidget extends BaseAuctionCellWidget<SmartDecisionAuctionBean> implements View.OnClickListener, View.OnTouchListener {


    private AuctionBaseBean mBean;

    private final static String TAG = "MainAuctionCellWidget";

    private GestureDetector mAction;
    private int mPosition;
    /**
     * Field initializers run after the superclass constructor returns, so itemView is already set
     * when this lookup runs.
     */
    private SmartDecisionView mSmartDecisionView =
        itemView.findViewById(R.id.smart_decision_view);

    public SmartDecisionWfCellWidget(int layoutResID, @NonNull Activity activity, @NonNull IWidgetHolder holder, ViewGroup parent, @NonNull ListStyle listStyle, int boundWidth, CommonModelAdapter model) {
        // The layout is inflated with attachToRoot false; the list is expected to attach the
        // cell's view itself.
        super(LayoutInflater.from(activity).inflate(layoutResID,parent,false), activity, holder, listStyle, boundWidth, model);

        bindListener();
    }

    private void bindListener() {
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);

        mAction = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean consume;
                // The jump needs both a bound item and a non-negative position; without them the
                // tap falls through to the default handling only.
                if(mBean != null && mPosition >= 0){
                    storeClickItemAndChangeColor(getActivity(), mBean, true);
                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean,
                        getModel().getScopeDatasource().getKeyword(),
                        com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()),
                        SmartDecisionWfCellWidget.this,getModel().getScopeDatasource());
                    consume = super.onSingleTapUp(e);
                }else{
                    consume = super.onSingleTapUp(e);
                }
                return consume;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press reacts only for items whose touch flag is set; it posts the
                // long-press layer event and logs the item id and current keyword.
                if(mBean != null && mBean.touch){
                    postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean,(ViewGroup) itemView,true),"childPageWidget");
                    ArrayMap<String, String> args = new ArrayMap<>();
                    args.put("item_id",mBean.itemId);
                    args.put("keyword",getModel().getScopeDatasource().getKeyword());
                    RainbowUTUtil.ctrlClicked("longpress",args);
                    super.onLongPress(e);
                }
            }
        });

        // Touch goes through onTouch, which feeds the gesture detector above.
        itemView.setOnTouchListener(this);
    }


    @Override
    public void render(AuctionBaseBean bean, int position, int tabPosition) {
        super.render(bean,position,tabPosition);
        mBean = bean;
        mPosition = position;

        // When promotionProgress is set, this block leaves the two buttons untouched. Otherwise
        // add-to-cart is shown if the data source supports it, and more-functions is shown only
        // when add-to-cart is off and the item asks for it.
        if(!bean.promotionProgress) {
            if(getModel().getScopeDatasource().isAddCartSupported()){
                addCartButton.setVisibility(View.VISIBLE);
                moreFuncBtn.setVisibility(View.GONE);
            }else{
                if (bean.more) {
                    moreFuncBtn.setVisibility(View.VISIBLE);
                } else {
                    moreFuncBtn.setVisibility(View.GONE);
                }
                addCartButton.setVisibility(View.GONE);
            }
        }

        //image
        int width = AuctionPicRenderHelper.getWaterfallPicWidth(pic.getLayoutParams(), AuctionMarginUtil.getMainWaterfallTotalMargin());

        // Picture is made square: its height is set to the waterfall width computed from the total
        // margins.
        pic.getLayoutParams().height = width;
        pic.getLayoutParams().width = width;

        // Prefers the item's wbImage and falls back to picUrl when that is empty.
        String url  = !TextUtils.isEmpty(bean.wbImage)? bean.wbImage : bean.picUrl;
        pic.setImageUrl(url);

        // The overlay gets the same square size as the picture so template coordinates line up
        // with the image.
        mSmartDecisionView.getLayoutParams().width = width;
        mSmartDecisionView.getLayoutParams().height = width;

        CommonSearchResult result = getModel().getScopeDatasource().getTotalSearchResult();
        // If no template list matches the item's key, the overlay is not re-rendered and keeps
        // whatever it drew for the previously bound item.
        if (null != result && null != result.aiLayoutTemplates) {
            List<AiLayoutInfo> infoList = result.aiLayoutTemplates.get(bean.auctionTemplateKey);
            if (null != infoList) {
                mSmartDecisionView.render(infoList, bean.smartStyleInfo);
            }
        }
    }

    @Override
    protected void onRenderPromotionProgress() {
        moreFuncBtn.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
    }

    @Override
    protected void renderPostFeeAndArea(AuctionBaseBean dataObject) {
        super.renderPostFeeAndArea(dataObject);
        if (dataObject != null) {
            // Area text is drawn in a fixed grey and the shop discount views are hidden for this
            // cell type.
            String color = "#666666";
            salesArea.setTextColor(Color.parseColor(color));
            shopDiscountIcon.setVisibility(View.GONE);
            if (wfShopDiscountText != null) {
                wfShopDiscountText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataObject.area)) {//区域
                salesArea.setText(dataObject.area);
            } else {//清空区域文本
                // Cleared explicitly so a recycled cell does not keep the previous item's area.
                salesArea.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == addCartButton){
            if(mBean != null) {
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId,
                    getModel().getScopeDatasource(),
                    true,
                    mBean,getActivity());
            }
        }else if(v == moreFuncBtn){
            if(mBean != null) {
                postScopeEvent(AuctionRatesEvent.ShowAuctionRates.create(mBean,(ViewGroup)itemView,mRenderPosition),"childPageWidget");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mAction != null){
            mAction.onTouchEvent(event);
        }
        // Returns true for every event so the cell consumes all touches; taps and long presses
        // reach the item only through the gesture detector.
        return true;
    }

    @Override
    protected void onBind(int position, SmartDecisionAuctionBean smartDecisionAuctionBean) {
        render(smartDecisionAuctionBean.auctionBaseBean, position, smartDecisionAuctionBean.pagePos);
        if (smartDecisionAuctionBean.dynamicCardBean != null) {
            renderDynamicCard(smartDecisionAuctionBean.dynamicCardBean, position);
        } else {
            // With no dynamic card, leftover tag views from a recycled cell are removed.
            mRealTimeTagContainer.removeAllViews();
        }
    }


    private void renderDynamicCard(DynamicCardBean dynamicCardBean, int position) {
        View weexView = RealTimeTagRenderUtil.renderWeex(this, getActivity(), dynamicCardBean, position);
        mRealTimeTagContainer.removeAllViews();
        mRealTimeTagContainer.addView(weexView);
        if(dynamicCardBean.firstRender) { // 第一次曝光，需要展示动画
            // Grows the card vertically from 30% to full height over 300 ms, keeping width
            // unchanged; clearing firstRender afterwards keeps a rebind from playing it again.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.3f, 1f);
            scaleAnimation.setDuration(300);
            weexView.startAnimation(scaleAnimation);
            dynamicCardBean.firstRender = false;
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public AuctionBaseBean getBean() {
        return mBean;
    }
}
