/*
 * Renders a top-bar button from a TopBarButtonBean and applies its search parameters when the
 * button is tapped. bindWithData stores the bean and renders its text, selected state and icon.
 * The selected state comes from comparing every parameter in the bean with the datasource's
 * current value. A click recomputes the selected state through changeSelectAfterClick, writes or
 * removes each parameter in the datasource, emits a NormalButtonClickEvent, reports a click trace
 * and then runs a search. Subclasses change the click behaviour by overriding
 * changeSelectAfterClick.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;
import java.util.Set;

public class NormalButtonComponent extends BaseButtonComponent implements View.OnClickListener {

    private TextView mShowTextView;// 显示用的文本
    private TUrlImageView mImageView;
    /**
     * Holds the bean last passed to bindWithData. Clicks are ignored and logged while it is null.
     */
    @Nullable
    protected TopBarButtonBean mCurrentButtonBean;

    public NormalButtonComponent(@NonNull Activity activity,
                              IRxLifecycleProvider rxLifecycleProvider,
                              IRxComponent parentComponent,
                              ViewGroup parentContainer,
                              SearchDatasource dataSource,
                              int topbarStatus) {
        super(activity, rxLifecycleProvider, parentComponent, parentContainer, dataSource, topbarStatus);

        bindListeners();
    }

    @Override
    protected View obtainRootView() {
        return mInflater.inflate(R.layout.tbsearch_topbutton_normal, mParentContainer, false);
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView) findView(R.id.show_text);
        mImageView = (TUrlImageView) findView(R.id.image);
    }

    private void bindListeners() {
        // The whole root view is the click target, not only the text or the icon.
        mView.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        mCurrentButtonBean = bean;
        // Renders the stored field rather than the argument, so later clicks act on the same bean
        // that was drawn.
        render(mCurrentButtonBean);
    }

    /**
     * 根据数据渲染
     */
    private void render(TopBarButtonBean bean) {
        if (bean == null) {
            SearchLog.Loge("NormalButtonComponent", "bindWithData:bean为空");
            return;
        }

        mShowTextView.setText(bean.showText);
        // The selected flag is recomputed from the datasource on every render instead of trusting
        // the bean's value. The button therefore reflects parameters that were changed elsewhere
        // before it was bound.
        bean.isSelected = isButtonSelected(bean);
        setTextViewSelected(mShowTextView, bean.isSelected);

        setImage(bean);

        // content desc
        mShowTextView.setContentDescription(mShowTextView.getText() + (bean.isSelected ? "已选中" : ""));

    }

    /**
     * 设置按钮图标
     */
    private void setImage(TopBarButtonBean bean) {
        // An icon is shown only when both the normal and the active URL are non-empty. If either
        // is missing, the image is hidden and the button shows text alone.
        boolean hasImage = !TextUtils.isEmpty(bean.normalIconUrl) && !TextUtils.isEmpty(bean.activeIconUrl);
        if (!hasImage) {
            mImageView.setVisibility(View.GONE);
        } else if (bean.isSelected) {
            setupCouponImage(bean.activeIconUrl, mImageView);
        } else {
            String iconUrl = bean.normalIconUrl;
            // When currentTopbarStatus is 2 and a transparentNormalIconUrl is present, that URL
            // replaces the normal icon. The selected case ignores the status and uses
            // activeIconUrl.
            if (currentTopbarStatus == 2 && !TextUtils.isEmpty(bean.transparentNormalIconUrl)) {
                iconUrl = bean.transparentNormalIconUrl;
            }
            setupCouponImage(iconUrl, mImageView);
        }
    }

    /**
     * 设置图标
     */
    private void setupCouponImage(String url, final TUrlImageView image) {
        mImageView.setVisibility(View.VISIBLE);
        String imageUrl = image.getImageUrl();
        // The URL is set only when it differs from the one already loaded, so re-rendering with
        // the same icon does not reload it. The fail listener hides the image when loading fails.
        if (!TextUtils.equals(imageUrl, url)) {
            image.setImageUrl(url);

            image.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    image.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    /**
     * 按钮是否被选中
     */
    protected boolean isButtonSelected(@NonNull TopBarButtonBean bean) {

        // A bean with no params, or a component without a datasource, never counts as selected.
        // Every entry must match; one empty key or one differing value gives false. Values are
        // compared with TextUtils.equals, so a null value matches a missing parameter. Example:
        // params {sort: price} gives true when the datasource holds sort=price and false when it
        // holds sort=sale.
        if (bean.params == null || bean.params.size() == 0 || mDatasource == null) {
            return false;
        }

        Set<Map.Entry<String, String>> entrys = bean.params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            if (!TextUtils.equals(value, mDatasource.getParamValue(key))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        if (mCurrentButtonBean == null) {
            SearchLog.Loge("NormalButtonComponent", "handleClick:mCurrentButtonBean为空");
            return;
        }

        if (mCurrentButtonBean.params == null) {
            SearchLog.Loge("NormalButtonComponent", "handleClick:params为空");
            return;
        }

        // 设置选中状态
        mCurrentButtonBean.isSelected = changeSelectAfterClick();
        // The text style and the icon are refreshed right away from the new flag, before the
        // search result arrives.
        setTextViewSelected(mShowTextView, mCurrentButtonBean.isSelected);

        setImage(mCurrentButtonBean);

        // 数据设置完之后调用search方法
        ArrayMap<String, String> trackParams = new ArrayMap<>();

        // Each non-empty key is written to the datasource when the button is now selected and
        // removed when it is not. The same pairs are collected into trackParams for the click
        // report. Empty keys are skipped here, yet isButtonSelected treats them as unselected.
        for (Map.Entry<String, String> entry : mCurrentButtonBean.params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            trackParams.put(key, value);
            if (mCurrentButtonBean.isSelected) {
                mDatasource.setParam(key, value);
            } else {
                mDatasource.removeParam(key, value);
            }
        }

        NormalButtonClickEvent event = new NormalButtonClickEvent();
        // The event tells listeners whether this button asked for no style change.
        event.disableStyleChange = mCurrentButtonBean.disableStyleChange;
        emitEvent(event);

        // A trace is reported only when it is non-empty. Deselecting appends "Remove", so a trace
        // of "x" is reported as "xRemove".
        if (!TextUtils.isEmpty(mCurrentButtonBean.trace)) {
            String trace = mCurrentButtonBean.trace;
            if (!mCurrentButtonBean.isSelected) {
                trace += "Remove";
            }
            RainbowUTUtil.ctrlClicked(trace, trackParams);
        }
        // The search runs last, after every parameter has been written or removed and the event
        // has been emitted.
        mDatasource.search();
    }

    /**
     * Returning true means a tap always selects and rewrites the parameters, even when they are
     * already set. Overriding this method turns the button into a toggle.
     */
    protected boolean changeSelectAfterClick() {
        return true;
    }

    /**
     * Emitted on every handled click, before the search starts.
     */
    public static class NormalButtonClickEvent extends RxComponentEvent {
        public boolean disableStyleChange;
    }

}
