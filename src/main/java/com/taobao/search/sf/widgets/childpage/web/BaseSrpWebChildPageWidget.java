/*
 * Hosts a search result child page whose content is a hybrid web or Weex widget, and keeps a blank
 * view and the app bar header in step as the page is dragged. The constructor builds the view,
 * where createComponents creates the SFHybridWebWidget inside the web container, then subscribes
 * to the scope datasource, to page events and to the "childPageWidget" scope. The header height
 * arrives through SyncHeaderHeight and sets the blank height that drag animations restore. Drags
 * seen by the hybrid widget's layout arrive as DragWebContainer scope events and run onDrag.
 * Loading the URL is gated by mNeedLoadUrl, which bindWithData consumes.
 */
package com.taobao.search.sf.widgets.childpage.web;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.web.IBaseSrpWebChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.web.event.WebChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.SearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.util.SearchUrlUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;
import com.taobao.search.sf.widgets.searchbar.event.SearchBarEvent;

import java.util.Map;

/**
 * Serves as the SearchAppBarLayout partner while web content is shown; onDrag moves the header
 * only while a partner is set through setPartner.
 */
public class BaseSrpWebChildPageWidget
    extends ViewWidget<Void, LinearLayout, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>>
    implements IBaseSrpWebChildPageWidget, SearchAppBarLayout.AppBarPartner {
    /**
     * Set by setTargetUrl and loaded by bindWithData, with any extra params appended at load time.
     */
    private String mTargetUrl;
    private SFHybridWebWidget mHybridWebWidget;
    /**
     * Set by setExtraParams and by the first creation of the hybrid widget; bindWithData loads
     * only while it is true and clears it, so repeated binds do not reload the page.
     */
    private boolean mNeedLoadUrl;
    /**
     * Query parameters appended to the next load only, then cleared.
     */
    private Map<String, String> mExtraParams;
    /**
     * Tab arguments from setTabArguments; only the "tabParam" string is read, for the UT page
     * name.
     */
    private Bundle mArguments;

    private LinearLayout mRootView;
    private @Nullable View mBlankView;
    private @Nullable ViewGroup mWebContainer;
    /**
     * Last header height applied; -1 means none yet, so any first synced height other than -1,
     * including 0, is applied.
     */
    private int mSyncedHeaderHeight = -1;

    private ViewGroup mOutterFrame;

    private boolean mIsWeex = false;
    private @Nullable SearchAppBarLayout mPartner;
    /**
     * Blank height that drags restore to; only syncModuleHeaderHeight sets it.
     */
    private int mBlankHeight;
    /**
     * Blank height last applied by setBlankHeight; onDrag compares it with mBlankHeight and with 0
     * to decide whether an animation is needed.
     */
    private int mCurrentBlankHeight;

    /**
     * One animator shared by all onDrag branches; each new animation cancels the previous one
     * first.
     */
    private ObjectAnimator mObjectAnimator;

    public BaseSrpWebChildPageWidget(
        @NonNull Activity activity,
        @NonNull IWidgetHolder parent,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter,
        @Nullable ViewGroup container,
        @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
        // Builds the view before subscribing, so handlers such as onDrag and
        // syncModuleHeaderHeight find the blank view and web container already looked up.
        ensureView();

        getModel().getScopeDatasource().subscribe(this);
        subscribeEvent(this);
        // The scope name matches getScopeTag and the scope that SFHybridWebWidget posts its drag
        // events to.
        subscribeScopeEvent(this, "childPageWidget");
    }

    @Override
    protected LinearLayout onCreateView() {
        // Inflated with attachToRoot false, so the container only supplies layout parameters here.
        mRootView = (LinearLayout)LayoutInflater.from(getActivity())
            .inflate(R.layout.libsf_srp_web_container, getContainer(), false);
        // createComponents reads mRootView, so it must run after the assignment above.
        createComponents();
        return mRootView;
    }

    @Override
    protected String getLogTag() {
        return "BaseSrpWebChildPageWidget";
    }

    @Override
    public void setTargetUrl(final String targetUrl) {
        mTargetUrl = targetUrl;
    }

    @Override
    public void setExtraParams(final Map<String, String> extraParams) {
        mExtraParams = extraParams;
        mNeedLoadUrl = true;
    }

    /**
     * Applies a new header height to the target and current blank heights and to the hybrid
     * widget's bottom offset; a height equal to the last one is ignored. Example: syncing 120
     * twice resizes the blank view to 120 only once.
     */
    public void syncModuleHeaderHeight(int height) {
        if (mSyncedHeaderHeight != height) {
            mSyncedHeaderHeight = height;
            mBlankHeight = height;

            setBlankHeight(height);
            if (mHybridWebWidget != null) {
                mHybridWebWidget.setBottomOffset(height);
            }
        }
    }

    /**
     * Looks up the blank view, web container and outer frame from the inflated root and creates
     * the hybrid widget only on the first call; each call that gets past the null check attaches
     * it to its container again.
     */
    protected void createComponents() {
        View view = mRootView;
        if (view == null) {
            return;
        }
        mBlankView = view.findViewById(R.id.web_blank);
        mWebContainer = (FrameLayout)view.findViewById(R.id.web_container);
        mOutterFrame = (ViewGroup)view.findViewById(R.id.web_frame);
        if (mHybridWebWidget == null) {
            // The hybrid widget's own view is added to and removed from the web container through
            // this setter.
            mHybridWebWidget = new SFHybridWebWidget(getActivity(), this, getModel(), mWebContainer, new ViewSetter() {
                @Override
                public void onAddView(@NonNull View componentView) {
                    mWebContainer.addView(componentView);
                }

                @Override
                public void onRemoveView(@NonNull View componentView) {
                    mWebContainer.removeView(componentView);
                }
            });
            // A newly created hybrid widget has loaded nothing, so the next bindWithData must load
            // the URL.
            mNeedLoadUrl = true;
        }
        mHybridWebWidget.attachToContainer();
    }

    @Override
    public void destroyAndRemoveFromParent() {
        // Cancelling first stops the per-frame calls into the header and the hybrid widget before
        // the latter is destroyed.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }

        if (mHybridWebWidget != null && mWebContainer != null) {
            mHybridWebWidget.destroyAndRemoveFromParent();
            mHybridWebWidget = null;
        }
        // With these null, onDrag returns early and the animation end listeners skip their
        // resizing.
        mBlankView = null;
        mWebContainer = null;
        super.destroyAndRemoveFromParent();
    }

    /**
     * Resizes the blank view only when the height changes, but records mCurrentBlankHeight on
     * every call that has a blank view; without one nothing is recorded, so onDrag keeps comparing
     * against the old value.
     */
    private void setBlankHeight(int height) {
        if (mBlankView != null) {
            ViewGroup.LayoutParams lp = mBlankView.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                mBlankView.setLayoutParams(lp);
            }
            mCurrentBlankHeight = height;
        }
    }

    /**
     * Moves between two states: blank view at mBlankHeight with header offset 0, and blank view at
     * 0 with header offset -mBlankHeight. Velocity above 10, or a positive delta at scroll
     * position 0, restores the blank; velocity below -10 collapses it. The blank height changes at
     * once, while the container's translation animates back to 0 over 300 ms. Velocities from -10
     * to 10 without a positive delta at position 0 change nothing.
     */
    public void onDrag(int delta, float velocity, int scrollPosition) {
        // Without a header partner, for example after search bar style 1 unbinds it, drags are
        // ignored.
        if (mPartner == null || mWebContainer == null || mOutterFrame == null) {
            return;
        }

        if (velocity > 10f) {
            getCore().log().e(getLogTag(), "currentBlankHeight:" + mCurrentBlankHeight + " blankHeight:" + mBlankHeight);
            //上滑时的动画

            if (mCurrentBlankHeight != mBlankHeight) {
                // Animates only when the blank is not at its target height; otherwise only
                // setBlankHeight below runs.
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                // Example with mBlankHeight 120: the container jumps to -120 and slides to 0,
                // while the header offset goes from -120 to 0 and the bottom offset from 0 to 120.
                mWebContainer.setTranslationY(-mBlankHeight);
                mObjectAnimator = ObjectAnimator.ofFloat(mWebContainer, "translationY", -mBlankHeight, 0f)
                    .setDuration(300);
                mObjectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mWebContainer != null){
                            // After the slide the container fills the outer frame minus the blank
                            // height.
                            mWebContainer.getLayoutParams().height = mOutterFrame.getHeight() - mBlankHeight;
                            mWebContainer.requestLayout();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // Captured so every frame updates the partner that was bound when the animation
                // started, even if mPartner changes meanwhile.
                final SearchAppBarLayout header = mPartner;
                mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        getCore().log().e(getLogTag(),"setHeaderHeightDown:"+((Float) valueAnimator.getAnimatedValue()).intValue());
                        header.setOffset(((Float) valueAnimator.getAnimatedValue()).intValue());
                        if (mHybridWebWidget != null) {
                            mHybridWebWidget.setBottomOffset(mBlankHeight + ((Float) valueAnimator.getAnimatedValue()).intValue());
                        }
                    }
                });
                mObjectAnimator.start();
            }

            getCore().log().e(getLogTag(), "setHeightOnDrag:"+mBlankHeight);
            // Applied right after the animation starts, or on its own when no animation was
            // needed.
            setBlankHeight(mBlankHeight);
        } else if (velocity < -10f) {
            //下滑时的动画
            getCore().log().e(getLogTag(), "currentBlankHeight:" + mCurrentBlankHeight + " blankHeight:" + mBlankHeight);

            // Animates only when the blank is not already collapsed.
            if (mCurrentBlankHeight != 0) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                // Example with mBlankHeight 120: the container jumps to +120 and slides to 0,
                // while the header offset goes from 0 to -120 and the bottom offset from 120 to 0.
                mWebContainer.setTranslationY(mBlankHeight);
                mObjectAnimator = ObjectAnimator.ofFloat(mWebContainer, "translationY", mBlankHeight, 0f)
                    .setDuration(300);
                final SearchAppBarLayout header = mPartner;
                mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        getCore().log().e(getLogTag(),"setHeaderHeightUp:"+(((Float) valueAnimator.getAnimatedValue()).intValue() - mBlankHeight));
                        header.setOffset(((Float) valueAnimator.getAnimatedValue()).intValue() - mBlankHeight);
                        if (mHybridWebWidget != null) {
                            mHybridWebWidget.setBottomOffset(((Float) valueAnimator.getAnimatedValue()).intValue());
                        }
                    }
                });
                mObjectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mWebContainer != null){
                            // When the slide ends the container fills the whole outer frame.
                            mWebContainer.getLayoutParams().height = mOutterFrame.getHeight();
                            mWebContainer.requestLayout();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mObjectAnimator.start();
            }
            // Set at once to one pixel less than the frame; the end listener raises it to the full
            // frame height later.
            mWebContainer.getLayoutParams().height = mOutterFrame.getHeight()-1;
            mWebContainer.requestLayout();
            getCore().log().e(getLogTag(), "setHeightToZero");
            setBlankHeight(0);
        } else if (delta > 0 && scrollPosition == 0) {
            // Same restoring animation as in the velocity above 10 case, without its logging.
            if (mCurrentBlankHeight != mBlankHeight) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mWebContainer.setTranslationY(-mBlankHeight);
                mObjectAnimator = ObjectAnimator.ofFloat(mWebContainer, "translationY", -mBlankHeight, 0f)
                    .setDuration(300);
                mObjectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mWebContainer != null){
                            mWebContainer.getLayoutParams().height = mOutterFrame.getHeight() - mBlankHeight;
                            mWebContainer.requestLayout();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                final SearchAppBarLayout header = mPartner;
                mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        header.setOffset(((Float) valueAnimator.getAnimatedValue()).intValue());
                        if (mHybridWebWidget != null) {
                            mHybridWebWidget.setBottomOffset(mBlankHeight + ((Float) valueAnimator.getAnimatedValue()).intValue());
                        }
                    }
                });
                mObjectAnimator.start();
            }
            // The final container height is also set here at once, before the end listener sets
            // the same value.
            mWebContainer.getLayoutParams().height = mOutterFrame.getHeight() - mBlankHeight;
            getCore().log().e(getLogTag(), "setHeightOnDrag:"+mBlankHeight);
            setBlankHeight(mBlankHeight);
        }
    }

    /**
     * Header partner contract: the header cannot be dragged through this page, the leading offset
     * is 0 and the bottom offset is unbounded.
     */
    @Override
    public boolean canHeaderDrag() {
        return false;
    }

    @Override
    public int getLeadingItemOffset() {
        return 0;
    }

    @Override
    public int getBottomItemOffset() {
        return Integer.MAX_VALUE;
    }

    /**
     * Scroll requests from the header are ignored.
     */
    @Override
    public void stopScroll() {

    }

    @Override
    public void scrollBy(int x, int y) {

    }

    @Nullable
    @Override
    public SearchAppBarLayout getPartner() {
        return mPartner;
    }

    @Override
    public void setPartner(@Nullable SearchAppBarLayout partner) {
        mPartner = partner;
    }

    /**
     * Binding goes through a page event; this widget keeps whatever header is then passed to
     * setPartner.
     */
    @Override
    public void bindHeaderPartner() {
        postEvent(PageEvent.BindPartner.create(this));
    }

    /**
     * Style 1 unbinds the header partner, both locally and through a null BindPartner event, and
     * hides the spacer. Once the partner is null, onDrag returns early. Any other style shows the
     * spacer and binds the partner again.
     */
    public void onEventMainThread(SearchBarEvent.ChangeSearchBarStyle changeSearchBarStyle) {
        if (changeSearchBarStyle.changeBarStyle == 1) {
            setPartner(null);
            postEvent(PageEvent.BindPartner.create(null));
            mBlankView.setVisibility(View.GONE);
        } else {
            if (mBlankView != null) {
                mBlankView.setVisibility(View.VISIBLE);
            }
            bindHeaderPartner();
        }
    }

    /**
     * Passes tab changes to Weex content as the global "SearchResultPageTabChanged" event with
     * empty parameters; without a Weex widget fireGlobalEvent does nothing.
     */
    public void onEventMainThread(ChildPageEvent.TabChanged tabChanged) {
        if (mHybridWebWidget != null) {
            mHybridWebWidget.fireGlobalEvent("SearchResultPageTabChanged", new ArrayMap<String, Object>());
        }
    }

    @Override
    public void updateSharedComponent() {
    }

    /**
     * Makes this page's scope datasource the page's current one, reading the tab and page_name of
     * the previous datasource first so the TabChanged event carries both old and new values.
     */
    @Override
    public void onTabChanged() {
        String oldTabName = getModel().getPageModel().getCurrentDatasource().getTab();
        String oldPageName = getModel().getPageModel().getCurrentDatasource().getParamValue("page_name");
        getModel().getPageModel().setCurrentDatasource(getModel().getScopeDatasource());
        String newTabName = getModel().getScopeDatasource().getTab();
        String newPageName = getModel().getScopeDatasource().getParamValue("page_name");
        // Example: with no tabParam set the UT page name is just "Page_SearchH5_".
        postEvent(PageEvent.UTPageUpdate.create("Page_SearchH5_" + getTabParam()));
        postEvent(ChildPageEvent.TabChanged.create(oldTabName, oldPageName, newTabName, newPageName));
    }

    /**
     * Returns the "tabParam" argument, or an empty string when no arguments are set or the value
     * is null or empty.
     */
    private String getTabParam() {
        if (mArguments != null) {
            String tabParam = mArguments.getString("tabParam");
            if (!TextUtils.isEmpty(tabParam)) {
                return tabParam;
            }
        }
        return "";
    }

    @Override
    public void showHeaderWidgets() {
        // Posts a HeaderWidgetChanged with all four values null.
        postEvent(ChildPageEvent.HeaderWidgetChanged.create(null, null, null, null));
    }

    @Nullable
    @Override
    public String getScopeTag() {
        // Same name as the one passed to subscribeScopeEvent and the scope of SFHybridWebWidget's
        // drag events.
        return "childPageWidget";
    }

    public void onEventMainThread(OnesearchEvent.WeexInstanceCreated weexEvent) {
        // Set when a Weex instance is created and cleared each time the hybrid widget decides a
        // render strategy.
        mIsWeex = true;
        getCore().log().e("mIsWeex", "onEventAction: " + mIsWeex);
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight event) {
        getCore().log().e(getLogTag(), "onSyncHeaderHeight:"+event.height);
        // Goes through the equality check in syncModuleHeaderHeight, so repeated heights do
        // nothing.
        syncModuleHeaderHeight(event.height);
    }

    public void onEventMainThread(WebChildPageEvent.DragWebContainer event) {
        onDrag(event.delta, event.velocity, event.scrollPosition);
    }

    public void onEventMainThread(SFHybridWebWidget.DecideRenderStrategyEvent event) {
        getCore().log().d("mIsWeex", "onEventAction: " + mIsWeex);
        mIsWeex = false;
    }

    /**
     * Starts a search if the scope datasource has no result yet, then loads the target URL once
     * per setting of mNeedLoadUrl. The flag is cleared even when the URL is empty or the hybrid
     * widget is missing, so a later bind loads only after setExtraParams or a new hybrid widget
     * sets it again.
     */
    @Override
    public void bindWithData(@Nullable Void item) {
        BaseSearchDatasource datasource = getModel().getScopeDatasource();

        // Runs on every bind, before the reload check, so the datasource is searched even when the
        // page is not reloaded.
        if (datasource.getTotalSearchResult() == null) {
            datasource.doNewSearch();
        }
        if (!mNeedLoadUrl) {
            SearchLog.logD("BaseSrpWebChildPageWidget", "not reload");
            return;
        }

        String currentTargetUrl = mTargetUrl;
        if (!TextUtils.isEmpty(currentTargetUrl) && mHybridWebWidget != null) {
            if (mExtraParams != null) {
                // Example: extra params {"q":"a"} load the target with q=a appended; they are
                // dropped afterwards so they are not appended again.
                currentTargetUrl = SearchUrlUtil.appendQueryParameter(currentTargetUrl, mExtraParams);
                mExtraParams = null;
            }
            mHybridWebWidget.bindWithData(currentTargetUrl);
        }
        mNeedLoadUrl = false;

    }
    @Override
    public void setTabArguments(Bundle arguments) {
        mArguments = arguments;
    }

    @Override
    public void onDestroyChildPage() {
        SearchDatasource datasource = getModel().getScopeDatasource();
        if (datasource != null) {
            SearchLog.logD("BaseSrpWebChildPageWidget", "destroy datasource: " + datasource);
            datasource.destroy();
        }
    }

}
