/*
 * Hosts a tabbed container screen: it builds a root FrameLayout holding a page container, adds one
 * child page fragment per tab on demand, and optionally overlays a bottom tab bar. Configuration
 * comes from a serialized PHAContainerModel in the arguments, and the two build flags choose in
 * onViewCreated whether the first page is built in initial mode or manifest mode (the latter also
 * builds the tab bar and action bar). Tab changes, whether from the TabView listener or from
 * switchToPage, go through updateActionBar and then selectPage, which shows, adds, hides or
 * removes child fragments in a single transaction and records mCurrentTab. The show and hide
 * animations share one animator and keep the page container's bottom margin in step with the tab
 * bar's height.
 */
package com.taobao.pha.core.tabcontainer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.phacontainer.ActionBarHandler;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PageFragment;
import com.taobao.pha.core.phacontainer.PageUserTrack;
import com.taobao.pha.core.phacontainer.TabSwitchListener;
import com.taobao.pha.core.phacontainer.ViewPagerFragment;
import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.utils.PHAUtils;

import java.util.List;

import tb.ComponentRegistry;

public class TabFragment extends Fragment {

    /**
     * Public tag constants; TAG_FRAGMENT_INITIAL_PAGE marks the first page fragment so
     * getCurrentPage and updateTabPageData can find it again through the child fragment manager.
     */
    public static final String TAG_FRAGMENT = "tag_tab_fragment";
    public static final String TAG_FRAGMENT_INITIAL_PAGE = "tag_initial_page";

    /**
     * Holds every tab page fragment (id fragment_tab_page_container); its bottom margin is changed
     * to leave room for the tab bar.
     */
    private FrameLayout mPageContainer;
    /**
     * Fragment now shown in the page container; selectPage casts it to IndexedPageFragment, so
     * only such fragments should be stored here.
     */
    private Fragment mCurrentTab;
    /**
     * Created only by buildTabBar when the tab bar has more than one item; stays null otherwise,
     * and every use checks for null.
     */
    private TabView mTabView;


    private PHAContainerModel mContainerModel;
    /**
     * Read once at construction and may be null, in which case every tracking call in the
     * lifecycle methods is skipped.
     */
    private PageUserTrack mUserTrack = PHAEnvironment.getInstance().getUserTrack();

    /**
     * Build-mode flags read from the arguments in onCreate; onViewCreated checks mBuildPageInitial
     * first, so the initial mode wins if both are true.
     */
    private boolean mBuildPageInitial;
    private boolean mBuildPageManifest;
    /**
     * In manifest mode, suppresses page tracking; it has no effect in the other mode.
     */
    private boolean mDisableNativeStatistic;

    /**
     * Vertical wrapper around mTabView with id pha_tab_bar_view; the show/hide animations resize
     * and fade this view, not the TabView.
     */
    private LinearLayout mBottomBarContainer;
    /**
     * Pixel height computed in buildTabBar; stays 0 until the bar is built, so animations before
     * that grow to a zero height.
     */
    private int mTabBarHeight = 0;
    /**
     * Shared by showWithAnimation and hideWithAnimation; while it runs, both methods fail at once
     * instead of starting a second animation.
     */
    private ValueAnimator animator;

    /**
     * Cached root view, handed back by onCreateView when the fragment-repeat switch is on so the
     * child fragments are not rebuilt.
     */
    private ViewGroup mRootView;
    /**
     * Set after the first onViewCreated; with the repeat switch on, a later onViewCreated skips
     * building pages again.
     */
    private boolean mIsReady; // Fragment is ready in some cases

