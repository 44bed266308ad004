/*
 * Shows the logged-in user's friends as an expandable list of contact groups, with a search box as
 * the list header and pull-down contact sync. onCreateView makes sure a login user id exists, then
 * init wires the views and builds the groups through initGroup and initAllGroup, which rebuild
 * mAllGroupList from the contact manager, merge same-named groups, put a recent-contacts group
 * first and drop empty groups. mGroupList is what the adapter shows: it mirrors mAllGroupList
 * normally, or holds only the filter result group mGroup while a search word is set. Expand and
 * collapse events maintain groupExpand and mCurrentGroup, which onDestroy saves per user and init
 * restores. Contact listener callbacks and online-status syncs rebuild or re-sort groups and then
 * refresh the adapter.
 */
package com.alibaba.mobileimexternal.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.fundamental.widget.WxEditText;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshExpandableListView;
import com.alibaba.mobileim.fundamental.widget.refreshlist.WXExpandableListView;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileimexternal.ui.adapter.GroupFilter;
import com.alibaba.mobileimexternal.ui.adapter.WxFriendAdapter;
import com.alibaba.mobileimexternal.ui.aop.aspectfragment.AspectFriendsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the list's child-click, scroll and group expand/collapse listener and as the contact
 * listener, so all these callbacks share the fields below; the contact listener is registered in
 * init and unregistered in onDestroy.
 */
