/*
 * Loads remote images into ImageView instances for the core image service, using Phenix to fetch
 * and the Taobao image strategy to rewrite each URL for the view's size and quality. setImageUrl
 * posts its work to the UI thread and cancels any earlier load kept in the view's tag. It then
 * rewrites the URL through getImageRealURL, decideUrl and getConfig, and stores the new fetch
 * ticket back in the tag. The view's tag is therefore shared state between calls: it holds the
 * request in flight for that view.
 */
package com.taobao.wopc.protocol;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.wopccore.service.IImageService;

public class TBImageProtocol implements IImageService {

	public TBImageProtocol() {
	}

	@Override
	public void setImageUrl(final ImageView imgView, final String url) {
		// Without an image loader adapter set on Weex, nothing is posted and the view is left
		// untouched.
		if (WXSDKManager.getInstance().getIWXImgLoaderAdapter() != null) {
			WXSDKManager.getInstance().postOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (imgView != null) {
						// Cancelling the earlier ticket stops a slower previous load for the same
						// view from later replacing the image of this request.
						if (imgView.getTag() instanceof PhenixTicket) {
							((PhenixTicket) imgView.getTag()).cancel();
						}
						// A null or empty URL clears the view instead of fetching.
						if (TextUtils.isEmpty(url)) {
							imgView.setImageDrawable(null);
						} else {
							// AUTO quality matches no case in getConfig, so only the named base
							// config is applied.
							String realUrl = getImageRealURL(imgView, url, WXImageQuality.AUTO, new WXImageStrategy());
							PhenixCreator creator = Phenix.instance().load(realUrl).limitSize(imgView).releasableDrawable(true);
							creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
								@Override
								public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
									Drawable drawable = succPhenixEvent.getDrawable();
									if (drawable != null) {
										try {
											imgView.setImageDrawable(drawable);
										} catch (Exception e) {
											WXLogUtils.e(e.getMessage());
										}
									}
									return false;
								}
							});

							creator.failListener(new IPhenixListener<FailPhenixEvent>() {
								@Override
								public boolean onHappen(FailPhenixEvent failPhenixEvent) {
									return false;
								}
							});
							// The ticket from fetch is kept in the tag so the next call on this
							// view can cancel it.
							imgView.setTag(creator.fetch());
						}
					}
				}
			}, 0);
		}
	}

	public String getImageRealURL(ImageView view, String url, com.taobao.weex.dom.WXImageQuality quality, WXImageStrategy strategy) {
		// A null view, an empty URL or ORIGINAL quality skip rewriting and return the URL as
		// given.
		if (view == null || TextUtils.isEmpty(url) || quality == WXImageQuality.ORIGINAL)
			return url;

		boolean sharpen = strategy.isSharpen;
		url = decideUrl(view, url, sharpen, quality);
		return url;
	}

	public String decideUrl(ImageView view, String url, boolean enableSharpen, WXImageQuality quality) {
		ImageStrategyConfig mConfig = getConfig(enableSharpen, quality);
		if (mConfig != null) {
			int height;
			int width;
			// Layout params win over measured size, so MATCH_PARENT (-1) or WRAP_CONTENT (-2) can
			// be passed on as width or height; measured size is used only when no params are set.
			if (view.getLayoutParams() != null) {
				height = view.getLayoutParams().height;
				width = view.getLayoutParams().width;
			} else {
				height = view.getHeight();
				width = view.getWidth();
			}
			url = ImageStrategyDecider.decideUrl(url, width, height, mConfig);
		}
		return url;
	}

	private ImageStrategyConfig getConfig(boolean enableSharpen, com.taobao.weex.dom.WXImageQuality quality) {
		String configName = enableSharpen ? "weappsharpen" : "weapp";
		ImageStrategyConfig.Builder builder = ImageStrategyConfig.newBuilderWithName(configName, 70);
		// LOW maps to q50, NORMAL to q75 and HIGH to q90; null, AUTO and ORIGINAL set no final
		// quality.
		if (quality != null) {
			switch (quality) {
				case LOW:
					builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q50);
					break;
				case NORMAL:
					builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q75);
					break;
				case HIGH:
					builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q90);
					break;
			}
		}
		return builder.build();
	}
}
