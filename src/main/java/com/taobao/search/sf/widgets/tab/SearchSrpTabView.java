package com.taobao.search.sf.widgets.tab;

import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.business.srp.tab.BaseSrpTabView;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.util.ParseUtil;
import com.taobao.search.sf.promotion.PromotionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The main result page's tab bar: a tab can be picked by its name, and over an immersive header
 * the bar's background fades in as the header scrolls away (in the promotion's colour, else white).
 */
public class SearchSrpTabView extends BaseSrpTabView {

    private final List<TabBean> mTabBeans = new ArrayList<>();
    private boolean mImmersed;
    private int mBackgroundColor = Color.WHITE;

    @Override
    public void setTabs(List<TabBean> tabs, boolean scrollable) {
        mTabBeans.clear();
        if (tabs != null) {
            mTabBeans.addAll(tabs);
        }
        super.setTabs(tabs, scrollable);
    }

    /** Picks the tab whose name is given, as a tap on it does; an unknown name changes nothing. */
    public void jumpToTab(String bizName) {
        for (int i = 0; i < mTabBeans.size(); i++) {
            if (TextUtils.equals(bizName, mTabBeans.get(i).bizName)) {
                getPresenter().onTabClicked(i);
                return;
            }
        }
    }

    public void notifyImmersed(boolean immersed) {
        mImmersed = immersed;
        if (!immersed && getView() != null) {
            // not immersive: the bar lies on the header as it does by default
            getView().setBackground(null);
        }
    }

    /** Over an immersive header the background shows by the given part (0 to 1). */
    public void notifyAlphaChange(float alpha) {
        if (!mImmersed || getView() == null) {
            return;
        }
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * Color.alpha(mBackgroundColor));
        getView().setBackgroundColor((mBackgroundColor & 0x00FFFFFF) | (a << 24));
    }

    /** Over an immersive header the bar fades in in the promotion's foreground colour; none (or "transparent") gives white. */
    public void applyTabPromotion(PromotionBean bean) {
        mBackgroundColor = Color.WHITE;
        if (bean != null && !TextUtils.isEmpty(bean.foregroundColor) && !"transparent".equals(bean.foregroundColor)) {
            mBackgroundColor = ParseUtil.parseColor(bean.foregroundColor, Color.WHITE);
        }
        notifyImmersed(mImmersed);
    }
}
