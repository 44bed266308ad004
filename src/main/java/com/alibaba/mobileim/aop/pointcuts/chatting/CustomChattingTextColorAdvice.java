/*
 * Callbacks that give color resource IDs for plain and link text, separately for right and left
 * bubbles.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingTextColorAdvice{

	public int getCustomRightTextColorId();
	public int getCustomRightLinkTextColorId();
	public int getCustomLeftTextColorId();
	public int getCustomLeftLinkTextColorId();

}
