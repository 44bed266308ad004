/*
 * Describes a tag shown either as an image (URL with width and height) or as a text badge with
 * text and colours; each constructor fills one form and sets type to match.
 */
package com.taobao.tao.recommend.model;

public class TagModel extends BaseModel{
	public static String TYPE_URL="type_url";
	public static String TYPE_TEXT="type_text";
	public String url;
	public int width;
	public int height;
	public String type;
	public String iconText;
	public String iconColor;
	public String iconBgColor;
	
	 public TagModel(String url,int width,int height){
		this.url=url;
		this.width= width;
		this.height= height;
		this.type=TYPE_URL;
	}
	 public TagModel(String text,String textColor,String bgColor){
		this.iconText=text;
		this.iconColor=textColor;
		this.iconBgColor=bgColor;
		this.type=TYPE_TEXT;
	}
}
