/*
 * Shows the members of one tribe or group, named by the intent, as an alphabetical and searchable
 * list from which the user picks people to mention, then returns the choice to the caller. Members
 * are first read through getMembers; they are read again through getMembersFromServer on
 * pull-down, or when the stored contact-service marker differs from the current one. Every load
 * ends in onGetMembersSuccess, which builds sorted ComparableContact rows and then swaps them into
 * mContactList and the search filter on the UI thread. In multi-select mode each pick lives in
 * three places that must stay in step: the row's checked flag, mSelectIds together with a head
 * view in the horizontal gallery, and mAtMembers, which becomes the result. The activity ends
 * either with RESULT_OK carrying the AT_ALL flag or the picked list, or with RESULT_CANCELED.
 */
package com.alibaba.mobileim.kit.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.fundamental.widget.DummyHeadListView;
import com.alibaba.mobileim.fundamental.widget.LetterListView;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshDummyHeadListView;
import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.kit.chat.adapter.SearchFilter;
import com.alibaba.mobileim.kit.chat.adapter.SelectTribeMemberAdapter;
import com.alibaba.mobileim.kit.chat.adapter.TribeMemberSearchAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.tribe.TribeCache;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManager;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.ui.contact.AdvScaleAnimation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileimexternal.ui.aop.aspectactivity.AspectSelectTribeAtMemberActivity;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectTribeMemberActivity extends AspectSelectTribeAtMemberActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

  public static final String TAG = SelectTribeMemberActivity.class.getSimpleName();
  /**
   * Intent extra holding the tribe id as a long; a missing extra gives 0, and that 0 is passed on
   * to every member query.
   */
  public static final String EXTRA_ID = "tribeId";
  /**
   * Intent extra holding a YWTribeType value; only the CHATTING_TRIBE value sets mIsTribe, and a
   * missing extra counts as a chatting group.
   */
  public static final String TRIBE_OR_GROUP = "tribeorgroup";
  public static final String MEMBER_SELECT = "member_select";
  /**
   * Boolean result extra, set to true when the user chooses to mention everyone instead of picking
   * members.
   */
  public static final String AT_ALL = "atAll";
  private long tribeId;
  private boolean mIsTribe;
  public static final int MEMBER_SELECT_REQUEST_CODE = 99;
  /**
   * Source tags passed to onGetMembersSuccess; in the shown code they only change which debug line
   * is logged.
   */
  private static final int FROM_DB = 0;
  private static final int FROM_NET = 1;
  private static final int FROM_MEM = 2;
  /**
   * Set to true when the login user is found with role 1 or 2 in a member load.
   */
  private boolean mIsHighPower;

  private Context mContext;

  private View mBack;
  private TextView mAtSureText;
  private TextView mAtAllText;
  private TextView mAtMemberCount;
  private RelativeLayout atSureLayout;
  private RelativeLayout mListTop;

  private DummyHeadListView mListView;
  private PullToRefreshDummyHeadListView mPullToRefreshListView;

  private ListView mSearchListView;

  private SelectTribeMemberAdapter mFriendsAdapter;

  /**
   * Raw list of ComparableContact rows, handed to the main adapter at construction; it is only
   * replaced in place on the UI thread, always followed by an indexer update and a notify call.
   */
  private List mContactList = new ArrayList();

  /**
   * Rows shown by the search list, shared by the search adapter and the SearchFilter; search
   * clicks index straight into it.
   */
  private List<ISearchable> mSearchContactList = new ArrayList<ISearchable>();
  private SearchFilter mFilter;

  /**
   * Largest visible row count seen so far; it only grows and is passed to the adapter on every
   * scroll.
   */
  private int mMaxVisibleCount;

  private LetterListView mLetterView;
  private TextView mOverlay;
  private ContactHeadLoadHelper mHelper;

  private View mHeadView;
  private View mSearchLayout;
  private RelativeLayout mSearchHeadLayout;
  private EditText mSearchText;
  private Button mCancelBtn;
  private View mSearchContactsLayout;

  /**
   * Height of the title bar in pixels, used as the vertical offset when the list is scrolled to a
   * row or past its header.
   */
  private int headBarHeight;

  private RelativeLayout mDummyListTop;

  private View customTitleView;
  private RelativeLayout titleView;
  private int themeColor;

  private float density;

  /**
   * Compared with each member's user id so that the login user is never listed as someone who can
   * be picked.
   */
  private String loginUserId;

  private View switchLayout;
  private HorizontalScrollView scrollView;
  private LinearLayout gallery;
  private LayoutInflater inflater;
  private TribeMemberSearchAdapter mSearchAdapter;
  private Handler mHandler = new Handler();

  private IContactProfileUpdateListener mContactProfileUpdateListener;
  /**
   * True once the login user is seen with role 1 or 2; while nothing is picked, it decides whether
   * the mention-all text or the gallery is shown.
   */
  private boolean hasAtAllRight;

  /**
   * Members to return, keyed by long user id; its insertion order is the pick order, and a second
   * pick of the same id replaces the entry without adding a new one.
   */
  private LinkedHashMap<String, YWTribeMember> mAtMembers = new LinkedHashMap<String, YWTribeMember>();
  private ListTopOnClickListener mListTopOnClickListener = new ListTopOnClickListener();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!IMChannel.DEBUG) {
      setNeedTBS(true);
      createPage("ContactTab");
    }
    setContentView(ResourceLoader.getIdByName(mContext, "layout", "aliwx_tribe_member_layout"));
    mContext = this;
    Intent intent = getIntent();
    // A missing tribe id falls back to 0 here.
    tribeId = intent.getLongExtra(EXTRA_ID, 0);
    int mTribeOrGroup = intent.getIntExtra(TRIBE_OR_GROUP, YWTribeType.CHATTING_GROUP.type);
    if (mTribeOrGroup == YWTribeType.CHATTING_TRIBE.type) {
      mIsTribe = true;
    }

    // Order matters: init builds the adapter that initView attaches, initView sets customTitleView
    // and themeColor that initSearch reads, and initSearch creates mFilter, which each member load
    // uses on the UI thread.
    init();
    initView();
    initSearch();
    initAlphaContacts();
    initContactProfileUpdateListener();
    addListeners();
    // The tribe cache and contact service are fetched only after the first load has started;
    // onGetMembersSuccess checks both for null, so it works whichever finishes first.
    ywTribeManager = WXAPI.getInstance().getTribeService();
    if (ywTribeManager instanceof YWTribeManagerImpl) {
      iTribeManager = ((YWTribeManagerImpl) ywTribeManager).getTribeManager();
      if (iTribeManager != null) {
        tribeCache = iTribeManager.getTribeCache();
      }
    }
    contactService = WXAPI.getInstance().getContactService();
    // The service's toString value serves as an identity marker; initAlphaContacts compares it
    // with the one saved per user and tribe to decide whether to fetch from the server.
    contactServiceObjStr = contactService.toString();
  }
  private ITribeManager iTribeManager;
  private TribeCache tribeCache;
  private YWTribeManager ywTribeManager;
  private IYWContactService contactService;
  private String contactServiceObjStr;

  /**
   * Creates the main adapter over mContactList, the avatar helper used for gallery heads and the
   * inflater used for gallery views; it must run before initView, which attaches this adapter.
   */
  private void init() {
    loginUserId = WXAPI.getInstance().getLoginUserId();
    mFriendsAdapter = new SelectTribeMemberAdapter(this, mContactList);
    mHelper = new ContactHeadLoadHelper(this, null);
    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @SuppressLint("NewApi")
  private void initView() {
    initTitleView();

    mPullToRefreshListView = (PullToRefreshDummyHeadListView) findViewById(ResourceLoader.getIdByName(mContext, "id",
            "aliwx_listview"));
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    mPullToRefreshListView.setShowIndicator(false);
    mPullToRefreshListView.setDisableScrollingWhileRefreshing(false);

    mPullToRefreshListView.setPullLabel(getResources().getString(
            ResourceLoader.getIdByName(mContext, "string", "aliwx_pull_to_refresh_tribe_members_pull_label")));
    mPullToRefreshListView.setRefreshingLabel(getResources().getString(
            ResourceLoader.getIdByName(mContext, "string", "aliwx_pull_to_refresh_tribe_members_refreshing_label")));
    mPullToRefreshListView.setReleaseLabel(getResources().getString(
            ResourceLoader.getIdByName(mContext, "string", "aliwx_pull_to_refresh_tribe_members_release_label")));
    mPullToRefreshListView.resetHeadLayout();
    mPullToRefreshListView.setEnabled(true);

    mListView = mPullToRefreshListView.getRefreshableView();
    mListView.setOnItemClickListener(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    DisplayMetrics dm = getResources().getDisplayMetrics();
    density = dm.density;
    if (customTitleView == null) {
      // Default title height is 45 dp; at a density of 3.0 that is 135 pixels.
      headBarHeight = (int) (45 * density);
    } else {
      headBarHeight = customTitleView.getHeight();
    }
    mHeadView = getLayoutInflater().inflate(ResourceLoader.getIdByName(mContext, "layout", "aliwx_contacts_header_layout"),
            null);
    mSearchLayout = mHeadView.findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_search_layout"));
    mSearchLayout.setOnClickListener(this);

    // The search header is list row 0, so positions from item clicks and from the letter index are
    // shifted by getHeaderViewsCount.
    mListView.addHeaderView(mHeadView);
    mListView.setOnScrollListener(this);
    // Only pull-down is handled; it reloads the members from the server.
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
      @Override
      public void onPullDownToRefresh() {
        forceRefreshFriends();
      }

      @Override
      public void onPullUpToRefresh() {
      }
    });
    mLetterView = (LetterListView) findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_friends_letter"));
    mLetterView.setVisibility(View.VISIBLE);
    mLetterView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    mOverlay = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_friends_overlay"));
    mListView.setAdapter(mFriendsAdapter);
    atSureLayout = (RelativeLayout) findViewById(ResourceLoader
            .getIdByName(mContext, "id", "at_sure_layout"));
    mAtAllText = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "at_all_text"));
    mAtMemberCount = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "at_member_count"));
    // The confirm text starts gray, matching the empty-selection state that setGallerySelection
    // keeps in step later.
    if (mAtSureText == null) {
      mAtSureText = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "at_ok_text"));
      mAtSureText.setTextColor(getResources().getColor(
              ResourceLoader.getColorIdByName("aliwx_color_gray_02")));
    }
    mAtAllText.setOnClickListener(this);
    atSureLayout.setOnClickListener(this);
    // A negative offset places row 0, the search header, headBarHeight pixels above the top of the
    // list.
    mListView.setSelectionFromTop(0, -headBarHeight);
    initSelectionGallery();
  }

  /**
   * With a custom title view from the aspect base class, that view replaces the default title and
   * the bar takes themeColor. Otherwise the default title is filled in with a hidden back button
   * and a cancel button.
   */
  private void initTitleView() {
    customTitleView = getCustomTitleView();
    initThemeColor();
    titleView = (RelativeLayout) findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_title"));
    if (customTitleView != null) {
      titleView.removeAllViews();
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      titleView.addView(customTitleView, params);
      titleView.setBackgroundColor(themeColor);
    } else {
      titleView.setBackgroundColor(ResourceLoader.getColorByName("aliwx_color_blue"));
      mBack = findViewById(ResourceLoader.getIdByName(mContext, "id", "title_back"));
      // Hidden, so in the default title the cancel button and the back key are the ways out.
      mBack.setVisibility(View.GONE);
      mBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(RESULT_CANCELED);
          finish();
        }
      });

      TextView titleText = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "title_text"));
      titleText.setText("成员列表");
      titleText.setTextColor(Color.WHITE);

      TextView titleButton = (TextView) findViewById(ResourceLoader.getIdByName(mContext, "id", "title_button"));
      titleButton.setText("取消");
      titleButton.setTextColor(Color.WHITE);
      titleButton.setVisibility(View.VISIBLE);
      // Clearing first makes the cancel button return RESULT_OK with an empty member list, not
      // RESULT_CANCELED.
      titleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mAtMembers.clear();
          finishWithAtMembersMap();
        }
      });
    }
  }

  /**
   * Leaves themeColor unchanged when there is no custom title; with one, it takes the background
   * color if that is a ColorDrawable and otherwise keeps the fixed fallback color.
   */
  private void initThemeColor() {
    //取uikit库中的主题色（navigation栏的背景色）
    if (customTitleView != null) {
      Drawable drawable = customTitleView.getBackground();
      themeColor = Color.parseColor("#00b4ff");
      if (drawable instanceof ColorDrawable) {
        themeColor = ((ColorDrawable) drawable).getColor();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Called on pull-down. On success the refresh indicator is closed and the fresh members are
   * loaded with FROM_NET; on error only the indicator is closed, with false as the second flag,
   * and the current rows stay.
   */
  private void forceRefreshFriends() {
    IYWTribeService tribeService = WXAPI.getInstance().getTribeService();
    tribeService.getMembersFromServer(new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mPullToRefreshListView.onRefreshComplete(false, true);
          }
        });
        // The callback's first result is taken to be the member list; the cast is not checked.
        ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) result[0];
        onGetMembersSuccess(members, FROM_NET);
      }

      @Override
      public void onError(int code, String info) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mPullToRefreshListView.onRefreshComplete(false, false);
          }
        });
      }

      @Override
      public void onProgress(int progress) {
      }
    }, tribeId);
  }

  /**
   * Rebuilds the rows from the last member list without another query, so changed profile names
   * are picked up.
   */
  private Runnable reindexRunnable = new Runnable() {
    @Override
    public void run() {
      onGetMembersSuccess(mMembers, FROM_MEM);
    }
  };
  /**
   * User ids of the rows now listed; profile updates for anyone else are ignored.
   */
  private Set<String> mContactUserIdSet = new HashSet<String>();
  /**
   * Last member list passed to onGetMembersSuccess, reused when the rows are rebuilt after a
   * profile change.
   */
  private List<YWTribeMember> mMembers = new ArrayList<YWTribeMember>();
  /**
   * Creates the listener that addListeners registers. A profile update for a listed user schedules
   * a rebuild of the rows; the overload without arguments does nothing.
   */
  private void initContactProfileUpdateListener() {
    mContactProfileUpdateListener = new IContactProfileUpdateListener() {
      @Override
      public void onProfileUpdate(final String userid, String appkey) {
        if (mContactUserIdSet.contains(userid)) {
          if (mFriendsAdapter != null) {
            // Removing any pending run before posting means a burst of updates rebuilds once, 500
            // ms after the last one; for example, ten updates 100 ms apart cause a single rebuild.
            WxThreadHandler.getInstance().getHandler().removeCallbacks(reindexRunnable);
            WxThreadHandler.getInstance().getHandler().postDelayed(reindexRunnable, 500);
          }
        }
      }

      @Override
      public void onProfileUpdate() {

      }
    };
  }

  /**
   * Registers the profile listener; it assumes the contact service is a YWContactManagerImpl and
   * casts to it.
   */
  public void addListeners() {
    if (WXAPI.getInstance() != null && WXAPI.getInstance().getContactService() != null) {
      ((YWContactManagerImpl) WXAPI.getInstance().getContactService())
              .addProfileUpdateListener(mContactProfileUpdateListener);
    }
  }

  /**
   * Called from onDestroy so the contact service stops calling into a finished activity.
   */
  public void removeListeners() {
    if (WXAPI.getInstance() != null && WXAPI.getInstance().getContactService() != null) {
      ((YWContactManagerImpl) WXAPI.getInstance().getContactService())
              .removeProfileUpdateListener(mContactProfileUpdateListener);
    }
  }

  /**
   * Turns a member list into sorted rows. It may run off the UI thread, so it only builds local
   * objects there and hands all view and list changes to runOnUiThread. The login user is left out
   * of the list and only used to decide whether mention-all is offered. Rows whose long user id is
   * already in mSelectIds come back checked, so picks survive a reload.
   */
  public void onGetMembersSuccess(List<YWTribeMember> members, int fromDB) {
    mMembers = members;
    if (IMChannel.DEBUG) {
      debugLog(members, fromDB);
    }

    List<ComparableContact> contactList = new ArrayList<>();
    for (YWTribeMember member : members) {

      // Runs before the nick is read, so a nick cleared here is not cached below.
      checkTribeMemberNick(member);

      // The cache key is the tribe id followed by the long user id, for example tribe 42 and long
      // id "abc" give "42abc".
      if (!TextUtils.isEmpty(member.getTribeNick()) && tribeCache != null) {
        tribeCache.getTribeNickCache()
                .put(tribeId + AccountInfoTools.getLongUserId(member.getAppKey(), member.getUserId()),
                        member.getTribeNick());
      }

      // The row starts from the member's show name; the steps below may replace both its show name
      // and its tribe nick.
      ComparableContact mComparableContact = new ComparableContact(member.getShowName(),
              member.getUserId(), member.getAvatarPath(), member.getAppKey(),
              AccountInfoTools.getPrefix(member.getAppKey()));

      IYWContact mCustomIYWContact = null;
      if (contactService == null) {
        contactService = WXAPI.getInstance().getContactService();
      }
      if (contactService != null) {
        mCustomIYWContact = contactService.getWXIMContact(
                member.getAppKey(), member.getUserId());
      }

      // When the member has no real show name, the tribe nick is filled from the contact's profile
      // name if that is empty or equal to the user id, and it falls back to the user id when still
      // empty.
      if (TextUtils.isEmpty(member.getShowName())
              || TextUtils.equals(member.getShowName(), member.getUserId())) {
        mComparableContact.setShowName(member.getUserId());
        if (mCustomIYWContact instanceof Contact
                && TextUtils.isEmpty(mComparableContact.getTribeNick())) {
          mComparableContact.setTribeNick(((Contact) mCustomIYWContact).getUserProfileName());
        }
        if ((TextUtils
                .isEmpty(mComparableContact.getTribeNick()) ||
                TextUtils.equals(mComparableContact.getTribeNick(),
                        member.getUserId())) && mCustomIYWContact instanceof Contact) {
          mComparableContact.setTribeNick(((Contact) mCustomIYWContact).getUserProfileName());
        }
        if (TextUtils.isEmpty(mComparableContact.getTribeNick())) {
          mComparableContact.setTribeNick(member.getUserId());
        }
      }
      // The final show name always comes from IMUtility.getTribeShowName, which overwrites the
      // value set a few lines above.
      mComparableContact.setShowName(IMUtility.getTribeShowName(member.getUserId(), member.getAppKey(), member.getShowName()));

      // Every member except the login user gets its spelling generated, which the sort and the
      // letter index rely on.
      if (!loginUserId.equals(member.getUserId())) {
        mComparableContact.generateSpell();
        contactList.add(mComparableContact);
      } else {
        // 1: 群主, 2: 管理员
        if ((member.getTribeRole() == 1) || (member.getTribeRole() == 2)) {
          hasAtAllRight = true;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mAtAllText.setVisibility(View.VISIBLE);
              scrollView.setVisibility(View.GONE);
              mIsHighPower = true;
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              scrollView.setVisibility(View.VISIBLE);
              mAtAllText.setVisibility(View.GONE);
            }
          });
        }
      }
    }
    // Sorting uses ComparableContact's natural order on a copy in an array; Arrays.asList gives a
    // fixed-size list, which is only read from here on.
    ComparableContact[] contacts = contactList.toArray(new ComparableContact[contactList.size()]);
    Arrays.sort(contacts);
    contactList = Arrays.asList(contacts);
    final List<ComparableContact> localContactList = contactList;
    // Restores checked marks by long user id, because every load makes new row objects.
    for (ComparableContact comparableContact:localContactList){
      if (mSelectIds.containsKey(comparableContact.getLongUserId())){
        comparableContact.setIsChecked(true);
      }
    }
    // All shared lists, the filter and the adapter are changed here on the UI thread, in one step,
    // so the list never sees them half updated.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (localContactList != null){
          mContactList.clear();
          mContactList.addAll(localContactList);
          mContactUserIdSet.clear();
          for (ComparableContact comparableContact : localContactList) {
            mContactUserIdSet.add(comparableContact.getUserId());
          }
        }
        // The filter is refilled from the same rows, so search shows the same set as the main
        // list.
        mFilter.clear();
        mFilter.addSearchList(localContactList);
        mFriendsAdapter.updateIndexer();
        mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
        mPullToRefreshListView.onRefreshComplete(false, true);
      }
    });

  }

  /**
   * Clears the nick of a WXTribeMember when the nick has at least 32 characters and the user id
   * starts with it; other member types and shorter nicks are left as they are.
   */
  private void checkTribeMemberNick(YWTribeMember tribeMember) {
    if (tribeMember instanceof WXTribeMember) {
      if (!TextUtils.isEmpty(tribeMember.getTribeNick())
              && tribeMember.getTribeNick().length() >= 32
              && tribeMember.getUserId().startsWith(tribeMember.getTribeNick())) {
        ((WXTribeMember) tribeMember).setNick(null);
      }
    }
  }

  /**
   * Logs the source, the tribe kind and each member's role and show name; it is only called when
   * IMChannel.DEBUG is set.
   */
  private void debugLog(List<YWTribeMember> members, int fromDB) {
    if (fromDB == FROM_DB) {
      WxLog.d(TAG + "@tribe", "这是从本地DB获取的数据");
    } else {
      WxLog.d(TAG + "@tribe", "这是从服务器获取的数据");
    }
    if (mIsTribe) {
      WxLog.d(TAG + "@tribe", "这是群");
    } else {
      WxLog.d(TAG + "@tribe", "这是讨论组");
    }
    String info = "成员\n";
    for (YWTribeMember member : members) {
      String roleStr = "成员:";
      int role= member.getTribeRole();
      if (role == 1) {
        roleStr = "群/讨论组 主:";
      } else if (role == 2) {
        roleStr = "管理员:";
      }
      info += roleStr + member.getShowName();
    }
    WxLog.d(TAG + "@tribe", info);
  }

  /**
   * Loads the members through getMembers, warms up their profiles and shows them at once. It
   * fetches from the server when the saved contact-service marker for this user and tribe differs
   * from the current one, or when the load fails. onNewContact and onDeleteContact call it again.
   */
  private void initAlphaContacts() {

    IYWTribeService tribeService = WXAPI.getInstance().getTribeService();
    tribeService.getMembers(new IWxCallback() {

      private List<ComparableContact> contactList = new ArrayList<ComparableContact>();

      @Override
      public void onSuccess(Object... result) {
        ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) result[0];
        // Profiles are requested before the rows are built, so names missing now can arrive later
        // through the profile listener and trigger a rebuild.
        doPreloadContactProfiles(members);
        onGetMembersSuccess(members, FROM_DB);
        //contactService实例变化时重新从服务器获取群成员，并保存当前实例标识
        final String savedContactServiceStr = IMPrefsTools.getStringPrefs(SelectTribeMemberActivity.this, WXAPI.getInstance().getLongLoginUserId() + tribeId);
        if (!TextUtils.equals(savedContactServiceStr, contactServiceObjStr)) {
          getRemoteFromServer();
          if (contactService == null) {
            contactService = WXAPI.getInstance().getContactService();
            contactServiceObjStr = contactService.toString();
          }
          if (contactService != null) {
            IMPrefsTools.setStringPrefs(SelectTribeMemberActivity.this, WXAPI.getInstance().getLongLoginUserId() + tribeId, contactService.toString());
          }
        }
      }

      @Override
      public void onError(int code, String info) {
        WxLog.d(TAG + "@tribe", "getLocalMembers FAIL! TRIBEID = " + tribeId);
        getRemoteFromServer();
      }

      @Override
      public void onProgress(int progress) {
      }
    }, tribeId);

  }

  /**
   * Requests profiles for at most the first 100 members in one call, using the app key of the
   * first member for all of them; a list of 120 sends 100 ids.
   */
  private void doPreloadContactProfiles(List<YWTribeMember> members) {
    int length = Math.min(members.size(), 100);
    ArrayList<String> userIds = new ArrayList<String>();
    String appkey = null;
    for (int i = 0; i < length; i++) {
      YWTribeMember ywTribeMember = members.get(i);
      if (appkey == null) {
        appkey = ywTribeMember.getAppKey();
      }
      userIds.add(ywTribeMember.getUserId());
    }
    if (contactService != null) {
      contactService.getContactProfileInfos(userIds, appkey);
    }
  }

  /**
   * Fetches members from the server with no refresh indicator; on error it only logs, so the rows
   * already shown stay.
   */
  public void getRemoteFromServer() {

    IYWTribeService tribeService = WXAPI.getInstance().getTribeService();
    tribeService.getMembersFromServer(new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) result[0];
        onGetMembersSuccess(members, FROM_NET);
      }

      @Override
      public void onError(int code, String info) {
        WxLog.d(TAG + "@tribe", "getMembersFromServer FAIL! TRIBEID = " + tribeId);
      }

      @Override
      public void onProgress(int progress) {
      }
    }, tribeId);
  }

  /**
   * When scrolling stops, the adapter is asked to run its deferred async load.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
    case SCROLL_STATE_IDLE:
      if (mFriendsAdapter != null) {
        mFriendsAdapter.loadAsyncTask();
      }
      break;
    }
  }

  /**
   * mMaxVisibleCount keeps the maximum: counts of 8, 11 and then 9 leave it at 11.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {
    mMaxVisibleCount = visibleItemCount > mMaxVisibleCount ? visibleItemCount : mMaxVisibleCount;
    if (mFriendsAdapter != null) {
      mFriendsAdapter.setMaxVisibleCount(mMaxVisibleCount);
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Opening search scrolls the header out of view, shows the search overlay with an empty query,
    // hides the letter index and asks for the keyboard.
    if (id == mSearchLayout.getId()) {
      mListView.setSelectionFromTop(0, -headBarHeight);
      mSearchContactsLayout.setVisibility(View.VISIBLE);
      mSearchText.setText("");
      mSearchText.requestFocus();
      mSearchContactsLayout.invalidate();
      mSearchAdapter.notifyDataSetChanged();
      mSearchLayout.setVisibility(View.GONE);
      mLetterView.setVisibility(View.INVISIBLE);
      showKeyBoard();
    } else if (id == mCancelBtn.getId()) {
      hideSearch();
    } else if (id == atSureLayout.getId()) {
      // Confirming does nothing until at least one member is picked.
      if (mSelectIds != null && mSelectIds.size() > 0) {
        finishWithAtMembersMap();
      }
    } else if (id == mAtAllText.getId()) {
      mAtMembers.clear();
      Intent intent = new Intent();
      intent.putExtra(AT_ALL, true);
      setResult(RESULT_OK, intent);
      finish();
    }

  }

  /**
   * Unregisters the profile listener before the activity is torn down.
   */
  @Override
  protected void onDestroy() {
    removeListeners();
    super.onDestroy();

  }

  /**
   * Both the main list and the search list send clicks here; the current multi-select setting
   * decides how a click is handled.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    handleClickMemberItem(parent, view, position, isMultiSelectEnable());
  }

  /**
   * With multi-select off, a click returns that single member at once. With it on, the click
   * toggles the row's checkbox and keeps the checked flag, mSelectIds, the gallery and mAtMembers
   * in step. Clicks outside the row range or on rows that are not ComparableContact are ignored.
   */
  private void handleClickMemberItem(AdapterView<?> parent, View view, int position,
                                     boolean isMultiSelectEnable) {
    // Search positions index mSearchContactList directly, because the search list has no header.
    if (parent == mSearchListView) {
      if (position < 0 || position >= mSearchContactList.size()) {
        return;
      }
      Object object = mSearchContactList.get(position);
      if (object == null || !(object instanceof ComparableContact)) {
        return;
      }
      ComparableContact userInfo = (ComparableContact) mSearchContactList.get(position);
      if (userInfo == null) {
        return;
      }

      boolean putNotRemove = true;
      boolean exit = true;
      if (isMultiSelectEnable) {
        exit = false;
        TribeMemberSearchAdapter.ViewHolder holder = (TribeMemberSearchAdapter.ViewHolder) view.getTag();
        if (holder.checkBox.isChecked()) {
          holder.checkBox.setChecked(false);
          userInfo.setIsChecked(false);
          putNotRemove = false;
          if (mSelectIds.get(userInfo.getLongUserId()) != null) {
            int pos = mSelectIds.get(userInfo.getLongUserId());
            mSelectIds.remove(userInfo.getLongUserId());
            handlerContactPosition(pos);
            removeFromGallery(pos);
          }
        } else {
          holder.checkBox.setChecked(true);
          userInfo.setIsChecked(true);
          putNotRemove = true;
          // The new head goes just before the trailing gallery view, so its index is the current
          // child count minus one; with only that view present the first pick gets index 0.
          mSelectIds.put(userInfo.getLongUserId(), gallery.getChildCount() - 1);
          addContactViewToGallery(userInfo);
          setGallerySelection();
        }
        setGallerySelection();
      }
      handleUserInfo(userInfo, putNotRemove, exit);

    } else if (parent == mListView) {
      // Subtracts the search header, so a click on the header gives -1 and is ignored.
      position = position - mListView.getHeaderViewsCount();
      if (position < 0 || mContactList == null || position >= mContactList.size() ||
              position < 0) {
        return;
      }
      Object object = mContactList.get(position);
      if (object == null || !(object instanceof ComparableContact)) {
        return;
      }
      ComparableContact userInfo = (ComparableContact) mContactList.get(position);
      if (userInfo == null) {
        return;
      }
      boolean putNotRemove = true;
      boolean exit = true;
      if (isMultiSelectEnable) {
        exit = false;
        SelectTribeMemberAdapter.ViewHolder holder = (SelectTribeMemberAdapter.ViewHolder) view.getTag();
        // The holder's checkbox state, not mSelectIds, decides whether this click removes or adds
        // the member.
        if (holder.checkBox.isChecked()) {
          holder.checkBox.setChecked(false);
          userInfo.setIsChecked(false);
          putNotRemove = false;
          // After a removal, indices above the removed one move down by one before the head view
          // itself is removed.
          if (mSelectIds.get(userInfo.getLongUserId()) != null) {
            int pos = mSelectIds.get(userInfo.getLongUserId());
            mSelectIds.remove(userInfo.getLongUserId());
            handlerContactPosition(pos);
            removeFromGallery(pos);
          }
        } else {
          holder.checkBox.setChecked(true);
          userInfo.setIsChecked(true);
          putNotRemove = true;
          // Same index rule as for search clicks: the new head's index is the child count minus
          // one.
          mSelectIds.put(userInfo.getLongUserId(), gallery.getChildCount() - 1);
          addContactViewToGallery(userInfo);
        }
        setGallerySelection();
      }
      handleUserInfo(userInfo, putNotRemove, exit);

    }
  }

  /**
   * Adds the row as a WXTribeMember built from its tribe nick and long user id, or removes it by
   * that id. With exit set, the map is cleared first and the activity finishes, so the result
   * holds only this one member.
   */
  public void handleUserInfo(ComparableContact userInfo, boolean putNotRemove, boolean exit) {
    if (exit){
      mAtMembers.clear();
    }
    if (putNotRemove) {
      WXTribeMember wxTribeMember = new WXTribeMember();
      wxTribeMember.setTribeId(tribeId);
      wxTribeMember.setNick(userInfo.getTribeNick());
      wxTribeMember.setUid(userInfo.getLongUserId());
      mAtMembers.put(userInfo.getLongUserId(), wxTribeMember);
    } else {
      mAtMembers.remove(userInfo.getLongUserId());
    }
    if (exit){
      finishWithAtMembersMap();
    }

  }

  /**
   * Sends the picked members, in pick order, as the "atMemberMap" list with RESULT_OK. An empty map, as from the title cancel button,
   * is still RESULT_OK. Only the back key and title_back return RESULT_CANCELED.
   */
  private void finishWithAtMembersMap() {
    // The values of a LinkedHashMap come out in insertion order, so the list keeps the order in
    // which members were picked.
    Intent intent = new Intent();
    intent.putExtra("atMemberMap", new ArrayList<YWTribeMember>(mAtMembers.values()));
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Sets up the search overlay: a header in the title color, a query box that filters on every
   * change, a cancel button and a result list that shares the click and scroll handlers with the
   * main list. It must run before any member load, since the SearchFilter created at the end is
   * used by onGetMembersSuccess.
   */
  @SuppressLint("NewApi")
  private void initSearch() {
    mSearchHeadLayout = (RelativeLayout) findViewById(ResourceLoader
            .getIdByName(mContext, "id", "aliwx_search_head_layout"));
    if (customTitleView == null) {
      mSearchHeadLayout.setBackgroundColor(ResourceLoader.getColorByName("aliwx_color_blue"));
    } else {
      mSearchHeadLayout.setBackgroundColor(themeColor);
    }

    mSearchText = (EditText) findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_search_key"));
    mSearchText.addTextChangedListener(new MyTextWatcher());

    mCancelBtn = (Button) findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_cancel_search"));
    mCancelBtn.setText(ResourceLoader.getIdByName(mContext, "string", "aliwx_cancel"));
    mCancelBtn.setBackgroundColor(Color.TRANSPARENT);
    mCancelBtn.setVisibility(View.VISIBLE);
    mCancelBtn.setOnClickListener(this);
    mSearchContactsLayout = findViewById(ResourceLoader.getIdByName(mContext, "id",
            "aliwx_search_contacts_layout"));
    mSearchContactsLayout.setOnClickListener(this);
    mSearchListView = (ListView) findViewById(ResourceLoader.getIdByName(mContext, "id",
            "aliwx_search_contacts_listview"));
    mSearchAdapter = new TribeMemberSearchAdapter(this, mSearchContactList);
    mSearchListView.setAdapter(mSearchAdapter);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      mSearchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    mSearchListView.setOnScrollListener(this);
    mSearchListView.setOnItemClickListener(this);
    // Touching the results hides the keyboard; with an empty query the touch also closes search
    // and is consumed.
    mSearchListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyBoard();
        boolean consumed = false;
        String text = mSearchText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
        } else {
          hideSearch();
          consumed = true;
        }
        return consumed;
      }
    });

    // The filter writes into mSearchContactList, which the search adapter reads.
    mFilter = new SearchFilter(mSearchContactList);

  }

  /**
   * Closes the search overlay and shows the search header again; the letter index comes back 100
   * ms later, and the main list is refreshed so checks made during search show up.
   */
  private void hideSearch() {
    mSearchContactsLayout.setVisibility(View.GONE);
    mSearchLayout.setVisibility(View.VISIBLE);
    hideKeyBoard();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mLetterView.setVisibility(View.VISIBLE);
      }
    }, 100);
    mFriendsAdapter.notifyDataSetChanged();
  }

  /**
   * Filters on the current query and refreshes the search adapter once filtering completes.
   */
  private void searchFriends() {
    if (mSearchText != null) {
      String searchWord = mSearchText.getText().toString();
      mFilter.filter(searchWord, new Filter.FilterListener() {

        @Override
        public void onFilterComplete(int count) {
          mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
        }
      });
    }
  }

  // 显示键盘
  protected void showKeyBoard() {
    // Does nothing when no view has focus; the search click calls requestFocus on the query box
    // just before this.
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(view, 0);
    }
  }

  /**
   * Moves the main list to the first row of the touched letter and shows that letter in an
   * overlay. An empty letter scrolls to the top and shows the search hint instead.
   */
  private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

    @SuppressLint("NewApi")
    @Override
    public void onTouchingLetterChanged(final String s) {
      if (mFriendsAdapter != null) {
        if (TextUtils.isEmpty(s)) {
          mListView.setSelectionFromTop(0, headBarHeight);
        } else {
          // A letter with no section, or a section with no position, leaves the list where it is;
          // both come back as a negative number.
          int section = mFriendsAdapter.getSectionForAlpha(s);
          if (section >= 0) {
            int postion = mFriendsAdapter.getPositionForSection(section);
            if (postion >= 0) {
              mListView.setSelectionFromTop(mListView.getHeaderViewsCount() + postion,
                      headBarHeight);
            }
          }
        }
        // Avatar loading is delayed by 200 ms and pushed back on every letter change, so a fast
        // drag along the index loads once, at the end.
        mHandler.removeCallbacks(mLoadAvatar);
        mHandler.postDelayed(mLoadAvatar, 200);

        if (TextUtils.isEmpty(s)) {
          mOverlay.setText(ResourceLoader.getIdByName(mContext, "string", "aliwx_friend_search"));
        } else {
          mOverlay.setText(s);
        }
        // The overlay hides 1500 ms after the last letter change, since each change removes the
        // pending hide before posting a new one.
        mOverlay.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mOverlayGone);
        mHandler.postDelayed(mOverlayGone, 1500);
      }
    }
  }

  private Runnable mOverlayGone = new Runnable() {
    @Override
    public void run() {
      mOverlay.setVisibility(View.GONE);
    }
  };

  private Runnable mLoadAvatar = new Runnable() {
    @Override
    public void run() {
      mFriendsAdapter.loadAsyncTask();
    }
  };

  /**
   * Reloads the members when at least one contact is given; null or empty arrays are ignored.
   */
  public void onNewContact(IYWContact[] contacts) {
    if (contacts != null && contacts.length > 0) {
      initAlphaContacts();
    }
  }

  /**
   * Reloads the members when at least one id is given; null or empty arrays are ignored.
   */
  public void onDeleteContact(String[] ids) {
    if (ids != null && ids.length > 0) {
      initAlphaContacts();
    }
  }

  /**
   * Runs a search on every text change and switches the overlay background between
   * half-transparent for an empty query and solid once text is typed.
   */
  private class MyTextWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
      String text = s.toString();
      if (TextUtils.isEmpty(text)) {
        mSearchContactsLayout.setBackgroundColor(getResources().getColor(
                ResourceLoader.getIdByName(mContext, "color", "aliwx_halftransparent")));
      } else {
        mSearchContactsLayout.setBackgroundColor(getResources().getColor(
                ResourceLoader.getIdByName(mContext, "color", "aliwx_common_bg_color")));
      }
      searchFriends();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

  /**
   * Rebuilds the letter index and refreshes the rows only while the member list is visible.
   */
  public void onChange(int type) {
    if (mPullToRefreshListView != null && mPullToRefreshListView.getVisibility() == View.VISIBLE && mFriendsAdapter != null) {
      mFriendsAdapter.updateIndexer();
      mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
    }
  }

  /**
   * The first press of back closes search if it is open; otherwise the activity ends with
   * RESULT_CANCELED. Repeated key events while the key is held fall through to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕获返回键
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      if (mSearchContactsLayout != null && mSearchContactsLayout.getVisibility() == View.VISIBLE) {
        hideSearch();
        return true;
      }
      setResult(RESULT_CANCELED);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Only one boolean is written to the bundle, and the superclass method is not called.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      outState.putBoolean("onSaveInstanceState", false);
    }
  }

  /**
   * Read on every item click, so a change takes effect with the next click.
   */
  public void setMultiSelectEnable(boolean multiSelectEnable) {
    this.multiSelectEnable = multiSelectEnable;
  }

  public boolean isMultiSelectEnable() {
    return multiSelectEnable;
  }

  /**
   * Multi-select is on unless setMultiSelectEnable turns it off.
   */
  private boolean multiSelectEnable = true;
  /**
   * Maps each picked member's long user id to the index of its head view in the gallery; its size
   * is the selected count shown in the bottom bar.
   */
  private Map<String, Integer> mSelectIds = new HashMap<String, Integer>();
  private BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_ACTIVITY_SELECT_AT_MEMBER, this);

  /**
   * Finds the gallery and its scroll view once, makes the switcher visible and sets the bottom bar
   * for the current selection count. The trailing gallery view is added in a post, after the
   * current layout pass.
   */
  @TargetApi(9)
  private void initSelectionGallery() {
    if (switchLayout == null) {
      switchLayout = findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_switcherLayout"));
    }
    switchLayout.setVisibility(View.VISIBLE);
    if (gallery == null) {
      gallery = (LinearLayout) findViewById(ResourceLoader
              .getIdByName(mContext, "id", "aliwx_gallery"));
      gallery.post(new Runnable() {

        @Override
        public void run() {
          addEmptyViewtoGallery();
        }
      });
    }

    if (scrollView == null) {
      scrollView = (HorizontalScrollView) findViewById(ResourceLoader.getIdByName(mContext, "id",
              "aliwx_scrollView"));
      scrollView.setSmoothScrollingEnabled(true);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
      }
    }
    setGallerySelection();
  }

  /**
   * Appends a head-sized view to the gallery and scrolls to its end; addContactViewToGallery
   * inserts picked heads before this view.
   */
  private void addEmptyViewtoGallery() {
    if (gallery != null) {
      int size = getResources().getDimensionPixelSize(
              ResourceLoader.getIdByName(mContext, "dimen", "aliwx_common_head_size"));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      ImageView emptyView = (ImageView) inflater.inflate(
              ResourceLoader.getIdByName(mContext, "layout", "aliwx_empty_head_imageview"), null);
      gallery.addView(emptyView, params);
      if (scrollView != null) {
        scrollView.post(new Runnable() {
          @Override
          public void run() {
            scrollView.smoothScrollTo(gallery.getWidth(), 0);
          }
        });
      }
    }
  }

  /**
   * Sets the bottom bar from the number of picks. With one or more, it hides mention-all, shows
   * the gallery and the count and enables the tinted confirm text. With none, it shows mention-all
   * only when the user has that right, hides the count and grays out the confirm text.
   */
  private void setGallerySelection() {
    int size = getSelectSize();

    if (size != 0) {
      if (mAtAllText != null && mAtAllText.getVisibility() == View.VISIBLE) {
        mAtAllText.setVisibility(View.GONE);
      }
      scrollView.setVisibility(View.VISIBLE);

      if (mAtMemberCount.getVisibility() != View.VISIBLE){
        mAtMemberCount.setVisibility(View.VISIBLE);
      }
      mAtSureText.setEnabled(true);
      if (customTitleView != null) {
        mAtSureText.setTextColor(themeColor);
        // With a custom title, the oval background drawable is also tinted with the theme color.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(
                ResourceLoader.getIdByName(mContext, "drawable", "aliwx_common_blue_oval_bg"));
        drawable.setColor(themeColor);
      } else {
        mAtSureText.setTextColor(getResources().getColor(
                ResourceLoader.getColorIdByName("aliwx_color_blue")));
      }
      mAtMemberCount.setText(String.valueOf(size));
      switchLayout.setVisibility(View.VISIBLE);
    } else {
      if (hasAtAllRight) {
        mAtAllText.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
      } else {
        scrollView.setVisibility(View.VISIBLE);
      }
      mAtSureText.setEnabled(false);
      if (mAtMemberCount.getVisibility() == View.VISIBLE){
        mAtMemberCount.setVisibility(View.GONE);
      }
      mAtSureText.setTextColor(getResources().getColor(
              ResourceLoader.getColorIdByName("aliwx_color_gray_02")));
      switchLayout.setVisibility(View.VISIBLE);

    }

  }

  /**
   * Adds a round head for the member to the gallery, animates it and scrolls to the end. Clicking
   * a head undoes that pick everywhere: gallery, mAtMembers, checked flag, mSelectIds and the
   * bottom bar.
   */
  private void addContactViewToGallery(ComparableContact user) {
    gallery.setVisibility(View.VISIBLE);
    int size = getResources().getDimensionPixelSize(
            ResourceLoader.getIdByName(mContext, "dimen", "aliwx_common_head_size"));
    int margin = getResources().getDimensionPixelSize(
            ResourceLoader.getIdByName(mContext, "dimen", "aliwx_column_up_unit_margin"));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
    params.setMargins(0, 0, margin, 0);
    if (gallery != null) {
      CircleImageView view = (CircleImageView) inflater.inflate(
              ResourceLoader.getIdByName(mContext, "layout", "aliwx_imageview"), null);
      // When the last child has no plain tag, the head is put in front of it so that child stays
      // last; otherwise the head is appended.
      if(gallery.getChildAt(gallery.getChildCount()-1).getTag()==null){
        gallery.addView(view, gallery.getChildCount()-1, params);
      }else{
        gallery.addView(view, params);
      }

      mHelper.setHeadView(view, user.getUserId(), user.getAppKey(), true);
      AdvScaleAnimation animation = new AdvScaleAnimation();
      animation.setDuration(1000);
      view.startAnimation(animation);
      // The row is stored under a resource id key, so the click handler can find which member a
      // head belongs to.
      view.setTag(R.drawable.aliwx_reply_bar_expand_pressed, user);
      // Heads are removed at once here, while list unchecks use removeFromGallery; either way the
      // higher indices in mSelectIds are moved down by one.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          gallery.removeView(v);
          ComparableContact baseUser = (ComparableContact) v.getTag(R.drawable.aliwx_reply_bar_expand_pressed);
          handleUserInfo(baseUser, false, false);
          baseUser.setIsChecked(false);
          Integer pos = mSelectIds.remove(baseUser.getLongUserId());
          if (pos != null) {
            handlerContactPosition(pos);
          }
          refreshAdapter();
          setGallerySelection();
          scrollView.post(new Runnable() {
            @Override
            public void run() {
              if (scrollView != null) {
                scrollView.smoothScrollTo(gallery.getWidth(), 0);
              }
            }
          });
        }
      });
      if (scrollView != null) {
        scrollView.post(new Runnable() {
          @Override
          public void run() {
            scrollView.smoothScrollTo(gallery.getWidth(), 0);
          }
        });
      }

    }
  }

  /**
   * Refreshes the adapters of the lists that are visible, so the checkboxes match the checked
   * flags.
   */
  private void refreshAdapter() {
    if (mSearchListView != null && mSearchListView.getVisibility() == View.VISIBLE) {
      mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
    }
    if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
      mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
    }
  }

  private int getSelectSize() {
    return mSelectIds.size();
  }

  /**
   * Moves every stored index above the removed one down by one, so the indices stay equal to the
   * gallery positions. For example, {A:0, B:1, C:2} with B removed at 1 becomes {A:0, C:1}.
   */
  private void handlerContactPosition(int pos) {
    List<String> userids = new ArrayList<String>();
    Iterator<Map.Entry<String, Integer>> iterators = mSelectIds.entrySet().iterator();
    while (iterators.hasNext()) {
      Map.Entry<String, Integer> entry = iterators.next();
      if (entry.getValue() > pos) {
        userids.add(entry.getKey());
      }
    }
    for (String ids : userids) {
      mSelectIds.put(ids, mSelectIds.get(ids) - 1);
    }
  }

  /**
   * Removes the head at pos 150 ms later, first hiding it and scrolling near it when it is not the
   * last child. For children [A, B, trailing] and pos 1, the count 3 is more than 2, so B is
   * hidden and the scroll moves to the gallery width minus the scroll view width, B's width and a
   * margin. Nothing happens for a negative pos.
   */
  private void removeFromGallery(final int pos) {
    if (gallery != null && pos >= 0) {

      if (gallery.getChildCount() > (pos + 1)) {
        // 先寻址到scroll到指定索引的位置，再删除
        gallery.getChildAt(pos).setVisibility(View.INVISIBLE);
        if (scrollView != null) {
          int margin = getResources().getDimensionPixelSize(
                  ResourceLoader.getIdByName(mContext, "dimen", "aliwx_common_half_safe_margin"));

          scrollView.smoothScrollTo(gallery.getWidth() - scrollView.getWidth()
                  - gallery.getChildAt(pos).getWidth() - margin, 0);
        }
      }
      // 延迟删除对应的view
      scrollView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (gallery != null)
            gallery.removeViewAt(pos);
        }
      }, 150);
    }
  }

  /**
   * Does the same as the mention-all text: clears the picks and finishes with AT_ALL set to true.
   */
  public class ListTopOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      mAtMembers.clear();
      Intent intent = new Intent();
      intent.putExtra(AT_ALL, true);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

}
