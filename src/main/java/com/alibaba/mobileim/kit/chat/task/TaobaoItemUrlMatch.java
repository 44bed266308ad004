/*
 * Pulls a goods id out of taobao and tmall URLs with two patterns, and formats the info query URL
 * from a format string read once in init.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.utility.UserContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别聊天消息里的商品链接(item.htm?id=、detail.tmall.com、a.m.taobao.com/iNNN.htm)，取出商品id，
 * 并给出查询商品信息(picUrl、name、价格)的地址。查询地址的格式由系统属性im.goods.info.url给出
 * (含一个%s，换成商品id)；没有设置时不查询。
 */
public class TaobaoItemUrlMatch {

	private static final Pattern ID_PARAM = Pattern.compile(
			"^https?://[\\w.-]*(taobao|tmall)\\.com/.*[?&](id|item_id|itemId)=(\\d+)");
	private static final Pattern ID_PATH = Pattern.compile(
			"^https?://a\\.m\\.(taobao|tmall)\\.com/i(\\d+)\\.htm");

	private String mInfoUrlFormat;

	public void init(Context context) {
		// The format is read once and kept, and init must run before matchItemUrl, which returns
		// null while the format is unset.
		if (mInfoUrlFormat == null) {
			mInfoUrlFormat = System.getProperty("im.goods.info.url", "");
		}
	}

	public boolean isTaobaoItemUrl(String url) {
		return !TextUtils.isEmpty(getItemIDFromUrl(url));
	}

	/**
	 * @return 商品id，不是商品链接时返回null
	 */
	public String getItemIDFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Matcher matcher = ID_PARAM.matcher(url);
		if (matcher.find()) {
			return matcher.group(3);
		}
		matcher = ID_PATH.matcher(url);
		if (matcher.find()) {
			return matcher.group(2);
		}
		return null;
	}

	/**
	 * @return 商品信息的查询地址，不是商品链接或没有配置查询地址时返回null
	 */
	public String matchItemUrl(UserContext userContext, String url) {
		String itemId = getItemIDFromUrl(url);
		if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(mInfoUrlFormat)) {
			return null;
		}
		return String.format(mInfoUrlFormat, itemId);
	}
}
