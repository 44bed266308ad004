/*
 * Payload of the wallet show response: a main service switch, a show flag and a jump URL. Both
 * flags are primitives, so they read false when unset, while the URL stays null.
 */
package com.taobao.htao.android.bundle.home.model.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoHtaoHkwalletIsshowResponseData implements IMTOPDataObject {

	/**
	 * 服务开关
	 */
	private boolean hkWalletMainSwitch;
	/**
	 * 是否展示
	 */
	private boolean show;

	/**
	 * 跳转url
	 */
	private String hkWalletUrl;

	/**
	 * Uses a get prefix, while the show flag uses is.
	 */
	public boolean getHkWalletMainSwitch() {
		return hkWalletMainSwitch;
	}

	public void setHkWalletMainSwitch(boolean hkWalletMainSwitch) {
		this.hkWalletMainSwitch = hkWalletMainSwitch;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getHkWalletUrl() {
		return hkWalletUrl;
	}

	public void setHkWalletUrl(String hkWalletUrl) {
		this.hkWalletUrl = hkWalletUrl;
	}
}
