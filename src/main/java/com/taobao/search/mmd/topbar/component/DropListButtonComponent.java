/*
 * Renders one top-bar button that opens a drop list, showing a text label, an optional left icon
 * and a fold arrow. bindWithData works out from the datasource whether any of the button's cells
 * is selected, rewrites the label to the selected cells' texts or a default, and styles the text,
 * icon and arrow to match. A tap toggles the bean's unfold flag, flips the arrow, logs the
 * button's trace and emits TopBarDropListEvent. resetButton folds the arrow back without emitting
 * anything.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class DropListButtonComponent extends BaseButtonComponent implements View.OnClickListener {
    private TextView mShowTextView;
    private TUrlImageView mImageView;
    private TIconFontTextView mArrowView;

    /**
     * This field is stored even when the bean is null, so resetButton does nothing after a null
     * bind.
     */
    private TopBarButtonBean mButtonBean;

    public DropListButtonComponent(@NonNull Activity activity, IRxLifecycleProvider provider, IRxComponent parent, ViewGroup parentContainer, SearchDatasource datasource, int topbarStatus) {
        super(activity, provider, parent, parentContainer,datasource, topbarStatus);
    }

    @Override
    protected View obtainRootView() {
        return mInflater.inflate(R.layout.tbsearch_topbutton_droplist, mParentContainer, false);
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView)findView(R.id.show_text);
        mImageView = (TUrlImageView)findView(R.id.image);
        mArrowView = (TIconFontTextView)findView(R.id.arrow);

        mView.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        mButtonBean = bean;

        if (bean == null) {
            SearchLog.Loge("DropListButtonComponent", "bindWithData:bean为空");
            return;
        }

        // handleClick reads this tag back, so clicks act on the most recently bound bean.
        mView.setTag(bean);

        // This must run before setText, because isButtonSelected overwrites bean.showText as a
        // side effect. The accessibility text then reuses the label and adds "已选中" when the button
        // is selected.
        bean.isSelected = isButtonSelected(bean);
        mShowTextView.setText(bean.showText);

        // 设置颜色
        setTextViewSelected(mShowTextView, bean.isSelected);
        // 设置无障碍
        mShowTextView.setContentDescription(mShowTextView.getText() + (bean.isSelected ? "已选中" : ""));
        // 顶bar按钮左侧图片
        setImage(bean);
        // 设置箭头颜色
        setFontArrowViewSelected(mArrowView, bean.isSelected);
        // 字体图标箭头的展开/收起切换
        changeFoldIcon(mArrowView, bean.isUnfold);
    }

    private void setImage(@Nullable TopBarButtonBean bean) {
        // The icon is shown only when both URLs are present, otherwise it is hidden in either
        // state. The active URL is used when selected and the normal one when not.
        boolean hasImage = (!TextUtils.isEmpty(bean.normalIconUrl) && !TextUtils.isEmpty(bean.activeIconUrl));
        if (bean.isSelected) {
            if (hasImage) {
                setupCouponImage(bean.activeIconUrl, mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            if (hasImage) {
                setupCouponImage(bean.normalIconUrl, mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    private void setupCouponImage(final String url, final TUrlImageView image) {
        mImageView.setVisibility(View.VISIBLE);
        // The load is skipped when the view already has this URL, so rebinding in the same state
        // does not reload it. Visibility is restored first because a failed earlier load may have
        // hidden the view.
        final String imgUrl = image.getImageUrl();
        if(!TextUtils.equals(imgUrl, url)){
            image.setImageUrl(url);
            // A failed load hides the icon, leaving only the text and the arrow.
            image.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    image.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    private boolean isButtonSelected(@NonNull TopBarButtonBean bean) {
        boolean isSelected = false;
        TopBarDropListBean dropListBean = bean.dropListBean;

        // Without drop-list data, a datasource or any cells, the button counts as unselected and
        // its showText stays as it was.
        if (dropListBean == null || mDatasource == null) {
            return isSelected;
        }

        List<TopBarDropListCellBean> cellBeenList = dropListBean.subList;
        if (cellBeenList == null || cellBeenList.size() == 0) {
            return isSelected;
        }

        StringBuilder showTextBuilder = new StringBuilder();

        // A cell with children is represented only by its children; the parent's own params are
        // never checked.
        for (TopBarDropListCellBean cellBean : cellBeenList) {
            if (cellBean.subData == null || cellBean.subData.size() == 0) {
                processBean(showTextBuilder, cellBean);
            } else {
                for (TopBarDropListCellBean childCellBean : cellBean.subData) {
                    processBean(showTextBuilder, childCellBean);
                }
            }
        }

        // Suppose the selected cells have topText "A" and, with no topText, showText "B": the
        // label becomes "A，B", joined by a full-width comma. If no cell is selected, the first
        // cell's default text is used.
        if (showTextBuilder.length() > 0) {
            isSelected = true;
            bean.showText = showTextBuilder.toString();
        } else {
            // 没有选中项时使用默认的showText
            showTextBuilder.append(getDefaultShowText(cellBeenList));
            bean.showText = showTextBuilder.toString();
        }

        return isSelected;
    }

    /**
     * Returns the first cell's topText, or its showText when the topText is empty. The result is
     * an empty string when the list is empty, the first cell is null, or its showText is null.
     */
    private String getDefaultShowText(List<TopBarDropListCellBean> cellBeenList) {
        String showText = "";
        if (cellBeenList != null && cellBeenList.size() != 0) {
            TopBarDropListCellBean cellBean = cellBeenList.get(0);
            if (cellBean == null) {
                SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:first cell bean is null");
                return showText;
            }

            if (!TextUtils.isEmpty(cellBean.topText)) {
                showText = cellBean.topText;
            } else {
                if (cellBean.showText == null) {
                    SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:showText is null");
                    return showText;
                }
                showText = cellBean.showText;
            }
        } else {
            SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:cellBeanList is empty");
        }

        return showText;
    }

    private void processBean(StringBuilder showTextBuilder, TopBarDropListCellBean cellBean) {
        // The separator is added only after the first match, so no leading comma appears.
        if (TopBarParamsUtil.isParamsSelected(cellBean.params, mDatasource)) {
            // 更新buttonBean中的showText
            if (showTextBuilder.length() > 0) {
                showTextBuilder.append("，");
            }
            showTextBuilder.append(TextUtils.isEmpty(cellBean.topText) ? cellBean.showText : cellBean.topText);
        }
    }

    @Override
    public void resetButton() {
        // Only the arrow is folded back: no event is emitted and the selection is left alone.
        if (mButtonBean != null) {
            mButtonBean.isUnfold = false;
            changeFoldIcon(mArrowView, mButtonBean.isUnfold);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mView) {
            handleClick();
        }
    }

    private void handleClick() {
        TopBarButtonBean bean = (TopBarButtonBean)mView.getTag();
        if (bean != null) {
            // The flag is toggled on the bound bean object itself, so anything holding that bean,
            // including receivers of the event, sees the new state.
            bean.isUnfold = !bean.isUnfold;

            // 字体图标箭头的展开/收起切换
            changeFoldIcon(mArrowView, bean.isUnfold);

            // The tracking click is skipped when the bean has no trace.
            if (!TextUtils.isEmpty(bean.trace)) {
                RainbowUTUtil.ctrlClicked(bean.trace);
            }

            TopBarDropListEvent event = new TopBarDropListEvent();
            event.buttonBean = bean;
            emitEvent(event);
        }
    }

    /**
     * Emitted on every tap, whether it unfolds or folds the button; buttonBean.isUnfold tells
     * which.
     */
    public static class TopBarDropListEvent extends RxComponentEvent {
        public TopBarButtonBean buttonBean;
    }
}
