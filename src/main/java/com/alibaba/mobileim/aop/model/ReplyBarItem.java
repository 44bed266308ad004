package com.alibaba.mobileim.aop.model;

/**
 * 自定义的replyBar块对象
 */
public class ReplyBarItem {
	private int itemImageRes;//显示的图标图片ID
	private String itemLabel;//显示的文字
	private int itemId;
	/**
	 * -1 is the order held until setItemOrder is called.
	 */
	private int itemOrder=-1;//指定该item在列表中的显示顺序
 
 
	/**
	 * Stays 0 until setItemId is called.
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
	 * For example, itemId 3 gives realItemId 8.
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
}
