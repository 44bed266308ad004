/*
 * Builds the goods area of the logistics detail page. It combines a picture view, an ETA view, an
 * optional remind-shipment button, an optional exception bubble icon, a user report view and a
 * function area supplied by a registered listener. setData pushes the package into the child
 * views, then decides each optional control from the package and the listener's flags. One onClick
 * routes taps by view id: the picture goes to the listener, remind-shipment opens a prefilled
 * message page, and the bubble icon triggers an at-most-once work-order request and a customer
 * service dialog.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.business.WorkOrderBusiness;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;
import com.taobao.cainiao.logistic.ui.view.customer.CustomerServiceDialog;
import com.taobao.cainiao.logistic.ui.view.entity.BubbleContent;
import com.taobao.cainiao.logistic.ui.view.manager.BubbleManager;
import com.taobao.milavan.logistic.util.BuryPointUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.util.UrlBuilder;
import com.taobao.htao.android.R;

import java.util.HashMap;

import tb.ClassInitRecorder;
import tb.GoodHeaderListener;
import tb.ListenerManager;
import tb.NavigationHelper;
import tb.StrategyIds;
import tb.UtTracker;

/**
 * 物流详情页面商品区域
 */
public class LogisticGoodHeader extends FrameLayout implements View.OnClickListener {
    private LogisticETAView mGoodsETALayout;
    private LogisticItemPicView mGoodsViewLayout;// 物流信息的商品图片
    private LinearLayout mGoodsFunctionLayout;
    private LogisticsPackageDO mBagDatas;
    private Context mContext;
    private View mRemindShipmentTv;
    private LogisticDetailUserReportView mUserReportView;
    private View mHurryImageView;
    /**
     * Looked up by interface name after inflation. When it is null, remind-shipment and the user
     * report are hidden, the function area is skipped and picture taps do nothing.
     */
    private GoodHeaderListener mViewListener;
    /**
     * Set on the first work-order request so later taps on the bubble icon do not send it again
     * for this header.
     */
    private boolean haveRequestCousumerWorkOrder;
    private WorkOrderBusiness mLogisticDetailLsaBusiness;

    // 类加载登记
    static {
        ClassInitRecorder.record(426420652);
        ClassInitRecorder.record(-1201612728);
    }

    public LogisticGoodHeader(@NonNull Context context) {
        this(context, null);
    }

