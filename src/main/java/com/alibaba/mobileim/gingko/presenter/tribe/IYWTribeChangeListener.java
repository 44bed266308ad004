package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

/**
 * 群状态变化的回调事件
 *<p>
 * IYWTribeChangeListener.
 *
 */

public interface IYWTribeChangeListener {

	/**
	 * 管理员变化
	 * 
	 * @param tribe
	 *            群
	 * @param tribePerson
	 *            管理员
	 */
	public void onTribeManagerChanged(YWTribe tribe, YWTribeMember tribePerson);

	/**
	 * 增加群头衔
	 * 
	 * @param tribe
	 *            群
	 * @param person
	 *            头衔
	 */
	public void onTribeRoleChanged(YWTribe tribe, YWTribeMember person);

	/**
	 * 群资料(名称,公告)变化
	 * 
	 * @param tribe
	 *            群
	 */
	public void onTribeInfoUpdated(YWTribe tribe);

	/**
	 * 群被解散
	 * 
	 * @param tribe
	 *            群
	 */
	public void onTribeDestroyed(YWTribe tribe);

    /**
     * Each member event passes the tribe and the member it concerns. The methods return nothing,
     * so a listener cannot reject the change.
     */
    public void onUserRemoved(YWTribe tribe, YWTribeMember member);

    public void onUserQuit(YWTribe tribe, YWTribeMember member);

    public void onUserJoin(YWTribe tribe, YWTribeMember member);

    public void onInvite(YWTribe tribe, YWTribeMember member);
}
