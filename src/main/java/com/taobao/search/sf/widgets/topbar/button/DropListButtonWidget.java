/*
 * Renders a top-bar button that folds and unfolds a drop-down list of filter options. On bind, it
 * asks the scope datasource which list cells are selected. It then rewrites the button text to the
 * selected labels or a default, and colours the text, icon and arrow by that state. A click
 * toggles the fold flag on the bean, sends click tracking with the current keyword and rn, and
 * posts a DropListButtonClick event to the childPageWidget scope. The bean is kept both in a field
 * and as the root view's tag, and the click path reads the tag.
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
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.asyncview.SearchResultAsyncviewHelper;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.widgets.topbar.button.event.TopBarButtonEvent;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class DropListButtonWidget extends BaseButtonWidget<LinearLayout> implements View.OnClickListener {

    private TextView mShowTextView;
    private TUrlImageView mImageView;
    private TIconFontTextView mArrowView;
    private TopBarButtonBean mButtonBean;

    public DropListButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                CommonModelAdapter modelAdapter, @Nullable ViewGroup container,
                                @Nullable ViewSetter setter, int topbarStatus) {
        super(activity, parent, modelAdapter, container, setter, topbarStatus);
    }

    @Override
    protected LinearLayout onCreateView() {
        // A pre-inflated view from the async helper gets width 0 and weight 1, so it shares the
        // row width with sibling buttons. When no such view is ready, the layout is inflated under
        // a throwaway LinearLayout parent.
        LinearLayout layout = (LinearLayout) SearchResultAsyncviewHelper.getInstance(mActivity).getView(R.layout.tbsearch_topbutton_droplist);
        if (layout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layout.setLayoutParams(params);
        } else {
            layout = (LinearLayout) mInflater.inflate(R.layout.tbsearch_topbutton_droplist, new LinearLayout(getActivity()), false);
        }
        return layout;
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView) findView(R.id.show_text);
        mImageView = (TUrlImageView) findView(R.id.image);
        mArrowView = (TIconFontTextView) findView(R.id.arrow);

        getView().setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        mButtonBean = bean;
        if (bean == null) {
            SearchLog.Loge("DropListButtonComponent", "bindWithData:bean为空");
            return;
        }

        // The click handler reads the bean back from this tag, so a click before any non-null bind
        // does nothing.
        getView().setTag(bean);

        // Overwrites the incoming isSelected and, as a side effect, showText, so the text set
        // below reflects the current datasource params.
        bean.isSelected = isButtonSelected(bean);

        mShowTextView.setText(bean.showText);
        setTextViewSelected(mShowTextView, bean.isSelected);
        mShowTextView.setContentDescription(mShowTextView.getText() + (bean.isSelected ? "已选中" : ""));

        setImage(bean);

        setFontArrowViewSelected(mArrowView, bean.isSelected);
        changeFoldIcon(mArrowView, bean.isUnfold);
    }

    /**
     * An image shows only when both icon URLs are non-empty; otherwise it is hidden in either
     * state. A selected button uses activeIconUrl, an unselected one normalIconUrl.
     */
    private void setImage(@Nullable TopBarButtonBean bean) {
        boolean hasImage = true;
        if (TextUtils.isEmpty(bean.normalIconUrl) || TextUtils.isEmpty(bean.activeIconUrl)) {
            hasImage = false;
        }
        if (bean.isSelected) {
            if (hasImage)
                setupCouponImage(bean.activeIconUrl, mImageView);
            else
                mImageView.setVisibility(View.GONE);
        } else {
            if (hasImage)
                setupCouponImage(bean.normalIconUrl, mImageView);
            else
                mImageView.setVisibility(View.GONE);
        }
    }

    private void setupCouponImage(String url, final TUrlImageView image) {
        mImageView.setVisibility(View.VISIBLE);
        String oldUrl = image.getImageUrl();
        // Reloads only when the URL changed, so rebinding the same state keeps the loaded image. A
        // load failure hides the image view.
        if (!TextUtils.equals(oldUrl, url)) {
            image.setImageUrl(url);
            image.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    image.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    /**
     * Returns false and leaves showText untouched when there is no drop list, no datasource or no
     * cells. A cell with non-empty subData contributes only its children, not itself. Selected
     * labels are joined with a full-width comma: selected cells with topText "Brand" and showText
     * "New" give "Brand，New" and true. With none selected, showText becomes the first cell's
     * default text and the result is false.
     */
    private boolean isButtonSelected(@NonNull TopBarButtonBean buttonBean) {
        if (buttonBean.dropListBean == null) {
            return false;
        }
        CommonBaseDatasource ds = getModel().getScopeDatasource();
        if (ds == null) {
            return false;
        }
        final List<TopBarDropListCellBean> list = buttonBean.dropListBean.subList;
        if (list == null || list.size() == 0) {
            return false;
        }

        StringBuilder showTextBuilder = new StringBuilder();
        for (TopBarDropListCellBean bean : list) {
            if (bean.subData != null && bean.subData.size() != 0) {
                for (TopBarDropListCellBean subBean : bean.subData) {
                    processBean(showTextBuilder, subBean, ds);
                }
            } else {
                processBean(showTextBuilder, bean, ds);
            }
        }

        if (showTextBuilder.length() > 0) {
            buttonBean.showText = showTextBuilder.toString();
            return true;
        }
        showTextBuilder.append(getDefaultShowText(list));
        buttonBean.showText = showTextBuilder.toString();
        return false;
    }

    /**
     * Prefers the first cell's topText, then its showText. It returns an empty string when the
     * list, the first cell or its showText is missing.
     */
    private String getDefaultShowText(List<TopBarDropListCellBean> list) {
        if (list == null || list.size() == 0) {
            SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:cellBeanList is empty");
            return "";
        }
        TopBarDropListCellBean bean = list.get(0);
        if (bean == null) {
            SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:first cell bean is null");
            return "";
        }
        if (!TextUtils.isEmpty(bean.topText)) {
            return bean.topText;
        }
        if (bean.showText == null) {
            SearchLog.Loge("DropListButtonComponent", "getDefaultShowText:showText is null");
            return "";
        }
        return bean.showText;
    }


    private void processBean(StringBuilder showTextBuilder, TopBarDropListCellBean bean, CommonBaseDatasource datasource) {
        // A cell counts when SFTopBarParamsUtil finds its params selected in the datasource; its
        // topText is preferred over its showText as the label.
        if (SFTopBarParamsUtil.isParamsSelected(bean.params, datasource)) {
            if (showTextBuilder.length() > 0) {
                showTextBuilder.append("，");
            }

            showTextBuilder.append(!TextUtils.isEmpty(bean.topText) ? bean.topText : bean.showText);
        }
    }

    /**
     * Folds the list back and restores the down arrow. It does nothing while no bean is bound.
     */
    @Override
    public void resetButton() {
        if (mButtonBean != null) {
            mButtonBean.isUnfold = false;
            changeFoldIcon(mArrowView, mButtonBean.isUnfold);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getView())
            handleClick();
    }

    private void handleClick() {
        TopBarButtonBean bean = (TopBarButtonBean) (getView().getTag());
        if (bean == null)
            return;
        // The fold flag lives on the bean, so bindWithData restores the arrow from it on a later
        // bind.
        bean.isUnfold = !bean.isUnfold;
        changeFoldIcon(mArrowView, bean.isUnfold);
        if (!TextUtils.isEmpty(bean.trace)) {
            ArrayMap<String, String> args = new ArrayMap<>();

            // The keyword and rn are added only when a total search result exists; otherwise the
            // click is tracked with empty args.
            CommonSearchResult result = getModel().getScopeDatasource().getTotalSearchResult();
            if (result != null) {
                args.put("q", result.getMainInfo().keyword);
                args.put("rn", result.getMainInfo().rn);
            }
            RainbowUTUtil.ctrlClicked(bean.trace, args);
        }
        // Posted whether or not tracking ran, carrying the bean with its new fold state.
        postScopeEvent(TopBarButtonEvent.DropListButtonClick.create(bean), "childPageWidget");
    }

    @Override
    protected String getLogTag() {
        return "DropListButtonComponent";
    }
}
