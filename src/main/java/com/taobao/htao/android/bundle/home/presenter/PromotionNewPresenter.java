/*
 * Fills the promotion part of a home screen from three sources: remote config entries looked up by
 * key, network queries for daily shops, recommended sellers, flash-sale times and recommendation
 * pictures, and a local storage cache used when the daily-shop query fails. The constructor finds
 * the panel views inside the holder and sets up configBusiness. Its listener re-renders just the
 * panels whose keys changed, while show() renders every panel from whatever the config searcher
 * already holds. The special-market panel is bound only after two bus events have both arrived,
 * one for flash-sale times and one for pictures, and the fetches behind them patch
 * specialMarketDataInfo in place. Lifecycle callbacks start and stop slider autoplay and the
 * config business, and onDestroy cancels the daily-shop request and clears the held shop data.
 */
package com.taobao.htao.android.bundle.home.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.keeper.api.IConfigBusiness;
import com.alibaba.taffy.keeper.api.OnConfigChangedListener;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.alibaba.taffy.keeper.configs.search.ConfigSearcher;
import com.alibaba.taffy.keeper.impl.DefaultConfigBusiness;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.DailyShopAdapter;
import com.taobao.htao.android.bundle.home.business.AlipayHKBusiness;
import com.taobao.htao.android.bundle.home.business.DailyShopBusiness;
import com.taobao.htao.android.bundle.home.business.FlashSaleBusiness;
import com.taobao.htao.android.bundle.home.business.GuessRecommendBusiness;
import com.taobao.htao.android.bundle.home.business.RecommendSellerBusiness;
import com.taobao.htao.android.bundle.home.holder.PanelCommonEntrancesViewHolder;
import com.taobao.htao.android.bundle.home.holder.PanelHotViewHolder;
import com.taobao.htao.android.bundle.home.holder.PanelSpecialMarketViewHolder;
import com.taobao.htao.android.bundle.home.model.CommonEntranceItem;
import com.taobao.htao.android.bundle.home.model.HomeActivityImgInfo;
import com.taobao.htao.android.bundle.home.model.HomeActivityTxtInfo;
import com.taobao.htao.android.bundle.home.model.HomeMidBannerInfo;
import com.taobao.htao.android.bundle.home.model.NewHotSellDataInfo;
import com.taobao.htao.android.bundle.home.model.NewHotSellItem;
import com.taobao.htao.android.bundle.home.model.SpecialMarketItem;
import com.taobao.htao.android.bundle.home.model.flashsale.BatchsItem;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleRecorder;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleResponse;
import com.taobao.htao.android.bundle.home.model.portalshop.DailyShopDataInfo;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopResponse;
import com.taobao.htao.android.bundle.home.model.seller.MtopHtaoGetTaobaoRecommendSellerResponse;
import com.taobao.htao.android.bundle.home.model.seller.RecommendSellerGoodsItem;
import com.taobao.htao.android.bundle.home.model.seller.RecommendSellerInfo;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.event.AlipayConfigChangeEvent;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.event.ConfigDataNoChangeEvent;
import com.taobao.htao.android.common.event.CountryUpdateEvent;
import com.taobao.htao.android.common.event.SpecialMarketDataChangeEvent;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.guess.RecommendShopResponse;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.recommend.RecommendShopInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.slider.ImageSliderView;
import com.taobao.htao.android.common.slider.SliderActionListener;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.TCacheManagerUtils;
import com.taobao.htao.android.common.utils.UrlUtils;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;
import com.taobao.htao.android.uikit.widget.CountDownView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The context and tracker fields used throughout come from BasePromotionPresenter, since this
 * class never declares them. Implementing SliderActionListener lets the top poster slider report
 * cell clicks back here through onCellClick.
 */
public class PromotionNewPresenter extends BasePromotionPresenter implements SliderActionListener {

    private static final String TAG = "PromotionNewPresenter";

    /**
     * Root view passed to the constructor. Every later findViewById for the daily-shop,
     * activity-text and slider areas runs against it, and getHolder hands it back unchanged.
     */
    private View mHolder;

    private DailyShopAdapter dailyShopAdapter;
    private ScrollableGridView dailyShopTag;

    /**
     * Only the key "GOOD_SHOP" is used. The daily-shop success and error callbacks write it,
     * renderDailyShop reads it, and onDestroy clears the whole map.
     */
    private HashMap<String, Object> mData = new HashMap<String, Object>();

    /**
     * Kept only so onDestroy can cancel it. Each doDailyShopInfo call overwrites this reference,
     * so only the latest request can be cancelled.
     */
    private TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryDailyShopTask;

    private AlipayHKBusiness alipayHKBusiness;
    /**
     * Created together with the presenter, while the seller and alipayHKBusiness helpers are
     * created lazily on first use.
     */
    private DailyShopBusiness dailyShopBusiness = new DailyShopBusiness();
    private RecommendSellerBusiness recommendSellerBusiness;

    private ImageSliderView sliderPosterView;
    /**
     * This field and the other final views below are found once in the constructor and reused for
     * the presenter's lifetime, so the holder layout must contain each of these ids.
     */
    private final ViewGroup mSliderContainer;

    private final View promotionAtmosphereView;
    private final ImageView midBannerImg;
    private final View recommendedSellersView;

    private final PanelCommonEntrancesViewHolder commonEntrancesViewHolder;

    private final PanelSpecialMarketViewHolder specialHolder;
    /**
     * Stays null until the first special-market config entry is parsed. After that,
     * mergeSpecialMarketData replaces the list on each reload. The picture and flash-sale fetches
     * edit its items in place, and onSpecialMarketChange binds it to specialHolder.
     */
    private ArrayList<SpecialMarketItem> specialMarketDataInfo;
    /**
     * Set from the hot-market config entry by renderHotSell. The hot-market picture fetch patches
     * the icon lists of its body items in place before rebinding.
     */
    private NewHotSellDataInfo hotSellDataInfo;
    private final PanelHotViewHolder hotSellHolder;

    /**
     * Ready flags mark that the flash-sale and picture events have each arrived since the last
     * bind. Refresh flags keep whether that event asked for a redraw. All four are reset together
     * after specialHolder.bindData.
     */
    private boolean flashSaleReady = false;
    private boolean specialMarketPicReady = false;

    private boolean flashSaleRefresh = false;
    private boolean specialMarketPicRefresh = false;

    private IConfigBusiness configBusiness;
    /**
     * Passed to every ConfigSearcher.query call. It is assigned only in ConfigChangedListener when
     * some keys changed, so renders that run before that point query with null.
     */
    private Map<String, String> configQueryDimension;

    /**
     * Stored by setViewHolder and not read anywhere else in this class.
     */
    private View viewHolder;

