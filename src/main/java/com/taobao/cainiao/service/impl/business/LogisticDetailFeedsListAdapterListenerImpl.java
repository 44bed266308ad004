/*
 * Builds the extra views inserted into the logistics trace feed: a picture banner and operation
 * entries anchored at a trace position, plus a sign-confirmation dialog that calls the backend.
 * buildFeedViews stores the package, the trace list and the extension lists in fields, and
 * hasFeedPicAt, hasOperationAt and the click handlers read them later, so each call replaces the
 * state left by the previous one. An extension item belongs at decisionPosition when its index
 * plus decisionPosition equals the last trace index. Confirming the dialog sends confirmSign with
 * the codes captured by the latest buildFeedViews call, and LogisticDetailCallback refreshes the
 * item-type manager on success or shows an error toast.
 */
package com.taobao.cainiao.service.impl.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.taobao.milavan.logistic.business.LogisticBusiness;
import com.taobao.cainiao.logistic.entity.TraceItem;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticstracedetailserviceConfirmsignResponse;
import com.taobao.cainiao.logistic.response.model.FeedPicService;
import com.taobao.milavan.logistic.response.model.newlogisticdetail.GuoguoGuessTemporality;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.newlogisticdetail.OperationDO;
import com.taobao.milavan.logistic.response.model.TraceDetailDO;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailDialog;
import com.taobao.cainiao.logistic.ui.view.feedview.LogisticDetailFeedPictureView;
import com.taobao.milavan.logistic.view.LogisticDetailFeedOperationView;
import com.taobao.cainiao.util.ToastUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.UtTracker;
import tb.FeedListAdapterListener;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;

public class LogisticDetailFeedsListAdapterListenerImpl extends BaseBusinessImpl implements FeedListAdapterListener{

    private List<FeedPicService> feedPicServices;
    private List<OperationDO> operations;
    private GuoguoGuessTemporality guessTemporality;

    private List<TraceItem> traceDetails;
    private LogisticsPackageDO packageData;

    /*****签收确认***/
    private String orderCode;
    /**
     * These fields are read by the dialog's confirm button at click time, so they reflect the most
     * recent buildFeedViews call rather than necessarily the view the user tapped.
     */
    private String mailNo;
    private String brandCodeOrResCode;
    /**
     * Built once on first use and reused, so its listener keeps reading the current field values.
     */
    private LogisticDetailDialog signConfirmDialog;


