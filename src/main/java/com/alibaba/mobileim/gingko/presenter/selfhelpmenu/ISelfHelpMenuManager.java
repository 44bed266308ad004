package com.alibaba.mobileim.gingko.presenter.selfhelpmenu;

import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;

/**
 * 店铺会话的自助菜单
 */
public interface ISelfHelpMenuManager {

	/**
	 * 该店铺会话的自助菜单，没有时返回 null
	 */
	SelfHelpMenu getMenuForShop(String shopConversationId);
}
