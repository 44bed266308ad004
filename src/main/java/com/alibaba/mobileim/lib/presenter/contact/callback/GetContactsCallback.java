/*
 * Holds the outcome of a contact-list request and later merges that response into the contact
 * cache. The channel calls onSuccess or onError, and each records the result and then calls
 * CompleteCallBack.onFinish. getState exposes which outcome arrived. dealWithContactRsp needs
 * STATE_SUCCESS, because only that path stores the response. It compares timestamps, updates or
 * creates a cached Contact per entry, starts an AsyncUpdateUserTask for the collected IDs, and
 * saves the new timestamp.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.lib.presenter.contact.task.AsyncUpdateUserTask;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class GetContactsCallback implements IWxCallback{
	public static final String TAG = GetContactsCallback.class.getSimpleName();
	private ImRspGetUnionContact mWwContactRsp;
	private CompleteCallBack mListener;
	/**
	 * Starts at STATE_INIT. onSuccess sets SUCCESS or FAILED, while onError leaves the state as it
	 * was and only calls onFinish.
	 */
	private CONTACTS_STATE mGetContactState = CONTACTS_STATE.STATE_INIT;
	private ContactManager mContactManager;
	
	public GetContactsCallback(CompleteCallBack listener, ContactManager contactManager){
		mListener = listener;
		mContactManager = contactManager;
	}
	public CONTACTS_STATE getState(){
		return mGetContactState;
	}
	public void setState(CONTACTS_STATE state){
		mGetContactState = state;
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
		// A missing or multi-element argument array is treated as a failure, the same as a bad
		// return code.
		if(args == null 
				||args.length != 1){
			mGetContactState = CONTACTS_STATE.STATE_FAILED;
			mListener.onFinish();
			if(IMChannel.DEBUG){
				WxLog.d(TAG, "failed");
			}
			return;
		}
		ImRspGetUnionContact rsp = null;
		rsp = (ImRspGetUnionContact)args[0];
		// Return codes 0 and -2 are both accepted as success, and any other code or a null
		// response goes to the failure branch. The response is stored before onFinish, so the
		// listener can already process it.
		if(rsp != null && (rsp.getRetcode() == 0 || rsp.getRetcode() == -2)){	//success	
			mWwContactRsp = rsp;
			mGetContactState = CONTACTS_STATE.STATE_SUCCESS;
			mListener.onFinish();
		}else{	//failed
			String info;
			if(rsp != null){
				info = "get contact err =" + rsp.getRetcode();				
			}else{
				info = "get contact err";
			}
			WxLog.w(TAG, info);
			mGetContactState = CONTACTS_STATE.STATE_FAILED;
			mListener.onFinish();
		}
	}

	/**
	 * Returns false without touching the cache or the account when the timestamps match. For
	 * example, with a stored value of 100 and a response of 100 it returns false, while a response
	 * of 101 processes each entry and stores 101.
	 */
	public boolean dealWithContactRsp(final ContactsCache cache,final ContactManager contactManager, final Account account){
		int timeStamp = mWwContactRsp.getTimestamp();
		if(IMChannel.DEBUG){
			WxLog.d(TAG+"@contact" , "timeStamp = "+timeStamp+"account.getWwContactTimeStamp() = "+account.getWwContactTimeStamp());
		}		
		//相等证明没有联系人更新，不更新
		if(timeStamp == account.getWwContactTimeStamp()){
			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@contact" ,"timeStamp == account.getWwContactTimeStamp(),,return false!No UPDATE!");
			}
			return false;
		}
		
		final List<String> ids = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		List<ContactInfo> contactList = mWwContactRsp.getContactList();
		//print all contacts
		if(SysUtil.isDebug()){
		    for(ContactInfo contact : contactList){
		        WxLog.d(TAG+"@contact" , "contact.lid="+contact.getContactId() 
		                + ", contact.nick="+contact.getNickName() + " "+contact.getGroupId());
		    }
		}
		
		int size = contactList.size();
		ContentValues[] values = new ContentValues[size];
		for(int i = 0; i<size; i++){
			ContactInfo contactInfo = contactList.get(i);
			// Null entries and entries without an ID are skipped, which leaves their values slot
			// null and adds nothing to ids.
			if(contactInfo == null || contactInfo.getContactId() == null){
				continue;
			}
			String cntId = contactInfo.getContactId();
			// IDs matched by isCnTaobaoUserId are converted and written back into the ContactInfo,
			// so the cache lookup and ids use the converted form.
			if(AccountUtils.isCnTaobaoUserId(cntId)){
				cntId = AccountUtils.tbIdToHupanId(cntId);
			}
			contactInfo.setContactId(cntId);
			Contact myContact = cache.getUserinfoOrNewOne(cntId, contactInfo.getNickName());
			// Spelling is regenerated when the server nick is non-empty and differs from the
			// cached name. It is also regenerated when no short pinyin exists yet, as for a
			// contact just created by getUserinfoOrNewOne.
			if(!TextUtils.isEmpty(contactInfo.getNickName())&&!contactInfo.getNickName().equals(myContact.getUserName())){
				myContact.setUserName(contactInfo.getNickName());
				myContact.generateSpell();
			}
			if(myContact.getShortPinyins()==null){
			    myContact.generateSpell();
			}

			myContact.setGroupId(contactInfo.getGroupId());
			cache.changeUserType(myContact, 1);
//根据tag 判断是不是导购
			if(contactInfo.getTag()==2){
				myContact.setSpecialIdentity(1);
				mContactManager.addShoppingGuide(myContact.getLid());
			}
			if(TextUtils.isEmpty(myContact.getAvatarPath())){
				sb.append(cntId);
				sb.append(",");
			}
			//如果已经存有消息屏蔽标记，就赋值
			if(cache.getMsgReceiveFlagCache()!=null&&cache.getMsgReceiveFlagCache().containsKey(myContact.getLid())){
			    myContact.setMsgRecFlag(cache.getMsgReceiveFlagCache().get(myContact.getLid()));
			}
			values[i] = myContact.getContentValues();
			ids.add(cntId);
			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@contact" , "ids.add(cntId):"+cntId);
			}
		}
		
		// The task is started from a Runnable posted to the main looper, so it begins on the main
		// thread whatever thread calls this method. It therefore starts only after the new
		// timestamp below has been saved.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								 new AsyncUpdateUserTask(account,ids,cache,contactManager).execute();
							}
						});
		account.setWwContactTimeStamp(timeStamp);
		return true;
	}
}
