/*
 * Holds the outcome of a contact-group request and later writes the server's group list into a
 * shared in-memory list and the groups content provider. onSuccess and onError record the result
 * and call CompleteCallBack.onFinish, and only return code 0 counts as success. dealWithGroupRsp
 * needs that success state, because only then is the response stored. It does nothing when the
 * group timestamp matches the account's; otherwise it rebuilds the list, rewrites the stored rows
 * and saves the new timestamp.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

public class GetGroupsCallback implements IWxCallback {
	private static final String TAG = GetGroupsCallback.class.getSimpleName();
	private ImRspGetWwGroup mGroups;
	private CompleteCallBack mListener;
	/**
	 * Starts at STATE_INIT. onSuccess sets SUCCESS or FAILED, while onError leaves the state
	 * unchanged.
	 */
	private CONTACTS_STATE mState = CONTACTS_STATE.STATE_INIT;
	public GetGroupsCallback(CompleteCallBack listener){
		mListener = listener;
	}
	public CONTACTS_STATE getState(){
		return mState;
	}
	public void setState(CONTACTS_STATE state){
		mState = state;
	}
	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onError(int code, String info) {
		mListener.onFinish();
		if(IMChannel.DEBUG){
			WxLog.d(TAG, "onError code="+code+" info="+info);
		}
	}

	@Override
	public void onSuccess(Object... args) {
		if(args == null 
				||args.length != 1){
			mState = CONTACTS_STATE.STATE_FAILED;
			mListener.onFinish();
			if(IMChannel.DEBUG){
				WxLog.d(TAG, "failed");
			}
			return;
		}
		ImRspGetWwGroup rsp = null;
		rsp = (ImRspGetWwGroup)args[0];
		// The group names are logged after onFinish, so the listener has already run when this
		// logging happens.
		if(rsp != null && rsp.getRetcode() == 0){	//success	
			mGroups = rsp;
			mState = CONTACTS_STATE.STATE_SUCCESS;
			mListener.onFinish();
			WxLog.d(TAG, "GetGroupsCallback, timeStamp = "+mGroups.getTimestamp());
			if (mGroups.getGroupList() != null){
				WxLog.d(TAG, "groupSize = " + mGroups.getGroupList().size());
				StringBuilder sb = new StringBuilder("groupName = ");
				for (UserGroup group: mGroups.getGroupList()){
					sb.append(group.getGroupName());
					sb.append(", ");
				}
				WxLog.d(TAG, sb.toString());
			}else{
				WxLog.d(TAG, "groups = null");
			}
		}else{	//failed
			mState = CONTACTS_STATE.STATE_FAILED;
			mListener.onFinish();
			if(IMChannel.DEBUG){
				String info;
				if(rsp != null){
					info = "getGroups failed  retCode =" + rsp.getRetcode();
				}else{
					info = "getGroups failed ";
				}
				WxLog.e(TAG, info);
			}
		}
	}
	//return false表示不需要更新
	public boolean dealWithGroupRsp(List<IGroup> groups, Account account){
		Context context = IMChannel.getApplication();
				//update the group
		int timeStamp = mGroups.getTimestamp();
		WxLog.d(TAG, "dealWithGroupRsp, timeStamp = " + timeStamp
				+", localStamp = "+account.getWwGroupTimeStamp());
		int currentTimeStamp = account.getWwGroupTimeStamp();
		/* 没有群组更新，不更新 */
		if(timeStamp == currentTimeStamp){
			return false;
		}
		List<UserGroup> serverGroups = mGroups.getGroupList();
		// When the response carries no group list, the shared list and database are left as they
		// were, but the new timestamp is still saved and true is returned.
		if (serverGroups != null){
			// Each step on the shared groups list holds that list's monitor, so code synchronizing
			// on the same list never sees a step half done.
			synchronized (groups) {
				groups.clear();
				for (UserGroup g : serverGroups) {
					if (g == null)
						continue;
					Group group = new Group();
					group.setId(g.getGroupId());
					group.setName(g.getGroupName());
					group.setParentId(g.getParentId());
					groups.add(group);
				}
			}

			// The stored group rows for this account's ID are deleted before the insert below
			// writes the rebuilt list.
			DataBaseUtils.deleteValue(context, ContactsConstract.Groups.CONTENT_URI
					,account.getWXContext().getID(), null, null);

			synchronized (groups) {
				// Add default group
				if (groups.size() == 0) {
					Group group = new Group();
					group.setId(0);
					group.setName(context
							.getString(R.string.contacts_in_undefined_group));
					group.setParentId(0);
					groups.add(group);
				}
			}

			List<ContentValues> insertGroups = new ArrayList<ContentValues>();
			synchronized (groups) {
				for (int i = 0; i < groups.size(); i++) {
					// The cast to Group is needed to reach getContentValues.
					Group group = (Group) groups.get(i);
					if (group == null)
						continue;

					insertGroups.add(group.getContentValues());
				}
			}
			if (!insertGroups.isEmpty()) {
				DataBaseUtils.insertValue(context,ContactsConstract.Groups.CONTENT_URI
						,account.getWXContext().getID(), insertGroups
						.toArray(new ContentValues[insertGroups.size()]));
			}
		}
		
		account.setWwGroupTimeStamp(timeStamp);
		return true;
	}
}
