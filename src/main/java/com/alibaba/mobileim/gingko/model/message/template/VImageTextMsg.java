/*
 * Holds the parts of an image-and-text template message: a title, an image and its caption, a body
 * description, an image alignment string and a row of buttons. Each part has a plain getter and
 * setter with no checks, and arrays are kept as the caller's own array.
 */
package com.alibaba.mobileim.gingko.model.message.template;

public class VImageTextMsg extends BaseTemplateMsg {
	private SubItem title;
	private SubItem image;
	private SubItem imageDescription;
	private SubItem description;
	private String imageAlign;
	private SubItem[] buttons;

	public SubItem getTitle() {
		return title;
	}

	public void setTitle(SubItem title) {
		this.title = title;
	}

	public SubItem getImage() {
		return image;
	}

	public void setImage(SubItem image) {
		this.image = image;
	}

	public SubItem getImageDescription() {
		return imageDescription;
	}

	public void setImageDescription(SubItem imageDescription) {
		this.imageDescription = imageDescription;
	}

	public SubItem getDescription() {
		return description;
	}

	public void setDescription(SubItem description) {
		this.description = description;
	}

	public String getImageAlign() {
		return imageAlign;
	}

	public void setImageAlign(String imageAlign) {
		this.imageAlign = imageAlign;
	}

	/**
	 * The action array is not declared here, so these two accessors read and write a field
	 * inherited from BaseTemplateMsg.
	 */
	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}

	public SubItem[] getButtons() {
		return buttons;
	}

	public void setButtons(SubItem[] buttons) {
		this.buttons = buttons;
	}

}
