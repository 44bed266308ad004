/*
 * Parameter object for OpeningCeremonyClient built only through its Builder, whose with-methods
 * chain and whose build() copies every builder field into a new instance.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OpeningCeremonyParams implements IMTOPDataObject {

	public String longitude;
	public String latitude;
	public String isPosition;
	public String cityCode;
	public String cityName;
	public String tagSet;

	private OpeningCeremonyParams(Builder builder) {
		longitude = builder.longitude;
		latitude = builder.latitude;
		isPosition = builder.isPosition;
		cityCode = builder.cityCode;
		cityName = builder.cityName;
		tagSet = builder.tagSet;
	}

	public static final class Builder {
		private String longitude;
		private String latitude;
		/**
		 * Held as the text "false", not a boolean, and copied unchanged into each built instance's
		 * isPosition.
		 */
		private String isPosition = "false";
		private String cityCode;
		private String cityName;
		private String tagSet;

		public Builder() {
		}

		public Builder withLongitude(String val) {
			longitude = val;
			return this;
		}

		public Builder withLatitude(String val) {
			latitude = val;
			return this;
		}

		public Builder withCityCode(String val) {
			cityCode = val;
			return this;
		}

		public Builder withCityName(String val) {
			cityName = val;
			return this;
		}

		public Builder withTagSet(String val) {
			tagSet = val;
			return this;
		}

		/**
		 * A new instance per call, so later with-calls leave earlier results untouched.
		 */
		public OpeningCeremonyParams build() {
			return new OpeningCeremonyParams(this);
		}
	}
}
