/*
 * Shows the search hint bar above the result list and turns taps on it into a new search.
 * bindWithData hands the parsed HintBean to showSearchHint. That method first hides the layout,
 * then shows either plain rewrite tips or a title whose first hint word is highlighted and
 * clickable. The first word's params are kept as the layout's view tag. The click listener reads
 * that tag later, merges it over the current keyword and a showspu flag, and calls
 * SearchJmp.reSearch. So the tag is the state that binding and clicking share.
 */
package com.taobao.search.sf.widgets.list.searchhint;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchJmp;
import com.taobao.search.common.util.TBSearchHelper;
import com.taobao.search.mmd.datasource.bean.HintBean;
import com.taobao.search.mmd.datasource.bean.HintWordBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.HashMap;
import java.util.Map;

public class SFSearchHintWidget extends ViewWidget<SFSearchHintBean, RelativeLayout, CommonModelAdapter> {

    public SFSearchHintWidget(@NonNull Activity pageActivity, @NonNull IWidgetHolder parent,
                              CommonModelAdapter modelAdapter, @Nullable ViewGroup group, @Nullable ViewSetter setter) {
        super(pageActivity, parent, modelAdapter, group, setter);
    }

    @Override
    protected RelativeLayout onCreateView() {
        // attachToRoot is false, so mContainer only supplies the layout params and the view is not
        // added to it here.
        return (RelativeLayout) (LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_search_hint, mContainer, false));
    }

    @Override
    public void bindWithData(@Nullable SFSearchHintBean bean) {
        // A null bean, or a bean whose parse gave no hint, leaves the view exactly as it was,
        // because showSearchHint is not called and so it is not hidden either.
        if (bean != null && bean.oldHintBean != null) {
            showSearchHint(bean.oldHintBean, getView());
        }
    }

    /**
     * When searchTips is non-null, one of three outcomes follows: rewrite tips with no text click
     * handler, a title with its first word highlighted that re-searches on tap, or a plain title.
     * If both rewriteTips and title are empty, the layout stays visible with its text hidden.
     */
    public void showSearchHint(final HintBean searchTips, final RelativeLayout headerTipsLayout) {
        if (headerTipsLayout != null) {
            final TextView searchTipsText = (TextView) headerTipsLayout.findViewById(R.id.search_headertips_text);

            searchTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            headerTipsLayout.setClickable(false);
            // Hidden by default, so a null searchTips leaves nothing on screen.
            headerTipsLayout.setVisibility(View.GONE);

            if (searchTips != null) {
                headerTipsLayout.setClickable(false);
                headerTipsLayout.setVisibility(View.VISIBLE);
                searchTipsText.setVisibility(View.GONE);
                // Here the template only picks the border and the text colour; further down, a
                // promotion title is also shown without the highlight span.
                if ("promotion".equals(searchTips.template)) {
                    searchTipsText.setBackgroundResource(R.drawable.tbsearch_tips_border_promotion);
                    int promotionColor = mActivity.getResources().getColor(R.color.search_tips_promotion);
                    searchTipsText.setTextColor(promotionColor);
                } else {
                    searchTipsText.setBackgroundResource(R.drawable.tbsearch_tips_border_normal);
                    int promotionColor = mActivity.getResources().getColor(R.color.E);
                    searchTipsText.setTextColor(promotionColor);
                }
                // Rewrite tips take priority over the title. They reset the colours chosen above
                // to the normal style and clear the text's click listener.
                if (!TextUtils.isEmpty(searchTips.rewriteTips)) {
                    searchTipsText.setOnClickListener(null);
                    searchTipsText.setText(searchTips.rewriteTips);
                    searchTipsText.setTextColor(mActivity.getResources().getColor(R.color.E));
                    searchTipsText.setBackgroundResource(R.drawable.tbsearch_tips_border_normal);
                    searchTipsText.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(searchTips.title)) {
                    // setOnClickListener makes the layout clickable again, which undoes
                    // setClickable(false) above, so a tap anywhere on the bar starts a new search.
                    headerTipsLayout.setOnClickListener(new HeaderViewOnClickListener(headerTipsLayout));
                    if (searchTips.words != null && searchTips.words.size() > 0) {
                        // Only the first word is used: its params become the tag read on click,
                        // and its content and colour drive the highlight.
                        HintWordBean word = searchTips.words.get(0);
                        headerTipsLayout.setTag(word.params);
                        searchTipsText.setVisibility(View.VISIBLE);
                        if ("promotion".equals(searchTips.template)) {
                            searchTipsText.setText(searchTips.title);
                        } else {
                            // In the normal template the word is marked with NavigationBarSpan,
                            // which draws it white with no underline.
                            SpannableStringBuilder span = TBSearchHelper.formatColorBackGround(searchTips.title, word.content, word.color, new NavigationBarSpan(), mActivity.getResources().getColor(R.color.E));
                            searchTipsText.setText(span);
                        }
                        searchTipsText.setOnClickListener(new HeaderViewOnClickListener(headerTipsLayout));
                    } else {
                        // Clearing the tag stops a previous bind's word params from being sent.
                        // The layout listener set above still searches again, but with only the
                        // keyword.
                        headerTipsLayout.setTag(null);
                        searchTipsText.setVisibility(View.VISIBLE);
                        searchTipsText.setText(searchTips.title);
                    }
                }
            }
        }
    }

    @Override
    protected String getLogTag() {
        return "SFSearchHintWidget";
    }

    private class NavigationBarSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.rgb(255, 255, 255));
            tp.setUnderlineText(false);
        }
    }

    /**
     * The params are read from the tag at click time, not when the listener is built, so a click
     * sends what the latest bind stored.
     */
    private class HeaderViewOnClickListener implements View.OnClickListener {
        private View headerTipsLayout;

        public HeaderViewOnClickListener(View headerTipsLayout) {
            this.headerTipsLayout = headerTipsLayout;
        }

        @Override
        public void onClick(View headerView) {
            // The tag holds the first hint word's params, or null if the current hint has no
            // words; then only q and showspu are sent.
            Map<String, String> params = (Map<String, String>) headerTipsLayout.getTag();
            // Defaults are added first and hint params are copied over them. For example, with
            // keyword shoes and tag {q: red shoes, cat: 5}, the map sent is {showspu: false, q:
            // red shoes, cat: 5}, since the hint's q replaces the keyword.
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            Map<String, String> initParams = new HashMap<>();
            initParams.put("showspu", Boolean.FALSE.toString());
            initParams.put("q", datasource.getKeyword());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    initParams.put(param.getKey(), param.getValue());
                }
            } else {
                // no hint parameters attached: record the click
                RainbowUTUtil.ctrlClicked("BackToItem");
            }
            // The merged map and the current datasource are handed to reSearch to start the new
            // search.
            SearchJmp.reSearch(initParams, mActivity, datasource);
        }
    }
}
