/*
 * Plain holder for one entry of the reply-bar panel. It keeps icon resources or an image URL, a
 * label, a display order, a hide flag, a click listener or handler, the panel View and a custom
 * data string. Every setter except setItemId only stores its value. setItemId also sets realItemId
 * to the given id plus 5, and realItemId has no setter of its own.
 */
package com.alibaba.mobileim.aop.model;

import android.view.View;

import com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler;

/**
 * 自定义的replyBar块对象
 */
public class ReplyBarItem {
	private int itemImageRes;//显示的图标图片ID
	private String itemLabel;//显示的文字
	private int itemId;
	private int itemOrder=-1;//指定该item在列表中的显示顺序
 
 
	/**
	 * Returns the value derived in setItemId. It stays 0 until setItemId is called, because
	 * nothing else assigns the field.
	 */
	public int getRealItemId(){
		return realItemId;
	}
	
	private int realItemId;
	
	public int getItemImageRes() {
		return itemImageRes;
	}
	public void setItemImageRes(int itemImageRes) {
		this.itemImageRes = itemImageRes;
	}
	public String getItemLabel() {
		return itemLabel;
	}
	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}
	public int getItemId() {
		return itemId;
	}
	/**
	 * Call this before reading realItemId; for example, setItemId(3) stores itemId 3 and
	 * realItemId 8. Each later call recomputes realItemId, so the two values stay in step.
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
		// 实际ID在传入的ID基础上偏移5
		this.realItemId = itemId+5;
		
	}
	public int getItemOrder() {
		return itemOrder;
	}
	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}
	 
	/**
	 * Defaults to false, so the item is shown unless setNeedHide(true) is called.
	 */
	private boolean needHide;//是否隐藏该item
	private int itemImageNewRes;//有新功能提示时显示的图标图片ID

	public boolean isNeedHide() {
		return needHide;
	}
	public void setNeedHide(boolean needHide) {
		this.needHide = needHide;
	}
	public int getItemImageNewRes() {
		return itemImageNewRes;
	}
	public void setItemImageNewRes(int itemImageNewRes) {
		this.itemImageNewRes = itemImageNewRes;
	}
	private String itemImageUrl;//网络图标地址，为空时用itemImageRes
	private int iconFontResId;//使用iconfont的平台显示的字符资源ID

	public String getItemImageUrl() {
		return itemImageUrl;
	}
	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}
	public int getIconFontResId() {
		return iconFontResId;
	}
	public void setIconFontResId(int iconFontResId) {
		this.iconFontResId = iconFontResId;
	}
	private View.OnClickListener onClicklistener;//开发者自定义的点击处理，优先于handler
	private YWReplyBarPluginItemHandler handler;//SDK内置插件的点击动作

	public View.OnClickListener getOnClicklistener() {
		return onClicklistener;
	}
	public void setOnClicklistener(View.OnClickListener onClicklistener) {
		this.onClicklistener = onClicklistener;
	}
	public YWReplyBarPluginItemHandler getHandler() {
		return handler;
	}
	public void setHandler(YWReplyBarPluginItemHandler handler) {
		this.handler = handler;
	}
	private View view;//扩展面板中显示该item的View，作为自定义点击的参数
	private String customData;//插件的自定义参数

	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public String getCustomData() {
		return customData;
	}
	public void setCustomData(String customData) {
		this.customData = customData;
	}
}
