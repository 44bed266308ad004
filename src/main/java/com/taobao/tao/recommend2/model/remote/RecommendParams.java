/*
 * Holds the recommendation request parameters and turns them into a key-value map. build() writes
 * only values that are set. getEdition() encodes the selected country, city, language and currency
 * as one JSON string. assemble() hands back the same object. The private constructor fills an
 * instance from a Builder.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.tao.homepage.HomeLauncher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendParams implements Serializable, IMTOPDataObject {

	public static final String PARAM_KEY = "extendMap";

	@Nullable public String utdid;
	@Nullable public String userId;
	@Nullable public String nick;
	@Nullable public String channel;
	@Nullable public String platform;
	@Nullable public String platformVersion;
	@Nullable public String edition;
	@Nullable public String latitude;
	@Nullable public String longitude;
	@Nullable public String network;
	@Nullable public String imei;
	public boolean isPosition;
	@Nullable public String cityCode;
	@Nullable public String cityName;
	@Nullable public String ua;
	@Nullable public String priorItems;
	@Nullable public String fromLocation;
	@Nullable public String extendMap;

	/**
	 * 上一次加载所获得结果的版本，可空
	 */
	@Nullable public String lastResultVersion;

	/**
	 * 当前页码
	 */
	public int pageNum;

	/**
	 * 总页数
	 */
	public int pageTotal;

	/**
	 * 上个视图中元素的个数
	 */
	public int itemLastCount;

	/**
	 * 当前点击的二级按钮，可空
	 */
	@Nullable public String clickId;

	public RecommendParams() {}

	/**
	 * Reads the position selected in the edition switcher for the application and serialises five
	 * of its fields under fixed keys with fastjson. The map is a HashMap, so the key order in the
	 * JSON text is not fixed.
	 */
	public static String getEdition() {
		PositionInfo info = EditionPositionSwitcher.getSelectedPosition(HomeLauncher.getApplication());
		Map<String, String> map = new HashMap<>();
		map.put("countryId", info.countryCode);
		map.put("cityId", info.cityId);
		map.put("countryNumCode", info.countryNumCode);
		map.put("actualLanguageCode", info.actualLanguageCode);
		map.put("currencyCode", info.currencyCode);
		return JSON.toJSONString(map);
	}

	@NonNull
	public Map<String, Object> build() {
		final Map<String, Object> params = new HashMap<>(32);
		params.put("isPosition", isPosition);
		if (channel != null) {
			params.put("channel", channel);
		}
		if (edition != null) {
			params.put("edition", edition);
		}
		if (platformVersion != null) {
			params.put("platformVersion", platformVersion);
		}
		if (platform != null) {
			params.put("platform", platform);
		}
		if (userId != null) {
			params.put("userId", userId);
		}
		if (ua != null) {
			params.put("ua", ua);
		}
		if (longitude != null) {
			params.put("longitude", longitude);
		}
		if (latitude != null) {
			params.put("latitude", latitude);
		}
		if (cityCode != null) {
			params.put("cityCode", cityCode);
		}
		if (cityName != null) {
			params.put("cityName", cityName);
		}
		if (imei != null) {
			params.put("imei", imei);
		}
		if (platformVersion != null) {
			params.put("platformVersion", platformVersion);
		}
		if (nick != null) {
			params.put("nick", nick);
		}
		if (utdid != null) {
			params.put("utdid", utdid);
		}
		if (network != null) {
			params.put("network", network);
		}
		if (pageNum >= 0) {
			params.put("pageNum", pageNum);
		}
		if (pageTotal >= 0) {
			params.put("pageTotal", pageTotal);
		}
		if (itemLastCount >= 0) {
			params.put("itemLastCount", itemLastCount);
		}
		if (lastResultVersion != null) {
			params.put("lastResultVersion", lastResultVersion);
		}
		return params;
	}

	/**
	 * Copies the builder's values. channel, extendMap and clickId are not among them, so they stay
	 * null.
	 */
	private RecommendParams(@NonNull Builder builder) {
		this.platformVersion = builder.platformVersion;
		userId = builder.userId;
		utdid = builder.utdid;
		longitude = builder.longitude;
		latitude = builder.latitude;
		ua = builder.ua;
		cityCode = builder.cityCode;
		isPosition = builder.isPosition;
		cityName = builder.cityName;
		nick = builder.nick;
		pageTotal = builder.pageTotal;
		pageNum = builder.pageNum;
		imei = builder.imei;
		network = builder.network;
		itemLastCount = builder.itemLastCount;
		platform = builder.platform;
		edition = builder.edition;
		fromLocation = builder.fromLocation;
		priorItems = builder.priorItems;
        lastResultVersion = builder.lastResultVersion;
	}

	/**
	 * Returns this instance itself, not a copy, so later field changes are visible through the
	 * returned reference.
	 */
	public RecommendParams assemble() {
        return this;
    }

	/**
	 * Holds the values the private constructor copies; isPosition starts false and the int fields
	 * start at 0.
	 */
	public static final class Builder {
		private String utdid;
		private String userId;
		private String imei;
		private String longitude;
		private String latitude;
		private String cityCode;
		private boolean isPosition = false;
		private String cityName;
		private String nick;
		private String platform;
		private String ua;
		private String platformVersion;
		private int pageNum;
		private int pageTotal;
		private String network;
		private int itemLastCount;
		private String edition;
		private String fromLocation;
        private String priorItems;
        private String lastResultVersion;
	}
}
