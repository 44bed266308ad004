/*
 * Base for the top bar's drop-down lists. It inflates a LinearLayout, wraps it in a PopupWindow
 * shown below the container view, and leaves filling the rows to subclasses. bindWithData records
 * the current button and list beans, folding a different button that is still unfolded first.
 * showPopupWindow(false) dismisses the popup and logs a close click at most once per showing. A
 * row click goes through handleCellClick, which hides the list, copies the cell's params into the
 * scope datasource, starts a new search and posts a cell-click event to the "childPageWidget"
 * scope.
 */
package com.taobao.search.sf.widgets.topbar.droplist;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.topbar.droplist.event.DropListEvent;

import java.util.Map;

public abstract class BaseDropListWidget extends ViewWidget<TopBarButtonBean, LinearLayout, CommonModelAdapter>
        implements View.OnClickListener {

    public static final String TAG = "BaseDropListComponent";

    protected Resources mResources;

    protected LayoutInflater mInflater;
    private PopupWindow mDropListPopupWindow;
    private ViewGroup mParentContainer;
    private View mBlackCover;
    /**
     * Static, so every constructor overwrites both colors from resources and all drop-list widgets
     * share them.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;

    //当前选中的父级下拉列表item
    protected @Nullable
    TopBarDropListBean mCurrentDropListBean;
    protected @Nullable
    TopBarButtonBean mCurrentButtonBean;
    /**
     * Set on the first hide and cleared when the popup is shown again, so the close click is
     * tracked at most once per showing.
     */
    private boolean dismissTracked = false;

    @Override
    protected LinearLayout onCreateView() {
        return (LinearLayout) mInflater.inflate(R.layout.tbsearch_topbar_droplist, null);
    }

    @Override
    protected void findAllViews() {
        // The popup wraps this widget's root view. mBlackCover must be set here before the
        // constructor's bindListeners call, or setOnClickListener would run on null.
        mDropListPopupWindow = new PopupWindow(getView());
        mBlackCover = findView(R.id.back_cover);
    }

    public BaseDropListWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter mModel,
                              @Nullable ViewGroup containerView, @Nullable ViewSetter viewSetter) {
        super(activity, parent, mModel, containerView, viewSetter);
        mInflater = LayoutInflater.from(activity);
        mResources = activity.getResources();
        mParentContainer = containerView;
        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = mResources.getColor(R.color.sortbar_unselect_text_color);
        attachToContainer();
        bindListeners();
    }

    private void bindListeners() {
        mBlackCover.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean buttonBean) {
        //TopBarButtonBean不为空，且与之前的bean不同，且已展示才进行收起操作
        if (mCurrentButtonBean != null && mCurrentButtonBean != buttonBean && mCurrentButtonBean.isUnfold) {
            // A different, still-unfolded button is folded and a close event is posted for it
            // before the new bean replaces it. A null buttonBean also folds the old button, but
            // the old bean stays current.
            mCurrentButtonBean.isUnfold = false;
            sendDropListCloseEvent();
        }
        if (buttonBean != null) {
            mCurrentButtonBean = buttonBean;
            TopBarDropListBean dropListBean = buttonBean.dropListBean;
            // A button without a drop list keeps the previous list bean, so subclasses render the
            // old rows.
            if (dropListBean != null) {
                mCurrentDropListBean = dropListBean;
            }
        }
    }

    /**
     * Both the dark-cover click and a cell click route here, so each one dismisses the popup and
     * posts a blank-click event.
     */
    public void hideDropList(){
        showPopupWindow(false);
        sendDropListCloseEvent();
    }

    private void sendDropListCloseEvent() {
        // The event carries the current button bean, which may still be null if no bean was ever
        // bound.
        postScopeEvent(DropListEvent.DropListBlankClick.create(mCurrentButtonBean), "childPageWidget");
    }

    /**
     * 显示或关闭下拉列表popupwindow
     * @param isShow 是否显示popupwindow
     */
    public void showPopupWindow(boolean isShow) {
        if (isShow) {
            mDropListPopupWindow.setAnimationStyle(0);
            // The popup spans the full screen width, and its height comes from the container's
            // on-screen top and its height.
            mDropListPopupWindow.setWidth(ScreenAdaptUtil.getScreenWidth());
            int[] location = new int[2];
            // 获得mParentContainer的屏幕坐标
            mParentContainer.getLocationOnScreen(location);
            //动态计算popupwindow的高度
            int height = ScreenAdaptUtil.getSortBarDropListHeight(location[1], mParentContainer.getHeight(), getActivity());
            mDropListPopupWindow.setHeight(height);
            mDropListPopupWindow.showAsDropDown(mParentContainer);
            // Resetting the flag lets the next hide log a close click again.
            dismissTracked = false;
        }else{
            mDropListPopupWindow.dismiss();
            // Repeated hides after one showing log only once; for example, show, hide, hide
            // produces a single close click.
            if(!dismissTracked){
                if(mCurrentButtonBean!=null && !TextUtils.isEmpty(mCurrentButtonBean.trace)){
                    ArrayMap<String, String> params = new ArrayMap<>();
                    CommonSearchResult result = getModel().getScopeDatasource().getTotalSearchResult();
                    if(result!=null) {
                        params.put("q", result.getMainInfo().keyword);
                        params.put("rn", result.getMainInfo().rn);
                    }
                    // The click name is the trace plus "Close", so trace "sort" logs "sortClose".
                    // q and rn are added only when a total search result exists.
                    RainbowUTUtil.ctrlClicked(mCurrentButtonBean.trace + "Close", params);
                }
                dismissTracked = true;//保证下拉列表关闭时仅埋一次关闭点
            }
        }
    }

    /**
     * 改变下拉列表文本选中状态颜色
     * @param dropListItemSelected 下拉列表文本是否已选中
     */
    public void setTextViewSelected(TextView tv, boolean dropListItemSelected) {
        tv.setTextColor(dropListItemSelected ? sSelectedColor : sUnselectedColor);
    }


    @Override
    public void onClick(View v) {
        if (v == mBlackCover) {
            handleBlackCoverClick();
        }
    }

    /**
     * 处理blackcover点击
     */
    private void handleBlackCoverClick() {
        hideDropList();
    }

    /**
     * A null cell or null params map only logs an error and leaves the popup open. Otherwise the
     * list hides before any search parameter changes.
     */
    protected void handleCellClick(TopBarDropListCellBean cellBean) {
        if (cellBean == null) {
            SearchLog.Loge(TAG,"handleItemClick:cellBean为空");
            return;
        }
        if (cellBean.params == null) {
            SearchLog.Loge(TAG,"handleItemClick:params为空");
            return;
        }
        hideDropList();
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        datasource.getParamValue("sort");//获取之前的sort参数值
        ArrayMap<String, String> map = new ArrayMap<>();
        // Entries with an empty key are skipped. Every other pair is written both to the
        // datasource and to the map used for click tracking, and empty values are kept.
        for (Map.Entry<String, String> entry : cellBean.params.entrySet()) {
            String v = entry.getKey();
            String p = entry.getValue();
            if (TextUtils.isEmpty(v)) {
                SearchLog.Loge(TAG,"handleItemClick:key为空");
                continue;
            }
            map.put(v, p);
            datasource.setParam(v, p);
        }
        // In bot search, jh_source marks that the new search was triggered by a sort switch.
        if (datasource.isBotSearch()) {
            datasource.setParam("jh_source", "sortType");// 标记触发新搜索是为了切换文本排序
        }
        if(!TextUtils.isEmpty(cellBean.trace)) {
            RainbowUTUtil.ctrlClicked(cellBean.trace, map);
        }
        // The search starts only after all params are set, and the cell-click event is posted
        // after it.
        datasource.doNewSearch();
        postScopeEvent(DropListEvent.DropListCellClick.create(), "childPageWidget");
    }


}
