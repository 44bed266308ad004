/*
 * Drives a cart-cleanup dialog. It queries cleanable cart goods through CartCleanBusiness, turns
 * each response into a CartCleanContext, and shows, appends to or dismisses a CartCleanDialog
 * depending on which of three query types produced the response. The dialog's callbacks feed back
 * in: delete and add-to-favorites requests report through a DeleteOrFavorRemoteListener, whose
 * success may start a type 3 re-query, and a pull-up starts a type 2 paging query. Dismissing the
 * dialog runs destroy(), which reports how long the layer was shown, drops the dialog and business
 * object, and tells the OnCartCleanListener whether items were handled. Callers construct the
 * manager, may set a listener, then call queryFirstData().
 */
package com.taobao.android.trade.cart.clean;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.cart.clean.business.CartCleanBusiness;
import com.taobao.android.trade.cart.clean.business.CartCleanDataParse;
import com.taobao.android.trade.cart.clean.business.ComponentListUtils;
import com.taobao.android.trade.cart.clean.business.response.CartCleanDeleteItemsResponse;
import com.taobao.android.trade.cart.clean.business.response.CartCleanQueryItemsResponse;
import com.taobao.android.trade.cart.clean.component.ActionsComponentExt;
import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.android.trade.cart.clean.component.GlobalComponentExt;
import com.taobao.android.trade.cart.clean.component.ItemComponentExt;
import com.taobao.android.trade.cart.clean.usertrack.AppMonitorHelper;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车清理Manager<p/>
 * <p/>
 * 显示清理弹框，操作并二次查询<p/>
 * <p/>
 * 拿到查询数据之后，直接调用 show 方法
 */
public class CartCleanManager {

    public static final String TAG = "CartCleanManager";

    /**
     * A source-retained marker with no members, placed on String parameters that take one of the
     * FROM_ constants below; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CleanFrom {
    }

    /**
     * 购物车摇一摇
     */
    public static final String FROM_CARTS_SHAKE = "CARTS_SHAKE";

    /**
     * 购物车自动触发
     */
    public static final String FROM_CARTS_AUTO = "CARTS_AUTO";

    /**
     * 详情加购
     */
    public static final String FROM_DETAIL_ADDBAG = "DETAIL_ADDBAG";

    /**
     * 删除货品
     */
    public static final int OP_DELETE = 1;

    /**
     * 收藏货品
     */
    public static final int OP_ADD_FAVOR = 2;

    /**
     * A source-retained marker for the int operation codes OP_DELETE and OP_ADD_FAVOR; it carries
     * no values and is not checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpType {
    }

    /**
     * 弹出来的时间 - 不为0则证明清理浮层未关闭
     */
    private long cleanLayerShowBeginTime = 0L;
    /**
     * 防止重复回调 onClose
     */
    private boolean mBroadcasting;

    /**
     * Set to true after a delete or favor succeeds with a positive deleteCount; destroy passes it
     * to onClose and resets it only when a listener is present to receive it.
     */
    private boolean tempHasDealItems;

    /**
     * May stay null; destroy checks it before calling onClose.
     */
    private OnCartCleanListener mOnCleanListener;

    /**
     * The entry source, handed to the dialog, the business object and each CartCleanContext, and
     * sent as "Source" in every tracking map.
     */
    private String mCleanFrom;

    /**
     * 弹框
     */
    private CartCleanDialog mCartCleanDialog;

    /**
     * Created lazily by checkCleanBusiness and set to null by destroy, so a query after destroy
     * builds a fresh instance.
     */
    private CartCleanBusiness cartCleanBusiness;

    /**
     * 购物车来源
     */
    private CartFrom mCartFrom = CartFrom.DEFAULT_CLIENT;

    /**
     * Kept so showDialog can rebuild the dialog after destroy, and so error toasts have a context.
     */
    private Context mContext;

    /**
     * The dialog and its callbacks are built at once; with a null context no dialog exists, and
     * later calls that need one do nothing.
     */
    public CartCleanManager(Context mActivity, @CleanFrom String cleanFrom) {
        this.mContext = mActivity;
        this.mCleanFrom = cleanFrom;

        setupDialog(mActivity);
    }

