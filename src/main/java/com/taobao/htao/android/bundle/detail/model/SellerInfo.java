/*
 * Carries seller and shop details for an item: nickname, credit and rate levels, ids, shop title
 * and URLs. It also holds a list of per-dimension ratings, each kept in the nested evaluateInfo
 * class. Both classes are plain mutable holders with no logic. Every field starts null, 0 or false
 * until its setter runs, and nothing checks values or links them to one another.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class SellerInfo {
	
	/**
	 * One rating dimension. The score is held twice, as the text score and the number scoreValue,
	 * and no setter keeps them in step, so a caller who changes one must update the other if they
	 * should agree.
	 */
	public static class evaluateInfo {
		private String title;  //评分维度
		private String highGap;
		private double scoreValue;
		private String score;
		private double iScoreValue;
		private boolean high;  //当前分数是否高于同行业的平均值
		private String fair;   //同行业平均水平
		private String highRaw;
		public void setTitle (String title) {
			this.title = title;
		}
		public String getTitle () {
			return this.title;
		}
		
		public void setHighGap (String highGap) {
			this.highGap = highGap;
		}
		public String getHighGap () {
			return this.highGap;
		}
		public void setScoreValue (double scoreValue) {
			this.scoreValue = scoreValue;
		}
		public double getScoreValue () {
			return this.scoreValue;
		}
		public void setScore (String score) {
			this.score = score;
		}
		public String getScore () {
			return this.score;
		}
		public void setIScoreValue (double iScoreValue) {
			this.iScoreValue = iScoreValue;
		}
		public double getIScoreValue () {
			return this.iScoreValue;
		}
		public void setHigh (boolean high) {
			this.high = high;
		}
		/**
		 * Returns false when setHigh was never called, which looks the same as an explicit
		 * below-average result.
		 */
		public boolean getHigh () {
			return this.high;
		}
		public void setFair (String fair) {
			this.fair = fair;
		}
		public String getFair () {
			return this.fair;
		}
		public void setHighRaw (String highRaw) {
			this.highRaw = highRaw;
		}
		public String getHighRaw () {
			return this.highRaw;
		}
	}
	
	private String nick; //卖家昵称
	private String sellerScore;
	private String rateLevel1;
	private String rateLevel2;
	private String creditLevel; //卖家信用等级
	private String rateLevelImg;
	private String userNumId;  //卖家ID
	private String encodingNick;
	private String shopTitle;
	/**
	 * Read and written through setEvaluateInfo and getEvaluateInfo, whose names drop the trailing
	 * s; it stays null until set.
	 */
	private List<evaluateInfo> evaluateInfos;
	
	private String siteId;  //站点ID
	private String shopId;  //卖家店铺ID
	private String shopItemsUrl; //卖家店铺内宝贝列表页
	private String shopUrl;  //卖家店铺首页
	
	


	public void setRateLevelImg (String rateLevelImg) {
		this.rateLevelImg = rateLevelImg;
	}
	
	public String getRateLevelImg () {
		return this.rateLevelImg;
	}
	
	public void setCreditLevel (String creditLevel) {
		this.creditLevel = creditLevel;
	}
	
	public String getCreditLevel () {
		return this.creditLevel;
	}
	
	public void setUserNumId (String userNumId) {
		this.userNumId = userNumId;
	}
	
	public String getUserNumId () {
		return this.userNumId;
	}
	
	public void setEncodingNick (String encodingNick) {
		this.encodingNick = encodingNick;
	}
	
	public String getEncodingNick () {
		return this.encodingNick;
	}
	
	public void setShopTitle (String shopTitle) {
		this.shopTitle = shopTitle;
	}
	
	public String getShopTitle () {
		return this.shopTitle;
	}
	
	public void setRateLevel1 (String rateLevel1) {
		this.rateLevel1 = rateLevel1;
	}
	
	public String getRateLevel1 () {
		return this.rateLevel1;
	}
	
	public void setRateLevel2 (String rateLevel2) {
		this.rateLevel2 = rateLevel2;
	}
	
	public String getRateLevel2 () {
		return this.rateLevel2;
	}
	
	public void setNick (String nick) {
		this.nick = nick;
	}
	
	public String getNick () {
		return this.nick;
	}
	
	public void setSiteId (String siteId) {
		this.siteId = siteId;
	}
	
	public String getSiteId () {
		return this.siteId;
	}
	
	public void setShopId (String shopId) {
		this.shopId = shopId;
	}
	
	public String getShopId () {
		return this.shopId;
	}
	
	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getEvaluateInfo; null is accepted and kept.
	 */
	public void setEvaluateInfo (List<evaluateInfo> evaluateInfo) {
		this.evaluateInfos = evaluateInfo;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
	 * object's state.
	 */
	public List<evaluateInfo> getEvaluateInfo () {
		return this.evaluateInfos;
	}
	
	public void setShopItemsUrl (String shopItemsUrl) {
		this.shopItemsUrl = shopItemsUrl;
	}
	
	public String getShopItemsUrl () {
		return this.shopItemsUrl;
	}
	
	public void setShopUrl (String shopUrl) {
		this.shopUrl = shopUrl;
	}
	
	public String getShopUrl () {
		return this.shopUrl;
	}
	
	/**
	 * sellerScore is kept as text like the other scores here; no numeric form of it is stored in
	 * this class.
	 */
	public void setSellerScore (String sellerScore) {
		this.sellerScore = sellerScore;
	}
	
	public String getSellerScore () {
		return this.sellerScore;
	}


	
	
	
}
