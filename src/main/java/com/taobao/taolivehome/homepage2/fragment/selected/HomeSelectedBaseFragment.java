/*
 * Base for the selected-channel tabs. It inflates a layout with a top background image and a tool
 * bar, ties a TopBackgroundController to list scrolling, and supplies tracking page names and spm
 * values keyed by mChannelType. lazyInitView builds the controller and offsets the list and tool
 * bar by the combined bar and tab height; subclasses may later detach or restore that scroll
 * listener. Before each reload the controller is notified, so subclasses call super to keep that.
 */
package com.taobao.taolivehome.homepage2.fragment.selected;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.taolivehome.homepage2.controller.TopBackgroundController;
import com.taobao.taolivehome.homepage2.fragment.HomeBaseFragment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.HomeImageConfig;

public class HomeSelectedBaseFragment extends HomeBaseFragment{

    private static final String TAG = "HomeSelectedBaseFragment";

    /**
     * Tracking page name per channel key; a key not in the map gives a null page name.
     */
    static Map<String, String> sTrackPage = new HashMap<String, String>(3) {
        {
            put("jingxuan", "Page_TaobaoLive_jingxuan");
            put("followTab", "Page_TaobaoLive_follow");
            put("subChannel", "Page_TaobaoLive_lbs");
        }
    };

    /**
     * spm per channel key; a missing key leaves spm-cnt out of the properties.
     */
    static Map<String, String> sTrackSpm = new HashMap<String, String>(3) {
        {
            put("jingxuan", "a2141.8001240");
            put("followTab", "a2141.taolive_follow");
            put("subChannel", "a2141.taolive_lbs");
        }
    };

    protected TUrlImageView mTopBackground;

    private View mToolBg;

    /**
     * Created in lazyInitView, so it is null before the view is initialised, and callers check for
     * that.
     */
    protected TopBackgroundController mTopBackgroundCtrl;

    public static HomeSelectedBaseFragment newInstance(Bundle data){
        HomeSelectedBaseFragment fragment = new HomeSelectedBaseFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_home_fragment;
    }

    @Override
    protected void lazyInitView(View view) {
        super.lazyInitView(view);

        mTopBackground = (TUrlImageView) findViewById(R.id.live_home_top_background);
        if (mTopBackground != null){
            mTopBackground.setImageUrl(HomeImageConfig.getTopBackgroundUrl());
        }
        mToolBg = findViewById(R.id.live_home_top_tool_bg);

        // The controller's range is the background height minus bar and tab heights, e.g. 200px
        // minus 48px minus 40px gives 112px.
        int backgroundHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_background_height);
        int barHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_bar_height);
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_tab_height);
        mTopBackgroundCtrl = new TopBackgroundController(mTopBackground, mToolBg, (backgroundHeight - barHeight - tabHeight));
        setOnScrollListener(mTopBackgroundCtrl);

        View dinamicList = findViewById(R.id.live_dinamic_list);
        if (dinamicList != null){
            // The list starts below the bar and tab; the cast relies on the list's parent being a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dinamicList.getLayoutParams();
            if (params != null) {
                params.topMargin = barHeight + tabHeight;
            }
        }

        if (mToolBg != null){
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mToolBg.getLayoutParams();
            if (params != null) {
                // The tool bar background spans the same combined bar and tab height as the list's
                // top margin.
                params.height = barHeight + tabHeight;
            }
        }
    }

    @Override
    protected void preProcessOnReload(List<IMTOPDataObject> baseModels) {
        // No super call is made, so the controller is the only thing notified here.
        if (mTopBackgroundCtrl != null){
            mTopBackgroundCtrl.onPreProcessReload();
        }
    }

    @Override
    public String getUTPageName() {
        // mChannelType is set by subclasses, e.g. the follow tab sets it when it creates its
        // request.
        return sTrackPage.get(mChannelType);
    }

    @Override
    public Map<String, String> getUTProperties() {
        Map<String, String> properties = new HashMap<>(1);
        String spm = sTrackSpm.get(mChannelType);
        if (spm != null){
            properties.put("spm-cnt", spm);
        }
        return properties;
    }

    @Override
    public boolean supportUTFragment() {
        return true;
    }

}