    /**
     * Statement order matters here. The final views are looked up first, mHolder is assigned
     * before init() because init reads it, and configBusiness is built last. onCreate and
     * onDestroy dereference configBusiness, so it must exist before the lifecycle starts.
     */
    public PromotionNewPresenter(Context context, View holder) {
        super(context);

        mSliderContainer = (ViewGroup) holder.findViewById(R.id.home_slider_poster);
        promotionAtmosphereView = holder.findViewById(R.id.promotion_atmosphere);
        midBannerImg = (ImageView) holder.findViewById(R.id.view_home_banner_middle);

        View commonEntrancesView = holder.findViewById(R.id.view_home_common_entrances);
        ViewGroup panelSpecialView = (ViewGroup) holder.findViewById(R.id.view_home_panel_special);
        ViewGroup hotSellView = (ViewGroup) holder.findViewById(R.id.view_home_panel_hotsell);

        commonEntrancesViewHolder = new PanelCommonEntrancesViewHolder(commonEntrancesView);
        specialHolder = new PanelSpecialMarketViewHolder(context, panelSpecialView);
        hotSellHolder = new PanelHotViewHolder(hotSellView);

        recommendedSellersView = holder.findViewById(R.id.recommend_seller_layout);

        mHolder = holder;
        init();
        initConfigBusiness();
    }

    private void initConfigBusiness() {
        String appKey;
        // In DAILY environment mode a fixed key is used. In every other mode the key comes from
        // the environment.
        if (Environment.getInstance().getEnvironmentMode() == EnvironmentMode.DAILY) {
            appKey = "app2";
        } else {
            appKey = Environment.getInstance().getAppKey();
        }
        configBusiness = new DefaultConfigBusiness(context, appKey);
        // The sync period is read from preferences only here, so a value later saved by
        // updateAppConfigs takes effect only for a presenter constructed afterwards.
        configBusiness.setSyncPeriod(buildSyncPeriod());
        // Every change reported by configBusiness arrives through this listener, which renders the
        // matching panels.
        configBusiness.registerOnConfigChangedListener(new ConfigChangedListener());
        configBusiness.registerKeys(buildQueryKeys());
    }

    private long buildSyncPeriod() {
        return new UserConfig(context).getPreferenceEditor().getLong("configSyncPeriod");
    }

    /**
     * Builds the set of config keys that configBusiness watches. The listener renders only some of
     * them. Keys such as the domain whitelist, the promotion switch list and the flash page config
     * have no branch there and reach other code only through the ConfigDataChangeEvent it fires.
     */
    private Set<String> buildQueryKeys() {
        Set<String> keys = new HashSet<String>();
        // 首页
        keys.add("Front_page_common_entrances");
        keys.add("Front_page_special_market");
        keys.add("Front_page_hot_market");
        keys.add("Front_page_activity_image");
        keys.add("Front_page_activity_text");
        keys.add("Front_page_banner");
        keys.add("Front_page_banner_middle");
        // 安全域名
        keys.add("Common_config_domain_whitelist");
        keys.add("Promotion_switch_list");
        // 秒抢运营位
        keys.add("Flash_page_config");
        // App配置
        keys.add("App_common_configs");
        return keys;
    }

    /**
     * Connects the daily-shop grid to its adapter once. Later renders only clear and refill the
     * adapter, without creating a new one.
     */
    private void init() {
        dailyShopTag = (ScrollableGridView) mHolder.findViewById(R.id.promotion_daily_shop);
        dailyShopAdapter = new DailyShopAdapter(context);
        dailyShopTag.setAdapter(dailyShopAdapter);
    }

    @Override
    protected void onCreate(Context context) {
        // Runs the base lifecycle first, then lets configBusiness start its own work.
        // configBusiness was created in the constructor, so it is never null here.
        super.onCreate(context);
        configBusiness.onCreate();
    }

    @Override
    protected void onDestroy(Context context) {
        super.onDestroy(context);
        // Teardown order: stop the special-market countdown, cancel the pending daily-shop
        // request, drop held shop data, stop slider autoplay, then shut down configBusiness.
        // Callbacks from other requests that are already in flight are not cancelled here.
        stopFlashSaleTimer();
        if (queryDailyShopTask != null) {
            queryDailyShopTask.cancel(true);
        }
        mData.clear();
        stopSliderAuto();
        configBusiness.onDestroy();
    }

