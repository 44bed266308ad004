/*
 * Manages the home page's search header. It registers the search view, sets the status bar color
 * and applies a saved or server-sent search box style together with festival colors and images to
 * the header and a tab bar button. It also flips the member-code slot between a static icon-font
 * glyph and a downloaded image with fade and horizontal-scale animations. initHomeSearchFragment
 * has to run before updateMemberCode, because it assigns memberCodeLayout. styleConfigString is
 * written by updateSearchConfig and read during festival repaints. isAnimating, isCanceled and
 * delayCallback are shared by the animation chain and cancelAnimation.
 */
package com.taobao.homepage.view.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.taobao.TBActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.nav.Nav;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.adapter.FactoryAdapter;
import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.homepage.business.permission.SharedPreferenceUtil;
import com.taobao.homepage.request.PositionConfig;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.homepage.view.widgets.HomeSearchView;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.homepage.preference.AppPreference;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.DataBoardConfig;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewManager {
    public static final String TAG = "home.SearchViewManager";
    public static final String SP_KEY_FOR_SEARCH = "homepage_search_detail_data";
    private MainActivity3 activity;
    /**
     * Makes initHomeSearchFragment do its setup at most once per manager.
     */
    private boolean isInit = false;
    private LinearLayout memberCodeLayout;
    /**
     * Holds the search style JSON, with keys searchViewBgColor, searchTextColor and
     * searchIconColor, or "" to select the default look; it is persisted under the "search_style"
     * preference key.
     */
    private String styleConfigString = "";
    /**
     * Set by cancelAnimation and checked in every animation listener and posted runnable, so steps
     * already queued stop instead of changing visibility; a new animation request resets it to
     * false first.
     */
    boolean isCanceled = false;
    /**
     * True from the start of a flip until a one-way flip finishes; it is also what lets
     * cancelAnimation act at all.
     */
    boolean isAnimating = false;
    TIconFontTextView staticMemberCode;
    TUrlImageView dynamicMemberCode;
    /**
     * The pending two-second rotate-back runnable, kept so cancelAnimation can remove it from the
     * view it was posted on.
     */
    Runnable delayCallback;

    public SearchViewManager(MainActivity3 activity) {
        this.activity = activity;
    }

    public void initHomeSearchFragment(){
        if(!isInit){
            isInit = true;
            HomeSearchView searchView = (HomeSearchView) activity.findViewById(R.id.sv_search_view);
            // The view must be registered before updateFestivalConfig runs, because
            // updateSearchBarFestival reads it back from homePageManager and returns early when it
            // is null.
            activity.homePageManager.setHomeSearchView(searchView);
            int color = activity.getResources().getColor(R.color.homepage_search_bg);
            activity.getSystemBarDecorator().setStatusBarColor(color, true);

            // Loads the last persisted style before the first festival repaint, so the header
            // starts in the style that updateSearchConfig last validated and saved.
            styleConfigString = SharedPreferenceUtil.getString("search_style", "");
            updateFestivalConfig();

            memberCodeLayout = (LinearLayout) activity.findViewById(R.id.ll_member_code);
            memberCodeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogTrack.logi(TAG, "initHomeSearchFragment.memberCodeLayout.onClick");
                            Nav.from(activity).toUri("https://market.m.taobao.com/apps/market/vip-code/index.html?wh_weex=true&wx_navbar_transparent=true&wx_secure=true");
                        }
                    });
        }
    }

    /**
     * A null config cancels any running flip. With a config, the click target and tracking events
     * come from it, and iconImg decides which icon ends up visible.
     */
    public void updateMemberCode(final PositionConfig config){
        staticMemberCode = (TIconFontTextView) activity.findViewById(R.id.tv_static_member_code);
        dynamicMemberCode = (TUrlImageView) activity.findViewById(R.id.iv_dynamic_member_code);

        if(DataBoardConfig.isDataBoardActive()){
            try{
                // Tagging failures are swallowed so they cannot stop the listener and animation
                // setup below.
                DataBoardUtil.setSpmTag(memberCodeLayout,"a2141.1.searchbar.tbpassport1");
            }catch(Exception e){}
        }

        // Replaces the listener installed at init: it opens config.targetUrl when that is
        // non-empty, else the fixed default page, and commits the click event only when a config
        // exists.
        memberCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTrack.logi(TAG, "updateMemberCode.memberCodeLayout.onClick");
                String url = "https://market.m.taobao.com/apps/market/vip-code/index.html?wh_weex=true&wx_navbar_transparent=true&wx_secure=true";
                if(config!=null&&!TextUtils.isEmpty(config.targetUrl)){
                    url = config.targetUrl;
                }
                Nav.from(activity).toUri(url);
                if(config!=null){
                    UTUtils.commitEvent(config.iconClickParam);
                }
            }
        });

        if(config!=null) {
            // The exposure event is committed on every call that has a config, even when no icon
            // change follows.
            UTUtils.commitEvent(config.iconExposureParam);
            if (!TextUtils.isEmpty(config.iconImg)) {
                dynamicMemberCode.setImageUrl(config.iconImg);
                // Clears a flag that an earlier cancelAnimation may have left set; otherwise the
                // new chain's listeners would cancel it immediately.
                isCanceled = false;
                // Static glyph visible: fade it out and leave the image in place (no rotate-back).
                // Otherwise the image is showing, so the static glyph is flipped in and, two
                // seconds later, flipped back to the new image.
                if(staticMemberCode.isShown()){
                    animateDynamicMemberCode(staticMemberCode, dynamicMemberCode, false);
                }else{
                    animateDynamicMemberCode(dynamicMemberCode, staticMemberCode, true);
                }
            }else{
                // 如果iconImg为空， 且staticMemberCode未显示， 则切换回staticMemberCode。
                if(!staticMemberCode.isShown()){
                    isCanceled = false;
                    animateDynamicMemberCode(dynamicMemberCode, staticMemberCode, false);
                }
            }
        }else{
            // 如果会员码为空， 应该取消之前所有动画
            cancelAnimation();
        }
    }

    /**
     * Does nothing unless a flip is in progress. The 300 ms runnable posted in
     * animateDynamicMemberCode stays queued, but it sees isCanceled and skips startRotate.
     */
    public void cancelAnimation(){
        if(isAnimating){
            isAnimating = false;
            isCanceled = true;
            // The rotate-back runnable is posted on whichever view was rotating in, so it is
            // removed from both.
            staticMemberCode.removeCallbacks(delayCallback);
            dynamicMemberCode.removeCallbacks(delayCallback);
            delayCallback = null;
            // Forces the resting state of static glyph visible and on top, whatever step the chain
            // was at.
            dynamicMemberCode.setVisibility(View.INVISIBLE);
            staticMemberCode.setVisibility(View.VISIBLE);
            staticMemberCode.bringToFront();
        }
    }



    /**
     * Only a rotate-back request is refused while another flip is running; one-way requests always
     * start. Timeline: at 0 ms hideView starts a 600 ms fade, at 300 ms startRotate begins, and at
     * 600 ms the fade ends and hideView becomes invisible. The method returns true when the flip
     * starts and false when it is refused.
     */
    private boolean animateDynamicMemberCode(final View hideView, final View rotateView, boolean needRotateBack){
        // 正在动画且需要回转时不重复执行
        if(isAnimating && needRotateBack){
            return false;
        }
        isAnimating = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // A cancel that arrives before the fade starts cancels it, so hideView stays as it
                // was.
                if(isCanceled){ // 在出现前被取消
                    animation.cancel();
                }
            }
            @Override public void onAnimationEnd(Animation animation) {
                if(isCanceled){
                    animation.cancel();
                }else {
                    hideView.setVisibility(View.INVISIBLE);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        hideView.startAnimation(alphaAnimation);
        // Starts the rotate-in halfway through the fade so the two views cross over instead of
        // showing an empty slot.
        hideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isCanceled) {
                    startRotate(hideView, rotateView,needRotateBack);
                }
            }
        }, 300);
        return true;
    }

    /**
     * Runs in two 300 ms phases on rotateView. First it fades in from 0 to 1 while its width
     * scales from 1 to 0 about its center. Then a separate scale widens it from 0 back to 1.
     * Together the two phases read as a card turning over. Started at 300 ms, it finishes at about
     * 900 ms.
     */
    private void startRotate(final View hideView, final View rotateView, final boolean needRotateBack) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(300);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        // Passing true makes the set's linear interpolator apply to both child animations.
        AnimationSet rotateViewAnimation = new AnimationSet(true);
        rotateViewAnimation.setInterpolator(new LinearInterpolator());
        rotateViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                if(isCanceled){
                    animation.cancel();
                }else {
                    // rotateView only becomes visible once the first phase actually starts, so a
                    // flip canceled before that point never shows it.
                    rotateView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(isCanceled){
                    animation.cancel();
                }else {
                    // The expand phase is started from the end of the collapse, which keeps the
                    // two phases in sequence without computing offsets.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                            if(isCanceled){
                                animation.cancel();
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(isCanceled){
                                animation.cancel();
                            }else {
                                // Brought to front so it covers the other icon, which shares the
                                // same slot.
                                rotateView.bringToFront();
                                // For a rotate-back, the same flip runs again two seconds later
                                // with the roles swapped and needRotateBack false. That second
                                // flip ends with isAnimating false, so a full blink lasts about
                                // 900 + 2000 + 900 ms.
                                if(needRotateBack){ // 需要返回，两秒以后再次执行
                                    delayCallback = new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!isCanceled){
                                                animateDynamicMemberCode(rotateView,hideView, false);
                                                // Cleared only when the runnable actually runs;
                                                // cancelAnimation also clears it.
                                                delayCallback = null;
                                            }
                                        }
                                    };
                                    rotateView.postDelayed(delayCallback, 2*1000);
                                }else{
                                    // Only a one-way flip ends the animating state here; a
                                    // rotate-back keeps isAnimating true through the two-second
                                    // wait.
                                    isAnimating = false;
                                }
                            }
                        }
                        @Override public void onAnimationRepeat(Animation animation) {}
                    });
                    rotateView.startAnimation(scaleAnimation);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        rotateViewAnimation.addAnimation(alphaAnimation);
        rotateViewAnimation.addAnimation(scaleAnimation);
        rotateView.startAnimation(rotateViewAnimation);

    }

    /**
     * 更新节日ActionBar和TabBar配置
     */
    public void updateFestivalConfig(){
        TLog.logi("festival.homepage", "start update actionbar & tabbar, festival enable="+FestivalMgr.getInstance().isFestivalEnable());
        //更新门头和搜索框UI
        updateSearchBarFestival();
        //更新tabbar
        updateTabbarFestival();
    }

    /**
     * 更新门头背景，搜索框内容和样式
     */
    private void updateSearchBarFestival() {
        // Without a registered search view there is nothing to restyle, so every later step is
        // skipped.
        final View mHomeSearchView = activity.homePageManager.getHomeSearchView();
        if (mHomeSearchView == null) {
            return;
        }

        FestivalMgr festivalMgr = FestivalMgr.getInstance();

        TextView scanIcon = (TextView) mHomeSearchView.findViewById(R.id.scan_code_icon);
        TextView scanText = (TextView) mHomeSearchView.findViewById(R.id.tv_scan_text);

        FrameLayout searchContainer = (FrameLayout) mHomeSearchView.findViewById(R.id.search_bar_container);
        TextView searchIcon = (TextView) mHomeSearchView.findViewById(R.id.search_icon);
        TextView searchText = (TextView) mHomeSearchView.findViewById(R.id.home_searchedit);
        TextView paiLiTao = (TextView) mHomeSearchView.findViewById(R.id.pai_li_tao_icon);
        View v_search_line = mHomeSearchView.findViewById(R.id.v_search_bar_line);

        TextView tvRightIcon = (TextView) mHomeSearchView.findViewById(R.id.tv_right_icon_area);
        TextView tvRightIconContent = (TextView) mHomeSearchView.findViewById(R.id.tv_right_icon_content);
        TextView memberCodeStaticIcon = (TextView) mHomeSearchView.findViewById(R.id.tv_static_member_code);
        TUrlImageView memberCodeDynamicIcon = (TUrlImageView) mHomeSearchView.findViewById(R.id.iv_dynamic_member_code);
        TextView memberCodeIconContent = (TextView) mHomeSearchView.findViewById(R.id.tv_member_code_text);

        // 菜单与搜索框下发节日图片
        String bgPicUrl = festivalMgr.getText("global", "actionBarBackgroundImage");
        // The image loads asynchronously and only a success listener is attached, so the fetched
        // drawable can later replace whatever background setBgUI4CustomActionbar applies just
        // below.
        Phenix.instance().load(bgPicUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                mHomeSearchView.setBackground(succPhenixEvent.getDrawable());
                return true;
            }
        }).fetch();

        festivalMgr.setBgUI4CustomActionbar(activity, mHomeSearchView, TBActionBar.ActionBarStyle.DARK);

        //更新背景
        activity.homePageManager.getBgContainerView().updateHeaderView();

        //节日样式
        String navStyle = festivalMgr.getText("global", "naviStyle");
        //搜索框内图标和字体颜色
        int searchIT = Color.WHITE;
        // naviStyle "1" switches icons and text inside and around the search box from white to
        // opaque gray 0xFF444444.
        if (TextUtils.equals("1", navStyle)) {
            searchIT = 0xFF444444;
        }

        //搜索框控件
        if (TextUtils.isEmpty(styleConfigString)) {
            //默认样式
            searchContainer.setTag(R.id.tag_search_view_container, "");
            searchContainer.setBackgroundDrawable(null);
            v_search_line.setVisibility(View.VISIBLE);
            searchIcon.setTextColor(searchIT);
            searchText.setTextColor(searchIT);
            searchText.setHintTextColor(searchIT);
            paiLiTao.setTextColor(searchIT);
            v_search_line.setBackgroundColor(searchIT);
        } else if (!styleConfigString.equals(searchContainer.getTag(R.id.tag_search_view_container))) {
            //自定义样式
            try {
                JSONObject style = new JSONObject(styleConfigString);
                String searchBgColor = style.optString("searchViewBgColor");
                String searchHintColor = style.optString("searchTextColor");
                String searchIconColor = style.optString("searchIconColor");
                // Color.parseColor throws on empty or malformed values; the catch below then
                // leaves the tag unchanged, so the next repaint tries again.
                int bgColor = Color.parseColor(searchBgColor);
                int hintColor = Color.parseColor(searchHintColor);
                int iconColor = Color.parseColor(searchIconColor);

                searchContainer.setTag(R.id.tag_search_view_container, styleConfigString);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                // Rounded rectangle with a 32 dp corner radius, converted to pixels for this
                // screen.
                drawable.setCornerRadius(ScreenTool.dip2px(activity, 32.0f));
                drawable.setColor(bgColor);
                searchContainer.setBackgroundDrawable(drawable);

                // The custom background replaces the divider line, so the line is hidden.
                v_search_line.setVisibility(View.INVISIBLE);
                searchText.setHintTextColor(hintColor);
                searchText.setTextColor(hintColor);
                searchIcon.setTextColor(iconColor);
                paiLiTao.setTextColor(iconColor);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        //不属于搜索框内的控件
        scanIcon.setTextColor(searchIT);
        scanText.setTextColor(searchIT);
        tvRightIcon.setTextColor(searchIT);
        tvRightIconContent.setTextColor(searchIT);
        memberCodeStaticIcon.setTextColor(searchIT);
        memberCodeIconContent.setTextColor(searchIT);

        // The dynamic icon's stroke color follows the same festival color, but only when an
        // ImageShapeFeature is attached.
        AbsFeature feature = memberCodeDynamicIcon.findFeature(ImageShapeFeature.class);
        if(feature != null) {
            ((ImageShapeFeature)feature).setStrokeColor(searchIT);
        }

        //刷新视图
        mHomeSearchView.invalidate();
    }

    /**
     * The festival image is set as the tab bar button background. An empty URL or a failed load
     * passes null, which clears an image from an earlier festival. The listeners return false.
     */
    private void updateTabbarFestival() {
        FestivalMgr festivalMgr = FestivalMgr.getInstance();
        String tabBarButtonImageUrl = festivalMgr.getText("global", "tabbarImagesURL_home_second_selected");
        if (!TextUtils.isEmpty(tabBarButtonImageUrl)) {
            Phenix.instance().with(activity).load(tabBarButtonImageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    Drawable drawable = succPhenixEvent.getDrawable();
                    TabBarActionButtonManager.INSTANCE.setButtonBackgroundImage(drawable);
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    TabBarActionButtonManager.INSTANCE.setButtonBackgroundImage(null);
                    return false;
                }
            }).fetch();
        } else {
            TabBarActionButtonManager.INSTANCE.setButtonBackgroundImage(null);
        }
    }

    /**
     * A null map leaves everything unchanged.
     */
    public void updateSearchConfig(Map<String, SettingConfig> homePageConfig, HomePageManager homePageManager){
        if(homePageConfig != null) {
            // 更新门头
            SettingConfig settingConfig = homePageConfig.get("search_style");
            if (settingConfig != null && !TextUtils.isEmpty(settingConfig.value)) {
                try {
                    JSONObject style = new JSONObject(settingConfig.value);
                    String searchBgColor = style.optString("searchViewBgColor");
                    String searchHintColor = style.optString("searchTextColor");
                    String searchIconColor = style.optString("searchIconColor");
                    // 校验颜色值是否合法
                    int bgColor = Color.parseColor(searchBgColor);
                    int hintColor = Color.parseColor(searchHintColor);
                    int iconColor = Color.parseColor(searchIconColor);

                    // The field is updated before updateFestivalConfig so that the repaint it
                    // triggers sees the new style; the same string is persisted for the next init.
                    styleConfigString = settingConfig.value;
                    SharedPreferenceUtil.putString("search_style", settingConfig.value);
                    // 设置完成后，更新节日配置，会通知到门头上
                    updateFestivalConfig();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable e) {

                }
            } else {
                // A missing or empty style entry clears the saved style and repaints the default
                // look.
                styleConfigString = "";
                SharedPreferenceUtil.putString("search_style", "");
                updateFestivalConfig();
            }

            // 更新搜索配置
            if (homePageConfig.get("search_text") != null) {
                SettingConfig searchTextConfig = homePageConfig.get("search_text");
                if (!TextUtils.isEmpty(searchTextConfig.value))
                    try {
                        // The search text is applied here only when the home gateway is degraded
                        // or the container id is not "main" (case-insensitive); the raw JSON is
                        // then saved under SP_KEY_FOR_SEARCH.
                        if(FactoryAdapter.homeGatewayDegrade() || !"main".equalsIgnoreCase(HomePageUtils.getContainerId())) {
                            AppPreference.putString(SP_KEY_FOR_SEARCH, searchTextConfig.value);
                            JSONObject searchConfig = new JSONObject(searchTextConfig.value);
                            HomeSearchView searchView = homePageManager.getHomeSearchView();
                            if (searchView != null) {
                                // optString gives "" when displayText is absent, and that empty
                                // text is passed on as is.
                                searchView.setSearchData(searchConfig.optString("displayText"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }

    }

}
