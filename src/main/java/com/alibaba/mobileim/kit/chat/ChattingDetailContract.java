/*
 * Pairs the chat screen's presenter, which loads the background image, menu icons and a shop's
 * self-help menu, with the view that receives each success or failure. Icon callbacks carry the
 * index they were requested for, and the menu and custom-background loads take a completion task.
 */
package com.alibaba.mobileim.kit.chat;

import android.graphics.Bitmap;

import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;

/**
 * 聊天界面UI部分（背景图、自助菜单）的presenter与view约定
 */
public interface ChattingDetailContract {

	interface Presenter {
		void loadChattingBgImage(String url);

		void loadMenuItemIcon(String url, int index);

		void loadSelfHelpMenu(String targetId, Runnable completeTask);

		void loadCustomChatBg(String targetId, Runnable completeTask);

		void initSelfHelpMenu(ISelfHelpMenuManager selfHelpMenuManager, String targetId);
	}

	interface BaseView {
		void onLoadChattingBgImageSuccess(Bitmap bitmap, String url);

		void onLoadChattingBgImageFailed(String url);

		void onLoadMenuItemIconSuccess(Bitmap bitmap, int index);

		void onLoadMenuItemIconFailed(String url, int index);

		void onInitSelfHelpMenuFinished(SelfHelpMenu selfHelpMenu);
	}
}
