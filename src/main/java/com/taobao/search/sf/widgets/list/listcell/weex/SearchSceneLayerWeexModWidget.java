/*
 * Shows a Weex-rendered scene layer above the search result list that can be folded, fully
 * expanded, pre-expanded or hidden, and sizes it from the "style" object in the bound data.
 * applyHeight turns that style into pixel heights and flags before the superclass binds.
 * getInitData and putExtraStatus then pass the resulting rem offsets to the template.
 * onRenderSuccess or onError either shows the rendered instance, with an optional guide animation
 * and countdown, or falls back to an H5 page. Page events set mCurrentStatus and drive
 * animateChangeSize, which resizes the root view and reports the new state, while
 * SceneHeaderContainer turns touches into expand or hide events posted back through the same event
 * path.
 */
package com.taobao.search.sf.widgets.list.listcell.weex;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.ISceneLayerHeightProvider;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.util.ParseUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.xsearchplugin.weex.weex.AbsWeexRender;
import com.taobao.android.xsearchplugin.weex.weex.NxWeexInstance;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.onesearch.SearchUrlFilter;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.FastJsonParseUtil;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.onesearch.SFUCWebViewWidget;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the height provider for the child page, so the page can ask whether this layer can
 * expand and how tall it is.
 */
public class SearchSceneLayerWeexModWidget extends SearchWeexModWidget implements ISceneLayerHeightProvider {

    /**
     * Upward drag distance that a release must exceed to hide the layer, e.g. 40dp is 120px at
     * density 3.
     */
    private static final int HIDDEN_THRESHOLD = SearchDensityUtil.dip2px(40);

    /**
     * Holds the rendered Weex view; its height is set to mExpandHeight so the content does not
     * reflow while the root view animates between heights.
     */
    private FrameLayout mDynamicContainer;
    private View mMaskView;
    private View mTopMaskView;

    /**
     * Content height scaled from the style's width and height to the screen width, excluding the
     * top and bottom strips.
     */
    private int mContentHeight;
    /**
     * Collapsed height of the root view: content plus top strip plus bottom strip.
     */
    private int mFoldedHeight;
    private boolean mEnableSlide = false;
    /**
     * H5 fallback URL; only used when rendering fails before any success, and gets offsetbottom
     * appended.
     */
    private String mDegradeUrl = "";
    /**
     * Falls back to the screen height until applyHeight computes it from the content view.
     */
    private int mExpandHeight = ScreenAdaptUtil.getScreenHeight();
    /**
     * Countdown seconds for the timer widget; 0 or the -1 parse default means no timer is created.
     */
    private int mCollapseSecond = 0;
    /**
     * Gates every page-event handler and the touch-to-expand branch; cleared on an early render
     * error so the layer stops reacting.
     */
    private boolean mIsGiraffe = false;
    private boolean mShowGuideAnimation = false;
    private boolean mDisableAutoExpand = false;
    private boolean mIsImmerse = true;

    // 10001 收起，10002 全展开，10003 隐藏
    private int mCurrentStatus = 10001;

    private SFUCWebViewWidget mDegradeWidget;

    /**
     * Heights of the bottom and top strips in rem, sent to the template and appended to the
     * degrade URL.
     */
    private int mBottomRemHeight;
    private int mTopRemHeight;

    /**
     * Pre-expanded height; after applyHeight it is clamped between mFoldedHeight and
     * mExpandHeight.
     */
    private int mAdvancedHeight;

    private int mPullingOffset = 0;
    /**
     * Set on the first successful render so that later errors do not trigger the fallback.
     */
    private boolean mRenderSuccess;

    /**
     * Used only as a tracking parameter in animateChangeSize.
     */
    private String mDefaultShowType;
    private String mEnterAnimationType;


    public SearchSceneLayerWeexModWidget(@NonNull Activity activity,
                                     @NonNull IWidgetHolder parent,
                                     @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                     @NonNull TemplateBean template,
                                     @Nullable ViewGroup view,
                                     @Nullable ViewSetter setter) {
        super(activity, parent, model, template, view, setter);
        // Subscribes to both the "childPageWidget" scope events and this widget's own events, so
        // the onEventMainThread handlers below receive page and child-page events.
        subscribeScopeEvent(this, "childPageWidget");
        subscribeEvent(this);
    }

