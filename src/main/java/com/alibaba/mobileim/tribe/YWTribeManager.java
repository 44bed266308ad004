package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

import java.util.List;

/**
 * 群管理
 */
public interface YWTribeManager {
	/**
	 * 把远程服务器上群信息、群成员信息以及对应关系同步到本地數據庫
	 * 
	 * @param cb
	 */
	void getAllTribesFromServer(IWxCallback cb);

	/**
	 * 从本地獲取自己所有加入的群
	 */
	List<YWTribe> getAllTribes();
	
	/**
	 * 从本地数据库获取群信息
	 * @param tribeId
	 */
	YWTribe getTribe(long tribeId);

	/**
	 * 获取群信息
	 * 
	 * @param cb
	 *            回调函数
	 * @param tid
	 *            群id
	 */
	void getTribeFromServer(IWxCallback cb, long tid);

	/**
	 * 修改群信息
	 * 
	 * @param cb
	 * @param tid
	 * @param tribeName
	 * @param announce
	 */
	void modifyTribeInfo(IWxCallback cb, long tid, String tribeName,
			String announce);

	/**
	 * 获取群成员数据(从服务器获取)
	 * 
	 * @param cb
	 * @param tid
	 */
	void getMembersFromServer(IWxCallback cb, long tid);

	/**
	 * 从本地获取指定群的成员数据
	 * 
	 * @param cb
	 * @param tid
	 */
	void getMembers(IWxCallback cb, long tid);

	/**
	 * 邀请成员入群
	 * 
	 * @param cb
	 * @param tid
	 * @param users
	 */
	void inviteMembers(IWxCallback cb, long tid, List<String> users);

	/**
	 * 加入群
	 * 
	 * @param cb
	 * @param tid
	 *            群ID
	 */
	void joinTribe(IWxCallback cb, long tid);

	/**
	 * 接受邀请
	 * 
	 * @param cb
	 * @param tid
	 *            群id
	 * @param from
	 *            邀请者
	 */
	void accept(IWxCallback cb, long tid, String from);

	/**
	 * 踢成员出群
	 * 
	 * @param cb
	 * @param tid
	 * @param userId
	 */
	void expelMember(IWxCallback cb, long tid, String userId);

	/**
	 * 退出群
	 * 
	 * @param cb
	 * @param tid
	 *            群ID
	 */
	void exitFromTribe(IWxCallback cb, long tid);

	/**
	 * 创建群
	 * 
	 * @param cb
	 * @param creationParam
	 *            群信息用这个类包装，通过它设置群成员，群名称等
	 */
	void createTribe(IWxCallback cb, YWTribeCreationParam creationParam);

	/**
	 * @deprecated use {@link #createTribe(IWxCallback, YWTribeCreationParam)}
	 * @param cb
	 * @param tribeName
	 * @param notice
	 * @param userIds
	 */
	@Deprecated
	void createTribe(IWxCallback cb, String tribeName, String notice,
			List<String> userIds);

	/**
	 * 设置目标用户在群中为管理员或者成员
	 * 
	 * @param cb
	 * @param tid
	 *            群ID
	 * @param userid
	 *            目标用户
	 * @param memberLevel
	 *            成员类型
	 */
	void setMemberRole(IWxCallback cb, long tid, String userid,
			int memberLevel);

	/**
	 * 解散群
	 * 
	 * @param cb
	 * @param tid
	 */
	void disbandTribe(IWxCallback cb, long tid);

	/**
	 * 添加群变化监听器-{@link IYWTribeChangeListener}
	 * 
	 * @param listener
	 */
	void addTribeListener(IYWTribeChangeListener listener);

	/**
	 * 移除群发生变化的监听器
	 * 
	 * @param listener
	 */
	void removeTribeListener(IYWTribeChangeListener listener);
}