    static {
        ComponentRegistry.register(436372057);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before any tracking, because the flags and model decide whether and
        // under which URL the page is reported.
        super.onCreate(savedInstanceState);
        PHALog.log("TAB", "TabFragment onCreate");
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_pha_model")) {
                mContainerModel = (PHAContainerModel) bundle.getSerializable("key_pha_model");
            }
            mBuildPageInitial = bundle.getBoolean("key_build_page_initial", false);
            mBuildPageManifest = bundle.getBoolean("key_build_page_manifest", false);
            mDisableNativeStatistic = bundle.getBoolean("key_build_page_disable_native_statistic", false);
        }
        // 此处更新页面名称
        if (mUserTrack == null || mContainerModel == null) {
            return;
        }
        PHALog.logInfo("PHA_UT", "TabFragment onCreate updatePageName:" + mContainerModel.pageUrl);
        // Manifest mode reports a page name only for a non-empty URL and when native statistics
        // are not disabled; the other mode always reports the URL.
        if (mBuildPageManifest) {
            if (!TextUtils.isEmpty(mContainerModel.pageUrl) && !mDisableNativeStatistic) {
                mUserTrack.updatePageName(getActivity(), mContainerModel.pageUrl);
            }
        } else {
            mUserTrack.updatePageName(getActivity(), mContainerModel.pageUrl);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The repeat switch counts as on only when a config object exists and the key yields
        // "true"; a missing config means off, which differs from switchToPage.
        FeatureSwitchConfig featureSwitchConfig = PHAEnvironment.getInstance().getFeatureSwitchConfig();
        boolean fixFragmentRepeat = featureSwitchConfig != null && "true".equals(featureSwitchConfig.getConfig("__fix_fragment__", "true"));

        if (fixFragmentRepeat) {
            // A second onCreateView on the same instance reuses the old root: endViewTransition
            // ends any pending removal animation, and removeAllViews detaches every child of the
            // old parent, so the root can be attached to a new container without an "already has a
            // parent" error.
            if (mRootView != null) {
                ViewParent parent = mRootView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    parentGroup.endViewTransition(mRootView);
                    parentGroup.removeAllViews();
                }
                return mRootView;
            }
        }
        // First creation: an inner page container filling an outer FrameLayout, which leaves the
        // outer layout free to take the tab bar as a bottom-gravity sibling in buildTabBar.
        mPageContainer = new FrameLayout(getContext());
        mPageContainer.setId(R.id.fragment_tab_page_container);
        if (mContainerModel != null && !TextUtils.isEmpty(mContainerModel.backgroundColor)) {
            mPageContainer.setBackgroundColor(PHAUtils.parseColor(mContainerModel.backgroundColor));
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(mPageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView = frameLayout;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FeatureSwitchConfig featureSwitchConfig = PHAEnvironment.getInstance().getFeatureSwitchConfig();
        boolean fixFragmentRepeat = featureSwitchConfig != null && "true".equals(featureSwitchConfig.getConfig("__fix_fragment__", "true"));
        // Pages are built on the first view creation, or on every creation when the repeat switch
        // is off; with it on, a reused root already holds its child fragments.
        if (!fixFragmentRepeat || !mIsReady) {
            if (mBuildPageInitial) {
                buildInitialPageFragment(mContainerModel);
            } else if (mBuildPageManifest) {
                buildPageFragmentFromManifest(mContainerModel);
            }
        }
        mIsReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FeatureSwitchConfig featureSwitchConfig = PHAEnvironment.getInstance().getFeatureSwitchConfig();
        boolean fixFragmentRepeat = featureSwitchConfig != null && "true".equals(featureSwitchConfig.getConfig("__fix_fragment__", "true"));
        // Detaches the cached root from its parent as soon as the view is destroyed, so the next
        // onCreateView can return it without a parent conflict.
        if (fixFragmentRepeat) {
            if (mRootView != null) {
                ViewParent parent = mRootView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    parentGroup.endViewTransition(mRootView);
                    parentGroup.removeAllViews();
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Marks the page as skipped in user tracking, using the same manifest rule as onCreate.
        if (mUserTrack != null) {
            PHALog.logInfo("PHA_UT", "TabFragment onAttach skipPate");
            if (mBuildPageManifest) {
                if (!TextUtils.isEmpty(mContainerModel.pageUrl) && !mDisableNativeStatistic) {
                    mUserTrack.skipPage(getActivity());
                }
            } else {
                mUserTrack.skipPage(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUserTrack != null) {
            PHALog.logInfo("PHA_UT", "TabFragment onPause pageDisappear");
            // Reports page disappearance under the same manifest rule as onCreate.
            if (mBuildPageManifest) {
                if (!TextUtils.isEmpty(mContainerModel.pageUrl) && !mDisableNativeStatistic) {
                    mUserTrack.pageDisappear(getActivity());
                }
            } else {
                mUserTrack.pageDisappear(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page appearance with the page URL; as in onCreate, a null model or tracker ends
        // the method early.
        if (mUserTrack == null || mContainerModel == null) {
            return;
        }
        PHALog.logInfo("PHA_UT", "TabFragment onResume pageAppear:" + mContainerModel.pageUrl);
        if (mBuildPageManifest) {
            if (!TextUtils.isEmpty(mContainerModel.pageUrl) && !mDisableNativeStatistic) {
                mUserTrack.pageAppear(getActivity(), mContainerModel.pageUrl);
            }
        } else {
            mUserTrack.pageAppear(getActivity(), mContainerModel.pageUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result forwarding covers two levels: every direct child, and for a ViewPagerFragment
        // child its own children first, then the pager itself.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ViewPagerFragment) {
                    List<Fragment> fragments1 = ((ViewPagerFragment) fragment).getChildFragmentManager().getFragments();
                    if (null != fragments1) {
                        for (Fragment fragment1 : fragments1) {
                            fragment1.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PHALog.logInfo("TabFragment onDestroy pageInstances clear");

        if (mTabView != null) {
            mTabView.destory();
        }

        ActionBarHandler actionBarHandler = PHAEnvironment.getInstance().getActionBarHandler();
        if (actionBarHandler != null && actionBarHandler.getActionBar() != null) {
            actionBarHandler.getActionBar().destroy();
        }
    }

    /**
     * Merges partial page options into the model. Each array entry is parsed as a Page, and its
     * normalized pagePath is compared with the normalized path of every tab page and every frame
     * inside it; each match takes the non-empty fields. Entries with an empty path are ignored,
     * and any exception, such as a parse failure, is caught and printed, so later entries are not
     * applied.
     */
    public void updatePageProperties(JSONArray array) {
        if (array == null) {
            return;
        }

        try {
            for (int i = 0; i < array.size(); i++) {
                PHAContainerModel.Page pageOptions = array.getObject(i, PHAContainerModel.Page.class);
                if (!TextUtils.isEmpty(pageOptions.pagePath)) {
                    String pagePath = PHAUtils.normalizePath(pageOptions.pagePath);
                    //update tabs
                    if (mContainerModel != null) {
                        // Frames are checked before their parent page, so one option whose path
                        // matches both a frame and its page updates both.
                        for (PHAContainerModel.Page page : mContainerModel.pages) {
                            for (PHAContainerModel.Page frame : page.frames) {
                                String normPath = PHAUtils.normalizePath(frame.pagePath);
                                if (!TextUtils.isEmpty(pagePath) && TextUtils.equals(pagePath, normPath)) {
                                    updatePageModel(frame, pageOptions);
                                }
                            }

                            String normPath = PHAUtils.normalizePath(page.pagePath);
                            if (!TextUtils.isEmpty(pagePath) && TextUtils.equals(pagePath, normPath)) {
                                updatePageModel(page, pageOptions);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only non-empty string options onto the target, so an option cannot clear an existing
     * value with an empty string.
     */
    private void updatePageModel(PHAContainerModel.Page target, PHAContainerModel.Page pageOptions) {
        if (!TextUtils.isEmpty(pageOptions.pagePath)) {
            target.pagePath = pageOptions.pagePath;
        }

        if (!TextUtils.isEmpty(pageOptions.backgroundColor)) {
            target.backgroundColor = pageOptions.backgroundColor;
        }

        if (!TextUtils.isEmpty(pageOptions.titleBarBtnColor)) {
            target.titleBarBtnColor = pageOptions.titleBarBtnColor;
        }

        if (!TextUtils.isEmpty(pageOptions.titleBarColor)) {
            target.titleBarColor = pageOptions.titleBarColor;
        }

        if (!TextUtils.isEmpty(pageOptions.titleImage)) {
            target.titleImage = pageOptions.titleImage;
        }

        if (!TextUtils.isEmpty(pageOptions.titleImageClickUrl)) {
            target.titleImageClickUrl = pageOptions.titleImageClickUrl;
        }

        if (!TextUtils.isEmpty(pageOptions.titleTextColor)) {
            target.titleTextColor = pageOptions.titleTextColor;
        }

        // pullRefresh is copied every time, so it always takes the value from the incoming
        // options.
        target.pullRefresh = pageOptions.pullRefresh;

    }

    /**
     * Replaces the model, then rebuilds the tab bar and action bar for tabBar.selectedIndex and
     * re-points the initial page fragment at that index. A null model or tab bar stops after the
     * model is stored.
     */
    public void updateTabPageData(PHAContainerModel containerModel) {
        mContainerModel = containerModel;

        if (mContainerModel == null || mContainerModel.tabBar == null) {
            return;
        }
        int index = mContainerModel.tabBar.selectedIndex;
        buildTabBar((ViewGroup) getView(), index);
        updateActionBar(index);

        //update initial page
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_INITIAL_PAGE);
        // The initial-page fragment becomes the current tab and takes the selected index, clamped
        // to 0 when out of range as in buildManifestPageFragment.
        if (fragment != null) {
            mCurrentTab = fragment;
            if (mCurrentTab instanceof IndexedPageFragment) {
                // Example: selectedIndex 3 with 2 pages gives pageIndex 0; selectedIndex 1 with 2
                // pages gives 1.
                int pageIndex = index > 0 && index < mContainerModel.pages.size() ? index : 0;
                ((IndexedPageFragment) mCurrentTab).setPageIndex(pageIndex);
                if (mContainerModel.pages.size() > pageIndex) {
                    ((IndexedPageFragment) mCurrentTab).updatePageModel(mContainerModel.pages.get(pageIndex));
                }
            }
        }
    }

    /**
     * Falls back to the fragment tagged as the initial page when no tab has been selected yet, as
     * after buildInitialPageFragment, which does not set mCurrentTab.
     */
    public Fragment getCurrentPage() {
        if (mCurrentTab != null) {
            return mCurrentTab;
        }
        return getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_INITIAL_PAGE);
    }

    /**
     * Returns only the direct children of this fragment, not the pages inside a ViewPagerFragment.
     */
    public List getPages() {
        return getChildFragmentManager().getFragments();
    }

    /**
     * True only when the fragment is not hidden, its view exists and is VISIBLE, and the
     * user-visible hint is set.
     */
    public boolean isVisibleWithParent() {
        return !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE && getUserVisibleHint();
    }

    /**
     * Shows or hides the tab bar at once and moves the page container's bottom margin to match; it
     * does nothing when the view or bar is missing or already has the requested visibility.
     */
    public void setTabBarViewVisibility(int visibility) {
        PHALog.logDebug("setTabBarViewVisibility " + visibility);
        if (getView() == null) {
            return;
        }
        View tabBarView = getView().findViewById(R.id.pha_tab_bar_view);
        if (tabBarView == null) {
            return;
        }

        if (tabBarView.getVisibility() == visibility) {
            return;
        }

        //adjust page bottom
        if (visibility == View.GONE) {
            tabBarView.setVisibility(visibility);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPageContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
        } else {
            tabBarView.setVisibility(visibility);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPageContainer.getLayoutParams();
            if (mTabView != null && mTabView.mPosition == 2) {
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = mTabBarHeight;
            }
        }
    }

    /**
     * Fills the page's empty title-bar fields from the container-level defaults and pushes the
     * result to the shared action bar. The defaults are written into the page model itself, so
     * they persist on later visits. An index at or beyond the page count does nothing.
     */
    private void updateActionBar(int index) {
        if (mContainerModel != null && mContainerModel.pages.size() > index) {
            PHAContainerModel.Page page = mContainerModel.pages.get(index);
            if (page != null) {
                if (TextUtils.isEmpty(page.title)) {
                    page.title = mContainerModel.title;
                }
                if (TextUtils.isEmpty(page.backgroundColor)) {
                    page.backgroundColor = mContainerModel.backgroundColor;
                }
                if (TextUtils.isEmpty(page.titleBarColor)) {
                    page.titleBarColor = mContainerModel.titleBarColor;
                }
                if (TextUtils.isEmpty(page.titleImage)) {
                    page.titleImage = mContainerModel.titleImage;
                }
                if (TextUtils.isEmpty(page.titleBarBtnColor)) {
                    page.titleBarBtnColor = mContainerModel.titleBarBtnColor;
                }
                if (TextUtils.isEmpty(page.titleImageClickUrl)) {
                    page.titleImageClickUrl = mContainerModel.titleImageClickUrl;
                }
                if (TextUtils.isEmpty(page.titleTextColor)) {
                    page.titleTextColor = mContainerModel.titleTextColor;
                }
                // A title image wins over text: after the defaults are applied, the text title is
                // cleared whenever an image is set.
                if (!TextUtils.isEmpty(page.titleImage)) {
                    page.title = "";
                }
                ActionBarHandler actionBarHandler = PHAEnvironment.getInstance().getActionBarHandler();

                if (actionBarHandler != null && actionBarHandler.getActionBar() != null) {
                    actionBarHandler.getActionBar().updateActionBar(getActivity(), page);
                }
            }
        }
    }


    /**
     * Builds the bottom tab bar into container, the root FrameLayout from getView(); a bar with
     * one item or fewer is not built, and mTabView then stays null.
     */
    private void buildTabBar(final ViewGroup container, final int index) {

        if (mContainerModel != null && mContainerModel.tabBar.items.size() > 1) {
            mTabView = new TabView(getContext());
            // Every tab tap updates the action bar before switching the page fragment, the same
            // order switchToPage uses.
            mTabView.setOnTabChangeListener(new TabView.OnTabChangeListener() {
                @Override
                public void onTabChange(int position, PHAContainerModel.TabBarItem item, boolean tabOnly) {
                    updateActionBar(position);
                    selectPage(position);
                }
            });
            mTabView.init(mContainerModel);

            // tabBar.height is in units of a 750-wide design. Example: a 1080-pixel screen gives k
            // = 1.44, so a height of 98 becomes round(141.12) = 141 px; a height of 0 or less
            // falls back to 49 dp.
            float k = (float) PHAUtils.getScreenWidth() / 750;
            int height;

            if (mContainerModel.tabBar.height > 0) {
                height = Math.round(mContainerModel.tabBar.height * k);
            } else {
                height = PHAUtils.dpToPx(49);
            }

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            fl.gravity = Gravity.BOTTOM;

            mBottomBarContainer = new LinearLayout(getContext());
            mBottomBarContainer.setId(R.id.pha_tab_bar_view);
            mBottomBarContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mBottomBarContainer.addView(mTabView, ll);

            // The top 8 bits of an ARGB color hold alpha, so the margin is reserved only for a
            // fully opaque bar: 0xFF336699 >>> 24 = 255, while 0x80336699 >>> 24 = 128 leaves the
            // pages running under the bar.
            boolean nativeOverlay = PHAUtils.parseColor(mContainerModel.tabBar.backgroundColor) >>> 24 == 255;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPageContainer.getLayoutParams();
            mTabBarHeight = height;
            if (nativeOverlay && mPageContainer != null) {
                //adjust page bottom
                layoutParams.setMargins(0, 0, 0, mTabView.mPosition == 2 ? 0 : height);
            }

            // Sets the initially selected tab before the bar is attached to the view tree.
            mTabView.setSelected(index);

            if (getActivity() != null && getActivity() instanceof TabSwitchListener) {
                // A negative selected index is reported as 0. A tab counts as a leaf page only
                // when it has no frames and a non-empty path, matching the rule
                // buildManifestPageFragment uses to choose between a PageFragment and a
                // ViewPagerFragment.
                int realIndex = index > 0 ? index : 0;
                PHAContainerModel.Page currentPage = null;
                String pageKey = null;
                String pagePath = null;
                boolean isLeafPage = true;
                if (mContainerModel.pages != null && mContainerModel.pages.size() > realIndex) {
                    currentPage = mContainerModel.pages.get(realIndex);
                    if (currentPage != null) {
                        isLeafPage = !(currentPage.frames.size() > 0 || TextUtils.isEmpty(currentPage.pagePath));
                        pageKey = currentPage.key;
                        pagePath = currentPage.pagePath;
                    }
                }
                ((TabSwitchListener) getActivity()).onTabSwitch(realIndex, pageKey, pagePath, isLeafPage);
            }
            container.addView(mBottomBarContainer, fl);
        }
    }

    /**
     * Sends {"msgType":"call","func":"tabBarItemClick","param":{"index":n}} to the activity's web
     * view bridge and records two tracking events with the full message and the bare index.
     * Without an activity or a bridge, nothing is sent or tracked.
     */
    private void fireTabItemClickEvent(int index) {
        if (getActivity() == null) {
            return;
        }
        JSONObject callJson = new JSONObject();
        callJson.put("msgType", "call");
        callJson.put("func", "tabBarItemClick");
        JSONObject itemJson = new JSONObject();
        itemJson.put("index", index);
        callJson.put("param", itemJson);
        WebViewBridge bridge = PHAUtils.getWebViewBridge(getActivity());
        if (bridge != null) {
            bridge.send((Object) callJson.toJSONString());
            String eventId = PHAUtils.trackEvent("tab_bar_item_click", callJson, null);
            if (TextUtils.isEmpty(eventId)) {
                //do nothing
            }
            eventId = PHAUtils.trackEvent("tabbaritemclick", itemJson, null);
            if (TextUtils.isEmpty(eventId)) {
                //do nothing
            }
        }
    }

    /**
     * Switches tabs on request from outside: action bar first, then the page fragment, then the
     * TabView highlight.
     */
    public void switchToPage(final int index) {
        updateActionBar(index);
        selectPage(index);

        FeatureSwitchConfig config = PHAEnvironment.getInstance().getFeatureSwitchConfig();
        // Unlike the repeat switch, a missing config counts as enabled here; only a config
        // returning something other than "true" stops the TabView selection.
        boolean enableTabViewSelect = config == null || "true".equals(config.getConfig("__enable_tabview_set_select_", "true"));

        if (mTabView != null && enableTabViewSelect) {
            mTabView.setSelected(index);
        }
    }

    /**
     * Makes the page at index the visible child fragment. An existing fragment for the same index
     * and normalized path is shown; otherwise a new one is added with the back stack. The previous
     * current fragment is hidden, or destroyed and removed when its page priority is "low", all in
     * one transaction. The click event is fired before any check, so it is sent even for an
     * out-of-range index or the tab already shown.
     */
    private void selectPage(int index) {
        fireTabItemClickEvent(index);

        if (mContainerModel == null || mContainerModel.pages == null || mContainerModel.pages.size() <= index) {
            return;
        }

        PHAContainerModel.Page targetPageModel = mContainerModel.pages.get(index);
        if (targetPageModel != null) {
            // The container's offline resources are copied onto the page model before it is
            // serialized into a new fragment's arguments.
            targetPageModel.offlineResources = mContainerModel.offlineResources;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = findFragmentByIndexAndPageModel(fragmentManager, index, targetPageModel);


        // Selecting the tab already shown ends here without a transaction, so the action bar
        // update done by the caller is the only effect.
        if (mCurrentTab != null && mCurrentTab == fragment) {
            return;
        }

        if (targetPageModel == null) return;

        FragmentTransaction fragmentTransaction;
        if (fragmentManager != null) {
            fragmentTransaction = fragmentManager.beginTransaction();

            TabSwitchListener tabListener = null;
            String pageKey = null;
            String pagePath = null;
            if (getActivity() != null && getActivity() instanceof TabSwitchListener) {
                tabListener = (TabSwitchListener) getActivity();
                if (targetPageModel != null) {
                    pageKey = targetPageModel.key;
                    pagePath = targetPageModel.pagePath;
                }
            }

            // A reused fragment is always reported as a leaf page; for a new fragment the flag is
            // false only when a ViewPagerFragment is built.
            if (fragment != null) {
                if (tabListener != null) {
                    tabListener.onTabSwitch(index, pageKey, pagePath, true);
                }
                PHALog.logDebug("show fragment " + ((IndexedPageFragment) fragment).getPageIndex());
                fragmentTransaction.show(fragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_page_model", targetPageModel);
                FeatureSwitchConfig config = PHAEnvironment.getInstance().getFeatureSwitchConfig();
                // Manifest mode always allows multi-frame pages; otherwise the feature config must
                // enable the page path, and with no config a PageFragment is used even when the
                // page has frames.
                boolean pageEnabled = mBuildPageManifest ? true : config != null && config.isPageEnabled(targetPageModel.pagePath);
                if (targetPageModel.frames.size() > 0 && pageEnabled) {
                    if (tabListener != null) {
                        tabListener.onTabSwitch(index, pageKey, pagePath, false);
                    }
                    fragment = Fragment.instantiate(getActivity(), ViewPagerFragment.class.getName(), bundle);
                } else {
                    if (tabListener != null) {
                        tabListener.onTabSwitch(index, pageKey, pagePath, true);
                    }
                    fragment = Fragment.instantiate(getActivity(), PageFragment.class.getName(), bundle);
                }
                if (fragment instanceof IndexedPageFragment) {
                    ((IndexedPageFragment) fragment).setPageIndex(index);
                }
                PHALog.logDebug("add fragment " + index);
                // The tag is the page path, or "tab_" plus the index when the path is empty; for
                // example, index 2 with no path gives "tab_2".
                fragmentTransaction.add(R.id.fragment_tab_page_container, fragment, !TextUtils.isEmpty(targetPageModel.pagePath) ? targetPageModel.pagePath : "tab_" + index)
                        .addToBackStack(null);
            }

            if (mCurrentTab != null) {
                // The outgoing page's model is found through the fragment's own index, which is
                // why mCurrentTab must be an IndexedPageFragment.
                int currentIndex = ((IndexedPageFragment) mCurrentTab).getPageIndex();
                PHAContainerModel.Page lastPageModel = null;

                if (mContainerModel.pages.size() > currentIndex) {
                    lastPageModel = mContainerModel.pages.get(currentIndex);
                }

                boolean needDestroy = lastPageModel != null && "low".equals(lastPageModel.priority);
                if (needDestroy) {
                    PHALog.logDebug("destroy fragment " + currentIndex);
                    ((IndexedPageFragment) mCurrentTab).destroy();
                    fragmentTransaction.remove(mCurrentTab);
                } else {
                    PHALog.logDebug("hide fragment " + currentIndex);
                    fragmentTransaction.hide(mCurrentTab);
                }
            }

            // commitAllowingStateLoss lets a switch run even after the activity has saved its
            // state; mCurrentTab is updated right after the commit, before the transaction has
            // run.
            fragmentTransaction.commitAllowingStateLoss();
            mCurrentTab = fragment;
            if (!TextUtils.isEmpty(targetPageModel.title) && getActivity() != null) {
                getActivity().setTitle(targetPageModel.title);
            }
        }
    }

    /**
     * Manifest mode: adds the selected page first so the page container already holds a fragment
     * when the tab bar and action bar are built for the same selected index.
     */
    private void buildPageFragmentFromManifest(PHAContainerModel containerModel) {
        buildManifestPageFragment(containerModel);

        if (containerModel == null || containerModel.tabBar == null) {
            return;
        }

        int index = containerModel.tabBar.selectedIndex;
        buildTabBar((ViewGroup) getView(), index);
        updateActionBar(index);
    }

    private void buildManifestPageFragment(PHAContainerModel containerModel) {
        if (containerModel == null || containerModel.pages.size() <= 0) {
            return;
        }

        // The selected index is clamped to the page range, so -1, or 5 with 3 pages, both select
        // page 0.
        int index = containerModel.tabBar.selectedIndex > 0 && containerModel.tabBar.selectedIndex < containerModel.pages.size() ? containerModel.tabBar.selectedIndex : 0;

        PHAContainerModel.Page page = containerModel.pages.get(index);
        page.offlineResources = containerModel.offlineResources;
        FragmentTransaction initialTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_page_model", page);
        bundle.putBoolean("key_build_page_initial", true);
        Fragment fragment;
        // A page with frames or with no path of its own becomes a ViewPagerFragment with the
        // model's swiper threshold; a page with a path and no frames becomes a PageFragment.
        if (page.frames.size() > 0 || TextUtils.isEmpty(page.pagePath)) {
            if (mContainerModel != null) {
                bundle.putFloat("key_swiper_threshold", mContainerModel.swiperThreshold);
            }
            fragment = Fragment.instantiate(getActivity(), ViewPagerFragment.class.getName(), bundle);
        } else {
            fragment = Fragment.instantiate(getActivity(), PageFragment.class.getName(), bundle);
        }
        if (fragment instanceof IndexedPageFragment && (containerModel != null && containerModel.tabBar != null)) {
            ((IndexedPageFragment) fragment).setPageIndex(index);
        }

        // The initial tag is used whatever the index, so updateTabPageData and getCurrentPage
        // later find this fragment by tag.
        initialTransaction.add(R.id.fragment_tab_page_container, fragment, TAG_FRAGMENT_INITIAL_PAGE).addToBackStack(null);
        initialTransaction.commitAllowingStateLoss();
        mCurrentTab = fragment;
    }

    /**
     * Initial mode: always builds page 0, does not set a page index or mCurrentTab, and builds no
     * tab bar; getCurrentPage reaches this fragment through its tag.
     */
    private void buildInitialPageFragment(PHAContainerModel containerModel) {
        if (containerModel != null && containerModel.pages.size() > 0) {
            PHAContainerModel.Page page = containerModel.pages.get(0);
            FragmentTransaction initialTransaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_page_model", page);
            bundle.putBoolean("key_build_page_initial", true);

            Fragment initialPage;
            FeatureSwitchConfig config = PHAEnvironment.getInstance().getFeatureSwitchConfig();

            if (page.frames.size() > 0 && config != null && config.isPageEnabled(page.pagePath)) {
                initialPage = Fragment.instantiate(getActivity(), ViewPagerFragment.class.getName(), bundle);
            } else {
                initialPage = Fragment.instantiate(getActivity(), PageFragment.class.getName(), bundle);
            }
            initialTransaction.add(R.id.fragment_tab_page_container, initialPage, TAG_FRAGMENT_INITIAL_PAGE).addToBackStack(null);
            initialTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the first child that is an IndexedPageFragment with a set index (not -1) equal to
     * index and a page model whose normalized path equals the target's. A page with an empty path
     * never matches, so a new fragment is created for it on each selection.
     */
    private Fragment findFragmentByIndexAndPageModel(FragmentManager fragmentManager, int index, PHAContainerModel.Page page) {
        if (fragmentManager != null && fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            for (Fragment itr: fragmentManager.getFragments()) {
                if (itr instanceof IndexedPageFragment) {
                    IndexedPageFragment fragment = (IndexedPageFragment) itr;
                    if (fragment.getPageIndex() != -1
                        && fragment.getPageIndex() == index
                        && page != null
                        && fragment.getPageModel() != null) {
                        String fragmentPath = page.pagePath;
                        String indexedFragmentPath = fragment.getPageModel().pagePath;
                        String normPath = PHAUtils.normalizePath(fragmentPath);
                        String indexedNormPath = PHAUtils.normalizePath(indexedFragmentPath);
                        if (!TextUtils.isEmpty(normPath) && !TextUtils.isEmpty(indexedNormPath) && TextUtils.equals(normPath, indexedNormPath)) {
                            return itr;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param animationType animationType: none: 0, fade: 1, slideIn: 2
     */
    public void showWithAnimation(int animationType, Integer duration, final PhaCallback callback) {

        if (mBottomBarContainer == null) {
            callback.onFail("");
            return;
        }

        if (animator != null && animator.isRunning()) {
            callback.onFail("");
            return;
        }

        if (mBottomBarContainer.getVisibility() == View.VISIBLE && mBottomBarContainer.getHeight() != 0) {
            callback.onSuccess("");
            return;
        }

        PHALog.logInfo("show animation: " + animationType);
        if (animationType == 0) {
            mBottomBarContainer.setVisibility(View.VISIBLE);
            mBottomBarContainer.setAlpha(1.0f);
            setHeight(mBottomBarContainer, mTabBarHeight);
            setPageBottom(mTabBarHeight);
            callback.onSuccess("");
        } else if (animationType == 1) {
            mBottomBarContainer.setVisibility(View.VISIBLE);
            setHeight(mBottomBarContainer, mTabBarHeight);
            // alpha: 0 -> 1
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    mBottomBarContainer.setAlpha(alpha);
                    // change bottom after animation
                    if (alpha == 1.0f) {
                        setPageBottom(mTabBarHeight);
                    }
                }
            });
            animator.setDuration(duration != null ? duration : 500);
            animator.start();
            callback.onSuccess("");
        } else if (animationType == 2) {
            // change height, change bottom
            mBottomBarContainer.setVisibility(View.VISIBLE);
            mBottomBarContainer.setAlpha(1.0f);
            // 0 -> mTabBarHeight
            animator = ValueAnimator.ofInt(0, mTabBarHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setHeight(mBottomBarContainer, value);
                    setPageBottom(value);
                }
            });
            animator.setDuration(duration != null ? duration : 500);
            animator.start();
            callback.onSuccess("");
        }
    }

    /**
     * @param animationType animationType: none: 0, fade: 1, slideOut: 2
     */
    public void hideWithAnimation(int animationType, Integer duration, final PhaCallback callback) {
        if (mBottomBarContainer == null) {
            callback.onFail("");
            return;
        }

        if (animator != null && animator.isRunning()) {
            callback.onFail("");
            return;
        }

        if (mBottomBarContainer.getVisibility() == View.GONE) {
            callback.onSuccess("");
            return;
        }

        PHALog.logInfo("hide animation: " + animationType);
        if (animationType == 0) {
            mBottomBarContainer.setVisibility(View.GONE);
            // Without animation the bar goes GONE and the page container gets its full height in
            // the same step.
            setPageBottom(0);
            callback.onSuccess("");
        } else if (animationType == 1) {
            // For the fade, the page margin drops to 0 before the fade starts, so the page spreads
            // under the fading bar; the bar becomes GONE when alpha reaches 0.
            setPageBottom(0);
            // alpha: 1 -> 0
            if (mBottomBarContainer.getAlpha() != 0.0f) {
                animator = ValueAnimator.ofFloat(mBottomBarContainer.getAlpha(), 0.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        mBottomBarContainer.setAlpha(alpha);
                        // change visibility after animation
                        if (alpha == 0.0f) {
                            mBottomBarContainer.setVisibility(View.GONE);
                        }
                    }
                });
                animator.setDuration(duration != null ? duration : 500);
                animator.start();
            }
            callback.onSuccess("");
        } else if (animationType == 2) {
            if (mBottomBarContainer.getHeight() != 0) {
                // mTabBarHeight -> 0
                animator = ValueAnimator.ofInt(mBottomBarContainer.getHeight(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        setHeight(mBottomBarContainer, value);
                        setPageBottom(0);
                        if (value == 0) {
                            mBottomBarContainer.setVisibility(View.GONE);
                        }
                    }
                });
                animator.setDuration(duration != null ? duration : 500);
                animator.start();
            }
            callback.onSuccess("");
        }
    }

    public TabView getTabView() {
        return mTabView;
    }

    // 设置view的高
    private void setHeight(View view, int h) {
        // Changes the layout height and requests a layout only when the measured height differs
        // from h.
        if (view != null && view.getHeight() != h) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = h;
            view.requestLayout();
        }
    }

    public PHAContainerModel getContainerModel() {
        return mContainerModel;
    }

    // 设置pagecontainer的底部距离
    private void setPageBottom(int bottom) {
        // Only a TabView whose mPosition is 1 has its page margin changed here; for any other
        // position, or with no TabView, the animations leave the margin as it is.
        if (mPageContainer == null) {
            return;
        }

        if (mTabView != null && mTabView.mPosition == 1) {
            PHALog.logInfo("set page bottom : " + bottom);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPageContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, bottom);
            mPageContainer.requestLayout();
        }
    }

}
