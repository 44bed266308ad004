/*
 * An Android screen for picking contacts, tribes, team members or the members of one tribe, and
 * returning their ids to the caller through setResult. Pick mode is either single, where a tap
 * opens a confirm dialog or popup, or multiple, where rows toggle checkboxes and the title bar's
 * confirm action returns the whole selection. onCreate reads the intent extras, builds the views,
 * then loads data from the IM core's conversation, contact and tribe services, partly through
 * callbacks and an AsyncTask. The selection maps and id lists are shared by all tabs and the
 * search panel, and setGallerySelection keeps the confirm action in step with them. While open,
 * the screen also listens for pushed messages so it can close if the message being forwarded is
 * withdrawn.
 */
package com.alibaba.mobileim.ui.selectfriend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Filter.FilterListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.uicommon.OutsideUnclickableDialogManager;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.TribeSupportPresenter;
import com.alibaba.mobileim.tribe.conversation.amp.AmpTribe;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.ui.selectfriend.adapter.ContactsSearchAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.RecentAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectContactsAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectTribeAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectTribeMemberAdapter;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.QuickSort;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.QuiAlertDialog;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.ClickableTextAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人、群的界面
 */
public class SelectFriendsActivity extends IMBaseActivity implements
        OnClickListener, OnScrollListener, OnItemClickListener,
        OnChildClickListener, OnGroupCollapseListener, OnGroupExpandListener {

    private LayoutInflater inflater;
    private Activity context;
    /**
     * Raw list of friend contacts. It backs mFriendsAdapter and is filled only in
     * InitContactTask.onPostExecute, which leaves out the logged-in user, ids starting with
     * "cnbotbot" and every id in mInitIds. It is registered as a search source in initSearch while
     * still empty and fills in later.
     */
    private List mContactList = new ArrayList();
    // 记录联系人最新的在线状态
    private HashMap<String, Integer> mContactOnlineStatus = new HashMap<String, Integer>();

    private IYWConversationService mConversationManager;
    private ListView mContactListView;
    private SelectContactsAdapter mFriendsAdapter;
    /**
     * Conversations shown in the recent tab, rebuilt by handlerRecent. It holds only P2P and SHOP
     * conversations, plus Tribe conversations when isShowTribe is set. onItemClick indexes it by
     * row position.
     */
    private List<YWConversation> mRecentList = new ArrayList<YWConversation>();

    /**
     * Contacts behind the P2P and SHOP recent conversations. They are kept only as a search source
     * for mFilter and are never shown in a list directly.
     */
    private List mRecentContactList = new ArrayList();
    private ListView mRecentListview;
    private RecentAdapter mRecentAdapter;

    private IYWContactService mContactManager;
    private int max_visible_item_count = 0;

    private List<YWTribeMember> mTribeMemberList = new ArrayList<YWTribeMember>();
    private ListView mTribeListview;
    /**
     * Tribe id to checked flag. It is created in initTribes, so it stays null when tribes are not
     * shown. onCreate calls initTribes before initRecentList so that RecentAdapter receives the
     * map rather than null whenever tribes are enabled.
     */
    private Map<Long, Boolean> mTribeCheckedMap;
    private SelectTribeAdapter mTribeAdapter;

    private IYWTribeService mTribeManager;
    /**
     * Filled only by initSelectionGallery, so only in multi-choice mode. Ids in this set are
     * removed from the contact list and the recent list. EXTRA_USERIDS and
     * EXTRA_PRE_SELECTED_IDS_NOT_SHOWN are both merged into it.
     */
    private Set<String> mInitIds = new HashSet<String>();// 初始传入的,不在列表中显示
    private Set<String> mPreSelectedIds = new HashSet<String>();// 页面定制预选中
    /**
     * User id to checked flag, shared by the recent, contact, team and tribe member adapters, so a
     * check made in one tab shows in the others. The recent tab keys it by conversation id, while
     * the other tabs and search key it by Lid or uid.
     */
    private Map<String, Boolean> mCheckedMap = new HashMap<String, Boolean>();

    /**
     * Selected tribe ids in the order they were checked. The list is null until initTribes runs,
     * which is why getSelectSize and the confirm action test it for null before use.
     */
    private List<Long> mTribeSelectIds;
    /**
     * Selected user ids. Its size is part of getSelectSize and it is the main payload of the
     * "contactList" result. Entries are added when a row becomes checked and removed when it is
     * unchecked.
     */
    private List<String> mSelectIds = new ArrayList<String>();
    private Button mSelectCancel;
    private Button mSelectConfirm;
    /**
     * Created during field initialisation on the main thread, so posts through it run on the UI
     * thread. The server callbacks use it to touch adapters and dialogs.
     */
    private Handler mHandler = new Handler();
    private List mTribeList;
    private PopupWindow mConfirmPopupWindow;
    private PopupWindow mSuccessPopupWindow;

    private WXNetworkImageView mForwardHead;
    private TextView mForwardName;

    /**
     * Index of the visible tab. onCreate sets it to -1 before the first showTab(TAB_RECENT),
     * because showTab returns early when asked for the tab that is already current.
     */
    private int mCurrentTab = 0;
    public final static int TAB_RECENT = 0;
    public final static int TAB_CONTACTS = 1;
    public final static int TAB_TRIBE = 2;
    public final static int TAB_TEAM = 3;

    private View mSearchLayout;
    private EditText mSearchText;
    private View mCancelBtn;
    private View mSearchContactsLayout;
    private ListView mSearchListView;
    private ContactsSearchAdapter mSearchAdapter;
    private ContactsSearchFilter mFilter;
    private List<ISearchable> mSearchContactList = new ArrayList<ISearchable>();
    /**
     * Turns on the extra search row that looks an id up on the server. It is set only when the
     * logged-in user's contact reports getIsAliEmployee() == 1, either from the cache or from the
     * refetch started in onCreate.
     */
    private boolean canSearchOnNetwork = false;

    private static final String TAG = "SelectFriendsActivity";

    public final static String EXTRA_USERIDS = "userIds";
    public final static String EXTRA_CUSTOM_TITLE = "customTitle";// 定制可能出现的标题
    public final static String EXTRA_PRE_SELECTED_IDS = "pre_select_ids";// 定制页面预选中
    public final static String EXTRA_PRE_SELECTED_IDS_NOT_SHOWN = "pre_select_ids_not_shown";// 定制不可选
    /**
     * Holds the same string as SHOW_TRIBE_MEMBER. onCreate reads tribe-member mode through this
     * key.
     */
    public final static String RESULT_TRIBE_MEMBER_LIST = "tribeMemberList";
    /**
     * Taken from getMyAction, so it is never null. It is compared against
     * "actionGetSelectedFriends", "actionSendProfileCard" and Intent.ACTION_SEND to choose how a
     * pick is returned.
     */
    private String action;
    private boolean isShowTribe = true;
    private CoStatusLayout statusLayout;
    private ViewStub statusViewStub;
    /**
     * Multi-choice mode, read from the "needMultiChoose" extra. It is passed to each adapter so
     * they draw checkboxes.
     */
    private boolean isChecked = false;
    // 判断传入的是否是群成员名单
    private boolean isShowTribeMember = false;
    /**
     * Key of a long extra naming the tribe whose members are fetched in tribe-member mode. It
     * defaults to 0 when absent.
     */
    public static final String TRIBE_ID = "tribeId";
    public final static String SHOW_TRIBE_MEMBER = "tribeMemberList";

    private CoTitleBar coTitleBar;
    private CoFlatTab mTabLayout;
    private String mFrom = null;

    private ViewStub mTeamMemberListViewStub;
    private ListView mTeamMemberListView;
    private SelectContactsAdapter mTeamMemberAdapter;
    // 团队成员分组
    private IGroup teamGroup;
    private ProgressDialog dialog; // 等待对话框

    /**
     * When set from "extraConfirmText", it replaces the generated message in the single-pick
     * confirm dialogs for contacts and tribes.
     */
    private String confirmText = null;
    /**
     * Upper bound on getSelectSize in multi-choice mode. Because the field is static it is shared
     * by every instance, so onCreate sets it on each launch, falling back to Integer.MAX_VALUE
     * when the extra is absent.
     */
    private static int MAX_CHOOSE_NUMBER = Integer.MAX_VALUE; // 最多能选择的人数

    private YWIMCore ywimCore;
    /**
     * Confirm action in the title bar. It is created in initViews, so setGallerySelection, which
     * changes its text and enabled state, may run only after initViews.
     */
    private ClickableTextAction rightAction;

    /**
     * Order of setup matters here. initViews must come first, because rightAction, mTabLayout and
     * statusViewStub are used by the later steps. initTribes runs before initRecentList so the
     * tribe map exists for RecentAdapter. Pre-selected ids are applied after initSelectionGallery
     * so the count covers both. initSearch comes after the lists exist so it can register them as
     * search sources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserContext comes from IMBaseActivity. Without it the IM core cannot be reached, so the
        // screen closes before any layout is set.
        if (mUserContext == null) {
            this.finish();
            return;
        }
        setTheme(com.taobao.htao.android.R.style.Aliwx_ConverationStyle_default);
        setContentView(com.taobao.htao.android.R.layout.aliwx_select_friend);

        context = this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ywimCore = mUserContext.getIMCore();

        // 最多能选择的人数
        if (getIntent().hasExtra("maxChooseNumberLimit")) {
            // The extra is read only when present, because the static field would otherwise keep
            // the limit from a previous launch.
            MAX_CHOOSE_NUMBER = getIntent().getIntExtra(
                    "maxChooseNumberLimit",
                    Integer.MAX_VALUE);
        } else {
            MAX_CHOOSE_NUMBER = Integer.MAX_VALUE;
        }

        // getMyAction falls back to the "action_param_flag" extra and then to an empty string, so
        // the later equals calls on action never see null.
        action = getMyAction(getIntent());
        if (TextUtils.isEmpty(action)
                && !action.equals(Intent.ACTION_SEND)
                && !action
                        .equals("actionGetSelectedFriends")) {
            finish();
            return;
        }

        // Multi-choice is enabled only when "needMultiChoose" is explicitly true.
        if (!getIntent().getBooleanExtra(
                "needMultiChoose", false)) {
            isChecked = false;
        } else {
            isChecked = true;
        }

        // Tribes are shown by default and hidden only when "show_tribe" is explicitly false.
        if (!getIntent().getBooleanExtra("show_tribe",
                true)) {
            isShowTribe = false;
        }

        isShowTribeMember = getIntent().getBooleanExtra(
                SelectFriendsActivity.RESULT_TRIBE_MEMBER_LIST, false);

        if (getIntent().hasExtra("extraConfirmText")) {
            confirmText = getIntent().getStringExtra(
                    "extraConfirmText");
        }

        // 不支持群时不显示群相关
        if (ywimCore.getTribeService() == null) {
            // Without a tribe service there is nothing to list, so both tribe flags are cleared.
            // Tribe-member mode then falls back to the normal tabbed layout.
            isShowTribeMember = false;
            isShowTribe = false;
        }

        mConversationManager = ywimCore.getConversationService();
        mContactManager = ywimCore.getContactService();

        // Reads the logged-in user's own contact from the cache. If it is cached with flag 0, a
        // fetch is started and network search is turned on only if the fetched contact reports 1.
        // The callback may arrive later, so searches made before then get no lookup row. A null
        // cached contact leaves network search off.
        Contact contact = (Contact) ywimCore.getWxAccount().getContactManager()
                .getContact(ywimCore.getLongLoginUserId());
        if (contact != null && contact.getIsAliEmployee() == 0) {
            ywimCore.getWxAccount().getContactManager()
                    .getContact(ywimCore.getLongLoginUserId(), new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            if (result != null) {
                                if (result[0] != null
                                        && result[0] instanceof Contact) {
                                    if (((Contact) result[0]).getIsAliEmployee() == 1) {
                                        canSearchOnNetwork = true;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {

                        }
                    });
        } else if (contact != null && contact.getIsAliEmployee() == 1) {
            canSearchOnNetwork = true;
        }

        // This check happens before any list or view is built, so a missing conversation service
        // ends the screen with nothing inflated beyond the layout.
        if (mConversationManager == null) {
            this.finish();
            return;
        }
        initViews();

        if (isChecked) {
            initSelectionGallery();
        }

        if (isShowTribe) {
            initTribes();
        }

        // Each pre-selected id is marked checked and added to mSelectIds, so the confirm action
        // opens enabled. For example, an extra of ["a","b"] makes the button show a count of 2.
        // The list is read directly once the key is present.
        if (getIntent().hasExtra(EXTRA_PRE_SELECTED_IDS)) {
            ArrayList<String> selectIds = getIntent().getStringArrayListExtra(
                    EXTRA_PRE_SELECTED_IDS);

            mPreSelectedIds.clear();
            for (int i = 0; i < selectIds.size(); i++) {
                mPreSelectedIds.add(selectIds.get(i));
                mCheckedMap.put(selectIds.get(i), true);
                mSelectIds.add(selectIds.get(i));
            }
            setGallerySelection();
        }

        // In normal mode the recent, contact and popup views are built and the recent tab is
        // shown. In tribe-member mode only the member list is built, so mRecentListview,
        // mContactListView and mFriendsAdapter stay null and showTab is never called.
        if (!isShowTribeMember) {
            initRecentList();
            initAlphaContacts();
            initConfirmPopupview();
            mRecentListview.setVisibility(View.VISIBLE);
            mCurrentTab = -1;
            showTab(TAB_RECENT);
        } else {
            initTribeMemberList();
        }

        initSearch();

        // Any local broadcast with BROADCAST_ACTION_FINISH_ACTIVITY closes this screen. The
        // receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_FINISH_ACTIVITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                FinishBroadcastReceiver, intentFilter);
        mOutsideUnclickableDialogManager = new OutsideUnclickableDialogManager(
                this);
        mOutsideUnclickableDialogManager.init();
        // These extras describe the message being forwarded and its conversation.
        // handleWithDrawMsg compares pushed messages against them.
        extraMsg = (YWMessage) getIntent().getSerializableExtra("message");
        extraConversationType = getIntent().getIntExtra("conversation_type", 0);
        extraConversationId = getIntent().getStringExtra("conversation_id");

        // Registered last, once the extras the push handler compares against are in place.
        addListeners();
    }

    @Override
    protected void hideKeyBoard() {
        // Only a focused view has a window token to hide the keyboard from, so nothing happens
        // when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initViews() {
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        // Uses the caller's custom title when it is non-empty, otherwise the default
        // select-contacts string.
        String title = getIntent().getStringExtra(EXTRA_CUSTOM_TITLE);
        if (!TextUtils.isEmpty(title)) {
            coTitleBar.setTitle(title);
        }else {
            coTitleBar.setTitle(getString(R.string.aliyw_contact_select_contacts));
        }
        coTitleBar.setBackActionVisible(false);
        TextAndDrawableAction closeAction = new TextAndDrawableAction(
                R.string.aliyw_common_cancel, R.drawable.ic_mxdc_return);
        coTitleBar.addLeftAction(closeAction);
        closeAction.switchStatus(1);
        // The left action closes the screen as cancelled, hiding the keyboard first.
        closeAction.setActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // The confirm action returns results only for "actionGetSelectedFriends"; tapping it under
        // other actions changes nothing. The not-shown ids are appended only when mSelectIds is
        // non-empty. For example, selected ["u1"] with not-shown ["u9"] gives contactList
        // ["u1","u9"], while an empty selection omits "contactList" entirely.
        rightAction = new ClickableTextAction(R.string.aliyw_common_confirm,new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不在页面显示但需一并返回的选中项
                ArrayList<String> selectsIdsNotShown = getIntent()
                        .getStringArrayListExtra(
                                EXTRA_PRE_SELECTED_IDS_NOT_SHOWN);

                if (action
                        .equals("actionGetSelectedFriends")) {
                    Intent intent = new Intent();
                    ArrayList<String> lineList = new ArrayList<String>();
                    if (mSelectIds != null && mSelectIds.size() > 0) {
                        Iterator<String> iter = (null == mSelectIds ? null
                                : mSelectIds.iterator());
                        while (null != iter && iter.hasNext()) {
                            Object line = iter.next();
                            lineList.add(String.valueOf(line));
                        }

                        if (selectsIdsNotShown != null) {
                            for (int i = 0; i < selectsIdsNotShown.size(); i++) {
                                lineList.add(selectsIdsNotShown.get(i));
                            }
                        }
                        intent.putStringArrayListExtra(
                                "contactList",
                                lineList);
                    }

                    // Tribe ids are converted to strings and returned as "tribeList" only when
                    // tribes are shown and at least one is selected.
                    if (isShowTribe) {
                        if (mTribeSelectIds != null && mTribeSelectIds.size() > 0) {
                            ArrayList<String> tribeList = new ArrayList<String>();
                            Iterator<Long> iterTribe = mTribeSelectIds.iterator();
                            while (iterTribe.hasNext()) {
                                Object tribeId = iterTribe.next();
                                tribeList.add(String.valueOf(tribeId));
                            }

                            intent.putStringArrayListExtra(
                                    "tribeList",
                                    tribeList);
                        }
                    }

                    setResult(Activity.RESULT_OK, intent);
                    SelectFriendsActivity.this.finish();

                    // finish() has just set a slide-out animation; for this app id it is replaced
                    // with no animation.
                    if (IMChannel.isWxAppId()){
                        overridePendingTransition(0,0);
                    }
                }
            }
        });
        coTitleBar.addRightAction(rightAction);
        rightAction.setHighlighted(true);
        // mSelectIds is still empty at this point, because pre-selected ids are added later in
        // onCreate. The action therefore always starts disabled, and setGallerySelection enables
        // it once something is counted.
        if (mSelectIds.size() == 0){
            rightAction.setEnabled(false);
        }

        // Tab
        mTabLayout = (CoFlatTab) findViewById(R.id.select_tab_layout);
        // Each tab listener ignores taps on the tab that is already current, records a UT click
        // event, and switches lists through showTab.
        mTabLayout.setTabType(CoFlatTab.TabType.SMALL);
        mTabLayout.addTab(getResources().getString(R.string.aliwx_recent_friends),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentTab == TAB_RECENT) {
                            return;
                        }
                        UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this), "SelectRecentContactsTransfer");
                        showTab(TAB_RECENT);
                    }
                });

        mTabLayout.addTab(getResources().getString(
                R.string.aliwx_wangwang_friends), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab == TAB_CONTACTS) {
                    return;
                }
                UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this), "SelectContactsTransfer");
                showTab(TAB_CONTACTS);
            }
        });

        if (isShowTribe) {
            mTabLayout.addTab(getResources().getString(R.string.tribe),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCurrentTab == TAB_TRIBE) {
                                return;
                            }
                            UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this), "SelectTribesTransfer");
                            showTab(TAB_TRIBE);
                        }
                    });
        }

        // The team tab exists only when needTeamGroup holds. Its list view stub is inflated on
        // first use, and each switch to the tab rebuilds the team adapter from the current group.
        if (needTeamGroup()) {
            mTeamMemberListViewStub = (ViewStub) findViewById(R.id.team_member_list_view_stub);
            mTabLayout.addTab(getResources().getString(R.string.aliyw_my_team),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mCurrentTab == TAB_TEAM) {
                                return;
                            }
                            initTeamMembers();
                            initTeamListView();
                            showTab(TAB_TEAM);
                        }
                    });
        }
        // The recent tab is selected by default, matching the showTab(TAB_RECENT) call in
        // onCreate.
        mTabLayout.setDefaultSelectedTab(TAB_RECENT);

        // A single tribe's member list has no tabs, so the tab bar is hidden in that mode.
        if (isShowTribeMember) {
            mTabLayout.setVisibility(View.GONE);
        }
        // The empty-status stub is stored here and inflated lazily by showNoDataStatusView.
        statusViewStub = (ViewStub) findViewById(R.id.select_status_stub);
    }

    private void initTeamListView() {
        // The stub can be inflated only once, so the inflated list and its click listener are
        // created on the first call. The adapter is reset on every call because initTeamMembers
        // builds a new one each time.
        if (mTeamMemberListView == null) {
            mTeamMemberListView = (ListView) mTeamMemberListViewStub.inflate();
            mTeamMemberListView.setOnItemClickListener(this);
        }
        mTeamMemberListView.setAdapter(mTeamMemberAdapter);
    }

    private void showTab(int whichTab) {
        // Every branch hides the other lists, shows the chosen one, refreshes its adapter and
        // points the center_panel back-to-top click at it. The empty flag uses the list size at
        // the moment of switching, so the status view is not updated when data arrives later while
        // the tab stays open.
        if (whichTab == mCurrentTab) {
            return;
        }
        boolean emptyList = true;
        if (whichTab == TAB_CONTACTS) {
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mRecentListview.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
            // The team list exists only after the team tab has been opened once, so it is hidden
            // only if it has been inflated.
            if (null != mTeamMemberListView) {
                mTeamMemberListView.setVisibility(View.GONE);
            }

            mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
            setBackToListTop(mContactListView, R.id.center_panel);
            emptyList = mContactList.size() != 0 ? false : true;
        } else if (whichTab == TAB_RECENT) {
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mRecentListview.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.GONE);
            if (null != mTeamMemberListView) {
                mTeamMemberListView.setVisibility(View.GONE);
            }

            mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
            setBackToListTop(mRecentListview, R.id.center_panel);
            emptyList = mRecentList.size() != 0 ? false : true;
        } else if (whichTab == TAB_TRIBE) {
            mTribeListview.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.GONE);
            mRecentListview.setVisibility(View.GONE);
            if (null != mTeamMemberListView) {
                mTeamMemberListView.setVisibility(View.GONE);
            }

            mTribeAdapter.notifyDataSetChanged();
            setBackToListTop(mTribeListview, R.id.center_panel);
            // mTribeList is non-null here because this tab is added only when isShowTribe is set,
            // which is also when initTribes runs.
            emptyList = mTribeList.size() != 0 ? false : true;
        } else if (whichTab == TAB_TEAM) {
            mTeamMemberListView.setVisibility(View.VISIBLE);
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mContactListView.setVisibility(View.GONE);
            mRecentListview.setVisibility(View.GONE);
            if (null != mTeamMemberAdapter) {
                mTeamMemberAdapter.notifyDataSetChanged();
            }
            setBackToListTop(mTeamMemberListView, R.id.center_panel);
            // A missing team group counts as empty, as does a group with no contacts.
            emptyList = teamGroup == null || teamGroup.getContacts().size() == 0;
        }
        // Updated after the views change so a repeat call for the same tab returns early.
        mCurrentTab = whichTab;
        showNoDataStatusView(emptyList);
    }

    private void showNoDataStatusView(boolean show) {
        // Inflated on the first call only; later calls reuse the same CoStatusLayout.
        if (statusLayout == null) {
            statusLayout = (CoStatusLayout) statusViewStub.inflate();
        }
        if (show) {
            // Status 2 together with the no-contact-to-select string is shown whenever the current
            // tab's list is empty.
            statusLayout.setStatus(2,
                    R.string.aliyw_no_contanct_select);
            statusLayout.show();
        } else {
            statusLayout.hide();
        }
    }

    /**
     * 初始化字母分组的联系人View
     */
    private void initAlphaContacts() {
        // Pinyin support is initialised before the adapter and task use contact spellings. The
        // task is kept in initContactTask so onDestroy can cancel it.
        YWChannel.initPinyin();
        // 显示联系人，需要提供IYWContact的列表
        mFriendsAdapter = new SelectContactsAdapter(context, mContactList,
                mCheckedMap, isChecked, mUserContext, mContactOnlineStatus);
        mContactListView = (ListView) findViewById(R.id.select_contacts_listview);
        mContactListView.setAdapter(mFriendsAdapter);
        mContactListView.setOnItemClickListener(this);
        mContactListView.setOnScrollListener(this);
        initContactTask = new InitContactTask(mUserContext, this);
        initContactTask.execute();
    }

    private SelectTribeMemberAdapter mTribeMemberAdapter;
    private ListView mTribeMemberListView;

    /**
     * 初始化群成员初始数据
     */
    private void initTribeMemberList() {
        // Builds the member list and then asks the server for the members of TRIBE_ID, which is 0
        // when the extra is missing. The callback uses mFilter, which initSearch assigns right
        // after this method returns in onCreate, so it relies on the reply arriving after that
        // point.
        mTribeManager = mUserContext.getIMCore().getTribeService();
        mTribeMemberAdapter = new SelectTribeMemberAdapter(context,
                mTribeMemberList, mCheckedMap, isChecked, mUserContext);
        mTribeMemberListView = (ListView) findViewById(R.id.tribe_member_listview);
        mTribeMemberListView.setAdapter(mTribeMemberAdapter);
        mTribeMemberListView.setOnItemClickListener(this);
        mTribeMemberListView.setOnScrollListener(this);
        mTribeMemberListView.setVisibility(View.VISIBLE);

        long tribeId = getIntent().getLongExtra(TRIBE_ID, 0);

        IWxCallback callback = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // Only a result made of exactly one ArrayList is accepted. An empty list or any
                // other shape leaves the member list unchanged.
                if (result != null && result.length == 1
                        && result[0] instanceof ArrayList<?>) {
                    final ArrayList<YWTribeMember> searchList = (ArrayList<YWTribeMember>) result[0];
                    if (searchList != null && searchList.size() > 0) {
                        // The list and filter are appended in the callback, and only the adapter
                        // refresh is posted to the UI thread.
                        mTribeMemberList.addAll(searchList);
                        mFilter.addSearchList(searchList);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mTribeMemberAdapter
                                        .notifyDataSetChangedWithAsyncLoad();
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
            }
        };

        mTribeManager.getMembersFromServer(callback, tribeId);
    }

    /**
     * 创建组内成员分组的联系人View
     */
    private void initTeamMembers() {
        // Copies the group's contacts into a new list for the adapter. onItemClick for the team
        // tab indexes teamGroup.getContacts() directly, so positions rely on both lists having the
        // same order. When the group is null, the adapter from an earlier call, or null, is kept.
        teamGroup = TribeSupportPresenter
                .getSubContactGroup(mUserContext.getIMCore());
        if (teamGroup != null) {
            List contactList = teamGroup.getContacts();
            List<IYWContact> teamMembers = new ArrayList<IYWContact>();
            if (contactList != null) {
                teamMembers.addAll(contactList);
            }
            mTeamMemberAdapter = new SelectContactsAdapter(context,
                    teamMembers, mCheckedMap, isChecked, mUserContext,
                    mContactOnlineStatus, false);
        }
    }

    /**
     * 初始化搜索相关的控件
     */
    private void initSearch() {
        // Every clickable search view gets a string tag because onClick dispatches on the tag
        // text.
        mSearchLayout = findViewById(com.taobao.htao.android.R.id.aliwx_search_layout);
        mSearchLayout.setOnClickListener(this);
        mSearchLayout
                .setTag("search_layout");

        mSearchText = (EditText) findViewById(com.taobao.htao.android.R.id.aliwx_search_key);
        mSearchText.addTextChangedListener(new MyTextWatcher());

        mCancelBtn = findViewById(com.taobao.htao.android.R.id.aliwx_cancel_search);
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setTag("aliwx_cancel_search");
        mCancelBtn.setOnClickListener(this);
        mSearchContactsLayout = findViewById(com.taobao.htao.android.R.id.search_contacts_layout);
        mSearchContactsLayout.setOnClickListener(this);
        mSearchContactsLayout.setTag("search_contacts_layout");
        mSearchListView = (ListView) findViewById(com.taobao.htao.android.R.id.search_contacts_listview);
        mSearchAdapter = new ContactsSearchAdapter();
        mSearchAdapter.init(this, mSearchContactList, mUserContext);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnScrollListener(this);
        mSearchListView.setOnItemClickListener(this);
        // A touch on the results hides the keyboard. When the query is empty, the touch also
        // closes the search panel and is consumed so the list does not react.
        mSearchListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                if (TextUtils.isEmpty(mSearchText.getText().toString())) {
                    hideSearch();
                    return true;
                }
                return false;
            }
        });
        // The filter writes its matches into mSearchContactList, the same list the search adapter
        // displays. Contacts and recent contacts are added as sources only outside tribe-member
        // mode, and tribes only if initTribes has loaded them.
        mFilter = new ContactsSearchFilter(mSearchContactList);
        if (!isShowTribeMember) {
            mFilter.addSearchList(mContactList);
            mFilter.addSearchList(mRecentContactList);
        }
        if (mTribeList != null) {
            mFilter.addSearchList(mTribeList);
        }
        mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
    }

    private void hideSearch() {
        // Closing search shows the search bar again in place of the results panel.
        mSearchContactsLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        hideKeyBoard();
    }

    /**
     * 初始化最近联系人列表
     */
    private void initRecentList() {
        // The room checked map and room id list are created here, so getSelectSize sees null room
        // ids in tribe-member mode.
        mRoomCheckedMap = new HashMap<String, Boolean>();
        mRoomSelectIds = new ArrayList<String>();

        mRecentListview = (ListView) findViewById(com.taobao.htao.android.R.id.recent_listview);
        mRecentListview.setOnItemClickListener(this);
        mRecentListview.setOnScrollListener(this);

        mRecentAdapter = new RecentAdapter(this, mRecentList, mTribeCheckedMap,
                mCheckedMap, mRoomCheckedMap, isChecked, mUserContext);
        mRecentListview.setAdapter(mRecentAdapter);
        handlerRecent();
    }

    private void handlerRecent() {
        // The first pass copies cached conversations, skipping ids starting with "cnbotbot" and
        // keeping P2P, SHOP and, when enabled, Tribe types. The second pass drops P2P and SHOP
        // entries that are in mInitIds or equal one of two system conversation ids. For example,
        // [P2P X in mInitIds, Tribe T, SHOP S] becomes [T, S].
        mRecentList.clear();
        List<YWConversation> recentList = mUserContext.getIMCore()
                .getConversationService().getConversationList();

        if (recentList != null && recentList.size() > 0) {
            for (YWConversation conversation : recentList) {

                if (!TextUtils.isEmpty(conversation.getConversationId())
                        && conversation.getConversationId().startsWith(
                                "cnbotbot")) {
                    continue;
                }

                if ((conversation.getConversationType() == YWConversationType.P2P)
                        || (conversation.getConversationType() == YWConversationType.SHOP)) {
                    mRecentList.add(conversation);
                } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                    if (isShowTribe) {
                        mRecentList.add(conversation);
                    }
                }
            }

            // Conversations to drop are collected first and removed after the loop, since removing
            // from mRecentList while iterating it would throw ConcurrentModificationException.
            List<YWConversation> removeConversation = null;
            Iterator<YWConversation> iter = (null == mRecentList ? null
                    : mRecentList.iterator());

            while (null != iter && iter.hasNext()) {
                YWConversation conversation = iter.next();
                YWConversationType type = conversation.getConversationType();
                if ((type == YWConversationType.P2P)
                        || (type == YWConversationType.SHOP)) {
                    String conversationId = conversation.getConversationId();
                    AbstractContact contact = (AbstractContact) mContactManager
                            .getWXIMContact(AccountUtils
                                    .getShortSnick(conversationId));

                    // 过滤初始传入的及系统会话
                    if (mInitIds.contains(conversationId)
                            || conversationId
                                    .equals(getString(R.string.aliwx_wangxin_team_cvsid))
                            || conversationId
                                    .equals(getString(R.string.aliwx_hongbao_cvsid))) {
                        if (removeConversation == null) {
                            removeConversation = new ArrayList<YWConversation>();
                        }
                        removeConversation.add(conversation);
                    }

                    // Only contacts whose type is not 1 and that were not passed in mInitIds
                    // become search sources.
                    if (contact != null && contact.getType() != 1) {
                        if (!mInitIds.contains(conversationId)) {
                            mRecentContactList.add(contact);
                        }
                    }
                }
            }

            if (removeConversation != null) {
                for (YWConversation conversation : removeConversation) {
                    mRecentList.remove(conversation);
                }
            }

        } else {
            // With no cached conversations, it asks for the 20 most recent ones. PresenterResult
            // then runs this method again on the UI thread once they arrive.
            mConversationManager.getRecentConversations(20, true, false,
                    new PresenterResult());
        }
        mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
    }

    private void initTribes() {
        mTribeManager = mUserContext.getIMCore().getTribeService();
        // Cached tribes are sorted with tribeComparator. The server callback re-sorts after
        // appending, so both sources share one order.
        mTribeList = mTribeManager.getAllTribes();

        if (mTribeList.size() > 0) {
            Collections.sort(mTribeList, ComparatorUtils.tribeComparator);
        }

        mTribeCheckedMap = new HashMap<Long, Boolean>();
        mTribeSelectIds = new ArrayList<Long>();

        mTribeListview = (ListView) findViewById(R.id.select_tribes_list);
        mTribeAdapter = new SelectTribeAdapter(this, mTribeList,
                mTribeCheckedMap, isChecked);
        mTribeListview.setAdapter(mTribeAdapter);
        mTribeListview.setOnItemClickListener(this);
        mTribeListview.setOnScrollListener(this);

        // When the cache has no tribes, they are fetched from the server and appended by
        // mGetTribesResult.
        if (mTribeList == null || mTribeList.size() == 0) {
            mTribeManager.getAllTribesFromServer(mGetTribesResult);
        }
    }

    // 从amp加载群
    private void loadTribeFromAmp() {
        // Any missing link from the user context down to the AMP bridge aborts with a log line.
        // Otherwise the loaded tribes are appended, re-sorted and shown on the UI thread.
        if (mUserContext == null || mUserContext.getIMCore() == null
                || (mUserContext.getIMCore().getWxAccount() == null || mUserContext
                        .getIMCore().getWxAccount().getAmpSdkBridge() == null)) {
            WxLog.i("SelectFriendsActivity", "loadTribeFromAmp null");
            return;
        }
        mUserContext.getIMCore().getWxAccount().getAmpSdkBridge()
                .loadTribe(new IWxCallback() {
                    @Override
                    public void onSuccess(final Object... result) {
                        if (result != null && result.length == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTribeList.addAll((List) result[0]);
                                    if (mTribeList.size() > 0) {
                                        Collections.sort(mTribeList,
                                                ComparatorUtils.tribeComparator);
                                    }
                                    mTribeAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
    }

    /**
     * Expects the tribes as a single list in result[0]. It appends them to mTribeList, re-sorts
     * when the list is non-empty, and refreshes the tribe adapter.
     */
    private IWxCallback mGetTribesResult = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length == 1) {
                mTribeList.addAll((List) result[0]);
                if (mTribeList.size() > 0) {
                    Collections.sort(mTribeList, ComparatorUtils.tribeComparator);
                }
                mTribeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onError(int code, String info) {
        }
    };

    /**
     * Single-pick handling that depends on action. "actionGetSelectedFriends" asks for
     * confirmation, then returns one id in "contactList" or "tribeList". "actionSendProfileCard"
     * returns the Contact object itself. Any other action fills and shows the forward popup
     * instead.
     */
    private void showConfirmPopUpWindow(final Object contact) {
        if (action.equals("actionGetSelectedFriends")) {
            if (contact instanceof IWxContact) {
                final IWxContact tempContact = (IWxContact) contact;
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                // The dialog text is chosen in this order: confirmText, then the transfer-to
                // prefix plus the show name, then a generic confirm string when the name is empty.
                if (!TextUtils.isEmpty(confirmText)) {
                    builder.setMessage(confirmText);
                } else {
                    if (!TextUtils.isEmpty(tempContact.getShowName())) {
                        builder.setMessage(getString(R.string.aliwx_transfer_to)
                                + tempContact.getShowName());
                    } else {
                        builder.setMessage(getString(R.string.aliwx_transfer_confirm));
                    }
                }
                builder.setPositiveButton(R.string.aliyw_common_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent();
                                ArrayList<String> lineList = new ArrayList<String>();
                                lineList.add(String.valueOf(tempContact.getLid()));
                                intent.putStringArrayListExtra(
                                        "contactList",
                                        lineList);

                                setResult(Activity.RESULT_OK, intent);
                                SelectFriendsActivity.this.finish();
                            }
                        });
                builder.setNegativeButton(R.string.aliyw_common_cancel, null);
                builder.create().show();

            } else if (contact instanceof YWTribe) {
                final YWTribe tempTribe = (YWTribe) contact;
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                if (!TextUtils.isEmpty(confirmText)) {
                    builder.setMessage(confirmText);
                } else {
                    if (!TextUtils.isEmpty(tempTribe.getTribeName())) {
                        builder.setMessage(getString(R.string.aliwx_transfer_to_tribe)
                                + tempTribe.getTribeName());
                    } else {
                        builder.setMessage(getString(R.string.aliwx_transfer_confirm));
                    }
                }
                builder.setPositiveButton(getString(R.string.aliyw_common_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent();
                                ArrayList<String> tribeList = new ArrayList<String>();
                                // AMP tribes are returned by their own string id; other tribes by
                                // their numeric tribe id as a string.
                                if (tempTribe instanceof AmpTribe) {
                                    tribeList.add(((AmpTribe) tempTribe)
                                            .getAmpTribeId());
                                } else {
                                    tribeList.add(String.valueOf(tempTribe
                                            .getTribeId()));
                                }
                                intent.putStringArrayListExtra(
                                        "tribeList",
                                        tribeList);
                                setResult(Activity.RESULT_OK, intent);
                                SelectFriendsActivity.this.finish();
                            }
                        });
                builder.setNegativeButton(getString(R.string.aliyw_common_cancel), null);
                builder.create().show();
            }
        } else if (action.equals("actionSendProfileCard")) {
            // Only Contact instances can be sent as a profile card; any other picked object is
            // ignored. The message is set only when the contact has a show name.
            if (!(contact instanceof Contact)) {
                return;
            }
            final Contact tempContact = (Contact) contact;
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
            if (!TextUtils.isEmpty(tempContact.getShowName())) {
                builder.setMessage(getString(R.string.aliwx_send_profile_card)
                        + ((IWxContact) contact).getShowName());
            }
            builder.setPositiveButton(R.string.aliyw_common_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("contact", tempContact);
                            setResult(Activity.RESULT_OK, intent);
                            SelectFriendsActivity.this.finish();
                        }
                    });
            builder.setNegativeButton(R.string.aliyw_common_cancel, null);
            builder.create().show();
        } else {
            // Makes sure the popup and its views exist before they are filled, since this branch
            // can run in tribe-member mode where onCreate never built them.
            initConfirmPopupview();
            IWxContact iContact = null;
            YWTribe tribe = null;
            if (contact instanceof IWxContact) {
                iContact = (IWxContact) contact;
            } else if (contact instanceof YWTribe) {
                tribe = (YWTribe) contact;
            }

            if (mForwardHead != null && mForwardName != null) {
                if (iContact != null) {
                    mForwardName.setText(((IWxContact) contact).getShowName());
                    String url = iContact.getAvatarPath();
                    if (TextUtils.isEmpty(url)) {
                        // The popup's views are reused across taps, so the URL is reset before the
                        // default head is shown.
                        mForwardHead.setImageViewUrl("");
                        mForwardHead.setImageResource(R.drawable.aliwx_head_default);
                    } else {
                        mForwardHead.setIMImageUrl(url);
                    }
                } else if (tribe != null) {
                    mForwardName.setText(tribe.getTribeName());
                    String url = tribe.getTribeIcon();
                    if (TextUtils.isEmpty(url)) {
                        mForwardHead.setImageResource(R.drawable.aliwx_tribe_head_default);
                    } else {
                        mForwardHead.setIMImageUrl(url);
                    }
                }
            }

            if (mSelectConfirm != null) {
                if (iContact != null) {
                    // The plain tag carries the picked id and the keyed tag carries the picked
                    // object itself.
                    mSelectConfirm.setTag(iContact.getLid());
                    mSelectConfirm.setTag(R.id.select_friends_confirm,
                            iContact);
                } else if (tribe != null) {
                    mSelectConfirm.setTag(tribe.getTribeId());
                    mSelectConfirm.setTag(R.id.select_friends_confirm,
                            tribe);
                }
            }
            // Showing a window for an activity that is already finishing can fail, so the popup is
            // shown only while the screen is live.
            if (!isFinishing()) {
                mConfirmPopupWindow.showAtLocation((View) findViewById(R.id.select_friend_main),Gravity.CENTER, 0, 0);
            }
        }
    }

    private void initConfirmPopupview() {
        // Built once and reused. The popup is focusable and fills the screen. A background
        // drawable is set because PopupWindow needs one to react to outside touches and the back
        // key on older Android versions.
        if (mConfirmPopupWindow == null) {
            View source = View.inflate(this,
                    R.layout.aliwx_select_normal_popupview, null);
            initForwardView(source);
            // 不为空再走下一步
            if (source != null) {
                mConfirmPopupWindow = new PopupWindow(source,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, true);
                mConfirmPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mConfirmPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                initConfirmView(source);
            }
        }
    }

    private void initForwardView(View source) {
        mForwardHead = (WXNetworkImageView) source.findViewById(R.id.select_forward_head);
        mForwardName = (TextView) source.findViewById(R.id.select_forward_name);
    }

    private void initConfirmView(View source) {
        mSelectConfirm = (Button) source.findViewById(R.id.select_friends_confirm);
        mSelectConfirm.setOnClickListener(this);
        mSelectCancel = (Button) source.findViewById(R.id.select_friends_cancle);
        mSelectCancel.setOnClickListener(this);
    }

    private void searchFriends() {
        if (mSearchText != null) {
            final String searchWord = mSearchText.getText().toString();
            // After the local filter finishes, and only when network search is allowed and the
            // query is non-empty, a WxExtraInfo row holding the query is appended. For example,
            // "abc" with 2 local matches shows 3 rows, the last being the server-lookup row.
            mFilter.filter(searchWord, new FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (canSearchOnNetwork && !TextUtils.isEmpty(searchWord)) {
                        WxExtraInfo extraInfo = new WxExtraInfo();
                        extraInfo.setInfo(searchWord);
                        mSearchContactList.add(extraInfo);
                    }
                    mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Each edit sets the panel background and re-runs the filter with the whole current
            // text.
            mSearchContactsLayout.setBackgroundColor(getResources().getColor(
                    R.color.aliwx_common_bg_color));
            searchFriends();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    private class PresenterResult implements IWxCallback {
        public PresenterResult() {
        }

        @Override
        public void onSuccess(Object... result) {
            // The callback may arrive off the main thread, so the rebuild of the recent list is
            // posted through mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlerRecent();
                }
            });
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initSelectionGallery() {
        // Runs only in multi-choice mode. It merges the non-null ids from both extras into
        // mInitIds so they are hidden from the lists, then refreshes the confirm action.
        ArrayList<String> selectsIds = getIntent().getStringArrayListExtra(
                EXTRA_USERIDS);
        ArrayList<String> selectsIdsNotShown = getIntent()
                .getStringArrayListExtra(EXTRA_PRE_SELECTED_IDS_NOT_SHOWN);

        if (selectsIds != null) {
            for (String id : selectsIds) {
                if (id != null) {
                    mInitIds.add(id);
                }
            }
        }

        if (selectsIdsNotShown != null) {
            for (String id : selectsIdsNotShown) {
                if (id != null) {
                    mInitIds.add(id);
                }
            }
        }

        setGallerySelection();
    }

    private void setGallerySelection() {
        // For example, 2 tribes plus 1 user gives the numbered confirm text with 3 and an enabled
        // action; 0 gives the plain confirm text and a disabled action.
        int selectSize = getSelectSize();
        if (selectSize != 0) {
            rightAction.setText(String.format(getResources().getString(R.string.aliyw_confirm_with_number), selectSize));
        } else {
            rightAction.setText(getResources().getString(R.string.aliyw_common_confirm));
        }
        rightAction.setEnabled((selectSize > 0) ? true : false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTWrapper.enterPage(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mContactListView != null
                && mContactListView.getVisibility() == View.VISIBLE) {
        }

        // When scrolling stops, the adapter of each visible list is asked to run its deferred
        // async loading. The contact list has no work in this method.
        if (mRecentListview != null
                && mRecentListview.getVisibility() == View.VISIBLE) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (mRecentAdapter != null) {
                    mRecentAdapter.loadAsyncTask();
                }
            }
        }

        if (mSearchContactsLayout != null
                && mSearchContactsLayout.getVisibility() == View.VISIBLE) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (mSearchAdapter != null) {
                    mSearchAdapter.loadAsyncTask();
                }
            }
        }

        if (mTribeMemberListView != null
                && mTribeMemberListView.getVisibility() == View.VISIBLE) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (mTribeMemberAdapter != null) {
                    mTribeMemberAdapter.loadAsyncTask();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Windows still showing are dismissed first so they do not outlive the activity. After
        // that the receiver, push listeners and profile listener are removed, and the contact task
        // is cancelled. AsyncTask.cancel prevents onPostExecute from running once the cancel has
        // taken effect.
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (mConfirmPopupWindow != null && mConfirmPopupWindow.isShowing()) {
            mConfirmPopupWindow.dismiss();
        }

        if (mSuccessPopupWindow != null && mSuccessPopupWindow.isShowing()) {
            mSuccessPopupWindow.dismiss();
        }

        if (mRecentAdapter != null) {
            mRecentAdapter.recycle();
        }

        if (mOutsideUnclickableDialogManager != null) {
            mOutsideUnclickableDialogManager
                    .dismissDialog(handleWithDrawDialog);
            mOutsideUnclickableDialogManager.dismissmPopupWindow();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                FinishBroadcastReceiver);

        removeListeners();
        if (initContactTask != null) {
            initContactTask.cancel(true);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Returning false lets the list apply its default child click handling after the keyboard
        // is hidden.
        hideKeyBoard();
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    /**
     * Room selections count toward getSelectSize but are never added to in this class. Both fields
     * are created in initRecentList.
     */
    private Map<String, Boolean> mRoomCheckedMap;
    private List<String> mRoomSelectIds;
    /**
     * Created lazily by showMyDialog and dismissed in onDestroy if it is still showing.
     */
    private AlertDialog alertDialog;

    /**
     * Static, and holding the activity only through a WeakReference, so a running task does not
     * keep a closed screen alive. The background step builds and sorts the friend list. The UI
     * step copies it into the activity, filters it, then starts the profile and online-status
     * refreshes.
     */
    static class InitContactTask extends AsyncTask<Void, Void, Void> {

        private List<IWxContact> contactList;
        UserContext mUserContext;
        WeakReference<SelectFriendsActivity> weakReference;

        public InitContactTask(UserContext mUserContext,
                SelectFriendsActivity selectFriendActivity) {
            this.mUserContext = mUserContext;
            weakReference = new WeakReference<SelectFriendsActivity>(
                    selectFriendActivity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (IMChannel.DEBUG){
                WxLog.d(TAG, "doInBackground: " + System.currentTimeMillis());
            }
            // Friends from the contact cache are kept unless they are the logged-in user or their
            // Lid starts with "cnbotbot". Contacts with no short pinyin get their spelling
            // generated before sorting.
            contactList = new ArrayList<IWxContact>();

            for (Contact contact : mUserContext.getIMCore().getContactManager()
                    .getContactsCache().getFriendsMaps().values()) {
                if (!(contact.getLid().equals(mUserContext.getIMCore()
                        .getLongLoginUserId()))
                        && (TextUtils.isEmpty(contact.getLid()) || !contact
                                .getLid().startsWith(
                                        "cnbotbot"))) {
                    if (contact.getShortPinyins() == null
                            || contact.getShortPinyins().length == 0){
                        contact.generateSpell();
                    }
                    contactList.add(contact);
                }
            }

            // Sorting goes through an array: QuickSort.quicksort sorts it in place, and
            // Arrays.asList then wraps it in a fixed-size list.
            if (contactList != null && contactList.size() > 0) {
                IWxContact[] contactArray = contactList
                        .toArray(new IWxContact[contactList.size()]);
                QuickSort.quicksort(contactArray);
                contactList = Arrays.asList(contactArray);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. A null reference means the activity has already been
            // collected, so the result is dropped.
            final SelectFriendsActivity selectFriendsActivity = weakReference.get();
            if (selectFriendsActivity == null) {
                return;
            }
            if (contactList != null) {
                selectFriendsActivity.mContactList.clear();
                selectFriendsActivity.mContactList.addAll(contactList);
            }
            int contactSize = selectFriendsActivity.mContactList.size();
            if (contactSize > 0) {
                List<AbstractContact> removeContact = new ArrayList<AbstractContact>();
                // Contacts passed in mInitIds are collected and then removed. For example, [A, B,
                // C] with mInitIds {B} leaves [A, C].
                for (int i = 0; i < selectFriendsActivity.mContactList.size(); i++) {
                    AbstractContact contact = (AbstractContact) selectFriendsActivity.mContactList
                            .get(i);
                    if (selectFriendsActivity.mInitIds == null){
                        break;
                    }
                    if (selectFriendsActivity.mInitIds.contains(contact
                            .getLid())) {
                        removeContact.add(contact);
                    }
                }

                if (removeContact.size() > 0) {
                    selectFriendsActivity.mContactList.removeAll(removeContact);
                }
            }
            // User ids of the remaining contacts drive loadContactInfo. Both its success and its
            // error paths rebuild the index and refresh the list.
            List<String> userIdList = new ArrayList<String>();
            for (int i = 0; i < selectFriendsActivity.mContactList.size(); i++) {
                userIdList.add(((AbstractContact) (selectFriendsActivity.mContactList
                        .get(i))).getUserId());
            }
            if (IMChannel.DEBUG){
                WxLog.d(TAG, "onPostExecute: " + System.currentTimeMillis());
            }
            selectFriendsActivity.mFriendsAdapter.updateIndexer();
            selectFriendsActivity.mFriendsAdapter
                    .notifyDataSetChangedWithAsyncLoad();
            mUserContext.getIMCore().getContactManager()
                    .loadContactInfo(userIdList, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            selectFriendsActivity.mFriendsAdapter
                                    .updateIndexer();
                            selectFriendsActivity.mFriendsAdapter
                                    .notifyDataSetChangedWithAsyncLoad();
                            WxLog.d(TAG,
                                    "loadContactInfo:onSuccess "
                                            + System.currentTimeMillis());
                        }

                        @Override
                        public void onError(int code, String info) {
                            selectFriendsActivity.mFriendsAdapter
                                    .updateIndexer();
                            selectFriendsActivity.mFriendsAdapter
                                    .notifyDataSetChangedWithAsyncLoad();
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });

            mUserContext
                    .getIMCore()
                    .getContactService()
                    .syncCrossContactsOnlineStatus(
                            selectFriendsActivity.mContactList,
                            new IWxCallback() {
                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onSuccess(final Object... result) {

                                    // Online status is stored under the app key's prefix plus the
                                    // user id, the key format the contact adapters use with
                                    // mContactOnlineStatus.
                                    Map<YWAppContactImpl, IYWOnlineContact> map = (Map<YWAppContactImpl, IYWOnlineContact>) result[0];
                                    if (null != map) {
                                        for (Map.Entry<YWAppContactImpl, IYWOnlineContact> entry : map
                                                .entrySet()) {
                                            IYWOnlineContact contact = entry
                                                    .getValue();
                                            YWAppContactImpl key = entry
                                                    .getKey();
                                            selectFriendsActivity.mContactOnlineStatus
                                                    .put(AccountInfoTools.getPrefix(key.getAppKey())
                                                            + key.getUserId(),
                                                            contact.getOnlineStatus());
                                        }
                                        selectFriendsActivity.mFriendsAdapter
                                                .notifyDataSetChanged();
                                        WxLog.d(TAG,
                                                "syncCrossContactsOnlineStatus:onSuccess "
                                                        + System.currentTimeMillis());
                                    }
                                }

                                @Override
                                public void onError(int code, String info) {
                                    WxLog.i(TAG,
                                            "onError: 获取在线状态失败"
                                                    + code + info);
                                }
                            });
            super.onPostExecute(result);
        }

    }

    private InitContactTask initContactTask;

    private int getSelectSize() {
        // Sums tribe, room and user selections; for example, 1 tribe + 0 rooms + 2 users gives 3.
        // This total is what the count on the confirm action and MAX_CHOOSE_NUMBER are compared
        // with.
        int totalSelectSize = 0;
        if (mTribeSelectIds != null) {
            totalSelectSize += mTribeSelectIds.size();
        }
        if (mRoomSelectIds != null) {
            totalSelectSize += mRoomSelectIds.size();
        }
        totalSelectSize += mSelectIds.size();
        return totalSelectSize;
    }

    private boolean isReachedLimitInPickMode() {
        int totalSelectSize = getSelectSize();
        // True only for ACTION_SEND with exactly one item selected. onDoubleLineItemViewClick uses
        // it to refuse a second check while still allowing an uncheck.
        return action.equals(Intent.ACTION_SEND) && totalSelectSize == 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a null tag into "null", so views without tags match no branch. Only
        // the search-bar tag and the cancel-search tag change any state.
        String tag = String.valueOf(v.getTag());
        if ("start".equals(tag)) {
        } else if ("search_layout".equals(tag)) {
            // Opening search clears the old query, focuses the input and swaps the search bar for
            // the results panel before showing the keyboard.
            mSearchContactsLayout.setVisibility(View.VISIBLE);
            mSearchText.setText("");
            mSearchText.requestFocus();
            mSearchContactsLayout.invalidate();
            mSearchAdapter.notifyDataSetChanged();
            mSearchLayout.setVisibility(View.GONE);
            showKeyBoard();
        } else if ("aliwx_cancel_search".equals(tag)) {
            mSearchText.setText("");
            hideSearch();
        } else if ("select_friends_confirm".equals(tag)) {
            v.getTag();
        }
    }

    private void refreshAdapter() {
        // Only visible lists are refreshed. Hidden lists pick up shared selection changes when
        // showTab refreshes them on switching.
        if (mRecentListview != null
                && mRecentListview.getVisibility() == View.VISIBLE) {
            mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        if (mContactListView != null
                && mContactListView.getVisibility() == View.VISIBLE) {
            mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        if (mTribeListview != null
                && mTribeListview.getVisibility() == View.VISIBLE) {
            mTribeAdapter.notifyDataSetChanged();
        }

        if (mTribeMemberListView != null
                && mTribeMemberListView.getVisibility() == View.VISIBLE) {
            mTribeMemberAdapter.notifyDataSetChanged();
        }
    }

    private void showMyDialog(String tip) {
        // No dialog is shown once the screen is finishing. A single dialog is reused, and it is
        // dismissed and shown again so each call displays the new tip.
        if (isFinishing()){
            return;
        }
        if (alertDialog == null) {
            alertDialog = new WxAlertDialog.Builder(context).setMessage(tip)
                    .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
        }
        alertDialog.setMessage(tip);
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the confirm popup is open. Otherwise the screen closes as
        // cancelled.
        if (mConfirmPopupWindow != null && mConfirmPopupWindow.isShowing()){
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 列表点击操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Dispatches on the list that was tapped. In multi-choice mode a row toggles its checkbox
        // and the matching map and id list; otherwise the picked item goes to
        // showConfirmPopUpWindow. For example, with MAX_CHOOSE_NUMBER 3 and 3 selected, tapping an
        // unchecked recent row shows a toast and nothing changes, while tapping a checked row
        // unchecks it and leaves 2.
        if (parent == mRecentListview) {
            // Recent rows are bounds-checked against mRecentList.
            if (position < mRecentList.size()) {
                YWConversation conversation = mRecentList.get(position);
                if (conversation != null) {
                    YWConversationType convType = conversation
                            .getConversationType();
                    if (isChecked) {
                        CheckBox cb = ((CoSingleLineItemView) view).mCheckBox;
                        // 选中时判断是否超出范围
                        if (getSelectSize() >= MAX_CHOOSE_NUMBER
                                && !cb.isChecked()) {
                            // The limit applies only when a row is about to become checked, so
                            // unchecking always works at the limit.
                            IMNotificationUtils
                                    .getInstance().showToast(
                                    getResources()
                                            .getString(
                                                    R.string.aliwx_max_choose_number,
                                                    MAX_CHOOSE_NUMBER),
                                    SelectFriendsActivity.this);
                            return;
                        }
                        cb.toggle();

                        // Tribe conversations are tracked by tribe id in the tribe structures, so
                        // checking one here also shows as checked in the tribe tab.
                        if (convType == YWConversationType.Tribe) {
                            YWTribeConversationBody body = (YWTribeConversationBody) (conversation
                                    .getConversationBody());
                            YWTribe tribe = body.getTribe();

                            if (tribe != null) {
                                long tribeId = tribe.getTribeId();
                                mTribeCheckedMap.put(tribeId, cb.isChecked());
                                if (cb.isChecked()) {
                                    mTribeSelectIds.add(tribeId);
                                } else {
                                    mTribeSelectIds.remove(tribeId);
                                }
                            }
                        } else {
                            String conversationId = conversation
                                    .getConversationId();
                            if (conversationId != null) {
                                // The map is keyed by conversation id, but mSelectIds receives the
                                // contact's Lid, and only when the contact can be resolved.
                                mCheckedMap.put(conversationId, cb.isChecked());
                                IWxContact contact = (IWxContact) mContactManager
                                        .getWXIMContact(AccountUtils
                                                .getShortSnick(conversationId));
                                if (contact != null) {
                                    if (cb.isChecked()) {
                                        mSelectIds.add(contact.getLid());
                                    } else {
                                        mSelectIds.remove(contact.getLid());
                                    }
                                }
                            }
                        }
                        mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
                        setGallerySelection();
                    } else {
                        if (convType == YWConversationType.Tribe) {
                            YWTribeConversationBody body = (YWTribeConversationBody) (conversation
                                    .getConversationBody());
                            YWTribe tribe = body.getTribe();
                            if (tribe != null) {
                                showConfirmPopUpWindow(tribe);
                            }
                        } else if (convType == YWConversationType.P2P
                                || convType == YWConversationType.SHOP) {
                            String conversationId = conversation
                                    .getConversationId();
                            if (conversationId != null) {
                                IYWContact contact = mContactManager.getWXIMContact(AccountUtils.getShortSnick(conversationId));
                                if (contact != null) {
                                    showConfirmPopUpWindow(contact);
                                }
                            }
                        }
                    }
                }
            }
        } else if (parent == mTribeListview) {
            // Tribe rows are bounds-checked against mTribeList, and the tribe is used as an
            // IXTribeItem.
            if (position < mTribeList.size()) {
                IXTribeItem tribe = (IXTribeItem) mTribeList.get(position);
                if (tribe != null) {
                    if (isChecked) {
                        CheckBox cb = ((CoSingleLineItemView) view).mCheckBox;
                        cb.toggle();
                        mTribeCheckedMap.put(tribe.getTribeId(), cb.isChecked());
                        mTribeAdapter.notifyDataSetChanged();
                        if (cb.isChecked()) {
                            mTribeSelectIds.add(tribe.getTribeId());
                        } else {
                            mTribeSelectIds.remove(tribe.getTribeId());
                        }
                        setGallerySelection();
                    } else {
                        showConfirmPopUpWindow(tribe);
                    }
                }
            }
        } else if (parent == mContactListView) {
            // Contact rows are read from mContactList by position and handled in
            // onDoubleLineItemViewClick.
            AbstractContact contact = (AbstractContact) mContactList
                    .get(position);
            onDoubleLineItemViewClick((CoDoubleLineItemView)view, contact);
        } else if (parent == mSearchListView) {
            // Search results can change between a render and a tap, so out-of-range positions are
            // ignored.
            if (position < 0 || position >= mSearchContactList.size()) {
                return;
            }
            final ISearchable searchable = mSearchContactList
                    .get(position);
            if (isChecked) {
                if (searchable instanceof AbstractContact) {
                    // The limit is tested before the checked state, so at the limit even an
                    // already selected result shows the toast. A result that passes is only ever
                    // checked, never unchecked, and search closes afterwards.
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                        IMNotificationUtils
                                .getInstance().showToast(
                                getResources()
                                        .getString(
                                                R.string.aliwx_max_choose_number,
                                                MAX_CHOOSE_NUMBER),
                                SelectFriendsActivity.this);
                        return;
                    }
                    String contactUserId = ((AbstractContact) searchable)
                            .getLid();
                    Boolean checked = mCheckedMap.get(contactUserId);
                    if (checked == null || checked != true) {
                        mCheckedMap.put(contactUserId, true);
                        refreshAdapter();
                        mSelectIds.add(contactUserId);
                        setGallerySelection();
                        hideSearch();
                    } else {
                        hideSearch();
                    }
                } else if (searchable instanceof YWTribeMember) {
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                        IMNotificationUtils
                                .getInstance().showToast(
                                getResources()
                                        .getString(
                                                R.string.aliwx_max_choose_number,
                                                MAX_CHOOSE_NUMBER),
                                SelectFriendsActivity.this);
                        return;
                    }
                    // Tribe member results are identified by their uid rather than a Lid.
                    String contactUserId = ((WXTribeMember) searchable)
                            .getUid();
                    Boolean checked = mCheckedMap.get(contactUserId);
                    if (checked == null || checked != true) {
                        mCheckedMap.put(contactUserId, true);
                        refreshAdapter();
                        mSelectIds.add(contactUserId);
                        setGallerySelection();
                        hideSearch();
                    } else {
                        hideSearch();
                    }
                }else if(searchable instanceof WxExtraInfo){
                    WxExtraInfo wxExtraInfo = (WxExtraInfo) searchable;
                    // A WxExtraInfo row with no long user id has not been resolved yet, so tapping
                    // it runs a server lookup instead of selecting it. The lookup key is the app
                    // key's prefix plus the typed text.
                    if(wxExtraInfo.getLongUserId() == null){
                        //开始搜索
                        final String shortId = wxExtraInfo.getInfo();
                        // No lookup is started without a network; a toast asks the user to check
                        // their settings instead.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            IMNotificationUtils
                                    .getInstance().showToast(R.string.aliyw_common_net_null_setting,
                                            context);
                            return;
                        }
                        baseShowProgressDialog(0);
                        final String prefix = AccountInfoTools.getPrefix(mUserContext.getIMCore().getAppKey());
                        mUserContext.getIMCore().getWxAccount().getContactManager().getContactForSearch(prefix + shortId, new IWxCallback() {
                            @Override
                            public void onSuccess(final Object... result) {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        baseDismissProgressDialog();
                                        // A null result or a first element that is not an
                                        // IWxContact counts as not found. On success the row is
                                        // filled in with name, icon and id, so a second tap
                                        // selects it through the branch below.
                                        if(result == null || !(result[0] instanceof IWxContact)){
                                            showFriendNotFoundDialog();
                                            return;
                                        }
                                        IWxContact contact = (IWxContact) result[0];
                                        ((WxExtraInfo) searchable).setShowName(contact.getShowName());
                                        ((WxExtraInfo) searchable).setIcon(contact.getAvatarPath());
                                        ((WxExtraInfo) searchable).setLongUserId(contact.getLid());
                                        mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(int code, String info) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseDismissProgressDialog();
                                        showFriendNotFoundDialog();
                                    }
                                });

                            }
                        });
                    }else{
                        //包含LongUserId，直接选中
                        if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                            // A resolved row is selected like a contact, keyed by the looked-up
                            // long user id.
                            IMNotificationUtils
                                    .getInstance().showToast(
                                    getResources()
                                            .getString(
                                                    R.string.aliwx_max_choose_number,
                                                    MAX_CHOOSE_NUMBER),
                                    SelectFriendsActivity.this);
                            return;
                        }
                        String contactUserId = wxExtraInfo.getLongUserId();
                        Boolean checked = mCheckedMap.get(contactUserId);
                        if (checked == null || checked != true) {
                            mCheckedMap.put(contactUserId, true);
                            refreshAdapter();
                            mSelectIds.add(contactUserId);
                            setGallerySelection();
                            hideSearch();
                        } else {
                            hideSearch();
                        }
                    }
                }
            } else {
                // In single-pick mode contacts and tribes open the confirm step. Other result
                // types, including the lookup row, do nothing.
                if (searchable instanceof AbstractContact) {
                    showConfirmPopUpWindow(((AbstractContact) searchable));
                } else if (searchable instanceof IXTribeItem) {
                    showConfirmPopUpWindow(((IXTribeItem) searchable));
                }
            }
        } else if (parent == mTribeMemberListView) {
            // Member rows are read by position from mTribeMemberList, and their checkbox is found
            // by id rather than through an item view type.
            WXTribeMember tribeMember = (WXTribeMember) mTribeMemberList.get(position);
            if (tribeMember != null) {
                if (isChecked) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.recent_select_box);
                    // 选中时判断是否超出范围
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER && !cb.isChecked()) {
                        IMNotificationUtils
                                .getInstance().showToast(
                                getResources()
                                        .getString(
                                                R.string.aliwx_max_choose_number,
                                                MAX_CHOOSE_NUMBER),
                                SelectFriendsActivity.this);
                        return;
                    }
                    cb.toggle();
                    mCheckedMap.put(tribeMember.getUid(), cb.isChecked());
                    refreshAdapter();
                    if (cb.isChecked()) {
                        mSelectIds.add(tribeMember.getUid());
                    } else {
                        mSelectIds.remove(tribeMember.getUid());
                    }
                    setGallerySelection();
                } else {
                    showConfirmPopUpWindow(tribeMember);
                }
            }
        } else if (parent == mTeamMemberListView) {
            // Positions are read from teamGroup.getContacts(), the same source the team adapter
            // copied.
            IWxContact contact = teamGroup.getContacts().get(position);
            if (view instanceof CoDoubleLineItemView) {
                onDoubleLineItemViewClick((CoDoubleLineItemView) view, contact);
            }
        }
    }

    private void onDoubleLineItemViewClick(CoDoubleLineItemView view, IWxContact contact) {
        // A null contact is ignored. In multi-choice mode the pick-mode limit is checked first,
        // then MAX_CHOOSE_NUMBER, and only then is the checkbox toggled and the contact's Lid
        // recorded.
        if (contact != null) {
            if (isChecked) {
                CoDoubleLineItemView itemView = view;
                CheckBox cb = itemView.mCheckBox;

                if (!cb.isChecked() && isReachedLimitInPickMode()) {
                    Toast.makeText(this, getString(R.string.aliwx_multisend_limit),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 选中时判断是否超出范围
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER && !cb.isChecked()) {
                        IMNotificationUtils
                                .getInstance().showToast(
                                getResources()
                                        .getString(
                                                R.string.aliwx_max_choose_number,
                                                MAX_CHOOSE_NUMBER),
                                SelectFriendsActivity.this);
                        return;
                    }
                    cb.toggle();
                    mCheckedMap.put(contact.getLid(),
                            cb.isChecked());
                    refreshAdapter();
                    if (cb.isChecked()) {
                        mSelectIds.add(contact.getLid());
                    } else {
                        mSelectIds.remove(contact.getLid());
                    }
                    setGallerySelection();
                }
            } else {
                showConfirmPopUpWindow(contact);
            }
        }
    }

    private void showFriendNotFoundDialog(){
        // Despite the name, a not-found result is reported as a toast.
        IMNotificationUtils.getInstance().showToast(R.string.aliwx_search_friend_not_found_message,
                SelectFriendsActivity.this);
    }

    /**
     * Pushed P2P and tribe messages both go through the same handler to detect withdrawal of the
     * forwarded message.
     */
    private IYWP2PPushListener mP2PPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact contact, List<YWMessage> msgList) {
            handleWithDrawMsg(msgList);
        }
    };

    private IYWTribePushListener mTribePushListener = new IYWTribePushListener() {
        @Override
        public void onPushMessage(YWTribe tribe, List<YWMessage> msgList) {
            handleWithDrawMsg(msgList);
        }
    };

    private IContactProfileUpdateListener mContactProfileUpdateListener = new IContactProfileUpdateListener() {
        @Override
        public void onProfileUpdate(String appKey, String contactUserId) {
            // Acts only while the withdrawal dialog is showing. The updated contact id is
            // converted to a long id with the app key; if it matches the cached message's author,
            // the dialog text is rebuilt with the fresh name.
            if (handleWithDrawDialog != null && cachedWithdrawMsg != null
                    && handleWithDrawDialog.isShowing()) {
                if (appKey != null
                        && AccountInfoTools.getLongUserId(contactUserId, appKey)
                                .equals(cachedWithdrawMsg.getAuthorId())) {
                    String str = getShowText(cachedWithdrawMsg);
                    if (!TextUtils.isEmpty(str)) {
                        handleWithDrawDialog.setMessage(str);
                    }
                }
            }
        }
    };

    /**
     * The blocking dialog shown on withdrawal, kept so the profile listener can update it and
     * onDestroy can dismiss it.
     */
    private QuiAlertDialog handleWithDrawDialog = null;
    private YWMessage extraMsg;
    private int extraConversationType;
    private String extraConversationId;
    /**
     * The pushed message that triggered the dialog, used to rebuild its text when the author's
     * profile arrives.
     */
    private YWMessage cachedWithdrawMsg;
    private OutsideUnclickableDialogManager mOutsideUnclickableDialogManager;

    /**
     * Messages with sub-type 65360 are parsed as JSON with fromid, toid and msgid. A numeric toid
     * becomes "tribe" plus the id. Otherwise, when the user is not the sender, the conversation id
     * becomes the sender, and if the user is neither sender nor receiver the whole batch is
     * abandoned. For example, fromid P sent to the user gives P, which matches a forward from
     * conversation P.
     */
    private void handleWithDrawMsg(List<YWMessage> msgList) {
        for (YWMessage msg : msgList) {
            if (msg != null && msg.getSubType() == 65360) {
                String content = msg.getContent();
                try {
                    JSONObject modifyjson = new JSONObject(content);
                    String groupId = modifyjson.getString("fromid");
                    String toId = modifyjson.getString("toid");
                    String withmsgId = modifyjson.getString("msgid");
                    groupId = AccountUtils.tbIdToHupanId(groupId);
                    toId = AccountUtils.tbIdToHupanId(toId);
                    // Ids are first mapped through tbIdToHupanId, so the comparisons below use
                    // that id form.
                    if (toId != null && TextUtils.isDigitsOnly(toId)) {
                        toId = "tribe" + toId;
                    } else if (!mUserContext.getLongUserId().equals(groupId)) {
                        if (!mUserContext.getLongUserId().equals(toId)) {
                            // 这种情况将会忽略
                            return;
                        }
                        toId = groupId;
                    }
                    // The dialog appears only when the message id, the conversation id and the
                    // author all match the message being forwarded. The method returns after the
                    // first match, so the remaining messages are skipped.
                    if (extraMsg != null
                            && withmsgId.equals(String.valueOf(extraMsg
                                    .getMsgId()))
                            && extraConversationId != null
                            && extraConversationId.equals(toId)
                            && groupId.equals(extraMsg.getAuthorId())) {

                        cachedWithdrawMsg = msg;
                        // 名字不在缓存中时先显示authorUserName或者dnick，头像昵称更新回来再更新对话框
                        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                        builder.setMessage(
                                getShowText(msg)).setTitle(R.string.aliwx_ft_withdraw_title)
                                .setCancelable(false)
                                .setPositiveButton(R.string.aliyw_common_iknow,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Closing the screen as cancelled with type
                                                // "withdrawed" tells the caller why the forward
                                                // ended.
                                                dialog.cancel();
                                                Intent intent = new Intent();
                                                intent.putExtra("type", "withdrawed");
                                                setResult(Activity.RESULT_CANCELED, intent);
                                                finish();
                                            }
                                        });
                        handleWithDrawDialog = builder.create();
                        mOutsideUnclickableDialogManager.showDialog(handleWithDrawDialog);
                        return;
                    }

                } catch (JSONException e) {
                    // 忽略异常消息，继续处理
                    continue;
                }
            }
        }
    }

    private String getShowText(YWMessage msg) {
        // A custom profile name wins over the author user name, and the dnick is the last
        // fallback. For example, with no custom profile and an empty author name the dnick is
        // used. The localized withdraw description is appended in every case.
        String showName = "";
        boolean isTribe = false;

        // Both Tribe and HJTribe conversation types ask for the tribe-chat profile type.
        if (extraConversationType == YWConversationType.Tribe
                .getValue()
                || extraConversationType == YWConversationType.HJTribe
                        .getValue()) {
            isTribe = true;

        }
        IYWContact info = IMProfileUtil.getCustomProfileInfo(mUserContext,
                msg, isTribe ? YWProfileCallbackParam.ProfileType.TribeChat
                        : YWProfileCallbackParam.ProfileType.P2pChat);

        showName = msg.getAuthorUserName();
        // 有自定义资料时优先使用自定义的显示名
        if (info != null) {
            showName = info.getShowName();
        }

        if (TextUtils.isEmpty(showName)) {
            showName = msg.getAuthorUserName();// 先获取然后再判断
            if (TextUtils.isEmpty(showName)) {
                showName = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(),
                        msg.getAuthorId(), msg);
            }
        }

        return showName
                + SysUtil.getApplication()
                        .getResources()
                        .getString(R.string.aliwx_ft_withdraw_forward_desc);

    }

    /**
     * 关闭该界面
     */
    public final static String BROADCAST_ACTION_FINISH_ACTIVITY = "broadcastActionFinishActivity";
    /**
     * Any local broadcast with the finish action simply closes the screen. It is registered in
     * onCreate and removed in onDestroy.
     */
    BroadcastReceiver FinishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.aliwx_slide_bottom_out);
    }

    /**
     * Order of precedence: the intent action, then the "action_param_flag" extra, then an empty
     * string. For example, an intent with no action and no extras gives "".
     */
    public static String getMyAction(Intent intent) {
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                return intent.getAction();
            } else {
                if (intent.getExtras() != null) {
                    String action = intent.getExtras().getString(
                            "action_param_flag");
                    if (action != null)
                        return action;
                    else
                        return "";
                } else
                    return "";
            }
        }
        return "";
    }

    @Override
    public void baseDismissProgressDialog() {
        // Dismissal may be requested from server callbacks, so calls made off the main thread are
        // posted to the main looper.
        if (!Thread.currentThread().equals(
                Looper.getMainLooper().getThread())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    baseDismissProgressDialogImpl();
                }
            });
        } else {
            baseDismissProgressDialogImpl();
        }
    }

    private void baseDismissProgressDialogImpl() {
        // Asserts the main thread and skips dismissal once the screen is finishing.
        SysUtil.checkIsMainThread();

        if (isFinishing())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void baseShowProgressDialog(int resourceId) {
        // 0 means the default loading text. The dialog is created only once, so the message from
        // the first call is kept by later calls with other ids.
        if (resourceId == 0) {
            resourceId = R.string.aliwx_loading;
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(resourceId));
            dialog.setIndeterminate(true);
        }

        // Shown only when the screen is live and the dialog is not already showing, so repeated
        // calls never stack dialogs.
        if (null != dialog && !isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void setBackToListTop(final AbsListView aListView, int target) {
        // Called on every tab switch, each time replacing the listener, so tapping center_panel
        // scrolls the list that is currently shown back to its first row.
        View backToTop = findViewById(target);
        if (backToTop != null) {
            backToTop.setOnClickListener(new OnClickListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    if (aListView != null && aListView.getAdapter() != null) {
                        aListView.setSelection(0);
                    }
                }

            });
        }
    }

    public void addListeners() {
        // The profile listener is registered through a cast to YWContactManagerImpl, so the
        // contact service is expected to be that type.
        if (mUserContext != null) {
            mUserContext.getIMCore().getConversationService().addP2PPushListener(mP2PPushListener);
            mUserContext.getIMCore().getConversationService().addTribePushListener(mTribePushListener);
            ((YWContactManagerImpl) mUserContext.getIMCore().getContactService()).addProfileUpdateListener(mContactProfileUpdateListener);
        }
    }

    public void removeListeners() {
        // mConversationManager is set only after onCreate has passed its earlier exits, so a
        // screen that closed before then skips removal.
        if (mUserContext != null && mConversationManager != null) {
            mUserContext.getIMCore().getConversationService().removeP2PPushListener(mP2PPushListener);
            mUserContext.getIMCore().getConversationService().removeTribePushListener(mTribePushListener);
            ((YWContactManagerImpl) mUserContext.getIMCore().getContactService()).removeProfileUpdateListener(mContactProfileUpdateListener);
        }
    }

    private boolean needTeamGroup() {
        // The team tab is offered only when the app id equals 1.
        return IMChannel.getAppId() == 1;
    }

}
