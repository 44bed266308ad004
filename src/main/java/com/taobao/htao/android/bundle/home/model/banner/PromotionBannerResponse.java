/*
 * Promotion banner response grouping a first entrance, a list of every-day-ten entries, a banner
 * list and a new title for hot categories.
 */
package com.taobao.htao.android.bundle.home.model.banner;

import com.taobao.htao.android.bundle.home.model.FirstEntrance;

import java.util.List;

/**
 * 营销类Banner，活动/新人
 */
public class PromotionBannerResponse {

	/**
	 * Every field is null until its setter runs, and getters return the stored reference as is.
	 */
	private FirstEntrance firstEntrance;
	private List<EveryDayTenInfo> everyDayTen;
	/**
	 * Elements are typed Object, so readers must check each element's type before casting it.
	 */
	private List<Object> bannerList;
	private String hotCategoryNewTitle;

	public FirstEntrance getFirstEntrance() {
		return firstEntrance;
	}

	public void setFirstEntrance(FirstEntrance firstEntrance) {
		this.firstEntrance = firstEntrance;
	}

	public List<EveryDayTenInfo> getEveryDayTen() {
		return everyDayTen;
	}

	public void setEveryDayTen(List<EveryDayTenInfo> everyDayTen) {
		this.everyDayTen = everyDayTen;
	}

	public List<Object> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Object> bannerList) {
		this.bannerList = bannerList;
	}

	public String getHotCategoryNewTitle() {
		return hotCategoryNewTitle;
	}

	public void setHotCategoryNewTitle(String hotCategoryNewTitle) {
		this.hotCategoryNewTitle = hotCategoryNewTitle;
	}
}
