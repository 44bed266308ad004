/*
 * Shows a survey banner image that opens a link when tapped, fed by the first entry of an ad list
 * requested under the NPS ad key. obtainRemoteData looks up the ad service and passes the list
 * that requestAds returns directly to refreshNPSData. refreshNPSData checks the entry, wires the
 * click and then loads the image. The view stays GONE from inflation until that image arrives as a
 * usable bitmap. Exposure is tracked when the image is set and a click when it is tapped, both
 * with the entry's tracking args, while the divider line is toggled separately.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.service.AdService;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.milavan.service.entity.LdAdsInfoBean;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;
import tb.LineHandler;
import tb.NavigationHelper;
import tb.ImageLoader;
import tb.ServiceManager;

public class LogisticDetailFeedsNPSView extends RelativeLayout implements LineHandler {

    ///////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////
	private ViewGroup  mNpsLineView;
	/**
	 * Holds the banner; each refresh replaces its click listener with one bound to that refresh's
	 * link and tracking args.
	 */
	private ImageView  mNpsImg;

	static {
		ComponentRegistry.register(1656525268);
		ComponentRegistry.register(1885134569);
	}

    ///////////////////////////////////////////////////////////////
    // 构造函数
    ///////////////////////////////////////////////////////////////
	public LogisticDetailFeedsNPSView(Context context) {
		this(context, null);
	}

	public LogisticDetailFeedsNPSView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LogisticDetailFeedsNPSView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

    ///////////////////////////////////////////////////////////////
    // 内部初始化
    ///////////////////////////////////////////////////////////////
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_feeds_nps_view,this);
		mNpsLineView = (ViewGroup) findViewById(R.id.logistic_detail_nps_divider_line);
		mNpsImg = (ImageView) findViewById(R.id.logistic_detail_nps_img);
		// Hidden until refreshNPSData receives a loaded bitmap, so an empty fetch or a failed load
		// never leaves a blank area on screen.
		setVisibility(GONE);
	}

	public void setDiliverView(boolean visible){
		String logInfo = "setDiliverView: " + visible;

		// INVISIBLE rather than GONE keeps the divider's space in the layout, so the banner does
		// not shift when the line is hidden.
		mNpsLineView.setVisibility(visible ? VISIBLE: INVISIBLE);
	}

	public void obtainRemoteData(){
		AdService adService = (AdService) ServiceManager.getInstance().getService(AdService.class.getName());
		// Without the service, the view is hidden through the same path as an empty ad list.
		if (adService == null) {
			refreshNPSData(null);
			return;
		}


		String logInfo = "obtainRemoteData:" + LogisticAdConstants.NPS_ADS_KEY;

		// Only the list returned here drives the view; the listener's callbacks only build strings
		// and never call refreshNPSData.
		List<LdAdsInfoBean> ads = adService.requestAds(LogisticAdConstants.NPS_ADS_KEY, new AdService.AdInfoListener<LdAdsInfoBean>() {
			@Override
			public void onAdUpdate(List<LdAdsInfoBean> res) {
				String logList = "notifyAdUpdate: " + JSON.toJSONString(res);
			}

			@Override
			public void onAdUpdateFailed(int module, int eventCode, String message) {
				String logFailed = "notifyAdUpdate:failed:::" + message;
			}
		});

		String loglist = "cache data: " + JSON.toJSONString(ads);
		refreshNPSData(ads);
	}

	private void refreshNPSData(final List<LdAdsInfoBean> data){
		// Only the first entry is used. A null list, an empty list or a null first entry all hide
		// the view.
		if(data == null || data.size() <= 0 || data.get(0) == null){
			setVisibility(GONE);
			return;
		}
		final LdAdsInfoBean bean = data.get(0);
		// Both fields are required, so an entry with an image but no link, or a link but no image,
		// is hidden rather than shown.
		if(TextUtils.isEmpty(bean.surveyImageUrl) || TextUtils.isEmpty(bean.surveyLink)){
			setVisibility(GONE);
			return;
		}

		final String jumpUrl = bean.surveyLink;
		String logUrl = "refreshNPSData: jumpUrl:" + jumpUrl;
		mNpsImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String logClick = "refreshNPSData: click jumpUrl:" + jumpUrl;
				// The link and the tracking args are captured when the listener is built, so a tap
				// always uses the entry from the refresh that installed it.
				NavigationHelper.getInstance().navigate(getContext(),jumpUrl);
				AdsExposureTracker.getInstance().trackClick(getContext(), bean.utLdArgs);
			}
		});

		String imageUrl = LogisticCheckUtil.checkImageUrl(bean.surveyImageUrl);
		ImageLoadCallback callback = new ImageLoadCallback() {
			@Override
			public void onSuccess(String url, Bitmap bitmap) {
                // A null or recycled bitmap hides the view. Exposure is tracked only when the
                // image is actually set, so a failed load records none.
                if(bitmap != null && !bitmap.isRecycled()) {
                    setVisibility(VISIBLE);
                    AdsExposureTracker.getInstance().trackExposure(bean.utLdArgs);
                    mNpsImg.setImageBitmap(bitmap);
                } else {
                    setVisibility(GONE);
                }
			}

			@Override
			public void onFailure(Throwable throwable) {
				setVisibility(GONE);
			}
		};

		ImageLoader.getInstance().loadImage(imageUrl, callback);
	}

    ///////////////////////////////////////////////////////////////
    // 接口실현
    ///////////////////////////////////////////////////////////////
	@Override
	public void handleLine(boolean hasLine) {
		String logInfo = "handleLine: " + hasLine;
		// Same effect as setDiliverView, but driven by the caller through the LineHandler
		// callback.
		mNpsLineView.setVisibility(hasLine ? VISIBLE : INVISIBLE);
	}
}
