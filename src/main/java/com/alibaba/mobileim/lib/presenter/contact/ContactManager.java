/*
 * Keeps one account's contacts, groups, blacklist and shopping-guide profiles in the per-account
 * ContactsCache and in the contacts content provider, and passes changes on to registered
 * listeners. Server syncs send requests through SocketChannel, wait on a CountDownLatch from a
 * worker thread, then merge the responses into the cache and write rows with
 * DataBaseUtils.replaceValue. Profile lookups are JSON queries sent with reqCascSiteApp, and their
 * replies are parsed back into Contact objects or YWProfileInfo values. Push notifications arrive
 * through the IContactCallback methods. Most listener and result callbacks are posted to a
 * main-looper Handler, and group, block, add and delete operations are handed to the proxy from
 * CreatorCoreUtil.
 */
package com.alibaba.mobileim.lib.presenter.contact;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyAdditionalListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.contact.WxPhoneContact;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IShoppingGuide;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.contact.Clerk;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.account.IAccount;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;
import com.alibaba.mobileim.lib.presenter.contact.callback.GetContactsCallback;
import com.alibaba.mobileim.lib.presenter.contact.callback.GetGroupsCallback;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.xplugin.support.CreatorCoreUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles: the IContactManager API that callers use, and the IContactCallback sink that
 * receives channel pushes such as onChange and onContactOperate. Sync callbacks and delegated
 * proxy operations also get this instance, so they can call back into onChange and
 * onDeleteContactNotify.
 */
public class ContactManager implements IContactCallback, IContactManager{

	/**
	 * Group id that updateContactsInfo treats specially: when contacts are assigned to it, a
	 * cached contact whose type is not 1 is replaced with a fresh type-1 Contact.
	 */
	public static final int GROUP_ID_MY_TEAM = 1;

	private static final String TAG = "ContactManager";


	public static final int ONLY_CHANGE_PROFILE = 0;

	/**
	 * Bound to the main looper. Every runnable posted here runs on the UI thread in the order it
	 * was posted, and several methods rely on that order, for example posting a cache update
	 * before the listener notification that reads it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Account mAccount;
	private EgoAccount mWxContext;
	private Context mContext;
	/**
	 * Shared per-account cache from ContactsCache.getInstance(lid). initContacts reassigns it, and
	 * every lookup, merge and type change in this class goes through it.
	 */
	private ContactsCache mContactCache;

	//优化热启动体验 缓存的onlineData
	private Map<String, Long> wwFriendOnlineCache;

	/**
	 * Plain list: the same listener can be registered twice and then gets every event twice. It is
	 * iterated on whichever thread calls onChange or onSyncContactsComplete.
	 */
	private List<IContactListListener> mContactsListeners;
	/**
	 * Copy-on-write sets: each dispatch loop iterates a snapshot, so adding or removing a listener
	 * while a main-thread notification runs does not throw.
	 */
	private Set<IYWContactOperateNotifyListener> mContactOperateNotifyListeners;
	private Set<IYWContactOperateNotifyAdditionalListener> mContactOperateNotifyAdditionalListeners;
	private Set<IYWContactCacheUpdateListener> mContactCacheUpdateListeners;

	/**
	 * Read once from preferences at construction; getContact(lid) uses it as the display name of a
	 * newly created contact whose id equals mFeedbackAccount.
	 */
	private String mFeedbackAccountShowName;
	private String mFeedbackAccount;

	public WxPhoneContact mWxPhoneContact;



	/**
	 * Static, but every constructor rewrites it as the account lid plus "syncSGTime", for example
	 * lid "u1" gives "u1syncSGTime". syncShoppingGuides stores the server time under this key
	 * after a successful sync.
	 */
	public static String SYNC_SHOPPING_GUIDE_KEY;

	/**
	 * Ids whose shopping-guide profile request is in flight. It is guarded by synchronizing on the
	 * set itself. getShoppingGuideProfile adds ids before sending and removes the same ids in both
	 * the success and the error callback of that request.
	 */
	private final HashSet<String> shopGuideReqQueue = new HashSet<String>(15);




	/**
	 * Requires an IAccount that is actually an Account, since the cast below fails otherwise.
	 * Listener collections are created before anything else so that a callback arriving right
	 * after construction finds them non-null.
	 */
	public ContactManager(IAccount account, Context context) {
		wwFriendOnlineCache = new HashMap<String, Long>();
		mContactsListeners = new ArrayList<IContactListListener>();
		mContactOperateNotifyListeners = new CopyOnWriteArraySet<IYWContactOperateNotifyListener>();
		mContactOperateNotifyAdditionalListeners = new CopyOnWriteArraySet<IYWContactOperateNotifyAdditionalListener>();
		mContactCacheUpdateListeners = new CopyOnWriteArraySet<IYWContactCacheUpdateListener>();

		mAccount = (Account) account;
		mWxContext = account.getWXContext();
		mContext = context;
		// Looks up the cache by lid, so all managers of the same lid share one cache instance.
		mContactCache = ContactsCache.getInstance(mAccount.getLid());
		mFeedbackAccountShowName = IMPrefsTools.getStringPrefs(mContext, "FeedbackAccountName","");
		mFeedbackAccount = IMPrefsTools.getStringPrefs(mContext,"FeedbackAccount","");
		SYNC_SHOPPING_GUIDE_KEY = account.getLid()+"syncSGTime";

	}

	/**
	 * Called on the caller's thread with no Handler hop, unlike most other notifications here.
	 */
	public void onSyncContactsComplete(){
		for (IContactListListener listener : mContactsListeners) {
			listener.onSyncContactsComplete();
		}
	}

	/**
	 * Stamps mContactsChangeTimeStamp and then notifies on the calling thread. Contact list
	 * listeners see every change value, but cache-update listeners are told only when change is
	 * 4096. startHandleContacts and onAddSuccess use that value and post the call to the main
	 * thread; syncContactsInfo passes 0, which reaches only the list listeners.
	 */
	@Override
	public void onChange(int change) {
		mContactsChangeTimeStamp = System.currentTimeMillis();
		if (IMChannel.DEBUG) {
			WxLog.d(TAG + "@" + "contact", " onChange, timestamp = " + mContactsChangeTimeStamp);
		}
		for(IContactListListener listener : mContactsListeners){
			listener.onChange(change);
		}
		for(IYWContactCacheUpdateListener listener: mContactCacheUpdateListeners){
			// Checked once per listener inside the loop, so any other change value skips every
			// cache-update listener.
			if(change == 4096){
				listener.onFriendCacheUpdate(mAccount.getSid(), mAccount.getAppkey());
			}
		}
	}

