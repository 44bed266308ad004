/*
 * Draws a top-bar button that switches between two parameter sets, taken from the first two cells
 * of its drop list (the up arrow and the down arrow). bindWithData keeps the bean, and render
 * works out each arrow's selected state from the datasource's current params, then colours the
 * text and arrows and picks the icon. A click chooses the arrow that is not currently selected,
 * emits ToggleButtonClickEvent to the parent, writes that arrow's params into the datasource,
 * records a click trace, starts a search and renders again. Clicks are ignored until a render has
 * found both arrow cells.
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
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

public class ToggleButtonComponent extends BaseButtonComponent implements View.OnClickListener {

    private TextView mShowTextView;
    private TUrlImageView mImageView;
    private TextView mUpArrowView;
    private TextView mDownArrowView;

    /* 两个状态之间的切换 */
    @Nullable
    private TopBarDropListCellBean mUpArrowBean;
    /**
     * Both arrow beans are assigned only by a render that found both cells, and a later failed
     * render leaves the earlier pair in place.
     */
    @Nullable
    private TopBarDropListCellBean mDownArrowBean;
    /**
     * Kept so that handleClick can render the same bean again after it changes the datasource
     * params.
     */
    @Nullable
    private TopBarButtonBean mCurrentButtonBean;


    /**
     * bindListeners comes after the super call because it reads mView.
     */
    public ToggleButtonComponent(@NonNull Activity activity, IRxLifecycleProvider rxLifecycleProvider,
                                 IRxComponent parentComponent, ViewGroup parentContainer,
                                 SearchDatasource datasource, int topbarStatus) {
        super(activity, rxLifecycleProvider, parentComponent, parentContainer, datasource, topbarStatus);
        bindListeners();
    }

    @Override
    protected View obtainRootView() {
        // The view is not attached here; the parent adds it to its container itself.
        return mInflater.inflate(R.layout.tbsearch_topbutton_toggle, mParentContainer, false);
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView) findView(R.id.show_text);
        mImageView = (TUrlImageView) findView(R.id.image);
        mUpArrowView = (TextView) findView(R.id.up_arrow);
        mDownArrowView = (TextView) findView(R.id.down_arrow);
    }

    private void bindListeners() {
        mView.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean topBarButtonBean) {
        // A null bean leaves the previous bean and the view as they were.
        if (topBarButtonBean == null) {
            SearchLog.Loge("ToggleButtonComponent", "bindWithData:bean为空");
            return;
        }
        mCurrentButtonBean = topBarButtonBean;
        render(mCurrentButtonBean);
    }

    private void render(TopBarButtonBean topBarButtonBean) {
        if (topBarButtonBean == null) {
            SearchLog.Loge("ToggleButtonComponent", "render:bean为空");
            return;
        }

        /* 设置文本 */
        mShowTextView.setText(topBarButtonBean.showText);

        /* 分别计算箭头数据 */
        TopBarDropListCellBean upArrowBean = null;
        TopBarDropListCellBean downArrowBean = null;
        TopBarDropListBean dropListBean = topBarButtonBean.dropListBean;
        // Only indexes 0 and 1 are used. With three cells the third is ignored, and with one cell
        // both stay null and rendering stops after the text is set.
        if (dropListBean != null && dropListBean.subList != null && dropListBean.subList.size() >= 2) {
            upArrowBean = dropListBean.subList.get(0);
            downArrowBean = dropListBean.subList.get(1);
        }
        if (upArrowBean == null || downArrowBean == null) {
            SearchLog.Loge("ToggleButtonComponent", "bindWithData:upBean或downBean为空");
            return;
        }
        mUpArrowBean = upArrowBean;
        mDownArrowBean = downArrowBean;
        /* 更新选中状态 */
        upArrowBean.isSelected = TopBarParamsUtil.isParamsSelected(upArrowBean.params, mDatasource);
        downArrowBean.isSelected = TopBarParamsUtil.isParamsSelected(downArrowBean.params, mDatasource);
        /* 子条目有一个选中，按钮就是选中状态 */
        topBarButtonBean.isSelected = upArrowBean.isSelected || downArrowBean.isSelected;
        // Both branches run before the arrow views are styled below. If the button is unselected
        // and the top bar is not transparent, the previous arrow colour value is kept.
        if (topBarButtonBean.isSelected) {
            sUnselectedArrowColor = mResources.getColor(R.color.sortbar_unselect_arrow_color);
        } else if (currentTopbarStatus == TopBarComponent.TOPBAR_STATUS_TRANSPARENT) {
            sUnselectedArrowColor = mResources.getColor(R.color.sortbar_transparent_unselect_text_color);
        }
        /* 上下箭头选中状态 */
        setFontArrowViewSelected(mDownArrowView, downArrowBean.isSelected);
        setFontArrowViewSelected(mUpArrowView, upArrowBean.isSelected);
        /* 按钮文本的选中状态 */
        setTextViewSelected(mShowTextView, topBarButtonBean.isSelected);
        /* 设置图片数据 */
        setImage(topBarButtonBean);

        /* 无障碍：未选中不需要读，已选中需要提示“已选中” */
        mShowTextView.setContentDescription(mShowTextView.getText() + (topBarButtonBean.isSelected ? "已选中" : ""));
    }

    private void setImage(TopBarButtonBean bean) {
        // An icon is shown only when both URLs are present; if either is empty, the image is
        // hidden whatever the selection.
        boolean existImageUrl = !TextUtils.isEmpty(bean.normalIconUrl) && !TextUtils.isEmpty(bean.activeIconUrl);
        if (bean.isSelected) {
            if (existImageUrl) {
                setupCouponImage(bean.activeIconUrl, mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            if (existImageUrl) {
                setupCouponImage(bean.normalIconUrl, mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view is made visible before loading, and a failed load hides it again.
     */
    private void setupCouponImage(String imageUrl, TUrlImageView imageView) {
        mImageView.setVisibility(View.VISIBLE);
        String oldImageUrl = imageView.getImageUrl();
        // The image is reloaded, and the failure listener attached, only when the URL has changed,
        // so an unchanged render starts no new request.
        if (!TextUtils.equals(oldImageUrl, imageUrl)) {
            imageView.setImageUrl(imageUrl);
            imageView.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    imageView.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    /* 发送事件通知顶层Component，然后切换到另一个状态的参数并触发搜索 */
    private void handleClick() {
        if (mCurrentButtonBean == null || mUpArrowBean == null || mDownArrowBean == null) {
            SearchLog.Loge("ToggleButtonComponent", "handleClick:bean为空");
            return;
        }
        /* 计算在之后点击的参数 */
        TopBarDropListCellBean nextParamsBean = mUpArrowBean.isSelected ? mDownArrowBean : mUpArrowBean;
        /* 通知顶层组件收起筛选面板 */
        ToggleButtonClickEvent event = new ToggleButtonClickEvent();
        // The event goes out before the params change and the search; the parent hides any open
        // drop list and renders the bar again.
        emitEvent(event);
        /* 设置参数并点击埋点 */
        ArrayMap<String, String> args = new ArrayMap<>();
        // Entries with an empty key are left out of both the tracking args and the datasource, and
        // a null value is passed through as it is.
        for (Map.Entry<String, String> entry : nextParamsBean.params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                args.put(key, value);
                mDatasource.setParam(key, value);
            }
        }
        // Click tracking is sent only when the cell has a trace, using the same args that were
        // written to the datasource.
        if (!TextUtils.isEmpty(nextParamsBean.trace)) {
            RainbowUTUtil.ctrlClicked(nextParamsBean.trace, args);
        }
        /* 触发搜索 */
        mDatasource.search();
        /* 刷新ToggleButton的UI */
        render(mCurrentButtonBean);
    }

    /* 通知顶层收起筛选面板 */
    public static class ToggleButtonClickEvent extends RxComponentEvent {
    }

}
