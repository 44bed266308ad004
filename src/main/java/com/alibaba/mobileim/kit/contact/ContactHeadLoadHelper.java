/*
 * Binds avatar bitmaps to ImageViews for contact, conversation and tribe rows of a list adapter.
 * Each setHeadView overload resolves an image path and shows the cached bitmap on a hit, using a
 * grayscale copy for offline contacts. On a miss it shows a default bitmap and starts an
 * IMAsyncLoadImageViewTask on the may-block thread pool. While binding, it records contacts whose
 * profile needs a server refresh in noHeadSet and online contact keys in onlineSet, and
 * loadAyncHead hands both sets on afterwards, so it belongs after the visible rows are bound.
 */
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactWithOnlineInfo;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.IMAdapterRefreshUtils;
import com.alibaba.mobileim.kit.common.IMAsyncLoadImageViewTask;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.channel.priority.WxDefaultExecutorService;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Extends AspectHeadImage, whose isNeedRoundRectHead and getRoundRectRadius decide whether every
 * async load below asks for rounded corners.
 */
public class ContactHeadLoadHelper extends AspectHeadImage {
	private static final String TAG = ContactHeadLoadHelper.class.getSimpleName();
	private Activity mContext;
	private IWwAsyncBaseAdapter mAdapter;
	/**
	 * Only passed to IMAdapterRefreshUtils.refreshAdapterWwUser together with noHeadSet; no other
	 * method in this class reads or writes it.
	 */
	private Set<String> isLoadingInfoSet = new HashSet<String>();
	/**
	 * Holds contact lids queued for a profile refresh; as a LinkedHashSet it drops repeated lids
	 * from repeated row binds and keeps insertion order.
	 */
	private Set<String> noHeadSet;
	/**
	 * Keys are the appKey prefix from AccountInfoTools.getPrefix joined directly to the user id,
	 * so the same id under two app keys gives two entries.
	 */
	private Set<String> onlineSet;
	private IMBitmapCache cache;
	private Bitmap defaultHead;
	private Bitmap defaultTribeHead;
	private Bitmap defaultRoomHead;
	/**
	 * Stays 0 until setMaxVisible is called, and that value is what loadAyncHead passes to the
	 * refresh utility.
	 */
	private int maxVisibleCount;
	private boolean mNeedCompress;
    private BaseAdvice advice ;
    
