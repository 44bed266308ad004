/*
 * Renders a top-bar sort button with up and down arrows, whose two states come from the first two
 * entries of the bean's drop list. Each render derives which arrow is selected from the scope
 * datasource params. A tap writes the other arrow's params to the datasource, logs its trace,
 * starts a new search and renders again, so the arrows reflect the new params. Without two usable
 * drop-list entries the arrow beans stay null and taps are ignored.
 */
package com.taobao.search.sf.widgets.topbar.button;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.button.event.TopBarButtonEvent;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

public class ToggleButtonWidget extends BaseButtonWidget<LinearLayout> implements View.OnClickListener {
    private TextView mShowTextView;
    private TUrlImageView mImageView;
    private TextView mUpArrowView;
    private TextView mDownArrowView;

    @Nullable
    private TopBarButtonBean mCurrentButtonBean;
    @Nullable
    private TopBarDropListCellBean mUpArrowBean;
    @Nullable
    private TopBarDropListCellBean mDownArrowBean;

    public ToggleButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter, int currentTopbarStatus) {
        super(activity, parent, modelAdapter, container, setter,currentTopbarStatus);
        bindListeners();
    }

    @Override
    protected LinearLayout onCreateView() {
        return (LinearLayout) mInflater.inflate(R.layout.tbsearch_topbutton_toggle, new LinearLayout(getActivity()), false);
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView)findView(R.id.show_text);
        mImageView = (TUrlImageView)findView(R.id.image);
        mUpArrowView = (TextView)findView(R.id.up_arrow);
        mDownArrowView = (TextView)findView(R.id.down_arrow);
    }

    private void bindListeners() {
        getView().setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean item) {
        // Unlike the normal button, a null bean keeps the previously bound one.
        if (item == null){
            SearchLog.Loge(getLogTag(), "bindWithData:bean为空");
            return;
        }

        mCurrentButtonBean = item;
        render(mCurrentButtonBean);
    }

    private void render(TopBarButtonBean item) {
        if (item == null){
            SearchLog.Loge(getLogTag(), "render:bean为空");
            return;
        }

        mShowTextView.setText(item.showText);

        TopBarDropListCellBean upBean = null, downBean = null;
        TopBarDropListBean dropListBean = item.dropListBean;
        // Fewer than two entries leaves both beans null; entries after the second are ignored.
        if (dropListBean == null || dropListBean.subList == null || dropListBean.subList.size() < 2) {
        } else {
            upBean = dropListBean.subList.get(0);
            downBean = dropListBean.subList.get(1);
        }

        if (upBean == null || downBean == null) {
            SearchLog.Loge(getLogTag(), "bindWithData:upBean或downBean为空");
            // Clearing both arrow beans makes handleClick return early; the label is already
            // updated, but selection and icon stay as they were.
            mUpArrowBean = null;
            mDownArrowBean = null;
            return;
        }

        mUpArrowBean = upBean;
        mDownArrowBean = downBean;

        upBean.isSelected = SFTopBarParamsUtil.isParamsSelected(upBean.params, getModel().getScopeDatasource());
        downBean.isSelected = SFTopBarParamsUtil.isParamsSelected(downBean.params, getModel().getScopeDatasource());
        // The button counts as selected when either arrow's params are in the datasource.
        item.isSelected = upBean.isSelected || downBean.isSelected;

     //   topbar透明样式下未选中时箭头图标颜色
        if (item.isSelected){
            // The unselected arrow color is chosen before the arrows are styled; when the button
            // is unselected and the status is not 2, the color keeps its earlier value.
            sUnselectedArrowColor = mResources.getColor(R.color.sortbar_unselect_arrow_color);
        } else if(currentTopbarStatus == 2){
            sUnselectedArrowColor = mResources.getColor(R.color.sortbar_transparent_unselect_text_color);
        }
        setFontArrowViewSelected(mDownArrowView, downBean.isSelected);
        setFontArrowViewSelected(mUpArrowView, upBean.isSelected);
        setTextViewSelected(mShowTextView, item.isSelected);

        setImage(item);

        String description = mShowTextView.getText() + (item.isSelected ? "已选中" : "");
        mShowTextView.setContentDescription(description);
    }

    private void setImage(TopBarButtonBean item) {
        // The same rule holds in both states: the icon appears only when both the normal and
        // active URLs are set, and there is no transparent variant here.
        boolean hasBothImageUrls = !TextUtils.isEmpty(item.normalIconUrl) && !TextUtils.isEmpty(item.activeIconUrl);
        if (item.isSelected) {
            if (hasBothImageUrls) {
                String imageUrl = item.activeIconUrl;
                setupCouponImage(imageUrl, mImageView);
            }else {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            if (hasBothImageUrls) {
                String imageUrl = item.normalIconUrl;
                setupCouponImage(imageUrl, mImageView);
            }else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads url only when it differs from the view's current URL, and hides the view if the load
     * fails.
     */
    private void setupCouponImage(String url, TUrlImageView image) {
        mImageView.setVisibility(View.VISIBLE);
        String oldUrl = image.getImageUrl();
        if (!TextUtils.equals(oldUrl, url)) {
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

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        if (mCurrentButtonBean == null || mUpArrowBean == null || mDownArrowBean == null){
            SearchLog.Loge(getLogTag(), "handleClick:bean为空");
            return;
        }

        // Picks the down cell when up is selected and the up cell otherwise, so taps cycle up,
        // down, up; with neither selected, the first tap picks up.
        TopBarDropListCellBean nextBean = mUpArrowBean.isSelected ? mDownArrowBean:mUpArrowBean;
        TopBarButtonEvent.ToggleButtonClick clickEvent = TopBarButtonEvent.ToggleButtonClick.create();
        postScopeEvent(clickEvent, "childPageWidget");
        CommonBaseDatasource datasource = this.getModel().getScopeDatasource();

        ArrayMap<String, String> traceArgs = new ArrayMap<>();
        // Only the next cell's entries with a non-empty key are written, and the same pairs are
        // passed as trace arguments; the current cell's params are not removed.
        for (Map.Entry<String, String> param : nextBean.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!TextUtils.isEmpty(key)) {
                traceArgs.put(key, value);
                datasource.setParam(key, value);
            }
        }

        if (datasource.isBotSearch()) {
            datasource.setParam("jh_source", "sortType");
        }

        // The trace name comes from the chosen cell, not from the button.
        if (!TextUtils.isEmpty(nextBean.trace)) {
            RainbowUTUtil.ctrlClicked(nextBean.trace, traceArgs);
        }
        // The new search runs after the params are set, and render then re-reads the datasource so
        // the arrows and label show the chosen direction.
        datasource.doNewSearch();
        render(mCurrentButtonBean);
    }

    @Override
    protected String getLogTag() {
        return "ToggleButtonComponent";
    }
}
