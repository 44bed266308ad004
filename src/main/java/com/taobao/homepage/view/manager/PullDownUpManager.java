package com.taobao.homepage.view.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.PullDownEvent;
import com.taobao.homepage.event.PullUpEvent;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

import java.util.Map;

/**
 * The home page's pull gestures: a pull at the list's top refreshes the page (PullDownEvent), a
 * push at its bottom asks for the feed's next page (PullUpEvent). The page's settings may turn the
 * pull refresh off ("pull_refresh": "false") and give a loft (a page behind the list, opened by a
 * long pull: "pull_down_loft" with its targetUrl and text).
 */
public class PullDownUpManager {

    /** The loft that a long pull opens: its page and the words shown while pulling. */
    public static class PullDownInfo {
        public String targetUrl;
        public String text;
    }

    private final HomePageManager homePageManager;
    private final TBSwipeRefreshLayout swipeRefreshLayout;
    private PullDownInfo currentPullDownInfo;
    private View currentLoftView;
    private boolean trackPathToLoftPage;

    public PullDownUpManager(HomePageManager homePageManager, TBSwipeRefreshLayout swipeRefreshLayout) {
        this.homePageManager = homePageManager;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void configDefaultPullDown() {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.enablePullRefresh(true);
        swipeRefreshLayout.enableLoadMore(true);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                HomePageEventCenter.getInstance().postEvent(new PullDownEvent());
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState) {
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                HomePageEventCenter.getInstance().postEvent(new PullUpEvent());
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState) {
            }
        });
    }

    public void updatePullDownConfig(Map<String, SettingConfig> settings) {
        SettingConfig refresh = settings.get("pull_refresh");
        if (swipeRefreshLayout != null && refresh != null && refresh.value != null) {
            swipeRefreshLayout.enablePullRefresh(!"false".equalsIgnoreCase(refresh.value.trim()));
        }
        SettingConfig loft = settings.get("pull_down_loft");
        PullDownInfo info = null;
        if (loft != null && !TextUtils.isEmpty(loft.value)) {
            try {
                JSONObject value = JSON.parseObject(loft.value);
                if (value != null && !TextUtils.isEmpty(value.getString("targetUrl"))) {
                    info = value.toJavaObject(PullDownInfo.class);
                }
            } catch (RuntimeException e) {
                info = null;
            }
        }
        currentPullDownInfo = info;
        if (info != null && currentLoftView == null && homePageManager.getActivity() != null) {
            currentLoftView = LayoutInflater.from(homePageManager.getActivity()).inflate(R.layout.homepage_pull_down_loft, null);
        }
        if (currentLoftView != null) {
            getCurrentTvLoft().setText(info == null ? null : info.text);
        }
    }

    /** The loft's pull header, or null while no loft is set. */
    public View getCurrentLoftView() {
        return currentPullDownInfo == null ? null : currentLoftView;
    }

    public TextView getCurrentTvLoft() {
        return currentLoftView == null ? null : (TextView) currentLoftView.findViewById(R.id.tv_pull_down_loft);
    }

    public PullDownInfo getCurrentPullDownInfo() {
        return currentPullDownInfo;
    }

    /** Whether the page was left for the loft (its return is tracked as such). */
    public void setTrackPathToLoftPage(boolean trackPathToLoftPage) {
        this.trackPathToLoftPage = trackPathToLoftPage;
    }
}
