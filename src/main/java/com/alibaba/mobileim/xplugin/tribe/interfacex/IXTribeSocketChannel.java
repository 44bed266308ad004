/*
 * Declares the socket requests for groups: membership (create, join, invite, quit, expel, close),
 * info and member queries, nickname and level changes, and sending plain, withdraw and @ messages
 * with acknowledgements. Every method returns void, so each request reports its result
 * asynchronously through the IWxCallback it is given.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;

import java.util.List;
import java.util.Map;

public interface IXTribeSocketChannel {
    public void quitTribe(EgoAccount account, IWxCallback mCallback, long tribeId);

    public void agreeTribeInvite(EgoAccount account, long groupId, String user, String invUser, String invId, IWxCallback callback);

    public void getTribeInfo(EgoAccount account, IWxCallback callback, long tribeId, int source, int option);

    /**
     * One of two inviteTribeUsers overloads; this one also passes a source int, while the other
     * takes only the group id and member list.
     */
    public void inviteTribeUsers(EgoAccount account, IWxCallback callback, int source, long tribeId,
                                 List<String> members);

    public void expelTribeMember(EgoAccount account, IWxCallback callback, long tribeId, String expelMember);

    public void getTribeMemberList(EgoAccount account, IWxCallback callback, long tribeId, int last, int cnt);

    public void createTribe(EgoAccount account, IWxCallback callback, String tribeTitle, List<String> members, int source, Map<String, String> initInfo);

    public void joinTribe(EgoAccount account, IWxCallback callback, long tribeId);
    
    public void inviteTribeUsers(EgoAccount account, IWxCallback callback, long tribeId, List<String> tribeMembers);
    public void closeTribe(EgoAccount account, IWxCallback mCallback, long tribeId);
    
    public void quiteTribe(EgoAccount account, IWxCallback mCallback, long tribeId);

    public void modifyTribeInfo(EgoAccount account, final IWxCallback callback, long tribeId, Map<String, String> extInfo);
    public void setMemberLevel(EgoAccount mAccount, long mTribeId,
			String mTribeMember, int mTribeMemberLevel,
			IWxCallback mCallback);
    
    public void sendTribeMessage(EgoAccount mAccount, IWxCallback mCallback, long mTribeId, IMsg mMsg, final int type);

    /**
     * Fetches nicknames for a given list of member ids in one request.
     */
    public void getTribeMemberNickFromServer(EgoAccount account, long tribeId, List<String> memberIds, IWxCallback callback);

    public void getTribeList(EgoAccount account, IWxCallback callback, int type, int[] flags);
    /**
     * Overload of joinTribe that also carries an inviteType and a member string.
     */
    public void joinTribe(EgoAccount account, IWxCallback callback, long tribeId, int inviteType, String tribeMembers);
    public void modifyTribeHead(EgoAccount account, long tribeId, String filePath, IWxCallback callback);
    public void onInvite2JoinInTribe(EgoAccount account, IWxCallback callback, long tribeId, String userId, String invUser, String queryid, int joinType, int option);


    public void sendTribeWithdrawMessage(EgoAccount account, IWxCallback callback, long tribeId, IMsg abstractMessage, int hintType);
	public void examAskJoinTribe(EgoAccount account, long tribeId,
			String useId, int examType, String applyCode,
			IWxCallback callback);

	/**
	 * Two @ message senders exist: this one names mentioned members by user id only, while
	 * sendTribeAtMessageWithNick passes TribeAtMember objects that carry both the id and the group
	 * nickname.
	 */
	public void sendTribeAtMessage(EgoAccount mAccount,
			IWxCallback mCallback, long groupId, IMsg msg, int type,
			List<String> atMemberUserId, int atFlag);

	/**
	 * Acknowledges several @ messages in one request, taking a list of messages and an ext int.
	 */
	public void sendTribeAtAck(EgoAccount mAccount, IWxCallback mCallback, long mTribeId,
			List<IMsg> values, int ext);

	void sendTribeAtMessageWithNick(EgoAccount account, IWxCallback callback,
			long tribeId, IMsg msg, int hintType, List<TribeAtMember> atMember,
			int atFlag);

	/**
	 * Reading, enabling and disabling the group-wide @-all setting form a set of three calls on
	 * the same tribeId.
	 */
	void getAtAllSettingsForAllTribeMember(EgoAccount account, long tribeId,
			IWxCallback callback);

	void enableAtAllForAllTribeMember(EgoAccount account, long tribeId,
			IWxCallback callback);

	void disableAtAllForAllTribeMember(EgoAccount account, long tribeId,
			IWxCallback callback);

	/**
	 * Changes one member's group nickname; the member is identified by wwUserId.
	 */
	void modifyTribeUserNick(EgoAccount account, long mTribeId,
			String wwUserId, String mTribeNick, IWxCallback mCallback);

	public void getMySelfInfoInTribe(EgoAccount account, long tribeId, IWxCallback callback);

}
