/*
 * Plain serializable tab cell data: normal and selected background images, an icon URL, a title, a
 * new-message count and a red-dot flag defaulting to false.
 */
package com.taobao.weapp.data.dataobject;

import java.io.Serializable;

public class WeAppTabCellDO implements Serializable{
	private static final long serialVersionUID = 318484566678936598L;
	public String mBackgroundImage;
	public String mIconUrl;
	public String mTitle;
	public long mNewMsgNum;
	public boolean mIsShowRedDot = false;
	
	public String mSelectedBackgroundImage;
}
