/*
 * Shows and edits the settings of one tribe, chosen by the "tribe_id" extra, and the avatars of
 * its members. onCreate builds the views and then runs init. init shows any local tribe copy at
 * once, refreshes it from the server and from the caller's own member record, and loads the member
 * list locally and then from the server. The member list goes to updateMemberAvatarGallery, which
 * fills up to two avatar rows plus add and delete tiles. updateView sets up the menu rows for each
 * tribe type and role. Listener events and activity results change mTribe and mTribeMemberList,
 * and all view work is posted to mUIHandler.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.tribeinfo.ui.contact.TribeMemberListCache;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.TribeUiTools;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.menuitem.CoMenuNormalView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles clicks for every menu row itself. Redraws avatar tiles when a contact profile changes.
 * Implements IHeadImageView so that TribeHeadModifyHelper can push a new tribe head bitmap or
 * server path back into this screen.
 */
public class TribeInfoActivity extends TribeBaseActivity implements
		View.OnClickListener, IContactProfileUpdateListener, IHeadImageView {
	private static final String TAG = "TribeInfoActivity";	
	private CoTitleBar coTitleBar;
	private TextView mEnterpriseInnerHint;
	private TextView mBack;

	private CoDoubleLineItemView mTribeInfo;
	private ImageView tribe_head_nav;
	private RelativeLayout mTribeHeadLayout;
	private WXNetworkImageView mTribeHead2;

	private LinearLayout mTribeMemberHeadGallery1;
	private LinearLayout mTribeMemberHeadGallery2;
	private RelativeLayout tribe_member_layout;
	private CeDivider tribe_info_top_line;
	private CeDivider tribe_info_bottom_line;
	
	private CoMenuNormalView clearMsgItem;
	private TextView mDisbandTribe;
	private CeDivider quit_tribe_top_line;
	private View mRootLayout;
	/**
	 * Created in init with mRootLayout, so initView must run first. onActivityResult offers each
	 * result to it before its own handling, and showHeadSettingDialog drives it.
	 */
	private TribeHeadModifyHelper headModifyHelper;
	
	private CoMenuNavView tribeNameItem;
	private CoMenuNavView tribeQrCodeItem;
	private CoMenuNavView tribeNoticeItem;
	private CoMenuNavView tribeMyNickItem;
	private CoMenuSwitchView tribeShowNickItem;
	private CoMenuNavView tribeMsgRecTypeItem;
	private CoMenuSwitchView tribeRecAtMsgItem;
	private CoMenuNavView tribeCheckModeItem;
	private CoMenuSwitchView tribeCloudRecentMsgsItem;
	private CoMenuSwitchView chatSetTopItem;
	private CoMenuSwitchView chatNoDisturbItem;
	private CoMenuNavView tribeMemberNumberItem;
	private CoMenuNavView tribeMemberNumberItem2;
	private CoMenuNormalView disbandTribeItem;
	private View mPart1Divider;

	/**
	 * Null until the local copy, the server copy or the own-member record arrives. updateView and
	 * most click paths read it, so callers check it for null first.
	 */
	private IXTribeItem mTribe;
	private long mTribeId;
	private IYWTribeService mTribeService;
	private YWConversation mConversation;
	private Context mContext;
	/**
	 * Avatar counts for the first and second rows. updateMemberAvatarGallery sets them and
	 * restoreContactView reads them later without recomputing.
	 */
	private int mGallerySizeLine1;
	private int mGallerySizeLine2;
	/**
	 * Layout case for the add and delete tiles, from 0 to 3, chosen in updateMemberAvatarGallery
	 * and kept in a field so posted runnables and restoreContactView can place the tiles the same
	 * way.
	 */
	private int finalIcase;

	/**
	 * Mirrors the "showTribeMemberNick" preference, which defaults to true. The show-nick switch
	 * writes both this field and the preference.
	 */
	private boolean mShowMemberNick;
	/**
	 * Set from mTribe.getRole() on each updateView and from role-change events. It decides editing
	 * rights, tile layout and the disband or quit label.
	 */
	private YWTribeRole mRole;
	
	/**
	 * Request codes that link startActivityForResult calls to the branches of onActivityResult.
	 * The enterprise member selector uses the literal 1002 instead of a named constant.
	 */
	private static final int SET_TRIBE_MSG_REC_TYPE = 1;
	private static final int SET_TRIBE_CHECK_MODE = 2;
	private static final int SET_TRIBE_NAME = 3;
	private static final int SET_TRIBE_NOTICE = 4;
	private static final int SET_MY_NICK = 5;
	private static final int MANAGE_TRIBE_MEMBER = 6;
	private static final int INVITE_TO_JOIN_TRIBE_CODE = 1001;
	/**
	 * Number of 60dp avatar slots that fit across the screen width, from getHeadCount.
	 */
	private int mMaxGallerySizePerLine;
	/**
	 * Placeholder image for bulletin images that cannot be resolved. It is built once, on first
	 * need, by either path of the notice image getter and then reused.
	 */
	private Drawable defaultDrawable;
	
	private IYWTribeChangeListener mTribeChangeListener;
	private IXTribeManager mTribeManager;

	private YWIMCore ywimCore;
	private ContactHeadParser mContactHeadParser;

	/**
	 * Full member list. It is a CopyOnWriteArrayList because callbacks replace or change it while
	 * other code loops over it, and removing an item inside a for-each loop is allowed since the
	 * loop walks a snapshot.
	 */
	private List<IWxContact> mTribeMemberList = new CopyOnWriteArrayList<IWxContact>();

	/**
	 * Members that currently have an avatar tile. Quit, removal and member-management results
	 * check this list to decide whether the gallery needs rebuilding.
	 */
	private List<IWxContact> mTribeMemberAvatarList = new CopyOnWriteArrayList<IWxContact>();

	/**
	 * Contents of the first and second avatar rows. Each list is read and written only inside a
	 * block synchronized on that list.
	 */
	private List<IWxContact> mTribeMemberAvatarList1 = new ArrayList<IWxContact>();
	private List<IWxContact> mTribeMemberAvatarList2 = new ArrayList<IWxContact>();
	/**
	 * Result of the rule described above the assignment in updateMemberAvatarGallery. It decides
	 * whether any add or delete tile is drawn.
	 */
	private boolean isNormalMember;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user context or IM core every later service call would fail, so the screen
		// closes before inflating anything.
		if (mUserContext == null || mUserContext.getIMCore() == null) {
			finish();
			return;
		}
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.activity_tribe_info);
		setTitleTheme();
		ywimCore = mUserContext.getIMCore();
		mTribeManager = ywimCore.getWXTribeManager();
		// initView must come first because init calls updateView at once when a local tribe copy
		// exists, and updateView uses the views.
		initView();
		init();
		// The self-contact check runs only for app ids 1 and 2. For every other app, isAliRen
		// stays false.
		if (YWAPI.getAppId() == 1 || YWAPI.getAppId() == 2) {
			isAliXiaoEr();
		}
		// Registered here and removed in onDestroy. Each profile update redraws the avatar tiles.
		mUserContext.getIMCore().getContactService().addProfileUpdateListener(this);
		
		mContext = this;
	}
	
	/**
	 * Looks up the logged-in user's own contact. When getIsAliEmployee() returns 1, it sets
	 * isAliRen and rebuilds the gallery, because isAliRen can turn a plain member into a
	 * non-normal member who gets the add tile.
	 */
	private void isAliXiaoEr() {
		try {

			mUserContext.getIMCore().getWXContactManager().getContact(ywimCore.getWxAccount().getWXContext().getID(), new IWxCallback() {

				@Override
				public void onSuccess(final Object... arg0) {
					// Only a result with exactly one element is used. Any other result, or an
					// error, leaves isAliRen as it was.
					if (arg0 != null && arg0.length == 1) {
						Contact c = (Contact) arg0[0];
						if (c.getIsAliEmployee() == 1) {
							isAliRen = true;
							updateMemberAvatarGallery(mTribeMemberList);
						} else {
							isAliRen = false;
						}
					}
				}

				@Override
				public void onError(int errCode, String description) {
				}

				@Override
				public void onProgress(int progress) {
				}
			});
		} catch (Exception e) {
			isAliRen = false;
		}
	}

	private boolean isAliRen = false;
	
	private String mLoginLongId;

	private String mConversationId;
	private YWConversationManager mConversationManager;
	/**
	 * Bound to the looper of the thread that builds the activity. Service callbacks post their
	 * view work through it so that views and mTribe are changed on that thread.
	 */
	private Handler mUIHandler = new Handler(Looper.myLooper());

	private void init() {
		mLoginLongId = mUserContext.getLongUserId();
		mConversationManager = ywimCore.getConversationService();
		mTribeService = ywimCore.getTribeService();
		// Falls back to 0 when the extra is missing. The conversation lookup and all service calls
		// below then use tribe id 0.
		mTribeId = getIntent().getLongExtra("tribe_id", 0);
		// A conversation is created when none exists, so mConversation is never null later.
		// Clearing messages and avatar head parsing rely on this.
		mConversation = mConversationManager.getTribeConversation(mTribeId);
		if (mConversation == null) {
			mConversation = mConversationManager.getConversationCreater()
					.createTribeConversation(mTribeId);
		}
		mConversationId = mConversation.getConversationId();
		mShowMemberNick = IMPrefsTools.getBooleanPrefs(this, "showTribeMemberNick",
				true);
		mContactHeadParser = new ContactHeadParser(this, mUserContext, null,
				1, 0);
		// The local copy is shown at once. The server result below replaces it and triggers a
		// second updateView.
		mTribe = (IXTribeItem) mTribeService.getTribe(mTribeId);
		if (mTribe != null) {
			updateView();
		}
		// On success mTribe is replaced and the view refresh is posted, then the own-member record
		// is merged in. On error the own-member record is still fetched, so role and nick can
		// still appear.
		mTribeService.getTribeFromServer(new IWxCallback() {

			@Override
			public void onSuccess(final Object... arg0) {
				if (arg0 == null || arg0.length <= 0) {
					return;
				}
				// Assigned on the callback thread, but updateView runs later on the UI thread
				// through the posted runnable.
				mTribe = (IXTribeItem) arg0[0];
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						updateView();
					}
				});
				getTribeMyselfInfo();
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int errorCode, String description) {
				//获取群信息失败时，依然要获取自己在群中的信息
				getTribeMyselfInfo();
			}
		}, mTribeId);
		// The helper needs the root layout, so initView must already have run.
		headModifyHelper = new TribeHeadModifyHelper(this, mUserContext,
				mTribeId, this, mRootLayout);

		headModifyHelper.setHeadShape(0);
		// Computed before the first gallery build. updateMemberAvatarGallery recomputes it on each
		// call.
		mMaxGallerySizePerLine = getHeadCount();
		initMemberAvatarGallery();
		// Registered after mTribeId is set, because each listener callback compares incoming tribe
		// ids with it.
		initTribeChangeListener();
	}

	/**
	 * Fetches the caller's own record in this tribe. With no tribe yet, the record becomes mTribe.
	 * Otherwise role, my nick, msgRecType, atFlag and properties are copied into the existing
	 * mTribe, the per-user tribe settings cache is synced, and a view refresh is posted.
	 */
	private void getTribeMyselfInfo() {
		mTribeService.getMySelfInfoInTribe(mTribeId, new IWxCallback() {

			@Override
			public void onSuccess(final Object... arg0) {
				if (mTribe == null) {
					mTribe = (IXTribeItem) arg0[0];
				} else {
					IXTribeItem temp = (IXTribeItem) arg0[0];
					mTribe.setRole(temp.getRole());
					mTribe.setMyTribeNick(temp.getMyTribeNick());
					mTribe.setMsgRecType(temp.getMsgRecType());
					mTribe.setAtFlag(temp.getAtFlag());
					mTribe.setTribeProperties(temp.getTribeProperties());
					// Keeps the per-user tribe settings cache in step with the fresh msgRecType
					// and atFlag. An existing entry is updated in place; otherwise a new
					// YWTribeSettingsModel is stored under the record's tribe id.
					if (YWIMPersonalSettings.getInstance(ywimCore.getLongLoginUserId()).getTribeSettingCache()
							.get(mTribeId) != null) {
						YWIMPersonalSettings.getInstance(ywimCore.getLongLoginUserId()).getTribeSettingCache()
								.get(mTribeId).setFlag(temp.getMsgRecType());
						YWIMPersonalSettings.getInstance(ywimCore.getLongLoginUserId()).getTribeSettingCache()
								.get(mTribeId).setAtFlag(temp.getAtFlag());
					} else {
						YWTribeSettingsModel obj = new YWTribeSettingsModel(temp.getMsgRecType(), temp.getAtFlag());
						YWIMPersonalSettings.getInstance(ywimCore.getLongLoginUserId()).getTribeSettingCache()
								.put(temp.getTribeId(), obj);
					}
				}

				mUIHandler.post(() -> updateView());
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int errorCode, String description) {
				// Error code 9 and error code 1 each show the kick dialog with a different
				// message. Every other error code is ignored here.
				if (errorCode == 9) {
					TribeErrorToast
							.showKickDialog(
									TribeInfoActivity.this,
									TribeInfoActivity.this.getResources()
											.getString(R.string.tribe_me_not_exist));
				} else if (errorCode == 1) {
					TribeErrorToast
							.showKickDialog(
									TribeInfoActivity.this,
									TribeInfoActivity.this
										.getResources()
										.getString(
												R.string.aliyw_tribe_trb_tribe_not_exist));

				}
			}
		});
	}

	/**
	 * Finds every view and sets this activity as the click listener of each menu row, so onClick
	 * dispatches by view id. The head navigation arrow starts hidden.
	 */
	private void initView() {
		YWTitleViewTool.initSystemBarForActivity(null, TribeInfoActivity.this, mUserContext);
		mPart1Divider = findViewById(R.id.part1_divider);
		mRootLayout = findViewById(R.id.tribe_info_root_layout);
		coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
		coTitleBar.setTitle(getString(R.string.tribe_settings));
		coTitleBar.setBackActionListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTribeInfo = (CoDoubleLineItemView) findViewById(R.id.tribe_info);

		tribe_member_layout = (RelativeLayout) findViewById(R.id.tribe_member_layout);
		tribe_member_layout.setOnClickListener(this);
		tribe_info_top_line = (CeDivider) findViewById(R.id.tribe_info_top_line);
		tribe_info_bottom_line = (CeDivider) findViewById(R.id.tribe_info_bottom_line);
		tribe_head_nav = (ImageView) findViewById(R.id.tribe_head_nav);
		tribe_head_nav.setVisibility(View.GONE);
		mTribeHeadLayout = (RelativeLayout) findViewById(R.id.tribe_head_layout);
		mTribeHead2 = (WXNetworkImageView) findViewById(R.id.tribe_head);

		// Both member-count rows are bound here. updateView later shows one of them depending on
		// the tribe type.
		initMemberNumberItem();
		mEnterpriseInnerHint = (TextView) findViewById(R.id.enterprise_inner_hint);
		
		mTribeMemberHeadGallery1 = (LinearLayout) findViewById(R.id.gallery);
		mTribeMemberHeadGallery2 = (LinearLayout) findViewById(R.id.gallery2);
		tribeNameItem = (CoMenuNavView) findViewById(R.id.tribe_name_menu_item);
		tribeNameItem.setOnClickListener(this);
		tribeQrCodeItem = (CoMenuNavView) findViewById(R.id.tribe_qrcode_menu_item);
		tribeQrCodeItem.setOnClickListener(this);
		tribeNoticeItem = (CoMenuNavView) findViewById(R.id.tribe_notice_menu_item);
		tribeNoticeItem.setOnClickListener(this);
		tribeMyNickItem = (CoMenuNavView) findViewById(R.id.tribe_nick_menu_item);
		tribeMyNickItem.setOnClickListener(this);
		tribeShowNickItem = (CoMenuSwitchView) findViewById(R.id.show_nick_menu_item);
		tribeShowNickItem.setOnClickListener(this);
		tribeMsgRecTypeItem = (CoMenuNavView) findViewById(R.id.msg_rec_type_menu_item);
		tribeMsgRecTypeItem.setOnClickListener(this);
		tribeRecAtMsgItem = (CoMenuSwitchView) findViewById(R.id.receive_tribe_at_msg_menu_item);
		tribeRecAtMsgItem.setOnClickListener(this);
		tribeCheckModeItem = (CoMenuNavView) findViewById(R.id.tribe_verify_menu_item);
		tribeCheckModeItem.setOnClickListener(this);
		tribeCloudRecentMsgsItem = (CoMenuSwitchView) findViewById(R.id.tribe_cloud_recent_msgs_menu_item);
		tribeCloudRecentMsgsItem.setOnClickListener(this);
		chatSetTopItem = (CoMenuSwitchView) findViewById(R.id.set_top_menu_item);
		chatSetTopItem.setOnClickListener(this);
		chatNoDisturbItem = (CoMenuSwitchView) findViewById(R.id.tribe_no_disturb_menu_item);
		chatNoDisturbItem.setOnClickListener(this);
		disbandTribeItem = (CoMenuNormalView) findViewById(R.id.disband_tribe_menu_item);
		disbandTribeItem.setOnClickListener(this);
		clearMsgItem = (CoMenuNormalView) findViewById(R.id.clear_msg_menu_item);
		clearMsgItem.setOnClickListener(this);

		
		// This TextView handles both quit and disband. updateView changes its label, and its click
		// path in onClick checks the tribe type and role again.
		mDisbandTribe = (TextView) findViewById(R.id.quite_tribe);
		quit_tribe_top_line = (CeDivider) findViewById(R.id.quit_tribe_top_line);
		mDisbandTribe.setOnClickListener(this);
	}

	private void initMemberNumberItem() {
		tribeMemberNumberItem = (CoMenuNavView) findViewById(R.id.tribe_member_menu_item);
		tribeMemberNumberItem.setOnClickListener(this);
		tribeMemberNumberItem2 = (CoMenuNavView) findViewById(R.id.tribe_member_menu_item_2);
		tribeMemberNumberItem2.setOnClickListener(this);
	}

	/**
	 * Each handler first drops events for other tribes by comparing tribe ids. State changes that
	 * touch views or mTribe are posted to mUIHandler.
	 */
	private void initTribeChangeListener() {
		mTribeChangeListener = new IYWTribeChangeListener() {

			@Override
			public void onTribeManagerChanged(YWTribe tribe, YWTribeMember arg1) {
			}

			@Override
			public void onUserQuit(final YWTribe tribe, final YWTribeMember user) {
				if (tribe.getTribeId() != mTribeId) {
					return;
				}
				// The user counts as self when the login long id equals the app-key prefix plus
				// the event user id.
				boolean bSelf = mLoginLongId
						.equals(AccountInfoTools.getPrefix(user.getAppKey())
								+ user.getUserId());
				// When the current user is the one who left, only the kick dialog is shown and no
				// counts change.
				if (bSelf) {
					String error = String.format(
							getString(R.string.kit_out_tribe_info),
							tribe.getTribeName());
					TribeErrorToast.showKickDialog(TribeInfoActivity.this, error);
					return;
				} else {
					// The gallery is rebuilt only when the leaving member currently has an avatar
					// tile. A member without a tile stays in mTribeMemberList.
					boolean isExist=false;
					String lid =AccountInfoTools.getPrefix(user.getAppKey())+ user.getUserId();
					
					for(IWxContact contact : mTribeMemberAvatarList){
						if(contact.getLid().equals(lid)){
							isExist=true;
							break;
						}
					}
					
					if(isExist){
						for (IWxContact member : mTribeMemberList) {
							if (member.getLid().equals(lid)) {
								// Removing inside the for-each loop is allowed because
								// CopyOnWriteArrayList iterates a snapshot. The break stops after
								// the first match.
								mTribeMemberList.remove(member);
								break;
							}
						}
						updateMemberAvatarGallery(mTribeMemberList);
					}
				}

				// The member count drops by one even when no local entry was removed, then the
				// whole view is refreshed on the UI thread.
				mUIHandler.post(new Runnable() {							
					@Override
					public void run() {
						mTribe.setMemberCount(mTribe.getMemberCount() - 1);
						updateView();
					}
				});
			}

			@Override
			public void onInvite(YWTribe arg0, YWTribeMember arg1) {
			}

			@Override
			public void onUserJoin(final YWTribe tribe,final YWTribeMember user) {
				if (tribe.getTribeId() != mTribeId) {
					return;
				}
				// The joining member is converted and appended only when no entry with the same
				// lid exists, so repeated join events add nothing.
				IWxContact member = ywimCore.getWXTribeManager().IYWContact2IWxContact(mTribeId, user);
				boolean isExist = false;
				for (IWxContact c : mTribeMemberList) {
					if (c.getLid().equals(member.getLid())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					mTribeMemberList.add(member);
					updateMemberAvatarGallery(mTribeMemberList);
				}
				mUIHandler.post(new Runnable() {							
 					@Override
					public void run() {
 						// The count is set to the list size, not incremented. For example, 11
 						// members plus one new member gives a count of 12.
 						mTribe.setMemberCount(mTribeMemberList.size());
						updateView();
					}
				});
			}

			@Override
			public void onUserRemoved(final YWTribe tribe, final YWTribeMember user) {
				if (tribe.getTribeId() != mTribeId) {
					return;
				}
				boolean bSelf = mLoginLongId
						.equals(AccountInfoTools.getPrefix(user.getAppKey())
								+ user.getUserId());
				if (bSelf) {
					String error = String.format(
							getString(R.string.kit_out_tribe_info),
							tribe.getTribeName());
					TribeErrorToast.showKickDialog(TribeInfoActivity.this, error);
					return;
				}else {
					boolean isExist=false;
					String lid =AccountInfoTools.getPrefix(user.getAppKey())+ user.getUserId();
					
					for(IWxContact contact : mTribeMemberAvatarList){
						if(contact.getLid().equals(lid)){
							isExist=true;
							break;
						}
					}
					
					if(isExist){
						for (IWxContact c : mTribeMemberList) {
							if (c.getLid().equals(lid)) {
								mTribeMemberList.remove(c);
								break;
							}
						}
						updateMemberAvatarGallery(mTribeMemberList);
					}
				}
				mUIHandler.post(new Runnable() {					
					@Override
					public void run() {
						mTribe.setMemberCount(mTribe.getMemberCount() - 1);
						updateView();
					}
				});
			}

			@Override
			public void onTribeDestroyed(YWTribe tribe) {
				if (tribe.getTribeId() != mTribeId) {
					return;
				}
				String error = tribe.getTribeName()
						+ getString(R.string.aliyw_tribe_out_tribe_disbanded);
				TribeErrorToast.showKickDialog(TribeInfoActivity.this, error);
			}

			@Override
			public void onTribeInfoUpdated(final YWTribe tribe) {
				if (tribe.getTribeId() != mTribeId) {
                    return;
                }

                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces mTribe with a conversion of the updated tribe. No view refresh
                        // happens here, so the new values appear at the next updateView, for
                        // example from onResume.
                        if (tribe != null && mTribe != null && tribe.getTribeId() == mTribe.getTribeId()) {
                            mTribe = ywimCore.getWXTribeManager().YWTribe2WXTribe(tribe);
                        }
                    }
                });
            }

			@Override
			public void onTribeRoleChanged(final YWTribe tribe, final YWTribeMember user) {
				if (tribe.getTribeId() != mTribeId) {
					return;
				}											
				mUIHandler.post(new Runnable() {										
					@Override
					public void run() {
						// Only events about the current user matter; the event id is compared with
						// the short form of the login id. Role codes 1, 2 and 4 map to host,
						// manager and member, and any other code leaves mRole unchanged before the
						// refresh.
						if (user.getUserId().equals(AccountUtils.getShortSnick(mLoginLongId))) {
							if (user.getTribeRole() == 1) {
								mRole = YWTribeRole.TRIBE_HOST;
							} else if (user.getTribeRole() == 2) {
								mRole = YWTribeRole.TRIBE_MANAGER;
							} else if(user.getTribeRole() == 4){
								mRole = YWTribeRole.TRIBE_MEMBER;
							}
							updateView();
						}
					}
				});
			}
		};
		// Removed again in onDestroy when the service exists.
		mTribeService.addTribeListener(mTribeChangeListener);
	}
	
	
	
	/**
	 * Loads members in two stages. The local list is converted to IWxContact on the callback
	 * thread, then swapped in on the UI thread, published to TribeMemberListCache and drawn. Only
	 * then is the server list requested, and `callback` handles that result.
	 */
	private void initMemberAvatarGallery() {
		mTribeService.getMembers(new IWxCallback() {

			@Override
			public void onSuccess(final Object... result) {
				// Conversion happens before posting, so the UI thread only replaces the list
				// contents.
				final List<IWxContact> localContactList = new ArrayList<IWxContact>();
				if (result != null && result[0] != null) {
					List<IYWContact> members = new ArrayList<IYWContact>((List<IYWContact>) result[0]);
					WxLog.d(TAG, "getMembers size:" + members.size());
					IXTribeManager tribeManager = ywimCore.getWXTribeManager();
					for (IYWContact contact : members) {
						localContactList.add(tribeManager.IYWContact2IWxContact(mTribeId, contact));
					}
				}				
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && result[0] != null) {
							List<IYWContact> members = new ArrayList<IYWContact>((List<IYWContact>) result[0]);
							WxLog.d(TAG, "getMembers size:" + members.size());
							// Clearing and refilling keeps the same list object that other
							// callbacks and the cache hold.
							mTribeMemberList.clear();
							mTribeMemberList.addAll(localContactList);
							TribeMemberListCache.getInstance().setTribeMemberList(
									mTribeMemberList);
							updateMemberAvatarGallery(mTribeMemberList);
							// The server request is chained after a non-null local result. If the
							// local result is null, no server request is made from here.
							mTribeService.getMembersFromServer(callback, mTribeId);
						}
					}
				});
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int errorCode, String description) {
			}

		}, mTribeId);
	}
	
	/**
	 * Replaces mTribeMemberList with the server's members and rebuilds the gallery. The rebuild
	 * posts its own view work, so this may run on any thread.
	 */
	IWxCallback callback = new IWxCallback() {
		
		@Override
		public void onSuccess(Object... arg0) {
			// Only a single-element result is accepted. Anything else leaves the current list
			// unchanged.
			if (arg0 == null || arg0.length != 1) {
				return;
			}
			
			List<IYWContact> newMembers = (List<IYWContact>)arg0[0];
			mTribeMemberList.clear();
			IXTribeManager tribeManager = ywimCore.getWXTribeManager();
			for (IYWContact contact : newMembers) {
				mTribeMemberList.add(tribeManager.IYWContact2IWxContact(mTribeId, contact));
			}
			updateMemberAvatarGallery(mTribeMemberList);
		}
		
		@Override
		public void onProgress(int arg0) {
			
		}
		
		@Override
		public void onError(int arg0, String arg1) {
			
		}
	};

	
	
	/**
	 * Splits the sorted member list into two avatar rows and then reserves slots for add and
	 * delete tiles. For example, with 6 slots per row: 4 members give rows of 4 and 0; 9 give 6
	 * and 3; 20 give 6 and 6, because at most two rows are shown. View changes are posted to the
	 * UI thread.
	 */
	private void updateMemberAvatarGallery(List<IWxContact> contactList) {
		//更新一下最大头像的个数
		mMaxGallerySizePerLine = getHeadCount();
		// The slot count is refreshed first. A null or empty list returns before any view is
		// touched, so the old tiles stay.
		if(contactList==null || contactList.size()<=0){
			return;
		}
		
		int icase = 0;
		int size = contactList.size();

		final List<IWxContact> list = contactList;
		if (size < mMaxGallerySizePerLine) {
			mGallerySizeLine1 = size;
			mGallerySizeLine2 = 0;
		} else if (size == mMaxGallerySizePerLine) {
			mGallerySizeLine1 = mMaxGallerySizePerLine;
			mGallerySizeLine2 = 0;
		} else if (size > mMaxGallerySizePerLine
				&& size < 2 * mMaxGallerySizePerLine) {
			mGallerySizeLine1 = mMaxGallerySizePerLine;
			mGallerySizeLine2 = size - mMaxGallerySizePerLine;
		} else if (size == 2 * mMaxGallerySizePerLine) {
			mGallerySizeLine1 = mMaxGallerySizePerLine;
			mGallerySizeLine2 = mMaxGallerySizePerLine;
		} else {
			mGallerySizeLine1 = mMaxGallerySizePerLine;
			mGallerySizeLine2 = mMaxGallerySizePerLine;
		}
		WxLog.i(TAG, "mGallerySizeLine1 = " +mGallerySizeLine1 );
		WxLog.i(TAG, "mGallerySizeLine2 = " +mGallerySizeLine2);
		
		// Until mTribe is set the user counts as a normal member and gets no icons. A work tribe always counts as a normal member
		// and gets no icons. Groups and enterprise tribes never count as normal. Other types count
		// as normal only for the plain member role when isAliRen is false.
		isNormalMember = mTribe == null || (!((mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) || (mTribe
				.getTribeType() == YWTribeType.CHATTING_ENTERPRISE))&& mRole == YWTribeRole.TRIBE_MEMBER && !isAliRen) || mTribe.getTribeType() == YWTribeType.CHATTING_WORK;
		
		WxLog.i(TAG, "mRole = " + mRole);
		// can add & remove member -> Case 1-3
		if (!isNormalMember) {
			if (needAddAndRemove()) { // add & remove
				// The add-and-remove layout, with 6 slots: up to 4 members is case 1, with both
				// tiles after them in row one; 5 members is case 2, with add filling row one and
				// delete starting row two; 6 or more is case 3, with row two holding at most 4
				// avatars followed by both tiles. For example, 15 members give rows of 6 and 4.
				if (size <= mMaxGallerySizePerLine - 2) {
					icase = 1;
					mGallerySizeLine1 = size;
					mGallerySizeLine2 = 0;
				} else if (size == mMaxGallerySizePerLine - 1) {
					icase = 2;
					mGallerySizeLine1 = mMaxGallerySizePerLine - 1;
					mGallerySizeLine2 = 0;
				} else if (size >= mMaxGallerySizePerLine) {
					icase = 3;
					mGallerySizeLine1 = mMaxGallerySizePerLine;
					mGallerySizeLine2 = Math.min(size - mMaxGallerySizePerLine,
							mMaxGallerySizePerLine - 2);
				}
			} else {																		// add only: leave room for the add icon
				// The add-only layout needs one free slot. With 6 slots, exactly 6 members shrink
				// row one to 5, and 12 or more shrink row two to 5. Sizes from 7 to 11 already
				// leave room in row two.
				if (size == mMaxGallerySizePerLine) {
					mGallerySizeLine1 = mGallerySizeLine1 - 1;
					WxLog.i(TAG, "mGallerySizeLine1 = " +mGallerySizeLine1 );
				} else if (size >= 2 * mMaxGallerySizePerLine) {
					mGallerySizeLine2 = mGallerySizeLine2 - 1;
				}
			}
		}
		
		// The comparator sets which members are shown first, because the rows take the leading
		// entries of the sorted list.
		IMUtil.sortList(list, ComparatorUtils.tribeMemberComparator);
		mTribeMemberAvatarList.clear();
		synchronized (mTribeMemberAvatarList1) {
			mTribeMemberAvatarList1.clear();
		}
		synchronized (mTribeMemberAvatarList2) {
			mTribeMemberAvatarList2.clear();
		}
		
		// The first rows' worth of entries are copied in order. With rows of 6 and 3, indices 0 to
		// 5 fill row one and 6 to 8 fill row two.
		int max = mGallerySizeLine1 + mGallerySizeLine2;
		for (int i = 0; i < max; i++) {
			mTribeMemberAvatarList.add(list.get(i));
			if (i < mGallerySizeLine1) {
				synchronized (mTribeMemberAvatarList1) {
					mTribeMemberAvatarList1.add(list.get(i));
				}
			} else if (i >= mGallerySizeLine1) {
				synchronized (mTribeMemberAvatarList2) {
					mTribeMemberAvatarList2.add(list.get(i));
				}
			}
		}
		// Copied into a field so that the posted runnable and the later restoreContactView use the
		// same case.
		finalIcase = icase;
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// The count text uses the full list size, not the number of tiles shown.
				setMemberNumberItemRightText(list.size() + getString(R.string.kit_people));
					mTribeMemberHeadGallery1.removeAllViews();
					mTribeMemberHeadGallery2.removeAllViews();
				if (mTribeMemberAvatarList.size() > 0) {
					WxLog.i(TAG, "mTribeMemberList.size() = "+mTribeMemberAvatarList.size());
					synchronized (mTribeMemberAvatarList1) {
						for (int i = 0; i < mTribeMemberAvatarList1.size(); i++) {
							addContactViewToGallery(mTribeMemberAvatarList1.get(i),
									mTribeMemberHeadGallery1);
						}
					}
					synchronized (mTribeMemberAvatarList2) {
						for (int i = 0; i < mTribeMemberAvatarList2.size(); i++) {
							mTribeMemberHeadGallery2.setVisibility(View.VISIBLE);
							addContactViewToGallery(mTribeMemberAvatarList2.get(i),
									mTribeMemberHeadGallery2);
						}
					}
					
					// Starts async head loading. When it completes, restoreContactView redraws the
					// tiles from the cached row lists.
					updateHeadGallery();
				}
			
				if (!isNormalMember) {
					if (needAddAndRemove()) { // add & remove
						// Places the tiles using the case chosen above. Case 1 puts both in row
						// one, case 2 splits them across the rows, and case 3 puts both in row
						// two.
						if (finalIcase == 1) {
							addDrawableToGallery(R.drawable.aliwx_icon_add_big,
									mTribeMemberHeadGallery1, true);
							addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
									mTribeMemberHeadGallery1, false);
						} else if (finalIcase == 2) {
							addDrawableToGallery(R.drawable.aliwx_icon_add_big,
									mTribeMemberHeadGallery1, true);
							addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
									mTribeMemberHeadGallery2, false);
						} else if (finalIcase == 3) {
							addDrawableToGallery(R.drawable.aliwx_icon_add_big,
									mTribeMemberHeadGallery2, true);
							addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
									mTribeMemberHeadGallery2, false);
						}
					} else {						// add only
						// In the add-only layout, the add tile follows the last avatar: in row two
						// when row two has avatars, otherwise in row one.
						if (mGallerySizeLine2 > 0) {
							mTribeMemberHeadGallery2.setVisibility(View.VISIBLE);
							addDrawableToGallery(R.drawable.aliwx_icon_add_big,
									mTribeMemberHeadGallery2, true);
						} else {
							addDrawableToGallery(R.drawable.aliwx_icon_add_big,
									mTribeMemberHeadGallery1, true);
						}
					}
				}
			}
		});

	}
	
	/**
	 * Both member-count rows get the same text, since updateView shows one or the other depending
	 * on the tribe type.
	 */
	private void setMemberNumberItemRightText(String text) {
		tribeMemberNumberItem.setRightText(text);
		tribeMemberNumberItem2.setRightText(text);
	}
	
	/**
	 * True only for the host of an enterprise tribe. Only that case gets both add and delete
	 * tiles.
	 */
	private boolean needAddAndRemove() {
		return isEnterpriseTribe() && mRole == YWTribeRole.TRIBE_HOST;
	}

	/**
	 * Adds an add or delete tile with the same size and right-hand margin as an avatar tile. For
	 * enterprise tribes, add opens the SELECT action with current members as must-selected
	 * (request 1002) and delete opens TribeMemberActivity in mode 2. Other tribes open the friend
	 * selector plugin with the current member lids.
	 */
	private void addDrawableToGallery(int drawableId, LinearLayout gallery,
			final boolean add) {
		int galleryHeadSize = this.getResources().getDimensionPixelSize(
				R.dimen.tribe_info_gallery_head_size);
		int leftMargin =  this.getResources().getDimensionPixelSize(
                R.dimen.tribe_info_head_margin);
		LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(
				galleryHeadSize, galleryHeadSize);
			contactLayoutParams.setMargins(0, 0, leftMargin, 0);
		
		if (gallery != null) {
			final CeHeadImageView contactView = new CeHeadImageView(
					this);
			gallery.addView(contactView, contactLayoutParams);
			contactView.setImageDrawable(this.getResources().getDrawable(
					drawableId));
			contactView.setOnClickListener(new View.OnClickListener() {
										
				@Override
				public void onClick(View v) {
					if (isEnterpriseTribe()) {
						if (add) {

							// Current members' user ids are passed as must-selected staff. The
							// result returns as request 1002 with "selected_openids".
							Intent intent = new Intent("com.taobao.qianniu.activity.SELECT");
							intent.putExtra("type", "invite_tribe_member");
							intent.putExtra("tribeId", mTribeId);
							
							ArrayList<String> extraList = new ArrayList<String>();
							for (IContact contact : mTribeMemberList) {
								if (contact != null) {
									extraList.add(((IWxContact) contact).getUserId());
								}
							}
							intent.putStringArrayListExtra("must_selected_staff", extraList);

							startActivityForResult(intent, 1002);
							
						} else {
							Intent intent = new Intent();
							intent.setClass(TribeInfoActivity.this, TribeMemberActivity.class);
							intent.putExtra("user_context", mUserContext);
							intent.putExtra("tribe_type", mTribe.getTribeType().type);
							intent.putExtra("extra_id", mTribeId);
							// Mode 2 comes from the delete tile. The member-row click in onClick
							// passes mode 1.
							intent.putExtra("EXTRA_ADD_REMOVE_NORMAL", 2);
							startActivityForResult(intent, MANAGE_TRIBE_MEMBER);
						}
						
					} else {
						IXFriendSelectPluginKitFactory friendFactory = FriendSelectPluginKitFactoryMgr
								.getInstance().getPluginFactory();
						// A missing friend-select plugin factory throws IllegalStateException with
						// the factory's hint. A factory that returns no selector just ends the
						// click.
						if (friendFactory == null) {
							throw new IllegalStateException(FriendSelectPluginKitFactoryMgr
									.getInstance().getPluginNotFoundHint());
						}
						IXFriendSelect xFriendSelect = friendFactory.createFriendSelector();
						if (xFriendSelect == null) {
							return;
						}
						Intent intent = xFriendSelect.getSelectFriendsActivityIntent(TribeInfoActivity.this);
						
						intent.putExtra("user_context", mUserContext);
						intent.putExtra("action_param_flag", "actionGetSelectedFriends");
						intent.putExtra("show_tribe", false);
						intent.putExtra("needMultiChoose", true);

						// Current member lids are passed as "userIds". The result returns to the
						// INVITE_TO_JOIN_TRIBE_CODE branch of onActivityResult.
						ArrayList<String> currentFriends = new ArrayList<String>();
						for (IContact contact : mTribeMemberList) {
							if (contact != null) {
								currentFriends.add(((IWxContact) contact).getLid());
							}
						}
						intent.putStringArrayListExtra("userIds", currentFriends);
						intent.putExtra("tribe_id", mTribeId);
						startActivityForResult(intent, INVITE_TO_JOIN_TRIBE_CODE);
						overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
					}
				}
			});
		}
	}

	
	/**
	 * Adds the tile at once, then resolves its head image asynchronously. On success the URL is
	 * loaded with the default head as placeholder, passing the negation of isDefaultHead; on error
	 * the supplied bitmap is shown.
	 */
	private void addContactViewToGallery(final IWxContact contact, LinearLayout gallery) {
		int galleryHeadSize = this.getResources().getDimensionPixelSize(
				R.dimen.tribe_info_gallery_head_size);
		int leftMargin =  this.getResources().getDimensionPixelSize(
                R.dimen.tribe_info_head_margin);
		LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(
				galleryHeadSize, galleryHeadSize);
		contactLayoutParams.setMargins(0, 0, leftMargin, 0);
		
		if (gallery != null) {
			final CeHeadImageView view = new CeHeadImageView(this);
			gallery.addView(view, contactLayoutParams);
			
			String lid = contact.getLid();
			// The lid is split into its short nick and app key for the head lookup, using this
			// tribe's conversation id and type.
			mContactHeadParser.parse(mConversation.getConversationId(), mConversation.getConversationType(), AccountUtils.getShortSnick(lid), AccountInfoTools.getAppkeyFromUserId(lid), true,
					new ContactHeadParser.ContactHeadParserCallback() {
						
						@Override
						public void onSuccess(String url, boolean isDefaultHead) {
							YWImageLoadHelper mImageLoadHelper = new YWImageLoadHelper(TribeInfoActivity.this,
									view);
							mImageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
							mImageLoadHelper.setImageUrl(url, !isDefaultHead);
						}
						
						@Override
						public void onError(Bitmap bitmap) {							
							view.setImageBitmap(bitmap);
						}
					});
		}
	}

	
	/**
	 * False while mTribe is null, so type-specific paths stay off until the tribe loads.
	 */
	private boolean isEnterpriseTribe(){
		if (mTribe != null && mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE){
			return true;
		}
		return false;
	}
	
	private boolean isWorkTribe(){
		if (mTribe != null && mTribe.getTribeType() == YWTribeType.CHATTING_WORK){
			return true;
		}
		return false;
	}
	
	/**
	 * Redraws the tiles from the cached row lists and finalIcase without recomputing the split. It
	 * runs after async head loading and on profile updates. Its icon condition is separate from
	 * isNormalMember: work tribes get no tiles, and host, manager, isAliRen, group or enterprise
	 * do.
	 */
	private void restoreContactView() {
		mTribeMemberHeadGallery1.removeAllViews();
		mTribeMemberHeadGallery2.removeAllViews();
		if (mTribeMemberAvatarList.size() > 0) {
			WxLog.i(TAG, "mTribeMemberList.size() = "+mTribeMemberAvatarList.size());
			synchronized (mTribeMemberAvatarList1) {
				for (int i = 0; i < mTribeMemberAvatarList1.size(); i++) {
					addContactViewToGallery(mTribeMemberAvatarList1.get(i),
							mTribeMemberHeadGallery1);
				}
			}
			synchronized (mTribeMemberAvatarList2) {
				for (int i = 0; i < mTribeMemberAvatarList2.size(); i++) {
					mTribeMemberHeadGallery2.setVisibility(View.VISIBLE);
					addContactViewToGallery(mTribeMemberAvatarList2.get(i),
							mTribeMemberHeadGallery2);
				}
			}
		}

		if(!isWorkTribe()){
			if (mRole == YWTribeRole.TRIBE_HOST
					|| mRole == YWTribeRole.TRIBE_MANAGER
					|| isAliRen|| (mTribe != null && mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) || isEnterpriseTribe()) {
				if (needAddAndRemove()) { // add & remove
					if (finalIcase == 1) {
						addDrawableToGallery(R.drawable.aliwx_icon_add_big,
								mTribeMemberHeadGallery1, true);
						addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
								mTribeMemberHeadGallery1, false);
					} else if (finalIcase == 2) {
						addDrawableToGallery(R.drawable.aliwx_icon_add_big,
								mTribeMemberHeadGallery1, true);
						addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
								mTribeMemberHeadGallery2, false);
					} else if (finalIcase == 3) {
						addDrawableToGallery(R.drawable.aliwx_icon_add_big,
								mTribeMemberHeadGallery2, true);
						addDrawableToGallery(R.drawable.aliwx_icon_delete_big,
								mTribeMemberHeadGallery2, false);
					}
				} else {						// add only
					if (mGallerySizeLine2 > 0) {
						mTribeMemberHeadGallery2.setVisibility(View.VISIBLE);
						addDrawableToGallery(R.drawable.aliwx_icon_add_big,
								mTribeMemberHeadGallery2, true);
					} else {
						addDrawableToGallery(R.drawable.aliwx_icon_add_big,
								mTribeMemberHeadGallery1, true);
					}
				}
			}
		}
		
	}

	/**
	 * After the head parser finishes its async load, the tiles are redrawn on the UI thread so
	 * that newly resolved heads appear. Errors leave the tiles as they are.
	 */
	private void updateHeadGallery() {
		mContactHeadParser.loadAsyncHead(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... arg0) {
				mUIHandler.post(new Runnable() {
					
					@Override
					public void run() {
						restoreContactView();
					}
				});
				
			}
			
			@Override
			public void onProgress(int arg0) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	/**
	 * Needs a non-null mTribe. It first sets the header icon, title and count, then configures
	 * rows for one tribe type: chatting and HJ tribes, group, enterprise or work. Each branch sets
	 * the visibility of every row it cares about, because updateView runs again on resume and
	 * after each reload.
	 */
	private void updateView() {
		YWImageLoadHelper mImageLoadHelper = new YWImageLoadHelper(this,
				mTribeInfo.getHeadImageView());
		mImageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
		mImageLoadHelper.setImageUrl(mTribe.getTribeIcon());
		mTribeInfo.setTitleText(mTribe.getTribeName());

		// The count is written only when positive, so a zero count from a partial record does not
		// overwrite the count from the member list.
		if (mTribe.getMemberCount() > 0) {
			setMemberNumberItemRightText(mTribe.getMemberCount()
					+ getString(R.string.kit_people));
		} 

		tribeNameItem.setRightText(mTribe.getTribeName());
		tribeCloudRecentMsgsItem.setChecked(mTribe.getCloudRecentMsgsFlag());
		// mRole is taken from the tribe record on every refresh.
		mRole = YWTribeRole.getEnumDescription(mTribe.getRole());
		if (mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE
				|| mTribe.getTribeType() == YWTribeType.HJ_TRIBE) {
			coTitleBar.setTitle(getResources().getString(R.string.tribe_settings));
			
			mRole = YWTribeRole.getEnumDescription(mTribe.getRole());
			mTribeInfo.setContentText(getString(R.string.kit_tribe_number) + mTribe.getTribeId());
			// An unknown msgRecType falls back to the RECEIVE_AND_REMIND description.
			YWTribeMsgRecType type = YWTribeMsgRecType.getEnumType(mTribe.getMsgRecType());
			if (type != null) {
				tribeMsgRecTypeItem.setRightText(type.description);
			} else {
				tribeMsgRecTypeItem.setRightText(YWTribeMsgRecType.RECEIVE_AND_REMIND.description);
			}
			// With no tribe nick set, the user's short id is shown instead.
			if (mTribe == null || TextUtils.isEmpty(mTribe.getMyTribeNick())) {
				tribeMyNickItem.setRightText(mUserContext.getShortUserId());
			} else {
				tribeMyNickItem.setRightText(mTribe.getMyTribeNick());
			}
			
			// Host sees the disband label and everyone else sees quit. onClick checks the role
			// again before picking the dialog.
			if (mRole == YWTribeRole.TRIBE_HOST) {
				mDisbandTribe.setText(R.string.aliyw_tribe_disband_tribe);
			} else {
				mDisbandTribe.setText(R.string.aliyw_tribe_quite_tribe);
			}
			
			// atFlag 0 shows the at-message switch off; any other value shows it on.
			if (mTribe.getAtFlag() == 0) {
				tribeRecAtMsgItem.setChecked(false);
			} else {
				tribeRecAtMsgItem.setChecked(true);
			}
			// Host and manager get navigation arrows on name, check mode and notice, and name and
			// check mode become clickable. Other roles see them without arrows and cannot click
			// name or check mode.
			if (mRole == YWTribeRole.TRIBE_HOST || mRole == YWTribeRole.TRIBE_MANAGER) {
				tribeNameItem.setClickable(true);
				tribeCheckModeItem.setClickable(true);
				tribeNameItem.setNeedNav(true);
				tribeCheckModeItem.setNeedNav(true);
				tribeNoticeItem.setNeedNav(true);
			} else {
				tribeNameItem.setClickable(false);
				tribeCheckModeItem.setClickable(false);
				tribeNameItem.setNeedNav(false);
				tribeCheckModeItem.setNeedNav(false);
				tribeNoticeItem.setNeedNav(false);
			}

			// An empty bulletin shows a placeholder text; otherwise the bulletin is parsed as HTML
			// by setTribeNotice.
			if(TextUtils.isEmpty(mTribe.getTribeBulletin())){
				tribeNoticeItem.setSubText(getResources().getString(R.string.tribe_bulletin_null));
			}else{
				setTribeNotice(mTribe.getTribeBulletin());
			}
			
			YWTribeCheckMode checkMode = YWTribeCheckMode.getEnumType(mTribe.getCheckMode());
			tribeCheckModeItem.setRightText(checkMode.description);

			// 设置是否显示昵称
			if (mShowMemberNick) {
				tribeShowNickItem.setChecked(true);
			} else {
				tribeShowNickItem.setChecked(false);
			}

			mTribeInfo.setVisibility(View.VISIBLE);
			setMemberNumberItemText(getResources().getString(R.string.aliyw_tribe_member));
			tribeNameItem.setText(getResources().getString(R.string.aliyw_tribe_tribe_name));
			tribeQrCodeItem.setText(getResources().getString(R.string.aliyw_tribe_qrcode));
			tribeNoticeItem.setVisibility(View.VISIBLE);
			tribeShowNickItem.setVisibility(View.VISIBLE);
			tribeMyNickItem.setVisibility(View.VISIBLE);
			tribeMsgRecTypeItem.setVisibility(View.VISIBLE);
			tribeCheckModeItem.setVisibility(View.VISIBLE);
			tribeRecAtMsgItem.setVisibility(View.VISIBLE);
			
			// Hides the rows used by group, enterprise and work layouts.
			chatNoDisturbItem.setVisibility(View.GONE);
			chatSetTopItem.setVisibility(View.GONE);
			mTribeHeadLayout.setVisibility(View.GONE);
			disbandTribeItem.setVisibility(View.GONE);
			mEnterpriseInnerHint.setVisibility(View.GONE);
			return;
		} else if (mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
			setMemberNumberItemText(getResources().getString(R.string.aliyw_tribe_group_member));
			tribeNameItem.setText(getResources().getString(R.string.aliyw_tribe_group_name));
			tribeQrCodeItem.setText(getResources().getString(R.string.aliyw_tribe_group_qrcode));
			tribeNoticeItem.setVisibility(View.GONE);
			tribeMyNickItem.setVisibility(View.GONE);
			tribeShowNickItem.setVisibility(View.GONE);
			tribeMsgRecTypeItem.setVisibility(View.GONE);
			tribeCheckModeItem.setVisibility(View.GONE);
			tribeRecAtMsgItem.setVisibility(View.GONE);
			mDisbandTribe.setText(R.string.aliyw_tribe_quit_chat_group);
			chatNoDisturbItem.setVisibility(View.VISIBLE);
			coTitleBar.setTitle(getString(R.string.aliyw_tribe_group_setting));
			updateGroupMsgReceiveType(YWTribeMsgRecType.getEnumType(mTribe.getMsgRecType()).type);
			disbandTribeItem.setVisibility(View.GONE);		
			mTribeInfo.setVisibility(View.VISIBLE);
			chatSetTopItem.setVisibility(View.GONE);
			mTribeHeadLayout.setVisibility(View.GONE);
			mEnterpriseInnerHint.setVisibility(View.GONE);
			return;
		} else if (isEnterpriseTribe()) {
			coTitleBar.setTitle(getString(R.string.aliyw_tribe_setting));		
			tribe_info_top_line.setVisibility(View.GONE);
			tribe_info_bottom_line.setVisibility(View.GONE);

			TribeUiTools.removeMarginTop(tribe_member_layout);

			mTribeInfo.setVisibility(View.GONE);

			tribeMemberNumberItem.setVisibility(View.GONE);
			tribeMemberNumberItem2.setVisibility(View.VISIBLE);
			
			setMemberNumberItemText(getResources().getString(R.string.aliyw_tribe_member));
			
			tribeNameItem.setText(getResources().getString(R.string.enterprise_tribe_name));
			tribeNameItem.setNeedTopLine(false);
			tribeQrCodeItem.setText(getResources().getString(R.string.aliyw_tribe_qrcode));
			tribeQrCodeItem.needBottomLineLeftMargin(true);
			tribeNoticeItem.setVisibility(View.GONE);
			tribeMyNickItem.setVisibility(View.GONE);
			tribeShowNickItem.setVisibility(View.GONE);
			tribeMsgRecTypeItem.setVisibility(View.GONE);
			tribeCheckModeItem.setVisibility(View.GONE);
			tribeRecAtMsgItem.setVisibility(View.GONE);
			mDisbandTribe.setText(R.string.aliyw_tribe_quite_tribe);
			chatNoDisturbItem.setVisibility(View.VISIBLE);
			mEnterpriseInnerHint.setVisibility(View.VISIBLE);
			// Negative top margin of 5dp pulls the hint up. For example, at density 2 this is -10
			// px.
			TribeUiTools.setMarginTop(mEnterpriseInnerHint, 0-DensityUtil.dip2px(mEnterpriseInnerHint.getContext(), 5));

			disbandTribeItem.setVisibility(View.GONE);
			
			// Only host and manager may open the name editor in an enterprise tribe.
			if (mRole == YWTribeRole.TRIBE_HOST || mRole == YWTribeRole.TRIBE_MANAGER) {
				tribeNameItem.setClickable(true);
				tribeNameItem.setNeedNav(true);
			} else {
				tribeNameItem.setClickable(false);
				tribeNameItem.setNeedNav(false);
			}
			updateGroupMsgReceiveType(YWTribeMsgRecType.getEnumType(mTribe.getMsgRecType()).type);
			chatSetTopItem.setVisibility(View.VISIBLE);
			chatSetTopItem.setNeedTopLine(false);
			updateConversationIsTopView(mTribeId);
			mTribeHeadLayout.setVisibility(View.VISIBLE);
			setHeadView(mTribeHead2, mTribeId);
			if (YWTribeRole.TRIBE_HOST == YWTribeRole.getEnumDescription(mTribe.getRole())) {
				disbandTribeItem.setVisibility(View.VISIBLE);
				disbandTribeItem.setNeedBottomLine(true);
				disbandTribeItem.needBottomLineLeftMargin(true);
				clearMsgItem.setNeedTopLine(false);
				TribeUiTools.removeMarginTop(clearMsgItem);
			}else {
				disbandTribeItem.setVisibility(View.GONE);
			}
			mPart1Divider.setVisibility(View.VISIBLE);
			tribeNameItem.needTopLineLeftMargin(false);
			tribeNameItem.setNeedBottomLine(true);
			tribeNameItem.needBottomLineLeftMargin(true);
			
			return;
		}
		//工作群
		if(isWorkTribe()){
			coTitleBar.setTitle(getString(R.string.aliyw_tribe_setting));		
			mTribeInfo.setVisibility(View.GONE);
			tribe_info_top_line.setVisibility(View.GONE);
			tribe_info_bottom_line.setVisibility(View.GONE);

			TribeUiTools.removeMarginTop(tribe_member_layout);
			
			tribeMemberNumberItem.setVisibility(View.GONE);
			tribeMemberNumberItem2.setVisibility(View.VISIBLE);
			
			setMemberNumberItemText(getResources().getString(R.string.aliyw_tribe_member));
			
			tribeNameItem.setText(getResources().getString(R.string.enterprise_tribe_name));
			tribeNameItem.setNeedTopLine(false);
			tribeQrCodeItem.setVisibility(View.GONE);
			tribeQrCodeItem.needBottomLineLeftMargin(true);
			tribeNoticeItem.setVisibility(View.GONE);
			tribeMyNickItem.setVisibility(View.GONE);
			tribeShowNickItem.setVisibility(View.GONE);
			tribeMsgRecTypeItem.setVisibility(View.GONE);
			tribeCheckModeItem.setVisibility(View.GONE);
			tribeRecAtMsgItem.setVisibility(View.GONE);
			mDisbandTribe.setText(R.string.aliyw_tribe_quite_tribe);
			chatNoDisturbItem.setVisibility(View.VISIBLE);
			mEnterpriseInnerHint.setVisibility(View.VISIBLE);
			mEnterpriseInnerHint.setText(R.string.work_tribe_inner_hint);
			TribeUiTools.setMarginTop(mEnterpriseInnerHint, 0-DensityUtil.dip2px(mEnterpriseInnerHint.getContext(), 5));

			disbandTribeItem.setVisibility(View.GONE);
			tribeNameItem.setClickable(false);
			tribeNameItem.setNeedNav(false);
			updateGroupMsgReceiveType(YWTribeMsgRecType.getEnumType(mTribe.getMsgRecType()).type);
			chatSetTopItem.setVisibility(View.VISIBLE);
			chatSetTopItem.setNeedTopLine(false);
			TribeUiTools.removeMarginTop(chatSetTopItem);
			updateConversationIsTopView(mTribeId);
			mTribeHeadLayout.setVisibility(View.VISIBLE);
			setHeadView(mTribeHead2, mTribeId);
			clearMsgItem.setVisibility(View.GONE);
			mPart1Divider.setVisibility(View.VISIBLE);
			mDisbandTribe.setVisibility(View.GONE);
			tribeNameItem.needTopLineLeftMargin(false);
			tribeNameItem.setNeedBottomLine(true);
			tribeNameItem.needBottomLineLeftMargin(true);
			quit_tribe_top_line.setVisibility(View.GONE);
		}
	}

	private void setMemberNumberItemText(String text) {
		tribeMemberNumberItem.setText(text);
		tribeMemberNumberItem2.setText(text);
		
	}

	/**
	 * Uses the tribe manager's cached tribe icon when a tribe with a non-zero id is found, with
	 * the default tribe head as placeholder and error image. Otherwise it sets the default tribe
	 * head directly.
	 */
	public void setHeadView(WXNetworkImageView view, long tribeId) {
		boolean noNeedSetImage = false;
		if (mTribeManager != null) {
			YWTribe yWtribe = mTribeManager.getSingleTribe(tribeId);
			if (yWtribe != null && yWtribe.getTribeId() != 0) {
				view.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
				view.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
				view.setImageViewUrl(yWtribe.getTribeIcon());
				noNeedSetImage=true;
			}
		}
		if(!noNeedSetImage){
			view.setImageResource(R.drawable.aliwx_tribe_head_default);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every target intent starts with the user context extra; each branch then adds its own
		// class and extras.
		Intent intent = new Intent();
		intent.putExtra("user_context", mUserContext);
		int id = v.getId();
		// Requests the opposite of the conversation's current top state.
		if (id == R.id.set_top_menu_item) {//"设为置顶"
			YWConversation conversation = mConversationManager
					.getTribeConversation(mTribeId);
			setConversationTop(mTribeId, !conversation.isTop());
		} else if (id == R.id.disband_tribe_menu_item) {
			// The disband row only acts for enterprise tribes. Other tribes disband through the
			// quit button.
			if (isEnterpriseTribe()){
				showConfirmDialog(getString(R.string.aliyw_tribe_title_disband_tribe),
						"tribe_disband");
			} 
		} else if (id == R.id.tribe_head_layout || id == R.id.head) {
			// 群头像点击不做处理
		} else if (id == R.id.tribe_member_menu_item || id == R.id.tribe_member_menu_item_2 || id == R.id.tribe_member_layout) {
			// Member rows open TribeMemberActivity in mode 1 and wait for MANAGE_TRIBE_MEMBER
			// results.
			if (mTribe == null) {
				return;
			}
			intent.setClass(this, TribeMemberActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_type",
					mTribe.getTribeType().type);
			intent.putExtra("extra_id", mTribeId);
			intent.putExtra("EXTRA_ADD_REMOVE_NORMAL", 1);
				startActivityForResult(intent, MANAGE_TRIBE_MEMBER);
		} else if (id == R.id.tribe_name_menu_item) {
			intent.setClass(this, EditTribeInfoActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_id", mTribeId);
			intent.putExtra("tribe_op",
					"edit_tribe_name");
			startActivityForResult(intent, SET_TRIBE_NAME);
			overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
		} else if (id == R.id.tribe_qrcode_menu_item) {
			if (mTribe == null) {
				return;
			}
			intent.setClass(this, TribeQRCodeActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_type",
					mTribe.getTribeType().type);
			intent.putExtra("tribe_id", mTribeId);
			startActivity(intent);
        } else if (id == R.id.tribe_notice_menu_item) {
			//设置群公告
			intent.setClass(this, EditTribeNoticeActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_id", mTribeId);
			startActivityForResult(intent, SET_TRIBE_NOTICE);
            overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
		} else if (id == R.id.tribe_nick_menu_item) {
			if (mTribe == null) {
				return;
			}
			intent.setClass(this, EditTribeInfoActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_id", mTribeId);
			intent.putExtra("tribe_op",
					"edit_my_nick");
			intent.putExtra("tribe_my_nick",
					mTribe.getMyTribeNick());
			startActivityForResult(intent, SET_MY_NICK);
			overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
		} else if (id == R.id.msg_rec_type_menu_item) {
			intent.setClass(this, SetTribeMsgRecTypeActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_msg_rec_type",
					mTribe.getMsgRecType());
			intent.putExtra("tribe_id", mTribe.getTribeId());
			startActivityForResult(intent, SET_TRIBE_MSG_REC_TYPE);
		} else if (id == R.id.tribe_verify_menu_item) {
			if (mTribe == null) {
				return;
			}
			intent.setClass(this, SetTribeCheckModeActivity.class);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("tribe_check_mode",
					mTribe.getCheckMode());
			intent.putExtra("tribe_id", mTribe.getTribeId());
			startActivityForResult(intent, SET_TRIBE_CHECK_MODE);
		} else if (id == R.id.tribe_cloud_recent_msgs_menu_item) {
			// The switch state read here is the value sent to the server. Success applies it,
			// failure applies the opposite, and a user who is neither host nor manager gets the
			// opposite at once plus a toast.
			final boolean isChecked = tribeCloudRecentMsgsItem.isChecked();
			if (mRole == YWTribeRole.TRIBE_HOST
					|| mRole == YWTribeRole.TRIBE_MANAGER) {
				mTribeService.modifyTribeCloudRecentMsgsFlag(new IWxCallback() {

					@Override
					public void onSuccess(Object... arg0) {
						mUIHandler.post(new Runnable() {
							
							@Override
							public void run() {
								tribeCloudRecentMsgsItem.setChecked(isChecked);			
							}
						});
					}

					@Override
					public void onProgress(int arg0) {
					}

					@Override
					public void onError(int errorCode, String description) {
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								tribeCloudRecentMsgsItem.setChecked(!isChecked);		
							}
						});
					}
				}, mTribeId, tribeCloudRecentMsgsItem.isChecked());
			} else {			
				tribeCloudRecentMsgsItem.setChecked(!isChecked);			
				IMNotificationUtils.getInstance().showToast(
						getString(R.string.aliyw_tribe_manage_set), this);
			}

		} else if (id == R.id.title_back) {
			onBackPressed();
		} else if (id == R.id.receive_tribe_at_msg_menu_item) {
			if (mTribe == null) {
				return;
			}
			// Turning at-messages off is allowed only when the tribe is set to NOT_RECEIVE.
			// Otherwise a toast explains why and the switch is forced back on. With atFlag 0 the
			// click turns at-messages on.
			if (mTribe.getAtFlag() != 0) {
				if (mTribe.getMsgRecType() != YWTribeMsgRecType.NOT_RECEIVE.type) {
					IMNotificationUtils
							.getInstance()
							.showToast(
									getString(R.string.aliyw_tribe_at_msg_rec_setting_notify),
									this);
					tribeRecAtMsgItem.setChecked(true);
				} else {
					setTribeAtMessageReceiveType(0);
				}
			} else {
				setTribeAtMessageReceiveType(1);
			}
		} else if (id == R.id.show_nick_menu_item) {
			// Flips the field, the stored preference and the switch together.
			if (mShowMemberNick) {
				mShowMemberNick = false;
				IMPrefsTools.setBooleanPrefs(this, "showTribeMemberNick", false);
				tribeShowNickItem.setChecked(false);

			} else {
				mShowMemberNick = true;
				IMPrefsTools.setBooleanPrefs(this, "showTribeMemberNick", true);
				tribeShowNickItem.setChecked(true);

			}
		} else if (id == R.id.clear_msg_menu_item) { 
			// A null op makes the confirm button delete all messages of this conversation.
			showConfirmDialog(getResources().getString(R.string.clear_msg_confirm), null);
        } else if (id == R.id.quite_tribe) {
        	//退出群
        	if (mTribe == null) {
        		mTribeService.getTribeFromServer(new IWxCallback() {

        			@Override
        			public void onSuccess(final Object... arg0) {
        				if (arg0 == null || arg0.length <= 0) {
        					return;
        				}
        				mTribe = (IXTribeItem) arg0[0];
        				mUIHandler.post(new Runnable() {

        					@Override
        					public void run() {
        						updateView();
        					}
        				});
        				getTribeMyselfInfo();
        			}

        			@Override
        			public void onProgress(int arg0) {
        			}

        			@Override
        			public void onError(int errorCode, String description) {
        				//获取群信息失败时，依然要获取自己在群中的信息
        				getTribeMyselfInfo();
        			}
        		}, mTribeId);
        		return;
        	}
			// Picks the dialog by type and role. Host of a chatting or HJ tribe gets disband;
			// other members, groups and enterprise tribes get quit. Work tribes have no branch and
			// hide this button.
			if (mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE
                    || mTribe.getTribeType() == YWTribeType.HJ_TRIBE) {
                if (YWTribeRole.TRIBE_HOST == YWTribeRole.getEnumDescription(mTribe.getRole())) {
                     showConfirmDialog(getString(R.string.aliyw_tribe_title_disband_tribe),
                             "tribe_disband");
                         } else {
                     showConfirmDialog(getString(R.string.kit_title_quit_tribe), "tribe_quite");
                         }
            } else if (mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                showConfirmDialog(getString(R.string.kit_title_quit_group), "tribe_quite");
            } else if (isEnterpriseTribe()){
			    showConfirmDialog(getString(R.string.kit_title_quit_tribe), "tribe_quite");
            }
		} else if (id == R.id.tribe_no_disturb_menu_item) {
			if (mTribe == null) {
				return;
			}
			// The no-disturb switch toggles between RECEIVE_AND_REMIND and ONLY_RECEIVE.
			// NOT_RECEIVE or an unknown type moves to ONLY_RECEIVE.
			YWTribeMsgRecType msgRecType = YWTribeMsgRecType.getEnumType(mTribe.getMsgRecType());
			if(msgRecType != null && msgRecType.type == YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
				modifyTribeMsgRecType(YWTribeMsgRecType.ONLY_RECEIVE.type);
			} else if(msgRecType != null && msgRecType.type == YWTribeMsgRecType.ONLY_RECEIVE.type) {
				modifyTribeMsgRecType(YWTribeMsgRecType.RECEIVE_AND_REMIND.type);
			} else {
				modifyTribeMsgRecType(YWTribeMsgRecType.ONLY_RECEIVE.type);
			}
		}
	}

	/**
	 * With no network, only a toast is shown and nothing changes. Otherwise the switch is updated
	 * before the server call, and the callback restores it from mTribe on error.
	 */
	private void modifyTribeMsgRecType(int type) {
		if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
			IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
			return;
		}
		updateGroupMsgReceiveType(type);
		
		// RECEIVE_AND_REMIND unblocks, ONLY_RECEIVE receives without alerts, and NOT_RECEIVE
		// blocks. Any other type only changes the switch.
		if (type== YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
			mTribeService.unblockTribe(mTribe, new ModifyTribeMsgReceiveCallback(type));
		} else if (type== YWTribeMsgRecType.ONLY_RECEIVE.type) {
			mTribeService.receiveNotAlertTribeMsg(
					mTribe, new ModifyTribeMsgReceiveCallback(type));
		} else if(type==YWTribeMsgRecType.NOT_RECEIVE.type){
			mTribeService.blockTribe(mTribe, new ModifyTribeMsgReceiveCallback(type));
		}
	}
	
	
	/**
	 * Any contact profile change redraws all tiles from the cached lists on the UI thread.
	 */
	@Override
	public void onProfileUpdate(String lid, String displayName) {
			mUIHandler.post(() -> restoreContactView());
	}

	/**
	 * Keeps the requested type. On error it resets the no-disturb switch from the type stored in
	 * mTribe and shows an error toast built from the error code.
	 */
	public class ModifyTribeMsgReceiveCallback implements IWxCallback {
		private int mMsgReceiveType;

		ModifyTribeMsgReceiveCallback(int msgReceiveType) {
			mMsgReceiveType = msgReceiveType;
		}

		@Override
		public void onError(int errorCode, String description) {
			updateGroupMsgReceiveType(mTribe.getMsgRecType());

			int resId = R.string.kit_set_receive_state;
			TribeErrorToast.show(TribeInfoActivity.this,
					getString(resId), errorCode);
		}

		@Override
		public void onProgress(int arg0) {

		}

		@Override
		public void onSuccess(Object... arg0) {

		}
	}

	/**
	 * Only ONLY_RECEIVE shows the no-disturb switch as on; RECEIVE_AND_REMIND, NOT_RECEIVE and
	 * unknown values show it off.
	 */
	private void updateGroupMsgReceiveType(int type) {
		if (type == YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
			chatNoDisturbItem.setChecked(false);
		} else if (type == YWTribeMsgRecType.ONLY_RECEIVE.type) {
			chatNoDisturbItem.setChecked(true);
		} else {
			chatNoDisturbItem.setChecked(false);
		}
	}
	
	/**
	 * Non-cancelable confirmation. The op "tribe_quite" leaves the tribe, "tribe_disband" disbands
	 * it, and anything else, including null, deletes all local messages of the conversation.
	 */
	private void showConfirmDialog(String message, final String op) {
		WxAlertDialog.Builder build = new WxAlertDialog.Builder(this);
		build.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.aliyw_common_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {// 确定
								if (op != null && op.equals("tribe_quite")) {// 退出群
									mTribeService
											.exitFromTribe(
													new IWxCallback() {

														@Override
														public void onSuccess(
																Object... arg0) {
															// The success message depends on the tribe type; a
															// work tribe gets no toast here but still finishes.
															if (mTribe
																	.getTribeType() == YWTribeType.CHATTING_TRIBE
																	|| mTribe
																			.getTribeType() == YWTribeType.HJ_TRIBE) {
																quiteTribeSuccess(
																		mTribeId,
																		getResources()
																				.getString(
																						R.string.aliyw_tribe_quite_tribe_success));
															} else if (mTribe
																	.getTribeType() == YWTribeType.CHATTING_GROUP) {
																quiteTribeSuccess(
																		mTribeId,
																		getString(R.string.quit_chat_group_success));

															} else if (isEnterpriseTribe()) {
																quiteTribeSuccess(
																		mTribeId,
																		getResources()
																				.getString(
																						R.string.aliyw_tribe_quite_tribe_success));
															}
															// After leaving, the screen closes and the
															// "finish_wx_chatting" local broadcast lets
															// listening chat screens close too.
															finish();
															LocalBroadcastManager.getInstance(TribeInfoActivity.this).
																	sendBroadcast(new Intent("finish_wx_chatting"));

														}

														@Override
														public void onProgress(
																int arg0) {

														}

														@Override
														public void onError(
																int errorCode,
																String description) {
															if (mTribe
																	.getTribeType() == YWTribeType.CHATTING_TRIBE
																	|| mTribe
																			.getTribeType() == YWTribeType.HJ_TRIBE) {
																IMNotificationUtils
																		.getInstance()
																		.showToast(
																				getResources()
																				.getString(
																						R.string.aliyw_tribe_quite_tribe_fail),
																				TribeInfoActivity.this);

															} else if (mTribe
																	.getTribeType() == YWTribeType.CHATTING_GROUP) {
																IMNotificationUtils
																		.getInstance()
																		.showToast(
																				getString(R.string.quit_chat_group_fail),
																				TribeInfoActivity.this);

															} else if (isEnterpriseTribe()) {
																IMNotificationUtils
																		.getInstance()
																		.showToast(
																				getResources()
																					.getString(
																						R.string.aliyw_tribe_quite_tribe_fail),
																				TribeInfoActivity.this);	
															}
														}
													}, mTribeId);
								} else if (op != null
										&& op.equals("tribe_disband")) {// 解散群
									mTribeService
											.disbandTribe(
													new IWxCallback() {

														@Override
														public void onSuccess(
																Object... arg0) {
															quiteTribeSuccess(
																	mTribeId,
																	getResources()
																			.getString(
																					R.string.disband_tribe_success));
															finish();
															LocalBroadcastManager.getInstance(TribeInfoActivity.this).
																    sendBroadcast(new Intent("finish_wx_chatting"));

														}

														@Override
														public void onProgress(
																int arg0) {

														}

														@Override
														public void onError(
																int errorCode,
																String description) {
															IMNotificationUtils
																	.getInstance()
																	.showToast(
																			getResources()
																					.getString(
																							R.string.aliyw_tribe_disband_tribe_fail),
																			TribeInfoActivity.this);
														}
													}, mTribeId);
								} else {
									mConversation.getMessageLoader().deleteAllMessage();
								}
								
							}
						})
				.setNegativeButton(R.string.aliyw_common_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		build.create().show();
	}

	/**
	 * Shows the message, then on the UI thread deletes the tribe's conversation, if any, and its
	 * entry in the per-user tribe settings cache.
	 */
	private void quiteTribeSuccess(final long tid, final String message) {
		IMNotificationUtils.getInstance().showToast(message, this);
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				YWConversation conversation = mConversationManager.getTribeConversation(tid);
				if (conversation != null) {
					mConversationManager.deleteConversation(conversation);
				} 
				YWIMPersonalSettings.getInstance(ywimCore.getLongLoginUserId()).getTribeSettingCache()
						.remove(mTribeId);
			}
		});
	}

	/**
	 * Calls the service only when the requested state differs from the current one. Success and
	 * error both refresh the switch from the conversation's actual state.
	 */
	private void setConversationTop(final long tid, final boolean isTop) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				YWConversation conversation = mConversationManager
						.getTribeConversation(tid);
				if (conversation != null
						&& (isTop && !conversation.isTop(
						) || (!isTop && conversation.isTop()))) {
					mConversationManager.setTopConversation(conversation,
							isTop, new IWxCallback() {

								@Override
								public void onSuccess(Object... arg0) {
									updateConversationIsTopView(tid);
								}

								@Override
								public void onProgress(int arg0) {

								}

								@Override
								public void onError(int arg0, String arg1) {
									updateConversationIsTopView(tid);
								}

							});
				}
			}
		});
	}

	/**
	 * With no conversation the switch keeps its current state.
	 */
	private void updateConversationIsTopView(long tribeId) {
		YWConversation conversation = mConversationManager
				.getTribeConversation(tribeId);
		if (conversation != null) {
			if (conversation.isTop()) {
				chatSetTopItem.setChecked(true);
			} else {
				chatSetTopItem.setChecked(false);
			}
		}
	}

	/**
	 * Updates the switch first. 0 blocks and 1 unblocks at-messages; any other value changes only
	 * the switch.
	 */
	private void setTribeAtMessageReceiveType(int type) {
		updateAtMessageReceiveType(type);
		if (type == 0) {
			mTribeService.blockAtMessage(mTribe, new AtMsgRecFlagSetCallback(type));
		} else if (type == 1) {
			mTribeService.unblockAtMessage(mTribe, new AtMsgRecFlagSetCallback(type));
		}
	}

	/**
	 * 设置公告，用Html来解析
	 * @param notice
	 */
	private void setTribeNotice(String notice) {
		// Shows the raw text first so something appears even if parsing fails, then parses the
		// notice as HTML. Images resolve to smiley drawables from the chatting plugin or to the
		// shared default placeholder. The whole result gets one TextAppearanceSpan for size and
		// colors.
		if (TextUtils.isEmpty(notice)) {
			return;
		}
		try { 
			tribeNoticeItem.setSubText(notice);
		} catch (Exception e) {
			WxLog.d(TAG, "setTribeNotice: " + e + "with notice = " + notice);
		}
		Spanned spanned = Html.fromHtml(notice, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable draw = null;
				IXChattingPresenterFactory smilyFactory = ChattingPluginKitFactoryMgr.getInstance()
						.getPluginFactory();
				if (smilyFactory == null) {
					draw = onNull();
					return draw;
				} else {
					IXChattingPresenter chattingPresenter = smilyFactory.createChattingPresenter(mUserContext);
					if (chattingPresenter == null) {
						draw = onNull();
						return draw;
					}

					draw = chattingPresenter.getSmilyDrawable(TribeInfoActivity.this, source);

					if (draw != null) {
						// Smiley drawables are given square bounds of the smiley column width, so
						// they line up with the text.
						int ss = TribeInfoActivity.this.getResources().getDimensionPixelSize(
								R.dimen.smily_column_width);
						draw.setBounds(0, 0, ss, ss);
					} else {
						if (defaultDrawable == null) {
							defaultDrawable = new BitmapDrawable(TribeInfoActivity.this.getResources(),
									BitmapFactory.decodeResource(TribeInfoActivity.this.getResources(),
											R.drawable.tribe_bulletin_default));
							defaultDrawable.setBounds(0, 0, TribeInfoActivity.this.getResources()
									.getDimensionPixelSize(R.dimen.tribe_bulletin_default_width),
									TribeInfoActivity.this.getResources()
											.getDimensionPixelSize(R.dimen.tribe_bulletin_default_height));
						}
						draw = defaultDrawable;
					}
				}
				return draw;
			}



			private Drawable onNull() {
				if (defaultDrawable == null) {
					defaultDrawable = new BitmapDrawable(TribeInfoActivity.this.getResources(),
							BitmapFactory.decodeResource(TribeInfoActivity.this.getResources(),
									R.drawable.tribe_bulletin_default));
					defaultDrawable.setBounds(0, 0, TribeInfoActivity.this.getResources()
							.getDimensionPixelSize(R.dimen.tribe_bulletin_default_width), TribeInfoActivity.this
							.getResources().getDimensionPixelSize(R.dimen.tribe_bulletin_default_height));
				}
				return defaultDrawable;
			}
		}, null);
		// Parsing can take a while, so a finishing screen skips the styled update.
		if (isFinishing()) {
			return;
		}
		try {
			SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
			ssb.setSpan(
					new TextAppearanceSpan(null,
							0,
							TribeInfoActivity.this.getResources().getDimensionPixelSize(R.dimen.font_second_grade),
							TribeInfoActivity.this.getResources().getColorStateList(
									R.color.right_sliding_small_text_color),
							TribeInfoActivity.this.getResources().getColorStateList(R.color.text_color_link)),
					0, spanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tribeNoticeItem.setSubText(ssb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success does nothing. On error it restores the at-message switch from mTribe's at flag on
	 * the UI thread and shows a server error toast.
	 */
	class AtMsgRecFlagSetCallback implements IWxCallback {
		private int type;

		public AtMsgRecFlagSetCallback(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(Object... arg0) {

		}

		@Override
		public void onProgress(int arg0) {
		}

		@Override
		public void onError(int errorCode, String description) {
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					updateAtMessageReceiveType(mTribe.getAtFlag());
				}
			});
			IMNotificationUtils.getInstance().showToast(R.string.server_error,
					TribeInfoActivity.this);
		}

	}

	/**
	 * Only type 1 shows the switch as on; every other value shows it off.
	 */
	private void updateAtMessageReceiveType(int type) {
		if (type == 1) {
			tribeRecAtMsgItem.setChecked(true);
		} else {
			tribeRecAtMsgItem.setChecked(false);
		}
	}

	/**
	 * Refreshes the view each time the screen comes back, for example after child editors return.
	 * It is skipped until a tribe has loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mTribe == null) {
			return;
		}
		updateView();
	}

	/**
	 * Clears the shared member cache and removes both listeners. The null checks cover an onCreate
	 * that finished early, before the service and listeners were set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TribeMemberListCache.getInstance().clearmTribeMemberList();
		
		if (mTribeService != null) {
			mTribeService.removeTribeListener(mTribeChangeListener);
		}
		if (mUserContext != null && mUserContext.getIMCore() != null) {
			mUserContext.getIMCore().getContactService().removeProfileUpdateListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The head helper gets each result first; when it consumes one, no other branch runs.
		if (headModifyHelper.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// The result code carries the new msgRecType. When it differs, the tribe and label are
		// updated, and a type that still receives messages turns the at-message switch on when
		// atFlag is 0; only the switch changes, not atFlag.
		if (requestCode == SET_TRIBE_MSG_REC_TYPE) {
			if (mTribe != null
					&& resultCode != mTribe.getMsgRecType()) {
				if (mTribe != null) {
					mTribe.setMsgRecType(resultCode);
				}
				tribeMsgRecTypeItem.setRightText(YWTribeMsgRecType
						.getEnumType(resultCode).description);
				if (resultCode != YWTribeMsgRecType.NOT_RECEIVE.type
						&& mTribe.getAtFlag() == 0) {
					tribeRecAtMsgItem.setChecked(true);
				}
			}
		} else if (requestCode == SET_TRIBE_CHECK_MODE) {
			// The result code is the new check mode. It is shown and stored under the "checkmode"
			// property.
			tribeCheckModeItem.setRightText(YWTribeCheckMode.getEnumType(
					resultCode).description);
			Map<String, String> properties = mTribe.getTribeProperties();
			properties.put("checkmode", String.valueOf(resultCode));
			mTribe.setTribeProperties(properties);

		} else if (requestCode == SET_TRIBE_NAME) {
			if (data != null) {
				String name = data
						.getStringExtra("edit_tribe_name");
				tribeNameItem.setRightText(name);
				mTribe.setTribeName(name);
			}
		} else if (requestCode == SET_TRIBE_NOTICE) {
			// The returned notice is shown as plain text and stored under the "bulletin" property.
			if (data != null) {
				String notice = data.getStringExtra("edit_tribe_notice");
				tribeNoticeItem.setSubText(notice);
				mTribe.getTribeProperties().put("bulletin", String.valueOf(notice));
			}

		} else if (requestCode == SET_MY_NICK) {
			if (data != null) {
				String nick = data.getStringExtra("edit_my_nick");
				tribeMyNickItem.setRightText(nick);
				mTribe.setMyTribeNick(nick);
			}
		} else if (requestCode == MANAGE_TRIBE_MEMBER) {
			if (data != null) {
				final List<String> removedMembers = data
						.getStringArrayListExtra("removed_tribe_members");
				// On a pool thread, checks whether any removed lid has an avatar tile. Only then
				// are matching members removed from mTribeMemberList. The UI thread then updates
				// the count text while the count minus removals stays positive, and rebuilds the
				// gallery when something was removed.
				WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
					@Override
					public void run() {
						boolean bRemove = false;
						for (IWxContact contact : mTribeMemberAvatarList) {
							for (String result : removedMembers) {
								if (contact.getLid().equals(result)) {
									bRemove = true;
									break;
								}
							}
							if (bRemove) {
								break;
							}
						}
						final List<IWxContact> removedList = new ArrayList<IWxContact>();
						if (bRemove) {
							for (IWxContact member : mTribeMemberList) {
								for (String result : removedMembers) {
									if (member.getLid().equals(result)) {
										removedList.add(member);
										break;
									}
								}
							}
							if (removedList.size() > 0) {
								for (IWxContact removed : removedList) {
									mTribeMemberList.remove(removed);
								}
							}
						}

						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mTribe.getMemberCount() - removedMembers.size() > 0) {
									setMemberNumberItemRightText(mTribe
										.getMemberCount()
										+ getString(R.string.kit_people));
									if (removedList.size() > 0) {
										updateMemberAvatarGallery(mTribeMemberList);
									}
								} 
							}
						});
					}
				});
			}
		} else if (requestCode == INVITE_TO_JOIN_TRIBE_CODE) {
			// Invites the selected contacts. Groups pass their own type, enterprise tribes pass
			// CHATTING_GROUP, and other tribes use the invite without a type, which shows an
			// invite-sent toast.
			if (resultCode == RESULT_OK) {
				ArrayList<String> contactList = data
						.getStringArrayListExtra("contactList");
				data.getStringArrayListExtra("tribeList");
				if (mTribe != null && contactList != null
						&& mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) {//邀请入群
					mTribeService
							.inviteMembers(
									new IWxCallback() {

										@Override
										public void onSuccess(Object... arg0) {
											IMNotificationUtils
													.getInstance()
													.showToast(
															getString(R.string.aliyw_chat_add_success),
															TribeInfoActivity.this);
											
										}

										@Override
										public void onProgress(int arg0) {
										}

										@Override
										public void onError(int errorCode,
												String description) {
											TribeErrorToast
													.show(TribeInfoActivity.this,
															getString(R.string.aliyw_common_add),
															errorCode);
										}
									},
									mTribeId,
									contactList,
									mTribe.getTribeType());
				} else if (mTribe != null && contactList != null
						&& isEnterpriseTribe()) {
					mTribeService.inviteMembers(new IWxCallback() {

						@Override
						public void onSuccess(Object... arg0) {
							IMNotificationUtils
									.getInstance()
									.showToast(
											getString(R.string.aliyw_chat_add_success),
											TribeInfoActivity.this);
							
						}

						@Override
						public void onProgress(int arg0) {
						}

						@Override
						public void onError(int errorCode,
								String description) {
							TribeErrorToast
									.show(TribeInfoActivity.this,
											getString(R.string.aliyw_common_add),
											errorCode);
						}
					}, mTribeId, contactList, YWTribeType.CHATTING_GROUP);
					
				} else {
					mTribeService
							.inviteMembers(
									new IWxCallback() {

										@Override
										public void onSuccess(Object... arg0) {
											IMNotificationUtils
													.getInstance()
													.showToast(
															getString(R.string.tribe_invite_send_success),
															TribeInfoActivity.this);
											
										}

										@Override
										public void onProgress(int arg0) {
										}

										@Override
										public void onError(int errorCode,
												String description) {
											TribeErrorToast
													.show(TribeInfoActivity.this,
															getString(R.string.tribe_invite_send),
															errorCode);
										}
									}, mTribeId, contactList);
				}
			}
		} else if (requestCode == 1002) {
			// Result of the enterprise add tile. Selected open ids are invited with CHATTING_GROUP
			// as type, and only for enterprise tribes.
			if (resultCode == RESULT_OK) {
				ArrayList<String> contactList = data.getStringArrayListExtra("selected_openids");
				if (mTribe != null && contactList != null
						&& isEnterpriseTribe()) {//邀请入群
					mTribeService
							.inviteMembers(
									new IWxCallback() {

										@Override
										public void onSuccess(Object... arg0) {
											IMNotificationUtils
													.getInstance()
													.showToast(
															getString(R.string.kit_member_add_success),
															TribeInfoActivity.this);
											
										}

										@Override
										public void onProgress(int arg0) {
										}

										@Override
										public void onError(int errorCode,
												String description) {
											TribeErrorToast
													.show(TribeInfoActivity.this,
															getString(R.string.kit_add_member),
															errorCode);
										}
									},
									mTribeId,
									contactList,
									YWTribeType.CHATTING_GROUP);
				}
			}
		}
	}

	/**
	 * Converts screen width to dp, rounded to nearest, and divides by 60. For example, 1080 px at
	 * density 3 gives 360dp, which gives 6 slots per row.
	 */
	private int getHeadCount() {
		float width = getResources().getDisplayMetrics().widthPixels;
		float density = getResources().getDisplayMetrics().density;
		int widthDpi = (int) (width / density + 0.5f);
		return widthDpi / 60;
	}

	/**
	 * Called by the head helper to show the new tribe head in the info header.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.mTribeInfo.getHeadImageView().setImageBitmap(bitmap);
	}

	@Override
	public void setImagePath(String path) {
	}

	/**
	 * Stores the uploaded head path as the tribe icon in mTribe.
	 */
	@Override
	public void setServerPath(String path) {
		this.mTribe.setTribeIcon(path);
	}

	/**
	 * After the default back handling, "tribe_create" and "tribe_join" open the tribe chat,
	 * preferring the custom chat intent over the default one, and "tribe_chatting" just finishes.
	 * A missing chatting plugin or presenter ends without opening a chat.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = getIntent();
		if(intent != null) {
			String tribeOp = intent.getStringExtra("tribe_op");
			if(!TextUtils.isEmpty(tribeOp)
	                && (tribeOp.equals("tribe_create")
	                        || tribeOp.equals("tribe_join"))) {
				finish();
				IXChattingPresenterFactory chattingFactory = ChattingPluginKitFactoryMgr.getInstance()
						.getPluginFactory();
				if (chattingFactory == null) {
					return;
				}
				IXChattingPresenter xChattingPresenter = chattingFactory
						.createChattingPresenter(mUserContext);
				if (xChattingPresenter == null) {
					return;
				}
				Intent tribeChatIntent = xChattingPresenter.getTribeCustomChatActivityIntent(mTribeId);
				if (tribeChatIntent == null) {
					tribeChatIntent = xChattingPresenter.getTribeChattingActivityIntent(mTribeId);
				}
				startActivity(tribeChatIntent);
			} else {
				if(!TextUtils.isEmpty(tribeOp)
						&& tribeOp.equals("tribe_chatting")) {
					finish();
				}
			}
		}
	}
	
	/**
	 * Host and manager get four choices: preview, camera, album and delete. Any index of 3 or more
	 * deletes. Other roles only preview the big head.
	 */
	private void showHeadSettingDialog() {
		if (YWTribeRole.TRIBE_HOST == YWTribeRole.getEnumDescription(mTribe.getRole())||
				YWTribeRole.TRIBE_MANAGER == YWTribeRole.getEnumDescription(mTribe.getRole())) {
			String[] items = { getResources().getString(R.string.preview_big_head_pic),
					getResources().getString(R.string.aliyw_chat_camera),
					getResources().getString(R.string.aliyw_chat_choice_image),
					getResources().getString(R.string.delete_tribe_head) };
			WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.set_tribe_head_title))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {// 查看头像
								headModifyHelper.showBigHeadWindow();
							} else if (which == 1) {// 拍照
								headModifyHelper.chooseCameraHead();
							} else if (which == 2) {// 相册
								headModifyHelper.chooseAlbumHead();
							} else {// 删除
								headModifyHelper.deleteHead();
							}
						}

					})
					.setNegativeButton(getResources().getString(R.string.aliyw_common_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			builder.create().show();
		} else {
			headModifyHelper.showBigHeadWindow();
		}
	}
}
