/*
 * Drives a tab layout found in the activity: each tab is matched by position to a TabBean in
 * mTabs, and its default view is replaced with an inflated view that shows either the bean's text
 * or a remotely loaded icon. Selection callbacks flip the bean's isSelected flag and repaint the
 * tab's holder in the selected or normal color. Selecting a tab also records its param, reports a
 * click and calls the onTabParamChanged hook. Colors start from resources, may be overridden by an
 * active festival theme or setCustomColor, and are shared by every repaint.
 * replaceAllWithCustomTabs only does anything useful once mTabs is filled and the tabs exist; tabs
 * without a bean keep their default view.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.bean.ImageTabBean;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.uikit.SearchTabLayout;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

import java.util.List;

public class SnoobyTabComponent extends StandardComponent<List<TabBean>, SearchTabLayout> implements OnTabSelectedListener {
    /**
     * Param of the most recently selected tab bean; null until a tab is selected, which
     * getCurrentTabParam turns into an empty string.
     */
    @Nullable
    protected String mCurrentTabParam;

    /**
     * Indexed by tab position, so its order must match the tab order; a tab whose position is past
     * the end has no bean and is skipped by every callback.
     */
    @Nullable
    protected List<TabBean> mTabs;

    /**
     * 默認顔色
     */
    private int mNormalTabColor;

    /**
     * 選中顔色
     */
    private int mSelectedTabColor;

    /**
     * The view is created before the colors are read because checkAndApplyPromotionTheme may call
     * setCustomColor, which writes into mView. The resource colors are set first so they remain in
     * effect when no festival theme applies.
     */
    public SnoobyTabComponent(Activity activity, IRxLifecycleProvider rxLifecycle, IRxComponent parentComponent) {
        super(activity, rxLifecycle, parentComponent);

        // 創建mView
        createViewIfNeed();

        mNormalTabColor = mActivity.getResources().getColor(R.color.tbsearch_black);
        mSelectedTabColor = mActivity.getResources().getColor(R.color.tbsearch_tab_selected);

        checkAndApplyPromotionTheme();
    }

    @Override
    protected void findAllViews() {
    }

    @Override
    protected SearchTabLayout obtainRootView() {
        // The layout is looked up in the activity rather than inflated, so the activity's content
        // must already contain search_tab_layout.
        return mActivity.findViewById(R.id.search_tab_layout);
    }

    /**
     * 判断节日是否满足显示条件，满足则应用节日配色
     */
    private void checkAndApplyPromotionTheme() {
        // Uses a fully transparent background. A text color of 0 is replaced by the resource
        // default in setCustomColor. The selected color falls back to the normal color, so a theme
        // that supplies only actionbarTextColor X gives X for both states, and a theme with
        // neither key gives the two resource defaults.
        if(FestivalMgr.getInstance().isInValidTimeRange("global")) {
            int backgroudColor = 0x00000000;
            int textNormalColor = FestivalMgr.getInstance().getGlobalColor("actionbarTextColor", 0);
            int textSelectedColor = FestivalMgr.getInstance().getGlobalColor("actionbarTextSelColor", textNormalColor);
            setCustomColor(backgroudColor, textNormalColor, textSelectedColor);
        }
    }

    /**
     * For each tab with a bean, a new holder is stored as the tab's tag so the select and unselect
     * callbacks can find it again. A tab without a bean gets no tag, and both callbacks then stop
     * before repainting it.
     */
    protected void replaceAllWithCustomTabs() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (inflater == null)
            return;
        for (int i = 0; i < mView.getTabCount(); ++i) {
            Tab tab = mView.getTabAt(i);
            if (tab == null)
                continue;

            TabBean tabBean = getSearchTabBean(tab);
            if (tabBean == null)
                continue;

            CustomTabHolder cch = new CustomTabHolder(inflater);
            tab.setTag(cch); // 用于恢复tab对应信息
            tab.setCustomView(cch.mCustomView);
            //把活动入口对应的ImageTabBean转化为CustomTabHolder
            if (tabBean instanceof ImageTabBean) {
                handleImageTab((ImageTabBean) tabBean, cch);
            } else {
                // The color comes from the bean's isSelected flag at the time of replacement, so a
                // tab already marked selected starts in the selected color.
                cch.showText(tabBean.showText, tabBean.isSelected ? mSelectedTabColor : mNormalTabColor);
            }
        }
    }

    public void showComponent() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hideComponent() {
        mView.setVisibility(View.GONE);
    }

    /**
     * Holds one tab's custom view; showText and showIcon each make their own view visible and hide
     * the other, so at most one of title and icon is shown.
     */
    private static class CustomTabHolder {
        public FrameLayout mCustomView;
        private TextView mCustomTitle;
        private ImageView mCustomIcon;
        private PhenixTicket mPhenixTicket;

        public CustomTabHolder(LayoutInflater inflater) {
            mCustomView = (FrameLayout) inflater.inflate(R.layout.tbsearch_custom_tab,
                    new FrameLayout(inflater.getContext()), false);
            mCustomTitle = mCustomView.findViewById(R.id.tab_text);
            mCustomIcon = mCustomView.findViewById(R.id.tab_icon);
        }

        public void showText(final String showText, int textColor) {
            if (mCustomTitle != null) {
                mCustomTitle.setText(showText);
                mCustomTitle.setTextColor(textColor);
                mCustomTitle.setVisibility(View.VISIBLE);
            }
            if (mCustomIcon != null) {
                mCustomIcon.setVisibility(View.GONE);
            }
        }

        public void loadIcon(String imageUrl) {
            // Cancels an unfinished load so that an older image cannot arrive after a newer
            // request and overwrite it, for example when a tab is selected and then quickly
            // unselected.
            if (mPhenixTicket != null && !mPhenixTicket.isDone()) {
                mPhenixTicket.cancel();
            }

            //加载活动入口图片
            mPhenixTicket = Phenix.instance().load(imageUrl)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            Drawable drawable = succPhenixEvent.getDrawable();
                            // Intermediate results are ignored and only the final drawable
                            // replaces the text; if no drawable arrives, the text set earlier
                            // stays visible.
                            if (drawable != null && !succPhenixEvent.isIntermediate()) {
                                showIcon(drawable);
                            }
                            // Marks the ticket done so the next loadIcon does not try to cancel a
                            // load that has already finished.
                            PhenixTicket ticit = succPhenixEvent.getTicket();
                            if (ticit != null && !ticit.isDone()) {
                                ticit.setDone(true);
                            }
                            return true;
                        }
                    }).fetch();
        }

        private void showIcon(Drawable icon) {
            if (mCustomIcon != null) {
                mCustomIcon.setImageDrawable(icon);
                mCustomIcon.setVisibility(View.VISIBLE);
            }
            if (mCustomTitle != null) {
                mCustomTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bean's flag and mCurrentTabParam are updated and the click is reported before the holder
     * check, so they change even for a tab without a custom view; onTabParamChanged and the
     * repaint run only when a holder exists.
     */
    @Override
    public void onTabSelected(Tab tab) {
        TabBean tabBean = getSearchTabBean(tab);
        if (tabBean == null) {
            SearchLog.Loge("SnoobyTabComponent", "onTabSelected: fail to get tab bean");
            return;
        }
        tabBean.isSelected = true;
        mCurrentTabParam = tabBean.param;
        // The click is reported only for beans that carry a bizName.
        if (!TextUtils.isEmpty(tabBean.bizName)) {
            RainbowUTUtil.ctrlClicked(tabBean.bizName);
        }

        // 獲取tab對應的CustomTabHolder
        CustomTabHolder tabHolder = (CustomTabHolder) tab.getTag();

        if (tabHolder == null) {
            return;
        }

        onTabParamChanged(tabBean.param);
        if (tabBean instanceof ImageTabBean) {
            handleImageTab((ImageTabBean) tabBean, tabHolder);
        } else {
            tabHolder.showText(tabBean.showText, mSelectedTabColor);
        }
    }

    /**
     * Mirrors onTabSelected for the normal state, but it neither records a param nor reports
     * anything.
     */
    @Override
    public void onTabUnselected(Tab tab) {
        TabBean tabBean = getSearchTabBean(tab);

        if (tabBean == null) {
            SearchLog.Loge("SnoobyTabComponent", "onTabUnselected: fail to get tab bean");
            return;
        }

        tabBean.isSelected = false;

        // 獲取tab對應的CustomTabHolder
        CustomTabHolder tabHolder = (CustomTabHolder) tab.getTag();

        if (tabHolder == null) {
            return;
        }

        if (tabBean instanceof ImageTabBean) {
            handleImageTab((ImageTabBean) tabBean, tabHolder);
        } else {
            tabHolder.showText(tabBean.showText, mNormalTabColor);
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    /**
     * Hook for subclasses, called with the newly selected tab's param; it does nothing here.
     */
    protected void onTabParamChanged(String tabParam) {
    }

    /**
     * Text is shown first in the color for the current state, so it stays visible if there is no
     * image. The image URL then follows that state. For example, a selected bean with an empty
     * activeImage shows only its text in the selected color, while a non-empty URL starts a load
     * that replaces the text when it succeeds.
     */
    private void handleImageTab(@NonNull ImageTabBean tabBean, @NonNull CustomTabHolder tabHolder) {
        tabHolder.showText(tabBean.showText, tabBean.isSelected ? mSelectedTabColor : mNormalTabColor);
        String imageUrl;
        if (tabBean.isSelected) {
            imageUrl = tabBean.activeImage;
        } else {
            imageUrl = tabBean.normalImage;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            tabHolder.loadIcon(imageUrl);
        }
    }

    /**
     * Returns null for a null tab, a null list or a position at or beyond the list size.
     */
    private TabBean getSearchTabBean(Tab tab) {
        TabBean tabBean = null;
        if (tab != null) {
            int position = tab.getPosition();
            if (mTabs != null && position < mTabs.size()) {
                tabBean = mTabs.get(position);
            }
        }
        return tabBean;
    }

    public String getCurrentTabParam() {
        return mCurrentTabParam == null ? "" : mCurrentTabParam;
    }

    /**
     * A text color of 0 means use the resource default. If Resources is null, the method returns
     * without changing anything. It sets the layout's own text and indicator colors immediately,
     * but custom tab views pick up the new stored colors only when they are next repainted.
     */
    public void setCustomColor(int backgroundColor, int textNormalColor, int textSelectedColor) {
        Resources resources = mActivity.getResources();
        if(resources == null){
            return;
        }

        mNormalTabColor = (textNormalColor == 0) ? resources.getColor(R.color.tbsearch_black) : textNormalColor;
        mSelectedTabColor = (textSelectedColor == 0) ? resources.getColor(R.color.tbsearch_tab_selected) : textSelectedColor;

        mView.setBackgroundColor(backgroundColor);
        mView.setTabTextColors(mNormalTabColor, mSelectedTabColor);
        mView.setSelectedTabIndicatorColor(mSelectedTabColor);
    }
}
