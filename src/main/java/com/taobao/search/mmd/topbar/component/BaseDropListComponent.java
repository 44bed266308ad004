/*
 * Manages a full-width popup that hangs below the top-bar container, with a dim cover that closes
 * it, and turns taps on its cells into search parameter changes. bindWithData records which button
 * opened the popup and that button's drop-list data; binding another button while one is unfolded
 * folds the old one and emits a close event for it. Both cell handlers close the popup, write each
 * cell parameter into the datasource, log a tracking click, start a new search and emit
 * DropListCellClickEvent, in that order. Every close through hideDropList emits
 * DropListBlankClickEvent carrying the current button bean.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.Globals;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDropListComponent extends StandardComponent<TopBarButtonBean, ViewGroup> implements View.OnClickListener {
    public static final String TAG = "BaseDropListComponent";

    /**
     * This is the application context, not the activity, and the inflater and resources below come
     * from it.
     */
    protected Context mContext = Globals.getApplication();

    protected SearchDatasource mDataSource;
    protected LayoutInflater mInflater;
    protected Resources mResources;

    /**
     * 当次点击事件的触发按钮
     */
    @Nullable
    protected TopBarButtonBean mCurrentButtonBean;

    /**
     * 当前触发按钮自带的droplist数据
     */
    @Nullable
    protected TopBarDropListBean mCurrentDropListBean;

    private ViewGroup mParentContainer;

    private PopupWindow mDropListPopupWindow;

    private View mBlackCover;

    /**
     * These are static and every constructor overwrites them, so all instances share them.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;

    public BaseDropListComponent(Activity activity, IRxLifecycleProvider provider, IRxComponent parent, SearchDatasource datasource, ViewGroup parentContainer) {
        super(activity, provider, parent);

        mDataSource = datasource;
        mInflater = LayoutInflater.from(mContext);
        mResources = mContext.getResources();
        mParentContainer = parentContainer;

        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = mResources.getColor(R.color.sortbar_unselect_text_color);

        createViewIfNeed();
        // bindListeners dereferences mBlackCover, which only findAllViews assigns, so it must run
        // after the view is created.
        bindListeners();
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (ViewGroup)mInflater.inflate(R.layout.tbsearch_topbar_droplist, null);
    }

    @Override
    protected void findAllViews() {
        // The popup wraps the inflated root, and its size is set only when it is shown.
        mDropListPopupWindow = new PopupWindow(mView);
        mBlackCover = findView(R.id.back_cover);
    }

    private void bindListeners() {
        mBlackCover.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean buttonBean) {
        // The comparison is by reference: rebinding the same bean leaves its unfold state alone,
        // while a different bean folds the previous one. The close event is sent before
        // mCurrentButtonBean is replaced, so it names the previous button.
        if (mCurrentButtonBean != null && mCurrentButtonBean != buttonBean && mCurrentButtonBean.isUnfold) {
            // 另一个按钮展开的情况
            mCurrentButtonBean.isUnfold = false;
            sendDropListCloseEvent();
        }

        // A null bean keeps the previous button, and a bean without drop-list data keeps the
        // previous drop-list bean.
        if (buttonBean != null) {
            mCurrentButtonBean = buttonBean;
            TopBarDropListBean dropListBean = buttonBean.dropListBean;
            if(dropListBean != null){
                mCurrentDropListBean = dropListBean;
            }
        }
    }

    public void hideDropList() {
        showPopupWindow(false);
        sendDropListCloseEvent();
    }

    private void sendDropListCloseEvent() {
        DropListBlankClickEvent event = new DropListBlankClickEvent();
        event.topBarButtonBean = mCurrentButtonBean;
        emitEvent(event);
    }

    public void showPopupWindow(boolean shouldShow) {
        if (shouldShow) {
            // Animation style 0 shows and dismisses the popup with no animation.
            mDropListPopupWindow.setAnimationStyle(0);
            mDropListPopupWindow.setWidth(ScreenAdaptUtil.getScreenWidth());

            // 让popupWindow填满容器下方的屏幕高度
            int[] location = new int[2];
            mParentContainer.getLocationOnScreen(location);
            // The height fills the space from the container's bottom edge to the screen's bottom.
            // For example, a 1920px screen with the container's top at 300px and a height of 120px
            // gives 1920 - 300 - 120 = 1500px.
            int height = ScreenAdaptUtil.getScreenHeight() - location[1] - mParentContainer.getHeight();

            mDropListPopupWindow.setHeight(height);
            mDropListPopupWindow.showAsDropDown(mParentContainer);
        } else {
            mDropListPopupWindow.dismiss();
        }
    }

    public void setTextViewSelected(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ? sSelectedColor : sUnselectedColor);
    }

    public void destroy() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBlackCover) {
            handleBlackCoverClick();
        }
    }

    private void handleBlackCoverClick() {
        hideDropList();
    }

    /**
     * 处理动态Cell的点击事件，CellBean是JsonObject类型
     */
    protected void handleDynamicCellClick(JSONObject cellJsonObject) {
        // These two early returns leave the popup open. Once a params array exists, the popup is
        // closed even if every entry is then skipped.
        if (cellJsonObject == null) {
            SearchLog.Loge(TAG, "handleDynamicCellClick:jsonObject");
            return;
        }

        JSONArray paramsArray = cellJsonObject.optJSONArray("params");
        if (paramsArray == null) {
            SearchLog.Loge(TAG, "handleDynamicCellClick:paramsArray为空");
            return;
        }

        hideDropList();

        ArrayMap<String, String> trace_args = new ArrayMap<String, String>();
        for (int i = 0; i < paramsArray.length(); i++) {
            JSONObject paramJSONObject = paramsArray.optJSONObject(i);
            if (paramJSONObject != null) {
                String keyStr = paramJSONObject.optString("key");
                String valueStr = paramJSONObject.optString("value");
                String actionStr = paramJSONObject.optString("action");

                // An entry without a key is skipped entirely and is left out of the tracking args.
                if (TextUtils.isEmpty(keyStr)) {
                    SearchLog.Loge(TAG, "handleDynamicCellClick:key为空");
                    continue;
                }

                // 记录tracker埋点的个性化参数
                trace_args.put(keyStr, valueStr);

                // The key was already added to the tracking args, even with an empty value. An
                // empty value clears the key; a non-empty value is removed when the action is
                // "remove" and set otherwise. For example,
                // {"key":"k","value":"v","action":"remove"} calls removeParam("k","v").
                if (TextUtils.isEmpty(valueStr)) {
                    mDataSource.clearParam(keyStr);
                } else {
                    if (TextUtils.equals("remove", actionStr)) {
                        mDataSource.removeParam(keyStr, valueStr);
                    } else {
                        mDataSource.setParam(keyStr, valueStr);
                    }
                }
            }
        }

        // The tracking click is sent only when the cell has a non-empty trace, and it carries
        // every keyed entry from the loop.
        String trace = cellJsonObject.optString("trace");
        if (!TextUtils.isEmpty(trace)) {
            RainbowUTUtil.ctrlClicked(trace, trace_args);
        }

        // The search runs once, after all params are applied, so a cell with several params makes
        // a single request.
        mDataSource.search();

        DropListCellClickEvent event = new DropListCellClickEvent();
        emitEvent(event);
    }

    /**
     * 处理popwindow的点击事件,CellBean是TopBarDropListCellBean类型
     */
    protected void handleCellClick(TopBarDropListCellBean cellBean) {
        // Unlike the dynamic handler, this one has no clear or remove path: every keyed entry is
        // written with setParam.
        if (cellBean == null) {
            SearchLog.Loge(TAG, "handleItemClick:cellBean为空");
            return;
        }

        if (cellBean.params == null) {
            SearchLog.Loge(TAG, "handleItemClick:params为空");
            return;
        }

        hideDropList();

        // 记录tracker埋点的个性化参数
        ArrayMap<String, String> trace_args = new ArrayMap<String, String>();

        Iterator<Map.Entry<String, String>> entryIterator = cellBean.params.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, String> pair = entryIterator.next();
            String keyStr = pair.getKey();
            String valueStr = pair.getValue();

            if (TextUtils.isEmpty(keyStr)) {
                SearchLog.Loge(TAG, "handleItemClick:key为空");
                continue;
            }

            // 记录tracker埋点的个性化参数
            trace_args.put(keyStr, valueStr);

            // The value overwrites whatever the datasource held for this key.
            mDataSource.setParam(keyStr, valueStr);
        }

        if (!TextUtils.isEmpty(cellBean.trace)) {
            RainbowUTUtil.ctrlClicked(cellBean.trace, trace_args);
        }

        mDataSource.search();

        // The event is emitted after the search starts and carries no data.
        DropListCellClickEvent event = new DropListCellClickEvent();
        emitEvent(event);
    }

    /**
     * Emitted whenever the popup closes through hideDropList, naming the button whose list it was;
     * the field is null if no button has been bound yet.
     */
    public static class DropListBlankClickEvent extends RxComponentEvent {
        public TopBarButtonBean topBarButtonBean;
    }

    public static class DropListCellClickEvent extends RxComponentEvent {

    }
}
