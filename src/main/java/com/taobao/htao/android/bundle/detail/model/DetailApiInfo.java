/*
 * Carries a single URL string, tuijianUrl, with a plain getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

public class DetailApiInfo {
	private String tuijianUrl;

	public String getTuijianUrl() {
		return tuijianUrl;
	}

	public void setTuijianUrl(String tuijianUrl) {
		this.tuijianUrl = tuijianUrl;
	}
}
