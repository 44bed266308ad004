/*
 * Works out avatar paths and online flags for contacts, conversations and tribes, and hands each
 * result to a ContactHeadParserCallback as either a path with an online flag or a default bitmap.
 * While parsing it fills shared sets: onlineSet with contacts whose status should be checked,
 * noHeadSet with contacts that lack an avatar or are due a profile refresh, and noHeadTribeSet
 * with tribes that have no icon. Callers parse each item first and then call loadAyncHead or
 * loadAsyncHead. These pass the collected sets to IMAdapterRefreshUtils, which fetches the data
 * and refreshes the adapter.
 */
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.internal.IMDefaultHeadImagePointcutManager;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactWithOnlineInfo;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.IMAdapterRefreshUtils;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.lib.model.conversation.ConversationConstPrefix;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContactHeadParser extends AspectHeadImage{
    public IMDefaultHeadImagePointcutManager manager = new IMDefaultHeadImagePointcutManager(this);
	private static final String TAG = "ContactHeadParser";
	private UserContext userContext;
	private IContactManager contactManager;
	private Bitmap defaultHead;
	private Bitmap defaultTribeHead;
	private Bitmap defaultRoomHead;
	/**
	 * Passed with noHeadSet to the refresh utilities. Nothing in this class adds to it.
	 */
	private Set<String> isLoadingInfoSet = new HashSet<String>();
	/**
	 * Tribe ids whose conversation has no icon, kept in insertion order for refreshTribeHeadInfo.
	 */
	private Set<Long> noHeadTribeSet = new LinkedHashSet<Long>();

	private Activity mContext;
	private IWwAsyncBaseAdapter mAdapter;
	/**
	 * Keys come in mixed forms: getLid() for IWxContact, or the appkey prefix plus user id, or
	 * getLongUserId for UserInfo entries.
	 */
	private Set<String> noHeadSet;
	/**
	 * Keys are the appkey prefix followed by the user id, built the same way in every preParse
	 * overload.
	 */
	private Set<String> onlineSet;

	/**
	 * Stays 0 until setMaxVisible is called, and is passed as is to refreshAdapterWwUser.
	 */
	private int maxVisibleCount;
	/**
	 * Read once from the global config when the parser is built. It gates the online-status
	 * refresh in loadAyncHead and the fallback lookup in parse(IYWContact, boolean, callback).
	 */
	private boolean mEnableShowOnlineStatus = YWAPI.getYWSDKGlobalConfig().enableShowOnlineStatusByGrayHead();
	@Keep
	private BaseAdvice advice1 = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT,this);
	private BaseAdvice baseAdviceUI = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,this);

	/**
	 * When non-empty, forces the online flag to true in the config-enabled branch of
	 * parse(IYWContact, boolean, callback).
	 */
	private String ccode;

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	/**
	 * Per long user id, the time a UserInfo contact was last queued for a profile refresh. It
	 * lives only as long as this parser instance.
	 */
	private HashMap<String, Long> lastUpdateProfileTime = new HashMap<String, Long>();

	
	/**
	 * userContext must be non-null, because the contact manager is read from it here. The three
	 * default bitmaps are decoded once and reused for every error callback.
	 */
	public ContactHeadParser(Activity context,
			IWwAsyncBaseAdapter adapter, int firstVisiblePosition, int lastVisibleItem, UserContext userContext) {
		mContext = context;
		mAdapter = adapter;
		this.userContext = userContext;
		noHeadSet = new LinkedHashSet<String>();
		onlineSet= new LinkedHashSet<String>();

		defaultHead = BitmapFactory.decodeResource(IMChannel.getApplication().getResources(),
				R.drawable.aliwx_head_default);
		defaultTribeHead = BitmapFactory.decodeResource(IMChannel.getApplication().getResources(),
				R.drawable.aliwx_tribe_head_default);
		defaultRoomHead = BitmapFactory.decodeResource(IMChannel.getApplication().getResources(),
				R.drawable.aliwx_room_head_default);
		contactManager = userContext.getIMCore().getWXContactManager();
	}
	
	/**
	 * Passes 0 for both visible positions.
	 */
	public ContactHeadParser(Activity context,
							 IWwAsyncBaseAdapter adapter,
							 UserContext userContext){
		this(context,adapter,0,0,userContext);
	}
	
	/**
	 * Takes the same arguments as the main constructor in a different order.
	 */
	public ContactHeadParser(Activity context, UserContext userContext, IWwAsyncBaseAdapter adapter, int firstVisiblePosition, int lastVisibleItem){
		this(context,adapter,firstVisiblePosition,lastVisibleItem,userContext);
	}

	/**
	 * 同步查看联系人头像集合等信息
	 */
	private String preParse(IYWContactWithOnlineInfo contact) {
		// Online status 0 counts as online. The lookup tries the contact service profile first and
		// then the contact manager by long id. It returns null when userId is empty or both
		// lookups miss.
		String userId = contact.getUserId();
		boolean showOnline = (contact.getOnlineStatus() == 0);
		String appKey = contact.getAppKey();
		if (!TextUtils.isEmpty(userId)) {
			if (showOnline) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + userId);
			}
           IYWContact contactUser = userContext.getIMCore().getContactService().getContactProfileInfo(userId,appKey);
			if (contactUser != null) {
				return contactUser.getAvatarPath();
			} else {
				WxLog.w(TAG,"contact null");
				String longId = AccountInfoTools.getLongUserId(appKey, userId);
				IYWContact contact2 = contactManager.getContact(longId);
				if (contact2 != null)
					return contact2.getAvatarPath();
			}
		}
		return null;
	}

	/**
	 * A null contact gets defaultHead straight away. Otherwise the path from preParse decides
	 * whether an online load or the empty-path fallback runs.
	 */
	public void parse(IYWContactWithOnlineInfo contact, ContactHeadParserCallback callback) {
		if (contact != null) {
			String headPath = preParse(contact);
			// The fixed old default-avatar URL is replaced with the new one before the empty
			// check, so it is still treated as a real path.
			if (TextUtils.equals(headPath, "http://img.cdn.example/head/old-default-head.jpg")) {
				headPath = "http://img.cdn.example/head/new-default-head.png";
			}
			if (!TextUtils.isEmpty(headPath)) {
				handleOnlineHeadLoad(contact, headPath, callback);
			} else {
				handleHeadLoadWhenPathEmpty(contact, callback);
			}
		} else {
			callback.onError(defaultHead);
		}
	}

	/**
	 * Looks up the conversation-scoped custom profile first, then falls back to the IM contact for
	 * the bare user id.
	 */
	private IYWContact preParse(String conversationId, String userId, String appKey, boolean showOnline) {
		if (!TextUtils.isEmpty(userId)) {
			if (showOnline) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + userId);
			}
			IYWContact contactUser = IMProfileUtil.getCustomProfileInfo(conversationId, userContext,userId, appKey);
			if (contactUser != null) {
				return contactUser;
			} else {
				WxLog.w(TAG,"contact null");
				IYWContact contact2 = userContext.getIMCore().getContactManager().getWXIMContact(userId);
				if (contact2 != null)
					return contact2;
			}
		}
		return null;
	}

	private IYWContact preParse(String conversationId,YWConversationType type, String userId, String appKey, boolean showOnline){
		if (!TextUtils.isEmpty(userId)) {
			if (showOnline) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + userId);
			}
			IYWContact contactUser = null;
			// For AMPTribe conversations the tribe id is taken from the conversation id, so the
			// profile lookup is scoped to that tribe instead of the conversation.
			if(type != null && type == YWConversationType.AMPTribe){
				String tribeId = ConversationConstPrefix.getTribeID(conversationId);
				contactUser = IMProfileUtil.getCustomProfileInfo(userContext, userId, appKey, tribeId);
			}else{
				contactUser = IMProfileUtil.getCustomProfileInfo(conversationId, userContext,userId, appKey);
			}
            if (contactUser != null) {
                return contactUser;
            } else {
                WxLog.w(TAG,"contact null");
                IYWContact contact2 = userContext.getIMCore().getContactManager().getWXIMContact(userId);
                if (contact2 != null)
                    return contact2;
            }
		}
		return null;
	}


	/**
	 * Uses an empty conversation id, which makes the custom-profile lookup unscoped.
	 */
	private IYWContact preParse(String userId, String appKey, boolean showOnline) {
		return preParse("", userId, appKey, showOnline);
	}

	public void parse(String conversation, YWConversationType type, String userId, String appKey, boolean showOnline, ContactHeadParserCallback callback){
		IYWContact contact = preParse(conversation,type,userId,appKey,showOnline);
		parse(contact, showOnline, callback);
	}

	/**
	 * An empty conversation id and a null type select the non-tribe lookup branch.
	 */
	public void parse(String userId, String appKey, boolean showOnline, ContactHeadParserCallback callback) {
		parse("", null, userId, appKey, showOnline, callback);
	}

	/**
	 * The online flag stays false when userContext exists and the login state is idle. Otherwise
	 * an IWxContact uses its own status. Other contacts use showOnline while the config switch is
	 * off. With the switch on they use a fresh contact-manager lookup, or true whenever ccode is
	 * non-empty. Example: switch on, no IM contact found, ccode "x" gives true.
	 */
	public void parse(IYWContact contact, boolean showOnline, ContactHeadParserCallback callback) {
		if (contact != null) {
			String headPath = contact.getAvatarPath();
			if (TextUtils.equals(headPath, "http://img.cdn.example/head/old-default-head.jpg")) {
				headPath = "http://img.cdn.example/head/new-default-head.png";
			}
			if (!TextUtils.isEmpty(headPath)) {
				boolean onlineFlag = false;
				if (userContext == null || userContext.getIMCore().getLoginState() != YWLoginState.idle) {
					if (contact instanceof IWxContact) {
						IWxContact wxContact = (IWxContact)contact;
						onlineFlag = (wxContact.getOnlineStatus() == 0);
					} else if (!mEnableShowOnlineStatus) {
						onlineFlag = showOnline;
					} else {
						IWxContact wxContact = (IWxContact)userContext.getIMCore().getContactManager().getWXIMContact(contact.getUserId());
						onlineFlag = wxContact != null && (wxContact.getOnlineStatus() == 0)
								|| !TextUtils.isEmpty(ccode);
					}
				}

				handleOnlineHeadLoad(contact,onlineFlag,headPath,callback);
			} else {
				handleHeadLoadWhenPathEmpty(contact, callback);
			}
		} else {
			callback.onError(defaultHead);
		}
	}


	/**
	 * The caller supplies the path, so no lookup runs and nothing is added to onlineSet.
	 */
	public void parse(IYWContactWithOnlineInfo contact, String headPath, ContactHeadParserCallback callback){
		if (contact != null) {
			if (TextUtils.equals(headPath, "http://img.cdn.example/head/old-default-head.jpg")) {
				headPath = "http://img.cdn.example/head/new-default-head.png";
			}
			if (!TextUtils.isEmpty(headPath))
				handleOnlineHeadLoad(contact,headPath,callback);
			else
				handleHeadLoadWhenPathEmpty(contact, callback);
		} else{
			callback.onError(defaultHead);
		}
	}


	private void handleOnlineHeadLoad(IYWContactWithOnlineInfo contact, String headPath, ContactHeadParserCallback callback) {
		// Online status 0 means online; isQianNiuEnterprise overrides this to true below.
		boolean onlineFlag;onlineFlag = (contact.getOnlineStatus() == 0);
		callback.onSuccess(headPath, isQianNiuEnterprise() ? true : onlineFlag);
		// The refresh checks run after the callback. Both instanceof tests are independent, so a
		// contact of both types is checked by both.
		if (contact instanceof IWxContact)
			addForceUpdate((IWxContact)contact);
		if (contact instanceof IMProfileCacheUtil.UserInfo)
			addForceUpdate((IMProfileCacheUtil.UserInfo)contact);
	}

	private void handleOnlineHeadLoad(IYWContact contact,boolean onlineFlag,String headPath, ContactHeadParserCallback callback){
		// The contact is "self" only when both the user id matches the long user id and the appkey
		// matches. While login has succeeded, self is always shown online.
		boolean self = TextUtils.equals(contact.getUserId(),userContext.getLongUserId()) && TextUtils.equals(contact.getAppKey(),userContext.getAppkey());
		if(!onlineFlag && self && userContext.getIMCore().getLoginState() == YWLoginState.success){
			onlineFlag = true;
		}
		callback.onSuccess(headPath, isQianNiuEnterprise() ? true : onlineFlag);
		if (contact instanceof IWxContact)
			addForceUpdate((IWxContact)contact);
		if (contact instanceof IMProfileCacheUtil.UserInfo)
			addForceUpdate((IMProfileCacheUtil.UserInfo)contact);
	}

	/**
	 * An IWxContact is queued only when isNeedRequestServer is set. A UserInfo is always queued.
	 * Any other type just receives the default bitmap.
	 */
	private void handleHeadLoadWhenPathEmpty(IYWContact contact, ContactHeadParserCallback callback) {
		if (contact instanceof IWxContact) {
			IWxContact profile = (IWxContact)contact;
			if (profile.isNeedRequestServer()) {
				noHeadSet.add(profile.getLid());
			}
		} else if (contact instanceof IMProfileCacheUtil.UserInfo) {
			//包含缓存的联系人信息
			IMProfileCacheUtil.UserInfo info = (IMProfileCacheUtil.UserInfo)contact;
			noHeadSet.add(AccountInfoTools.getPrefix(contact.getAppKey()) + info.getUserId());
		}
		callback.onError(defaultHead);
	}

	/**
	 * Returns the supplied contact when given. Otherwise it falls back to the IM contact, and
	 * returns null for an empty userId.
	 */
	private IYWContact preParse(String userId, String appKey, boolean showOnline, IYWContact contact) {
		if (!TextUtils.isEmpty(userId)) {
			if (showOnline) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + userId);
			}
			if (contact != null) {
				return contact;
			} else {
				WxLog.w(TAG,"contact null");
				IYWContact contact2 = userContext.getIMCore().getContactManager().getWXIMContact(userId);
				if (contact2 != null)
					return contact2;
			}
		}
		return null;
	}


	public void parse(String userId, String appKey, boolean showOnline, IYWContact contact, ContactHeadParserCallback callback) {
		IYWContact parsedContact = preParse(userId,appKey,showOnline,contact);
		parse(parsedContact, showOnline, callback);
	}

	/**
	 * P2P and SHOP conversations resolve through the contact with showOnline true. Tribe types use
	 * the tribe icon with the flag true. Any other conversation type gets no callback at all.
	 */
	public void parse(YWConversation conversation, ContactHeadParserCallback callback) {
		if (conversation.getConversationType() == YWConversationType.P2P
				|| conversation.getConversationType() == YWConversationType.SHOP) {
			YWP2PConversationBody p2pConversationBody = (YWP2PConversationBody)conversation.getConversationBody();
			IYWContact contact = p2pConversationBody.getContact();
			parse(contact.getUserId(), contact.getAppKey(), true, callback);

		} else if (YWConversationType.isTribeType(conversation.getConversationType())) {
			YWTribeConversationBody tribeConversationBody = (YWTribeConversationBody) conversation.getConversationBody();
			YWTribe tribe = tribeConversationBody.getTribe();
			String headPath = tribe.getTribeIcon();
			if (!TextUtils.isEmpty(headPath)) {
				callback.onSuccess(headPath, true);
			} else {
				// A tribe id is queued only once, however many times the same tribe is parsed.
				if (!noHeadTribeSet.contains(tribe.getTribeId())) {
					noHeadTribeSet.add(tribe.getTribeId());
				}
				callback.onError(defaultTribeHead);
			}
		}

	}

	/**
	 * With no icon, CHATTING_TRIBE gets the tribe default and every other tribe type gets the room
	 * default. Nothing is queued for a refresh.
	 */
	public void parse(YWTribe tribe, ContactHeadParserCallback callback) {
		if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
			callback.onSuccess(tribe.getTribeIcon(), true);
		} else {
			if (tribe.getTribeType() == YWTribeType.CHATTING_TRIBE)
				callback.onError(defaultTribeHead);
			else
				callback.onError(defaultRoomHead);
		}
	}

	public void parse(IYWContact contact, ContactHeadParserCallback callback) {
		if (contact != null) {
			String headPath = contact.getAvatarPath();
			if (TextUtils.equals(headPath, "http://img.cdn.example/head/old-default-head.jpg")) {
				headPath = "http://img.cdn.example/head/new-default-head.png";
			}
			if (!TextUtils.isEmpty(headPath)) {
				// Only an IWxContact reports a real status; any other contact type is passed in as
				// online.
				handleOnlineHeadLoad(contact,(contact instanceof IWxContact) ? (((IWxContact)contact).getOnlineStatus() == 0) : true,headPath,callback);
			} else {
				handleHeadLoadWhenPathEmpty(contact, callback);
			}
		} else {
			callback.onError(defaultHead);
		}
	}

    /**
     * The first time a user id is seen, it has no entry, so lastUpdatePro is 0 and the distance is
     * the whole epoch time; the contact is therefore always queued. Example: queued at T and seen
     * again at T plus one hour gives 3,600,000 ms, below 86,400,000, so it is not queued again. A
     * negative distance, from a clock set back, also requeues it.
     */
    public void addForceUpdate(IMProfileCacheUtil.UserInfo contact) {
        if (contact == null) {
            return;
        }
        long lastUpdatePro = 0;
        long nowLong = System.currentTimeMillis();
        String longUserId = AccountInfoTools.getLongUserId(contact.getAppKey(),contact.getUserId());
        if (lastUpdateProfileTime.get(longUserId) != null)
            lastUpdatePro = lastUpdateProfileTime.get(longUserId);
        long distance = nowLong - lastUpdatePro;
        if (distance > 24 * 60 * 60 * 1000 || distance < 0) {
            noHeadSet.add(longUserId);
            lastUpdateProfileTime.put(longUserId,
                    System.currentTimeMillis());
        }
    }

	/**
	 * Keeps the timestamp on the contact itself rather than in lastUpdateProfileTime, so it is
	 * shared with anything else holding that contact.
	 */
	public void addForceUpdate(IWxContact contact) {
		long lastUpdatePro = contact.getLastUpdateProfile();
		long nowLong = System.currentTimeMillis();
		long distance = nowLong - lastUpdatePro;
		if (distance > 24 * 60 * 60 * 1000 || distance < 0 ) {
			noHeadSet.add(contact.getLid());
			contact.setLastUpdateProfile(System.currentTimeMillis());
		}
	}
	
	public void setMaxVisible(int max){
		maxVisibleCount = max;
	}

	public void recycle() {
		
	}
	
	
	/**
	 * Both sets are handed over as they are. The online refresh runs only when the config switch
	 * is on and at least one id was collected. It passes 10, and mRefreshCallback redraws the
	 * adapter on success.
	 */
	public void loadAyncHead(){
        IMAdapterRefreshUtils.refreshAdapterWwUser(userContext,noHeadSet, isLoadingInfoSet, mAdapter, mContext, maxVisibleCount);
        if(mEnableShowOnlineStatus && (onlineSet.size()>0)){
            IMAdapterRefreshUtils.refreshAdapterOnlineStatus(onlineSet,10,contactManager,mRefreshCallback);
        }
        IMAdapterRefreshUtils.refreshTribeHeadInfo(userContext,noHeadTribeSet,mAdapter);
	}

	/**
	 * Refreshes heads through the caller's callback with a count of 5 instead of redrawing
	 * mAdapter directly. The online-status refresh is not run on this path.
	 */
	public void loadAsyncHead(IWxCallback callback) {
		IMAdapterRefreshUtils.refreshAdapterHead(noHeadSet, isLoadingInfoSet, callback, contactManager, mContext, 5);
		IMAdapterRefreshUtils.refreshTribeHeadInfo(userContext,noHeadTribeSet,mAdapter);
	}
	
	/**
	 * Exactly one method is called per parse, except for unhandled conversation types in
	 * parse(YWConversation, callback), which get no call.
	 */
	public interface ContactHeadParserCallback {
		public void onSuccess(String headPath, boolean showOnlineFlag);
		
		public void onError(Bitmap defaultBitmap);
	}

    /**
     * True only when the app id equals this fixed constant. In that case both handleOnlineHeadLoad
     * overloads report the contact as online.
     */
    private boolean isQianNiuEnterprise() {
        boolean isEnterprise = false;

        if (userContext.getAppid() == 164738) {
            isEnterprise = true;
        }
        return isEnterprise;
    }

	/**
	 * run() is called directly, not posted, so the redraw happens on whichever thread delivers
	 * mRefreshCallback.onSuccess.
	 */
	private Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChangedWithAsyncLoad();
			}
		}
	};

	/**
	 * Only success triggers a redraw; error and progress reports are ignored.
	 */
	private IWxCallback mRefreshCallback = new IWxCallback() {

		@Override
		public void onSuccess(Object... arg0) {
			mRefreshRunnable.run();
		}

		@Override
		public void onError(int arg0, String arg1) {

		}

		@Override
		public void onProgress(int arg0) {

		}

	};

}