public class FriendsFragment extends AspectFriendsFragment implements View.OnTouchListener,
        AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener,IContactListListener {
    private static final String TAG = FriendsFragment.class.getSimpleName();
    /**
     * Id of the synthetic recent-contacts group; getGroupOnlineStatus and sortGroup skip any group
     * with this id, so recent contacts keep the order they were fetched in and get no online sync.
     */
    public static final long RECENT_GROUP_ID = -999l;
    /**
     * Count passed to getRecentConversations when building the recent-contacts group.
     */
    private static final int MAX_RECENT_CONTACTS = 20;
    /**
     * Handed to the adapter by reference in init, then only cleared and refilled in place, never
     * reassigned, so the adapter keeps reading the same list object.
     */
    private List<IGroup> mGroupList = new ArrayList<IGroup>();
    /**
     * Flat list of every type-1 contact that initAllGroup placed into a group; searchFriends gives
     * this list to GroupFilter.
     */
    private List<IWxContact> mContactList =  new ArrayList<IWxContact>();

    private WxFriendAdapter mContactAdapter;
    private WXExpandableListView mContactListView;
    private PullToRefreshExpandableListView mPullRefreshListView;

    /**
     * Largest visibleItemCount seen in onScroll; it only grows and is passed to the adapter as its
     * max count.
     */
    private int max_visible_item_count = 0;
    private IContactManager mContactManager;

    private EditText searchKey;
    private boolean mIsSearch;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Positions of expanded groups in the order they were expanded, the latest at the tail;
     * mCurrentGroup follows its last element.
     */
    private LinkedList<Integer> groupExpand;

    private String mUserId;
    /**
     * Position of the most recently expanded group, or -1 for none; stored under
     * "current_open_group" plus the user id.
     */
    private int mCurrentGroup = -1;
    private SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd HH:mm",
            Locale.getDefault());
    /**
     * Group that holds the filter result; while searching it is the only entry in mGroupList.
     */
    private IGroup mGroup = new Group();

    private YWConversationManager mConversationManager;
    private View searchText;
    private GroupFilter mFilter;
    /**
     * Full group list rebuilt by initAllGroup; mGroupList copies it whenever no filter is active.
     */
    private List<IGroup> mAllGroupList ;
    private BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.FRIENDS_POINTCUT,this);
    /**
     * Inflates the layout and calls init right away only when a login user id exists; otherwise it
     * asks the login-state listener to check the login and runs init from its success callback, or
     * finishes the activity without animation when that check fails or no listener is set. The
     * root view is returned at once in every case, so wiring may finish after the view is
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        this.inflater = inflater;
        final View mView = inflater.inflate(ResourceLoader.getIdByName(context,"layout", "aliwx_friend"), null);
        // createPage is called only when IMChannel.DEBUG is off.
        if(!IMChannel.DEBUG){
            createPage("旺旺好友与群");
        }
        mUserId = WXAPI.getInstance().getLoginUserId();
        if(TextUtils.isEmpty(mUserId)){
            WxLog.i(TAG, "user not login");
            if(WXAPI.getInstance().getLoginStateListener() != null){
                WXAPI.getInstance().getLoginStateListener().checkLoginState(context, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        mUserId = WXAPI.getInstance().getLoginUserId();
                        init(mView);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String info) {
                        context.finish();
                        context.overridePendingTransition(0, 0);
                    }
                });
            }else {
                context.finish();
                context.overridePendingTransition(0, 0);
            }
        }else {
            init(mView);
        }

        return mView;
    }
    /**
     * A custom view from getCustomTitle replaces every child of title_bar at the
     * aliwx_title_bar_height dimension; without one the default title text is set and the button
     * found by left_button finishes the activity.
     */
    private void initTitle(View view){

        RelativeLayout titleBar = (RelativeLayout) view
                .findViewById(ResourceLoader.getIdByName(context,"id", "title_bar"));
        View mCustomTitleView = getCustomTitle();
        if(mCustomTitleView != null &&titleBar != null){
            titleBar.setVisibility(View.VISIBLE);
            titleBar.removeAllViews();
            int titleBarHeight = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context,"dimen", "aliwx_title_bar_height"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    titleBarHeight);
            titleBar.addView(mCustomTitleView,
                    layoutParams);
        }else {
            TextView titleView = (TextView) view.findViewById(ResourceLoader.getIdByName(context,
                    "id", "title_self_title"));
            TextView rightBtn = (TextView) view.findViewById(ResourceLoader.getIdByName(context,
                    "id", "left_button"));
            titleView.setText("好友");
            titleBar.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }
    }

    /**
     * Order matters here: initGroup needs the two managers fetched just above and fills mGroupList
     * before the adapter is built over it, the listeners are set before setAdapter, and the saved
     * open group is restored only once the adapter exists.
     */
    private void init(View view){

        mConversationManager = WXAPI.getInstance().getConversationManager();
        mContactManager = WXAPI.getInstance().getContactManager();
        // From here on contact changes arrive in onChange, onSyncContactsComplete and
        // onDeleteContact.
        mContactManager.registerContactsListener(this);
        initTitle(view);
        initGroup();

        mContactAdapter = new WxFriendAdapter(context, mGroupList);


        searchText = inflater.inflate(ResourceLoader.getIdByName(context,"layout", "aliwx_search_text"), null);
        searchKey = (WxEditText) searchText
                .findViewById(ResourceLoader.getIdByName(context,"id", "aliwx_search_key"));
        searchKey.addTextChangedListener(new MyTextWatcher());
        searchText.clearFocus();

        groupExpand = new LinkedList<Integer>();

        mPullRefreshListView = (PullToRefreshExpandableListView) view.findViewById(ResourceLoader.getIdByName(context,"id", "aliwx_listview"));
        mPullRefreshListView.setPullLabel(getResources().getString(
                ResourceLoader.getIdByName(context,"string", "aliwx_pull_to_refresh_friend_pull_label")));
        mPullRefreshListView.setRefreshingLabel("同步联系人");
        mPullRefreshListView.setReleaseLabel("松开同步联系人");
        mPullRefreshListView.setShowIndicator(false);
        mPullRefreshListView.resetHeadLayout();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView.setDisableScrollingWhileRefreshing(false);

        mContactListView = mPullRefreshListView.getRefreshableView();
        mContactListView.setOnChildClickListener(this);
        mContactListView.setOnScrollListener(this);
        mContactListView.setOnGroupCollapseListener(this);
        mContactListView.setOnGroupExpandListener(this);
        // The search box becomes the list's first header row.
        mContactListView.addHeaderView(searchText);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a search word is present, the pull ends immediately without syncing,
                // because the list then shows filter results.
                String tempSearchWord = searchKey.getText().toString();
                if(!TextUtils.isEmpty(tempSearchWord)){
                    mPullRefreshListView.onRefreshComplete(false, false);
                }else {

                    forceRefreshFriends();
                }
            }
        });
        updateContactTime();
        View dumyGroupView = view.findViewById(ResourceLoader.getIdByName(context,"id", "aliwx_dumy_group_item"));

        ImageView imageView = (ImageView) view.findViewById(ResourceLoader.getIdByName(context,"id", "aliwx_indicator"));
        if(imageView != null){
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), ResourceLoader.getIdByName(context,"drawable", "aliwx_friend_group_indicator_pressed"));
            imageView.setImageBitmap(bitmap);
        }
        mContactListView.setDumyGroupView(dumyGroupView);
        mContactListView.setAdapter(mContactAdapter);
        //恢复上次的状态,展开上次的分组
        if (!TextUtils.isEmpty(mUserId)) {
            // Restores the group position saved in onDestroy for this user; -1 when nothing was
            // saved.
            mCurrentGroup = IMPrefsTools.getIntPrefs(context, "current_open_group"
                    + mUserId, -1);

        }
        // The bounds check guards against fewer groups than when the value was saved. Example: a
        // saved 3 with 5 groups expands group 3 and selects group 2, the one before it; a saved 0
        // only expands group 0.
        if (mCurrentGroup >= 0 && mGroupList != null
                && mCurrentGroup < mGroupList.size()) {
            mContactListView.expandGroup(mCurrentGroup);
            if (mCurrentGroup > 0) {
                mContactListView.setSelectedGroup(mCurrentGroup - 1);
            }
        }
        setBackToListTop(mContactListView,ResourceLoader.getIdByName(context,"id", "title_bar"),view);
    }

    // 点击标题空白操作，回到List顶部
    public void setBackToListTop(final AbsListView aListView, int headerId, View view) {

        View mHeaderBar = view.findViewById(headerId);
            if (mHeaderBar != null) {
            mHeaderBar.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(11)
                public void onClick(View v) {
                    if (aListView != null && aListView.getAdapter() != null) {
                        if (aListView != null && aListView.getAdapter() != null) {
                            aListView.setSelection(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the pull header's last-updated label to a resource prefix, a space and the current time
     * formatted by mFormat as MM/dd HH:mm.
     */
    private void updateContactTime() {
        mPullRefreshListView.setLastUpdatedLabel(getResources().getString(
                ResourceLoader.getIdByName(context,"string", "aliwx_last_update_time"))
                + " "
                + mFormat.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Requests online status for every group in mGroupList except the recent-contacts group.
     */
    private void getGroupOnlineStatus() {
        if (mGroupList != null) {
            int size = mGroupList.size();
            for (int i = 0; i < size; i++) {
                IGroup group = mGroupList.get(i);
                if (group.getId() != RECENT_GROUP_ID) {
                    sysGroupOnline(group);
                }
            }
        }
    }

    /**
     * Throttles online syncs per group name: the time of the last successful sync sits in the
     * contact manager's online cache under "group_" plus the name, a missing entry counts as time
     * 0, and a new sync runs only when more than IMUtil.getWWOnlineInterval() ms have passed.
     * Example: with an interval of 60000 and a success 30000 ms ago, no request is made. On
     * success the time is stored, the group re-sorted and the adapter refreshed; an error stores
     * nothing, so the next call tries again.
     */
    private void sysGroupOnline(final IGroup group) {
        if(group != null){
            final Map<String, Long> onlineMap = mContactManager.getOnlineCache();
            final String groupName = group.getName();
            Long last = onlineMap.get("group_" + groupName);
            last = last == null ? 0 : last;
            if(System.currentTimeMillis() - last > IMUtil.getWWOnlineInterval()){
                // Only the getLid ids of the group's contacts are sent to the sync.
                List<IWxContact> localUsers = group.getContacts();
                if(localUsers != null){
                    List<String> idList = new ArrayList<String>();
                    for(IWxContact c : localUsers){
                        idList.add(c.getLid());
                    }
                    mContactManager.syncContactsOnlineStatus(idList,new IWxCallback(){

                        @Override
                        public void onError(int code, String info) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(Object... result) {

                            if (onlineMap != null) {
                                onlineMap.put("group_" + group.getName(),
                                        System.currentTimeMillis());
                            }
                            sortGroup(group);
                            mContactAdapter.notifyDataSetChangedWithAsyncLoad();
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds mAllGroupList, then copies it into mGroupList only when no filter is active (always
     * on the first call from init, since the adapter does not exist yet); during a search the
     * filter is rerun instead, so the shown result reflects the rebuilt contacts. Online status is
     * requested for whatever mGroupList holds at that point.
     */
    private void initGroup() {
        initAllGroup();
        if (mContactAdapter == null || !(mContactAdapter.isFilter())) {
            mGroupList.clear();
            mGroupList.addAll(mAllGroupList);
        }
        getGroupOnlineStatus();
        if (mContactAdapter != null && mContactAdapter.isFilter()) {
            searchFriends();
        }
    }

    /**
     * Fetches the groups and the contacts from getContacts(4096), empties each group's contact
     * list and refills it from those contacts; when the manager returns no groups, nothing is
     * rebuilt and mContactList keeps its old contents.
     */
    private void initAllGroup() {
        mAllGroupList = mContactManager
                .getGroupContacts();
        List<Contact> contactList = mContactManager
                .getContacts(4096);
        if (mAllGroupList != null && mAllGroupList.size() > 0) {
            // Sorting by name first means the first group of each name keeps its slot and later
            // groups with that name merge into it.
            Collections.sort(mAllGroupList, ComparatorUtils.wwGroupNameComp);
            for (IGroup group : mAllGroupList) {
                group.getContacts().clear();
            }
            //先把有相同分组名称的，放到一个分组里去
            Map<Long, Integer> groupIdAndPos = new HashMap<Long, Integer>();
            // Each distinct name gets the next position in order of first appearance, and every
            // group id maps to its name's position. Example: sorted groups A(id 1), A(id 7), B(id
            // 3) give A=0, B=1 and ids 1→0, 7→0, 3→1; group 7 is removed and its contacts go into
            // group 1. Positions equal list indexes after the removal because each position counts
            // the kept groups before it.
            Map<String, Integer> groupNameAndPos = new HashMap<String, Integer>();
            List<IGroup> removeGroups = new ArrayList<IGroup>();
            for (IGroup group : mAllGroupList) {
                if (groupNameAndPos.get(group.getName()) == null) {
                    int pos = groupNameAndPos.size();
                    groupIdAndPos.put(group.getId(), pos);
                    groupNameAndPos.put(group.getName(), pos);
                } else {
                    int pos = groupNameAndPos.get(group.getName());
                    groupIdAndPos.put(group.getId(), pos);
                    removeGroups.add(group);
                }
            }
            for (IGroup group : removeGroups) {
                mAllGroupList.remove(group);
            }
            // Cleared and refilled in place rather than reassigned, so the reference given to
            // GroupFilter in searchFriends stays the same object.
            mContactList.clear();
            for (IWxContact contact : contactList) {
                // Only type-1 contacts are placed; one whose group id matches no group throws when
                // IMChannel.DEBUG is set, is otherwise only logged, and is left out of
                // mContactList.
                if (contact != null
                        && contact.getType() == 1) {
                    final Integer position = groupIdAndPos.get(contact
                            .getGroupId());
                    if (position != null) {
                        mAllGroupList.get(position).getContacts()
                                .add(contact);
                        mContactList.add(contact);
                    } else {
                        if (IMChannel.DEBUG) {
                            throw new IllegalArgumentException(
                                    "contact with no group id:" + contact.getLid());
                        }
                        WxLog.w(TAG,
                                "contact with no group id:" + contact.getLid());
                    }
                }
            }
            // Filled from the success callback, which takes result[0] as the list of user ids; the
            // recent group below is built from whatever ids this list holds when the size check
            // runs, and none is added while it is empty.
            final List<String> userIds = new ArrayList<String>();
            mConversationManager.getRecentConversations(MAX_RECENT_CONTACTS, true,false,new IWxCallback(){

                @Override
                public void onError(int code, String info) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(Object... result) {
                    if(result != null){
                        List<String> users = (List<String>) result[0];
                        userIds.addAll(users);
                    }
                }
            });
            //获取最近联系人,放在第一个分组
            if (userIds.size() > 0) {
                // Recent contacts are looked up by id and inserted at index 0 with RECENT_GROUP_ID
                // and parent -1; sortGroup skips this id, so their order is kept.
                List<IWxContact> recentContacts = mContactManager
                        .getContacts(userIds.toArray(new String[]{}));
                if (recentContacts != null && recentContacts.size() > 0) {
                    Group recentGroup = new Group();
                    recentGroup.setName("最近联系人");
                    recentGroup.setId(RECENT_GROUP_ID);
                    recentGroup.setParentId(-1);
                    recentGroup.setContacts(recentContacts);
                    mAllGroupList.add(0, recentGroup);
                }
            }
            //为空的分组，剔除掉
            for(int i=0;i<mAllGroupList.size();i++){
                // Drops groups without contacts and sorts the rest; i steps back after a removal
                // so the element shifted into slot i is still checked. Example: contact counts
                // [0,0,3] remove index 0 twice, then sort the remaining group.
                IGroup group  = mAllGroupList.get(i);
                if(group.getContacts().size() == 0){
                    mAllGroupList.remove(i);
                    i--;
                }else {
                    sortGroup(group);
                }
            }
        }
    }

    /**
     * Sorts a group's contacts in place with wwDisplayComparator, skipping the recent group; any
     * exception from the sort is swallowed and the list stays as it was left.
     */
    private void sortGroup(IGroup group) {
        if (group.getId() != FriendsFragment.RECENT_GROUP_ID) {
            List<IWxContact> contacts = group.getContacts();
            if (contacts != null) {
                try {
                    if (contacts.size() > 0) {
                        Collections.sort(contacts, ComparatorUtils.wwDisplayComparator);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Handled only while the pull-to-refresh view is visible, and then forwarded to the list's
        // own onScroll.
        if (mPullRefreshListView.getVisibility() == View.VISIBLE) {
            max_visible_item_count = visibleItemCount > max_visible_item_count ? visibleItemCount
                    : max_visible_item_count;
            mContactAdapter.setMaxCount(max_visible_item_count);
            if (view instanceof WXExpandableListView) {
                mContactListView.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter's loadAsyncTask runs only once scrolling goes idle.
        if (mPullRefreshListView.getVisibility() == View.VISIBLE
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mContactAdapter != null) {
            mContactAdapter.loadAsyncTask();
        }
    }

    /**
     * Saves mCurrentGroup for init to restore next time and stops contact callbacks;
     * mContactManager stays null when init never ran, for example after a failed login check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mUserId)) {
            IMPrefsTools.setIntPrefs(context, "current_open_group" + mUserId,
                    mCurrentGroup);
        }
        if(mContactManager != null){
            mContactManager.unRegisterContactsListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view is made only while none is set, and posted so the list already has a
        // parent; it goes into that parent below title_self_state and starts GONE, leaving its
        // visibility to the list's empty-view handling.
        if (mContactListView != null && mContactListView.getEmptyView() == null) {
            mContactListView.post(new Runnable() {

                @Override
                public void run() {
                    View emptyView = View.inflate(
                        FriendsFragment.this.context,
                            ResourceLoader.getIdByName(context,"layout", "aliwx_list_emtpy_view"),
                        null);
                    emptyView.setVisibility(View.GONE);
                    TextView emptyText = (TextView) emptyView.findViewById(ResourceLoader.getIdByName(context,"id", "aliwx_empty_text"));
                    emptyText.setText(ResourceLoader.getIdByName(context,"string", "aliwx_no_ww_friend"));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW,  ResourceLoader.getIdByName(context,"id", "title_self_state"));
                    ((ViewGroup) mContactListView.getParent()).addView(emptyView,
                        params);
                    mContactListView.setEmptyView(emptyView);
                }
            });
        }
    }

    /**
     * Opens the chat with the clicked contact of the group at groupPosition in mGroupList, which
     * is the filter result while searching, and returns true; returns false when a position is out
     * of range or the contact is null, so default handling runs.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        hideKeyBoard();
        if (mGroupList != null && groupPosition >= 0
                && groupPosition < mGroupList.size()) {
            List<IWxContact> users = mGroupList.get(groupPosition)
                    .getContacts();
            if (users != null && childPosition < users.size()) {
                IWxContact user = users.get(childPosition);
                if(user != null){
                    YWIMKit imKit = (YWIMKit) YWAPI.getIMKitInstance(YWAccountType.wx);
                    Intent intent = imKit.getChattingActivityIntent(user.getUserId());
                    startActivity(intent);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Outside search mode the collapsed position leaves groupExpand and mCurrentGroup falls back
     * to the last group still expanded, or -1; with no user id mCurrentGroup is left unchanged.
     * Example: expanded [2,5,1], collapsing 1 leaves [2,5] and sets mCurrentGroup to 5.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        if (!mIsSearch) {
            hideKeyBoard();
            // The cast to Integer picks remove(Object) rather than remove by index.
            groupExpand.remove((Integer) groupPosition);

            if ( !TextUtils.isEmpty(mUserId) && groupExpand.size() > 0) {
                mCurrentGroup = groupExpand.getLast();
            } else if ( !TextUtils.isEmpty(mUserId)) {
                mCurrentGroup = -1;
            }
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Outside search mode the position moves to the tail of groupExpand, so re-expanding a
        // group makes it current: [2,5] then expanding 2 gives [5,2] and mCurrentGroup 2. Every
        // expand, searching or not, also requests that group's online status and starts adapter
        // loading.
        if (!mIsSearch) {
            hideKeyBoard();
            if (groupExpand.contains(groupPosition)) {
                groupExpand.remove((Integer) groupPosition);
            }
            groupExpand.add((Integer) groupPosition);

            if (groupExpand.size() > 0 && !TextUtils.isEmpty(mUserId)) {
                mCurrentGroup = groupExpand.getLast();
            }
        }
        if (mGroupList != null && groupPosition < mGroupList.size() && groupPosition >= 0) {
            IGroup group = mGroupList.get(groupPosition);
            sysGroupOnline(group);
        }
        mContactAdapter.loadAsyncTask();
    }

    /**
     * Forwards back to the parent activity when this activity is embedded and reports it handled;
     * otherwise returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean done = false;
        if (context.getParent() != null) {
            context.getParent().onBackPressed();
            done = true;
        }
        return done;
    }

    /**
     * The filter is created once over mContactList and mGroup; each call filters by the current
     * search text and, on completion, rebuilds mGroupList: a non-empty word shows only mGroup,
     * expanded, with the dumy group item hidden, while an empty word restores all groups and their
     * earlier expansion.
     */
    private void searchFriends() {
        if (searchKey != null) {
            final String searchWord = searchKey.getText().toString();

            if (mFilter == null) {
                mFilter = new GroupFilter(mContactList,mGroup);
            }
            mFilter.filter(searchWord, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    mGroupList.clear();
                    if (!TextUtils.isEmpty(searchWord)) {
                        mContactAdapter.setFilter(true);
                        mIsSearch = true;
                        mGroupList.add(mGroup);
                        mContactListView.expandGroup(0);
                        mContactListView.setForceHideDumyGroupItem(true);
                    } else {
                        mContactAdapter.setFilter(false);
                        mIsSearch = false;
                        mGroupList.addAll(mAllGroupList);
                        if(mGroupList.size() > 0){
                            mContactListView.setForceHideDumyGroupItem(false);
                        }
                        // A single group is always expanded.
                        if(mGroupList.size() == 1){
                            mContactListView.expandGroup(0);
                        }else {
                            // Expansion is replayed from a copy because expandGroup fires
                            // onGroupExpand, which edits groupExpand now that mIsSearch is false.
                            // Position 0 is then collapsed unless it was in groupExpand, since the
                            // search view had expanded it.
                            LinkedList<Integer> groupExpandCopy = new LinkedList<Integer>(groupExpand);
                            for(Integer position : groupExpandCopy){
                                mContactListView.expandGroup(position);
                            }
                            if(!groupExpand.contains(0)){
                                mContactListView.collapseGroup(0);
                            }

                        }

                    }
                    mContactAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });

        }
    }

    @Override
    public void onShow() {

    }
    /**
     * Syncs contacts through the contact manager; success updates the last-updated label and ends
     * the pull with (false, true), an error ends it with (true, false).
     */
    private void forceRefreshFriends(){
        mContactManager.syncContacts(0,new IWxCallback(){

            @Override
            public void onError(int code, String info) {

                mPullRefreshListView.onRefreshComplete(true, false);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object... result) {

                updateContactTime();
                mPullRefreshListView.onRefreshComplete(false, true);
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus and returns false so the touch still
     * reaches the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = context
                .getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Reruns the search after every edit of the search box, including clearing it, which restores
     * the full group list.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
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
    };

    /**
     * Scene 0 only refreshes the adapter; any other scene rebuilds the groups first. The null
     * check covers callbacks that arrive after registration in init but before the adapter is
     * created.
     */
    @Override
    public void onChange(int scene) {
        if(scene != 0){
            initGroup();
        }
        if(mContactAdapter != null){
            mContactAdapter.notifyDataSetChangedWithAsyncLoad();
        }
    }
    /**
     * A finished sync is passed on as a non-zero scene, so the groups are rebuilt.
     */
    @Override
    public void onSyncContactsComplete() {
        onChange(1);
    }

    /**
     * The deleted ids are not used directly; the whole group list is rebuilt from the manager.
     */
    @Override
    public void onDeleteContact(String[] userIds) {
        initGroup();
        if(mContactAdapter != null){
            mContactAdapter.notifyDataSetChangedWithAsyncLoad();
        }
    }
}