    /**
     * 弹框和弹框回调初始化
     */
    private void setupDialog(Context mActivity) {

        // The dialog must be created first; initCleanDialogListener registers nothing when
        // creation was skipped.
        initCleanDialog(mActivity);

        initCleanDialogListener();
    }

    /**
     * 初始化 CleanDialog
     */
    private void initCleanDialog(Context mActivity) {

        // A null context leaves mCartCleanDialog null, which every later helper checks for.
        if (mActivity != null) {
            this.mCartCleanDialog = new CartCleanDialog(mActivity, mCleanFrom);
        }
    }

    /**
     * 初始化弹框的回调的注册
     */
    private void initCleanDialogListener() {

        if (mCartCleanDialog != null) {
            //dismiss
            mCartCleanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal of the dialog runs the full teardown; destroyCleanDialog
                    // removes this listener before it dismisses the dialog itself.
                    destroy();
                }
            });

            //添加收藏回调
            mCartCleanDialog.setOnAddFavor(new CartCleanDialog.OnAddGoodsToFavor() {
                @Override
                public void onAddFavor(List<ItemComponent> favorItems) {
                    addFavorItems(favorItems);
                }
            });

            //删除货品回调
            mCartCleanDialog.setOnDeleteGoods(new CartCleanDialog.OnDeleteGoods() {
                @Override
                public void onDelete(List<ItemComponent> deleteItems) {
                    deleteItems(deleteItems);
                }
            });

            //上拉回调
            mCartCleanDialog.setOnPullRefresh(new CartCleanDialog.OnPullToRefreshListener() {
                @Override
                public void onPullUpToRefresh(String pageMeta, JSONObject feature, String cleanFrom, String extraParams) {
                    // Paging uses query type 2 with the page meta supplied by the dialog; the
                    // feature and cleanFrom arguments are not passed on.
                    queryItems(2, pageMeta, extraParams);
                }
            });

            // 重新查询
            mCartCleanDialog.setOnRequery(new CartCleanDialog.OnDeleteRequery() {
                @Override
                public void onRequery(String cleanFrom, String extraParams) {

                    // The dialog is first shown with status 4 and no data, then the type 3
                    // re-query either shows the new data with status 1, dismisses the dialog, or
                    // shows status 3 on error.
                    showDialog(4, null);

                    queryItems(3, null, extraParams);
                }

            });

        }
    }

    /**
     * 弹框是否正在显示
     */
    public boolean isDialogShowing() {
        // Returns false when no dialog exists, for example after destroy.
        return mCartCleanDialog != null ? mCartCleanDialog.isShowing() : false;
    }

    /**
     * 首次查询
     */
    public void queryFirstData() {
        // The first query sends no page meta or extra params; the dialog opens only if the result
        // holds item or bundle components.
        queryItems(1, null, null);
    }

    /**
     * 按需创建清理业务对象
     */
    private void checkCleanBusiness() {
        if (cartCleanBusiness == null) {
            cartCleanBusiness = new CartCleanBusiness(mCleanFrom);
        }
    }

    /**
     * 查询可清理的货品
     *
     * @param queryType 1 首次查询，2 上拉加载更多，3 重新查询
     */
    private void queryItems(final int queryType, String pageMeta, String exParams) {

        // Needed because destroy may have discarded the business object.
        checkCleanBusiness();

        // queryType is captured by the anonymous listener and picks how a result or failure
        // changes the dialog.
        cartCleanBusiness.queryItemsForClean(queryType, pageMeta, exParams, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A null or unexpected response type is ignored silently: no alarm is sent and the
                // dialog is not touched.
                if (baseOutDo == null) {
                    return;
                }

                if (!(baseOutDo instanceof CartCleanQueryItemsResponse)) {
                    return;
                }

                CartCleanQueryItemsResponse query = (CartCleanQueryItemsResponse) baseOutDo;
                Object data = query.getData();

                // assembleData returns null when data is missing or does not parse as a JSON
                // object.
                CartCleanContext cc = assembleData(data);
                if (cc == null) {
                    return;
                }

                // The success alarm is sent only once the data has been assembled, before the
                // branch on query type.
                AppMonitorHelper.alarmCommitSuccess("QueryGoods", null);

                switch (queryType) {

                    // 首次查询
                    case 1:

                        List<Component> componentList = cc.getComponentList();
                        // An empty first result shows nothing, and cleanLayerShowBeginTime stays
                        // 0, so destroy later reports no duration.
                        if (componentList != null && componentList.size() > 0) {

                            //记录浮层开始显示时间
                            cleanLayerShowBeginTime = System.currentTimeMillis();

                            //展现弹框
                            HashMap<String, String> showExtra = new HashMap<String, String>();
                            showExtra.put("Source", mCleanFrom);
                            UserTrackerHelper.onClick("CleanupCardPopup", showExtra);

                            showDialog(1, cc);

                            // 清空状态
                            cleanExtraParamsToDialog();

                        }
                        break;

                    // 上拉加载更多
                    case 2:
                        // cc is non-null here, even when its component list is empty.
                        appendDialog(cc);
                        break;

                    // 重新查询：有数据展示，无数据关闭弹框
                    case 3:

                        List<Component> requeryComponentList = cc.getComponentList();
                        // Only item or bundle components count; global and actions components
                        // alone do not keep the dialog open.
                        if (requeryComponentList != null && requeryComponentList.size() > 0) {

                            //展现弹框
                            showDialog(1, cc);

                        } else {
                            dismissDialog();
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                // System errors follow the same path as business errors.
                onError(requestType, mtopResponse, o);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                CartLogProfiler.e("CartCleanManager", "queryItem", "onError");
                // The failure alarm is sent for all query types, but a failed first query changes
                // nothing on screen.
                AppMonitorHelper.alarmCommitFail("QueryGoods", null, null, null);
                switch (queryType) {

                    case 2:
                        // The dialog gets appendDialog(null) when paging fails.
                        appendDialog(null);
                        break;

                    case 3:
                        // A failed re-query shows status 3 in place of the status 4 set before the
                        // request.
                        showDialog(3, null);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置下拉回调附加数据
     *
     * @param count
     */
    private void setExtraParamsToDialog(int count) {
        // Does nothing without a dialog.
        if (mCartCleanDialog != null) {
            mCartCleanDialog.setExtraParamsForDelete(count);
        }
    }

    /**
     * 清除下拉回调附加数据
     */
    private void cleanExtraParamsToDialog() {
        if (mCartCleanDialog != null) {
            mCartCleanDialog.cleanExtraParamsForDelete();
        }
    }

    /**
     * 是否支持多次删除
     */
    private boolean isAllowMultiActions() {
        // Returns false without a dialog, so a successful action then dismisses instead of
        // re-querying.
        return mCartCleanDialog != null ? mCartCleanDialog.isAllowMultiAction() : false;
    }

    /**
     * 删除货品
     */
    private void deleteItems(List<ItemComponent> deleteItems) {

        // When ComponentListUtils reports the list empty, no request is sent.
        if (ComponentListUtils.isListEmpty(deleteItems)) {
            return;
        }

        checkCleanBusiness();

        //真正的删除
        cartCleanBusiness.deleteItemsForClean(deleteItems, new DeleteOrFavorRemoteListener(OP_DELETE, deleteItems));
    }

    /**
     * 添加收藏
     */
    private void addFavorItems(List<ItemComponent> favorItems) {

        if (ComponentListUtils.isListEmpty(favorItems)) {
            return;
        }

        checkCleanBusiness();

        cartCleanBusiness.moveToFavorForClean(favorItems, new DeleteOrFavorRemoteListener(OP_ADD_FAVOR, favorItems));
    }

    /**
     * 删除或者添加结果回调
     */
    public class DeleteOrFavorRemoteListener implements IRemoteBaseListener {

        /**
         * OP_DELETE or OP_ADD_FAVOR; selects the alarm and tracking names on success and failure.
         */
        private int type;

        /**
         * Used only to build the comma-joined Cartid tracking value.
         */
        private List<ItemComponent> items;

        public DeleteOrFavorRemoteListener(int type, List<ItemComponent> items) {
            this.type = type;

            this.items = items;
        }

        @Override
        public void onSystemError(int retCode, MtopResponse mtopResponse, Object o) {
            onError(retCode, mtopResponse, o);
        }

        @Override
        public void onSuccess(int retCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

            // A null or unexpected response returns without touching the dialog or the tracking.
            if (baseOutDo == null) {
                return;
            }

            if (!(baseOutDo instanceof CartCleanDeleteItemsResponse)) {
                return;
            }

            CartCleanDeleteItemsResponse response = (CartCleanDeleteItemsResponse) baseOutDo;
            CartCleanDeleteItemsResponse.CartCleanDeleteResult result = response.getData();

            // With no result or a count of zero or less, the dialog gets appendDialog(null), as on
            // an error; no tracking is sent and tempHasDealItems is left unchanged.
            if (result == null || result.deleteCount <= 0) {
                appendDialog(null);
                return;
            }

            // In multi-action mode the deleted count is stored on the dialog and sent as extra
            // params of a type 3 re-query; otherwise the dialog is dismissed.
            if (isAllowMultiActions()) {
                //记录删除数量，并带着它重新查询
                setExtraParamsToDialog(result.deleteCount);

                queryItems(3, null, CartCleanContext.generateDeleteCountJsonString(result.deleteCount));
            } else {
                dismissDialog();
            }

            tempHasDealItems = true;

            //UT 打点，不抛错
            HashMap<String, String> showUt = new HashMap<String, String>();
            showUt.put("Source", mCleanFrom);
            showUt.put("Num", String.valueOf(result.deleteCount));

            // Builds the ids in item order: cart ids 11 and 12 give "11,12," and the last comma is
            // removed to leave "11,12"; with no items the string stays empty.
            StringBuilder cartIds = new StringBuilder("");
            if (!ComponentListUtils.isListEmpty(items)) {
                for (ItemComponent itemComponent : items) {
                    cartIds.append(itemComponent.getCartId()).append(",");
                }
                if (cartIds.toString().contains(",")) {
                    cartIds.deleteCharAt(cartIds.lastIndexOf(","));
                }
            }

            showUt.put("Cartid", cartIds.toString());

            // Only OP_DELETE and OP_ADD_FAVOR report anything; any other type sends no alarm or
            // click.
            switch (type) {
                case OP_DELETE:
                    AppMonitorHelper.alarmCommitSuccess("DeleteGoods", null);
                    UserTrackerHelper.onClick("Page_ShoppingCart_Button-CleanupCardDelete", showUt);
                    break;
                case OP_ADD_FAVOR:
                    AppMonitorHelper.alarmCommitSuccess("AddFavor", null);
                    UserTrackerHelper.onClick("Page_ShoppingCart_Button-CleanupCardAddtoFavorie", showUt);
                    if (mOnCleanListener != null) {

                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int retCode, MtopResponse mtopResponse, Object o) {

            // The server's message is shown as a centred toast only when a response object exists.
            if (mtopResponse != null) {
                CartUtils.toast(mContext, mtopResponse.getRetMsg(), 0, Gravity.CENTER);
            }

            switch (type) {
                case OP_DELETE:
                    AppMonitorHelper.alarmCommitFail("DeleteGoods", null, null, null);
                    break;
                case OP_ADD_FAVOR:
                    AppMonitorHelper.alarmCommitFail("AddFavor", null, null, null);
                    break;
                default:
                    break;
            }

            // Every failure ends by handing null data to the dialog.
            appendDialog(null);
        }
    }

    /**
     * 组装数据
     */
    private CartCleanContext assembleData(Object data) {

        if (data == null) {
            return null;
        }

        // The data object is re-parsed from its string form with fastjson; a null parse result
        // yields null.
        JSONObject dataRet = JSONObject.parseObject(data.toString());
        if (dataRet == null) {
            return null;
        }

        CartCleanContext cc = new CartCleanContext(mCleanFrom);
        // pageMeta and feature are stored as given, and are null when their keys are absent.
        JSONObject pageMeta = dataRet.getJSONObject("pageMeta");
        cc.setPageMeta(pageMeta);

        JSONObject feature = dataRet.getJSONObject("feature");
        cc.setFeature(feature);

        // mCartFrom is never reassigned in this class, so parsing always uses DEFAULT_CLIENT.
        List<Component> componentList = CartCleanDataParse.parseJsonData(dataRet, mCartFrom);
        if (componentList != null) {
            for (Component component : componentList) {
                // A later global or actions component replaces an earlier one; bundles and items
                // are added in list order; other component types are dropped.
                if (component instanceof GlobalComponentExt) {

                    GlobalComponentExt globalComponentExt = (GlobalComponentExt) component;
                    cc.setGlobalComponent(globalComponentExt);

                } else if (component instanceof ActionsComponentExt) {

                    ActionsComponentExt actionsComponentExt = (ActionsComponentExt) component;
                    cc.setActionsComponent(actionsComponentExt);

                } else if (component instanceof BundleComponentExt) {

                    cc.addComponent(component);

                } else if (component instanceof ItemComponentExt) {

                    cc.addComponent(component);

                }
            }
        }

        // With no item or bundle components, the global and actions parts are cleared as well,
        // leaving an empty context that callers test through getComponentList.
        if (cc.getComponentList() == null || cc.getComponentList().size() <= 0) {
            cc.setGlobalComponent(null);
            cc.setActionsComponent(null);
        }
        return cc;
    }

    ////////////////列表展示相关////////////////////

    /**
     * 弹出弹框
     */
    private void showDialog(int status, CartCleanContext cc) {

        // After destroy the dialog is rebuilt from mContext and its callbacks are registered
        // again.
        if (mCartCleanDialog == null) {
            setupDialog(mContext);
        }

        if (mCartCleanDialog != null) {
            mCartCleanDialog.showDialog(status, cc);
        }
    }

    /**
     * 数据追加
     */
    private void appendDialog(final CartCleanContext cc) {

        // Unlike showDialog this does not rebuild, so appends after destroy are dropped.
        if (mCartCleanDialog != null) {
            mCartCleanDialog.appendData(cc);
        }
    }

    /**
     * 移除弹框
     */
    private void dismissDialog() {

        if (mCartCleanDialog != null) {
            mCartCleanDialog.dismissDialog();
        }
    }

    ///////////////清理操作类/////////

    /**
     * 清理并关闭
     */
    public void destroy() {

        // Duration is in whole seconds through integer division: a layer shown for 2500 ms reports
        // 2. Resetting to 0 keeps a second destroy from reporting again.
        if (cleanLayerShowBeginTime != 0) {
            long cleanLayerShowDuring = (System.currentTimeMillis() - cleanLayerShowBeginTime) / 1000;
            HashMap<String, String> showExtra = new HashMap<String, String>();
            showExtra.put("Source", mCleanFrom);
            showExtra.put("Duration", String.valueOf(cleanLayerShowDuring));
            UserTrackerHelper.onExpose("Page_ShoppingCart_Button-CleanupCardDuration", cleanLayerShowDuring, showExtra);
            cleanLayerShowBeginTime = 0;
        }

        //清理弹框
        destroyCleanDialog();

        //释放业务对象
        destroyCleanBusiness();

        // mBroadcasting stops a destroy called from inside onClose from notifying a second time.
        if (!mBroadcasting) {
            mBroadcasting = true;
            if (mOnCleanListener != null) {
                mOnCleanListener.onClose(tempHasDealItems);
                tempHasDealItems = false;
            }
            mBroadcasting = false;
        }
    }

    private void destroyCleanDialog() {

        if (mCartCleanDialog != null) {

            // The callbacks are cleared before the dismiss so the dialog no longer calls into this
            // manager.
            mCartCleanDialog.setOnDismissListener(null);
            mCartCleanDialog.setOnPullRefresh(null);
            mCartCleanDialog.setOnAddFavor(null);
            mCartCleanDialog.setOnDeleteGoods(null);

            mCartCleanDialog.dismissDialog();

            // Once this is null, showDialog builds a new dialog and appendDialog and dismissDialog
            // do nothing.
            mCartCleanDialog = null;
        }
    }

    private void destroyCleanBusiness() {
        // The next query creates a new business object through checkCleanBusiness.
        cartCleanBusiness = null;
    }

    /**
     * 清理购物车回调
     */
    public interface OnCartCleanListener {
        /**
         * hasDealItems is true when a delete or favor succeeded with a positive count since the
         * last onClose that was delivered.
         */
        void onClose(boolean hasDealItems);
    }

    /**
     * Null is accepted; destroy then skips the notification.
     */
    public void setOnCleanListener(OnCartCleanListener mLoadListener) {
        this.mOnCleanListener = mLoadListener;
    }
}