    /**
     * Returns the views for one trace position: at most one picture, followed by every matching
     * operation view. The list is empty when there is no context or nothing matches.
     */
    @Override
    public List<View> buildFeedViews(LogisticsPackageDO logisticsPackageDO, List<TraceItem> traceItems, int decisionPosition) {
        packageData = logisticsPackageDO;
        traceDetails = traceItems;

        // When extPackageAttr is null, the three lists are cleared.
        guessTemporality = null;
        operations = null;
        feedPicServices = null;
        if (logisticsPackageDO.extPackageAttr != null) {
            guessTemporality = logisticsPackageDO.extPackageAttr.GUOGUO_GUESS_TEMPORALITY_SERVICE;
            operations = logisticsPackageDO.extPackageAttr.TRACE_DETAIL_OPERATION_SERVICE;
            feedPicServices = logisticsPackageDO.extPackageAttr.TRACE_DETAIL_FEED_PIC_SERVICE;
        }

        // A null traceDetail at this position makes both checks below fail, so no views are added.
        TraceDetailDO item = traceItems.get(decisionPosition).traceDetail;

        orderCode = logisticsPackageDO.orderCode;
        mailNo = logisticsPackageDO.mailNo;
        brandCodeOrResCode = logisticsPackageDO.brandCodeOrResCode;


        List<View> result = new ArrayList<>();
        // All fields have already been updated before this early return, even though no views are
        // built.
        if (mContext == null) {
            return result;
        }

        //图片
        if (hasFeedPicAt(decisionPosition, item)) {
            for (int i = 0; i < feedPicServices.size(); i++) {
                final FeedPicService feedPic = feedPicServices.get(i);
                // Example: with 5 trace items and decisionPosition 1, a picture with index 3
                // matches, because 1+3 equals the last index, 4. An empty imgUrl skips that
                // picture.
                if (feedPic.index + decisionPosition == traceDetails.size() - 1 && !TextUtils.isEmpty(feedPic.imgUrl)) {
                    LogisticDetailFeedPictureView pictureView = new LogisticDetailFeedPictureView(mContext);
                    pictureView.setIcon(feedPic.imgUrl);
                    if (!TextUtils.isEmpty(feedPic.jumpUrl)) {
                        pictureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NavigationHelper.getInstance().navigate(mContext, feedPic.jumpUrl);
                            }
                        });
                    }
                    result.add(pictureView);
                    // Stops at the first match, so at most one picture is added per position.
                    break;
                }
            }
        }

        //运营运单
        if (hasOperationAt(decisionPosition, item)) {
            for (int i = 0; i < operations.size(); i++) {
                OperationDO operation = operations.get(i);
                // Unlike pictures, every matching operation is tried. Entries whose view comes
                // back null are skipped.
                if (operation.index + decisionPosition == traceDetails.size() - 1) {
                    View view = buildOperationView(operation, item);
                    if (view != null) {
                        result.add(view);
                    }
                }
            }
        }

        return result;
    }


    /**
     * Pre-check for the picture loop, using the same position rule. For example, position 2 with 6
     * traces needs an index of 3.
     */
    private boolean hasFeedPicAt(int position, TraceDetailDO item) {
        if (item == null || feedPicServices == null || feedPicServices.size() <= 0) {
            return false;
        }

        for (FeedPicService feedPic : feedPicServices) {
            int pos = position + feedPic.index;
            if (pos == traceDetails.size() - 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule as hasFeedPicAt, applied to the operation list.
     */
    private boolean hasOperationAt(int position, TraceDetailDO decisionTrace) {
        if (decisionTrace == null || operations == null || operations.size() <= 0) {
            return false;
        }

        for (OperationDO operation : operations) {
            int pos = position + operation.index;
            if (pos == traceDetails.size() - 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null for a null operation or trace, and for any biz code that leaves the text empty.
     */
    private View buildOperationView(final OperationDO operation, TraceDetailDO decisionTrace) {
        String text = "";
        String url = "";
        String trackPoint = "";

        if (operation == null || decisionTrace == null) {
            return null;
        }
        boolean isHighlight = operation.highLight;

        // Codes 13 to 15 take title and url from the server; 12 uses fixed text and URL; 7 asks
        // for sign confirmation and logs an exposure each time its view is built. Any other code
        // keeps the text empty.
        switch (operation.biz) {
            case 13:
            case 14:
            case 15:
                text = operation.title;
                url = operation.url;
                break;
            case 12:
                text = "合并转运";
                url = "https://transit.example/user/consolidation/h5/consoWarehouseList";
                break;
            case 7:
                trackPoint = "detail_Feeds_receive";
                UtTracker.exposure("Page_CNMailDetail", "detail_Feeds_receiveddisplay");
                text = "是否已签收？";
                break;

        }

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        LogisticDetailFeedOperationView view = new LogisticDetailFeedOperationView(mContext);
        view.setContent(text);
        view.setHighLight(isHighlight);
        // Final copies are made so the anonymous click listener can capture the values that were
        // reassigned in the switch.
        final String trackPointCopy = trackPoint;
        final String urlCopy = url;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(trackPointCopy)) {
                    UtTracker.click("Page_CNMailDetail", trackPointCopy);
                }
                // Code 7 opens the confirmation dialog instead of navigating, since it has no URL.
                // Other codes navigate only when a URL is present.
                if (operation.biz == 7) {
                    //点击进行签收确认。
                    showSignConfirmDialog();
                } else {
                    if (!TextUtils.isEmpty(urlCopy)) {
                        NavigationHelper.getInstance().navigate(mContext, urlCopy);
                    }
                }
            }
        });

        return view;
    }

    /**
     * The dialog is created on first use. It is not shown again while already showing, or when the
     * context is a finishing Activity.
     */
    private void showSignConfirmDialog(){
        if (signConfirmDialog == null) {
            signConfirmDialog = new LogisticDetailDialog.Builder(mContext)
                    .setMessage(mContext.getResources().getString(R.string.logistic_detail_sign_confirm_text))
                    .setNegativeButton(R.string.logistic_detail_customer_dialog_cancel, null)
                    .setPositiveButton(R.string.logistic_detail_customer_dialog_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //签收
                                    LogisticBusiness logisticBusiness = new LogisticBusiness(mContext);
                                    // Uses the order code, mail number and brand code stored by
                                    // the latest buildFeedViews call.
                                    logisticBusiness.confirmSign(orderCode, mailNo, brandCodeOrResCode, new LogisticDetailCallback());
                                }
                            }).create();
        }
        if (signConfirmDialog.isShowing()) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        signConfirmDialog.show();
    }

    /**
     * Handles only request tag 18; callbacks with any other tag do nothing.
     */
    private class LogisticDetailCallback implements IRemoteBaseListener{
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            if (i == 18) {
                ToastUtils.show(mContext, mContext.getString(R.string.logistic_detail_confirm_sign_error_toast));
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            if (i == 18) {
                //该接口调用成功
                MtopTaobaoLogisticstracedetailserviceConfirmsignResponse signInfoResponse = (MtopTaobaoLogisticstracedetailserviceConfirmsignResponse) baseOutDo;
                // Success requires the whole response chain to be non-null and the success flag to
                // be true. Any other outcome shows the error toast instead of refreshing.
                if (signInfoResponse != null && signInfoResponse.getData() != null && signInfoResponse.getData().response != null && signInfoResponse.getData().response.success) {
                    LogisticItemTypeManager.getInstance().refresh();
                } else {
                    ToastUtils.show(mContext, mContext.getString(R.string.logistic_detail_confirm_sign_error_toast));
                }
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            if (i == 18) {
                // The error toast appears only when the response and its retMsg are both non-null;
                // otherwise the failure passes silently.
                if (mtopResponse != null) {
                    if (mtopResponse.getRetMsg() != null) {
                        ToastUtils.show(mContext, mContext.getString(R.string.logistic_detail_confirm_sign_error_toast));
                    }
                }
            }
        }
    }
}
