/*
 * Renders a top-bar button that opens a bot search page through SmartPiece and shows a one-time
 * entry tip. bindWithData stores the bean and renders its text and the tip. A click reads the
 * stored bean, tracks the click, and builds a URL that carries a page height, a fixed top offset
 * and a JSON snapshot of the current search params. It then posts a BotSearchDidOpen event and
 * opens the page. The tip stays visible until the first click; after that a preference flag keeps
 * it hidden in later renders.
 */
package com.taobao.search.sf.widgets.topbar.button;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchPreferenceManager;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.search.smartpiece.SmartPiece;
import com.taobao.tao.util.SystemBarDecorator;

import org.json.JSONObject;

public class BotSearchButtonWidget extends BaseButtonWidget<RelativeLayout> implements View.OnClickListener {

    protected TextView mShowTextView;

    @Nullable
    protected TopBarButtonBean mCurrentButtonBean;

    /**
     * Records whether the tip was shown at the last render; handleClick uses it to decide whether
     * to record the tip as seen.
     */
    private boolean mShowEntryTips;
    private View mTipsView;

    public BotSearchButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                 CommonModelAdapter modelAdapter, @Nullable ViewGroup container,
                                 @Nullable ViewSetter setter, int topbarStatus) {
        super(activity, parent, modelAdapter, container, setter, topbarStatus);
        // Runs after the base constructor has attached the widget, so the click listener goes on
        // the already created root view.
        bindListeners();
    }

    @Override
    protected RelativeLayout onCreateView() {
        // The throwaway LinearLayout parent lets the inflater build LinearLayout layout params for
        // the root without attaching it.
        return (RelativeLayout) mInflater.inflate(R.layout.tbsearch_topbutton_bot_search, new LinearLayout(getActivity()), false);
    }

    @Override
    protected void findAllViews() {
        mShowTextView = (TextView) findView(R.id.show_text);
        mTipsView = findView(R.id.v_bot_search_tips);
    }

    private void bindListeners() {
        getView().setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        mCurrentButtonBean = bean;
        render(mCurrentButtonBean);
    }

    private void render(TopBarButtonBean bean) {
        if (bean == null) {
            SearchLog.Loge("BotSearchButtonWidget", "bindWithData:bean为空");
            return;
        }

        mShowTextView.setText(bean.showText);
        // The accessibility text is the button text, plus a selected marker when bean.isSelected
        // is true.
        mShowTextView.setContentDescription(mShowTextView.getText() + (bean.isSelected ? "已选中" : ""));
        mShowEntryTips = showEntryTips();
        if (mShowEntryTips) {
            mTipsView.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the entry-tips switch is on, default preferences exist, and
     * botSearchTipsShowed is not yet true. If the preferences are missing, the tip stays hidden.
     */
    private boolean showEntryTips() {
        if (SearchRainbowUtil.isEnableBotSearchEntryTips()) {
            SharedPreferences sp = SearchPreferenceManager.getDefaultPreferences();
            if (null != sp) {
                boolean hasShown = sp.getBoolean("botSearchTipsShowed", false);
                if (!hasShown)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    private void handleClick() {
        if (mCurrentButtonBean == null) {
            SearchLog.Loge("BotSearchButtonWidget", "handleClick:mCurrentButtonBean为空");
            return;
        }

        // Returns before tracking, so a bean without params is neither tracked nor opened.
        if (mCurrentButtonBean.params == null) {
            SearchLog.Loge("BotSearchButtonWidget", "handleClick:params为空");
            return;
        }

        if (!TextUtils.isEmpty(mCurrentButtonBean.trace)) {
            RainbowUTUtil.ctrlClicked(mCurrentButtonBean.trace);
        }

        String url = mCurrentButtonBean.params.get("url");
        if (!TextUtils.isEmpty(url)) {
            // A fixed offset in dp, sent unchanged as botSearchTop.
            int searchBarDpHeight = 48;
            int statusBarHeight = 0;
            // The status bar height counts only when the activity provides the immersive switch
            // and has it enabled; otherwise 0 goes into the height calculation.
            if (getActivity() instanceof IImmersiveSwitchProvider && ((IImmersiveSwitchProvider) getActivity()).isImmersiveStatusBarEnabled()) {
                statusBarHeight = SystemBarDecorator.getStatusBarHeight(getActivity());
            }

            // ScreenAdaptUtil's height is in pixels and is converted to dp before it is appended.
            url = SearchUrlUtil.appendQueryParameter(url, "botSearchHeight", String.valueOf(SearchDensityUtil.px2dip(ScreenAdaptUtil.getFullScreenHeight(getActivity(), statusBarHeight))));
            url = SearchUrlUtil.appendQueryParameter(url, "botSearchTop", String.valueOf(searchBarDpHeight));
            // The current request params are serialized as one JSON object and appended under the
            // params key.
            JSONObject jsonObject = new JSONObject(getModel().getScopeDatasource().getParamsSnapShot());
            url = SearchUrlUtil.appendQueryParameter(url, "params", jsonObject.toString());
            postEvent(BotSearchEvent.BotSearchDidOpen.create());
            SmartPiece.open(url, getActivity());
        }
        // Runs even when the URL is empty, so any click that passes the bean and params checks
        // marks the tip as seen and hides it.
        if (mShowEntryTips) {
            SharedPreferences sp = SearchPreferenceManager.getDefaultPreferences();
            if (null != sp) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("botSearchTipsShowed", true);
                editor.apply();
            }
            mShowEntryTips = false;
            mTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLogTag() {
        return "BotSearchButtonWidget";
    }
}
