/*
 * Tribe manager API built on ITribeManager. Once init binds it to an account, it serves tribes
 * from a local cache, by numeric id or, for AMP tribes, by conversation id. It fetches tribes and
 * members from the server with IWxCallback results, keeps member nicknames, and converts between
 * YWTribe and IXTribeItem.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.Map;

/**
 * 群插件的群管理（ITribeManager之上）：群缓存、群成员、群昵称和群消息回调。由群插件的IXTribePluginCoreFactory创建。
 */
public interface IXTribeManager extends ITribeManager {

	/** 创建后由帐号交给它：群数据属于这个帐号 */
	void init(Account account);

	/** 本地缓存中的群，没有时为null */
	IXTribeItem getSingleTribe(long tribeId);

	IXTribeItem getSingleAmpTribe(String conversationId);

	/** 从缓存里去掉amp群，下次按会话id重新取 */
	void removeAmpTribe(String conversationId);

	IXTribeItem createTribeItem();

	YWTribe getTribe(long tribeId);

	/**
	 * Converts a YWTribe into the plugin's IXTribeItem, while getTribe returns a YWTribe for a
	 * tribe id.
	 */
	IXTribeItem YWTribe2WXTribe(YWTribe tribe);

	IWxContact IYWContact2IWxContact(long tribeId, IYWContact contact);

	void getTribeFromServer(IWxCallback callback, long tribeId);

	void getMembers(IWxCallback callback, long tribeId);

	void getMembersFromServer(IWxCallback callback, long tribeId);

	void getMySelfInfoInTribe(long tribeId, IWxCallback callback);

	/** 群成员在群里的显示名；需要从服务端取时先返回已有的名字，取到后回调callback */
	String getTribeShowName(long tribeId, String userId, IWxCallback callback);

	void saveNewNick(String userId, long tribeId, String nick);

	Map<String, String> getTribeNickCache();

	void quitTribe(long tribeId);

	ITribeMessageCallback getTribeMsgCallback();

	void initTribeCacheData();

	/** 审批加群申请：examType 1同意，2拒绝；applyCode为申请消息带的校验串 */
	void examAskJoinTribe(long tribeId, String userId, int examType, String applyCode, IWxCallback callback);
}
