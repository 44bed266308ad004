/*
 * Renders one top-bar filter button as a label plus an optional icon, and turns taps into search
 * parameter changes. The bound TopBarButtonBean supplies the label, icon URLs, a param map and a
 * trace name. Selection is not kept between renders; each render derives it again from the scope
 * datasource's params. A click writes or removes the bean's params on that datasource, posts a
 * click event to the child page widget scope, logs the trace and starts a new search. Subclasses
 * decide the new selection through changeSelectAfterClick.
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
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.asyncview.SearchResultAsyncviewHelper;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.button.event.TopBarButtonEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

public class NormalButtonWidget extends BaseButtonWidget<LinearLayout> implements View.OnClickListener{
    protected TextView mShowTextView;
    private TUrlImageView mImageView;
    /**
     * May be null; handleClick ignores taps until a bean is bound.
     */
    @Nullable
    protected TopBarButtonBean mCurrentButtonBean;

    public NormalButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter, int currentTopbarStatus) {
        super(activity, parent, modelAdapter, container, setter,currentTopbarStatus);
        // Makes a tap anywhere on the root view run handleClick.
        bindListeners();
    }

    @Override
    protected LinearLayout onCreateView() {
        // Prefers a pre-inflated view from the async helper, giving it width 0 and weight 1 so the
        // buttons share a horizontal bar evenly.
        LinearLayout buttonView = (LinearLayout)SearchResultAsyncviewHelper.getInstance(mActivity).getView(R.layout.tbsearch_topbutton_normal);
        if (buttonView != null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            buttonView.setLayoutParams(lp);
        }else {
            // The temporary LinearLayout only lets the XML root get LinearLayout layout params;
            // attachToRoot is false, so the view is not added to it.
            buttonView = (LinearLayout) mInflater.inflate(R.layout.tbsearch_topbutton_normal, new LinearLayout(getActivity()), false);
        }
        return buttonView;
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView)findView(R.id.show_text);
        mImageView = (TUrlImageView)findView(R.id.image);
    }

    private void bindListeners() {
        getView().setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean item) {
        mCurrentButtonBean = item;
        render(mCurrentButtonBean);
    }

    private void render(TopBarButtonBean item) {
        if (item == null){
            SearchLog.Loge("NormalButtonComponent", "bindWithData:bean为空");
            return;
        }

        mShowTextView.setText(item.showText);

        // Overwrites the bean's flag with the state derived from the datasource.
        item.isSelected = isButtonSelected(item);
        setTextViewSelected(mShowTextView, item.isSelected);

        setImage(item);

        // The accessibility text is the label, with a selected marker appended when the button is
        // selected.
        String description = mShowTextView.getText() + (item.isSelected ? "已选中" : "");
        mShowTextView.setContentDescription(description);
    }

    protected void setImage(TopBarButtonBean item) {
        // The icon shows only when both the normal and active URLs are set, so a bean with only
        // normalIconUrl keeps the icon hidden in either state.
        boolean hasBothImageUrls = !TextUtils.isEmpty(item.normalIconUrl) && !TextUtils.isEmpty(item.activeIconUrl);
        if (!hasBothImageUrls) {
            mImageView.setVisibility(View.GONE);
        } else if (item.isSelected) {
            String imageUrl = item.activeIconUrl;
            setupCouponImage(imageUrl, mImageView);
        } else {
            String imageUrl = item.normalIconUrl;
            // 2: transparent topbar style
            if (currentTopbarStatus == 2) {
                // An empty transparent URL falls back to normalIconUrl.
                if (!TextUtils.isEmpty(item.transparentNormalIconUrl)) {
                    imageUrl = item.transparentNormalIconUrl;
                }
            }
            setupCouponImage(imageUrl, mImageView);
        }
    }

    /**
     * Loads url only when it differs from the view's current URL, so re-rendering the same state
     * does not restart a load; a failed load hides the view again.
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

    /**
     * True only when params is non-empty, the datasource exists, and every entry has a non-empty
     * key whose value the datasource contains. For {a=1, b=2} with only a=1 set, the loop reaches
     * b, containParam fails and false is returned.
     */
    protected boolean isButtonSelected(@NonNull TopBarButtonBean item) {
        boolean isSelected = false;
        if (item.params != null && item.params.size() != 0) {
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            if (datasource != null) {
                for (Map.Entry<String, String> param : item.params.entrySet()) {
                    String key = param.getKey();
                    String value = param.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        if (datasource.containParam(key, value)) {
                            continue;
                        }
                    }

                    return isSelected;
                }
                isSelected = true;
            }
        }

        return isSelected;
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        // Taps before binding, or on a bean without params, change nothing.
        if (mCurrentButtonBean == null){
            SearchLog.Loge("NormalButtonComponent", "handleClick:mCurrentButtonBean为空");
            return;
        }

       if (mCurrentButtonBean.params == null){
            SearchLog.Loge("NormalButtonComponent", "handleClick:params为空");
            return;
        }

        // Always true in this class, so a click always applies the params; the text and icon are
        // restyled before the search runs.
        mCurrentButtonBean.isSelected = changeSelectAfterClick();
        setTextViewSelected(mShowTextView, mCurrentButtonBean.isSelected);
        setImage(mCurrentButtonBean);
        CommonBaseDatasource datasource = this.getModel().getScopeDatasource();
        datasource.getParamValue("sort");

        ArrayMap<String, String> traceArgs = new ArrayMap<>();
        // Each entry with a non-empty key goes into the trace arguments. It is set on the
        // datasource when the button is now selected and removed otherwise.
        for (Map.Entry<String, String> param : mCurrentButtonBean.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!TextUtils.isEmpty(key)) {
                traceArgs.put(key, value);
                if (mCurrentButtonBean.isSelected) {
                    datasource.setParam(key, value);
                } else {
                    datasource.removeParam(key, value);
                }
            }
        }

        if (datasource.isBotSearch()) {
            datasource.setParam("jh_source", "sortType");
        }

        // The event carries disableStyleChange and is posted before the search starts.
        TopBarButtonEvent.NormalButtonClick clickEvent = TopBarButtonEvent.NormalButtonClick.create(mCurrentButtonBean.disableStyleChange);
        postScopeEvent(clickEvent, "childPageWidget");

        if (!TextUtils.isEmpty(mCurrentButtonBean.trace)) {
            String trace = mCurrentButtonBean.trace;
            if (!mCurrentButtonBean.isSelected) {
                // Deselecting clicks log under the trace name with Remove appended.
                trace = trace + "Remove";
            }

            RainbowUTUtil.ctrlClicked(trace, traceArgs);
        }
        // Runs after every parameter change, so the search uses the updated params.
        datasource.doNewSearch();
    }


    protected boolean changeSelectAfterClick(){
        return true;
    }

    @Override
    protected String getLogTag() {
        return "NormalButtonComponent";
    }
}
