/*
 * Response wrapper named in OpeningCeremonyClient.sendRequest; getData yields the
 * OpeningCeremonyResult that onSuccess passes on.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class OpeningCeremonyResultOutDo_ extends BaseOutDo {

	private OpeningCeremonyResult data;

	@Override
	public OpeningCeremonyResult getData() {
		return data;
	}

	public void setData(OpeningCeremonyResult data) {
		this.data = data;
	}
}
