/*
 * Decides whether the old order page hands over to an H5 page, and supplies answer data left by
 * the newer order flow. downgradeToH5 opens the H5 page only when an Orange switch says "true",
 * carrying the build-order parameters as query parameters. The other methods read a static byte
 * array by reflection; initDowngradeQueryClient loads it into a DowngradeProvider query client.
 */
package com.taobao.tao.purchase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.network.QueryParamsMaker;
import com.taobao.tao.purchase.provider.DowngradeProvider;

import java.util.Map;

/**
 * 老下单的降级：整体降级到 H5 下单页（Orange purchase/downgradeToH5），
 * 以及新下单协议降级而来时用新下单拿到的 buildOrder 应答渲染
 */
public class DowngradeUtils {

	private static final String H5_PURCHASE_URL = "http://h5.m.taobao.com/awp/base/buy.htm";

	/**
	 * Orange 打开降级开关时带着下单参数打开 H5 下单页并关闭本页
	 */
	public static boolean downgradeToH5(Activity activity) {
		// Any value other than exactly "true" keeps the native page, including a missing key,
		// which defaults to "false".
		String downgrade = OrangeConfig.getInstance().getConfig("purchase", "downgradeToH5", "false");
		if (!TextUtils.equals(downgrade, "true")) {
			return false;
		}
		Uri.Builder builder = Uri.parse(H5_PURCHASE_URL).buildUpon();
		Map<String, String> params = QueryParamsMaker.makeBuildOrderParams(activity, activity.getIntent());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		Nav.from(activity).toUri(builder.build().toString());
		// A true result means this activity has already been finished.
		activity.finish();
		return true;
	}

	/**
	 * 是否由新下单降级而来（新下单的 DowngradeSubscriber 带 downgraded=true 跳转）
	 */
	public static boolean isDowngraded(Intent intent) {
		return intent != null && intent.getBooleanExtra("downgraded", false);
	}

	/**
	 * 新下单降级时留下的 buildOrder 应答（DowngradeSubscriber.mtopByteResponse）
	 */
	private static byte[] getProtocolDowngradeData() {
		try {
			Class<?> subscriber = Class.forName("com.taobao.android.purchase.downgrade.DowngradeSubscriber");
			// get(null) reads a static field; a missing class or field, or a value of another
			// type, lands in the catch and yields null.
			return (byte[]) subscriber.getField("mtopByteResponse").get(null);
		} catch (Throwable e) {
			// 新下单不在时没有降级数据
			return null;
		}
	}

	public static boolean hasProtocolDowngradData() {
		byte[] data = getProtocolDowngradeData();
		return data != null && data.length > 0;
	}

	/**
	 * 用降级数据应答 buildOrder 的 query client；没有数据时为 null
	 */
	public static Lazy<QueryClient> initDowngradeQueryClient(Intent intent) {
		byte[] data = getProtocolDowngradeData();
		if (data == null) {
			return null;
		}
		Lazy<QueryClient> queryClient = new Lazy<QueryClient>(DowngradeProvider.class.getName());
		QueryClient client = queryClient.get();
		// If the Lazy gives null or another QueryClient type, no data is set and null is returned.
		if (!(client instanceof DowngradeProvider)) {
			return null;
		}
		((DowngradeProvider) client).setMtopResponse(data);
		return queryClient;
	}
}