    @Override
    public void bindWithData(@Nullable WeexBean data) {
        // Runs before the superclass binding so the rem offsets and degrade URL are already set
        // when that binding runs.
        applyHeight(data);
        super.bindWithData(data);
    }

    @Override
    @Nullable
    protected Map<String, Object> getInitData(WeexBean moduleConfig) {
        // Adds the strip offsets to the "model" map only when it is a JSONObject; otherwise the
        // data is returned unchanged.
        Map<String, Object> weexData = super.getInitData(moduleConfig);
        if (weexData != null) {
            if(weexData.get("model") instanceof JSONObject) {
                JSONObject model = (JSONObject) weexData.get("model");
                if (model != null) {
                    model.put("offsetbottom", mBottomRemHeight);
                    model.put("offsettop", mTopRemHeight);
                }
            }
        }
        return weexData;
    }

    /**
     * Does nothing unless style has positive numeric width and height. For example, width 750,
     * height 300 and a 1080px screen give mContentHeight 432.
     */
    private void applyHeight(WeexBean data) {
        if (data != null && getView() != null) {
            JSONObject model = data.model;
            JSONObject style = FastJsonParseUtil.optJSONObject(model, "style");
            if (style != null) {
                String widthStr = style.getString("width");
                String heightStr = style.getString("height");
                if (!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)) {
                    int width = ParseUtil.parseInt(widthStr, -1);
                    int height = ParseUtil.parseInt(heightStr, -1);
                    if (width > 0 && height > 0) {
                        mIsGiraffe = TextUtils.equals(style.getString("isGiraffe"), "YES");
                        mDefaultShowType = style.getString("showType");
                        mEnterAnimationType = style.getString("enterAnimation");
                        mCollapseSecond = ParseUtil.parseInt(style.getString("collapseSecond"), -1);
                        mShowGuideAnimation = TextUtils.equals("YES", style.getString("enableGuide"));
                        int screenWidth = ScreenAdaptUtil.getScreenWidth();
                        mContentHeight = (int) ((float) height / width * screenWidth);

                        // The first strip is 48dp, plus the status bar height when the activity
                        // reports immersive status bar mode.
                        int topStripHeight = SearchDensityUtil.dip2px(48);
                        if (getActivity() instanceof IImmersiveSwitchProvider
                                && ((IImmersiveSwitchProvider) getActivity()).isImmersiveStatusBarEnabled()) {
                            topStripHeight += SystemBarDecorator.getStatusBarHeight(getActivity());
                        }

                        if (TextUtils.equals(style.getString("hideMaskView"), "YES")) {
                            // mMaskView is created in onCreateView, so this relies on the view
                            // existing, which the getView() check above implies.
                            mMaskView.setVisibility(View.GONE);
                        } else {
                            if(mTopMaskView != null && mTopMaskView.getLayoutParams() != null){
                                mTopMaskView.getLayoutParams().height = topStripHeight;
                            }
                        }

                        // A second 48dp is added only after the top mask has been sized, so the
                        // mask covers just the first strip while the layout reserves both.
                        topStripHeight += SearchDensityUtil.dip2px(48);
                        mEnableSlide = TextUtils.equals(style.getString("enableSlide"), "YES");
                        // Enabling slide reserves an extra 14dp at the bottom, so the bottom strip
                        // is 54dp instead of 40dp.
                        int bottomStripHeight = mEnableSlide ? SearchDensityUtil.dip2px(40 + 14) : SearchDensityUtil.dip2px(40);

                        mTopRemHeight = SearchDensityUtil.px2rem(topStripHeight);
                        mBottomRemHeight = SearchDensityUtil.px2rem(bottomStripHeight);

                        // For example, content 432px, top 288px and bottom 120px at density 3
                        // without a status bar give a folded height of 840px.
                        mFoldedHeight = mContentHeight + topStripHeight + bottomStripHeight;

                        int durExpandHeight = ScreenAdaptUtil.getContentView(getActivity());
                        String expandHeightStr = style.getString("fullBottomSearchListHeight");
                        // For example, a content view of 2200px and fullBottomSearchListHeight 100
                        // at density 3 give 1900px; a missing value parses to 0 and keeps the full
                        // content height.
                        mExpandHeight = durExpandHeight - SearchDensityUtil.dip2px(ParseUtil.parseInt(expandHeightStr, 0));
                        mDynamicContainer.getLayoutParams().height = mExpandHeight;

                        String advanceHeightStr = style.getString("advanceBottomSearchListHeight");
                        int advanceHeight = ParseUtil.parseInt(advanceHeightStr, -1);
                        if (advanceHeight > 0) {
                            // A missing or non-positive value keeps whatever mAdvancedHeight
                            // already held, which the clamp below then raises to at least the
                            // folded height.
                            mAdvancedHeight = durExpandHeight - SearchDensityUtil.dip2px(advanceHeight);
                        }

                        // 如果预展开距离不合理，则会被置为全展开或折叠
                        mAdvancedHeight = Math.min(mAdvancedHeight, mExpandHeight);
                        // With min applied first, max wins when folded exceeds expand. For
                        // example, an expand of 1900 and a fold of 840 turn 2100 into 1900 and 500
                        // into 840.
                        mAdvancedHeight = Math.max(mAdvancedHeight, mFoldedHeight);

                        mDegradeUrl = style.getString("degradeH5Url");

                        if (!TextUtils.isEmpty(mDegradeUrl)) {
                            mDegradeUrl = SearchUrlUtil.appendQueryParameter(mDegradeUrl, "offsetbottom", String.valueOf(mBottomRemHeight));
                        }

                        mDisableAutoExpand = TextUtils.equals(style.getString("disableAutoExpand"), "YES");
                        mIsImmerse = TextUtils.equals(style.getString("immersedStyle"), "YES");

                        if (!mIsImmerse) {
                            mMaskView.setVisibility(View.GONE);
                        }

                        // Without immersion the view is padded below both top strips instead of
                        // drawing under them.
                        int paddingTop = mIsImmerse ? 0 : topStripHeight;

                        getView().setPadding(getView().getPaddingLeft(), paddingTop,
                                getView().getPaddingRight(), getView().getPaddingBottom());

                        if (TextUtils.equals(mEnterAnimationType, "drop")) {
                            // The drop entrance starts with only the strips visible;
                            // onRenderSuccess later animates it to the pre-expanded or folded
                            // height.
                            getView().getLayoutParams().height = topStripHeight + bottomStripHeight;
                        } else {
                            // 初始默认高度
                            getView().getLayoutParams().height = mAdvancedHeight > 0 ? mAdvancedHeight : mFoldedHeight;
                        }

                        getView().requestLayout();
                    }
                }
            }
        }
    }

    @Override
    protected void putExtraStatus(Map<String,Object> statusMap){
        super.putExtraStatus(statusMap);
        statusMap.put("immersedTopHeight",mTopRemHeight);
        statusMap.put("immersedBottomHeight",mBottomRemHeight);
    }

    @Override
    protected FrameLayout onCreateView() {
        // The root intercepts touches, and the Weex container is added before the mask so the mask
        // draws on top of it.
        SceneHeaderContainer root = new SceneHeaderContainer(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mDynamicContainer = new FrameLayout(getActivity());
        mDynamicContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdaptUtil.getScreenHeight()));
        root.addView(mDynamicContainer);
        mMaskView = LayoutInflater.from(getActivity()).inflate(R.layout.tbsearch_scene_layer_mask, root, false);
        mTopMaskView = mMaskView.findViewById(R.id.v_non_gradient_mask);
        root.addView(mMaskView);
        return root;
    }


    @NonNull
    @Override
    protected AbsWeexRender createRender() {
        return new SceneLayerSingleTemplateRender(mActivity, getCore(), this, this, getTemplate());
    }

    @Override
    public void onRenderSuccess(NxWeexInstance instance) {
        super.onRenderSuccess(instance);
        mRenderSuccess = true;
        // Attaches the rendered instance to mDynamicContainer instead of the root, keeping the
        // mask above it.
        mWeexRenderer.applyInstanceRenderContainer(mDynamicContainer, instance, false);
        if (mShowGuideAnimation) {
            if (TextUtils.equals(mEnterAnimationType, "drop")) { // 从顶部下落
                // The animations posted here pass an empty trigger source, so animateChangeSize
                // resizes the view without firing the Weex event or tracking.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createAndShowTimerWidget();
                        if (mAdvancedHeight > 0) {
                            animateToAdvance("");
                        } else {
                            animateToFold("");
                        }
                    }
                }, 500);
            } else {
                // 默认为收起时向上偏移
                createAndShowTimerWidget();
                ValueAnimator animator = new ValueAnimator();
                int originHeight = getView().getLayoutParams().height;
                // Bounces the current height up by 40dp and back to the start within 500ms,
                // beginning after a 300ms delay.
                animator.setIntValues(originHeight, originHeight + SearchDensityUtil.dip2px(40), originHeight);
                animator.setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int durH = (int) animation.getAnimatedValue();
                        getView().getLayoutParams().height = durH;
                        getView().requestLayout();
                    }
                });
                animator.setStartDelay(300);
                animator.start();
            }
        } else {
            createAndShowTimerWidget();
        }
    }

    private void createAndShowTimerWidget() {
        if (mCollapseSecond > 0) {
            // A new timer widget is created on each call; it is placed bottom-centred 9dp above
            // the bottom strip.
            GiraffeTimerWidget timerWidget = new GiraffeTimerWidget(getActivity(), this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
                @Override
                public void onAddView(@NonNull View view) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    lp.bottomMargin = SearchDensityUtil.dip2px(9) + SearchDensityUtil.rem2px(mBottomRemHeight);
                    getView().addView(view, lp);
                }

                @Override
                public void onRemoveView(@NonNull View view) {
                    getView().removeView(view);
                }
            });
            timerWidget.bindWithData(mCollapseSecond);
            timerWidget.attachToContainer();
            timerWidget.showAndStartTiming();
        }
    }

    @Override
    public void onError(NxWeexInstance instance, String code, String error) {
        super.onError(instance, code, error);
        // Errors after a successful render are left to the superclass; before that, the layer
        // either falls back to H5 or disappears entirely.
        if (!mRenderSuccess) {
            mIsGiraffe = false;
            if (!TextUtils.isEmpty(mDegradeUrl)) {
                doDegrade(mDegradeUrl);
            } else {
                getView().setVisibility(View.GONE);
            }
        }
    }

    private void doDegrade(String degradeUrl) {
        // Hides the Weex container and folds with the "degrade" trigger, which also reports a
        // status of "normal" or whatever mCurrentStatus currently holds.
        mDynamicContainer.setVisibility(View.GONE);
        animateToFold("degrade");
        if (mDegradeWidget == null) {
            // The web widget is created once and reused; it is inserted at index 0 so the mask and
            // timer stay above it.
            mDegradeWidget = new SFUCWebViewWidget(getActivity(), this, (CommonModelAdapter) getModel(), getView(), new ViewSetter() {
                @Override
                public void onAddView(@NonNull View view) {
                    getView().addView(view, 0);
                }

                @Override
                public void onRemoveView(@NonNull View view) {
                    getView().removeView(view);
                }
            });
            mDegradeWidget.setFilter(new SearchUrlFilter());
            mDegradeWidget.attachToContainer();
        }
        // The page is sized to the folded height, matching the offsetbottom already appended to
        // its URL.
        mDegradeWidget.setWebViewHeight(mFoldedHeight);
        mDegradeWidget.loadUrl(degradeUrl, null);
    }

    public void onEventMainThread(PageEvent.AppBarMove event) {
        if (mDynamicContainer != null) {
            // Moves the content opposite to the app bar at half its speed, e.g. a 100px move
            // shifts it by -50px.
            mDynamicContainer.setTranslationY(-0.5f * event.movedOffset);
        }
    }

    public void onEventMainThread(PageEvent.ListPulled event) {
        if (mIsGiraffe) {
            // Follows the pull offset directly with no animation; the base is the folded height
            // when folded or hidden, otherwise the expanded height.
            mPullingOffset = (int) event.offset;
            int height = 0;
            // 如果事件正好在收起或者隐藏后过来，需要根据高度动态调整
            if (mCurrentStatus == 10001 || mCurrentStatus == 10003) {
                height = mFoldedHeight + mPullingOffset;
            } else {
                // 走到这里表示可能经历过预展开
                height = mExpandHeight + mPullingOffset;
            }
            getView().getLayoutParams().height = height;
            getView().requestLayout();
        }
    }


    public void onEventMainThread(PageEvent.SceneLayerExpand event) {
        if (mIsGiraffe) {
            mCurrentStatus = 10002;
            // The status is set before animating so that animateChangeSize reports "full".
            animateToExpand(event.triggerSource);
        }
    }

    public void onEventMainThread(PageEvent.SceneLayerFold event) {
        if (mIsGiraffe) {
            mCurrentStatus = 10001;
            animateToFold(event.triggerSource);
        }
    }

    public void onEventMainThread(PageEvent.SceneLayerHidden event) {
        if (mIsGiraffe) {
            mCurrentStatus = 10003;
            // Folds the view, then scrolls the list by content plus 48dp, plus 14dp when slide is
            // enabled, so the list moves past the layer's content.
            animateToFold(event.triggerSource);
            int contentHeight = mContentHeight + SearchDensityUtil.dip2px(48);
            if (mEnableSlide) { // 如果开启左右滑，还需要额外区域
                contentHeight += SearchDensityUtil.dip2px(14);
            }
            postEvent(PageEvent.ScrollListBy.create(contentHeight));
        }
    }

    public void onEventMainThread(ChildPageEvent.TabChanged event){
        WXSDKInstance instance = mWeexRenderer.getWeexInstance();
        if(instance != null){
            // The current tab is read from this widget's scope datasource; an active widget
            // resumes its instance.
            String curTabName = ((WidgetModelAdapter)getModel()).getScopeDatasource().getTab();
            if(((WidgetModelAdapter)getModel()).isActive()){
                // 当前tab
                instance.onActivityResume();
            }else {
                // 旧的tab
                if(TextUtils.equals(curTabName,event.oldTabName)){
                    // Pauses only when this widget's tab is the one being left, so unrelated tab
                    // changes do not pause it.
                    instance.onActivityPause();
                }
            }
        }
    }

    /**
     * Root view that stops its parent from intercepting touches and turns gestures into scene
     * layer events.
     */
    public class SceneHeaderContainer extends FrameLayout {

        private int mDownY;
        private boolean mHideSceneLayer = false;
        private boolean mSkipIntercept = false;

        public SceneHeaderContainer(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean result = false;

            if(getParent() != null) {
                // Called for every event, so the parent never takes over the gesture while it
                // passes through this view.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            // 长图未全展开时，触摸即显示头部，并按配置请求全展开
            if (mIsGiraffe && mCurrentStatus != 10002) {
                // Returns false without calling super, so children still get the touch while
                // ShowHeader and an optional "clickCoverExpand" expand are posted for each event
                // seen here.
                mSkipIntercept = true;
                postEvent(PageEvent.ShowHeader.create());
                if (!mDisableAutoExpand) {
                    postEvent(PageEvent.SceneLayerExpand.create("clickCoverExpand"));
                }
            } else {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture resets both flags and records its start, so only the
                        // current drag decides hiding.
                        mSkipIntercept = false;
                        mHideSceneLayer = false;
                        mDownY = (int) ev.getY();
                        return result;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) (ev.getY() - mDownY);
                        // dy is negative for an upward drag, e.g. moving from y=500 to y=350 gives
                        // -150, which exceeds a 120px threshold.
                        if (dy < 0 && Math.abs(dy) > HIDDEN_THRESHOLD) {
                            mHideSceneLayer = true;
                        } else {
                            mHideSceneLayer = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hides only if the last move before release was beyond the threshold.
                        if (mHideSceneLayer && !mSkipIntercept) {
                            postEvent(PageEvent.SceneLayerHidden.create("fromWeex"));
                        }
                        break;
                    default:
                        break;
                }
                result = super.onInterceptTouchEvent(ev);
            }
            return result;
        }

    }

    /**
     * These three helpers always start from the current layout height, so they can interrupt a
     * pull or another animation without a jump.
     */
    public void animateToExpand(String triggerSource) {
        int originH = getView().getLayoutParams().height;
        int targetH = mExpandHeight;
        animateChangeSize(originH, targetH, triggerSource);
    }

    public void animateToFold(String triggerSource) {
        int originH = getView().getLayoutParams().height;
        int targetH = mFoldedHeight;
        animateChangeSize(originH, targetH, triggerSource);
    }

    public void animateToAdvance(String triggerSource) {
        int originH = getView().getLayoutParams().height;
        // Falls back to the folded height if no pre-expanded height was set.
        animateChangeSize(originH, mAdvancedHeight > 0 ? mAdvancedHeight : mFoldedHeight, triggerSource);
    }

    /**
     * Starts a new 300ms animator on each call; an empty trigger source skips all reporting.
     */
    private void animateChangeSize(int originH, int targetH, String triggerSource) {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(originH, targetH);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int durH = (int) animation.getAnimatedValue();
                getView().getLayoutParams().height = durH;
                getView().requestLayout();
            }
        });
        animator.start();
        if (!TextUtils.isEmpty(triggerSource)) {
            Map<String, Object> args = new HashMap<>();
            String showType = "";
            // showType comes from mCurrentStatus, so callers must update the status before calling
            // for the reported value to match.
            if (mCurrentStatus == 10002) {
                showType = "full";
            } else if (mCurrentStatus == 10003) {
                showType = "hidden";
            } else {
                showType = "normal";
            }
            args.put("showType", showType);
            args.put("triggerSource", triggerSource);
            // SRP主结果的请求rn
            Map<String, String> userTrack = new HashMap<>();
            String componentRn = "";
            // rn is sent only when the scope datasource has a total search result with a non-empty
            // rn.
            if (((WidgetModelAdapter) getModel()).getScopeDatasource().getTotalSearchResult() != null) {
                componentRn = ((BaseSearchResult) ((WidgetModelAdapter) getModel()).getScopeDatasource().getTotalSearchResult()).getMainInfo().rn;
            }
            if (!TextUtils.isEmpty(componentRn)) {
                userTrack.put("rn", componentRn);
            }
            args.put("trace", userTrack);
            // 触发自定义事件
            if (mWeexRenderer.getWeexInstance() != null) {
                // Skipped when the renderer has no instance, e.g. after a render error.
                mWeexRenderer.getWeexInstance().fireGlobalEventCallback("onOperateSearchList", args);
            }
            // 触发ut
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("showType", showType);
            if (!TextUtils.isEmpty(componentRn)) {
                params.put("rn", componentRn);
            }
            if (!TextUtils.isEmpty(mDefaultShowType)) {
                params.put("defaultShowType", mDefaultShowType);
            }
            // The keyword comes from the initial datasource, not the scope datasource.
            params.put("q",((WidgetModelAdapter) getModel()).getInitDatasource().getKeyword());
            RainbowUTUtil.ctrlClicked("OperateGiraffe", params);
        }
    }

    @Override
    public boolean canExpand() {
        return mIsGiraffe;
    }

    @Override
    public int getSceneLayerHeight() {
        // Returns only the scaled content height, not the folded height with its strips.
        return mContentHeight;
    }

    @Override
    public int getExpandHeight() {
        return mExpandHeight;
    }

    @Override
    public boolean isImmerse() {
        return mIsImmerse;
    }

}