	/**
	 * The timestamp is set right away on the caller's thread, while both listener groups are
	 * notified later on the main thread. Unlike onChange, cache-update listeners are notified for
	 * every delete.
	 */
	public void onDeleteContactNotify(final String[] ids){
		mContactsChangeTimeStamp = System.currentTimeMillis();
		if (IMChannel.DEBUG) {
			WxLog.d(TAG + "@" + "contact", " onDeleteContactNotify, timestamp = " + mContactsChangeTimeStamp);
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				for (IContactListListener listener : mContactsListeners) {
					listener.onDeleteContact(ids);
				}
				for (IYWContactCacheUpdateListener listener : mContactCacheUpdateListeners) {
					listener.onFriendCacheUpdate(mAccount.getSid(), mAccount.getAppkey());
				}
			}
		});		
	}

	/**
	 * Stays 0 until the first onChange or onDeleteContactNotify, then holds the wall-clock
	 * millisecond time of the latest one.
	 */
	public long mContactsChangeTimeStamp = 0;

	@Override
	public long getContactsChangeTimeStamp() {
		return this.mContactsChangeTimeStamp;
	}

	@Override
	public List<IGroup> getGroupContacts(){
		return mContactCache.getGroups();
	}

	/**
	 * Fetches the group list asynchronously. The socket request uses the stored group timestamp
	 * and 10 as its last argument. A pool thread waits on a one-count latch for at most 10 seconds
	 * before checking the callback state. A failure is reported on that pool thread. A success
	 * first merges the response into the cached groups and then posts onSuccess with the groups to
	 * the main thread.
	 */
	@Override
	public void getGroupListFromServer(final IWxCallback callback) {
		// Resets the cache's profile update time before the new fetch starts; the same reset opens
		// syncContacts.
		mContactCache.resetLastUpdateProfileTime();
		final CountDownLatch mLatch = new CountDownLatch(1);
		final GetGroupsCallback groupBack = new GetGroupsCallback(
				new CompleteCallBack() {
					@Override
					public void onFinish() {
						mLatch.countDown();
					}
				});
		SocketChannel.getInstance().getGroupList(mWxContext, groupBack,
				mAccount.getWwGroupTimeStamp(), 10);

		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The boolean result of await is ignored. A timeout and a completed response
					// are told apart only by the state check on the next line.
					mLatch.await(10, TimeUnit.SECONDS);
					if (groupBack.getState() != CONTACTS_STATE.STATE_SUCCESS) {
						if (IMChannel.DEBUG) {
							WxLog.d(TAG + "@" + "contact", "groupBack failed");
						}
						if(callback != null){
							callback.onError(0, "rsp error");
						}
						return;
					}
					// Merges into the list object the cache returns, so the groups read again on
					// the main thread below already include the response.
					groupBack.dealWithGroupRsp(mContactCache.getGroups(), mAccount);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback != null){
								callback.onSuccess(mContactCache.getGroups());
							}
						}
					});
				} catch (InterruptedException e) {			
					e.printStackTrace();
				}
			}
		});
	}





	/**
	 * Group creation, renaming and deletion are all forwarded to the proxy along with the account,
	 * channel context, Android context and, where needed, the cache.
	 */
	@Override
	public void addGroup(int operate_type, String group_name,
			IWxCallback iCallBack) {
		CreatorCoreUtil.createSupportMainProxy().addGroup(operate_type, group_name, iCallBack, mAccount,
				mWxContext, mContext, mContactCache);
	}

	@Override
	public void changeGroup(List<Group> group_info, int operate_type,
			IWxCallback iCallBack) {
		CreatorCoreUtil.createSupportMainProxy().changeGroup(group_info, operate_type, iCallBack,
				mAccount, mWxContext, mContext);
	}

	@Override
	public void delGroup(List<Long> group_ids, IWxCallback iCallBack) {
		CreatorCoreUtil.createSupportMainProxy().delGroup(group_ids, iCallBack, mAccount, mWxContext,
				mContactCache, mContext);
	}

	/**
	 * Forwards the id, nick, remark, group and operate type to the proxy, which receives the cache
	 * and context to apply the result.
	 */
	@Override
	public void changeContactInfo(String strContactId,
			 String nick, 
			 String remarkName, 
			 long group_id, 
			 WXType.WxContactOperate operateType,
			IWxCallback iCallBack) {
		// 新增或者更改联系人的信息
		CreatorCoreUtil.createSupportMainProxy().changeContactInfo(strContactId, nick, remarkName,
				group_id, operateType, iCallBack, mWxContext, mContactCache,mContext);

	}


	/**
	 * Requests groups and contacts in parallel and finishes them in startHandleContacts on a new
	 * thread. A null account makes it report error -1 synchronously on the calling thread. Both
	 * requests count down one shared latch, so handling starts when both have finished or after 20
	 * seconds, whichever comes first.
	 */
	@Override
	public void syncContacts(final int type, final IWxCallback callback){
		if(mAccount == null){
			if(callback != null){
				callback.onError(-1, "");
			}
			return;
		}
		mContactCache.resetLastUpdateProfileTime();
		// One count per request: the group callback and the contact callback each release one.
		final CountDownLatch mLatch = new CountDownLatch(2);
		final GetGroupsCallback groupBack = new GetGroupsCallback(
				new CompleteCallBack() {
					@Override
					public void onFinish() {
						mLatch.countDown();
					}
				});
		// Gets this manager as well as the completion hook, so contact processing can call back
		// into onChange or onDeleteContactNotify.
		final GetContactsCallback contactBack = new GetContactsCallback(
				new CompleteCallBack() {
					@Override
					public void onFinish() {
						mLatch.countDown();
					}
				},this);
		SocketChannel.getInstance().getGroupList(mWxContext, groupBack,
				mAccount.getWwGroupTimeStamp(), 10);
		// Passes the stored contact timestamp and the current cache size along with the request.
		SocketChannel.getInstance().getAllDomainContactList(mWxContext,
				contactBack, mAccount.getWwContactTimeStamp(), mContactCache.size(),
				10);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits up to 20 seconds, against 10 in getGroupListFromServer, because two
					// replies are awaited. startHandleContacts reads each callback's own state, so
					// a partial result is still handled.
					mLatch.await(20, TimeUnit.SECONDS);
					startHandleContacts(groupBack, contactBack, callback);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only one category is returned, tested in this order: the friends bit 4096, then bit 1
	 * (blacklist map), then bit 256 (strangers map). For example, type 4097 returns friends only,
	 * and type 0 returns an empty list. The list is new, but its elements are the cached Contact
	 * objects themselves.
	 */
	@Override
	public List<Contact> getContacts(int type){
		List<Contact> fetchedContacts = new ArrayList<Contact>();
		if((type & 4096) == 4096){
			Map<String, Contact> mapContacts = mContactCache.getFriendsMaps();
			Collection<Contact> collection = mapContacts.values();
			for (Contact c : collection) {
				// 跳过自己
				if(c.getLid().equals(mWxContext.getID())){
					continue;
				}
				// Spelling is built lazily on the cached object the first time the friend list is
				// fetched without it, so later calls skip the work.
				if(c.getShortPinyins() == null)
					c.generateSpell();
				fetchedContacts.add(c);
			}
		}else if((type & 1) == 1){
			Map<String, Contact> mapContacts = mContactCache.getBlacksMaps();
			Collection<Contact> collection = mapContacts.values();
			for (Contact c : collection) {
				fetchedContacts.add(c);
			}
		}else if((type & 256) == 256){
			Map<String, Contact> mapContacts = mContactCache.getReadOnlyStrangersMaps();
			Collection<Contact> collection = mapContacts.values();
			for (Contact c : collection) {
				fetchedContacts.add(c);
			}
		}
		
		return fetchedContacts;
	}
	
	/**
	 * A null array gives an empty list, and null or empty ids are skipped. Every other id yields
	 * the result of getUserinfoOrNewOne, so the list can be shorter than the input but holds no
	 * null from skipped ids.
	 */
	@Override
	public List<IWxContact> getContacts(String[] lids){
		List<IWxContact> contactList = new ArrayList<IWxContact>();
		
		if(lids == null){
			return contactList;
		}
		for(String lid : lids){
			if(!TextUtils.isEmpty(lid)){
				contactList.add(mContactCache.getUserinfoOrNewOne(lid));
			}
		}
		
		return contactList;
	}

	/**
	 * Runs only when needGetShopGuideProfile allows it. It posts a contact-list request to the
	 * pool thread with the stored contact timestamp and cache size. The callback turns qualifying
	 * entries into cached shopping-guide contacts, writes them to the database in one batch, and
	 * then requests their store profiles.
	 */
	public void syncShoppingGuides() {
		if(!needGetShopGuideProfile()){
			return;
		}

		IWxCallback callback = new IWxCallback(){  
     		  public void onSuccess(Object... arg0) {  
     			   // Exactly one response object is expected; any other argument count is logged
     			   // only in debug builds.
     			   if(arg0 != null && arg0.length == 1){
     			   ImRspGetUnionContact rsp = (ImRspGetUnionContact) arg0[0];
     	    		// Return codes 0 and -2 are both processed as success; any other code, or a
     	    		// null response, is logged as a warning and changes nothing.
     	    		if(rsp != null && (rsp.getRetcode() == 0 || rsp.getRetcode() == -2)){
     	   					 List<ContactInfo> contactList = rsp.getContactList();
     	   					List<String> idList = new ArrayList<String>(contactList.size());
     	   					List<ContentValues> conList = new ArrayList<ContentValues>(contactList.size());
     	   					for (ContactInfo contactInfo : contactList) {
     	   						if (contactInfo == null || TextUtils.isEmpty(contactInfo.getContactId())){							
     	   							continue;
     	   						}
     	   						//////////////只处理彼岸旺铺的联系人//////////
     	   						else if(contactInfo.getTag() != 2){
 									continue;
 								}
     	   						// The cache key is the converted id from tbIdToHupanId. Each kept
     	   						// contact gets its group id, special identity 1 and type 1 before
     	   						// its row is queued.
     	   						String userId = AccountUtils.tbIdToHupanId(contactInfo.getContactId());
     	   						Contact contact = mContactCache.getUserinfoOrNewOne(userId, contactInfo.getNickName());
     	   						contact.setGroupId(contactInfo.getGroupId());
     	   						contact.setSpecialIdentity(1);
     	   						contact.setType(1);

     	   						// Copies over a receive flag the cache already holds for this lid,
     	   						// so rebuilding the contact does not reset it.
     	   						if(mContactCache.getMsgReceiveFlagCache() != null && mContactCache.getMsgReceiveFlagCache().containsKey(contact.getLid())){
     	   							contact.setMsgRecFlag(mContactCache.getMsgReceiveFlagCache().get(contact.getLid()));
     	   						}

     	   						// Collects the id as received, not the converted cache id;
     	   						// getShoppingGuideProfile applies hupanIdToTbId to each before
     	   						// sending.
     	   						idList.add(contactInfo.getContactId());
     	   						
     	   						conList.add(contact.getContentValues());
     	   						// Registers the converted id in the cache's shopping-guide list,
     	   						// which getShoppingGuideIdList and isShoppingGuide read.
     	   						addShoppingGuide(userId);
     	   					}
     	   					// Runs after the loop, so the timestamp advances even when every entry
     	   					// was skipped. The profile request is then sent for the ids collected
     	   					// above, and an empty list only logs an error there.
     	   					mAccount.setWwContactTimeStamp(rsp.getTimestamp());
							getShoppingGuideProfile(idList, 1, null);
     	   					
 							// The array is sized to the list so toArray fills it in place; with no
 							// entries an empty batch is passed.
 							ContentValues[] values = new ContentValues[conList.size()];
 							DataBaseUtils.replaceValue(mContext, ContactsConstract.WXContacts.CONTENT_URI,
 									mAccount.getLid(),
 									conList.toArray(values));
     	   				   // Records the account's server time under the per-account key once a
     	   				   // sync has been processed.
     	   				   IMPrefsTools.setLongPrefs(mContext,SYNC_SHOPPING_GUIDE_KEY,mAccount.getServerTime());
	     	     }else{
	     	    	 WxLog.w(TAG, rsp != null ? "syncShoppingGuides error ,errorCode =" + rsp.getRetcode() : "syncShoppingGuides error");
	     	     }
     			   }
     			   else{
     					if(IMChannel.DEBUG){
     						WxLog.e(TAG, "syncShoppingGuides failed");
     					}
     			   }
   		  }
     		      
  		  public void onProgress(int arg0) {
  		  }
  		       
  		  // Errors are only logged; there is no caller callback to notify.
  		  public void onError(int arg0, String arg1) { 
   			WxLog.e(TAG,
					"syncShoppingGuides failed, code:" + arg0 + ", info:" + arg1);
  		  }  
  	};
	
		WXThreadPoolMgr.getInstance().post(new Runnable() {

			@Override
			public void run() {
				SocketChannel.getInstance().getContactListForTB(mWxContext, callback, mAccount.getWwContactTimeStamp(), mContactCache.size(), 10);
			}
		});


	}
	

    /**
     * Fetches store profiles for shopping guides and merges them into the cache. Ids already in
     * flight are dropped before sending. The request is a JSON object of the form
     * {"query":[{"name":"istoreProfile","type":type,"version":app version,"nick":[ids]}]} sent as
     * "openim_profile"/"openim" with 10 as the last argument. Callers reach it from
     * syncShoppingGuides directly or from getShoppingGuideFromServer on a pool thread.
     */
    private void getShoppingGuideProfile(final List<String> userIdList,int type, final IWxCallback cb){
        if(userIdList == null || userIdList.size() == 0){
        	WxLog.e(TAG,"getShoppingGuideProfile: userIdList is null or empty!");
            return;
        }

        // Filtering and marking happen under one lock, so two concurrent callers cannot both send
        // the same id. Example: in flight {a}, request [a, b]; only b is kept and the set becomes
        // {a, b}.
        final List<String> cachedIdList=new ArrayList<String>(userIdList.size());
		synchronized (shopGuideReqQueue){
            for(String userId:userIdList){
                if(!shopGuideReqQueue.contains(userId))
                    cachedIdList.add(userId);
            }
			shopGuideReqQueue.addAll(cachedIdList);
        }

		// When every id is already in flight, this reports an error to cb and sends no request.
		if(cachedIdList.size()==0){
			if(cb != null){
				cb.onError(0, "request in progress");
			}
			return;
		}

        try {
        	JSONObject jsonRoot = new JSONObject();
        	JSONArray jsonArray = new JSONArray();
        	JSONObject jsonRequest = new JSONObject();
        	jsonRequest.put("name", "istoreProfile");
        	jsonRequest.put("type", type);
            jsonRequest.put("version", ApplicationBuildInfo.getAppVersionName());
		    
        	JSONArray jsonUserIds = new JSONArray();
        	for (String wxId : cachedIdList) {
        		// Each id is converted with hupanIdToTbId before it goes into the request.
        		jsonUserIds.put(AccountUtils.hupanIdToTbId(wxId));
        	}
		    
        	jsonRequest.put("nick", jsonUserIds);
        	jsonArray.put(jsonRequest);
        	jsonRoot.put("query", jsonArray);

            IWxCallback o=new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
					// Ids are released before parsing, so a parse failure or an empty profile
					// still lets them be requested again.
					synchronized (shopGuideReqQueue) {
						shopGuideReqQueue.removeAll(cachedIdList);
					}
                    if(objects !=null && objects.length>0){
                        if(objects[0] instanceof CascRspSiteApp){

                            String data = ((CascRspSiteApp) objects[0]).getRspData();
                            try {
                                JSONObject jsonResp = new JSONObject(data);
                                // The profile array is read only when "code" is present and equals
                                // 0; any other reply reports error 255 to cb.
                                if(jsonResp.has("code") && jsonResp.getInt("code") == 0){
                                    JSONArray journalArr = jsonResp.optJSONArray("istoreProfile");
                                    if(journalArr == null){
                                    	if(cb != null){
                                    		cb.onError(0, "Profile为空");
                                    	}
                                        return;
                                    }
                                    int len = journalArr.length();
                                    List<ContentValues> profileList = new ArrayList<ContentValues>(len);
                                    for(int i = 0; i < len;i++){
                                        JSONObject obj = journalArr.getJSONObject(i);
                                        // Entries without "nick" are skipped; the others are
                                        // mapped back with tbIdToHupanId and merged into the
                                        // cached contact.
                                        if(obj.has("nick")){
                                            String nick = AccountUtils.tbIdToHupanId(obj.getString("nick"));
                                            Contact myprofile = mContactCache.getUserinfoOrNewOne(nick);

                                            // Avatar, name and receive flag overwrite the cached
                                            // value whenever their key is present, even if the
                                            // value is empty.
                                            if (obj.has("avatar"))
                                                myprofile.setIconUrl(obj.getString("avatar"));
                                            if (obj.has("name"))
                                                myprofile.setUserName(obj.getString("name"));
                                            if (obj.has("recvflag"))
                                            	myprofile.setMsgRecFlag(obj.getInt("recvflag"));
                                            
											// Shop name and shop url are applied only when
											// non-empty, so an empty value from the server keeps
											// the cached one.
											if (obj.has("shopname")){
												String shopName = obj.getString("shopname");
												if(!TextUtils.isEmpty(shopName)){
													myprofile.setStoreName(shopName);
												}
											}
											    
											if (obj.has("shopurl")){
												String shopUrl = obj.getString("shopurl");
												if(!TextUtils.isEmpty(shopUrl)){
													myprofile.setStoreUrl(shopUrl);
												}
											}


                                            myprofile.setSpecialIdentity(1);
                                            addShoppingGuide(myprofile.getLid());
                                            // This stamp decides freshness in isContactCacheValid
                                            // and makes getShoppingGuide return the contact, since
                                            // that requires a stamp above 0.
                                            myprofile.setLastUpdateProfile(mAccount.getServerTime());
                                            myprofile.generateSpell();
                                            profileList.add(myprofile.getContentValues());
                                        }
                                    }
                                    // cb is called before the database write, but after every
                                    // cache update, so a cb that reads the cache (as in
                                    // getShoppingGuideFromServer) sees the new profiles.
                                    if(cb != null){
                                    	cb.onSuccess();
                                    }
                                    // Sized to the parsed entries; contacts skipped for lacking
                                    // "nick" are not in the batch.
                                    ContentValues[] cvs=new ContentValues[profileList.size()];
                                    DataBaseUtils.replaceValue(mContext,ContactsConstract.WXContacts.CONTENT_URI, mAccount.getLid(),
                                            profileList.toArray(cvs));
                                }
                                else{
                                	if(cb != null){
                                		cb.onError(255, "rspCode非0");
                                	}
                                }
                            } catch (JSONException e) {
								WxLog.e(TAG, "getShoppingGuideProfile: ", e);
								if(cb!=null)
									cb.onError(0,"Profile解析异常");
                            }
                        }
                    }
                }
    			 
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onError(int i, String s) {
					synchronized (shopGuideReqQueue) {
						shopGuideReqQueue.removeAll(cachedIdList);
					}
					WxLog.e(TAG, "getShoppingGuideProfile error: info: "+s+ " ,code:" + i);
                    if(cb!=null)
                        cb.onError(i,s);
                }
            };
			SocketChannel.getInstance().reqCascSiteApp(mWxContext, o, jsonRoot.toString(),
					"openim_profile", "openim", 10);
        } catch (Exception e) {
        	WxLog.e(TAG,"getShoppingGuideProfile: ", e);
        }
    }
	
	/**
	 * Asks the HTTP channel for the online state of the given users. A null or empty list sends
	 * nothing and calls no callback. The result map is applied on the main thread by setting each
	 * contact's online status. Progress and error are also forwarded to the caller on the main
	 * thread.
	 */
	@Override
	public void syncContactsOnlineStatus(List<String> contactList,
			final IWxCallback result) {
		if(contactList != null && contactList.size() > 0){
			HttpChannel.getInstance().asyncContactOnlineInfo(mWxContext,
					contactList, new IWxCallback() {
					@Override
					public void onSuccess(final Object... arg0) {
						if (arg0 != null && arg0.length == 1) {
							@SuppressWarnings("unchecked")
							final Map<String, IOnlineContact> onLineResp = (Map<String, IOnlineContact>) arg0[0];
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if(onLineResp != null){
										Set<Map.Entry<String,IOnlineContact>> itemSet = onLineResp.entrySet();		
										for(Map.Entry<String, IOnlineContact> item : itemSet){
											IOnlineContact wwOnlineInfo = item.getValue();	
											String userId = item.getKey();
											// getContact creates and caches a Contact for an
											// unknown id, so every id in the response ends up with
											// a cache entry.
											IWxContact contact = getContact(userId);
											if(contact instanceof Contact){
												((Contact) contact).setOnline(wwOnlineInfo.getOnlineStatus());
											}
										}
										if(result != null){
											result.onSuccess();
										}
									}
								}
							});
							
						} else {
							// Calls this wrapper's own onError, so the caller gets code 11 on the
							// main thread like any other failure.
							onError(11, "");
						}

					}

					@Override
					public void onProgress(final int arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (result != null) {
									result.onProgress(arg0);
								}
							}
						});

					}

					@Override
					public void onError(final int arg0, final String arg1) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (result != null) {
									result.onError(arg0, arg1);
								}
							}
						});

					}
				});
		}
		
	}

	
	/**
	 * Goes through the account's contact manager to getAligroupCasContacts, which fetches the
	 * profiles, merges them into the cache and writes them to the database. On success the caller
	 * gets the contact list and then onChange(0) on the main thread. Any reply without a list ends
	 * as error 11, and all errors are posted to the main thread.
	 */
	@Override
	public void syncContactsInfo(List<String> contactList,
			final IWxCallback iPresenterResult) {
		mAccount.getContactManager().getAligroupCasContacts(contactList, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof List){
					final List<Contact> contacts =  (List<Contact>) result[0];
					if(contacts != null){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								iPresenterResult.onSuccess(contacts);
								// Runs after the caller's success callback. With 0 it reaches only
								// contact list listeners, since cache-update listeners react to
								// 4096 alone.
								onChange(0);
							}
						});
						return;
					}
				}
				onError(11, "get contactinfo error");
			}
			
			@Override
			public void onError(final int code, final String info) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						iPresenterResult.onError(code, info);
					}
				});
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
		});
		
	}


	/**
	 * Finishes syncContacts on its worker thread. A failed contact reply aborts everything, and
	 * the group reply is then ignored as well. Otherwise the group reply is merged only if it
	 * succeeded, while the contact reply is merged regardless. When the merge reports new data,
	 * listeners get onChange(4096) after the caller's success on the main thread. Profiles are
	 * then requested for every cached shopping-guide id.
	 */
	private void startHandleContacts(final GetGroupsCallback groupBack,
			final GetContactsCallback contactBack, final IWxCallback result) {
		if (contactBack.getState() != CONTACTS_STATE.STATE_SUCCESS) {
			if (result != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						result.onError(0, "error");
					}
				});
			}

			return;
		}
		if (mAccount == null) {
			return;
		}
		// Records the wall-clock time of the last successful contact fetch in the account's
		// internal preferences, before any merging.
		mAccount.getInternalConfig().setLongPrefs(mContext,"get_contact_stamp", System.currentTimeMillis());
		if (groupBack.getState() == CONTACTS_STATE.STATE_SUCCESS) {
			groupBack.dealWithGroupRsp(mContactCache.getGroups(), mAccount);
		} else {
			if (IMChannel.DEBUG) {
				WxLog.d(TAG + "@" + "contact", "groupBack failed");
			}
		}
		// Merges into the shared cache with this manager as callback; the boolean decides whether
		// listeners are told about a change.
		boolean hasNew = contactBack.dealWithContactRsp(mContactCache, this, mAccount);
		if (hasNew) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (result != null) {
						result.onSuccess();
					}
					onChange(4096);
				}
			});
			// 获取店铺信息
			getShoppingGuideFromServer(getShoppingGuideIdList(), 1, null,
					true);
		} else {
			if (result != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						result.onSuccess();
					}
				});
			}
		}
	}

	/**
	 * Same lookup as getContactForSearch but with user type 0 instead of 1. The value goes into
	 * the request's "type" field.
	 */
	@Override
	public IContact getContact(String id, IWxCallback callback) {
		return internalGetContact(id, callback, 0);
	}

	@Override
	public IContact getContactForSearch(String id, IWxCallback callback) {
		return internalGetContact(id, callback, 1);
	}

	/**
	 * Always returns null; the contact arrives through the callback. The wrapper unpacks the list
	 * delivered by getCasContact and forwards only its first element. An empty list gives -1
	 * "contacts length wrong" and a reply without arguments gives -1 "return wrong value".
	 * Progress and errors pass through unchanged, on the thread they arrive on.
	 */
	private IContact internalGetContact(String id, final IWxCallback iPresenterResult, int userType) {
		IWxCallback onSuccess = new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				if (arg0 != null && arg0.length > 0) {
					if (iPresenterResult != null) {
						// internalGetAligroupCasContact delivers a List<Contact> as the first
						// argument, which is why this cast holds.
						List<IWxContact> list = (List<IWxContact>) arg0[0];
						if(list.size() > 0){
							if (iPresenterResult != null) {
								iPresenterResult.onSuccess(list.get(0));
							}
						}else{
							if(iPresenterResult != null){
								iPresenterResult.onError(-1, "contacts length wrong");
							}
						}
						return;
					}
				}
				if(iPresenterResult != null){
					iPresenterResult.onError(-1, "return wrong value");
				}
			}

			@Override
			public void onProgress(int arg0) {
				if (iPresenterResult != null) {
					iPresenterResult.onProgress(arg0);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				if (iPresenterResult != null) {
					iPresenterResult.onError(arg0, arg1);
				}
			}

		};

		getCasContact(id, onSuccess, userType);

		return null;
	}
	
	/**
	 * A null id is reported as error 0; otherwise the id is wrapped in a one-element list so
	 * single and batch lookups share one request path.
	 */
	@Override
	public void getCasContact(String id, final IWxCallback iPresenterResult, int type){
		if(id == null) {
			if(iPresenterResult != null){
				iPresenterResult.onError(0, "");
			}
			return;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		internalGetAligroupCasContact(ids, iPresenterResult, type);
	}
	
	
	@Override
	public void getAligroupCasContacts(List<String> ids,
			IWxCallback iPresenterResult) {
		internalGetAligroupCasContact(ids, iPresenterResult, 0);
		
	}

	/**
	 * Builds {"query":[{"name":"profile","type":userType,"nick":[ids through hupanIdToTbId]}]} and
	 * sends it as "openim_profile"/"openim". A reply counts only when its code is 0 and its
	 * "profile" array is non-empty with exactly one entry per requested id. Example: 3 ids asked
	 * and 2 profiles returned ends in onError(0, ""). Each entry is merged into the cache, all
	 * rows are written in one batch, and the contacts go to the caller in server order.
	 */
	private void internalGetAligroupCasContact(final List<String> ids,
			final IWxCallback iPresenterResult, final int userType) {
		// A null or empty id list fails at once on the calling thread; nothing is sent.
		if(ids == null || ids.isEmpty()){
			if(iPresenterResult != null){
				iPresenterResult.onError(0, "lids 不能为空");
			}
			return;
		}
		IWxCallback onResult  = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				if(arg0 != null && arg0.length > 0 && arg0[0] instanceof CascRspSiteApp){
					String rspData = ((CascRspSiteApp) arg0[0]).getRspData();
					if(IMChannel.DEBUG) {
						WxLog.d(TAG, "getCasContact onSuccess rspData=" + rspData);
					}
					if(!TextUtils.isEmpty(rspData)){
						try {
							JSONObject jo = new JSONObject(rspData);
							// optInt yields 0 when "code" is absent, so a reply without a code is
							// parsed like one with code 0.
							if(jo.optInt("code") == 0){
								JSONArray jsonArray = jo.optJSONArray("profile");
								if(jsonArray != null && jsonArray.length() > 0 && ids.size() == jsonArray.length()){
									List<Contact> contacts = new ArrayList<Contact>(jsonArray.length());
									List<ContentValues> values = new ArrayList<ContentValues>(jsonArray.length());
									ContentValues[] cvs = new ContentValues[jsonArray.length()];
									for(int i = 0; i < jsonArray.length(); i++){
										JSONObject object = jsonArray.getJSONObject(i);
										// The returned object is the cached instance when one
										// already existed, so the caller's list and the cache
										// share objects.
										Contact contact = handleAligroupCasContact(object, userType);
										contacts.add(contact);
										// Uses the variant of content values that includes extra
										// fields, unlike the shopping-guide paths, which write
										// getContentValues.
										values.add(contact.getContentValuesContainExtra());
									}

									DataBaseUtils.replaceValue(mContext, ContactsConstract.WXContacts.CONTENT_URI,
											mAccount.getLid(),
											values.toArray(cvs));
									if(iPresenterResult != null){
										iPresenterResult.onSuccess(contacts);
									}
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Empty data, a JSON error, a non-zero code or a count mismatch all end here
					// as error 0 with an empty message.
					onError(0, "");
				}
			}
			
			@Override
			public void onProgress(int arg0) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				WxLog.d(TAG, "getCasContact onError code=" + arg0 + " info=" + arg1);
				if(iPresenterResult != null){
					iPresenterResult.onError(arg0, arg1);
				}
			}
		};
		
		JSONObject jsonRoot = new JSONObject();
        try {
        	JSONArray jsonArray = new JSONArray();
        	JSONObject jsonRequest = new JSONObject();
        	jsonRequest.put("name", "profile");
        	jsonRequest.put("type", userType);
        	JSONArray jsonUserIds = new JSONArray();
        	for (int i = 0; i < ids.size(); i++) {
        		jsonUserIds.put(AccountUtils.hupanIdToTbId(ids.get(i)));
        	}
		    
        	jsonRequest.put("nick", jsonUserIds);
        	jsonArray.put(jsonRequest);
        	jsonRoot.put("query", jsonArray);

			SocketChannel.getInstance().reqCascSiteApp(mWxContext, onResult, jsonRoot.toString(),
					"openim_profile", "openim", 10);
        } catch (JSONException e) {
			e.printStackTrace();
        }
		
	}

	/**
	 * Turns one profile JSON object into a Contact and merges it into the cache. Missing string
	 * fields become empty strings and missing numbers become 0 through optString and optInt.
	 * Gender maps "M" to 1, "F" to 0 and any other value to -1, and it is left untouched when the
	 * key is absent. The shop name is passed through Html.fromHtml so markup and entities become
	 * plain text.
	 */
	private Contact handleAligroupCasContact(JSONObject contactJson, int userType) throws JSONException {
		String lid = contactJson.optString("nick");
		Contact contact = new Contact(lid);

		String name = contactJson.optString("name");
		contact.setUserName(name);
		String dnick = contactJson.optString("dnick");
		if(!TextUtils.isEmpty(dnick)){
			contact.setDnick(dnick);
		}
		contact.setSelfDesc(contactJson.optString("signature"));
		contact.setIconUrl(contactJson.optString("avatar"));
		contact.setVipLevel(contactJson.optInt("level"));
		contact.setUserIdentity(contactJson.optInt("identity"));
		contact.setTbVipLevel(contactJson.optInt("tblevel"));// 淘宝用户等级
		if(contactJson.has("gender")) {
			String sexStr = contactJson.getString("gender");
			if("M".equals(sexStr)) {
				contact.setGender(1);
			} else if("F".equals(sexStr)) {
				contact.setGender(0);
			} else {
				contact.setGender(-1);
			}
		}
		// The region joins province and city with "-" only when both are non-empty. Example: "P"
		// and "C" give "P-C", "P" alone gives "P", "C" alone gives "C", and neither gives null.
		String province = contactJson.optString("province");
		String city = contactJson.optString("city");
		if(province != null || city != null) {
			String region = province;
			if(!TextUtils.isEmpty(province)) {
				if(!TextUtils.isEmpty(city)) {
					region += "-";
				}
			} else {
				region = null;
			}
			
			if(!TextUtils.isEmpty(city)) {
				if(region != null) {
					region += city;
				} else {
					region = city;
				}
			}
			contact.setRegion(region);
		}
		
		JSONObject shopJson = contactJson.optJSONObject("shop");
		if(shopJson != null){
			if(shopJson.has("name")) {
				contact.setShopName(Html.fromHtml(shopJson.getString("name")).toString());
			}
			contact.setShopUrl(shopJson.optString("url"));
			contact.setCreateDate(shopJson.optString("create"));
		}
		
		JSONObject evaluateJson = contactJson.optJSONObject("evaluate");
		if(evaluateJson != null) {
			JSONObject buyer = evaluateJson.optJSONObject("buyer");
			if(buyer != null) {
				contact.setBuyerImage(buyer.optString("image"));
				contact.setBuyerRank(buyer.optLong("score"));
			}
			JSONObject seller = evaluateJson.optJSONObject("seller");
			if(seller != null) {
				contact.setSellerRankImage(seller.optString("image"));
				contact.setSellerRank(seller.optLong("score"));
			}
		}
		// A "clerk" object fills a Clerk record and sets the employee flag to 1; without it the
		// flag is set to 0, so every parse overwrites the flag.
		JSONObject clerkJson = contactJson.optJSONObject("clerk");
		if(clerkJson != null) {
			Clerk c= new Clerk();
			
			c.lastName = clerkJson.optString("lastName");
			c.empId = clerkJson.optString("empId");
			c.cellphone = clerkJson.optString("cellphone");
			c.depDesc = clerkJson.optString("depDesc");
			c.extensionPhone = clerkJson.optString("extensionPhone");
			c.supervisorName = clerkJson.optString("supervisorName");
			c.email = clerkJson.optString("email");
			c.location = clerkJson.optString("locationDesc");
			c.jobDesc = clerkJson.optString("jobDesc");
			c.nickNameCn = clerkJson.optString("nickNameCn");
			contact.setClerk(c);
			contact.setIsAliEmployee((byte) 1);
		} else {
			contact.setIsAliEmployee((byte) 0);
		}
		//更新本地联系人信息
		Contact cachedContact = mContactCache.getItem(contact.getLid());
    	if(cachedContact == null){
    		mContactCache.addItem(contact);
    		cachedContact = contact;
    	} else{
    		cachedContact.setUserinfo(contact);
    	}
    	// Re-reads the cache after the merge; if the entry reports that it needs a server request,
    	// its head state is set to 2.
    	Contact nContact = mContactCache.getItem(contact.getLid());
    	if(nContact != null){
    		if(nContact.isNeedRequestServer()){
    			nContact.setHadHead(2);
    		}
    	}
    	return cachedContact;
	}

	/**
	 * Fetches profiles with a separate protocol: {"method":"getprofile","request":{"userids":[ids
	 * unchanged],"fields":[...]}} sent as "openim"/"openim". Success is code 200, not 0. Each user
	 * becomes a YWProfileInfo whose app key and short id both come from the returned "userid".
	 * Nothing is written to the cache or database, and a null or empty id list fails at once with
	 * error 0.
	 */
	@Override
	public void getCasContact(List<String> ids, List<String> fields, final IWxCallback iPresenterResult) {

		if(ids == null || ids.size() == 0){
			if(iPresenterResult != null){
				iPresenterResult.onError(0, "");
			}
			return;
		}
		IWxCallback onResult  = new IWxCallback(){

			@Override
			public void onSuccess(Object... arg0) {
				if(arg0 != null && arg0.length > 0 && arg0[0] instanceof CascRspSiteApp){
					String rspData = ((CascRspSiteApp) arg0[0]).getRspData();

					WxLog.d(TAG, "getCasContact onSuccess rspData=" + rspData);
					if(!TextUtils.isEmpty(rspData)){
						try {
							JSONObject jo = new JSONObject(rspData);
							if(jo.optInt("code") == 200){
								// getJSONArray throws when "users" is missing; the catch below
								// turns that into onError(0, "").
								JSONArray jsonArray = jo.getJSONArray("users");
								List<YWProfileInfo> profileInfos = new ArrayList<YWProfileInfo>();
								for(int i = 0; i < jsonArray.length(); i++){
									JSONObject object = jsonArray.getJSONObject(i);
									String appkey = AccountInfoTools.getAppkeyFromUserId(object.optString("userid"));
									String userid = AccountUtils.getShortSnick(object.optString("userid"));

									YWProfileInfo info=new YWProfileInfo(userid,appkey);
									info.nick=object.optString("nickname");
									info.email=object.optString("email");
									info.mobile=object.optString("phone");
									info.extra=object.optString("extra");
									info.icon=object.optString("avatar");
									profileInfos.add(info);
								}
								if(iPresenterResult != null){
									iPresenterResult.onSuccess(profileInfos);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0, "");
				}
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				WxLog.d(TAG, "getCasContact onError code=" + arg0 + " info=" + arg1);
				if(iPresenterResult != null){
					iPresenterResult.onError(arg0, arg1);
				}
			}
		};

		JSONObject jsonRoot = new JSONObject();
        try {
        	jsonRoot.put("method", "getprofile");
        	JSONObject jsonRequest = new JSONObject();
        	JSONArray jsonUserIds = new JSONArray();
        	for (String wxId : ids) {
        		jsonUserIds.put(wxId);
        	}
		    
        	jsonRequest.put("userids", jsonUserIds);

        	JSONArray fieldsIds = new JSONArray();
        	// The "fields" key is sent only when a field list is given; an empty list still sends
        	// an empty array.
        	if(fields != null){
				for(String id : fields){
					fieldsIds.put(id);
				}
				jsonRequest.put("fields", fieldsIds);
			}

        	jsonRoot.put("request", jsonRequest);
			SocketChannel.getInstance().reqCascSiteApp(mWxContext, onResult, jsonRoot.toString(), "openim", "openim", 10);
        } catch (JSONException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Sends {"method":"setprofile","request":{"userid":id,"profile":{map entries}}} and reports
	 * success only for code 200. The local cache is not updated, so cached contacts keep their old
	 * values until refetched. A null id fails at once with error 0.
	 */
	@Override
	public void setCasContact(String id,
			Map<String, String> map,
			final IWxCallback iPresenterResult) {
		if(id == null)  {
			if(iPresenterResult != null){
				iPresenterResult.onError(0, "");
			}
			return;
		}

		IWxCallback onResult =  new IWxCallback() {
			@Override
			public void onSuccess(Object... objects) {
				if(objects != null && objects.length > 0 && objects[0] instanceof CascRspSiteApp){
					String rspData = ((CascRspSiteApp) objects[0]).getRspData();
					if(!TextUtils.isEmpty(rspData)){
						try {
							JSONObject jo = new JSONObject(rspData);
							if(jo.optInt("code") == 200){
								if(iPresenterResult != null){
									iPresenterResult.onSuccess();
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0, "");
				}
			}

			@Override
			public void onProgress(int i) {

			}

			@Override
			public void onError(int i, String s) {
				if(iPresenterResult != null){
					iPresenterResult.onError(i, s);
				}
			}
		};

		JSONObject jsonRoot = new JSONObject();
        try {
        	jsonRoot.put("method", "setprofile");
        	JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("userid",id);
			JSONObject jsonProfile=new JSONObject();
			for(Map.Entry<String,String> item:map.entrySet()){
				jsonProfile.put(item.getKey(),item.getValue());
			}
			jsonRequest.put("profile",jsonProfile);
        	jsonRoot.put("request", jsonRequest);
			SocketChannel.getInstance().reqCascSiteApp(mWxContext, onResult, jsonRoot.toString(), "openim", "openim", 10);
        } catch (JSONException e) {
			e.printStackTrace();
        }

	}

	/**
	 * Returns null only for a null or empty lid. Any other lid yields the cached Contact or a new
	 * one that is added to the cache first. The feedback display name is applied only when the
	 * short snick of lid is non-empty, a stored display name exists, and lid equals the stored
	 * feedback account.
	 */
	@Override
	public IWxContact getContact(String lid) {
		if(TextUtils.isEmpty(lid)){
			return null;
		}
		Contact contact = mContactCache.getItem(lid);
		if(contact == null){
			contact = new Contact(lid);
			if (!TextUtils.isEmpty(AccountUtils.getShortSnick(lid)) && !TextUtils.isEmpty(mFeedbackAccountShowName) && lid.equals(mFeedbackAccount)) {
				contact.setUserName(mFeedbackAccountShowName);
			}
			mContactCache.addItem(contact);
		}
		
		return contact;
	}

	/**
	 * Re-fetches the cache for the account lid and fills it through initUserInfoMap and initGroups
	 * with the Android and channel contexts. Lookups made before this only see what the cache held
	 * already.
	 */
	public void initContacts(){
		mContactCache = ContactsCache.getInstance(mAccount.getLid());
		mContactCache.initUserInfoMap(mContext, mWxContext);
		mContactCache.initGroups(mContext, mWxContext);
		WxLog.d(TAG, "initContacts finished " + mAccount.getLid());
	}

	@Override
	public ContactsCache getContactsCache() {
		return mContactCache;
	}

	@Override
	public void registerContactsListener(IContactListListener contactsListener) {
		mContactsListeners.add(contactsListener);
	}

	@Override
	public void unRegisterContactsListener(IContactListListener contactsListener) {
		mContactsListeners.remove(contactsListener);
	}

	@Override
	public Map<String, Long> getOnlineCache() {
		return wwFriendOnlineCache;
	}


	/**
	 * Blacklist sync, block and unblock are forwarded to the proxy with this manager, so results
	 * can come back through onChange or onDeleteContactNotify.
	 */
	@Override
	public void syncBlackContacts(final int type,
			final IWxCallback callback, boolean force) {
		CreatorCoreUtil.createSupportMainProxy().syncBlackContacts(type, callback, force, mAccount,
                mWxContext, mContactCache, mContext, this);
	}	
	
	@Override
	public void blockContact(String id, IWxCallback callback) {
		CreatorCoreUtil.createSupportMainProxy().blockContact(id, callback, mAccount, mWxContext, this);
		
	}

	@Override
	public void unBlockContact(IContact contact, IWxCallback callback) {
		CreatorCoreUtil.createSupportMainProxy().unBlockContact(contact, callback, mWxContext,
                mContactCache, this);
	}

	/**
	 * Dispatches a pushed contact operation. isDoubleWay and isOneWay are exact complements, so
	 * exactly one switch runs. Type codes are named by the debug labels in each case. Unknown
	 * codes fall through both switches with no effect. Listener calls are posted to the main
	 * thread, and a code that changes the cache changes it on the calling thread before posting.
	 */
	@Override
	public void onContactOperate(byte type, final String id,
			 String nick, final String reason,
			boolean isFriend) {
		if(IMChannel.DEBUG) {
			WxLog.d(TAG + "@contact@onContactOperate", "onContactOperate excuted, @thread: " + Thread.currentThread()
					.toString());
		}
		if(isDoubleWay()) {
			switch (type) {
			case 1:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "VERIFY_ADD_REQUEST excuted");
				}
				
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "好友添加备注 =  " +  reason);
				}
				
				// A fresh Contact is built for the verify request instead of a cached one, so the
				// listener gets only the id; the reason string goes with it.
				final Contact contact0 = new Contact(id);
				mHandler.post(new Runnable() {
										
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onVerifyAddRequest(contact0, reason);
						}
					}
				});
				break;
			case 2:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "ACCEPT_VERIFY_REQUEST excuted");
				}
				// For an accepted request the contact is fetched or created, and onAddSuccess
				// queues its switch to type 1 and its database write. Because Handler runs posts
				// in order, listeners see the contact after that update.
				final Contact contact1 = mContactCache.getUserinfoOrNewOne(
						id, nick);
				if (contact1 != null) {
					if (mAccount != null) {
						onAddSuccess(contact1, mAccount, null);
					} else {
						WxLog.e(TAG, "ACCEPT_VERIFY_REQUEST account is null");
					}
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onAcceptVerifyRequest(contact1);
						}
					}
				});
				break;
			case 3:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "DENY_VERIFY_REQUEST excuted");
				}
				
				final Contact contact2 = mContactCache.getUserinfoOrNewOne(
						id, nick);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onDenyVerifyRequest(contact2);
						}
					}
				});
				break;
			case 4:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_ADD_OK excuted");
				}
				
				// The cache entry is created or fetched, but listeners get a separate new Contact
				// that carries only the id.
				mContactCache.getUserinfoOrNewOne(
						id, nick);
				final Contact contact30 = new Contact(id);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onNotifyAddOK(contact30);
						}
					}
				});
				break;
			case 5:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SERVER_ADD excuted");
				}
				// Server add, suggest add and accept OK are only logged in this mode; the
				// additional listeners are notified in the one-way branch alone.
				break;
			case 6:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SUGGEST_ADD excuted");
				}
				break;
			case 7:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_CONTACT_NEED_SYNC excuted");
				}
				
				// Starts a full resync with no callback; the result reaches listeners through
				// onChange(4096) from startHandleContacts.
				syncContacts(4096, null);
				break;
			case 10:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
				}
				
				break;
			case 12:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SYNC_ADD_OK excuted");
				}
				
				final Contact contact12 = mContactCache.getUserinfoOrNewOne(
						id, nick);
				if (contact12 != null) {
					if (mAccount != null) {
						onAddSuccess(contact12, mAccount, null);
					} else {
						WxLog.e(TAG, "NOTIFY_SYNC_ADD_OK account is null");
					}
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onSyncAddOKNotify(contact12);
						}
					}
				});
				break;
			case 13:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_DEL_OK excuted");
				}
				
				// The deleted contact is moved to type 256 in the cache, then
				// onDeleteContactNotify posts its own runnable before the one below, so list and
				// cache listeners run before the delete listeners.
				final Contact delContact = mContactCache.getUserinfoOrNewOne(id, nick);
				mContactCache.changeUserType(delContact, 256);
				onDeleteContactNotify(new String[]{id});
				mHandler.post(new Runnable() {
									
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onDeleteOKNotify(delContact);
						}
					}
				});
				break;
			}
		} else if(isOneWay()) {
			switch (type) {
			case 1:
				
				// In this mode the verify request also stores the requester through getUserOrSave
				// with true, while listeners still get a fresh id-only Contact.
				mContactCache.getUserOrSave(id, nick, true);
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "VERIFY_ADD_REQUEST excuted");
				}
				
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "好友添加备注 =  " +  reason);
				}
				final Contact contact00 = new Contact(id);
				mHandler.post(new Runnable() {
										
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onVerifyAddRequest(contact00, reason);
						}
					}
				});
				break;
			case 2:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "ACCEPT_VERIFY_REQUEST excuted");
				}
				
				// getUserOrSave here passes false, unlike the true used for codes 1 and 4.
				final Contact contact1 = mContactCache.getUserOrSave(id, nick, false);
				if (contact1 != null) {
					if (mAccount != null) {
						onAddSuccess(contact1, mAccount, null);
					} else {
						WxLog.e(TAG, "ACCEPT_VERIFY_REQUEST account is null");
					}
				}
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onAcceptVerifyRequest(contact1);
						}
					}
				});
				break;
			case 3:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "DENY_VERIFY_REQUEST excuted");
				}
				
				final Contact contact = mContactCache.getUserinfoOrNewOne(id, nick);
				mHandler.post(new Runnable() {
									
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onDenyVerifyRequest(contact);
						}
					}
				});
				break;
			case 4:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_ADD_OK excuted");
				}
				
				mContactCache.getUserOrSave(id, nick, true);
				
				final Contact contact4 = new Contact(id);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onNotifyAddOK(contact4);
						}
					}
				});
				break;
			case 5:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SERVER_ADD excuted");
				}
				
				// Codes 5, 6, 10 and 11 only resolve the cached contact and notify the additional
				// listeners; code 11 calls onNotifyAcceptDeny even though it logs the same label
				// as code 10.
				final Contact contact5 = mContactCache.getUserinfoOrNewOne(id, nick);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyAdditionalListener listener : mContactOperateNotifyAdditionalListeners) {
							listener.onNotifyServerAdd(contact5);
						}
					}
				});
				break;
			case 6:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SUGGEST_ADD excuted");
				}
				
				final Contact contact6 = mContactCache.getUserinfoOrNewOne(id, nick);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyAdditionalListener listener : mContactOperateNotifyAdditionalListeners) {
							listener.onNotifySuggestAdd(contact6);
						}
					}
				});
				break;
			case 7:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_CONTACT_NEED_SYNC excuted");
				}
				
				// syncContacts returns at once, so onNotifyContactsNeedSync is posted before the
				// resync finishes.
				syncContacts(4096, null);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyAdditionalListener listener : mContactOperateNotifyAdditionalListeners) {
							listener.onNotifyContactsNeedSync();
						}
					}
				});
				break;
			case 10:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
				}
				
				final Contact contact10 = mContactCache.getUserinfoOrNewOne(id, nick);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyAdditionalListener listener : mContactOperateNotifyAdditionalListeners) {
							listener.onNotifyAcceptOK(contact10);
						}
					}
				});
				break;
			case 11:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
				}
				
				final Contact contact11 = mContactCache.getUserinfoOrNewOne(id, nick);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyAdditionalListener listener : mContactOperateNotifyAdditionalListeners) {
							listener.onNotifyAcceptDeny(contact11);
						}
					}
				});
				break;
			case 12:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_SYNC_ADD_OK excuted");
				}
				
				final Contact contact12 = mContactCache.getUserOrSave(id, nick, false);
				if (contact12 != null) {
					if (mAccount != null) {
						onAddSuccess(contact12, mAccount, null);
					} else {
						WxLog.e(TAG, "NOTIFY_SYNC_ADD_OK account is null");
					}
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (IYWContactOperateNotifyListener listener : mContactOperateNotifyListeners) {
							listener.onSyncAddOKNotify(contact12);
						}
					}
				});
				break;
			case 13:
				if(IMChannel.DEBUG) {
					WxLog.d(TAG + "@contact@onContactOperate", "NOTIFY_DEL_OK excuted");
				}
				// Delete notices are only logged in this mode; the cache keeps the contact as it
				// is.
				break;
			}
		}
	}

	@Override
	public void onGroupInfoChanged(int type,
			List<UserChggroup> group_operated, long group_id) {
		
	}

	@Override
	public void onRecommendFriend(List<FriendRecommendItem> s,
			boolean is_recommendation) {
		
	}

	/**
	 * CopyOnWriteArraySet keeps insertion order, so removing before adding moves an already
	 * registered listener to the end of the dispatch order instead of leaving it in place.
	 */
	@Override
	public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
		mContactOperateNotifyListeners.remove(listener);
		mContactOperateNotifyListeners.add(listener);		
	}

	@Override
	public void removeContactOperateNotifyListener(
			IYWContactOperateNotifyListener listener) {
		mContactOperateNotifyListeners.remove(listener);
	}

	/**
	 * Same remove-then-add as the notify listeners: re-registering moves the listener to the end
	 * of the dispatch order.
	 */
	@Override
	public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		mContactCacheUpdateListeners.remove(listener);
		mContactCacheUpdateListeners.add(listener);
	}

	@Override
	public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		mContactCacheUpdateListeners.remove(listener);		
	}

	/**
	 * Like getContact, but without the feedback-name step, and it returns a new
	 * YWRichContentContact wrapper around the cached Contact on every call. An empty id gives
	 * null.
	 */
	@Override
	public YWRichContentContact getOrCreateRichContentContactFromContactCache(String userId) {
		if(TextUtils.isEmpty(userId)){
			return null;
		}
		Contact contact = mContactCache.getItem(userId);
		if(contact == null){
			contact = new Contact(userId);
			mContactCache.addItem(contact);
		}
		
		return new YWRichContentContact(contact);
	}

	
	/**
	 * True when the prefix of the current YWChannel app key fails isAliGroupAccount; it is read
	 * again on every call, and isOneWay returns the opposite.
	 */
	private boolean isDoubleWay() {
		if (!AccountUtils.isAliGroupAccount(AccountInfoTools
				.getPrefix(YWChannel.getInstance().getAppKey()))) {
			return true;
		}
		return false;
	}

	private boolean isOneWay() {
		if (AccountUtils.isAliGroupAccount(AccountInfoTools
				.getPrefix(YWChannel.getInstance().getAppKey()))) {
			return true;
		}
		return false;
	}
	
	@Override
	public void addContact(IContact contact, String id, String attr,
			IWxCallback iPresenterResult, WXType.WXAddContactType type) {
		CreatorCoreUtil.createSupportMainProxy().addContact(contact, id, attr, iPresenterResult, type,
				mAccount, mWxContext, this);
	}

	
	/**
	 * Does nothing for a null contact. Otherwise every step runs in one main-thread post: spelling
	 * is built if missing, the cache type is changed to 1, the row is written under the account's
	 * own id, and onChange(4096) fires before result. Callers in this class pass a null result.
	 */
	private void onAddSuccess(final Contact iContact, final Account account, final IWxCallback result) {
		if(iContact == null) {
			return;
		}
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (iContact.getPinyins() == null
						|| iContact.getPinyins().length == 0)
					iContact.generateSpell();
				
				mContactCache.changeUserType(iContact,
						1);
				DataBaseUtils.replaceValue(mContext, ContactsConstract.WXContacts.CONTENT_URI,
						account.getWXContext().getID(),
						iContact.getContentValues());
				onChange(4096);
				if (result != null) {
					result.onSuccess();
				}

			}
		});		
	}
	
	@Override
    public void delContact(String lid, IWxCallback iPresenterResult) {
		CreatorCoreUtil.createSupportMainProxy().delContact(lid, iPresenterResult, mAccount, this,
                mWxContext);
	}
	
	@Override
	public void ackAddContact(IContact contact, String attr,
            boolean is_accept, IWxCallback iCallback) {
		CreatorCoreUtil.createSupportMainProxy().ackAddContact(contact, attr, is_accept, iCallback,
				mAccount, mWxContext, this);
	}

	@Override
	public void chgContactRemark(String contact_id, String newRemark, IWxCallback iCallBack) {
		CreatorCoreUtil.createSupportMainProxy().chgContactRemark(contact_id, newRemark, iCallBack, mAccount,
                mWxContext, this);
	}

	
	@Override
	public void setContactAddNeedVerify(final boolean needVerify, IWxCallback iPresenterResult) {	
		// A null account reports error 6 directly, so iPresenterResult must be non-null on this
		// path; otherwise the HTTP channel handles the request and callback.
		if(mAccount == null){
			iPresenterResult.onError(6, "account null");
			return;
		}		
		HttpChannel.getInstance().setContactVerify(mWxContext, needVerify, iPresenterResult);
	}
	
	
	/**
	 * Replaces the cached object rather than copying fields into it, so code still holding the old
	 * instance does not see the new values.
	 */
	public void updateCacheContact(Contact latestContact){
		mContactCache.removeItem(latestContact.getLid());
		mContactCache.addItem(latestContact);
	}

	/**
	 * The message must be the Message implementation because of the cast; its row replaces any
	 * existing one in the messages table under the logged-in id.
	 */
	@Override
	public void updateContactSystemMessage(YWMessage message){
		DataBaseUtils.replaceValue(mContext, Constract.Messages.CONTENT_URI,
				mWxContext.getID(), ((Message)message).getContentValues());
	}
	
	/**
	 * Clears the shared per-account cache, so every manager using the same lid sees it emptied.
	 */
	public void recycle() {
		mContactCache.clear();		
	}
	
	/**
	 * Makes the given ids the full membership of groupId in the cache and database. Friends and
	 * strangers currently in the group whose id is missing from contactIds are removed. Every
	 * listed id is then assigned to the group, and created with type 1 if it is unknown. The
	 * assigned contacts are written in one batch.
	 */
	@Override
	public void updateContactsInfo(final long groupId, List<String> contactIds) {
		List<String> unDeletes = new ArrayList<String>();
		Map<String, Contact> contactsMap = mContactCache.getFriendsMaps();
		for (Map.Entry<String, Contact> item : contactsMap
				.entrySet()) {
			if (item.getValue().getGroupId() == groupId) {
				unDeletes.add(item.getKey());
			}
		}
		contactsMap = mContactCache.getReadOnlyStrangersMaps();
		for (Map.Entry<String, Contact> item : contactsMap.entrySet()) {
			if (item.getValue().getGroupId() == groupId) {
				unDeletes.add(item.getKey());
			}
		}
		Set<String> validList = new HashSet<String>();
        validList.addAll(contactIds);

		// Set.add returns true only for an id that was not already in the new list, and that marks
		// a member to delete. Ids for which isCnhHupanUserId holds are compared after
		// hupanIdToTbId. Example: members x and y with contactIds holding only x's converted id: x
		// is kept and y is deleted from cache and database.
		for(String contactId : unDeletes){
			boolean changed= AccountUtils.isCnhHupanUserId(contactId)?validList.add(AccountUtils.hupanIdToTbId(contactId)):validList.add(contactId);
			if(changed){
				mContactCache.removeItem(contactId);
				DataBaseUtils.deleteValue(mContext,
						ContactsConstract.WXContacts.CONTENT_URI, mWxContext.getID(),
						"userId=?",
						new String[]{contactId});
			}
		}

		List<Contact> valueList = new ArrayList<Contact>();
        // Holds the caller's list lock while iterating, so other code synchronizing on the same
        // list cannot change it mid-loop.
        synchronized (contactIds){
            for (String cnhhupanLongId : contactIds) {
                //适配旺信返回的contactId长短id问题
				if(AccountUtils.isCnTaobaoUserId(mAccount.getPrefix())){
					cnhhupanLongId = AccountUtils.tbIdToHupanId(cnhhupanLongId);
				}

                if (mContactCache != null) {
                    Contact contact = mContactCache.getItem(cnhhupanLongId);
                    if (contact == null) {
                        contact = new Contact(cnhhupanLongId);
                        contact.setType(1);
                        mContactCache.addItem(contact);

                    } else {
                        //联系人所在组有变动
                        if (groupId == ContactManager.GROUP_ID_MY_TEAM&& contact.getType() != 1) {
                            contact = new Contact(cnhhupanLongId);
                            contact.setType(1);
                            mContactCache.addItem(contact);
                        }

                    }
                    contact.setGroupId(groupId);
                    valueList.add(contact);
                }

            }
        }



		if (valueList.size() > 0) {
			ContentValues[] cvs = new ContentValues[valueList.size()];
			for (int i = 0; i < valueList.size(); i++) {
				cvs[i] = valueList.get(i).getContentValues();
			}
			DataBaseUtils.replaceValue(mContext, ContactsConstract.WXContacts.CONTENT_URI,
					mWxContext.getID(), cvs);
		}
	}
	
	

	public void addShoppingGuide(String cntHupanId) {
		mContactCache.addShoppingGuide(cntHupanId);
	}

	public void removeShoppingGuide(String cntHupanId) {
		mContactCache.removeShoppingGuide(cntHupanId);
	}

	public List<String> getShoppingGuideIdList() {
		return mContactCache.getShoppingGuideList();
	}
	
	/**
	 * Converts each cached shopping-guide id with getShortUserID, in the cache list's order.
	 */
	@Override
	public List<String> getShoppingGuideNickList(){
		List<String> nick_list = new ArrayList<String>(mContactCache.getShoppingGuideList().size());
		
		for(String id : mContactCache.getShoppingGuideList()){
			nick_list.add(AccountUtils.getShortUserID(id));
		}
		
		return nick_list;
	}
	
	/**
	 * Takes a short id and prefixes "cnhhupan" before checking the cache's guide list; for example
	 * "abc" is looked up as "cnhhupanabc". Debug builds throw when the argument already passes
	 * isAliGroupAccount.
	 */
	@Override
	public boolean isShoppingGuide(String id){
		if(IMChannel.DEBUG){
			if(AccountUtils.isAliGroupAccount(id)){
				throw new RuntimeException("getShoppingGuide need short userId");
			}
		}
		id = "cnhhupan" + id;
		return mContactCache.getShoppingGuideList().contains(id);
	}

	/**
	 * Cache-only lookup with no request. It returns the contact only when the id is a registered
	 * guide and its profile stamp is above 0, and null otherwise, including for an empty nick.
	 */
	@Override
	public IShoppingGuide getShoppingGuide(String userNick) {
		if(IMChannel.DEBUG){
			if(AccountUtils.isAliGroupAccount(userNick)){
				throw new RuntimeException("getShoppingGuide need short userId");
			}
		}
		Contact contact = null;
		if (!TextUtils.isEmpty(userNick)) {
			if (isShoppingGuide(userNick)) {
				String id = "cnhhupan" + userNick;
				contact = mContactCache.getItem(id);
				if (contact != null && contact.getLastUpdateProfile() > 0) {
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * An empty nick reports error 6 and returns null. Otherwise freshness is judged on getContact,
	 * which creates the cache entry if it is missing. A new entry has stamp 0, so unless the
	 * server time is under one day it counts as stale. Stale data is refetched and the callback
	 * comes later; fresh data calls back at once.
	 */
	@Override
	public IShoppingGuide getShoppingGuide(String userNick, IWxCallback callback) {
		if(IMChannel.DEBUG){
			if(AccountUtils.isAliGroupAccount(userNick)){
				throw new RuntimeException("getShoppingGuide need short userId");
			}
		}
		Contact contact = null;
		if (TextUtils.isEmpty(userNick)) {
			if(callback != null){
				callback.onError(6, "userNick is Empty");
			}
		} else {
			String id = "cnhhupan" + userNick;
			contact = mContactCache.getItem(id);
			if (!isContactCacheValid(getContact(id))) {
				getShoppingGuideFromServer(id, callback);
			}else{
				if(callback != null){
					callback.onSuccess(contact);
				}
			}
		}
		// The return value comes from the lookup made before getContact, so a contact created just
		// above still returns null here.
		if (contact == null|| contact.getLastUpdateProfile() == 0) {
			return null;
		}
		return contact;
	}

	/**
	 * Returns at once with the contacts already known, fresh ones plus stale ones that have some
	 * profile, and refetches the stale and unknown ids in one request. When nothing needs
	 * fetching, the callback gets a copy of the result list synchronously. The returned list
	 * itself is never changed later.
	 */
	@Override
	public List<IShoppingGuide> getShoppingGuideList(List<String> userNickList, final IWxCallback callback) {
		if (userNickList == null||userNickList.size() == 0) {
			if(callback != null){
				callback.onError(6, "userNick is Empty");
			}
			return null;
		}
		final List<IShoppingGuide> result = new ArrayList<IShoppingGuide>(userNickList.size());
		List<String> infos = new ArrayList<String>(userNickList.size());
		for (String userNick : userNickList) {
			String id = "cnhhupan" + userNick;
			Contact contact = mContactCache.getItem(id);
			if (!isContactCacheValid(contact)) {
				if(contact != null && contact.getLastUpdateProfile()>0){
					result.add(contact);
				}
				// Stale contacts with a profile are both returned now and refetched; ids with no
				// profile are only refetched.
				infos.add(id);
			} else {	
				result.add(contact);
			}
		}
		if (infos.isEmpty()) {
			if(callback != null){
				callback.onSuccess(new ArrayList<IShoppingGuide>(result));
			}
			return result;
		}
		getShoppingGuideFromServer(infos, 1, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... arg0) {
				// arg0[0] is the list built by getShoppingGuideFromServer with isMulti set. The
				// cached results collected above that it does not already hold are appended after it.
				List<IShoppingGuide> result2 = (List<IShoppingGuide>) arg0[0];
				for (IShoppingGuide guide : result) {
					if (!result2.contains(guide)) {
						result2.add(guide);
					}
				}
				if(callback != null){
					callback.onSuccess(result2);					
				}
			}
			
			@Override
			public void onProgress(int arg0) {
				
			}
			
			@Override
			public void onError(int errorCode, String errorString) {
				if(callback != null){
					callback.onError(errorCode, errorString);
				}
			}
		}, true);
		
		return result;
	}

	/**
	 * Single-id entry point: isMulti is false, so the callback receives the lone cached contact
	 * rather than a list.
	 */
	public void getShoppingGuideFromServer(String userNick, IWxCallback callback) {
		if(!needGetShopGuideProfile()){
			return;
		}
		List<String> ids = new ArrayList<String>(1);
		ids.add(userNick);
		getShoppingGuideFromServer(ids, 1, callback, false);
	}

	/**
	 * Does nothing unless needGetShopGuideProfile allows it. It wraps the callback so that, after
	 * getShoppingGuideProfile has updated the cache, the callback reads results back from the
	 * cache by id. With isMulti the list keeps the input order and holds null for an id the cache
	 * lacks. The profile request itself is posted to the pool thread.
	 */
	private void getShoppingGuideFromServer(final List<String> wxIds,
			final int type, final IWxCallback callback, final boolean isMulti) {
        if(!needGetShopGuideProfile()){
            return;
        }
		final IWxCallback cb = new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				if (callback != null) {
					if (isMulti) {
						List<Contact> result = new ArrayList<Contact>(wxIds.size());
						for (String nick : wxIds) {
							Contact contact = mContactCache.getItem(nick);
							result.add(contact);
						}
						callback.onSuccess(result);
					} else {
						Contact contact = mContactCache.getItem(wxIds
								.get(0));
						callback.onSuccess(contact);
					}
				}
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int errorCode, String errorString) {
				if (callback != null) {
					callback.onError(errorCode, errorString);
				}
			}
		};

		WXThreadPoolMgr.getInstance().post(new Runnable() {

			@Override
			public void run() {
				getShoppingGuideProfile(wxIds, type, cb);
			}
		});	
	}

	/**
	 * Valid means the last profile stamp is within one day (86,400,000 ms) of the account's server
	 * time. Example: stamped at T, server time T plus 3 hours is valid and T plus 25 hours is not.
	 * A null contact is never valid.
	 */
	private boolean isContactCacheValid(IWxContact contact) {
		// 如果contact的信息小于1天,则不向服务器重新获取
		if (contact != null) {
			long localTime = mAccount.getServerTime();
			if (localTime - contact.getLastUpdateProfile() < 1000L * 60 * 60
					* 24)
				return true;
		}
		return false;
	}
	
	/**
	 * Shopping-guide requests are made only when the channel app id is 3, 2 or 147515; every fetch
	 * path above checks this first.
	 */
	private boolean needGetShopGuideProfile(){
        return IMChannel.getAppId()==3 || IMChannel.getAppId()==2
				|| IMChannel.getAppId() == 147515;
	}
	
}