    /**
     * 刷新推荐店铺信息
     */
    private void refreshRecommendSellerInfo() {
        // The "RECOMMEND_SELLER" span covers only the network time and is ended in both callbacks.
        // The helper business is created on first call and reused on later refreshes.
        tracker.begin("RECOMMEND_SELLER");
        if (recommendSellerBusiness == null) {
            recommendSellerBusiness = new RecommendSellerBusiness();
        }

        recommendSellerBusiness.queryRecommendedSellers(
                new SuccessListener<MtopHtaoGetTaobaoRecommendSellerResponse>() {
                    @Override
                    public void onSuccess(MtopHtaoGetTaobaoRecommendSellerResponse result) {
                        tracker.end("RECOMMEND_SELLER");

                        // An empty or missing response hides the whole seller section, so nothing
                        // from an earlier render stays on screen.
                        if (result == null || result.getData() == null) {
                            recommendedSellersView.setVisibility(View.GONE);
                            return;
                        }

                        tracker.begin("file_home_recommend_seller");

                        List<RecommendSellerInfo> sellerInfoList = result.getData().getResult();
                        // Exactly two seller slots exist. Fewer than two results hide the section,
                        // and any results past the second are ignored. For example, three sellers
                        // render the first two, and one seller hides everything.
                        if (context == null || sellerInfoList == null || sellerInfoList.size() < 2) {
                            TLog.w(TAG, "queryRecommendedSellers result is empty");
                            recommendedSellersView.setVisibility(View.GONE);
                            tracker.end("file_home_recommend_seller");
                            return;
                        }

                        recommendedSellersView.setVisibility(View.VISIBLE);
                        // The "more" listener is attached again on every successful response. Each
                        // call replaces the previous listener.
                        recommendedSellersView.findViewById(R.id.view_more_recommend_seller).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TBS.Page.buttonClicked("Button-oversea-more");
                                RouterAdapter.forward("http://m.intl.taobao.com/native/favshop_landingpage.html?spm=a1z5f.7875555.overseashop.more");
                            }
                        });
                        View itemView1 = recommendedSellersView.findViewById(R.id.recommend_seller_item1);
                        View itemView2 = recommendedSellersView.findViewById(R.id.recommend_seller_item2);
                        // The positions 1 and 2 passed here become part of the click event name
                        // built in renderRecommendSellerItem.
                        renderRecommendSellerItem(itemView1, sellerInfoList.get(0), 1);
                        renderRecommendSellerItem(itemView2, sellerInfoList.get(1), 2);

                        tracker.end("file_home_recommend_seller");
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        // On a failed request the section is hidden and the timing span is still
                        // closed, so begin and end calls stay paired.
                        Log.e(TAG, "refreshRecommendSellerInfo failed", error);
                        recommendedSellersView.setVisibility(View.GONE);
                        tracker.end("RECOMMEND_SELLER");
                    }
                }
        );
    }

    /**
     * 渲染促销广告(图片)
     */
    private void renderPromotionActivityImg() {

        // If the entry is missing or its JSON fails to parse, the method returns and leaves the
        // view as an earlier render left it.
        ConfigSearchItem item = ConfigSearcher.query("Front_page_activity_image", configQueryDimension);
        if (item == null) {
            return;
        }

        HomeActivityImgInfo info = JSONUtils.parseObject(item.getValue(), HomeActivityImgInfo.class);
        if (info == null) {
            return;
        }

        // Only the exact string "true" shows the image. Any other value, including null, hides it.
        if (StringUtil.equals(info.getShow(), "true")) {
            promotionAtmosphereView.setVisibility(View.VISIBLE);
            ImageView promotionAtmosphereImg = (ImageView) promotionAtmosphereView.findViewById(R.id.promotion_atmosphere_img);
            // The image height is derived from screen width. For example, a 1080 px wide device
            // gives 1080 × 0.34 = 367.2, which the int cast truncates to 367 px.
            promotionAtmosphereImg.getLayoutParams().height = (int) (ScreenUtil.getDeviceWidthPixels(context) * 0.34f);
            TImageLoader.displayImage(info.getIcon_url(), promotionAtmosphereImg,
                    R.drawable.common_no_pic_taobao, true, true);

            // The link is copied into a final local so the click listener keeps the value from
            // this render, even if later config differs.
            final String promotionAtmosphereViewUrl = info.getLinkto();
            promotionAtmosphereImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterAdapter.forward(promotionAtmosphereViewUrl);
                    TBS.Page.buttonClicked("Button-specialbanner");
                }
            });
        } else {
            promotionAtmosphereView.setVisibility(View.GONE);
        }
    }

    /**
     * 渲染中部广告位
     */
    private void renderMidBanner() {

        // Follows the same pattern as the activity image: a missing entry or failed parse leaves
        // the banner untouched, and the "true"/other show flag picks between visible and gone.
        ConfigSearchItem item = ConfigSearcher.query("Front_page_banner_middle", configQueryDimension);
        if (item == null) {
            return;
        }

        HomeMidBannerInfo info = JSONUtils.parseObject(item.getValue(), HomeMidBannerInfo.class);
        if (info == null) {
            return;
        }

        if (StringUtil.equals(info.getShow(), "true")) {
            midBannerImg.setVisibility(View.VISIBLE);
            // For example, a 1080 px wide screen gives 1080 × 0.197 = 212.76, truncated to 212 px
            // tall.
            midBannerImg.getLayoutParams().height = (int) (ScreenUtil.getDeviceWidthPixels(context) * 0.197f);
            TImageLoader.displayImage(info.getIcon_url(), midBannerImg,
                    R.drawable.common_no_pic_taobao, true, true);

            final String midBannerImgUrl = info.getLinkto();
            midBannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TBS.Page.buttonClicked("Button-middlebanner");                	
                    RouterAdapter.forward(midBannerImgUrl);
                }
            });
        } else {
            midBannerImg.setVisibility(View.GONE);
        }

    }

    /**
     * 拉取每日好店信息
     */
    private void doDailyShopInfo() {
        // On success the first shops are saved both in mData and in a storage cache. On failure
        // that cache is read back under the same file name, so the last good list is shown
        // offline. The section is hidden when neither source gives data.
        tracker.begin("GOOD_SHOP");
        queryDailyShopTask = dailyShopBusiness.queryHotSell(new SuccessListener<MtopHtaoGetTaobaoPortalShopResponse>() {
                    @Override
                    public void onSuccess(MtopHtaoGetTaobaoPortalShopResponse result) {
                        tracker.end("GOOD_SHOP");
                        if (result != null && result.getData() != null && result.getData().getModel() != null) {
                            List<DailyShopDataInfo> subList = new ArrayList<DailyShopDataInfo>();
                            List<DailyShopDataInfo> dailyShopDataInfos = result.getData().getModel().getList();
                            // At most two shops are kept. Three results keep indexes 0 and 1, and
                            // one result keeps just that one.
                            for (int i = 0; i < 2 && i < dailyShopDataInfos.size(); i++) {
                                subList.add(dailyShopDataInfos.get(i));
                            }
                            mData.put("GOOD_SHOP", subList);
                            // The storage key written here must match the one read in the error
                            // callback below. Otherwise the offline fallback finds nothing.
                            TCacheManagerUtils.saveDataIntoStorage(subList, "file_home_promotion_hot_shop");
                            renderDailyShop();
                        } else {
                            hideDailyShop();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        tracker.end("GOOD_SHOP");
                        // The cached object is cast to a list without a check. Only the list
                        // written by the success path above is expected under this key.
                        List<DailyShopDataInfo> info = (List<DailyShopDataInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(),
                                DailyShopDataInfo.class, "file_home_promotion_hot_shop");
                        if (info != null) {
                            mData.put("GOOD_SHOP", info);
                            renderDailyShop();
                        } else {
                            hideDailyShop();
                        }
                    }
                });
    }

    /**
     * 渲染促销广告(文字)
     */
    private void renderPromotionActivityTxt() {

        ConfigSearchItem item = ConfigSearcher.query("Front_page_activity_text", configQueryDimension);
        if (item == null) {
            return;
        }

        HomeActivityTxtInfo info = JSONUtils.parseObject(item.getValue(), HomeActivityTxtInfo.class);
        if (info == null) {
            return;
        }

        // The banner view is looked up before the show check because both branches change its
        // visibility. The two text fields are filled only when it is shown.
        View activityBanner = mHolder.findViewById(R.id.home_activity_banner);
        if (StringUtil.equals(info.getShow(), "true")) {
            activityBanner.setVisibility(View.VISIBLE);

            TextView activityTextView = (TextView) mHolder.findViewById(R.id.home_banner_text);
            activityTextView.setText(info.getText());
            TextView iconTitle = (TextView) mHolder.findViewById(R.id.home_banner_icon_text);
            iconTitle.setText(info.getIcon_title());

            final String promotionAtmosphereViewUrl = info.getLinkto();
            activityBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TBS.Page.buttonClicked("Button-specialtext");
                    RouterAdapter.forward(promotionAtmosphereViewUrl);
                }
            });
        } else {
            activityBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Renders whatever list is held under "GOOD_SHOP". A missing or empty list hides the section
     * instead of showing an empty grid. The timing span is ended on both paths.
     */
    private void renderDailyShop() {

        tracker.begin("file_home_promotion_hot_shop");
        List<DailyShopDataInfo> shopData = (List<DailyShopDataInfo>) mData.get("GOOD_SHOP");
        if (shopData == null || shopData.size() == 0) {
            hideDailyShop();
            tracker.end("file_home_promotion_hot_shop");
            return;
        }

        // The adapter is cleared before new items are added, so repeated renders replace the shops
        // rather than appending to them.
        dailyShopAdapter.clear();
        showDailyShop();
        dailyShopAdapter.addItems(shopData);
        dailyShopAdapter.notifyDataSetChanged();
        tracker.end("file_home_promotion_hot_shop");
    }

    /**
     * Makes the section visible and attaches the "more" click handler each time it is shown. The
     * handler records the click event before navigating.
     */
    private void showDailyShop() {
        mHolder.findViewById(R.id.recommend_daily_shop_layout).setVisibility(View.VISIBLE);
        mHolder.findViewById(R.id.more_daily_shop_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TBS.Page.buttonClicked("Button-Goodshop-more");

                final String url = "https://h5.m.taobao.com/findgoodshop/goodshop_new3.html?spm=a1z5f.7875555.goodshop.more";
                RouterAdapter.forward(url);
            }
        });
    }

    /**
     * Only changes visibility. The adapter keeps any shops it already holds until the next
     * successful render clears them.
     */
    private void hideDailyShop() {
        tracker.begin("file_home_promotion_hot_shop");
        mHolder.findViewById(R.id.recommend_daily_shop_layout).setVisibility(View.GONE);
        tracker.end("file_home_promotion_hot_shop");
    }

    /**
     * Fills one seller card: name, two styled figures, up to three goods images and an enter-shop
     * button. realPosition is used only in the enter-shop click event name.
     */
    private void renderRecommendSellerItem(final View itemParentView, final RecommendSellerInfo sellerInfo, final int realPosition) {
        TextView shopNameTextView = (TextView) itemParentView.findViewById(R.id.textView_shop_name);
        shopNameTextView.setText(sellerInfo.getShopName());

        // The good rate is multiplied by 100 before formatting. A rate of 0.985 is passed as 98.5
        // to the resource format.
        String goodFeedback = String.format(context.getString(R.string.unit_percentage), sellerInfo.getOvsGoodRate() * 100);
        SpannableString goodFeedbackSpannableStr = new SpannableString(goodFeedback);
        // Both spans start at fixed character offset 8 and run to the end. setSpan requires the
        // formatted string to be at least 8 characters long, so the resource format must keep that
        // prefix length.
        goodFeedbackSpannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4d535f")), 8, goodFeedback.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        goodFeedbackSpannableStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, goodFeedback.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView goodFeedbackTextView = (TextView) itemParentView.findViewById(R.id.textView_positive_feedback);
        goodFeedbackTextView.setText(goodFeedbackSpannableStr);

        // Same styling as the good rate, but the spans start at offset 9. That offset is likewise
        // tied to the length of the resource format's leading text.
        String orderCnt = String.format(context.getString(R.string.unit_order_cnt), sellerInfo.getOvsTrdCnt());
        SpannableString orderCntSpannableStr = new SpannableString(orderCnt);
        orderCntSpannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4d535f")), 9, orderCnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderCntSpannableStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 9, orderCnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView orderCntTextView = (TextView) itemParentView.findViewById(R.id.textView_oversea_orders);
        orderCntTextView.setText(orderCntSpannableStr);

        ImageView imageView1 = (ImageView) itemParentView.findViewById(R.id.recommend_seller_goods1);
        ImageView imageView2 = (ImageView) itemParentView.findViewById(R.id.recommend_seller_goods2);
        ImageView imageView3 = (ImageView) itemParentView.findViewById(R.id.recommend_seller_goods3);

        final List<RecommendSellerGoodsItem> goodsItemsList = sellerInfo.getRecSellerItems();
        // One click listener instance serves all three images. It reads the item id from the tag
        // of whichever view was tapped. Images that this render does not fill keep any tag and
        // listener from an earlier render.
        RecommendSellerItemClickListener itemOnClickLsn = new RecommendSellerItemClickListener();
        // Only counts 1 to 3 are handled, and more than 3 goods show the first three. With 0 goods
        // the three image views keep whatever they showed before. The item id stored as a tag is
        // read back as a Long by RecommendSellerItemClickListener.
        switch (Math.min(goodsItemsList.size(), 3)) {
            case 3:
                TImageLoader.displayImage(goodsItemsList.get(0).getPic(), imageView1, false, true, R.drawable.common_no_pic_taobao);
                imageView1.setTag(goodsItemsList.get(0).getItemId());
                imageView1.setOnClickListener(itemOnClickLsn);

                TImageLoader.displayImage(goodsItemsList.get(1).getPic(), imageView2, false, true, R.drawable.common_no_pic_taobao);
                imageView2.setTag(goodsItemsList.get(1).getItemId());
                imageView2.setOnClickListener(itemOnClickLsn);

                TImageLoader.displayImage(goodsItemsList.get(2).getPic(), imageView3, false, true, R.drawable.common_no_pic_taobao);
                imageView3.setTag(goodsItemsList.get(2).getItemId());
                imageView3.setOnClickListener(itemOnClickLsn);
                break;
            case 2:
                TImageLoader.displayImage(goodsItemsList.get(0).getPic(), imageView1, false, true, R.drawable.common_no_pic_taobao);
                imageView1.setTag(goodsItemsList.get(0).getItemId());
                imageView1.setOnClickListener(itemOnClickLsn);

                TImageLoader.displayImage(goodsItemsList.get(1).getPic(), imageView2, false, true, R.drawable.common_no_pic_taobao);
                imageView2.setTag(goodsItemsList.get(1).getItemId());
                imageView2.setOnClickListener(itemOnClickLsn);

                TImageLoader.displayImage(null, imageView3, R.drawable.common_no_pic_taobao);

                break;
            case 1:
                TImageLoader.displayImage(goodsItemsList.get(0).getPic(), imageView1, false, true, R.drawable.common_no_pic_taobao);
                imageView1.setTag(goodsItemsList.get(0).getItemId());
                imageView1.setOnClickListener(itemOnClickLsn);

                TImageLoader.displayImage(null, imageView2, false, true, R.drawable.common_no_pic_taobao);
                TImageLoader.displayImage(null, imageView3, false, true, R.drawable.common_no_pic_taobao);

                break;
        }

        // Builds the shop address when the button is tapped, not when the card is rendered. A
        // blank shop URL falls back to an address built from the seller id. Otherwise "//" is
        // prefixed when missing, so "abc/shop" becomes "//abc/shop", and the tracking parameter is
        // appended.
        itemParentView.findViewById(R.id.recommend_seller_enter_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Page.buttonClicked("Button-oversea-shop-" + realPosition);
                String shopUrl = sellerInfo.getShopUrl();
                if (StringUtil.isBlank(shopUrl) && StringUtil.isNotBlank(String.valueOf(sellerInfo.getSellerId()))) {
                    shopUrl = "http://shop.m.taobao.com/shop/shop_index.htm?user_id=" + sellerInfo.getSellerId() + "&spm=a1z5f.7875555.overseashop.shop";
                } else {
                    if (!shopUrl.startsWith("//")) {
                        shopUrl = "//" + shopUrl;
                    }
                    shopUrl = UrlUtils.urlByAppendParamAndValue(shopUrl, "spm=a1z5f.7875555.overseashop.shop");
                }
                RouterAdapter.forward(shopUrl);

            }
        });
    }

    /**
     * 渲染海报数据
     */
    private void renderPosterData(List<PosterSlideInfo> slideInfos) {
        // Titles are turned off on the data before the slider gets it. The slider view is inserted
        // into the container only the first time, when it has no parent, and playback starts then.
        hideTitle(slideInfos);
        createPosterView(slideInfos);
        // On later calls the existing slider is already attached and just receives new data, so it
        // is never added to the container twice.
        if (sliderPosterView != null && sliderPosterView.getParent() == null) {
            mSliderContainer.addView(sliderPosterView, 0);
            sliderPosterView.startPlay();
        }
    }

    /**
     * Hide title on slider item
     */
    private void hideTitle(List<PosterSlideInfo> slideInfos) {
        // Changes the caller's list items in place. The same objects are later read back through
        // getDataSource in onCellClick.
        for (PosterSlideInfo info : slideInfos) {
            info.setShowTitle(false);
        }
    }

    /**
     * create slider view
     */
    private void createPosterView(List<PosterSlideInfo> slideInfos) {
        // With a null context nothing is created, so sliderPosterView can stay null and the
        // callers' null checks matter. One slider instance is created and reused for every later
        // data set.
        if (context != null) {
            if (sliderPosterView == null) {
                sliderPosterView = new ImageSliderView(context);
                sliderPosterView.setSliderActionListener(this);
            }
            sliderPosterView.setDataSource(slideInfos);
        }
    }

    @Override
    public void show() {
        // The first display starts both network fetches and renders all panels from the config the
        // searcher already holds, without asking configBusiness to refresh.
        doDailyShopInfo();
        refreshRecommendSellerInfo();
        renderHomeConfig();
    }

    @Override
    public void refresh() {
        // A manual refresh always asks configBusiness for fresh remote config rather than local
        // data.
        refresh(false);
    }

    /**
     * Re-runs both network fetches, then hands config loading to configBusiness. The panels are
     * re-rendered later, when the change listener or the no-change event reports back.
     */
    private void refresh(boolean useLocalConfig) {
        doDailyShopInfo();
        refreshRecommendSellerInfo();
        doQueryHomeConfigData(useLocalConfig);
    }

    private void doQueryHomeConfigData(boolean useLocalData) {
        // The "HOME_CONFIG" span is started only for remote refreshes, but both config result
        // handlers end it every time.
        if (!useLocalData) {
            tracker.begin("HOME_CONFIG");
        }
        configBusiness.refresh(useLocalData);
    }

    /**
     * Stops the special-market panel's countdown timer. specialHolder is final and set in the
     * constructor, so the null check only guards against construction failing partway.
     */
    private void stopFlashSaleTimer() {
        if (specialHolder != null) {
            specialHolder.stopTimer();
        }
    }

    /**
     * 渲染促销页模块
     */
    public void renderHomeConfig() {
        // Renders every config-driven panel in a fixed order inside one timing span. The hot-sell
        // and special-market renders also start their own network fetches.
        tracker.begin("file_home_promotion_config_data");
        renderTopBanner();
        renderHotSell();
        renderPanelSpecial();
        renderPanelCommonEntrances();
        renderPromotionActivityImg();
        renderPromotionActivityTxt();
        renderMidBanner();
        tracker.end("file_home_promotion_config_data");
    }

    /**
     * 实时拉取推荐图片信息
     */
    private void queryRecommendShopInfo() {
        // A new business object is made per call. On failure the "pictures" event is still fired
        // with refresh false, so the two-event gate in onSpecialMarketChange can still open.
        tracker.begin("RECOMMEND_SHOP_INFO");
        GuessRecommendBusiness recommendBusiness = new GuessRecommendBusiness();
        recommendBusiness.queryRecommendShopInfo(
                new SuccessListener<RecommendShopResponse>() {
                    @Override
                    public void onSuccess(RecommendShopResponse result) {
                        tracker.end("RECOMMEND_SHOP_INFO");
                        tracker.begin("file_home_recommend_shop_info");
                        refreshRecommendShopImages(result);
                        tracker.end("file_home_recommend_shop_info");
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        tracker.end("RECOMMEND_SHOP_INFO");
                        TLog.e(TAG, "queryRecommendShopInfo failed:" + error.getMessage());
                        TBusBuilder.instance().fire(new SpecialMarketDataChangeEvent("pictures", false));
                    }
                });
    }

    /**
     * 刷新特色市场的推荐图片
     */
    private void refreshRecommendShopImages(RecommendShopResponse result) {
        // For each recommended shop with items, the first item gives the left picture and the
        // second, when present, gives the right one. They are written into the special-market item
        // with the same biz id. A single "pictures" event reports whether any item matched.
        if (result != null && result.getData() != null) {
            List<RecommendShopInfo> shopInfoList = result.getData().getResult();
            boolean needRefreshSpecialImages = false;
            for (RecommendShopInfo shopInfo : shopInfoList) {
                if (shopInfo.getItemList() != null && shopInfo.getItemList().size() > 0) {
                    String picUrlLeft = shopInfo.getItemList().get(0).getPic_url();
                    String picUrlRight = null;
                    if (shopInfo.getItemList().size() >= 2) {
                        picUrlRight = shopInfo.getItemList().get(1).getPic_url();
                    }
                    // A shop is skipped when both pictures are blank or no special-market data has
                    // loaded yet. For example, one item with a blank url gives left blank and
                    // right null, so the shop is skipped.
                    if (StringUtil.isBlank(picUrlLeft) && StringUtil.isBlank(picUrlRight) || specialMarketDataInfo == null) {
                        continue;
                    }
                    List<SpecialMarketItem> specialMarketItemList = specialMarketDataInfo;
                    if (specialMarketItemList != null && specialMarketItemList.size() > 0) {
                        for (SpecialMarketItem item : specialMarketItemList) {
                            if (item.getBiz_id() == shopInfo.getBiz_id()) {
                                ArrayList<String> picUrlList = item.getIcon_url();
                                // The matched item's icon list is changed in place: slot 0 takes
                                // the left picture and slot 1 the right one. A right picture is
                                // written only when the item carries at least two icons. A match
                                // sets the refresh flag even when both urls were already equal.
                                if (picUrlLeft != null && !picUrlLeft.equals(item.getIcon_url().get(0))) {
                                    picUrlList.set(0, picUrlLeft);
                                }
                                if (picUrlRight != null && picUrlList.size() > 1 && !picUrlRight.equals(item.getIcon_url().get(1))) {
                                    picUrlList.set(1, picUrlRight);
                                }
                                item.setIcon_url(picUrlList);
                                needRefreshSpecialImages = true;
                                break;
                            }

                        }
                    }
                }
            }
            // Fired once after the whole loop, with true when at least one shop matched an item.
            TBusBuilder.instance().fire(new SpecialMarketDataChangeEvent("pictures", needRefreshSpecialImages));
        } else {
            TBusBuilder.instance().fire(new SpecialMarketDataChangeEvent("pictures", false));
        }
        return;
    }

    /**
     * 查询秒抢信息
     */
    private void queryFlashSale() {
        // The timing span covers the request. Both callbacks end up in updateFlashSaleEndTime, so
        // the "falshSale" event is fired on success with data and on error.
        tracker.begin("FLASH_INFO");
        FlashSaleBusiness flashSaleBusiness = new FlashSaleBusiness();
        flashSaleBusiness.queryFlashSale(new SuccessListener<FlashSaleResponse>() {
            @Override
            public void onSuccess(FlashSaleResponse result) {
                tracker.end("FLASH_INFO");
                tracker.begin("file_home_flash_info");
                refreshFlashSale(result);
                tracker.end("file_home_flash_info");
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                tracker.end("FLASH_INFO");
                TLog.e(TAG, "queryFlashSale failed:" + error.getMessage());

                tracker.begin("file_home_flash_info");
                // A failed query passes null times. That clears the stored flash-sale times only
                // through the -2 path in updateFlashSaleEndTime.
                updateFlashSaleEndTime(null, null);
                tracker.end("file_home_flash_info");
            }
        });
    }

    /**
     * 刷新秒抢信息
     */
    private void refreshFlashSale(FlashSaleResponse result) {
        // Takes the first batch whose status is "current" and passes its end time, or null when
        // none matches, together with the server time. When the result or its data is null, no
        // call is made and no event is fired.
        if (result != null && result.getData() != null) {
            String newSysTime = result.getData().getSysTime();
            List<BatchsItem> batchsList = result.getData().getBatchs();
            BatchsItem newBatch = null;
            for (BatchsItem batchsItem : batchsList) {
                if (batchsItem != null && "current".equals(batchsItem.getStatus())) {
                    newBatch = batchsItem;
                    break;
                }
            }
            String newEndTime = null;
            if (newBatch != null) {
                newEndTime = newBatch.getEndTime();
            }
            updateFlashSaleEndTime(newSysTime, newEndTime);
            return;
        }
    }

    /**
     * Works only on the special-market item with biz id 1005, the first match found. It decides
     * through the FlashSaleRecorder value whether to store the new times, then always fires a
     * "falshSale" event with the outcome.
     */
    private void updateFlashSaleEndTime(String newSysTime, String newEndTime) {
        boolean needRefreshFlashSale = false;
        List<SpecialMarketItem> specialMarketItemList = specialMarketDataInfo;
        if (specialMarketItemList != null && specialMarketItemList.size() > 0) {
            for (SpecialMarketItem item : specialMarketItemList) {
                if (item.getBiz_id() == 1005) {
                    String endTime = item.getEndTime();
                    String sysTime = item.getSysTime();
                    // A missing stored time, or an end time different from the new one, sets the
                    // recorder to -2. For example, a stored end time of "A" and a new one of "B"
                    // sets -2.
                    if (sysTime == null || endTime == null || !endTime.equals(newEndTime)) {
                        FlashSaleRecorder.putLocalSystime(-2l);
                    }
                    // Checked separately from the line above, so a -2 left earlier, for example by
                    // the countdown-finished callback, also makes this call store the new times
                    // even when the end time is unchanged.
                    if (FlashSaleRecorder.getLocalSystime() == -2) {
                        item.setEndTime(newEndTime);
                        item.setSysTime(newSysTime);
                        needRefreshFlashSale = true;
                    }

                    break;
                }
            }
        }
        // Fired even when no item matched or the list is empty, so onSpecialMarketChange always
        // gets its flash-sale half.
        TBusBuilder.instance().fire(new SpecialMarketDataChangeEvent("falshSale", needRefreshFlashSale));
    }

    /**
     * Parses the entrance list and gives it to alipayHKBusiness before binding, so that helper
     * holds the latest list for onAlipayConfigChanged to re-render later. A missing entry binds
     * null.
     */
    private void renderPanelCommonEntrances() {
        // 获取内容
        ConfigSearchItem item = ConfigSearcher.query("Front_page_common_entrances", configQueryDimension);
        if (item != null) {
            List<CommonEntranceItem> commonEntranceItems = JSONUtils.parseArray(item.getValue(), CommonEntranceItem.class);

            // 支付宝香港入口
            if (alipayHKBusiness == null) {
                alipayHKBusiness = new AlipayHKBusiness();
            }
            // 数据给到支付宝香港业务
            alipayHKBusiness.setCommonEntranceItems(commonEntranceItems);
            // 通知过滤，并且通知刷新支付宝入口
            alipayHKBusiness.filterAndRefreshAlipayHK();
            // 刷新常用入口
            renderPanelCommonEntrances(commonEntranceItems);
        } else {
            renderPanelCommonEntrances(null);
        }
    }

    /**
     * An empty or null list binds null and resets the config model's last-update value to 0, the
     * same step the other renderers take when their data is missing.
     */
    private void renderPanelCommonEntrances(List<CommonEntranceItem> commonEntranceItems) {
        if (commonEntranceItems != null && commonEntranceItems.size() > 0) {
            commonEntrancesViewHolder.bindData(commonEntranceItems);
        } else {
            commonEntrancesViewHolder.bindData(null);
            ConfigSearchModel.getInstance().setLastUpdate(0);
        }
    }

    /**
     * There are three outcomes. Parsed data is merged and the time and picture fetches start. A
     * missing entry hides the panel and resets the last-update value. An entry that fails to parse
     * leaves the panel as it was and resets the last-update value.
     */
    private void renderPanelSpecial() {
        ConfigSearchItem item = ConfigSearcher.query("Front_page_special_market", configQueryDimension);
        final ArrayList<SpecialMarketItem> newData;
        if (item != null) {
            newData = JSONUtils.parseArray(item.getValue(), SpecialMarketItem.class);
            if (newData != null) {
                mergeSpecialMarketData(newData);
                refreshTimeAndPic();
                return;
            }
        } else {
            specialHolder.hide();
        }
        ConfigSearchModel.getInstance().setLastUpdate(0);
    }

    /**
     * Both events that onSpecialMarketChange waits for are produced from here: the flash-sale one
     * through the query, or fired directly as false when no flash-sale item exists, and the
     * pictures one through the recommend query.
     */
    private void refreshTimeAndPic() {
        if (hasFlashSale()) {
            queryFlashSale();
        } else {
            TBusBuilder.instance().fire(new SpecialMarketDataChangeEvent("falshSale", false));
        }
        queryRecommendShopInfo();
    }

    /**
     * Carries icons and times from the old list to new items with the same biz id, so pictures and
     * countdowns fetched earlier survive a config reload. For example, new item 1005 keeps the old
     * 1005 end time, and a new biz id keeps its parsed values.
     */
    private void mergeSpecialMarketData(ArrayList<SpecialMarketItem> newData) {
        if (specialMarketDataInfo == null) {
            specialMarketDataInfo = newData;
        } else {
            for (SpecialMarketItem newItem : newData) {
                for (SpecialMarketItem item : specialMarketDataInfo) {
                    if (newItem.getBiz_id() == item.getBiz_id()) {
                        newItem.setIcon_url(item.getIcon_url());
                        newItem.setSysTime(item.getSysTime());
                        newItem.setEndTime(item.getEndTime());
                        break;
                    }
                }
            }
            specialMarketDataInfo = newData;
        }
    }

    /**
     * Reports whether the current special-market list has an item with biz id 1005, the same item
     * updateFlashSaleEndTime edits. It returns false when no list has loaded.
     */
    private boolean hasFlashSale() {
        boolean found = false;
        if (specialMarketDataInfo != null) {
            for (SpecialMarketItem item : specialMarketDataInfo) {
                if (item.getBiz_id() == 1005) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * 查询热销市场推荐图片
     */
    private void queryRecommendHotMarketPic() {
        // Unlike the special-market picture query, this one has no timing span, and a failure is
        // only logged. The hot-sell panel keeps the icons from config.
        GuessRecommendBusiness recommendBusiness = new GuessRecommendBusiness();
        recommendBusiness.queryRecommendHotMarketShopInfo(
                new SuccessListener<RecommendShopResponse>() {
                    @Override
                    public void onSuccess(RecommendShopResponse result) {
                        refreshHotMarketShopImages(result);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        TLog.e(TAG, "queryRecommendHotMarketPic failed:" + error.getMessage());
                    }
                });
    }

    /**
     * 刷新热销信息
     */
    private void refreshHotMarketShopImages(RecommendShopResponse result) {
        // Mirrors refreshRecommendShopImages for the hot-market body items. It differs in that it
        // rebinds hotSellHolder directly instead of firing a bus event, and only when at least one
        // item matched.
        if (result != null && result.getData() != null) {
            List<RecommendShopInfo> shopInfoList = result.getData().getResult();
            boolean needRefreshHotMarketImages = false;
            for (RecommendShopInfo shopInfo : shopInfoList) {
                if (shopInfo.getItemList() != null && shopInfo.getItemList().size() > 0) {
                    String picUrlLeft = shopInfo.getItemList().get(0).getPic_url();
                    String picUrlRight = null;
                    if (shopInfo.getItemList().size() >= 2) {
                        picUrlRight = shopInfo.getItemList().get(1).getPic_url();
                    }
                    // Shops are skipped when both pictures are blank or when hot-sell data or its
                    // body has not loaded.
                    if (StringUtil.isBlank(picUrlLeft) && StringUtil.isBlank(picUrlRight) || hotSellDataInfo == null || hotSellDataInfo.getBody() == null) {
                        continue;
                    }
                    List<NewHotSellItem> hotMarketItemList = hotSellDataInfo.getBody();
                    if (hotMarketItemList != null && hotMarketItemList.size() > 0) {
                        for (NewHotSellItem item : hotMarketItemList) {
                            if (item.getBiz_id() == shopInfo.getBiz_id()) {
                                ArrayList<String> picUrlList = item.getIcon_url();
                                // The first and second icons are replaced in place. The second one
                                // is written only when the item already has at least two icons.
                                if (picUrlLeft != null && !picUrlLeft.equals(picUrlList.get(0))) {
                                    picUrlList.set(0, picUrlLeft);
                                }
                                if (picUrlRight != null && picUrlList.size() > 1 && !picUrlRight.equals(picUrlList.get(1))) {
                                    picUrlList.set(1, picUrlRight);
                                }
                                item.setIcon_url(picUrlList);
                                needRefreshHotMarketImages = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (needRefreshHotMarketImages) {
                hotSellHolder.bindData(hotSellDataInfo);
            }
        }
    }

    /**
     * A parsed entry shows and binds the panel, then starts the picture fetch that may rebind it.
     * A missing entry hides the panel. A parse failure leaves it as it was. Both of the last two
     * cases reset the last-update value.
     */
    private void renderHotSell() {
        ConfigSearchItem item = ConfigSearcher.query("Front_page_hot_market", configQueryDimension);
        if (item != null) {
            hotSellDataInfo = JSONUtils.parseObject(item.getValue(), NewHotSellDataInfo.class);
            if (hotSellDataInfo != null) {
                hotSellHolder.show();
                hotSellHolder.bindData(hotSellDataInfo);
                queryRecommendHotMarketPic();
                return;
            }
        } else {
            hotSellHolder.hide();
        }
        ConfigSearchModel.getInstance().setLastUpdate(0);
    }

    /**
     * A missing entry, a parse failure or an empty list all leave the current slider untouched and
     * reset the last-update value. Autoplay is stopped before new data is set, and it restarts
     * when the slider is first attached or on resume.
     */
    private void renderTopBanner() {
        ConfigSearchItem item = ConfigSearcher.query("Front_page_banner", configQueryDimension);
        if (item != null) {
            List<PosterSlideInfo> slideInfos = JSONUtils.parseArray(item.getValue(), PosterSlideInfo.class);
            if (slideInfos != null && slideInfos.size() > 0) {
                stopSliderAuto();
                renderPosterData(slideInfos);
                return;
            }
        }

        ConfigSearchModel.getInstance().setLastUpdate(0);
    }

    @Override
    protected void onPause() {
        // Autoplay is stopped while paused and restarted in onResume. Both calls do nothing before
        // the slider exists.
        super.onPause();
        stopSliderAuto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSliderAuto();
    }

    @Override
    public void stopSliderAuto() {
        if (sliderPosterView != null) {
            sliderPosterView.stopPlay();
        }
    }

    @Override
    public void startSliderAuto() {
        if (sliderPosterView != null) {
            sliderPosterView.startPlay();
        }
    }

    @Override
    public View getHolder() {
        return mHolder;
    }

    @Override
    public void onCellClick(int position) {
        // The position is zero-based but the event name is one-based. Position 2 records
        // "Button-home-1-5-3" and then opens the href of the third slide in the slider's data
        // source.
        TBS.Page.ctrlClicked(CT.SlideShow, "Button-home-1-5-" + (position + 1));
        PosterSlideInfo info = (PosterSlideInfo) sliderPosterView.getDataSource().get(position);
        RouterAdapter.forward(info.getHref());
    }

    @Override
    public void onCellShow(int position) {
    }

    @Override
    public void setViewHolder(View viewHolder) {
        this.viewHolder = viewHolder;
    }

    private void updateAppConfigs() {
        // Only a positive "configSyncPeriod" is saved. A missing or zero value keeps the stored
        // one. The new value is read again only by a presenter constructed later.
        ConfigSearchItem item = ConfigSearcher.query("App_common_configs", configQueryDimension);
        if (item != null) {
            JSONObject appConfigsJson = JSONUtils.parseObject(item.getValue());
            if (appConfigsJson != null) {
                long syncPeriod = appConfigsJson.getLongValue("configSyncPeriod");
                if (syncPeriod > 0) {
                    new UserConfig(context).getPreferenceEditor().putLong("configSyncPeriod", syncPeriod);
                }
            }
        }
    }

    @Subscribe(group = "global")
    public void onConfigNoChange(ConfigDataNoChangeEvent event) {
        tracker.end("HOME_CONFIG");
        refreshTimeAndPic();
        queryRecommendHotMarketPic();
    }

    @Subscribe(group = "global")
    public void onSpecialMarketChange(SpecialMarketDataChangeEvent event) {
        String key = event.getKey();
        if ("falshSale".equals(key)) {
            flashSaleReady = true;
            flashSaleRefresh = event.shouldRefresh();
        } else if ("pictures".equals(key)) {
            specialMarketPicReady = true;
            specialMarketPicRefresh = event.shouldRefresh();
        }
        boolean shouldRefresh = flashSaleRefresh || specialMarketPicRefresh;
        if (flashSaleReady && specialMarketPicReady && shouldRefresh) {
            // The countdown listener is attached only once. When the countdown finishes, it sets
            // the recorder to -2 and re-queries pictures and flash-sale times, which forces
            // updateFlashSaleEndTime to store the new times.
            if (!specialHolder.hasCountFinishListener()) {
                specialHolder.setOnCountFinishedListener(new CountDownView.OnCountFinishedListener() {
                    @Override
                    public void onFinished() {
                        if (context != null) {
                            FlashSaleRecorder.putLocalSystime(-2l);
                            queryRecommendShopInfo();
                            queryFlashSale();
                        }
                    }
                });
            }
            // After binding, all four flags are cleared so the next bind again needs both events.
            specialHolder.bindData(specialMarketDataInfo);
            flashSaleReady = false;
            specialMarketPicReady = false;
            flashSaleRefresh = false;
            specialMarketPicRefresh = false;
        }
    }

    @Subscribe(group = "global")
    public void onAlipayConfigChanged(AlipayConfigChangeEvent event) {
        // Re-renders the entrances from the list alipayHKBusiness already holds. Nothing happens
        // before renderPanelCommonEntrances has run at least once with config data.
        if (alipayHKBusiness != null && alipayHKBusiness.getCommonEntranceItems() != null) {
            renderPanelCommonEntrances(alipayHKBusiness.getCommonEntranceItems());
        }
    }

    @Subscribe(group = "global")
    public void onLoginEvent(LoginEvent e){
        // Action codes 0 and 3 re-run the entrance filtering. Other codes are ignored, as is any
        // event before alipayHKBusiness exists.
        switch (e.getAction()) {
            case 0:
            case 3:
                if(alipayHKBusiness != null){
                    alipayHKBusiness.filterAndRefreshAlipayHK();
                }
                break;
        }
    }

    @Subscribe(group = "global")
    public void onContryUpdateEvent(CountryUpdateEvent event) {
        // A country change re-runs both fetches but asks configBusiness to use local config, so no
        // "HOME_CONFIG" span is started.
        refresh(true);
    }

    /**
     * Shared by the goods images of each seller card. It reads the tapped view's tag, records a
     * click and opens the detail page with that item id.
     */
    private static class RecommendSellerItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MonitorUtil.Page.click("a1z5f.7875555.overseashop.item");
            // Unboxes the tag directly. A view must carry a Long tag, set in
            // renderRecommendSellerItem, before this listener can handle its click.
            long itemId = (Long) v.getTag();
            Bundle data = new Bundle();
            data.putLong("itemId", itemId);
            RouterAdapter.forward("htao://detail", data);
        }
    }

    /**
     * Receives config refresh results from configBusiness and dispatches each changed key to the
     * renderer for its panel.
     */
    private class ConfigChangedListener implements OnConfigChangedListener {
        @Override
        public void onConfigChanged(Set<String> changedKeys) {
            tracker.end("HOME_CONFIG");
            // No changed keys means the config stayed the same. Only the time, picture and
            // hot-market picture fetches are re-run, and no panel is re-rendered from config.
            if (changedKeys == null || changedKeys.size() == 0) {
                // config not changed
                refreshTimeAndPic();
                queryRecommendHotMarketPic();
                return;
            }
            TLog.i(TAG, "onConfigChange " + changedKeys);
            // With a null context nothing is rendered and no ConfigDataChangeEvent is fired,
            // although the config span was already ended.
            if (context != null) {
                tracker.begin("file_home_promotion_config_data");
                // The query dimension is rebuilt before any renderer runs, so every lookup in this
                // pass uses the same dimension.
                configQueryDimension = ConfigUtil.buildQueryDimension();
                for (String key : changedKeys) {
                    if ("Front_page_activity_image".equals(key)) {
                        renderPromotionActivityImg();
                    } else if ("Front_page_activity_text".equals(key)) {
                        renderPromotionActivityTxt();
                    } else if ("Front_page_special_market".equals(key)) {
                        renderPanelSpecial();
                    } else if ("Front_page_hot_market".equals(key)) {
                        renderHotSell();
                    } else if ("Front_page_common_entrances".equals(key)) {
                        renderPanelCommonEntrances();
                    } else if ("Front_page_banner".equals(key)){
                        renderTopBanner();
                    } else if("Front_page_banner_middle".equals(key)){
                        renderMidBanner();
                    } else if ("App_common_configs".equals(key)){
                        updateAppConfigs();
                    }
                }
                // Fired once with the full set of changed keys, including keys this listener does
                // not render, so other subscribers can react to them.
                TBusBuilder.instance().fire(new ConfigDataChangeEvent(changedKeys));
                tracker.end("file_home_promotion_config_data");
            }
        }
    }
}
