/*
 * Shows the members of one tribe, given by the EXTRA_ID intent extra, in a list that supports
 * search, inviting new members, and a manage mode for promoting, demoting and expelling members.
 * The member list comes from one of two places. If TribeMemberListCache already holds members,
 * they are used directly. Otherwise mLocalCallback first shows the local result, then asks the
 * server, and mCallback feeds that answer back through initMember. initMember converts and sorts
 * members on the callback's thread, rebuilds mContactList on the main thread, and regenerates name
 * spellings into mContactMap on the WxThreadHandler thread. The current account's entry,
 * mLoginUser, decides which management controls updateTitle and the click handlers offer.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.itf.tribe.TribeMembersPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.UserInfoDisplayManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.tribeinfo.ui.contact.TribeMemberListCache;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.widget.IProcessView;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXSupportContactsSearchAdapter;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 群成员Activity
 */
public class TribeMemberActivity extends TribeBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IProcessView {

    /**
     * Log tag used by initMember's timing messages.
     */
    public static final String TAG = "TribeMemberActivity";
    /**
     * Boolean intent extra; when true, mLocalCallback fetches server members through its own
     * unpacking path instead of handing mCallback straight to getMembersFromServer.
     */
    public static final String FROM_LIGHT_SERVICE_CHATTING_GROUP = "fromLightServiceChattingGroup";
    /**
     * Intent extra key; when present, init uses its string as the activity title and skips
     * setTitleText at startup.
     */
    public static final String SET_ACTIVITY_TITLE = "setActivityTitle";//传入Activity标题使用

    /**
     * Request code for the friend-selector flow; onActivityResult only acts on results carrying
     * this code.
     */
    private static final int INVITE_TO_JOIN_TRIBE_CODE = 1001;

    /**
     * Members shown by the main list, sorted by initMember. init hands this same instance to the
     * adapter and the search filter, so it is always cleared and refilled, never reassigned.
     */
    private List<IWxContact> mContactList = new ArrayList<IWxContact>();
    /**
     * Filled only in REMOVE mode: the owner and the current account, which are kept out of the
     * checkable list but still counted in the title.
     */
    private List<IWxContact> mUnRemovableContactList = new ArrayList<IWxContact>();
    private ListView listView;
    private TribeMemberColumnAdapter mAdapter;

    /**
     * Created during activity construction, so it posts to the main looper; used to move callback
     * results onto the UI thread.
     */
    private Handler mHandler = new Handler();

    private LinearLayout mTribeMemberManageView;
    private TextView mSetTribeManagerView;
    private TextView mCancelTribeManagerView;
    private TextView mExpelTribeMemberView;

    private View mHeaderView;

    /**
     * True while rows show checkboxes and the bottom manage bar can act on mSelectedMember.
     */
    private boolean mIsManageMode = false;// 管理成员模式
    /**
     * Target of the bottom bar buttons; null after a deselect, which also disables all three
     * buttons.
     */
    private IWxContact mSelectedMember;// 当前在管理模式下，选中的成员

    private long mTribeId = 0;
    private YWTribe mTribe;
    private UserContext mUserContext;
    private IYWTribeService mTribeService;
    private IYWTribeChangeListener mTribeChangeListener;
    /**
     * Set by buildContactList to the row whose lid matches the login account, and replaced when a
     * role-change event concerns that account.
     */
    private IWxContact mLoginUser; //保存当前账户tribemember值(4：群主；2：管理员；0：群成员)
    private CoTitleBar coTitleBar;
    private TextAndDrawableAction leftAction;
    private CoSingleLineItemView mAddTribeMemberView;// 添加成员按钮

    //搜索扩展
    private View mSearchView;
    private View mSearchContactsLayout;
    private EditText mSearchText;
    private TextView mCancelBtn;
    private ListView mSearchListView;
    private TribeContactSearchFilter mFilter;
    private List<ISearchable> mSearchContactList = new ArrayList<ISearchable>();
    private IXSupportContactsSearchAdapter mSearchAdapter;
    /**
     * Pixel offset used to scroll the header's search entry out of view when the search overlay
     * opens; computed in setTabBarHeight.
     */
    private int tabBarHeight;//上面tabbar的高度

    /**
     * Largest visibleItemCount reported by onScroll so far; it only grows and is passed to the
     * adapter.
     */
    private int maxVisibleCount;
    /**
     * Lids of members expelled in this session, without duplicates; returned to the caller in
     * onBackPressed and pruned when a member rejoins.
     */
    private ArrayList<String> mRemovedMembers = new ArrayList<String>(); //被删除的群成员
    /**
     * Bound to the creating thread's looper, which is the main thread for an activity; used by
     * refreshAdapter and the role and expel callbacks.
     */
    private Handler mUIHandler = new Handler(Looper.myLooper());
    private boolean isAliRen = false;

    /**
     * Integer tribe type read from the "tribe_type" extra. It drives layout and title choices,
     * while isEnterpriseTribe and isWorkTribe check mTribe's own type instead.
     */
    private int tribeType = YWTribeType.CHATTING_TRIBE.type;

    /**
     * Maps a member's lid to its Contact. Filled on the worker thread by initMember or the cache
     * path, and read by the profile listener to regenerate that member's spelling.
     */
    private HashMap<String, Contact> mContactMap = new HashMap<String, Contact>();
    private IContactProfileUpdateListener mProfileListener;

    /**
     * Loading dialog owned by onProcess and finishProcess. It is created once and reused.
     */
    private Dialog dialog;

    public static final String MEMBER_SELECT = "MEMBER_SELECT";

    public static final String EXTRA_ID = "extra_id";

    // 企业群对成员的添加、移除(从发起群聊进入)、正常模式
    public static final String EXTRA_ADD_REMOVE_NORMAL = "EXTRA_ADD_REMOVE_NORMAL";
    /**
     * Values of EXTRA_ADD_REMOVE_NORMAL. In an enterprise tribe, ADD shows an add action in the
     * title, REMOVE opens straight into checkbox delete mode, and NORMAL hides the action.
     */
    public static final int ADD = 1;
    public static final int REMOVE = 2;
    public static final int NORMAL = 0;

    private TitleTextAction textAction = new TitleTextAction("");

    /**
     * Read from the intent in init. In REMOVE mode, buildContactList also splits out unremovable
     * members.
     */
    private int mAddRemoveNormalMode = NORMAL; // 添加、移除(从发起群聊进入)、正常模式

