/*
 * Holds one public, mutable int status code for the long-press translate entry.
 */
package com.alibaba.mobileim.kit.chat.widget.translate;

/**
 * 长按菜单中翻译入口的显示状态：17不显示，18显示“翻译”，19显示“还原”（back translate）
 */
public class YWShowTranslateEntranceStatus {
	public int status;

	public YWShowTranslateEntranceStatus(int status) {
		this.status = status;
	}
}
