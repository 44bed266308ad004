/*
 * Loads the logistics detail of one trade and renders it into an already inflated layout passed in
 * as the holder view. The constructor looks up views from the holder, and init wires a horizontal
 * package tab strip and a trace list adapter. setTradeId must be called before show, which covers
 * the content with a loading overlay and issues the query. On success the delivery type, seller
 * nick and package list are stored in fields and package 0 is drawn; tapping another tab redraws
 * every section from that package. On error the overlay switches to a network error state whose
 * reload click calls show again, and onDestroy cancels any pending task.
 */
package com.taobao.htao.android.bundle.mytaobao.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.adapter.LogisticsDetailFullTraceAdapter;
import com.taobao.htao.android.bundle.mytaobao.adapter.LogisticsPackageHeadAdapter;
import com.taobao.htao.android.bundle.mytaobao.business.LogisticsDetailBusiness;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.LogisticsCompanyInfo;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.LogisticsPackageInfo;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.MtopHtaoGetLogisticsDetailResponse;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.TraceDetailDO;
import com.taobao.htao.android.common.bussiness.CommonLoadingView;
import com.taobao.htao.android.common.bussiness.CommonMtopBusiness;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.htao.android.uikit.listview.ScrollableListView;
import com.taobao.htao.android.uikit.widget.TRecyclerView;

import java.util.Collections;
import java.util.List;

