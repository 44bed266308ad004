/*
 * Drives the cart-clean dialog. The constructor inflates the layout; showDialog binds views and
 * click listeners the first time the dialog opens and then resets the content; appendData adds
 * further pages only while the dialog is showing. Each update copies page meta, feature and the
 * multi-action flag from a CartCleanContext, switches the status layout, and refreshes the title,
 * the action buttons and the list. User actions do no work here: they collect the selected items
 * or request parameters and hand them to the listener interfaces registered by the caller.
 */
package com.taobao.android.trade.cart.clean;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.cart.clean.business.ComponentListUtils;
import com.taobao.android.trade.cart.clean.component.ActionsComponentExt;
import com.taobao.android.trade.cart.clean.component.GlobalComponentExt;
import com.taobao.android.trade.cart.clean.list.ListManager;
import com.taobao.android.trade.cart.clean.widget.CleanStatusLayout;
import com.taobao.android.trade.cart.clean.widget.ExtraDialog;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CartCleanDialog {
    /**
     * Status-layout states passed to showDialog. Any value other than loading, empty or error
     * falls through to the normal content path in updateDialogData.
     */
    public static final int SHOW_NORMAL = 1;
    public static final int SHOW_EMPTY = 2;
    public static final int SHOW_ERROR = 3;
    public static final int SHOW_LOADING = 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {}

    /**
     * Controls how list data is applied in the normal state: reset replaces the list contents and
     * append adds to them. Any other value leaves the list untouched.
     */
    public static final int UPDATE_RESET = 1;
    public static final int UPDATE_APPEND = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateType {}

    public static final String TAG = "CartCleanDialog";

    private String cleanFrom;
    /**
     * Delete-count JSON payload, or null, forwarded with the requery and pull-up callbacks.
     */
    private String extraParams;
    /**
     * Serialized page meta from the latest context, passed back with pull-up-to-refresh callbacks.
     * It becomes null when that context had no page meta.
     */
    private String pageMeta;
    private JSONObject feature;
    /**
     * Taken from the actions component on each update. It keeps its previous value when a context
     * has no actions component.
     */
    private boolean allowMultiAction;

    private ExtraDialog mDialog;
    private CleanStatusLayout mStatusLayout;
    private TextView mTitle;
    private TextView mSubTitle;
    private ListManager mListManager;
    private TextView mBtnAddFavor;
    private View mAddFavorDivider;
    private TextView mBtnDelete;
    private View mClose;
    private View mDeleteLoading;
    private View mErrorReload;
    private OnPullToRefreshListener mOnPullRefresh;
    private OnAddGoodsToFavor mOnAddFavor;
    private OnDeleteGoods mOnDeleteGoods;
    private OnDeleteRequery mOnRequery;

    private CartCleanDialog() {}

    /**
     * Without a context, mDialog stays null, so showing, appending and dismissing do nothing and
     * isShowing returns false.
     */
    public CartCleanDialog(Context context, String cleanfrom) {
        CartLogProfiler.e(TAG, "createDialog");
        this.cleanFrom = cleanfrom;
        if (context != null) {
            mDialog = new ExtraDialog(context, R.style.Dialog_Cart_Clean);
            mDialog.setupDialog(R.layout.cart_dialog_clean, -1, -1, Gravity.CENTER);
        }
    }

    /**
     * Errors while binding views or listeners are only printed, so showDialog still opens the
     * dialog with whatever was bound.
     */
    private void initDialog(int showType, CartCleanContext data) {
        CartLogProfiler.e(TAG, "initDialog");
        try {
            initDialogView(data);
            initDialogListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every fresh open, so each open builds a new ListManager over the same recycler view,
     * seeded with the context's component list.
     */
    private void initDialogView(CartCleanContext data) throws NullPointerException {
        if (mDialog != null) {
            mStatusLayout = (CleanStatusLayout) mDialog.findViewById(R.id.cart_clean_lem_layout);
            mTitle = (TextView) mDialog.findViewById(R.id.cart_clean_title);
            mSubTitle = (TextView) mDialog.findViewById(R.id.cart_clean_sub_title);

            TRecyclerView recyclerView = (TRecyclerView) mDialog.findViewById(R.id.cart_clean_recycler_view);
            mListManager = new ListManager(cleanFrom, recyclerView, data != null ? data.getComponentList() : null);
            mListManager.initView();

            mBtnAddFavor = (TextView) mDialog.findViewById(R.id.cart_clean_add_favor);
            mAddFavorDivider = mDialog.findViewById(R.id.cart_clean_divider);
            mBtnDelete = (TextView) mDialog.findViewById(R.id.cart_clean_delete);
            mClose = mDialog.findViewById(R.id.cart_close);
            mDeleteLoading = mDialog.findViewById(R.id.cart_clean_delete_loading);
            mErrorReload = mDialog.findViewById(R.id.cart_clean_error_reload_btn);
        }
    }

    /**
     * Runs only when the context carries a global component, whose title and subtitle then replace
     * the dialog header text.
     */
    private void updateGlobalComponent(CartCleanContext data) {
        if (mDialog != null && data != null && data.getGlobalComponent() != null) {
            String title = "购物车快满了";
            String subTitle = "这些宝贝在您的购物车沉睡很久了";

            GlobalComponentExt globalComponentExt = data.getGlobalComponent();
            if (globalComponentExt != null) {
                title = globalComponentExt.getTitle();
                subTitle = globalComponentExt.getSubTitle();
            }

            mTitle.setText(title);
            mSubTitle.setText(subTitle);
        }
    }

    /**
     * Each button is shown and enabled only when its operation name appears in the operates list,
     * matched case-insensitively. For example, ["addFavor"] shows add-to-favorites, hides delete
     * and hides the divider. Without an actions component, the buttons keep their previous state.
     */
    private void updateActionComponent(CartCleanContext data) {
        if (mDialog != null && data != null && data.getActionsComponent() != null) {

            boolean enableAddFavor = false;
            boolean enableDelete = false;

            ActionsComponentExt actionsComponentExt = data.getActionsComponent();
            if (actionsComponentExt != null && actionsComponentExt.getOperates() != null) {
                java.util.List<String> operators = actionsComponentExt.getOperates();
                for (String op : operators) {
                    if ("addFavor".equalsIgnoreCase(op)) {
                        enableAddFavor = true;
                    } else if ("delete".equalsIgnoreCase(op)) {
                        enableDelete = true;
                    }
                }
            }

            final int favorVisible = enableAddFavor ? View.VISIBLE : View.GONE;
            final boolean favorEnable = enableAddFavor;
            mBtnAddFavor.setVisibility(favorVisible);
            mBtnAddFavor.setEnabled(favorEnable);

            final int deleteVisible = enableDelete ? View.VISIBLE : View.GONE;
            final boolean deleteEnable = enableDelete;
            mBtnDelete.setVisibility(deleteVisible);
            mBtnDelete.setEnabled(deleteEnable);

            // 两个同时存在才显示中间的分割线
            if (favorEnable & deleteEnable) {
                mAddFavorDivider.setVisibility(View.VISIBLE);
            } else {
                mAddFavorDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the normal state touches the list and the buttons; loading, empty and error just switch
     * the status layout. In the normal state, any pull refresh is completed and the inner delete
     * spinner is hidden before the new data is applied.
     */
    private void updateDialogData(int showType, int updateType, CartCleanContext data) throws NullPointerException {
        switch (showType) {
            case SHOW_LOADING:
                mStatusLayout.showLoadingView();
                break;
            case SHOW_EMPTY:
                mStatusLayout.showEmptyView();
                break;
            case SHOW_NORMAL:
            default:
                mStatusLayout.showContentView();
                if (mListManager != null) mListManager.completeRefresh();
                // Clearing the pending state enables both buttons. updateActionComponent runs
                // afterwards and may hide or disable them per the operates list, so reversing the
                // order would re-enable hidden buttons.
                updateInnerLoadingState(false);
                if (mDialog != null && data != null) {
                    updateGlobalComponent(data);
                    updateActionComponent(data);

                    switch (updateType) {
                        case UPDATE_APPEND:
                            mListManager.appendViewData(data.getComponentList());
                            break;
                        case UPDATE_RESET:
                            mListManager.resetViewData(data.getComponentList());
                            break;
                    }

                }

                break;
            case SHOW_ERROR:
                mStatusLayout.showErrorView();
                break;
        }
    }

    /**
     * Shows the overlay spinner and disables both action buttons while a favorites or delete
     * request is pending, so further taps on them are ignored. Passing false reverses both.
     */
    private void updateInnerLoadingState(boolean visible) {
        mDeleteLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnAddFavor.setEnabled(!visible);
        mBtnDelete.setEnabled(!visible);
    }

    /**
     * With a non-empty selection, the dialog enters the pending state before the listener runs.
     * With none, it shows a prompt toast and still returns the null or empty list, which the click
     * handlers pass on to their listeners.
     */
    private List<ItemComponent> getSelectedItemsAndUpdateUIIfNeed() {
        List<ItemComponent> selectedList = null;
        if (mListManager != null) {
            selectedList = mListManager.getSelectedItems();
        }
        if (!(ComponentListUtils.isListEmpty(selectedList))) {
            updateInnerLoadingState(true);
        } else {
            CartUtils.toast(mDialog != null ? mDialog.getContext() : null, "您还没有选择宝贝哦", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        return selectedList;
    }
 
    /**
     * The handlers read the callback fields at click time, so the setters may be called before or
     * after the dialog is shown.
     */
    private void initDialogListener() throws NullPointerException {
        if (mDialog != null) {
            mErrorReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartLogProfiler.e(TAG, "onClick", "errorReload");
                    if (mOnRequery != null) mOnRequery.onRequery(cleanFrom, extraParams);
                }
            });
            // The empty click listener makes the loading overlay consume taps while it is visible.
            mDeleteLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mBtnAddFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartLogProfiler.e(TAG, "onClick", "addFavor");
                    if (mOnAddFavor != null) mOnAddFavor.onAddFavor(getSelectedItemsAndUpdateUIIfNeed());
                }
            });
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartLogProfiler.e(TAG, "onClick", "btnDelete");
                    if (mOnDeleteGoods != null) mOnDeleteGoods.onDelete(getSelectedItemsAndUpdateUIIfNeed());
                }
            });
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartLogProfiler.e(TAG, "onClick", "close");
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });

            // Only pulling up calls back to the caller, passing the stored page meta, feature,
            // source and delete-count parameters. Pulling down is just logged.
            mListManager.setOnRefreshListener(new ListManager.OnPullToRefreshListener() {
                @Override
                public void onPullUpToRefresh() {
                    CartLogProfiler.e(TAG, "onPullUpToRefresh");
                    if (mOnPullRefresh != null) mOnPullRefresh.onPullUpToRefresh(pageMeta, feature, cleanFrom, extraParams);
                }

                @Override
                public void onPullDownToRefresh() {
                    CartLogProfiler.e(TAG, "onPullDownToRefresh");
                }
            });
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(l);
        }
    }

    public void setOnAddFavor(OnAddGoodsToFavor l) {
        mOnAddFavor = l;
    }

    public void setOnDeleteGoods(OnDeleteGoods l) {
        mOnDeleteGoods = l;
    }

    public void setOnPullRefresh(OnPullToRefreshListener l) {
        mOnPullRefresh = l;
    }

    public void setOnRequery(OnDeleteRequery l) {
        mOnRequery = l;
    }

    public void dismissDialog() {
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * A count of 2 stores {"lastDeleteCount":2}. A count of 0 or less stores null, the same as
     * cleanExtraParamsForDelete.
     */
    public void setExtraParamsForDelete(int lastDeleteCount) {
        extraParams = (CartCleanContext.generateDeleteCountJsonString(lastDeleteCount));
    }

    public void cleanExtraParamsForDelete() {
        extraParams = (null);
    }

    public boolean isAllowMultiAction() {
        return allowMultiAction;
    }

    /**
     * The first call while hidden binds views and listeners and opens the dialog; later calls
     * while it is showing only reset the content. Binding must come before the update because
     * updateDialogData uses the bound views.
     */
    public void showDialog(@ShowType int showType, CartCleanContext data) {
        if (mDialog == null) return;
        if (mDialog != null && !mDialog.isShowing()) {
            initDialog(showType, data);
            mDialog.show();
        }
        updateDataUncheckDialog(showType, UPDATE_RESET, data);
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * Skips the visibility check that appendData performs. A null context still switches the
     * status layout but leaves the stored page meta, feature and flag unchanged.
     */
    private void updateDataUncheckDialog(@ShowType int showType, @UpdateType int updateType, CartCleanContext data) {
        if (data != null) {
            try {
                pageMeta = data.getPageMetaParams();
                feature = data.getFeature();

                ActionsComponentExt actions = data.getActionsComponent();
                if (actions != null) allowMultiAction = actions.isMultiAction();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        updateDialogData(showType, updateType, data);
    }

    /**
     * Appends go through only while the dialog is showing, because the views and list manager are
     * bound only by showDialog. Otherwise the call is logged and dropped.
     */
    public void appendData(CartCleanContext data) {
        if (mDialog != null && mDialog.isShowing()) {
            updateDataUncheckDialog(SHOW_NORMAL, UPDATE_APPEND, data);
        } else {
            Log.e(CartCleanDialog.class.getSimpleName(), "you should call showDialog() first, when you want append data");
        }
    }

    public interface OnPullToRefreshListener {
        void onPullUpToRefresh(String pageMetaParams, JSONObject feature, String cleanFrom, String extraParams);
    }

    /**
     * Receives the selected items, which may be null or empty when nothing was selected.
     */
    public interface OnDeleteGoods {
        void onDelete(List<ItemComponent> componentList);
    }

    public interface OnAddGoodsToFavor {
        void onAddFavor(List<ItemComponent> componentList);
    }

    public interface OnDeleteRequery {
        void onRequery(String from, String extraParams);
    }

}
