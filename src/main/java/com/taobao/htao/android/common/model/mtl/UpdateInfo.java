package com.taobao.htao.android.common.model.mtl;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An available app update: where to download it and the text that describes it.
 */
public class UpdateInfo implements IMTOPDataObject {

	private String url;
	private String info;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