public class LogisticsDetailPresenter extends TPresenter implements View.OnClickListener{
    /**
     * Copied from the response in onSuccess and stays 0 until then; the value 66 hides the
     * domestic title, the whole abroad block and the warehouse row.
     */
    private int deliveryType;
    /**
     * Seller nick from the response data, shared by every package and read only by
     * drawLogisticsOtherInfo.
     */
    private String SellerNickValue;
    /**
     * Sent as the last argument of the detail query; it keeps its default of 0 unless setTradeId
     * runs before show.
     */
    private long tradeId;
    private final ViewGroup container;
    private ScrollableListView logisticsStatusList;
    private TRecyclerView packageTab;
    private final ScrollView scrollView;
    private final LinearLayout contentLayout;
    private final View mHolder;
    /**
     * Kept so onDestroy can cancel a query that is still running.
     */
    private TNetTask<Response<MtopHtaoGetLogisticsDetailResponse>> logisticsDetailTask;
    private final CommonLoadingView mLoadingDialog;
    /**
     * Package list from the last successful response; tab positions index into it because the tab
     * adapter is filled from this same list.
     */
    private List<LogisticsPackageInfo> mPackageList;
    private LogisticsDetailBusiness logisticsDetailBusiness = new LogisticsDetailBusiness();
    /**
     * Tab view marked selected by the last tap, null until the first tap.
     */
    private View mLastSelectedView;
    private LogisticsPackageHeadAdapter packageTabAdapter;
    private LogisticsDetailFullTraceAdapter logisticsDetailFullTraceAdapter;
    /**
     * All views are found by id inside the holder, and init runs last because it configures
     * packageTab and logisticsStatusList.
     */
    public LogisticsDetailPresenter(Context context, View holder) {
        super(context);
        container = (ViewGroup) holder.findViewById(R.id.logistics_detail_container);
        logisticsStatusList = (ScrollableListView) holder.findViewById(R.id.logistics_detail_list);
        packageTab = (TRecyclerView) holder.findViewById(R.id.package_list);
        scrollView = (ScrollView) holder.findViewById(R.id.logistics_detail_data);
        contentLayout = (LinearLayout) holder.findViewById(R.id.logistics_content_layout);
        mHolder = holder;
        mLoadingDialog = new CommonLoadingView(context);
        init();
    }
    private void init(){
        packageTab.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        packageTabAdapter = new LogisticsPackageHeadAdapter(context);
        packageTab.setAdapter(packageTabAdapter);
        packageTab.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                // Before any tap there is no remembered view, so the strip's first attached child
                // is deselected instead.
                if(mLastSelectedView!=null){
                    mLastSelectedView.setSelected(false);
                }else{
                    parent.getChildAt(0).setSelected(false);
                }
                view.setSelected(true);
                mLastSelectedView = view;
                // The overlay is shown and the package is then drawn synchronously;
                // drawLogisticspackInfo dismisses the overlay when it finishes.
                packageTabAdapter.setCurrent(position);
                mLoadingDialog.showInParent(contentLayout);
                drawLogisticspackInfo(position);
            }
        });
        logisticsDetailFullTraceAdapter = new LogisticsDetailFullTraceAdapter(context);
        logisticsStatusList.setAdapter(logisticsDetailFullTraceAdapter);
    }

    /**
     * Also reached from the reload button through onClick, so each call shows the overlay and
     * sends a fresh query.
     */
    public void show() {
        mLoadingDialog.showInParent(contentLayout);
        doLogisticsDetailInfo();
    }

    public void setTradeId(long tradeId){
        this.tradeId = tradeId;
    }

    //绘制物流包裹状态信息
    private void drawLogisticspackInfo(int position){
        // position must be a valid index into mPackageList; every section is redrawn from this one
        // package and the overlay is removed only after all of them.
        LogisticsPackageInfo currentData = mPackageList.get(position);
        drawLogisticsStatus(currentData);
        drawTimeLine(currentData);
        drawLogisticsDomestic(currentData);
        drawLogisticsAbroad(currentData);
        drawLogisticsOtherInfo(currentData);
        mLoadingDialog.dismiss(contentLayout);
    }
    //绘制物流状态信息
    private void drawLogisticsStatus(LogisticsPackageInfo data) {
        TextView logisticsStateText = (TextView) mHolder.findViewById(R.id.logistics_state_text);
        TextView logisticsStateSubText = (TextView) mHolder.findViewById(R.id.logistics_contact);
        TextView logisticsActionTitle = (TextView) mHolder.findViewById(R.id.logistics_actiontitle);
        TextView wangwangIcon = (TextView) mHolder.findViewById(R.id.wangwang_icon);
        String Title = data.getLogisticsStatus().getTitle();
        String SubTitle = data.getLogisticsStatus().getSubTitle();
        String ActionTitle = data.getLogisticsStatus().getActionTitle();
        data.getLogisticsStatus().getUserNick();
        final String encodingUserNick = data.getLogisticsStatus().getEncodingUserNick();
        int StatusCode = data.getLogisticsStatus().getStatus();
        final String actionUrl = data.getLogisticsStatus().getActionUrl();
        logisticsStateText.setText(Title);
        // Only a null subtitle hides the line; an empty string still leaves it visible.
        if(SubTitle != null) {
            logisticsStateSubText.setText(SubTitle);
            logisticsStateSubText.setVisibility(View.VISIBLE);
        }else {
            logisticsStateSubText.setVisibility(View.GONE);
        }
        // With an action title present the chat icon and title are shown, and status 300 or 500
        // decides what tapping the title does.
        if(ActionTitle != null) {
            logisticsActionTitle.setText(ActionTitle);
            wangwangIcon.setVisibility(View.VISIBLE);
            logisticsActionTitle.setVisibility(View.VISIBLE);
            // Status 300 hides the chat icon and makes the title open actionUrl through the
            // router, but only when the context is a TAppCompatActivity.
            if(StatusCode == 300){
                wangwangIcon.setVisibility(View.GONE);
                TextView actionUrlObj = (TextView) mHolder.findViewById(R.id.logistics_actiontitle);
                actionUrlObj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof TAppCompatActivity){
                            RouterAdapter.forward(actionUrl);
                        }
                    }
                });
            }
            // Status 500 keeps the icon and makes the title open the chat route with the decoded
            // nick under the "nick" key; a null encoded nick makes the tap do nothing.
            if(StatusCode == 500){
               TextView actionUrlObj = (TextView) mHolder.findViewById(R.id.logistics_actiontitle);
               actionUrlObj.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(encodingUserNick != null) {
                           // The nick arrives URL-encoded and is decoded as UTF-8 before it is put
                           // into the Bundle.
                           String decodeNIck = URLEncodedUtil.decode(encodingUserNick, StandardCharsets.UTF_8.name());
                           Bundle data = new Bundle();
                           data.putString("nick", decodeNIck);
                           RouterAdapter.forward("htao://wangxin", data);
                       }
                   }
               });
            }
        }else {
            wangwangIcon.setVisibility(View.GONE);
            logisticsActionTitle.setVisibility(View.GONE);
        }
        // This separate icon view gets the chat listener on every draw, whatever the status code.
        mHolder.findViewById(R.id.logistics_wangwang_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(encodingUserNick != null) {
                    String decodeNIck = URLEncodedUtil.decode(encodingUserNick, StandardCharsets.UTF_8.name());
                    Bundle data = new Bundle();
                    data.putString("nick", decodeNIck);
                    RouterAdapter.forward("htao://wangxin", data);
                }
            }
        });
    }
    //绘制物流的TimeLine
    private void drawTimeLine(LogisticsPackageInfo data){
        // The trace list is reversed in place and the pack is flagged, so reopening the same tab
        // does not reverse it again; for example [A, B, C] becomes [C, B, A] on the first draw and
        // stays that way on later draws.
        List<TraceDetailDO> fullTraceDetailData = data.getPack().getFullTraceDetail();
        if(!data.getPack().isConvert()) {
            Collections.reverse(fullTraceDetailData);
            data.getPack().setConvert(true);
        }
        // The adapter is given the package's list and then told to refresh the trace list.
        logisticsDetailFullTraceAdapter.addItems(fullTraceDetailData);
        logisticsDetailFullTraceAdapter.notifyDataSetChanged();
    }
    //物流专业切换使用的函数
    private void switchLogistics(LogisticsCompanyInfo company,int MailNo,int Name,int PhoneNo,int ArrowFirst,int ArrowSecond, int ArrowThird){
        TextView domesticMailNo = (TextView) mHolder.findViewById(MailNo);
        TextView domesticName = (TextView) mHolder.findViewById(Name);
        TextView domesticPhoneNo = (TextView) mHolder.findViewById(PhoneNo);
        String domesticMailNoValue = company.getMailNo();
        String domesticNameValue = company.getName();
        String domesticPhoneNoValue = company.getPhoneNo();
        if(domesticMailNoValue != null){
            domesticMailNo.setText(domesticMailNoValue);
            mHolder.findViewById(ArrowFirst).setVisibility(View.VISIBLE);
        }else {
            mHolder.findViewById(ArrowFirst).setVisibility(View.GONE);
        }
        if(domesticNameValue != null){
            domesticName.setText(domesticNameValue);
            mHolder.findViewById(ArrowSecond).setVisibility(View.VISIBLE);
        }else {
            mHolder.findViewById(ArrowSecond).setVisibility(View.GONE);
        }
        if(domesticPhoneNoValue != null){
            domesticPhoneNo.setText(domesticPhoneNoValue);
            mHolder.findViewById(ArrowThird).setVisibility(View.VISIBLE);
        }else {
            mHolder.findViewById(ArrowThird).setVisibility(View.GONE);
        }
    }
    //绘制国内物流信息
    private void drawLogisticsDomestic(LogisticsPackageInfo data){
        // Delivery type 66 only hides the domestic title; this method never sets it visible again.
        if(deliveryType == 66){
            ((TextView)mHolder.findViewById(R.id.logistics_domestic_title)).setVisibility(View.GONE);
        }
        // The China company info is passed without a null check, so switchLogistics reads it
        // directly.
        switchLogistics(data.getChinaLogisticsCompanyInfo(),R.id.logistics_domestic_mailno,R.id.logistics_domestic_name,R.id.logistics_domestic_phoneno,
                           R.id.logistics_domestic_fir,R.id.logistics_domestic_sec,R.id.logistics_domestic_thi);
    }
    //绘制国际物流信息
    private void drawLogisticsAbroad(LogisticsPackageInfo data){
        TextView abroadTitle = (TextView) mHolder.findViewById(R.id.logistics_abroad);
        LinearLayout abroadFir = (LinearLayout) mHolder.findViewById(R.id.logistics_abroad_fir);
        LinearLayout abroadSec = (LinearLayout) mHolder.findViewById(R.id.logistics_abroad_sec);
        LinearLayout abroadThi = (LinearLayout) mHolder.findViewById(R.id.logistics_abroad_thi);
        // Delivery type 66 hides the whole abroad block, title and all three rows, without reading
        // the international info.
        if(deliveryType == 66) {
            abroadTitle.setVisibility(View.GONE);
            abroadFir.setVisibility(View.GONE);
            abroadSec.setVisibility(View.GONE);
            abroadThi.setVisibility(View.GONE);
        }else {
            TextView abroadBeforeNode = (TextView) mHolder.findViewById(R.id.logistics_abroad_none);
            // With international info present the placeholder is hidden and the rows are filled;
            // without it the placeholder is shown and all three rows are hidden.
            if(data.getIntlLogisticsCompanyInfo() != null) {
                abroadBeforeNode.setVisibility(View.GONE);
                switchLogistics(data.getIntlLogisticsCompanyInfo(), R.id.logistics_abroad_mailno, R.id.logistics_abroad_name, R.id.logistics_abroad_phoneno,
                        R.id.logistics_abroad_fir, R.id.logistics_abroad_sec, R.id.logistics_abroad_thi);
            }else {
                abroadBeforeNode.setVisibility(View.VISIBLE);
                abroadFir.setVisibility(View.GONE);
                abroadSec.setVisibility(View.GONE);
                abroadThi.setVisibility(View.GONE);
            }
        }
    }
    //绘制其他的物流信息
    private void drawLogisticsOtherInfo(LogisticsPackageInfo data){
        LinearLayout otherFir = (LinearLayout) mHolder.findViewById(R.id.logistics_other_fir);
        LinearLayout otherSec = (LinearLayout) mHolder.findViewById(R.id.logistics_other_sec);
        LinearLayout otherThi = (LinearLayout) mHolder.findViewById(R.id.logistics_other_thi);
        LinearLayout otherFour = (LinearLayout) mHolder.findViewById(R.id.logistics_other_fou);
        TextView otherSellerNick = (TextView) mHolder.findViewById(R.id.seller_nick);
        TextView otherSendAddress = (TextView) mHolder.findViewById(R.id.send_address);
        TextView otherWarehouseAddress = (TextView) mHolder.findViewById(R.id.warehouse_address);
        TextView otherRecvAddress = (TextView) mHolder.findViewById(R.id.recv_address);
        // The seller nick comes from the response field, not from the package, so it is the same
        // for every tab.
        String otherSellerNickValue = SellerNickValue;
        String otherSendAddressValue = data.getSendAddress();
        String otherWarehouseAddressValue = data.getWarehouseAddress();
        String otherRecvAddressValue = data.getRecvAddress();
        // Delivery type 66 hides the warehouse row here, and the check further down keeps it
        // hidden even when an address is present.
        if(deliveryType == 66){
            otherThi.setVisibility(View.GONE);
        }
        // A null nick hides its row, but a non-null nick only sets the text and does not make the
        // row visible again.
        if(otherSellerNickValue != null){
            otherSellerNick.setText(otherSellerNickValue);
        }else {
            otherFir.setVisibility(View.GONE);
        }
        if(otherSendAddressValue != null){
            otherSendAddress.setText(otherSendAddressValue);
            otherSec.setVisibility(View.VISIBLE);
        }else {
            otherSec.setVisibility(View.GONE);
        }
        if(otherWarehouseAddressValue != null){
            otherWarehouseAddress.setText(otherWarehouseAddressValue);
            otherThi.setVisibility(deliveryType == 66 ? View.GONE : View.VISIBLE);
        }else {
            otherThi.setVisibility(View.GONE);
        }
        if(otherRecvAddressValue != null){
            otherRecvAddress.setText(otherRecvAddressValue);
            otherFour.setVisibility(View.VISIBLE);
        }else {
            otherFour.setVisibility(View.GONE);
        }
    }
    //获取物流详情的数据然后绘制
    private void doLogisticsDetailInfo(){
        // The query carries tradeId; only the success listener draws content, and the error
        // listener only changes the overlay and reports the error.
        logisticsDetailTask =  logisticsDetailBusiness.queryLogisticsDetail(new SuccessListener<MtopHtaoGetLogisticsDetailResponse>() {
            @Override
            public void onSuccess(MtopHtaoGetLogisticsDetailResponse result) {
                // A null result or null data leads to the same no-data tip as an empty package
                // list.
                if(result != null && result.getData() != null){
                    deliveryType = result.getData().getDeliveryType();
                    SellerNickValue = result.getData().getSellerNick();
                    mPackageList = result.getData().getPackageInfos();
                    // One package hides the tab strip and leaves the tab adapter empty; more
                    // packages fill the strip, for example three give tabs 0 to 2. Package 0 is
                    // drawn in both cases.
                    if(mPackageList != null && !mPackageList.isEmpty()) {
                        if(mPackageList.size()==1){
                            packageTab.setVisibility(View.GONE);
                        }else {
                            packageTabAdapter.addItems(mPackageList);
                            packageTabAdapter.notifyDataSetChanged();
                        }
                        drawLogisticspackInfo(0);
                    }else {
                        // A null or empty package list shows the no-data tip in place of the scroll view
                        // and removes the loading overlay.
                        if(context != null) {
                            scrollView.setVisibility(View.GONE);
                            mHolder.findViewById(R.id.logistics_detail_no_data_tip).setVisibility(View.VISIBLE);
                            mLoadingDialog.dismiss(contentLayout);
                        }
                    }
                } else if(context != null) {
                    scrollView.setVisibility(View.GONE);
                    mHolder.findViewById(R.id.logistics_detail_no_data_tip).setVisibility(View.VISIBLE);
                    mLoadingDialog.dismiss(contentLayout);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // Nothing is touched when the context is null; otherwise the overlay switches to
                // its network error state and its reload button is routed to this presenter's
                // onClick.
                if(context != null) {
                    mLoadingDialog.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR);
                    mLoadingDialog.setReloadClickListener(LogisticsDetailPresenter.this);
                    // An Activity context goes to the shared error handler, and any other context
                    // shows the response's return message in a toast.
                    if (context != null && context instanceof Activity) {
                        CommonMtopBusiness.handleError((Activity) context,error);
                    } else {
                        ToastUtils.show(context, error.getNetworkResponse().getRetMsg());
                    }
                }
            }
        }, tradeId);
    }
    @Override
    protected void onDestroy(Context context) {
        super.onDestroy(context);
        if(mPackageList != null) {
            mPackageList.clear();
        }
        if(logisticsDetailTask != null) {
            logisticsDetailTask.cancel(true);
        }
    }
    @Override
    public void onClick(View v) {
        show();
    }
}