	public ContactHeadLoadHelper(Activity context, IWwAsyncBaseAdapter adapter) {
		// A shared bitmap cache; every lookup and the saved grayscale copies go through this one
		// instance.
		cache = IMBitmapCache.getInstance(4);
		mNeedCompress = YWAPI.getYWSDKGlobalConfig().enableCompressContactHead();
		this.advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,this);
		mContext = context;
		mAdapter = adapter;
		// The default bitmaps are fetched once here and reused as the fallback image in every
		// binding path.
		defaultHead = cache.getDefaultHead(true);
		defaultTribeHead = cache.getDefaultTribeHead(true);
		defaultRoomHead = cache.getDefaultRoomHead();
		noHeadSet = new LinkedHashSet<String>();
		onlineSet = new LinkedHashSet<String>();

	}
	
	
	/**
	 * Call after binding rows: it passes the lids collected in noHeadSet to the adapter refresh
	 * utility, then, when any contact was seen online, starts a TaskReceiverMgr task over
	 * onlineSet that runs mRefreshRunnable.
	 */
	public void loadAyncHead() {
		IMAdapterRefreshUtils.refreshAdapterWwUser(noHeadSet, isLoadingInfoSet, mAdapter, mContext,
				maxVisibleCount);
		// Skips starting the task when no bound contact was online.
		if (onlineSet.size() > 0) {
			TaskReceiverMgr.getInstance().beginTask(1, onlineSet,
					mRefreshRunnable);

		}
	}

    /**
     * Given to TaskReceiverMgr as the callback; it only asks the adapter to redraw, so rows rebind
     * and pick up any newly cached avatars.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter is set in the constructor; this check keeps the callback from failing
            // when it is null.
            if (mAdapter != null) {
                //当头像和昵称信息有更新时，可以给予刷新
                mAdapter.notifyDataSetChangedWithAsyncLoad();
            }
        }
    };
	
    /**
     * Overload for contacts that carry their own online status; status 0 counts as online. The
     * profile and fallback lookups here only test that the contact is known, and the object passed
     * in is what gets rendered.
     */
    public void setHeadView(ImageView headView,
			IYWContactWithOnlineInfo contactWithOnlineInfo)
    {
    	String contactId = contactWithOnlineInfo.getUserId();
		boolean isOnLine = contactWithOnlineInfo.getOnlineStatus() == 0;
    	String appKey = contactWithOnlineInfo.getAppKey();
		if (!TextUtils.isEmpty(contactId)) {

			if (isOnLine) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + contactId);
			}
			// First source is the profile store keyed by id and appKey; a miss is logged and the
			// next lookup is tried.
			IYWContact contact = IMUtility.getContactProfileInfo(contactId,
					appKey);
			if (contact != null) {
				setOnlineHeadView(headView, contactWithOnlineInfo);
				return;
			} else {
				WxLog.w(TAG, "contact null");
			}
			// Fallback lookup by id alone; when both lookups miss, or the id is empty, the plain
			// default head is shown and no load starts.
			IYWContact wximContact = WXAPI.getInstance().getWXIMContact(
					contactId);
			if (wximContact != null) {
				setOnlineHeadView(headView, contactWithOnlineInfo);
				return;
			}
		}
		headView.setImageBitmap(defaultHead);
    	
    }
    
    
	/**
	 * Same lookup order as the overload above, but the found contact object is rendered, with the
	 * caller's isOnLine as the initial online flag.
	 */
	public void setHeadView(ImageView headView, String contactId,
			String appKey, boolean isOnLine) {
		if (!TextUtils.isEmpty(contactId)) {

			if (isOnLine) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + contactId);
			}
			IYWContact contact = IMUtility.getContactProfileInfo(contactId,
					appKey);
			if (contact != null) {
				setOnlineHeadView(headView, contact, isOnLine);
				return;
			} else {
				WxLog.w(TAG, "contact null");
			}
			IYWContact wximContact = WXAPI.getInstance().getWXIMContact(
					contactId);
			if (wximContact != null) {
				setOnlineHeadView(headView, wximContact, isOnLine);
				return;
			}
		}
		headView.setImageBitmap(defaultHead);
	}
	
	
	/**
	 * Takes the contact from the caller instead of querying the profile store, and falls back to
	 * the id-only lookup when that contact is null.
	 */
	public void setHeadView(ImageView headView, String contactId,
			String appKey, boolean isOnLine,IYWContact contact) {
		if (!TextUtils.isEmpty(contactId)) {
			if (isOnLine) {
				String appKeyPrefix = AccountInfoTools.getPrefix(appKey);
				onlineSet.add(appKeyPrefix + contactId);
			}
			if (contact != null) {
				setOnlineHeadView(headView, contact, isOnLine);
				return;
			} else {
				WxLog.w(TAG, "contact null");
			}
			IYWContact wximContact = WXAPI.getInstance().getWXIMContact(
					contactId);
			if (wximContact != null) {
				setOnlineHeadView(headView, wximContact, isOnLine);
				return;
			}
		}
		headView.setImageBitmap(defaultHead);
	}

	/**
	 * 设置会话头像
	 * 
	 * @param headView
	 * @param conversation
	 */
	public void setHeadView(ImageView headView, YWConversation conversation) {
		// P2P and SHOP conversations are bound as a contact forced online; any conversation type
		// other than P2P, SHOP or Tribe leaves the view unchanged.
		if (conversation.getConversationType() == YWConversationType.P2P
				|| conversation.getConversationType() == YWConversationType.SHOP) {
			IYWContact contact = ((YWP2PConversationBody) conversation
					.getConversationBody()).getContact();
			// Passing true always adds this contact's key to onlineSet and starts from the colour
			// avatar, unless setOnlineHeadView overrides the flag from the contact's own status.
			setHeadView(headView, contact.getUserId(), contact.getAppKey(), true);
		} else if (conversation.getConversationType() == YWConversationType.Tribe) {
			YWTribeConversationBody body = (YWTribeConversationBody) conversation
					.getConversationBody();
			YWTribe tribe = body.getTribe();
			// A tribe with an empty icon path shows the tribe default and starts no load.
			if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
				Bitmap bitmap = cache.get(tribe.getTribeIcon());
				if (bitmap != null){
					headView.setImageBitmap(bitmap);
				}else {
					headView.setImageBitmap(defaultTribeHead);
					// A load task is created only when isOnlineStatusPathInLoading returns false
					// for this icon path, so repeated binds of one row during scrolling do not
					// each start a task.
					if (!IMAsyncLoadImageViewTask
							.isOnlineStatusPathInLoading(tribe.getTribeIcon(),
									true, headView)) {
						if (isNeedRoundRectHead()) {
							new IMAsyncLoadImageViewTask(cache, null, 1)
									.setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).setRoundRadius(getRoundRectRadius())
									.executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),tribe.getTribeIcon());
						} else {
							new IMAsyncLoadImageViewTask(cache, null, 2).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),
									tribe.getTribeIcon());
						}
					}
				}
			} else {
				headView.setImageBitmap(defaultTribeHead);
			}
		}
	}
	
	/**
	 * 设置群头像
	 * 
	 * @param headView
	 * @param tribe
	 */
	public void setHeadView(ImageView headView, YWTribe tribe) {
		if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
			Bitmap bitmap = cache.get(tribe.getTribeIcon());
			if (bitmap != null){
				headView.setImageBitmap(bitmap);
			}else {
				// The fallback depends on the tribe type: chatting tribes get the tribe default,
				// every other type gets the room default.
				if (tribe.getTribeType() == YWTribeType.CHATTING_TRIBE) {
					headView.setImageBitmap(defaultTribeHead);
				} else {
					headView.setImageBitmap(defaultRoomHead);
				}
				if (!IMAsyncLoadImageViewTask
						.isOnlineStatusPathInLoading(tribe.getTribeIcon(),
								true, headView)) {
					if (isNeedRoundRectHead()) {
						new IMAsyncLoadImageViewTask(cache, null, 1)
								.setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).setRoundRadius(getRoundRectRadius())
								.executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),tribe.getTribeIcon());
					} else {
						new IMAsyncLoadImageViewTask(cache, null, 2).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),
								tribe.getTribeIcon());
					}
				}
			}
		} else {
			if (tribe.getTribeType() == YWTribeType.CHATTING_TRIBE) {
				headView.setImageBitmap(defaultTribeHead);
			} else {
				headView.setImageBitmap(defaultRoomHead);
			}
		}
	}
	/**
	 * 设置默认聊天室头像
	 * @param headView
	 */
	public void setRoomDefaultHeadView(ImageView headView){
		headView.setImageBitmap(defaultRoomHead);
	}
	
	/**
	 * 设置默认群头像
	 * @param headView
	 */
	public void setTribeDefaultHeadView(ImageView headView){
		headView.setImageBitmap(defaultTribeHead);
	}

	public void setDefaultHeadView(ImageView headView) {
		headView.setImageBitmap(defaultHead);
	}

	/**
	 * Reached when a contact has no avatar path; the lid is queued for a profile refresh only if
	 * it is an IWxContact that reports isNeedRequestServer.
	 */
	private void handleHeadLoadWhenPathEmpty(ImageView headView,
			IYWContact contact) {
		if (contact instanceof IWxContact) {
			IWxContact user = (IWxContact) contact;
			if (user.isNeedRequestServer()) {
				noHeadSet.add(user.getLid());
			}
		}
		headView.setImageBitmap(defaultHead);

	}

	/***
	 * 设置在线状态头像
	 * 
	 * @param headView
	 * @param contactWithOnlineInfo
	 */
	private void setOnlineHeadView(ImageView headView, IYWContactWithOnlineInfo contactWithOnlineInfo) {
		
		if (contactWithOnlineInfo != null) {
			String path = contactWithOnlineInfo.getAvatarPath();
			
			// replace this default avatar URL with another image
			if(TextUtils.equals(path,"http://img02.taobaocdn.com/tps/i2/T1zHHoXapqXXbCFbsb-100-100.jpg_120x120.jpg")){
				path = "http://img01.taobaocdn.com/tfscom/i1/141200110683861736/TB2rmYPdVXXXXa7XpXXXXXXXXXX_!!1996544120-2-mytaobao.png";
			}
				
			// A non-empty path goes to handleOnlineHeadLoad even on a cache miss, where a null
			// bitmap starts the async load.
			if (!TextUtils.isEmpty(path)) {
				Bitmap bitmap = cache.get(path);
				handleOnlineHeadLoad(headView, contactWithOnlineInfo, path,
						bitmap);
			} else {
				handleHeadLoadWhenPathEmpty(headView, contactWithOnlineInfo);
			}

		} else {
			headView.setImageBitmap(defaultHead);
		}
	}

	/***
	 * 设置在线状态头像
	 * 
	 * @param headView
	 * @param contact
	 * @param isOnLine
	 */
	private void setOnlineHeadView(ImageView headView, IYWContact contact,
			boolean isOnLine) {

		if (contact != null) {
			String path = contact.getAvatarPath();
			// replace this default avatar URL with another image
			if(TextUtils.equals(path,"http://img02.taobaocdn.com/tps/i2/T1zHHoXapqXXbCFbsb-100-100.jpg_120x120.jpg")){
				path = "http://img01.taobaocdn.com/tfscom/i1/141200110683861736/TB2rmYPdVXXXXa7XpXXXXXXXXXX_!!1996544120-2-mytaobao.png";
			}

			if (!TextUtils.isEmpty(path)) {

				Bitmap bitmap = cache.get(path);
				// For IWxContact the contact's own status overrides the caller's flag; for
				// example, a caller passing true with status 1 gets the grayscale avatar.
				if (contact instanceof IWxContact) {
					IWxContact contactItem = (IWxContact) contact;
					int onlineStatus = contactItem.getOnlineStatus();
					if (onlineStatus == 0) {
						isOnLine = true;
					} else {
						isOnLine = false;
					}
				}
				handleOnlineHeadLoad(headView, contact, path, bitmap, isOnLine);

			} else {
				handleHeadLoadWhenPathEmpty(headView, contact);
			}

		} else {
			headView.setImageBitmap(defaultHead);
		}
	}

	private void handleOnlineHeadLoad(ImageView headView,
			IYWContactWithOnlineInfo contactWithOnlineInfo, String path,
			Bitmap bitmap) {
		// Status 0 means online; any other value renders the grayscale variant.
		boolean onlineStatus = contactWithOnlineInfo.getOnlineStatus() == 0;
		if (bitmap != null) {

			if (onlineStatus) {
				headView.setImageBitmap(bitmap);
			} else {
				// The grayscale copy is cached under the path plus an offline suffix, so it is
				// computed once and reused on later binds of the same avatar.
				Bitmap offline = cache.get(path + "_offline");
				if (offline == null) {
					offline = IMAsyncLoadImageViewTask.toGrayscale(bitmap);
					cache.save(path + "_offline", offline);
				}
				headView.setImageBitmap(offline);

			}
		} else {
			headView.setImageBitmap(defaultHead);
			if (!IMAsyncLoadImageViewTask
					.isOnlineStatusPathInLoading(path, onlineStatus,
							headView)) {
				if (isNeedRoundRectHead()) {
					// This overload hands the contact object to the task rather than the
					// ImageView, unlike the IYWContact variant below, which passes the view and
					// the online flag.
					new IMAsyncLoadImageViewTask(cache, null,contactWithOnlineInfo, 1)
							.setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).setRoundRadius(getRoundRectRadius())
							.executeOnExecutor(WxDefaultExecutorService
									.getInstance().getMayBlockThreadPoolExecutor(),path);
				} else {
					new IMAsyncLoadImageViewTask(cache, null,contactWithOnlineInfo, 2).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100)
							.executeOnExecutor(WxDefaultExecutorService
									.getInstance().getMayBlockThreadPoolExecutor(),path);
				}
			}
		}
		// Runs after both the hit and the miss branch, so every bind of an IWxContact may queue a
		// stale profile for refresh.
		if(contactWithOnlineInfo instanceof IWxContact){
			addForceUpdate((IWxContact)contactWithOnlineInfo);	
		}
	}

	private void handleOnlineHeadLoad(ImageView headView, IYWContact contact,
			String path, Bitmap bitmap, boolean onlineStatus) {
		if (bitmap != null) {

			if (onlineStatus) {
				headView.setImageBitmap(bitmap);
			} else {
				Bitmap offline = cache.get(path + "_offline");
				if (offline == null) {
					offline = IMAsyncLoadImageViewTask.toGrayscale(bitmap);
					cache.save(path + "_offline", offline);
				}
				headView.setImageBitmap(offline);

			}
		} else {
			headView.setImageBitmap(defaultHead);
			if (!IMAsyncLoadImageViewTask
					.isOnlineStatusPathInLoading(path, onlineStatus,
							headView)) {
				if (isNeedRoundRectHead()) {
					// The view and online flag are passed to the task so it can pick colour or
					// grayscale for this row.
					new IMAsyncLoadImageViewTask(cache,headView, null,onlineStatus, 1).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).setRoundRadius(getRoundRectRadius()).executeOnExecutor(WxDefaultExecutorService
							.getInstance().getMayBlockThreadPoolExecutor(),path);
				} else {
					new IMAsyncLoadImageViewTask(cache,headView, null,onlineStatus,2).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).executeOnExecutor(WxDefaultExecutorService
							.getInstance().getMayBlockThreadPoolExecutor(),path);
				}
			}
		}

		if(contact instanceof IWxContact){
		   addForceUpdate((IWxContact)contact);		
		}
	}

	/**
	 * Queues the lid and stamps the profile time when the last update is over a day old or lies in
	 * the future. Example: 25 hours ago gives 90,000,000 ms, above 86,400,000, so it is queued;
	 * the new stamp stops the next bind within a day from queuing it again.
	 */
	public void addForceUpdate(IWxContact user) {
		long lastUpdateProfle = user.getLastUpdateProfile();
		long currentTime = System.currentTimeMillis();
		long timeDif = currentTime - lastUpdateProfle;
		// The product 86,400,000 fits in an int, so the constant does not overflow before being
		// compared with the long difference.
		if (timeDif > 1000 * 3600 * 24 || timeDif< 0) {
			noHeadSet.add(user.getLid());
			user.setLastUpdateProfile(System.currentTimeMillis());
		}
	}

	
	public void recycle() {
	}

	/**
	 * Should be set before loadAyncHead, which passes this count to the refresh utility.
	 */
	public void setMaxVisible(int maxVisible) {
		maxVisibleCount = maxVisible;
	}
	/**
	 * 设置自定义头像
	 * @param headView 头像ImageView
	 * @param defaultImage 默认资源图
	 * @param path 头像路径
	 */
	public void setCustomHeadView(ImageView headView,int defaultImage,String path) {
		// On a cache miss the given resource is shown while the load runs; an empty path instead
		// shows the resource directly.
		if (!TextUtils.isEmpty(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null){
				headView.setImageBitmap(bitmap);
			}else {
				headView.setImageResource(defaultImage);
				if (!IMAsyncLoadImageViewTask
						.isOnlineStatusPathInLoading(path, true, headView)) {
					if (isNeedRoundRectHead()) {
						new IMAsyncLoadImageViewTask(cache, null, 1)
								.setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).setRoundRadius(getRoundRectRadius())
								.executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),path);
					} else {
						new IMAsyncLoadImageViewTask(cache, null, 2).setNeedCompress(mNeedCompress).setMaxPixels(10000).setMinSideLength(100).executeOnExecutor(WxDefaultExecutorService.getInstance().getMayBlockThreadPoolExecutor(),
								path);
					}
				}
			}
		} else {
			// A resource id of 0 means none was given, so the tribe default drawable is looked up
			// by name through ResourceLoader.
			if(defaultImage != 0){
				headView.setImageResource(defaultImage);
			}else{
				headView.setImageResource(ResourceLoader.getIdByName(mContext, "drawable" ,"aliwx_tribe_head_default"));
			}
		}
	}

}
