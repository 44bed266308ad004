/*
 * Fills the home promotion section: a poster slider, a hot-sell grid, a grid of at most four
 * shops, a three-part daily-ten block and a promotion banner. show and refresh start four async
 * queries. Each success stores its data in mData under a fixed key, saves a copy to storage and
 * calls a render method; each error reads that stored copy back and renders it instead. An
 * AutoTracker times each query from its begin to the matching end call in checkNetworkFinished, so
 * setTrader must run before show or refresh. setViewHolder must run before a banner success,
 * because that path looks up the hint view through viewHolder.
 */
package com.taobao.htao.android.bundle.home.presenter;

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
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.DailyShopAdapter;
import com.taobao.htao.android.bundle.home.adapter.HotSellAdapter;
import com.taobao.htao.android.bundle.home.business.DailyShopBusiness;
import com.taobao.htao.android.bundle.home.business.HotSellBusiness;
import com.taobao.htao.android.bundle.home.business.PromotionBannerBusiness;
import com.taobao.htao.android.bundle.home.model.FirstEntrance;
import com.taobao.htao.android.bundle.home.model.HotSellSiteData;
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;
import com.taobao.htao.android.bundle.home.model.banner.EveryDayTenInfo;
import com.taobao.htao.android.bundle.home.model.banner.PromotionBannerResponse;
import com.taobao.htao.android.bundle.home.model.portalshop.DailyShopDataInfo;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopResponse;
import com.taobao.htao.android.common.event.ConfigUpdateEvent;
import com.taobao.htao.android.common.event.CountryUpdateEvent;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.RuntimeStatUtil;
import com.taobao.htao.android.common.slider.ImageSliderView;
import com.taobao.htao.android.common.slider.SliderActionListener;
import com.taobao.htao.android.common.utils.AppCommentController;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.utils.TCacheManagerUtils;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromotionPresenter extends BasePromotionPresenter implements SliderActionListener {
	/**
	 * Created lazily by createPosterView and then reused; null until the first poster data
	 * arrives, which is why the slider start and stop methods check for null.
	 */
	private ImageSliderView sliderPosterView;
	private HotSellBusiness hotSellBusiness = new HotSellBusiness();
	private DailyShopBusiness dailyShopBusiness = new DailyShopBusiness();
	private PromotionBannerBusiness promotionBannerBusiness = new PromotionBannerBusiness();

	private ScrollableGridView hotSellTag;
	private TextView hotSellTitle;   //本期热卖

	private ScrollableGridView dailyShopTag;
	private final View mHolder;
	private HotSellAdapter hotSellAdapter;
	private DailyShopAdapter dailyShopAdapter;
	private final ViewGroup mSliderContainer;

	private final View dailyTenView;
	private final View promotionAtmosphereView;

	private TNetTask<Response<MtopHotSellGoodsResponse>> queryHotSellTask;
	private TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryDailyShopTask;
	private TNetTask<Response<PromotionBannerResponse>> queryPromotionBannerTask;
	/**
	 * Data shared between the query callbacks and the render methods, keyed by "DAILY_TEN",
	 * "DAILY_HOT", "GOOD_SHOP", "PROMOTION_ATMOSPHERE_IMG" and "HOT_SELL_TITLE"; renderAll redraws
	 * from it without any network call, and onDestroy empties it.
	 */
	private HashMap<String, Object> mData = new HashMap<String, Object>();

	/**
	 * Separate from mHolder: only used to find the hint view in checkDouble11Hint, and set from
	 * outside through setViewHolder.
	 */
	private View viewHolder;

	private AutoTracker tracker;
	
	public PromotionPresenter(Context context, View holder) {
		super(context);

		mSliderContainer = (ViewGroup) holder.findViewById(R.id.home_slider_poster);

		hotSellTag = (ScrollableGridView) holder.findViewById(R.id.promotion_hot_sell);
		
		hotSellTitle=(TextView) holder.findViewById(R.id.model_hot_sell_title);
		
		dailyShopTag = (ScrollableGridView) holder.findViewById(R.id.promotion_daily_shop);
		dailyTenView = holder.findViewById(R.id.promotion_daily_ten);
		promotionAtmosphereView = holder.findViewById(R.id.promotion_atmosphere);
		
		View cardView = holder.findViewById(R.id.home_view_card);
		View coinView = holder.findViewById(R.id.home_view_coin);

		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonitorUtil.Page.click("main2-2", "Button");
				RouterUtil.forwardWebPage(TApplication.instance()
						.getApplicationContext(),
						"http://campaign.example/act/mobilesale.html");
			}
		});
		coinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonitorUtil.Page.click("main2-1", "Button");
				RouterUtil.forwardWebPage(
						TApplication.instance().getApplicationContext(),
						"https://h5.example/app/tjb/www/index3.html");
			}
		});
		// The daily-ten block is made as tall as half the screen width less two 6dp margins; if
		// 6dp comes to 18px on a 1080px screen, size is (1080 - 36) / 2 = 522. The slider gets a
		// fixed aspect of 0.3125 of the width, so 1080 gives 337 after the cast.
		int margin = ScreenUtil
				.dp2px(TApplication.instance().getApplicationContext(), 6);
		int size = (TApplication.instance().getScreen().getWidthPixels() - margin * 2) / 2;
		mSliderContainer.getLayoutParams().height = (int) (TApplication.instance().getScreen().getWidthPixels() * 0.3125f);
		dailyTenView.getLayoutParams().height = size;

		mHolder = holder;
		// Adapters are attached here once; later data only replaces adapter contents, so the grids
		// never need new adapters.
		init();
	}

	private void init() {
		//init hot sell
		hotSellAdapter = new HotSellAdapter();
		hotSellTag.setAdapter(hotSellAdapter);

		//init daily shop
		dailyShopAdapter = new DailyShopAdapter(context);
		dailyShopTag.setAdapter(dailyShopAdapter);
	}

	/**
	 * render daily ten data
	 */
	private void renderDailyDouble() {
		// Ends the "DAILY_TEN" timing begun in doPromotionTMSInfo before the render timing starts,
		// so query time and render time are measured apart.
		checkNetworkFinished("DAILY_TEN");
		tracker.begin("file_home_promotion_daily_ten");
		final List<EveryDayTenInfo> tenInfoList = (List<EveryDayTenInfo>) mData.get("DAILY_TEN");

		// Entry 0 belongs to renderDailyOne, so this needs at least three entries and fills only
		// the two right-hand slots from indices 1 and 2; a list of one or two entries leaves the
		// right side untouched.
		if (tenInfoList == null || tenInfoList.size() < 3) {
			return;
		}
		for (int i = 1; i < 3; i++) {
			EveryDayTenInfo info = tenInfoList.get(i);
			View tenDailyRightItem = null;
			int titleColorRes = R.color.light_pink_82;
			// Index 1 goes to the first right slot with a pink title, index 2 to the second slot
			// with a green title.
			if (i == 1) {
				titleColorRes = R.color.light_pink_82;
				tenDailyRightItem = dailyTenView.findViewById(R.id.daily_ten_right_one);
			} else {
				titleColorRes = R.color.light_green_cb;
				tenDailyRightItem = dailyTenView.findViewById(R.id.daily_ten_right_two);
			}

			ImageView imageView = (ImageView) tenDailyRightItem.findViewById(R.id.daily_ten_banner_2);
			TextView titleView = (TextView) tenDailyRightItem.findViewById(R.id.dailyten_right_item_title);
			TextView subTitleView = (TextView) tenDailyRightItem.findViewById(R.id.dailyten_right_item_subtitle);

			// load banner
			TImageLoader.displayImage(info.getImg(), imageView,
					R.drawable.common_no_pic_taobao, true, true);
			titleView.setText(info.getTitle());
			titleView.setTextColor(TApplication.instance().getResources().getColor(titleColorRes));
			subTitleView.setText(info.getSubtitle());

			// Copied into finals because the click listener runs later and can only capture
			// effectively final locals; the index is sent with the click event.
			final int index = i;
			final String tenDailySecBannerUrl = info.getUrl();
			tenDailyRightItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MonitorUtil.Page.click("Button-tejia-item1",
							"Button","index=" + index);
					RouterUtil.forwardWebPage(null, tenDailySecBannerUrl);
				}

			});
		}
		tracker.end("file_home_promotion_daily_ten");
	}
  
  /**
   * 查询本期热卖的业务数据
   */
	private void doHotSellProInfo() {
		tracker.begin("DAILY_HOT");
		queryHotSellTask = hotSellBusiness
				.queryHotSell(new SuccessListener<MtopHotSellGoodsResponse>() {
					@Override
					public void onSuccess(MtopHotSellGoodsResponse result) {
						// Only a status code of 200 with a non-null node list is stored; any other
						// reply leaves mData, the cache and the grid as they were.
						if (result != null && result.getData() != null
								&& result.getData().getStatusCode() == 200 && result.getData() != null
								&& result.getData().getNodeList() != null) {
							mData.put("DAILY_HOT", result.getData().getNodeList());
							TCacheManagerUtils.saveDataIntoStorage(result
									.getData().getNodeList(),
									"file_home_promotion_hot_sell");
							renderHotSell();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onError(TRemoteError error) {
						// Falls back to the list saved by the last good reply; any exception while
						// reading it is swallowed, so a failed cache read just leaves the grid as
						// it was.
						try{
							List<HotSellSiteData> info = (List<HotSellSiteData>) CacheManager.getObjFromCache(
									TApplication.instance().getApplicationContext(),
									HotSellSiteData.class,
									"file_home_promotion_hot_sell");

							if (info != null) {
								mData.put("DAILY_HOT", info);
								renderHotSell();
							}
						}catch(Exception e){

						}
							
					}
				});
	}

	private void renderHotSell() {
		checkNetworkFinished("DAILY_HOT");
		tracker.begin("file_home_promotion_hot_sell");
		List<HotSellSiteData> hotSellData = (List<HotSellSiteData>) mData
				.get("DAILY_HOT");
		// Render timing is only ended when data exists; without data the adapter is not touched.
		if (hotSellData != null) {
			hotSellAdapter.setData(hotSellData);
			hotSellAdapter.notifyDataSetChanged();
			tracker.end("file_home_promotion_hot_sell");
		}
	}

	private void doDailyShopInfo() {
		tracker.begin("GOOD_SHOP");
		queryDailyShopTask = dailyShopBusiness
				.queryHotSell(new SuccessListener<MtopHtaoGetTaobaoPortalShopResponse>() {
					@Override
					public void onSuccess(
							MtopHtaoGetTaobaoPortalShopResponse result) {

						// The list is cut with subList(0, min(4, size)): seven shops keep the
						// first four, two shops keep both. The stored copy is cut the same way, so
						// the cache fallback also holds at most four.
						if (result.getData() != null && result.getData().getModel() != null) {
							// keep at most the first four shops
							mData.put("GOOD_SHOP", result.getData().getModel().getList().subList(0,
									Math.min(4, result.getData().getModel().getList().size())));
							TCacheManagerUtils.saveDataIntoStorage(result.getData().getModel().getList().subList(0,
											Math.min(4, result.getData().getModel().getList().size())),
											"file_home_promotion_hot_shop");
							renderDailyShop();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onError(TRemoteError error) {
						// Unlike the hot-sell and banner fallbacks, this cache read has no
						// try/catch around it.
						List<DailyShopDataInfo> info = (List<DailyShopDataInfo>) CacheManager.getObjFromCache(
										TApplication.instance().getApplicationContext(),
										DailyShopDataInfo.class,
										"file_home_promotion_hot_shop");

						if (info != null) {
							mData.put("GOOD_SHOP", info);
							renderDailyShop();
						}
					}
				});
	}

	private void renderPromotionAtmosphere() {
		// The banner is only shown when is1212Valid(true) holds; otherwise it keeps its current
		// visibility. The image height is 0.34 of the screen width, so 1080px gives 367.
		if(ConfigUtil.getInstance().is1212Valid(true)){
			promotionAtmosphereView.setVisibility(View.VISIBLE);
			FirstEntrance firstEntranceData = (FirstEntrance) mData.get("PROMOTION_ATMOSPHERE_IMG");
			if (firstEntranceData != null) {
				ImageView promotionAtmosphereImg = (ImageView) promotionAtmosphereView.findViewById(R.id.promotion_atmosphere_img);
				promotionAtmosphereImg.getLayoutParams().height = (int)(TApplication.instance().getScreen().getWidthPixels() * 0.34f);
				TImageLoader.displayImage(firstEntranceData.getImg(),
						promotionAtmosphereImg, R.drawable.common_no_pic_taobao,
						true, true);
				final String promotionAtmosphereViewUrl = firstEntranceData.getUrl();
				promotionAtmosphereImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RouterUtil.forwardWebPage(null, promotionAtmosphereViewUrl);
					}
				});
			}
		}
	}

	private void renderDailyShop() {
		checkNetworkFinished("GOOD_SHOP");
		tracker.begin("file_home_promotion_hot_shop");
		List<DailyShopDataInfo> shopData = (List<DailyShopDataInfo>) mData
				.get("GOOD_SHOP");
		// A null or empty list returns early, so the previous shops stay on screen.
		if(shopData == null || shopData.size() == 0){
			return ;
		}
		// The adapter is emptied before the new list is added, so each render replaces the shown
		// shops instead of appending to them.
		dailyShopAdapter.clear();
		dailyShopAdapter.addItems(shopData);
		dailyShopAdapter.notifyDataSetChanged();
		tracker.end("file_home_promotion_hot_shop");
	}

  /**
   * 查询歪酷里的数据
   */
	private void doPromotionTMSInfo() {
		tracker.begin("DAILY_TEN");
		queryPromotionBannerTask = promotionBannerBusiness
				.queryBannerList(new SuccessListener<PromotionBannerResponse>() {
					@Override
					public void onSuccess(PromotionBannerResponse result) {
						// A success writes three keys but only the daily-ten list is saved to
						// storage. The banner image and the hot-sell title therefore have no cache
						// fallback; the error path restores only the daily-ten block.
						if (result != null && result.getEveryDayTen() != null) {
							mData.put("DAILY_TEN", result.getEveryDayTen());
							TCacheManagerUtils.saveDataIntoStorage(
									result.getEveryDayTen(),
									"file_home_promotion_daily_ten_BIG");
							mData.put("PROMOTION_ATMOSPHERE_IMG", result.getFirstEntrance());
							mData.put("HOT_SELL_TITLE",result.getHotCategoryNewTitle());
							
							renderDailyOne();
							renderDailyDouble();
							renderPromotionAtmosphere();
							// The hint is requested right after the banner data arrives;
							// checkDouble11Hint decides whether it actually shows.
							checkDouble11Hint(true);
							// The title is only replaced when the reply carries one; otherwise the
							// existing title text stays.
							Object areaHotSellTitle = mData.get("HOT_SELL_TITLE");
							if (areaHotSellTitle != null) {
								hotSellTitle.setText(String.valueOf(areaHotSellTitle));
							}

						}
					}
				}, new ErrorListener() {
					@Override
					public void onError(TRemoteError error) {
						try{
							List<EveryDayTenInfo> info = (List<EveryDayTenInfo>) CacheManager
									.getObjFromCache(TApplication.instance().getApplicationContext(), 
											EveryDayTenInfo.class,
											"file_home_promotion_daily_ten_BIG");
							if (info != null) {
								mData.put("DAILY_TEN", info);	
								renderDailyOne();
								renderDailyDouble();
							}
						}catch(Exception e){
							
						}
						
						
					}
				});

	}

	/**
	 * Only acts when isShowAtmosphere holds. With show true it displays the hint once: the "true"
	 * flag written to app config makes later show requests return early. Tapping the hint, onPause
	 * or a config event with false calls this with show false, which hides the view.
	 */
	private void checkDouble11Hint(boolean show) {
		if (ConfigUtil.getInstance().isShowAtmosphere()) {
			String hadShow = TApplication.instance().getAppConfig().get("htao.android.show.double12.home.hint");
			View view = viewHolder.findViewById(R.id.home_double11_hint);
			if (StringUtil.equals(hadShow, "true") && show) {
				return;
			}
			if (show) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkDouble11Hint(false);
					}
				});
				TApplication.instance().getAppConfig().put("htao.android.show.double12.home.hint", "true");
			} else {
				view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * render daily data
	 */
	private void renderDailyOne() {
		tracker.begin("file_home_promotion_daily_ten_BIG");
		final List<EveryDayTenInfo> tenInfoList = (List<EveryDayTenInfo>) mData.get("DAILY_TEN");
		// Needs only one entry: index 0 fills the large left item, while the right items wait for
		// three entries in renderDailyDouble.
		if (tenInfoList == null || tenInfoList.size() < 1) {
			return;
		}
		View viewItem = dailyTenView.findViewById(R.id.dailyten_left_item);
		TextView subtitleView = (TextView) viewItem.findViewById(R.id.dailyten_left_subtitle);
		TextView titleView = (TextView) viewItem.findViewById(R.id.dailyten_left_title);
		ImageView imgView = (ImageView) viewItem.findViewById(R.id.dailyten_left_img);
		TextView extraView = (TextView) viewItem.findViewById(R.id.dailyten_left_extra);

		// The title is first set as plain text, then replaced with the Html.fromHtml result when
		// it is not empty, so markup in the title shows as styled text instead of raw tags.
		titleView.setText(tenInfoList.get(0).getTitle());
		String htmlText = tenInfoList.get(0).getTitle();
		if (StringUtil.isNotEmpty(htmlText)) {
			Spanned titleLabel = Html.fromHtml(htmlText);
			titleView.setText(titleLabel);
		}
		extraView.setText(tenInfoList.get(0).getExtra());
		subtitleView.setText(tenInfoList.get(0).getSubtitle());
		TImageLoader.displayImage(tenInfoList.get(0).getImg(), imgView,
				R.drawable.common_no_pic_taobao, true, true);

		final String EveryDayTenFriUrl = tenInfoList.get(0).getUrl();
		viewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonitorUtil.Page.click("Button-tejia", "Button");
				RouterUtil.forwardWebPage(null, EveryDayTenFriUrl);

			}
		});
		tracker.end("file_home_promotion_daily_ten_BIG");
	}

	/**
	 * 查询POSTER幻灯片数据
	 */
	private void doQueryPosterData() {
		// Autoplay is stopped while new poster data loads; renderPosterData restarts it only when
		// the slider is first attached.
		this.stopSliderAuto();
		// The address is passed through LocationUtils.parseURL, which is why a country change in
		// onContryUpdateEvent triggers this query again.
		String Url = LocationUtils.getInstance() .parseURL("https://region.example/go/rgn/tw/app_homepage_banner.php");
		TLog.i("PromotionPresenter", "doQueryPosterData " +Url);
		
		HttpRequest<String> request = new HttpRequest<String>(String.class);
		request.setUrl(Url);
		tracker.begin("DAILY_POSTER");
		TNetBuilder
				.instance()
				.async(request,
						new SuccessListener<String>() {
							@Override
							public void onSuccess(String result) {
								ArrayList<PosterSlideInfo> slideInfos;
								try {
                  slideInfos = (ArrayList<PosterSlideInfo>) JSON
											.parseArray(result, PosterSlideInfo.class);
									// The parsed list is saved to storage before the null check. A
									// JSON parse error logs the raw response and returns without
									// rendering and without trying the cache.
									TCacheManagerUtils.saveDataIntoStorage(slideInfos,"file_home_promotion_poster");
                   if (slideInfos == null) {
										return;
									}
								} catch (JSONException e) {
									TLog.e("PromotionPresenter",
											"doQueryPosterData json data parse to object error. the response: " + result);
									return;
								}
								renderPosterData(slideInfos);

							}
						}, new ErrorListener() {
							@Override
							public void onError(TRemoteError error) {
									List<PosterSlideInfo> sliderInfos = (List<PosterSlideInfo>) CacheManager
										.getObjFromCache(TApplication
												.instance()
												.getApplicationContext(),
												PosterSlideInfo.class,
												"file_home_promotion_poster");
									if (sliderInfos != null) {
										renderPosterData(sliderInfos);
									}
								
							}
						});
	}
	
	private void renderPosterData(List<PosterSlideInfo> slideInfos) {
		// Ends the "DAILY_POSTER" query timing here instead of through checkNetworkFinished, since
		// this render runs on both the success path and the cache path.
		tracker.end("DAILY_POSTER");
	  tracker.begin("file_home_promotion_poster");
	  createPosterView(slideInfos);
	  // The slider is added at index 0 of the container only when it has no parent yet, so later
	  // renders just update its data source and do not add it twice or call startPlay again.
	  if (this.sliderPosterView != null
						&& this.sliderPosterView.getParent() == null) {
					this.mSliderContainer.addView(
							this.sliderPosterView, 0);
					this.sliderPosterView.startPlay();
				}
	  tracker.end("file_home_promotion_poster");
	}

	private void createPosterView(List<PosterSlideInfo> slideInfos) {
		// Without a context no slider can be built; an existing slider then keeps its old data.
		if (context == null) {
			return;
		}
    if (this.sliderPosterView == null) {
    	this.sliderPosterView = new ImageSliderView(context);
    	this.sliderPosterView.setSliderActionListener(this);
    }
    this.sliderPosterView.setDataSource(slideInfos);
	}

	@Override
	public void show() {
		// Starts the four queries in parallel; the order they finish in decides which section
		// renders first, since each render reads only its own key.
		doQueryPosterData();
		doHotSellProInfo();
		doDailyShopInfo();
		doPromotionTMSInfo();
		
		
		// The launch hooks run only from show, not from refresh.
		AppCommentController.getInstace().onAppLaunch();
		RuntimeStatUtil.getInstance().onAppLaunch();
	}

	@Override
	public void refresh() {
		doQueryPosterData();
		doHotSellProInfo();
		doDailyShopInfo();
		doPromotionTMSInfo();
	}

	@Override
	protected void onDestroy(Context context) {
		super.onDestroy(context);
		// Only the three business queries are held in fields; the poster request is started on
		// TNetBuilder without keeping a handle, so it is not cancelled here.
		queryHotSellTask.cancel(true);
		queryDailyShopTask.cancel(true);
		queryPromotionBannerTask.cancel(true);
		mData.clear();
		this.stopSliderAuto();
	}

	/**
	 * Redraws every section from mData alone; each render method checks its own data first, so
	 * missing keys leave that section unchanged.
	 */
	public void renderAll() {
		 renderDailyDouble();
		 renderDailyOne();
		 renderHotSell();
		 renderDailyShop();
	}

	@Subscribe
	public void onContryUpdateEvent(CountryUpdateEvent event) {
	  // Only the poster query depends on the location-based address, so it is the only query
	  // started again on a country change.
	  doQueryPosterData();
	}
	@Override
	protected void onPause() {

		super.onPause();
		this.stopSliderAuto();
		// Hides the hint when the page pauses; the "true" flag in app config keeps it from showing
		// again later.
		this.checkDouble11Hint(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.startSliderAuto();
	}

	@Override
	public void stopSliderAuto() {
		if (this.sliderPosterView != null) {
			this.sliderPosterView.stopPlay();
		}
	}

	@Override
	public void startSliderAuto() {
		if (this.sliderPosterView != null) {
			this.sliderPosterView.startPlay();
		}
	}

	@Override
	public View getHolder() {
		return this.mHolder;
	}

	@Override
	public void onCellClick(int position) {
		// position is zero-based while the tracking label counts from one, so the first slide
		// reports "Button-home-1-5-1".
		TBS.Page.ctrlClicked(CT.SlideShow, "Button-home-1-5-" + (position + 1));
		// Reads from the slider's own data source, so the clicked item matches what the slider is
		// showing even after new data replaces it.
		PosterSlideInfo info = (PosterSlideInfo) sliderPosterView.getDataSource().get(position);
		RouterUtil.forwardWebPage(context, info.getHref());
	}

	@Override
	public void onCellShow(int position) {
	}

	@Override
	public void setViewHolder(View viewHolder) {
		this.viewHolder = viewHolder;
	}
	@Subscribe
	public void onConfigChange(ConfigUpdateEvent event) {
		checkDouble11Hint(event.isIs1212Valid());
	}

	@Override
	public void setTrader(AutoTracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * The point names match the keys used by the query methods, so each call closes the timing
	 * begun when that query started.
	 */
	private void checkNetworkFinished(String point){
		tracker.end(point);
	}
}