    /**
     * The theme is set before setContentView so the layout inflates with it, and init needs the
     * inflated views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.wx_tribe_member_layout);
        setTitleTheme();
        init();
    }

    /**
     * Receives members from the server. It is passed to getMembersFromServer by mLocalCallback, or
     * invoked directly by mLocalCallback's light-service path.
     */
    private IWxCallback mCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            // Only a single-element result holding the member list is handled; any other shape
            // leaves the list and the loading dialog unchanged.
            if(result!=null && result.length==1){
                List<IYWContact> tribeMemberList = (List<IYWContact>)result[0];
                WxLog.d("TribeMember", "getMembers size:"+tribeMemberList.size());
                initMember(tribeMemberList);
            }
        }

        @Override
        public void onError(int errCode, String description) {
            // Errors may arrive off the main thread, so dismissing the dialog is posted to
            // mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishProcess();
                }
            });
        }

        @Override
        public void onProgress(int arg0) {

        }

    };

    /**
     * Converts raw members, sorts them, and then hands them to the main thread. The main-thread
     * step rebuilds the list, refreshes the adapter, closes the loading dialog and redraws the
     * title. Because a later call replaces the list again, the local pass and the server pass of
     * mLocalCallback can both run, and the last one wins.
     */
    private void initMember(final List<IYWContact> contactList) {
        WxLog.d("TribeMember", "start initMember");
        IXTribeManager  tribeManager = mUserContext.getIMCore().getWXTribeManager();
        final List<IWxContact> tempContactList = new ArrayList<IWxContact>();
        long timeStart = System.currentTimeMillis();
        // For a null or empty input, or when tribeManager is null, tempContactList stays empty.
        // The main-thread step below still runs and clears the displayed list.
        if(contactList!=null && contactList.size()>0){
            if(tribeManager!=null){
                for(IYWContact contact : contactList){
                    tempContactList.add(tribeManager.IYWContact2IWxContact(mTribeId, contact));
                }
            }
            WxLog.d(TAG, "IYWContact2IWxContact time:"+(System.currentTimeMillis()-timeStart));
            timeStart = System.currentTimeMillis();
            // Sorting happens here, off the UI thread, so buildContactList only has to copy items
            // in order.
            Collections.sort(tempContactList, ComparatorUtils.tribeMemberComparator);
            WxLog.d(TAG, "IYWContact2IWxContact sort time:"+(System.currentTimeMillis()-timeStart));
        }
        // Everything that touches views or mContactList runs on mHandler, the main looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                buildContactList(tempContactList);
                mAdapter.notifyDataSetChangedWithAsyncLoad();
                finishProcess();
                setTitleText();
                updateTitle();
            }
        });

        // The spelling work converts each member a second time and runs on the WxThreadHandler
        // thread, so the list can appear before spellings are ready.
        if(contactList!=null && contactList.size()>0&&tribeManager != null) {
            WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The map is rebuilt from scratch on each load, so members missing from the
                    // new result are dropped.
                    mContactMap.clear();
                    for (IYWContact iContact : contactList) {
                        IWxContact wxContact = tribeManager.IYWContact2IWxContact(mTribeId, iContact);
                        mContactMap.put(wxContact.getLid(), (Contact) wxContact);
                        // The owner key is "tribe" followed by the tribe id, for example "tribe42"
                        // for tribe 42. It falls back to an empty string when mTribe could not be
                        // loaded in init.
                        String owner = "";
                        if (mTribe == null) {
                            owner = "";
                        } else {
                            owner = "tribe" + mTribe.getTribeId();
                        }
                        // Spelling is regenerated from the display name, not the raw nick, and
                        // only when that name is non-empty.
                        String memNickPureSpell = UserInfoDisplayManager.getInstance().getTribeShowNameWhenTribeNickAvaliable(owner, mUserContext, wxContact.getUserId(), wxContact.getAppKey(), wxContact.getTribeNick(), false);
                        if (!TextUtils.isEmpty(memNickPureSpell)) {
                            ((Contact)wxContact).generatePureSpell(memNickPureSpell);
                        }

                    }
                }
            });
        }

    }

    /**
     * Rebuilds mContactList in place from an already sorted list and locates mLoginUser. Only the
     * first matching entry is used.
     */
    private void buildContactList(List<IWxContact> tempContactList) {
        // REMOVE mode routes the owner (idTag 4) and the current account into
        // mUnRemovableContactList. For example, with members [owner, self, A, B], the list shows A
        // and B, and the title in setTitleText still counts 4.
        if(mAddRemoveNormalMode == REMOVE) {
            mContactList.clear();
            mUnRemovableContactList.clear();
            boolean isFindLoginUser = false;
            for(int i = 0; i < tempContactList.size(); i++) {
                IWxContact contact = tempContactList.get(i);
                // 不可以移除群主和自己
                if(contact.getIdTag() != 4 && !AccountUtils.equalAccount(contact.getLid(), mUserContext.getLongUserId())) {
                    mContactList.add(contact);
                } else {
                    // In REMOVE mode the login user always lands in the unremovable branch, so it
                    // is looked up only there.
                    if(!isFindLoginUser && AccountUtils.equalAccount(contact.getLid(), mUserContext.getLongUserId())) {
                        mLoginUser = contact;
                        isFindLoginUser = true;
                    }
                    mUnRemovableContactList.add(contact);
                }
            }
        } else {
            // In other modes every member is shown and the login user is just located among them.
            mContactList.clear();
            boolean isFindLoginUser = false;
            for(int i = 0; i < tempContactList.size(); i++) {
                IWxContact contact = tempContactList.get(i);
                mContactList.add(contact);
                if(!isFindLoginUser && AccountUtils.equalAccount(contact.getLid(), mUserContext.getLongUserId())) {
                    mLoginUser = contact;
                    isFindLoginUser = true;
                }
            }
        }
    }

    /**
     * Replaces the title bar's stock back button with a two-state left action. Status 0 means
     * leave the screen; status 1 is set by updateTitle while manage mode is on.
     */
    protected void setBackListener() {
        leftAction = new TextAndDrawableAction(R.string.aliyw_common_cancel, R.drawable.ic_mxdc_return);
        coTitleBar.setBackActionVisible(false);
        coTitleBar.addLeftAction(leftAction);
        leftAction.switchStatus(0);
        leftAction.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside manage mode this behaves as back. Inside it, it only leaves manage mode:
                // checkboxes are hidden and the title bar is redrawn.
                if(!mIsManageMode) {
                    onBackPressed();
                } else {
                    mIsManageMode = false;
                    leftAction.switchStatus(0);
                    mAdapter.setShowCheckBox(false);
                    mAdapter.notifyDataSetChanged();
                    updateTitle();
                }
            }
        });
    }

    /**
     * The keyboard is hidden first so it does not stay open over the previous screen.
     */
    @Override
    public void onBackPressed() {
        hideKeyBoard();
        // A result is set only when at least one member was expelled. Otherwise the caller gets
        // the default result with no "removed_tribe_members" list.
        if(mRemovedMembers.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("removed_tribe_members", mRemovedMembers);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Sets up the screen and starts loading members. The order matters: mUserContext and a
     * non-zero tribe id are required first, the adapter must exist before the title and list are
     * wired, and the listeners are registered last.
     */
    private void init() {
        this.mUserContext = getIntent().getParcelableExtra("user_context");
        // Without the "user_context" parcelable nothing else can work, so the activity finishes
        // right away.
        if (null == mUserContext) {
            finish();
            return;
        }
        YWTitleViewTool.initSystemBarForActivity(null,this, mUserContext);
        mTribeService = mUserContext.getIMCore().getTribeService();
        // A missing extra yields 0. In that case mTribe stays null and the activity finishes just
        // below.
        mTribeId = getIntent().getLongExtra(EXTRA_ID, 0);
        if (0 != mTribeId)
            mTribe = mTribeService.getTribe(mTribeId);
        mAddRemoveNormalMode = getIntent().getIntExtra(EXTRA_ADD_REMOVE_NORMAL, 0);

        if (mTribeId == 0) {
            finish();
            return;
        }

        // Shows the loading dialog. It is dismissed by finishProcess once members are built, or on
        // an mCallback error.
        this.onProcess();

        tribeType = getIntent().getIntExtra("tribe_type", YWTribeType.CHATTING_TRIBE.type);

        // The adapter receives mContactList itself; all later member changes go through that same
        // list object.
        mAdapter = new TribeMemberColumnAdapter(this, mContactList, mTribeId, tribeType,mUserContext);

        coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);

        // A caller-supplied title wins here. setTitleText still runs later, after members are
        // loaded, and sets its own title then.
        if(getIntent().hasExtra(SET_ACTIVITY_TITLE)){
            setTitle(getIntent().getStringExtra(SET_ACTIVITY_TITLE));
        }else{
            setTitleText();
        }
        setBackListener();

        // The header holds the search entry and the add-member row. The add row starts hidden and
        // is shown for discussion groups, employees (isAliXiaoEr), or users allowed to manage.
        tribeType = getIntent().getIntExtra("tribe_type", YWTribeType.CHATTING_TRIBE.type);
        mHeaderView = View.inflate(this, R.layout.tribe_member_header_layout, null);
        mSearchView = mHeaderView.findViewById(R.id.aliwx_search_layout);
        mSearchView.setOnClickListener(this);
        mAddTribeMemberView = (CoSingleLineItemView) mHeaderView.findViewById(R.id.add_tribe_member);
        mAddTribeMemberView.setType(CoSingleLineItemView.ItemType.BIG);
        mAddTribeMemberView.setHeadImageView(getResources().getDrawable(R.drawable.aliwx_add_tribe_member));
        mAddTribeMemberView.setTitleText(getResources().getString(R.string.add_tribe_member));
        mAddTribeMemberView.setVisibility(View.GONE);
        mAddTribeMemberView.setOnClickListener(TribeMemberActivity.this);
        mAddTribeMemberView.setDividerVisible(false);
        listView = (ListView) findViewById(R.id.listview);
        listView.addHeaderView(mHeaderView);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Discussion groups draw no dividers, and any member may add people there.
        if (tribeType == YWTribeType.CHATTING_GROUP.type) {
            listView.setDividerHeight(0);
            mAddTribeMemberView.setVisibility(View.VISIBLE);
        }
        // The manage bar buttons all start disabled; onItemClick enables them according to the
        // roles of the login user and the selected member.
        mTribeMemberManageView = (LinearLayout) findViewById(R.id.tribe_member_manage_layout);
        mSetTribeManagerView = (TextView) findViewById(R.id.set_tribe_manager);
        mSetTribeManagerView.setOnClickListener(this);
        mSetTribeManagerView.setEnabled(false);

        mCancelTribeManagerView = (TextView) findViewById(R.id.cancel_tribe_manager);
        mCancelTribeManagerView.setOnClickListener(this);
        mCancelTribeManagerView.setEnabled(false);

        mExpelTribeMemberView = (TextView) findViewById(R.id.expel_tribe_member);
        mExpelTribeMemberView.setOnClickListener(this);
        mExpelTribeMemberView.setEnabled(false);

        // initSearch throws IllegalStateException when no friend-select plugin factory is
        // registered, so this screen needs that plugin.
        initSearch();

        // Registered after the views exist, because the listener's callbacks update the list and
        // the title.
        initTribeChangeListener();

        // The employee check runs only when YWAPI.getAppId() returns 1 or 2.
        if (YWAPI.getAppId() == 1 || YWAPI.getAppId() == 2) {
            isAliXiaoEr();
        }
        // A non-empty cached list skips both the local and the server fetch, and mirrors
        // initMember's two steps: a UI rebuild on mHandler and spelling work on the worker thread.
        final List<IWxContact> list = TribeMemberListCache.getInstance().getTribeMemberList();
        if(list!=null && list.size()>0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    buildContactList(list);
                    mAdapter.notifyDataSetChangedWithAsyncLoad();
                    finishProcess();
                    setTitleText();
                    updateTitle();
                }
            });
            if (list != null && list.size() > 0) {
                // The repeated size check always holds here, because the enclosing branch already
                // requires a non-empty list.
                WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mContactMap.clear();
                        for (int i = 0; i < list.size(); i++) {
                            IWxContact iWxContact = list.get(i);
                            mContactMap.put(iWxContact.getLid(), (Contact) iWxContact);
                            String owner = "";
                            if (mTribe == null) {
                                owner = "";
                            } else {
                                owner = "tribe" + mTribe.getTribeId();
                            }
                            String memNickPureSpell = UserInfoDisplayManager.getInstance().getTribeShowNameWhenTribeNickAvaliable(owner, mUserContext, iWxContact.getUserId(), iWxContact.getAppKey(), iWxContact.getTribeNick(), false);
                            if (!TextUtils.isEmpty(memNickPureSpell)) {
                                ((Contact)iWxContact).generatePureSpell(memNickPureSpell);
                            }
                        }
                    }
                });
            }
        }else{
            // With no cache, mLocalCallback shows the local members first and then requests the
            // server list.
            mTribeService.getMembers(mLocalCallback, mTribeId);
        }
        // Registered last, and removed again in onDestroy through unintProfileUpdateListener.
        initProfileUpdateListener();
    }

    /**
     * When any contact's profile changes, both list adapters are redrawn. If the changed user is a
     * member in mContactMap, that member's spelling is regenerated on the worker thread so search
     * matching follows the new name.
     */
    private void initProfileUpdateListener() {
        mProfileListener = new IContactProfileUpdateListener() {
            @Override
            public void onProfileUpdate(String appKey, String userId) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mContactMap != null) {
                    // The map key is the long user id built from userId and appKey, which matches
                    // the lid used to fill mContactMap.
                    final Contact contact = mContactMap.get(AccountInfoTools.getLongUserId(userId, appKey));
                    if (contact != null) {
                        // Unlike initMember, this path calls generatePureSpell even when the
                        // display name is empty.
                        WxThreadHandler.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String owner = "";
                                if (mTribe == null) {
                                    owner = "";
                                } else {
                                    owner = "tribe" + mTribe.getTribeId();
                                }
                                String memNickPureSpell = UserInfoDisplayManager.getInstance().getTribeShowNameWhenTribeNickAvaliable(owner, mUserContext, contact.getUserId(), contact.getAppKey(), contact.getTribeNick(), false);
                                contact.generatePureSpell(memNickPureSpell);
                            }
                        });
                    }
                }
                // The search adapter may still be null when the friend selector could not be
                // created in initSearch.
                if (mSearchAdapter != null) {
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        };
        mUserContext.getIMCore().getContactService().addProfileUpdateListener(mProfileListener);
    }

    /**
     * Pairs with initProfileUpdateListener and is called from onDestroy.
     */
    private void unintProfileUpdateListener() {
        mUserContext.getIMCore().getContactService().removeProfileUpdateListener(mProfileListener);
    }

    /**
     * Fetches the login account's own contact and reveals the add-member row when its employee
     * flag equals 1. Errors and unexpected result shapes leave the row as it was.
     */
    private void isAliXiaoEr() {
        // 查询当前登录账号的联系人信息，判断是否为阿里员工
        mUserContext.getIMCore().getWXContactManager().getContact(mUserContext.getIMCore().getWxAccount().getWXContext().getID(), new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if(result!=null && result.length==1){
                    Contact contact = (Contact)result[0];
                    int strTemp = contact.getIsAliEmployee();
                    // Only the view change is posted to the main thread; isAliRen is written
                    // directly on the callback thread.
                    if (strTemp == 1) {
                        isAliRen = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAddTribeMemberView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        isAliRen = false;
                    }
                }

            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    // 是否是企业群
    private boolean isEnterpriseTribe() {
        // Compares mTribe, which init loaded from the tribe service, against the enterprise type;
        // mTribe must be non-null here.
        return mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE;
    }

    /**
     * Redraws the title text and the right-hand text action. The count prefers the loaded list
     * size and falls back to the tribe's stored member count while the list is still empty. For
     * enterprise tribes, the mode from the intent also configures the action.
     */
    private void setTitleText() {
        if(textAction == null) {
            textAction = new TitleTextAction("");
        }
        // The right action is added once and then shown or hidden; adding it again would duplicate
        // it in the title bar.
        if(!coTitleBar.contains(textAction)) {
            coTitleBar.addRightAction(textAction);
        }

        // The plain "manage members" title is used only in manage mode for ordinary tribes. Group,
        // enterprise and work types keep the counted title even while managing.
        if(mIsManageMode && tribeType!=YWTribeType.CHATTING_GROUP.type && tribeType != YWTribeType.CHATTING_ENTERPRISE.type
            && tribeType != YWTribeType.CHATTING_WORK.type) {
            coTitleBar.setTitle(getResources().getString(R.string.manage_tribe_members));
        } else {
            StringBuilder titleText = null;
            if (tribeType == YWTribeType.CHATTING_GROUP.type) {
                titleText = new StringBuilder(getResources().getString(R.string.aliyw_tribe_group_member));
            } else if(tribeType == YWTribeType.CHATTING_ENTERPRISE.type) {
                titleText = new StringBuilder(getResources().getString(R.string.aliyw_tribe_member));
            } else if(tribeType == YWTribeType.CHATTING_WORK.type) {
                titleText = new StringBuilder(getResources().getString(R.string.aliyw_tribe_member));
            } else {
                titleText = new StringBuilder(getResources().getString(R.string.aliyw_tribe_member));
            }

            // Example: REMOVE mode with 5 removable members and 2 unremovable gives "(7" plus the
            // people suffix and ")"; other modes count only mContactList.
            if(mContactList != null && mContactList.size() > 0) {
                int mContactListSize;
                if(mAddRemoveNormalMode == REMOVE) {
                    if(mUnRemovableContactList != null && mUnRemovableContactList.size() > 0) {
                        mContactListSize = mContactList.size() + mUnRemovableContactList.size();
                    } else {
                        mContactListSize = mContactList.size();
                    }
                } else {
                    mContactListSize = mContactList.size();
                }
                titleText.append("(" + mContactListSize
                        + getString(R.string.kit_people) + ")");
            } else {
                // Used before members load, or if the list is emptied, so the title still shows a
                // count when the tribe is known.
                YWTribe tribe = mTribeService.getTribe(mTribeId);
                if (tribe != null)
                    titleText.append("(" + tribe.getMemberCount()
                            + getString(R.string.kit_people) + ")");
            }
            coTitleBar.setTitle(titleText.toString());
        }

        // Enterprise and work tribes drive the right action from the intent mode; other types
        // leave it to updateTitle.
        if(isEnterpriseTribe()) {
            if(textAction != null) {
                coTitleBar.showAction(textAction);
                // ADD mode turns the action into "add", launching the staff picker with the
                // current members' short user ids as pre-selected staff.
                if(mAddRemoveNormalMode == ADD) {
                    textAction.setText(getResources().getString(R.string.aliyw_common_add));
                    textAction.setActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Implicit intent action handled outside this module; its result uses
                            // request code 1002, which onActivityResult passes to super without
                            // inviting anyone.
                            Intent siintent = new Intent("com.taobao.qianniu.activity.SELECT");
                            siintent.putExtra("type", "invite_tribe_member");
                            siintent.putExtra("tribeId", mTribeId);
                            ArrayList<String> userids = new ArrayList<String>();
                            for (IContact contact : mContactList) {
                                if(contact != null) {
                                    userids.add(contact.getUserId());
                                }
                            }
                            siintent.putStringArrayListExtra("must_selected_staff", userids);
                            startActivityForResult(siintent, 1002);
                        }
                    });
                } else if(mAddRemoveNormalMode == REMOVE) {
                    // REMOVE mode enters checkbox manage mode directly and shows the delete title.
                    // The text action is set up and then hidden, so deletion goes through the
                    // bottom bar.
                    textAction.setText(getResources().getString(R.string.aliyw_common_delete));
                    if(mAdapter != null) {
                        mAdapter.setShowCheckBox(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    mIsManageMode = true;
                    if(coTitleBar != null) {
                        coTitleBar.setTitle(getString(R.string.delete_tribe_members));
                    }
                    coTitleBar.hideAction(textAction);
                } else if(mAddRemoveNormalMode == NORMAL) {
                    coTitleBar.hideAction(textAction);
                }
            }
        } else if(isWorkTribe()){
            coTitleBar.hideAction(textAction);
        }
    }

    // 是否是Work群
    private boolean isWorkTribe() {
        // Like isEnterpriseTribe, this reads mTribe's own type rather than the tribeType extra.
        return mTribe.getTribeType() == YWTribeType.CHATTING_WORK;
    }

    //刷新标题栏和布局
    private void updateTitle() {
        // Enterprise and work tribes never show the bottom manage bar here; onItemClick may still
        // show it in REMOVE mode.
        if(isEnterpriseTribe() || isWorkTribe()) {
            mTribeMemberManageView.setVisibility(View.GONE);
        } else {
            // Only the owner (idTag 4) and managers (idTag 2) get management controls. This stays
            // false until buildContactList finds the login user.
            boolean canManage = mLoginUser != null && (mLoginUser.getIdTag() ==  4 || mLoginUser.getIdTag() == 2);
            if(!coTitleBar.contains(textAction)) {
                coTitleBar.addRightAction(textAction);
            }
            // Discussion groups never get manage controls, whatever the user's role.
            if(tribeType==YWTribeType.CHATTING_GROUP.type || !canManage) { //讨论组屏蔽管理功能
                coTitleBar.hideAction(textAction);
                mTribeMemberManageView.setVisibility(View.GONE);
            } else {
                // Managers and owners may also add members, so the header add row is shown.
                coTitleBar.showAction(textAction);
                mAddTribeMemberView.setVisibility(View.VISIBLE);
                // Outside manage mode the action reads "manage", and tapping it enters manage
                // mode. Inside manage mode it reads "done" and leaves. Each branch replaces the
                // listener, so exactly one behaviour is active.
                if(!mIsManageMode) {
                    textAction.setText(getResources().getString(R.string.aliyw_tribe_manage));
                    textAction.setEnabled(false);
                    leftAction.switchStatus(0);

                    // setTitleText runs before updateTitle so the title reflects mIsManageMode
                    // before the actions are rebuilt.
                    textAction.setActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAdapter.setShowCheckBox(true);
                            mAdapter.notifyDataSetChanged();
                            mIsManageMode = true;
                            setTitleText();
                            updateTitle();
                        }
                    });

                    mTribeMemberManageView.setVisibility(View.GONE);

                } else {
                    // Status 1 on the left action makes its tap leave manage mode instead of
                    // closing the screen (see setBackListener).
                    textAction.setText(getResources().getString(R.string.aliyw_common_done));
                    textAction.setEnabled(true);
                    leftAction.switchStatus(1);

                    textAction.setActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAdapter.setShowCheckBox(false);
                            mAdapter.notifyDataSetChanged();
                            mIsManageMode = false;
                            setTitleText();
                            updateTitle();
                        }
                    });
                    mTribeMemberManageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the screen in sync with live tribe events. Each callback first ignores events for
     * other tribes, then updates mContactList in place, posts an adapter refresh, and redraws the
     * title. Events that concern the login account show a blocking dialog, or re-evaluate manage
     * controls.
     */
    private void initTribeChangeListener(){
        mTribeChangeListener = new IYWTribeChangeListener(){

            @Override
            public void onInvite(YWTribe tribe, YWTribeMember operator) {

            }

            @Override
            public void onUserJoin(YWTribe tribe, YWTribeMember user) {
                // New members are appended unsorted; the sorted order is restored only on the next
                // full load.
                if(tribe.getTribeId() != mTribeId)
                    return;
                // Conversion fetches or creates the cached contact for the user and sets its role
                // tag and tribe nick.
                IWxContact contact = IYWContact2IWxContact(mTribeId, user);
                mContactList.add(contact);
                refreshAdapter();
                //移除删除列表
                if(mRemovedMembers.contains(contact.getLid())) {
                    // A member who was expelled earlier in this session and has rejoined is no
                    // longer reported as removed on back.
                    mRemovedMembers.remove(contact.getLid());
                }
                setTitleText();
            }

            @Override
            public void onUserQuit(YWTribe tribe, YWTribeMember user) {
                if(tribe.getTribeId()!=mTribeId)
                    return;
                // If the quitting user is the login account, the kick dialog is shown; otherwise
                // the member is removed by list equality with the converted cached contact.
                String s = mLoginUser.getLid();
                if(s.equals(AccountInfoTools.getPrefix(user.getAppKey() + user.getUserId()))){
                    String strTemp = String.format(getResources().getString(R.string.aliyw_tribe_user_quit), tribe.getTribeName());
                    TribeErrorToast.showKickDialog(TribeMemberActivity.this, strTemp);
                }else{
                    IWxContact contact = IYWContact2IWxContact(mTribeId, user);
                    mContactList.remove(contact);
                    refreshAdapter();
                }
                setTitleText();

            }

            @Override
            public void onUserRemoved(YWTribe tribe, YWTribeMember removedUser) {
                if (tribe.getTribeId() != mTribeId)
                    return;

                // The removed user's long id is rebuilt as the appKey prefix followed by the
                // userId, to compare with the login account's long id.
                String s = mUserContext.getLongUserId();
                if(s.equals(AccountInfoTools.getPrefix(removedUser.getAppKey())+removedUser.getUserId())){
                    String strTemp = String.format(getResources().getString(R.string.tribe_been_kickoff), tribe.getTribeName());
                    TribeErrorToast.showKickDialog(TribeMemberActivity.this, strTemp);
                }else{
                    // The cached contact returned by the conversion is used to find and remove the
                    // matching list entry.
                    IWxContact contact = IYWContact2IWxContact(mTribeId, removedUser);
                    mContactList.remove(contact);
                    refreshAdapter();
                }
                setTitleText();
            }

            @Override
            public void onTribeDestroyed(YWTribe tribe) {
                // Only dissolution of this tribe matters; the dialog reports it with the tribe
                // name.
                if(tribe.getTribeId() != mTribeId) {
                    return;
                }
                String strTemp = String.format(getResources().getString(R.string.tribe_been_disbanded), tribe.getTribeName());
                TribeErrorToast.showKickDialog(TribeMemberActivity.this, strTemp);
            }

            @Override
            public void onTribeInfoUpdated(YWTribe tribe) {

            }

            @Override
            public void onTribeManagerChanged(YWTribe tribe, YWTribeMember contact) {
                if(tribe.getTribeId()!=mTribeId)
                    return;

                // Converting also updates the cached contact's role tag. The list entry with the
                // same lid is then given that tag explicitly.
                IWxContact c = IYWContact2IWxContact(mTribeId, contact);
                // With no loaded members there is nothing to patch, so only the title is redrawn.
                if (mContactList == null || mContactList.size() <= 0) {
                    setTitleText();
                    return;
                }

                IWxContact mTribeMember = null;
                // Only the first entry with a matching lid is updated.
                for (IContact member : mContactList) {
                    if (AccountUtils.equalAccount(member.getLid(), c.getLid())) {
                        mTribeMember = (IWxContact) member;
                        mTribeMember.setIdTag(c.getIdTag());
                        break;
                    }
                }
                refreshAdapter();

                // When the login account's own role changes, mLoginUser is replaced so updateTitle
                // can grant or withdraw manage controls.
                if (c.getLid().equals(mLoginUser.getLid())) {
                    mLoginUser = c;
                    updateTitle();
                }
                setTitleText();
            }

            @Override
            public void onTribeRoleChanged(YWTribe tribe, YWTribeMember contact) {
                // Same role patching as onTribeManagerChanged, but the title text is not redrawn
                // here.
                if(tribe.getTribeId()!=mTribeId)
                    return;

                // The converted contact carries the new role: tribe role 1 maps to idTag 4, 2 to
                // 2, and anything else to 0.
                IWxContact c = IYWContact2IWxContact(mTribeId, contact);
                if (mContactList == null || mContactList.size() <= 0) {
                    return;
                }
                IWxContact mTribeMember = null;
                for (IContact member : mContactList) {
                    if (AccountUtils.equalAccount(member.getLid(), c.getLid())) {
                        mTribeMember = (IWxContact) member;
                        mTribeMember.setIdTag(c.getIdTag());
                        break;
                    }
                }
                // The refresh is posted through mUIHandler, so list changes made in these
                // callbacks reach the adapter on the main looper.
                refreshAdapter();
                if (AccountUtils.equalAccount(c.getLid(), mLoginUser.getLid())) {
                    mLoginUser = c;
                    updateTitle();
                }
            }
        };
        // Removed in onDestroy.
        mTribeService.addTribeListener(mTribeChangeListener);
    }

    /**
     * Posts rather than calling directly, so callers on any thread can request a redraw.
     */
    private void refreshAdapter() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChangedWithAsyncLoad();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asynchronous row loading is triggered only once scrolling stops. The same listener also
        // serves the search list.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mAdapter != null)
                mAdapter.loadAsyncTask();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the running maximum. For example, visible counts of 8, 11 and then 9 leave 11.
        maxVisibleCount = (visibleItemCount > maxVisibleCount ? visibleItemCount : maxVisibleCount);

        if (mAdapter != null)
            mAdapter.setMaxVisibleItem(maxVisibleCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks come from two lists: search results are indexed directly, while the main list's
        // positions include its header rows.
        IContact contact = null;
        // A search hit closes the overlay only if it is a Contact; other searchable types are
        // ignored.
        if(parent == mSearchListView) {
            if(position >= 0 && position < mSearchContactList.size()) {
                ISearchable searchObject = mSearchContactList.get(position);
                if(searchObject!=null && searchObject instanceof Contact){
                    contact = (Contact)searchObject;
                    hideSearch();
                }
            }
        } else {
            // Subtracting the header count turns a list position into an index into mContactList;
            // tapping the header itself gives a negative index and selects nothing.
            position -= listView.getHeaderViewsCount();
            if (mContactList != null && position >= 0 && position < mContactList.size()) {
                contact = mContactList.get(position);
            }
        }


        // In manage mode a tap toggles selection, and the bottom buttons are enabled from the
        // roles, captured before the tap, of the target and the login user.
        if(mIsManageMode) {
            if (contact != null) {
                //选中前的身份
                int idtag = ((IWxContact)contact).getIdTag();
                // The adapter returns true when the tap cleared an existing check. Then nothing is
                // selected and all buttons are disabled.
                boolean isDeSelect = mAdapter.onItemClick(view,contact.getLid());
                mAdapter.notifyDataSetChanged();
                if(isDeSelect) {
                    mSelectedMember = null;
                    initTribeManageView();
                } else {
                    // The rules: the owner, or a manager selected by a manager, gets no action. A
                    // manager selecting an ordinary member may only expel. The owner may expel
                    // anyone else and toggle the manager role, for example cancel for a manager,
                    // or set for a member.
                    mSelectedMember = ((IWxContact)contact);
                    if (idtag==4||(idtag==2 && mLoginUser.getIdTag()==2)){
                        mSetTribeManagerView.setEnabled(false);
                        mCancelTribeManagerView.setEnabled(false);
                        mExpelTribeMemberView.setEnabled(false);
                    }else if(mLoginUser.getIdTag()==2){
                        mSetTribeManagerView.setEnabled(false);
                        mCancelTribeManagerView.setEnabled(false);
                        mExpelTribeMemberView.setEnabled(true);
                    }else{
                        if(idtag==2) {
                            mSetTribeManagerView.setEnabled(false);
                            mCancelTribeManagerView.setEnabled(true);
                        } else {
                            mSetTribeManagerView.setEnabled(true);
                            mCancelTribeManagerView.setEnabled(false);
                        }
                        mExpelTribeMemberView.setEnabled(true);
                    }
                    // 企业群、Work群管理移除按钮：不能设置管理员/次管理员
                    if(tribeType == YWTribeType.CHATTING_ENTERPRISE.type || tribeType == YWTribeType.CHATTING_WORK.type) {
                        // These types hide the promote and demote buttons entirely, leaving only
                        // expel.
                        mSetTribeManagerView.setVisibility(View.GONE);
                        mCancelTribeManagerView.setVisibility(View.GONE);

                        // updateTitle keeps the bar hidden for these types, so it is revealed here
                        // only in REMOVE mode.
                        if(mAddRemoveNormalMode == REMOVE) {
                            // 企业群、Work群从发起群聊进入时，需要显示移除按钮
                            mTribeMemberManageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Outside manage mode a tap opens the profile screen that the host supplies through
            // the head-click callback; if the callback is absent, nothing happens.
            if(contact != null) {
                IYWContactHeadClickCallback callback = mUserContext.getIMCore().getContactService().getContactHeadClickCallback();
                if (callback != null) {
                    Intent intent = callback.onShowProfileActivity(AccountUtils.getShortSnick(contact.getLid()), AccountInfoTools.getAppkeyFromUserId(contact.getLid()));
                    // The show-profile intent is tried first; if it is null, the
                    // dispose-head-click intent is used, and if both are null nothing starts.
                    if (intent == null) {
                        intent = callback.onDisposeProfileHeadClick(this,AccountUtils.getShortSnick(contact.getLid()), AccountInfoTools.getAppkeyFromUserId(contact.getLid()));
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * A long press opens a quick-manage dialog for owners and managers. Returning true consumes
     * the press so no item click follows; false lets the framework handle it normally.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1, final int position, long id) {
        //创建者和管理员可以移除群成员
        if(mLoginUser.getIdTag() ==4 || mLoginUser.getIdTag() == 2) {

            // Header rows are skipped as in onItemClick, and out-of-range or header presses are
            // not consumed.
            final int adjustedPosition = position - listView.getHeaderViewsCount();
            if (mContactList == null || adjustedPosition < 0 || adjustedPosition >= mContactList.size()) {
                return false;
            }
            final IWxContact selectedMember = mContactList.get(adjustedPosition);
            if (selectedMember == null) {
                return false;
            }
            //立即返回 长时间按住不应该回调onItemClick
            if (AccountUtils.equalAccount(selectedMember.getLid(), mLoginUser.getLid()) || selectedMember.getIdTag()==4){
                // The press is consumed without a dialog for the login account itself, for the
                // owner, and below for a manager pressing another manager.
                return true;
            }if(mLoginUser.getIdTag()==2 && selectedMember.getIdTag()==2) {
                return true;
            }
            // The live tribe type is read from the service here, not from the tribeType field. It
            // is assumed non-null.
            YWTribe tribe = mTribeService.getTribe(mTribeId);
            YWTribeType tribeType = tribe.getTribeType();
            // Discussion, enterprise and work tribes have no long-press management.
            if (tribeType == YWTribeType.CHATTING_GROUP
                    || tribeType == YWTribeType.CHATTING_ENTERPRISE
                    ||tribeType == YWTribeType.CHATTING_WORK) {
                return true;
            }
            // 群成员管理对话框
            final String[] strs = mLoginUser.getIdTag()==2 ? new String[] {getResources().getString(R.string.aliyw_common_delete)}: new String[] {
                    (2==selectedMember.getIdTag()?getResources().getString(R.string.aliyw_tribe_cancel_main_group):getResources().getString(R.string.aliyw_tribe_set_tribe_manager)),
                    getResources().getString(R.string.aliyw_common_delete)
            };

            // Managers see only "delete". The owner also sees "set manager" or "cancel manager",
            // depending on the target's current role.
            new WxAlertDialog.Builder(TribeMemberActivity.this)
                    .setTitle(getResources().getString(R.string.manage_tribe_members))
                    .setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen item is matched by its displayed string, so the labels
                            // here must match the strings the dialog was built with.
                            baseShowProgressDialog();
                            String item = strs[which];
                            // Role 2 promotes the member to manager, role 3 removes the manager
                            // role, and delete expels the member.
                            if (item.equals(getResources().getString(R.string.aliyw_tribe_set_tribe_manager))) {
                                modifyTribeMemberRole(selectedMember, 2);

                            } else if (item.equals(getResources().getString(R.string.aliyw_tribe_cancel_main_group))) {

                                modifyTribeMemberRole(selectedMember, 3);

                            } else if (item.equals(getResources().getString(R.string.aliyw_common_delete))) {
                                expelTribeMember(selectedMember);
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.aliyw_common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            return true;
        }
        return false;
    }

    /**
     * 变更群成员角色
     * @param selectedMember
     * @param role（2：设为管理员； 3：取消管理员）
     */
    private void modifyTribeMemberRole(final IWxContact selectedMember, final int role) {
        // Both server operations give up early with a toast when there is no network, before any
        // request or dialog.
        if(YWChannel.getInstance().getNetWorkState().isNetWorkNull()){
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            return;
        }
        // The dialog is dismissed in both callbacks.
        baseShowProgressDialog();
        // Goes through the account's tribe manager using the member's full lid. On success the
        // local role tag becomes 2 for a promotion or 0 for a cancellation; the server response is
        // not read.
        mUserContext.getIMCore().getWxAccount().getTribeManager().setMemberLevel(
                mTribeId, selectedMember.getLid(), role, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing checks after the change means no member remains
                                // selected, which matches initTribeManageView disabling the
                                // buttons just after.
                                if(mIsManageMode) {
                                    mAdapter.clearCheckedStatus();
                                }
                                //刷新成员列表
                                if (role == 2) {
                                    //设置管理员
                                    selectedMember.setIdTag(2);
                                } else {
                                    // 取消管理员
                                    selectedMember.setIdTag(0);
                                }
                                mAdapter.notifyDataSetChanged();

                                setTitleText();
                                initTribeManageView();
                            }
                        });

                        // The dismissal runs directly on the callback thread, while the UI updates
                        // are posted.
                        baseDismissProgressDialog();
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        // A failure leaves the member's role and the list untouched and shows an
                        // error toast for the operation.
                        baseDismissProgressDialog();
                        TribeErrorToast.show(TribeMemberActivity.this, getResources().getString(R.string.tribe_manager_set), errCode);
                    }
                });
    }

    /**
     * Asks the tribe service to expel the member by short id. On success the member leaves
     * mContactList, the list and title are redrawn, the manage buttons reset, and the lid is
     * recorded in mRemovedMembers for onBackPressed.
     */
    private void expelTribeMember(final IWxContact selectedMember) {
        if(YWChannel.getInstance().getNetWorkState().isNetWorkNull()){
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            return;
        }
        baseShowProgressDialog();
        mTribeService.expelMember(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                // The removal uses object equality on the entry passed in, which came from
                // mContactList or mSelectedMember.
                mContactList.remove(selectedMember);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIsManageMode) {
                            selectedMember.setIdTag(2);
                        }
                        mAdapter.notifyDataSetChanged();

                        setTitleText();
                        initTribeManageView();
                    }
                });

                // The progress dialog is dismissed before the lid is recorded; recording only once
                // keeps mRemovedMembers free of duplicates.
                baseDismissProgressDialog();
                String lid = selectedMember.getLid();
                if (!mRemovedMembers.contains(lid)) {
                    mRemovedMembers.add(lid);
                }
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int errCode, String description) {
                baseDismissProgressDialog();
                TribeErrorToast
                        .show(TribeMemberActivity.this, getResources().getString(R.string.tribe_member_del), errCode);
            }
        }, mTribeId, AccountUtils.getShortSnick(selectedMember.getLid()));
    }

    /**
     * Used after a deselect or a finished operation; all three actions wait for a new selection.
     */
    private void initTribeManageView() {
        mSetTribeManagerView.setEnabled(false);
        mCancelTribeManagerView.setEnabled(false);
        mExpelTribeMemberView.setEnabled(false);
    }

    /**
     * Listeners are removed so tribe or profile events after destruction no longer reach this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTribeService.removeTribeListener(mTribeChangeListener);
        baseDismissProgressDialog();
        unintProfileUpdateListener();
    }

    /**
     * Creates the loading dialog on first use (cancelable by the user) and re-shows it afterwards.
     * Nothing is shown if the activity is finishing.
     */
    @Override
    public void onProcess() {
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = ProgressDialog.show(TribeMemberActivity.this,
                        getResources().getString(R.string.tribe), getResources()
                                .getString(R.string.tribe_member_loading), false, true);
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Dismisses the dialog only when it exists, is showing, and the activity is not finishing.
     */
    @Override
    public void finishProcess() {
        if (!isFinishing() && null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles the header rows, the manage bar buttons and the search controls.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Adding members takes one of two paths. Enterprise tribes use the SELECT action with
        // short user ids and request code 1002. All other types use the friend-select plugin, with
        // full lids as already-chosen ids and INVITE_TO_JOIN_TRIBE_CODE.
        if(vId == R.id.add_tribe_member) {
            if(tribeType == YWTribeType.CHATTING_ENTERPRISE.type) {
                Intent siintent = new Intent("com.taobao.qianniu.activity.SELECT");
                siintent.putExtra("type", "invite_tribe_member");
                siintent.putExtra("tribeId", mTribeId);
                ArrayList<String> userids = new ArrayList<String>();
                for (IContact contact : mContactList) {
                    if(contact != null) {
                        userids.add(contact.getUserId());
                    }
                }
                siintent.putStringArrayListExtra("must_selected_staff",userids);
                startActivityForResult(siintent, 1002);
            } else {
                // A missing plugin factory is a hard error here; a factory that cannot create a
                // selector just makes the click do nothing.
                IXFriendSelectPluginKitFactory selectFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
                if (selectFactory == null) {
                    throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
                }
                IXFriendSelect friendSelect = selectFactory.createFriendSelector();
                if (friendSelect == null) { //加载插件失败
                    return;
                }
                Intent siintent = friendSelect.getSelectFriendsActivityIntent(this);
                siintent.putExtra("user_context", mUserContext);
                siintent.putExtra("action_param_flag", "actionGetSelectedFriends");
                siintent.putExtra("show_tribe", false);
                siintent.putExtra("needMultiChoose", true);
                // Current members are passed as lids, so the selector can tell which users are
                // already in the tribe.
                ArrayList<String> userids = new ArrayList<String>();
                for(IContact contact : mContactList){
                    if(contact != null){
                        userids.add(contact.getLid());
                    }
                }
                siintent.putStringArrayListExtra("userIds", userids);
                siintent.putExtra("tribe_id", mTribeId);
                startActivityForResult(siintent, INVITE_TO_JOIN_TRIBE_CODE);
                this.overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
            }
        } else if(vId == R.id.set_tribe_manager) {
            // Uses the row chosen in onItemClick; the buttons are enabled only while a member is
            // selected.
            modifyTribeMemberRole(mSelectedMember, 2);
        } else if(vId == R.id.cancel_tribe_manager) {
            modifyTribeMemberRole(mSelectedMember, 3);
        } else if(vId == R.id.expel_tribe_member) {
            expelTribeMember(mSelectedMember);
        } else if(vId == R.id.aliwx_search_layout) {
            // Scrolling up by tabBarHeight hides the header's search entry behind the overlay.
            listView.setSelectionFromTop(0, -tabBarHeight);
            mSearchContactsLayout.setVisibility(View.VISIBLE);
            // Setting empty text fires MyTextWatcher, which runs an empty search before typing
            // starts.
            mSearchText.setText("");
            mSearchText.requestFocus();
            mSearchContactsLayout.invalidate();
            mSearchAdapter.notifyDataSetChanged();
            mSearchView.setVisibility(View.GONE);
            showKeyBoard();
        } else if(vId == R.id.aliwx_cancel_search) {
            hideSearch();
            hideKeyBoard();
        }

    }

    /**
     * Converts a fixed 45 dp to pixels. For example, density 2.0 gives 90 px and density 3.0 gives
     * 135 px.
     */
    private void setTabBarHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        tabBarHeight = (int)(45 * dm.density);
    }

    /**
     * Casts each contact to IWxContact in order; null or empty input gives a new empty list.
     */
    private List<IWxContact> IContactList2IWxContact(List<IContact> contacts) {
        List<IWxContact> wxContacts = new ArrayList<>();
        if(contacts != null && contacts.size() > 0) {
            for (IContact contact : contacts) {
                wxContacts.add((IWxContact) contact);
            }
        }
        return wxContacts;
    }

    /**
     * Only OK results from the friend selector trigger invitations. Discussion groups and
     * enterprise tribes use the typed inviteMembers call and an "added" toast. Other tribes use
     * the untyped call and an "invite sent" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INVITE_TO_JOIN_TRIBE_CODE && resultCode == RESULT_OK) {
            ArrayList<String> userIds = data.getStringArrayListExtra("contactList");
            ArrayList<String> tribeIds = data.getStringArrayListExtra("tribeList");
            // The tribe is fetched fresh. If it or the selected ids are null, the final branch
            // still runs the untyped invite.
            YWTribe tribe = mTribeService.getTribe(mTribeId);

            if (tribe != null && userIds != null && tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                mTribeService.inviteMembers(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_add_success, TribeMemberActivity.this);
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        TribeErrorToast
                                .show(TribeMemberActivity.this, getResources().getString(R.string.aliyw_common_add), errCode);
                    }

                }, mTribeId, userIds, tribe.getTribeType());
            }else if (tribe != null && userIds != null && tribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE) {
                mTribeService.inviteMembers(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_add_success, TribeMemberActivity.this);
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        TribeErrorToast
                                .show(TribeMemberActivity.this, getResources().getString(R.string.aliyw_common_add), errCode);
                    }

                }, mTribeId, userIds, tribe.getTribeType());
            } else {
                // Reached for other tribe types, or when the tribe or userIds is null.
                mTribeService.inviteMembers(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        IMNotificationUtils.getInstance().showToast(R.string.tribe_invite_send_success, TribeMemberActivity.this);
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        TribeErrorToast.show(TribeMemberActivity.this, getResources().getString(R.string.tribe_invite_send), errCode);
                    }

                }, mTribeId, userIds);
            }
        }

        // super runs for every result, including request code 1002 from the enterprise staff
        // picker, which is not acted on here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the search overlay: the input, the cancel button, the results list with the plugin's
     * search adapter, and a filter that writes matches into mSearchContactList.
     */
    @SuppressLint("NewApi")
    private void initSearch() {
        setTabBarHeight();

        // Like the add-member click, a missing friend-select plugin factory ends with
        // IllegalStateException.
        IXFriendSelectPluginKitFactory selectFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (selectFactory == null) {
            throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        mSearchText = (EditText) findViewById(R.id.aliwx_search_key);
        mSearchText.addTextChangedListener(new MyTextWatcher());

        mCancelBtn = (TextView) findViewById(R.id.aliwx_cancel_search);
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(this);
        mSearchContactsLayout = findViewById(R.id.search_contacts_layout);
        mSearchContactsLayout.setOnClickListener(this);
        mSearchListView = (ListView) findViewById(R.id.search_contacts_listview);
        // The early returns leave mSearchAdapter and mFilter null, and searchFriends and the
        // search click then depend on them.
        if(mUserContext == null) {
            return;
        }

        IXFriendSelect friendSelector = selectFactory.createFriendSelector();
        if (friendSelector == null) {
            return;
        }
        // The adapter shows mSearchContactList, the same list the filter fills.
        mSearchAdapter = friendSelector.createContactsSearchAdapter();
        mSearchAdapter.init(this, mSearchContactList, mUserContext);
        mSearchListView.setAdapter((android.widget.ListAdapter) mSearchAdapter);

        // Over-scroll modes exist only from API 9 onward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            mSearchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mSearchListView.setOnScrollListener(this);
        mSearchListView.setOnItemClickListener(this);
        // 触摸搜索列表时, 收起键盘
        mSearchListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                // A touch with an empty query closes the overlay and consumes the event. With a
                // query, the touch passes on so results can scroll and be tapped.
                if (TextUtils.isEmpty(mSearchText.getText().toString())) {
                    hideSearch();
                    return true;
                }
                return false;
            }
        });

        // mContactList is still empty at this point; buildContactList fills this same instance
        // later.
        List<IWxContact> contactList = mContactList;
        mFilter = new TribeContactSearchFilter(mUserContext, mSearchContactList);
        mFilter.addSearchList((List<ISearchable>) (List<?>) contactList);
    }

    /**
     * Returns to the normal list: the overlay is hidden, the header search entry is restored, and
     * the list scrolls back to the top.
     */
    private void hideSearch() {
        mSearchContactsLayout.setVisibility(View.GONE);
        mSearchView.setVisibility(View.VISIBLE);
        listView.setSelectionFromTop(0,0);
    }

    /**
     * Runs the filter on the current query and redraws the search adapter once matches are ready.
     */
    private void searchFriends() {
        String search = "";
        if (mSearchText != null) {
            search = mSearchText.getText().toString();
            mFilter.filter(search, new Filter.FilterListener(){

                @Override
                public void onFilterComplete(int count) {
                    mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }});
        }
    }

    /**
     * Maps a tribe member to the shared cached contact for its uid, creating one if needed. The
     * tribe role becomes the idTag convention used elsewhere: role 1 gives 4 (owner), role 2 gives
     * 2 (manager), any other gives 0.
     */
    private IWxContact IYWContact2IWxContact(long tribeId, final IYWContact contact){
        IXTribeMember member = (IXTribeMember)contact;
        // The cached contact is shared and changed in place, so role and nick changes here are
        // visible to every holder of that contact.
        IWxContact wxContact = mUserContext.getIMCore().getWXContactManager()
                .getContactsCache().getUserOrSave(member.getUid(), "",false);
        if (member.getTribeRole() == 1){
            wxContact.setIdTag(4);
        }else if (member.getTribeRole() == 2){
            wxContact.setIdTag(2);
        }else{
            wxContact.setIdTag(0);
        }

        // Only a non-empty nick overwrites the cached one and is persisted through the tribe
        // manager; an empty nick keeps the previous value.
        String newTribeNick = member.getTribeNick();
        if(!TextUtils.isEmpty(newTribeNick)) {
            wxContact.setTribeNick(newTribeNick);
            mUserContext.getIMCore().getWXTribeManager().saveNewNick(member.getUserId(),tribeId,wxContact.getTribeNick());
        }
        // Runs even when the nick did not change, so the spelling matches the nick currently
        // stored.
        wxContact.generalTribeNickSpell();
        return wxContact;
    }

    /**
     * Handles the locally stored members, then always goes on to ask the server, whose answer
     * reaches initMember again through mCallback. Local errors are ignored and no server fetch
     * follows.
     */
    private IWxCallback mLocalCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            // The local result is displayed at once; the server result later replaces it.
            if(result!=null && result.length==1){
                List<IYWContact> contactList = (List<IYWContact>)result[0];
                initMember(contactList);
            }
            // In the light-service case the raw ImRspTribe response is unpacked here into member
            // objects, which are then handed to mCallback as if they came from the service.
            if(getIntent().hasExtra(FROM_LIGHT_SERVICE_CHATTING_GROUP) && getIntent().getBooleanExtra(FROM_LIGHT_SERVICE_CHATTING_GROUP, false)) {
                try {
                    mTribeService.getMembersFromServer(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            if(objects!=null && objects.length==1){
                                List<IYWContact> contactList = new ArrayList<IYWContact>();
                                // Responses of any other type, or with no members, produce no call
                                // to mCallback, so the list keeps the local result.
                                if (objects[0] instanceof ImRspTribe) {
                                    ImRspTribe data = (ImRspTribe)objects[0];
                                    TribeMembersPacker packer = new TribeMembersPacker();
                                    packer.unpackData(data.getRspData());
                                    List<TribeMember> tribeMemberList = packer.getMembers();
                                    if (tribeMemberList != null && tribeMemberList.size() > 0) {
                                        for (TribeMember tribeMember : tribeMemberList) {
                                            if (tribeMember != null) {
                                                // The member id is decoded from the uid string with
                                                // Base64Util, and so is the nick when the uid starts
                                                // with "u"; other nicks are used as-is.
                                                String uid = tribeMember.getUid();
                                                WXTribeMember contact = new WXTribeMember(Base64Util.fetchDecodeLongUserId(uid));
                                                contact.setTribeNick(uid != null && uid.startsWith("u") ? Base64Util.decode(tribeMember.getNick()) : tribeMember.getNick());
                                                contact.setRole(tribeMember.getRole());
                                                contactList.add(contact);
                                            }
                                        }
                                        // mCallback receives a one-element result, matching its
                                        // single-list check.
                                        if(mCallback!=null){
                                            mCallback.onSuccess(contactList);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            // Server errors are forwarded so mCallback can dismiss the loading
                            // dialog.
                            if(mCallback!=null){
                                mCallback.onError(i, s);
                            }
                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    }, mTribeId);
                } catch (Exception e) {
                    // Exceptions thrown while starting the request are logged and not rethrown;
                    // the locally loaded members stay on screen.
                    WxLog.e("WxRuntimeException", e.getMessage(), e);
                }
            } else{
                // The default path lets the service deliver its member list straight to mCallback.
                mTribeService.getMembersFromServer(mCallback,
                        mTribeId);
            }
        }

        @Override
        public void onProgress(int arg0) {

        }

        @Override
        public void onError(int errCode, String description) {

        }

    };

    /**
     * Re-runs the search after every edit, including the empty text set when the overlay opens.
     */
    private class MyTextWatcher implements TextWatcher{

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Sets the overlay background on each edit, then filters.
            mSearchContactsLayout.setBackgroundColor(getResources().getColor(R.color.aliwx_common_bg_color));
            searchFriends();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

    }

}
