/*
 * Full-screen pager of package cards built from the intent's JSON "data" extra, with a row of
 * package-count badges and a bottom banner. onCreate strips saved fragment state, then finds views
 * and attaches an empty pager adapter. loadData fills the pager with one fragment per parsed entry
 * and starts an asynchronous count request; its callbacks fill the badges. The banner comes from
 * the advertisement service, or from a built-in default when that fails or returns nothing. Clicks
 * open mini-app URLs through Nav, and clicks, exposures and page views are logged through
 * UtTracker.
 */
package com.taobao.cainiao.card;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.taobao.android.nav.Nav;
import com.taobao.cainiao.card.view.customer.CircleIndicator;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.milavan.logistic.entity.LogisticDetailCardSourceBannerEntity;
import com.taobao.cainiao.logistic.request.MtopMilavanLpcPackagemtopserviceQuerypackAggRequest;
import com.taobao.cainiao.logistic.response.MtopMilavanLpcPackagemtopserviceQuerypackAggResponse;
import com.taobao.milavan.logistic.response.model.GoodsInfoEntity;
import com.taobao.cainiao.logistic.response.model.LogisticDetailCardPackageNumber;
import com.taobao.cainiao.logistic.ui.adapter.TabFragPagerAdapter;
import com.taobao.cainiao.service.AdvertisementService;
import com.taobao.cainiao.util.HighlightTextUtil;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassLoadMarker;
import tb.DefaultAdvertisementService;
import tb.UtTracker;

