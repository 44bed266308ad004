/*
 * Horizontal image-text payload: one image SubItem, a string saying which side of the text it sits
 * on, and a MultiTxt with its own action, alongside the base action for the whole message.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 横版图文消息（模板 20010）：一张图片和一组文字左右排列
 */
public class HImageTextMsg extends BaseTemplateMsg {
	private SubItem image;
	/** 图片在文字的左边还是右边 */
	private String imageAlign;
	private MultiTxt multitxt;

	public SubItem getImage() {
		return image;
	}

	public void setImage(SubItem image) {
		this.image = image;
	}

	public String getImageAlign() {
		return imageAlign;
	}

	public void setImageAlign(String imageAlign) {
		this.imageAlign = imageAlign;
	}

	public MultiTxt getMultitxt() {
		return multitxt;
	}

	public void setMultitxt(MultiTxt multitxt) {
		this.multitxt = multitxt;
	}
}
