/*
 * Parameter object for HomePageClient, made only through its Builder: each with-method stores one
 * value and returns the builder for chaining, and build() copies the builder's fields into a new
 * instance through the private constructor. Location, identity, preview, container, edition,
 * position and cache-related values all travel as strings.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 爱淘宝主页参数：
 * 经纬度
 * utdid
 * 用户昵称
 * 用户ID
 * 预览参数
 */
public class HomePageParams implements IMTOPDataObject {

	/**
	 * 经度
	 */
	public String longitude;

	/**
	 * 纬度
	 */
	public String latitude;

	/**
	 * utdid
	 */
	public String utdid;

	/**
	 * 用户昵称
	 */
	public String nick;

	/**
	 * 用户Id
	 */
	public String userId;

	/**
	 * 预览参数
	 */
	public String previewParam;

	public String userInfoFrom;

	public String acookie;

	/**
	 * 容器Id
	 */
	public String containerId = "main";

	/**
	 * 当前模式
	 */
	public String edition;

	/**
	 * 位置
	 */
	public String position;

    /**
     * 请求扩展参数
     */
    public String ext;

    /**
     * cache_time, requestType and lastResultVersion are filled on the builder by withCacheTime,
     * withRequestType and withLastResultVersion.
     */
    public String cache_time;
	public String requestType;
	public String lastResultVersion;

	/**
	 * Every field is overwritten from the builder, so initializers here do not survive:
	 * containerId takes the builder's value, e.g. null if withContainerId(null) was called, not
	 * "main".
	 */
	private HomePageParams(Builder builder) {
		longitude = builder.longitude;
		latitude = builder.latitude;
		utdid = builder.utdid;
		nick = builder.nick;
		userId = builder.userId;
		previewParam = builder.previewParam;
		userInfoFrom = builder.userInfoFrom;
		containerId = builder.containerId;
		acookie = builder.acookie;
		edition = builder.edition;
		position = builder.position;
		ext = builder.ext;
		cache_time = builder.cache_time;
		requestType = builder.requestType;
		lastResultVersion = builder.lastResultVersion;
	}

	public static final class Builder {
		private String longitude;
		private String latitude;
		private String utdid;
		private String nick;
		private String userId;
		private String previewParam;
		/**
		 * Default that reaches the built params when withContainerId is never called.
		 */
		private String containerId = "main";
		private String acookie;
		private String userInfoFrom;
		private String edition;
        private String position;
        private String ext;
        private String cache_time;
		private String requestType;
		private String lastResultVersion;

		public Builder() {
		}

		/**
		 * Each call returns a new instance from the builder's current values, so one builder can
		 * produce several param sets and later with-calls do not change ones already built.
		 */
		public HomePageParams build() {
			return new HomePageParams(this);
		}

		public Builder withLongitude(String val) {
			longitude = val;
			return this;
		}

		public Builder withLatitude(String val) {
			latitude = val;
			return this;
		}

		public Builder withUtdid(String val) {
			utdid = val;
			return this;
		}

		public Builder withNick(String val) {
			nick = val;
			return this;
		}

		public Builder withUserId(String val) {
			userId = val;
			return this;
		}

		public Builder withPreviewParam(String val) {
			previewParam = val;
			return this;
		}

		public Builder withContainerId(String val) {
			containerId = val;
			return this;
		}

		public Builder withEdition(String val) {
			edition = val;
			return this;
		}

		public Builder withPosition(String val) {
			position = val;
			return this;
		}

		public Builder withCacheTime(String cache_time) {
			this.cache_time = cache_time;
			return this;
		}

		public Builder withRequestType(String requestType) {
			this.requestType = requestType;
			return this;
		}

		public Builder withLastResultVersion(String lastResultVersion) {
			this.lastResultVersion = lastResultVersion;
			return this;
		}
	}
}
