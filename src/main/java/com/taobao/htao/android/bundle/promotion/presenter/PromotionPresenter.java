/*
 * Fills a promotion screen with four sections: an auto-scrolling poster slider, a hot-sell grid, a
 * grid of shops and a "daily ten" block. show() starts four asynchronous requests. On success, the
 * hot-sell, shop and daily-ten listeners store their result in mData, save it to storage and
 * render from mData. The poster listener saves its list and hands it straight to the slider. On
 * error, every listener reads the copy saved under the same key and renders it the same way.
 * onPause and onResume stop and restart the slider, onDestroy cancels the three kept tasks and
 * clears mData, and a country update fetches the posters again.
 */
package com.taobao.htao.android.bundle.promotion.presenter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.promotion.R;
import com.taobao.htao.android.bundle.promotion.adapter.DailyShopAdapter;
import com.taobao.htao.android.bundle.promotion.adapter.HotSellAdapter;
import com.taobao.htao.android.bundle.promotion.business.DailyShopBusiness;
import com.taobao.htao.android.bundle.promotion.business.HotSellBusiness;
import com.taobao.htao.android.bundle.promotion.business.PromotionBannerBusiness;
import com.taobao.htao.android.bundle.home.model.HotSellSiteData;
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;
import com.taobao.htao.android.bundle.home.model.banner.EveryDayTenInfo;
import com.taobao.htao.android.bundle.home.model.banner.PromotionBannerResponse;
import com.taobao.htao.android.bundle.home.model.portalshop.DailyShopDataInfo;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopResponse;
import com.taobao.htao.android.common.event.CountryUpdateEvent;
import com.taobao.htao.android.common.model.location.SiteFrom;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.slider.ImageSliderView;
import com.taobao.htao.android.common.slider.SliderActionListener;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.utils.TCacheManagerUtils;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromotionPresenter extends TPresenter implements SliderActionListener {

    private static final String TAG = "PromotionPresenter";

    //每日前十
    private final View dailyTenView;

    //热卖本地
    private ScrollableGridView hotSellTag;
    /**
     * Filled with the children of the one site node that parseLocatioinIndex picks from the
     * hot-sell response.
     */
    private HotSellAdapter hotSellAdapter;
    /**
     * Shows the site name followed by a string resource, set in renderHotSell.
     */
    private TextView hotSellTitle;

    //手淘好货
    private ScrollableGridView dailyShopTag;
    /**
     * Holds at most four shops, because the success listener trims the list before storing it.
     */
    private DailyShopAdapter dailyShopAdapter;
    //轮播
    private ImageSliderView sliderPosterView;
    /**
     * The slider view is added here at index 0 once it exists; the constructor sets this
     * container's height from the screen width.
     */
    private final ViewGroup mSliderContainer;

    /**
     * Assigned in show() and kept so onDestroy can cancel them; the poster request in
     * doQueryPosterData is not kept.
     */
    private TNetTask<Response<MtopHotSellGoodsResponse>> queryHotSellTask;
    private TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryDailyShopTask;
    private TNetTask<Response<PromotionBannerResponse>> queryPromotionBannerTask;

    private HotSellBusiness hotSellBusiness = new HotSellBusiness();
    private DailyShopBusiness dailyShopBusiness = new DailyShopBusiness();
    private PromotionBannerBusiness promotionBannerBusiness = new PromotionBannerBusiness();

    /**
     * State shared between the listeners and the render methods, keyed by "DAILY_HOT"
     * (HotSellSiteData), "GOOD_SHOP" (List<DailyShopDataInfo>) and "DAILY_TEN"
     * (List<EveryDayTenInfo>); the casts in the render methods rely on these types.
     */
    private HashMap<String, Object> mData = new HashMap<String, Object>();

    /**
     * Kept only so getHolder can return the same root view.
     */
    private final View mHolder;

    /**
     * The holder must contain every id looked up here, since the results are used directly for
     * listeners and layout params.
     */
    public PromotionPresenter(Context context, View holder) {
        super(context);
        mSliderContainer = (ViewGroup) holder.findViewById(R.id.home_slider_poster);
        //热卖当地
        hotSellTag = (ScrollableGridView) holder.findViewById(R.id.promotion_hot_sell);
        hotSellTitle = (TextView) holder.findViewById(R.id.model_hot_sell_title);
        //手淘好货
        dailyShopTag = (ScrollableGridView) holder.findViewById(R.id.promotion_daily_shop);
        //每日前十
        dailyTenView = holder.findViewById(R.id.promotion_daily_ten);
        //优惠券广场
        View cardView = holder.findViewById(R.id.home_view_card);
        View coinView = holder.findViewById(R.id.home_view_coin);
        // Both tiles open a fixed web page and then log a click under their own control name.
        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //优惠券广场
                RouterUtil.forwardWebPage(TApplication.instance().getApplicationContext(), "https://h5.m.taobao.com/coupon/square.html");
                MonitorUtil.Page.click("main2-2", "Button");
            }
        });
        coinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //淘金币
                RouterUtil.forwardWebPage(TApplication.instance().getApplicationContext(), "https://h5.m.taobao.com/app/tjb/www/index3.html");
                MonitorUtil.Page.click("main2-1", "Button");
            }
        });
        //规定高度
        int margin = ScreenUtil.dp2px(TApplication.instance().getApplicationContext(), 6);
        int size = (TApplication.instance().getScreen().getWidthPixels() - margin * 2) / 2;
        mSliderContainer.getLayoutParams().height = (int) (TApplication.instance().getScreen().getWidthPixels() * 0.3125f);
        dailyTenView.getLayoutParams().height = size;
        mHolder = holder;
        // Runs last because it binds adapters to the grid views found above, using the context set
        // by super.
        init();
    }

    private void init() {
        hotSellAdapter = new HotSellAdapter(context);
        hotSellTag.setAdapter(hotSellAdapter);
        dailyShopAdapter = new DailyShopAdapter(context);
        dailyShopTag.setAdapter(dailyShopAdapter);
    }


    /**
     * 每日前10 - 右侧两项
     */

    private void renderDailyDouble() {
        // Needs at least three DAILY_TEN entries. Entries 1 and 2 fill the two right-hand slots,
        // and entry 0 is drawn by renderDailyOne.
        @SuppressWarnings("unchecked")
        List<EveryDayTenInfo> tenInfoList = (List<EveryDayTenInfo>) mData.get("DAILY_TEN");

        if (tenInfoList == null || tenInfoList.size() < 3) {
            return;
        }
        int length = 3;
        // i = 1 fills the first right slot with a pink title, and i = 2 fills the second with a
        // green title.
        for (int i = 1; i < length; i++) {

            final EveryDayTenInfo info = tenInfoList.get(i);
            View tenDailyRightItem = null;

            // This default is replaced in both branches below.
            int titleColorRes = R.color.light_pink_82;
            if (i == 1) {
                tenDailyRightItem = dailyTenView.findViewById(R.id.daily_ten_right_one);
                titleColorRes = R.color.light_pink_82;
            } else {
                tenDailyRightItem = dailyTenView.findViewById(R.id.daily_ten_right_two);
                titleColorRes = R.color.light_green_cb;
            }

            ImageView imageView = (ImageView) tenDailyRightItem.findViewById(R.id.daily_ten_banner_2);
            TextView titleTv = (TextView) tenDailyRightItem.findViewById(R.id.dailyten_right_item_title);
            TextView subTitleTv = (TextView) tenDailyRightItem.findViewById(R.id.dailyten_right_item_subtitle);
            TImageLoader.displayImage(info.getImg(), imageView, R.drawable.common_no_pic_taobao, true, true);
            titleTv.setText(info.getTitle());
            titleTv.setTextColor(TApplication.instance().getResources().getColor(titleColorRes));
            subTitleTv.setText(info.getSubtitle());
            final String tenDailySecBannerUrl = info.getUrl();
            // The loop index is copied into a final local so the click listener logs "index=1" or
            // "index=2" for its own slot.
            final int index = i;
            tenDailyRightItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MonitorUtil.Page.click("Button-tejia-item1", "Button", "index=" + index);
                    RouterUtil.forwardWebPage(null, tenDailySecBannerUrl);
                }
            });
        }
    }

    // 拉取热卖产品信息
    private void doHotSellProInfo() {
        // The success path runs only when the data has status code 200. It picks the node at the
        // country index (0 to 3), so the node list must hold at least that many entries plus one.
        // It saves that single node under the key the error path reads back.
        queryHotSellTask = hotSellBusiness.queryHotSell(new SuccessListener<MtopHotSellGoodsResponse>() {

            @Override
            public void onSuccess(MtopHotSellGoodsResponse result) {
                if (result.getData() != null && result.getData().getStatusCode() == 200) {// 200
                    int locationPos = parseLocatioinIndex();
                    if (result.getData() != null && result.getData().getNodeList() != null) {
                        mData.put("DAILY_HOT", result.getData().getNodeList().get(locationPos));
                        TCacheManagerUtils.saveDataIntoStorage(result.getData().getNodeList().get(locationPos), "file_home_promotion_hot_sell");
                        renderHotSell();
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onError(TRemoteError error) {
                try {
                    // Any exception while reading the cache is swallowed, so the hot-sell section
                    // keeps whatever it showed before.
                    HotSellSiteData info = CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(), HotSellSiteData.class, "file_home_promotion_hot_sell");
                    if (info != null) {
                        mData.put("DAILY_HOT", info);
                        renderHotSell();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Clears and refills the adapter each time, so repeated renders replace items rather than
     * append them.
     */
    private void renderHotSell() {
        HotSellSiteData hotSellData = (HotSellSiteData) mData.get("DAILY_HOT");

        if (hotSellData != null) {
            hotSellAdapter.clear();
            hotSellAdapter.addItems(hotSellData.getChildren());
            hotSellAdapter.notifyDataSetChanged();
            String areaHotSellTitle = hotSellData.getName();
            areaHotSellTitle += TApplication.instance().getApplicationContext().getString(R.string.promotion_hot_sell_title);
            hotSellTitle.setText(areaHotSellTitle);
        }
    }

    /**
     * 手淘好货
     */
    private void doDailyShopInfo() {
        // Keeps the first min(4, size) shops: a list of 10 stores 4, and a list of 2 stores both.
        // The same trimmed sublist is saved for the error path.
        queryDailyShopTask = dailyShopBusiness.queryHotSell(new SuccessListener<MtopHtaoGetTaobaoPortalShopResponse>() {

            @Override
            public void onSuccess(MtopHtaoGetTaobaoPortalShopResponse result) {
                if (result.getData() != null && result.getData().getModel() != null) {
                    List<DailyShopDataInfo> shopList = result.getData().getModel().getList();
                    mData.put("GOOD_SHOP", shopList.subList(0, Math.min(4, shopList.size())));
                    TCacheManagerUtils.saveDataIntoStorage(shopList.subList(0, Math.min(4, shopList.size())), "file_home_promotion_hot_shop");
                    renderDailyShop();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onError(TRemoteError error) {
                // Reads the list saved under the same key by the success path, so the cached copy
                // also holds at most four shops.
                @SuppressWarnings("unchecked")
                List<DailyShopDataInfo> info = (List<DailyShopDataInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(), DailyShopDataInfo.class, "file_home_promotion_hot_shop");
                //请求失败时使用缓存
                if (info != null) {
                    mData.put("GOOD_SHOP", info);
                    renderDailyShop();
                }

            }
        });
    }

    /**
     * A missing or empty list returns early and leaves the adapter's previous items on screen.
     */
    private void renderDailyShop() {
        @SuppressWarnings("unchecked")
        List<DailyShopDataInfo> shopData = (List<DailyShopDataInfo>) mData.get("GOOD_SHOP");

        // Refills the grid from mData in place of what the adapter held.
        if (shopData == null || shopData.size() == 0) {
            return;
        }
        dailyShopAdapter.clear();
        dailyShopAdapter.addItems(shopData);
        dailyShopAdapter.notifyDataSetChanged();
    }

    /**
     * 每日前十
     */
    private void doPromotionTMSInfo() {
        // The whole daily-ten list is stored and saved. The left item is rendered from entry 0,
        // and the right pair from entries 1 and 2 only once three entries exist.
        queryPromotionBannerTask = promotionBannerBusiness.queryBannerList(new SuccessListener<PromotionBannerResponse>() {
            @Override
            public void onSuccess(PromotionBannerResponse result) {
                if(result != null && result.getEveryDayTen() != null) {
                    mData.put("DAILY_TEN", result.getEveryDayTen());
                    TCacheManagerUtils.saveDataIntoStorage(result.getEveryDayTen(), "file_home_promotion_daily_ten_BIG");
                    //分两部分
                    renderDailyOne();
                    renderDailyDouble();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // Cache read failures are swallowed here, leaving the daily-ten block unchanged.
                try {
                    @SuppressWarnings("unchecked")
                    List<EveryDayTenInfo> info = (List<EveryDayTenInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(), EveryDayTenInfo.class, "file_home_promotion_daily_ten_BIG");
                    if (info != null) {
                        mData.put("DAILY_TEN", info);
                        renderDailyOne();
                        renderDailyDouble();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Draws the left daily-ten item from entry 0 and returns early when the list is missing or
     * empty.
     */
    private void renderDailyOne() {
        @SuppressWarnings("unchecked")
        List<EveryDayTenInfo> tenInfoList = (List<EveryDayTenInfo>) mData.get("DAILY_TEN");

        if (tenInfoList == null || tenInfoList.size() < 1) {
            return;
        }
        //每日前十 - 左侧
        View viewItem = dailyTenView.findViewById(R.id.dailyten_left_item);
        TextView subTitleView = (TextView) viewItem.findViewById(R.id.dailyten_left_subtitle);
        TextView titleTextView = (TextView) viewItem.findViewById(R.id.dailyten_left_title);
        ImageView imageView = (ImageView) viewItem.findViewById(R.id.dailyten_left_img);
        TextView moneyTextView = (TextView) viewItem.findViewById(R.id.dailyten_left_extra);
        // The title is set as plain text first, then replaced by the Html.fromHtml result when
        // non-empty, so markup in the title is shown as formatting.
        titleTextView.setText(tenInfoList.get(0).getTitle());
        String htmlText = tenInfoList.get(0).getTitle();
        if(StringUtil.isNotEmpty(htmlText)){
            Spanned titleLabel = Html.fromHtml(htmlText);
            titleTextView.setText(titleLabel);
        }
        moneyTextView.setText(tenInfoList.get(0).getExtra());
        subTitleView.setText(tenInfoList.get(0).getSubtitle());
        TImageLoader.displayImage(tenInfoList.get(0).getImg(), imageView, R.drawable.common_no_pic_taobao, true, true);
        // Copied into a final local so the click listener opens the URL of the entry rendered
        // here.
        final String EveryDayTenFriUrl = tenInfoList.get(0).getUrl();
        viewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MonitorUtil.Page.click("Button-tejia", "Button");
                RouterUtil.forwardWebPage(null, EveryDayTenFriUrl);
            }
        });
    }

    /**
     * 请求存储自动滚动数据
     */
    private void doQueryPosterData() {
        // The base address goes through LocationUtils.parseURL before the request. The response is
        // read as a raw string and parsed with fastjson.
        String url = LocationUtils.getInstance().parseURL("https://tw.taobao.com/go/rgn/tw/app_homepage_banner.php");
        TLog.i(TAG, "doQueryPosterData " + url);
        HttpRequest<String> hr = new HttpRequest<String>(String.class);
        hr.setUrl(url);
        TNetBuilder.instance().async(hr, new SuccessListener<String>() {

            @Override
            public void onSuccess(String result) {
                List<PosterSlideInfo> slideInfos;
                try {
                    // The parsed list is saved before the null check, and a parse error logs the
                    // response and returns without using the cache.
                    slideInfos = (ArrayList<PosterSlideInfo>) JSON.parseArray(result, PosterSlideInfo.class);
                    TCacheManagerUtils.saveDataIntoStorage(slideInfos, "file_home_promotion_poster");
                    if (slideInfos == null) {
                        return;
                    }
                } catch (JSONException e) {
                    TLog.e(TAG, "doQueryPosterData json data parse to object error. the response: " + result);
                    return;
                }
                // Attaches and starts the slider only when it has no parent yet. Later calls, such
                // as after a country update, just replace its data source.
                createPosterView(slideInfos);
                if (sliderPosterView != null && sliderPosterView.getParent() == null) {
                    mSliderContainer.addView(sliderPosterView, 0);
                    sliderPosterView.startPlay();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onError(TRemoteError error) {
                @SuppressWarnings("unchecked")
                List<PosterSlideInfo> sliderInfos = (List<PosterSlideInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(), PosterSlideInfo.class, "file_home_promotion_poster");
                if (sliderInfos != null) {
                    createPosterView(sliderInfos);
                    if (sliderPosterView != null && sliderPosterView.getParent() == null) {
                        mSliderContainer.addView(sliderPosterView, 0);
                        sliderPosterView.startPlay();
                    }
                }
            }
        });
    }

    /**
     * 解析数据创建滚动広告
     */

    private void createPosterView(List<PosterSlideInfo> slideInfos) {
        // Nothing happens without a context. The slider is created once, with this presenter as
        // its action listener, and reused afterwards.
        if (this.context != null) {
            if (sliderPosterView == null) {
                sliderPosterView = new ImageSliderView(this.context);
                sliderPosterView.setSliderActionListener(this);
            }
            sliderPosterView.setDataSource(slideInfos);
        }
    }

    /**
     * Maps the current country to an index into the hot-sell node list: SOUTHEAST is 0, TW is 1,
     * HK is 2, and every other SiteFrom value is 3.
     */
    private int parseLocatioinIndex() {

        int index = 0;
        SiteFrom from = LocationUtils.getInstance().getCountryCode();
        switch (from) {
            case SOUTHEAST:
                index = 0;
                break;
            case TW:
                index = 1;
                break;
            case HK:
                index = 2;
                break;
            default:
                index = 3;
                break;
        }
        return index;
    }

    /**
     * The four requests are started without waiting on each other, so sections render in the order
     * their responses arrive.
     */
    public void show() {
        doQueryPosterData();
        doHotSellProInfo();
        doDailyShopInfo();
        doPromotionTMSInfo();
    }

    /**
     * The three task fields are assigned only in show(), so this expects show() to have run first.
     * mData is cleared here, so a later renderAll draws nothing.
     */
    @Override
    protected void onDestroy(Context context) {
        super.onDestroy(context);
        queryHotSellTask.cancel(true);
        queryDailyShopTask.cancel(true);
        queryPromotionBannerTask.cancel(true);
        mData.clear();
        stopSliderAuto();
    }

    /**
     * Redraws every section from mData without any network call; sections with no stored data are
     * skipped by their own checks.
     */
    public void renderAll() {
        // 每日10 - 右侧
        renderDailyDouble();
        // 每日10 - 左侧
        renderDailyOne();
        // 热卖
        renderHotSell();
        // 手淘好货
        renderDailyShop();
    }

    /**
     * Only the posters are fetched again on a country change. The hot-sell node chosen by
     * parseLocatioinIndex is refreshed only on the next show().
     */
    @Subscribe
    public void onContryUpdateEvent(CountryUpdateEvent event) {
        TLog.i(TAG, "getCountryCode update at UI ");
        //国家变更后重新拉取广告
        doQueryPosterData();
    }

    /**
     * Pausing stops autoplay, and resuming restarts it; both do nothing before the first poster
     * data has created the slider.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopSliderAuto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSliderAuto();
    }

    /**
     * Also called from onDestroy after the tasks are cancelled.
     */
    public void stopSliderAuto() {
        if (sliderPosterView != null) {
            sliderPosterView.stopPlay();
        }
    }

    public void startSliderAuto() {
        if (sliderPosterView != null) {
            sliderPosterView.startPlay();
        }
    }

    public View getHolder() {
        return mHolder;
    }

    /**
     * No action is taken when a slide is shown.
     */
    @Override
    public void onCellShow(int position) {

    }

    /**
     * Logs the slide with a 1-based number, so position 0 becomes "Button-home-1-5-1". It then
     * reads that item from the slider's own data source and opens its href.
     */
    @Override
    public void onCellClick(int position) {
        TBS.Page.ctrlClicked(CT.SlideShow, "Button-home-1-5-" + (position + 1));
        PosterSlideInfo info = (PosterSlideInfo) sliderPosterView.getDataSource().get(position);
        RouterUtil.forwardWebPage(context, info.getHref());
    }

}
