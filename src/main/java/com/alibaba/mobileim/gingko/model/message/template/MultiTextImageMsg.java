/*
 * Composite payload made of a VImageTextMsg header and an array of HImageTextMsg entries. Both
 * stay null until set.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 多图文消息：一条竖版图文作头部，下面若干条横版图文
 */
public class MultiTextImageMsg extends BaseTemplateMsg {
	private VImageTextMsg header;
	private HImageTextMsg[] info;

	public VImageTextMsg getHeader() {
		return header;
	}

	public void setHeader(VImageTextMsg header) {
		this.header = header;
	}

	public HImageTextMsg[] getInfo() {
		return info;
	}

	public void setInfo(HImageTextMsg[] info) {
		this.info = info;
	}
}