public class LogisticDetailCardActivity extends FragmentActivity implements
        View.OnClickListener, IRemoteListener {

    /**
     * Logcat tag taken from the runtime class's simple name; used when reading the intent extras
     * fails.
     */
    public final String TAG = getClass().getSimpleName();

    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private ImageView mBackImageView;

    private View mBottomAdsLayout;
    private TextView mBottomTipsTextView;
    private ImageView mBottomTipsImageView;

    private TextView mSeeAllPackage;
    private ViewGroup mPackageWaitArea;
    private TextView mPackageWaitText;

    private ViewGroup mPackageDeliveryArea;
    private TextView mPackageDeliveryText;

    private ViewGroup mPackageTransportingArea;
    private TextView mPackageTransportingText;

    private ViewGroup mPackageNoMailArea;
    private TextView mPackageNoMailText;

    private ViewGroup mPackageRecentSignArea;
    private TextView mPackageRecentSignText;

    /**
     * Cards parsed from the "data" extra, index-aligned with pager pages and read by cardDisplay;
     * stays null when the extras are missing or fail to parse.
     */
    private List<GoodsInfoEntity> mGoodsInfoEntityList;
    /**
     * First page to show, from the "currentPage" extra; getInt yields 0 when the key is absent.
     */
    private int mCurrentPage;
    /**
     * Created empty in initViewPager; updateViewPager later gives the same adapter its fragments
     * through mViewPager.getAdapter().
     */
    private TabFragPagerAdapter mTabFragPagerAdapter;
    /**
     * True only while the pager reports scroll state 1 (dragging); onPageScrolled reads it to
     * decide on the last-page toast.
     */
    private boolean mIsViewPagerScrolling;

    /**
     * Initialised in onCreate before setBottomBarLayout requests the banner from it.
     */
    private AdvertisementService mAdvertisementService = new DefaultAdvertisementService();

    // Marks class loading and registers the module application with the runtime.
    static {
        ClassLoadMarker.mark(-1467323391);
        ClassLoadMarker.mark(-1201612728);
        ClassLoadMarker.mark(1840360250);
        com.android.tools.ir.runtime.b.a("com.taobao.cainiao")
                .a("com.taobao.cainiao.UselessApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the fragment keys before super.onCreate keeps the activity from restoring old
        // card fragments; fresh ones are rebuilt from the intent by loadData.
        if (savedInstanceState != null) {
            discardOldFragments(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        // Must run before setBottomBarLayout at the end of onCreate, which uses the service.
        mAdvertisementService.init(getApplicationContext());
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.logistic_detail_card_background));
        setContentView(R.layout.logistic_detail_card_activity);
        // initView must precede initData: loadData uses mViewPager and its adapter, and the count
        // callbacks write the badge views found here.
        initView();
        initData();
        setBottomBarLayout();
    }



    private void discardOldFragments(Bundle savedInstanceState) {
        // Both the support-library key and the framework key are cleared, so neither fragment
        // manager restores saved state.
        savedInstanceState.remove("android:support:fragments");
        savedInstanceState.remove("android:fragments");
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        try {
            // Without an intent or extras the list stays null and no pages are added, but the
            // animation and count request below still run.
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                String goodsInfoEntityDataString = extras.getString("data");
                // A parse failure is caught below and only logged, so the screen still opens.
                mGoodsInfoEntityList = JSONObject.parseArray(goodsInfoEntityDataString, GoodsInfoEntity.class);
                mCurrentPage = extras.getInt("currentPage");
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        // With a null or empty list the pager keeps its empty adapter.
        if (mGoodsInfoEntityList != null && mGoodsInfoEntityList.size() > 0) {
            ArrayList<Fragment> fragmentList = genFragmentList();
            updateViewPager(fragmentList, mCurrentPage);
        }
        // The enter animation runs even when no pages were added.
        mViewPager.startAnimation(AnimationUtils.loadAnimation(this,R.anim.logistic_detail_card_enter_anim));

        // Counts are requested after the pager is set up; the result arrives later in onSuccess or
        // onError.
        queryAllPackageNumber();
    }

    private void queryAllPackageNumber() {
        MtopMilavanLpcPackagemtopserviceQuerypackAggRequest mtopMilavanLpcPackagemtopserviceQuerypackAggRequest = new MtopMilavanLpcPackagemtopserviceQuerypackAggRequest();

        // app name
        mtopMilavanLpcPackagemtopserviceQuerypackAggRequest.appName = "GUOGUO";

        // Registering this activity makes onSuccess and onError receive the result.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtopMilavanLpcPackagemtopserviceQuerypackAggRequest)
                .registeListener(this);
        remoteBusiness.reqContext(this);
        // 42 is the request type echoed back to both callbacks, which check for it; changing it
        // here means changing those checks too.
        remoteBusiness.startRequest(42, MtopMilavanLpcPackagemtopserviceQuerypackAggResponse.class);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the pageAppear call in onResume.
        UtTracker.pageDisappear(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is set before pageAppear, and the spm-cnt property is attached after it,
        // on each resume.
        UtTracker.updatePageName(this, "Page_TBWLDetail");
        UtTracker.pageAppear(this, "Page_TBWLDetail");
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-cnt", "a21w9.8288963");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this,properties);
    }

    @Override
    public void finish() {
        super.finish();
        // Logged on every finish call, not only from the back icon.
        TBS.Adv.ctrlClicked("Page_TBWLDetail", CT.Button, "Back");
        // No enter animation and a fade-out exit; it follows super.finish() so that it applies to
        // this closing transition.
        overridePendingTransition(0,R.anim.fade_out);
    }

    private void initView() {
        mViewPager = findViewById(R.id.logistic_detail_card_viewPager);
        mIndicator = findViewById(R.id.logistic_detail_card_indicator);
        mBackImageView = findViewById(R.id.logistic_detail_card_back_imageView);

        mBottomAdsLayout = findViewById(R.id.logistic_detail_card_source_banner);
        mBottomTipsTextView = findViewById(R.id.logistic_detail_card_bottom_textView);
        mBottomTipsImageView = findViewById(R.id.logistic_detail_card_bottom_imageView);

        mSeeAllPackage = findViewById(R.id.logistic_detail_see_all_package);
        mPackageWaitArea = findViewById(R.id.logistic_detail_card_package_wait_area);
        mPackageWaitText = findViewById(R.id.logistic_detail_card_package_wait_text);
        mPackageDeliveryArea = findViewById(R.id.logistic_detail_card_package_delivery_area);
        mPackageDeliveryText = findViewById(R.id.logistic_detail_card_package_delivery_text);
        mPackageTransportingArea = findViewById(R.id.logistic_detail_card_package_transporting_area);
        mPackageTransportingText = findViewById(R.id.logistic_detail_card_package_transporting_text);
        mPackageNoMailArea = findViewById(R.id.logistic_detail_card_package_nomail_area);
        mPackageNoMailText = findViewById(R.id.logistic_detail_card_package_nomail_text);
        mPackageRecentSignArea = findViewById(R.id.logistic_detail_card_package_recent_sign_area);
        mPackageRecentSignText = findViewById(R.id.logistic_detail_card_package_recent_sign_text);
        // Both helpers need the views found above: initOnclick sets listeners on them, and
        // initViewPager attaches the adapter to mViewPager.
        initOnclick();
        initViewPager();
    }

    private void initOnclick() {
        // The back icon goes through finish(), which also logs the Back click.
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the all-packages group page, then logs the click.
        mSeeAllPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(LogisticDetailCardActivity.this)
                        .toUri("https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_group");
                UtTracker.ctrlClick( "Page_TBWLDetail", "tb_logicard_all");
            }
        });

        // The five count areas share this activity's onClick, which dispatches on view id.
        mPackageWaitArea.setOnClickListener(this);
        mPackageDeliveryArea.setOnClickListener(this);
        mPackageTransportingArea.setOnClickListener(this);
        mPackageNoMailArea.setOnClickListener(this);
        mPackageRecentSignArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch appends a different scrollToPackageGroup value to the same base URL (the
        // wait area uses AGENT_SIGN), navigates, then logs its own control name; other ids do
        // nothing.
        if (v.getId() == R.id.logistic_detail_card_package_wait_area) {
            String recentSignUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_authcode&page=pages/index/index?scrollToPackageGroup="+"AGENT_SIGN";
            Nav.from(this).toUri(recentSignUrl);
            UtTracker.ctrlClick( "Page_TBWLDetail", "daiqujian_click");

        } else if (v.getId() == R.id.logistic_detail_card_package_delivery_area) {
            String recentSignUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_authcode&page=pages/index/index?scrollToPackageGroup="+"DELIVERING";
            Nav.from(this).toUri(recentSignUrl);
            UtTracker.ctrlClick( "Page_TBWLDetail", "paisongzhong_click");

        } else if (v.getId() == R.id.logistic_detail_card_package_transporting_area) {
            String recentSignUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_authcode&page=pages/index/index?scrollToPackageGroup="+"TRANSPORT";
            Nav.from(this).toUri(recentSignUrl);
            UtTracker.ctrlClick( "Page_TBWLDetail", "yunshuzhong_click");

        } else if (v.getId() == R.id.logistic_detail_card_package_nomail_area) {
            String recentSignUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_authcode&page=pages/index/index?scrollToPackageGroup="+"CREATE";
            Nav.from(this).toUri(recentSignUrl);
            UtTracker.ctrlClick( "Page_TBWLDetail", "weifahuo_click");

        } else if (v.getId() == R.id.logistic_detail_card_package_recent_sign_area) {
            String recentSignUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID&query=from%3Dtb_logicard_authcode&page=pages/index/index?scrollToPackageGroup="+"CUSTOMER_RECENT_SIGN";
            Nav.from(this).toUri(recentSignUrl);
            UtTracker.ctrlClick( "Page_TBWLDetail", "jinriqianshou_click");
        }
    }

    /**
     * Builds one fragment per list entry, in list order, each carrying its entity as a parcelable
     * under GoodsInfoEntity.TAG, so page n shows entry n as cardDisplay assumes; the caller
     * ensures the list is non-null.
     */
    private ArrayList<Fragment> genFragmentList() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (GoodsInfoEntity goodsInfoEntity : mGoodsInfoEntityList) {
            LogisticDetailCardFragment fragment = new LogisticDetailCardFragment();
            Bundle args = new Bundle();
            args.putParcelable(GoodsInfoEntity.TAG, goodsInfoEntity);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    private void initViewPager() {
        // Starts with an empty list so the pager has an adapter before data arrives;
        // updateViewPager depends on getAdapter() being non-null.
        mTabFragPagerAdapter = new TabFragPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        mViewPager.setAdapter(mTabFragPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Treats the pager's attached child count as its page count; updateViewPager sets
                // the offscreen limit to the page count so all pages stay attached.
                if (mViewPager.getChildCount() - 1 == position) {
                    // 代表最后一个页面
                    if (mIsViewPagerScrolling && (positionOffset == 0 && positionOffsetPixels == 0)) {
                        // Shows only while the user drags on the last page and the offset stays at
                        // 0, meaning a swipe past the end; with 3 cards, dragging left on position
                        // 2 shows it.
                        ToastUtil.show(LogisticDetailCardActivity.this, getString(R.string.logistic_detail_card_lastpage_tip));
                    }
                }


            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based but the event name is 1-based: position 0 logs
                // "card1_display".
                UtTracker.expose( "Page_TBWLDetail", "card" + (position + 1)+ "_display");
                cardDisplay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging; settling and idle clear the flag, so the toast appears only
                // during a finger drag.
                if (state == 1) {
                    mIsViewPagerScrolling = true;
                }else{
                    mIsViewPagerScrolling = false;
                }

            }
        });
    }

    private void cardDisplay(int cardIndex) {
        // Does nothing when the list is null, the index is past its end, or the entry is null.
        if (mGoodsInfoEntityList != null && mGoodsInfoEntityList.size() > cardIndex) {
            GoodsInfoEntity goodsInfoEntity = mGoodsInfoEntityList.get(cardIndex);
            if (goodsInfoEntity == null) {
                return;
            }
            HashMap<String, String> properties = new HashMap<>();
            properties.put("mailNo", goodsInfoEntity.traceNo);
            properties.put("cpCode", goodsInfoEntity.cpCode);
            properties.put("status", goodsInfoEntity.status);
            // Unlike the "cardN_display" event name, this index is 0-based.
            properties.put("index", String.valueOf(cardIndex));
            UtTracker.expose( "Page_TBWLDetail", "card_display", properties);
        }
    }

    private void updateViewPager(ArrayList<Fragment> fragmentArrayList, int currentPage) {
        // Does nothing unless initViewPager has already attached the adapter.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            ((TabFragPagerAdapter) mViewPager.getAdapter()).setFragments(fragmentArrayList);
            // Keeping every card page offscreen holds all fragments alive; the last-page check in
            // onPageScrolled also relies on this.
            mViewPager.setOffscreenPageLimit(fragmentArrayList.size());
            // ViewPager clamps an out-of-range index into the page range.
            mViewPager.setCurrentItem(currentPage);

            try {
                if (mIndicator != null ) {
                    mIndicator.setViewPager(mViewPager);
                }
            } catch (Exception|Error e) {
                // If the indicator cannot bind to the pager, it is hidden so the cards still show.
                mIndicator.setVisibility(View.INVISIBLE);
            }

            // setCurrentItem(0) on a pager already at 0 fires no onPageSelected, so the first
            // card's exposure is logged here by hand.
            if (currentPage == 0) {
                UtTracker.expose( "Page_TBWLDetail", "card1_display");
                cardDisplay(0);
            }
        }
    }

    private void setBottomBarLayout() {

        // The listener shows the first returned banner, or the default one when the result is
        // empty or the request fails, so the bar is always filled.
        mAdvertisementService.getAdInfo(
                LogisticAdConstants.DETAIL_CARD_SOURCE_BANNER, "ad", 0L,
                "", new GetAdInfoListener<LogisticDetailCardSourceBannerEntity>() {
                    @Override
                    public void notifyAdUpdate(
                            List<LogisticDetailCardSourceBannerEntity> data) {
                        if (data != null && data.size() > 0) {
                            // Only the first entry is used; any others are ignored.
                            LogisticDetailCardSourceBannerEntity entity = data.get(0);
                            setBottomLayoutData(entity);
                        } else {
                            setBottomLayoutData(getDefaultBottomData());
                        }
                    }

                    @Override
                    public void onFail(int errId, int errCode, String errMsg) {
                        setBottomLayoutData(getDefaultBottomData());
                    }
                });
    }

    /**
     * Fallback banner with local text, highlight term, jump URL and icon URL, used when no banner
     * comes back.
     */
    private LogisticDetailCardSourceBannerEntity getDefaultBottomData() {
        LogisticDetailCardSourceBannerEntity bottomEntity = new LogisticDetailCardSourceBannerEntity();
        bottomEntity.text = "快递助手一键查全部包裹";
        bottomEntity.lightText = "快递助手";
        bottomEntity.jumpUrl = "https://m.miniapp.example?_ariver_appid=YOUR_APP_ID";
        bottomEntity.iconUrl = "https://img.cdn.example/tfs/TB1F3vun2b2gK0jSZK9XXaEgFXa-39-39.png";
        return bottomEntity;
    }

    private void setBottomLayoutData(final LogisticDetailCardSourceBannerEntity entity) {
        // A null entity leaves the bar unchanged.
        if (entity == null) {
            return;
        }
        String text = entity.text;
        String lightText = entity.lightText;
        List<String> lightTextList = new ArrayList<>();
        // A single highlight term is passed to HighlightTextUtil together with the highlight
        // colour.
        lightTextList.add(lightText);
        int textColor = getResources().getColor(R.color.logistic_detail_card_bottom_hight_text_color);
        SpannableStringBuilder spannableStringBuilder = HighlightTextUtil.highlight(text, lightTextList, textColor);
        mBottomTipsTextView.setText(spannableStringBuilder);
        // With an empty icon URL the image view keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(entity.iconUrl)) {
            com.taobao.phenix.intf.Phenix.instance().load(entity.iconUrl).into(mBottomTipsImageView);
        }

        // The click listener is set only when a jump URL exists.
        if (!TextUtils.isEmpty(entity.jumpUrl)) {
            mBottomAdsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(LogisticDetailCardActivity.this).toUri(Uri.parse(entity.jumpUrl));
                    UtTracker.ctrlClick("Page_TBWLDetail", "brand_click");
                }
            });
        }
        // Exposure is logged whenever banner data is applied, including the default.
        UtTracker.expose( "Page_TBWLDetail", "brand_display");
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Only type 42, the count request, is handled; other types are ignored.
        if (requestType == 42) {
            MtopMilavanLpcPackagemtopserviceQuerypackAggResponse packageNumberResponse = (MtopMilavanLpcPackagemtopserviceQuerypackAggResponse) baseOutDo;

            if (packageNumberResponse != null && packageNumberResponse.data != null) {
                showPackageNumberArea(packageNumberResponse.data);
            }else {
                // A missing body still goes through the same display path with a fresh entity, so
                // showPackageNumberArea never receives null.
                showPackageNumberArea(new LogisticDetailCardPackageNumber());
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        if (requestType == 42) {
            // Errors are shown the same way as an empty response.
            showPackageNumberArea(new LogisticDetailCardPackageNumber());
        }
    }

    /**
     * Each of the five counts follows one rule: a value of 0 or less hides its badge, and a
     * positive value shows formatNumber of it (7 shows "7", 150 shows "99+").
     */
    private void showPackageNumberArea(LogisticDetailCardPackageNumber entity) {
        if (entity.agentSignNum <=0 ) {
            mPackageWaitText.setVisibility(View.GONE);
        }else{
            mPackageWaitText.setVisibility(View.VISIBLE);
            mPackageWaitText.setText(formatNumber(entity.agentSignNum));
        }

        if (entity.deliveringNum <=0 ) {
            mPackageDeliveryText.setVisibility(View.GONE);
        }else{
            mPackageDeliveryText.setVisibility(View.VISIBLE);
            mPackageDeliveryText.setText(formatNumber(entity.deliveringNum));
        }

        if (entity.transportNum <=0 ) {
            mPackageTransportingText.setVisibility(View.GONE);
        }else{
            mPackageTransportingText.setVisibility(View.VISIBLE);
            mPackageTransportingText.setText(formatNumber(entity.transportNum));
        }

        if (entity.createNum <=0) {
            mPackageNoMailText.setVisibility(View.GONE);
        }else{
            mPackageNoMailText.setVisibility(View.VISIBLE);
            mPackageNoMailText.setText(formatNumber(entity.createNum));
        }

        if (entity.signInDaysNum <=0 ) {
            mPackageRecentSignText.setVisibility(View.GONE);
        }else{
            mPackageRecentSignText.setVisibility(View.VISIBLE);
            mPackageRecentSignText.setText(formatNumber(entity.signInDaysNum));
        }
        UtTracker.expose( "Page_TBWLDetail", "allpackage_display");
    }

    /**
     * Caps the badge text: 99 gives "99" and 100 gives "99+"; callers pass only positive values.
     */
    private String formatNumber(int originNumber) {
        if (originNumber < 100) {
            return String.valueOf(originNumber);
        } else {
            return "99+";
        }
    }


    /**
     * Delegates to the adapter; returns null only before initViewPager has created it.
     */
    public Fragment getCurrentFragment() {
        if (mTabFragPagerAdapter != null) {
            return mTabFragPagerAdapter.getCurrentFragment();
        }
        return null;
    }
}