    public LogisticGoodHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticGoodHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        mViewListener = (GoodHeaderListener) ListenerManager.getInstance().getListener(GoodHeaderListener.class.getName());
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_goods_header, this);
        mGoodsViewLayout = (LogisticItemPicView) findViewById(R.id.goods_pic_ll);
        mGoodsETALayout = (LogisticETAView) findViewById(R.id.desc_container_layout);
        mGoodsFunctionLayout = (LinearLayout) findViewById(R.id.goods_name_layout);
        mRemindShipmentTv = findViewById(R.id.remind_shipment);
        mUserReportView = (LogisticDetailUserReportView)findViewById(R.id.user_report_view);
        mHurryImageView = findViewById(R.id.hurry_imageview);
        mRemindShipmentTv.setOnClickListener(this);
        mGoodsViewLayout.setOnClickListener(this);
        mHurryImageView.setOnClickListener(this);
        UtTracker.commitEvent("Page_CNMailDetail","detail_goodscard_display");
    }

    /**
     * retMailNo is only passed through to the user report view; a null package is ignored.
     */
    public void setData(final LogisticsPackageDO bagDatas,long retMailNo) {
        if (bagDatas == null) {
            return;
        }
        mBagDatas = bagDatas;
        mGoodsViewLayout.setData(mBagDatas, false);
        // The header always uses the big card mask; changePicWithNum picks the single or
        // multi-goods background from goodsNumber.
        mGoodsViewLayout.setMask(LogisticDetailGoodsView.CARD_STATUS.BIG);
        mGoodsViewLayout.changePicWithNum();
        mGoodsETALayout.setData(mBagDatas);
        // Hides the tag that LogisticETAView.setData may have just shown. Its icon load still
        // runs, and a later success sets the bitmap and may shift margins without making the tag
        // visible again.
        mGoodsETALayout.setTagVisibility(View.GONE);
        if (showRemindShipment()){
            mRemindShipmentTv.setVisibility(View.VISIBLE);
        }else {
            mRemindShipmentTv.setVisibility(View.GONE);
        }

        if (showHurry()){
            mHurryImageView.setVisibility(View.VISIBLE);
            // Exposure is tracked only when the icon is shown, and showHurry has then confirmed
            // that BUBBLE is non-null.
            BuryPointUtil.trackEvent(mBagDatas,mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE,"detail_errorbubbledisplay", BuryPointUtil.BuryType.BURY_TYPE_SHOW);
        }else {
            mHurryImageView.setVisibility(View.GONE);
        }

        if (mViewListener != null){
            View functionView = mViewListener.getFunctionView();
            if (functionView != null){
                // Clearing first keeps repeated setData calls from stacking copies of the function
                // view; bindData runs only when a view was supplied.
                mGoodsFunctionLayout.removeAllViews();
                mGoodsFunctionLayout.addView(functionView);
                mViewListener.bindData(bagDatas);
            }
        }
        setUserReport(bagDatas,retMailNo);
    }

    public void handleFunctionEvent(MotionEvent event) {
    }

    private boolean showHurry() {
        // extPackageAttr, LSA_EXCEPTION_SERVICE, BUBBLE and its feature must all exist,
        // noMapAdaptType must be exactly "2", and strategyId must match one of three strategy
        // constants. Example: "2" with STRATEGY_B returns true, while "1" returns false whatever
        // the strategy.
        if (mBagDatas.extPackageAttr != null && mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE != null && mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE != null && mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.feature != null  && !TextUtils.isEmpty(mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.feature.noMapAdaptType) && mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.feature.noMapAdaptType.equals("2") && !TextUtils.isEmpty(mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.strategyId)){
            if (mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.strategyId.equals(StrategyIds.STRATEGY_C3)) {
                return true;
            }else if (mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.strategyId.equals(StrategyIds.STRATEGY_B)) {
                return true;
            }else if (mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE.strategyId.equals(StrategyIds.STRATEGY_A4)){
                return true;
            }
        }
        return false;
    }

    private boolean showRemindShipment() {
        // Only before shipment: statusSeq must be below the CONSIGN order, the listener must allow
        // the reminder, and receiver and extPackageAttr must both be present.
        if (mBagDatas.status != null && mBagDatas.status.statusSeq < UsrLogisticStatus.CONSIGN.getOrder()) {
            if (mViewListener != null && mViewListener.isRemindShow() && mBagDatas.receiver !=null && mBagDatas.extPackageAttr != null) {
                return true;
            }
        }
        return false;
    }

    private void setUserReport(LogisticsPackageDO mPackageDOs,long retMailNo){
        // When allowed, the report view gets the package, the return mail number and the icon
        // without text.
        if (mViewListener != null && mViewListener.isUserReportShow()) {
            mUserReportView.setData(mPackageDOs,retMailNo);
            mUserReportView.setReportIcon(R.drawable.logistic_detail_user_report_no_text);
        }else {
            mUserReportView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_pic_ll) {
            if (mViewListener != null){
                mViewListener.onPicClick(mBagDatas);
            }
        }else if (v.getId() == R.id.remind_shipment) {
            // The display conditions are checked again at tap time, so a tap is ignored unless
            // they still hold.
            if (!showRemindShipment()) {
                return;
            }
            // Prefills the message page with the receiver nick and id when a receiver exists, the
            // trade id as text, the logistics code and mail number, refund fields when
            // extPackageAttr exists, and an automatic question asking when the item will ship.
            HashMap<String, String> map = new HashMap<>();
            if (mBagDatas.receiver != null){
                map.put("userNick", mBagDatas.receiver.wangwangId);
                map.put("userId", String.valueOf(mBagDatas.receiver.userId));
            }
            map.put("tradeId", String.valueOf(mBagDatas.tradeId));
            map.put("LPCode", mBagDatas.orderCode);
            map.put("mailNo", mBagDatas.mailNo);
            if (mBagDatas.extPackageAttr != null){
                map.put("refundId", mBagDatas.extPackageAttr.retPack);
                map.put("refundSource", mBagDatas.extPackageAttr.pkgSource);
            }
            map.put("autoMessage","请问商品什么时候可以发货？");
            // UrlBuilder combines the route and the map into one URL string, which
            // NavigationHelper opens.
            String url = UrlBuilder.buildUrl("guoguo://go/wx_message", map);
            NavigationHelper.getInstance().navigate(getContext(), url);
        }else if (v.getId() == R.id.hurry_imageview){
            ReminderDTO windowDTO = mBagDatas.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE;
            // The request goes out only on the first qualifying tap and only when the feature sets
            // noCousumerWorkOrder. The flag is set before the call, so a failing request is not
            // sent again.
            if (!haveRequestCousumerWorkOrder && windowDTO.feature != null && windowDTO.feature.noCousumerWorkOrder){
                haveRequestCousumerWorkOrder = true;
                mLogisticDetailLsaBusiness = new WorkOrderBusiness(mContext);
                mLogisticDetailLsaBusiness.requestCustomerWorkOrder(mBagDatas.mailNo,mBagDatas.tradeId,mBagDatas.orderCode,null);
            }
            // The dialog opens only for a window with a non-empty title. BubbleManager supplies
            // its title, message and button text, and each opening is tracked as a click.
            if (windowDTO != null &&windowDTO.windowVO != null && !TextUtils.isEmpty(windowDTO.windowVO.title)){
                CustomerServiceDialog customerServiceDialog = new CustomerServiceDialog(mContext);
                BubbleContent bubbleContent = BubbleManager.buildBubble(mContext,customerServiceDialog,mBagDatas);
                customerServiceDialog.setTitle(bubbleContent.title);
                customerServiceDialog.setMessage(bubbleContent.desc);
                customerServiceDialog.setPositiveText(bubbleContent.buttonText);
                customerServiceDialog.show();
                BuryPointUtil.trackEvent(mBagDatas,windowDTO,"detail_errorbubble", BuryPointUtil.BuryType.BURY_TYPE_CLICK);
            }
        }
    }
}
