/*
 * Shows the signed-in user's tribes in a two-tab list, created and joined, and opens a tribe's
 * chat when a row is tapped. The fragment stays registered as a tribe listener for its whole life.
 * Quits, removals and destructions are posted to the main thread and rebuild the list. tribeslist
 * holds the tribes read from the tribe service. Each rebuild wraps it in a new TribeAndRoomList,
 * gives that and the tab type in mType to the adapter, and refreshes the empty-state hint. A
 * server fetch runs when the view is created if the last one is at least an hour old, and on every
 * pull-down.
 */
package com.alibaba.mobileim.tribeinfo.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribeinfo.TribeInfoUtils;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TribeContactsFragment extends IMBaseFragment implements AdapterView.OnItemClickListener, IYWTribeChangeListener {

    /**
     * Root view inflated in onCreateView; initTabLayout reads the tab widget from this field, so
     * onCreateView must assign it before calling that method.
     */
    private View view;
    private ListView mListView;
    private TribeAndRoomAdapter tribeAndRoomAdapter;
    private CoPullToRefreshView pullToRefreshListView;
    /**
     * Preference key prefix; the user's long id is appended so each account keeps its own
     * last-fetch time in milliseconds.
     */
    private static final String LAST_QUERY_LEY = "lastQueryTribe";
    /**
     * Tribes read from the tribe service; initTribeList replaces the reference, while
     * handleRemoveTribe and onResume edit it in place.
     */
    private List<IXTribeItem> tribeslist;
    /**
     * Empty-state hint that checkShowRela shows when the selected tab has no rows.
     */
    private View my_tribe_hint_rela;
    /**
     * Bound to the main looper so service callbacks touch views, the list and the adapter only on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Wrapper over tribeslist that the adapter and onItemClick index by tab type; it is rebuilt
     * whenever tribeslist changes.
     */
    private TribeAndRoomList tribeAndRoomList;

    public static final int TYPE_MINE = 1;
    public static final int TYPE_PARTICIPATE = 2;
    public static final String SEARCH_TYPE_TRIBE = "SEARCH_TYPE_TRIBE";

    /**
     * Selected tab, TYPE_MINE or TYPE_PARTICIPATE; it starts at TYPE_MINE to match default tab 0.
     */
    private int mType = TYPE_MINE;

    /**
     * Value 2 shows the search box and makes the title action open the staff picker; any other
     * value uses the generic create-tribe screen.
     */
    private int mAccountType = 2;
    private CoFlatTab mTribeTabLayout;
    private CoTitleBar coTitleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so listener callbacks can arrive before onCreateView;
        // initTribeAndRoomListAndAdapter and checkShowRela tolerate a null adapter and hint view.
        mUserContext.getIMCore().getTribeService().addTribeListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate before the base class tears down.
        mUserContext.getIMCore().getTribeService().removeTribeListener(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        view = layoutInflater.inflate(R.layout.aliwx_tribe_contacts_fragment, viewGroup, false);
        // The account type is chosen once per view creation from the app id. It decides the search
        // box below and the title action in initTitle.
        if (mUserContext.getAppid() == 164738) {
            mAccountType = 2;
        } else {
            mAccountType = 1;
        }
        my_tribe_hint_rela = view.findViewById(R.id.my_tribe_hint_rela);
        my_tribe_hint_rela.setVisibility(View.GONE);

        final CoStatusLayout statusLayout = (CoStatusLayout) view.findViewById(R.id.status_layout);
        statusLayout.setStatus(2);

        if (mAccountType == 2) {
            final View searchLayout = view.findViewById(R.id.lyt_search);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the search screen through an implicit action, passing the user's long
                    // id and the tribe search type.
                    Intent intent = new Intent("com.taobao.qianniu.action.ww.search");
                    intent.putExtra("account_id", mUserContext.getLongUserId());
                    intent.putExtra("search_type", SEARCH_TYPE_TRIBE);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            view.findViewById(R.id.lyt_search).setVisibility(View.GONE);
        }
        // Must be found before the fetch below, whose callbacks call setRefreshComplete on it.
        pullToRefreshListView = (CoPullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        initTitle(view);
        // Runs before the sort below so tribeslist is filled; its checkShowRela call also creates
        // tribeAndRoomList the first time.
        initTribeList();
        initTabLayout();
        // Defaults to 0 when no fetch time is stored for this user, which forces a first fetch.
        long lastQueryTime = IMPrefsTools.getLongPrefs(getActivity(), LAST_QUERY_LEY + mUserContext.getLongUserId(),
            0);
        // Query the server at most once an hour; otherwise only sort the local list
        if (lastQueryTime == 0 || (System.currentTimeMillis() - lastQueryTime >= 60 * 60 * 1000)) {
            // Example: a last fetch made 3,600,000 ms ago or earlier triggers a new fetch; one
            // made 3,599,999 ms ago only sorts the local list.
            mUserContext.getIMCore().getTribeService().getAllTribesFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timestamp is stored only on success, so after a failed fetch the
                            // next view creation tries again.
                            IMPrefsTools.setLongPrefs(getActivity(), LAST_QUERY_LEY + mUserContext.getLongUserId(),
                                System.currentTimeMillis());
                            // Rereads the local tribe list after a successful fetch, then sorts it
                            // and pushes it to the adapter.
                            initTribeList();
                            // A sort failure is logged and ignored, leaving the list in service
                            // order.
                            try {
                                Collections.sort(tribeslist, ComparatorUtils.tribeComparator);
                            } catch (Exception e) {
                                WxLog.d("TribeContactsFragment", "", e);
                            }
                            // The adapter is assigned synchronously further down in onCreateView;
                            // if it is still null, this call only rebuilds the wrapper and the
                            // hint.
                            initTribeAndRoomListAndAdapter();
                            // The refresh indicator is ended on both the success path and the
                            // error path.
                            pullToRefreshListView.setRefreshComplete(null);
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.setRefreshComplete(null);
                        }
                    });
                }

                @Override
                public void onProgress(int i) {

                }
            });
        } else {
            // Without a fetch, the local list is sorted right away so the first render is ordered.
            try {
                Collections.sort(tribeslist, ComparatorUtils.tribeComparator);
            } catch (Exception e) {
                WxLog.d("TribeContactsFragment", "", e);
            }
        }
        // The adapter starts from whatever tribeslist holds now; a pending fetch replaces it later
        // through initTribeAndRoomListAndAdapter.
        tribeAndRoomList = new TribeAndRoomList(tribeslist);
        tribeAndRoomAdapter = new TribeAndRoomAdapter(getActivity(), tribeAndRoomList, mUserContext);
        pullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down always fetches, ignoring the hourly limit, and on success stores a new
                // fetch time just like the first-show path.
                mUserContext.getIMCore().getTribeService().getAllTribesFromServer(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IMPrefsTools.setLongPrefs(getActivity(),
                                    LAST_QUERY_LEY + mUserContext.getLongUserId(), System.currentTimeMillis());
                                initTribeList();
                                try {
                                    Collections.sort(tribeslist, ComparatorUtils.tribeComparator);
                                } catch (Exception e) {
                                    WxLog.d("TribeContactsFragment", "", e);
                                }
                                initTribeAndRoomListAndAdapter();
                                pullToRefreshListView.setRefreshComplete(null);
                            }
                        });

                    }

                    @Override
                    public void onError(int i, String s) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshListView.setRefreshComplete(null);
                            }
                        });

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });

            }

            @Override
            public void onPullUp() {

            }
        });
        mListView = (ListView)view.findViewById(R.id.list);
        mListView.setDivider(null);
        mListView.setAdapter(tribeAndRoomAdapter);
        mListView.setOnItemClickListener(this);
        // The adapter type must match mType so the first render shows the same tab that
        // initTabLayout selects by default.
        tribeAndRoomAdapter.setType(mType);
        tribeAndRoomAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Each tab listener ignores a click on the tab already selected. Otherwise it records a
     * tracking click, switches mType and the adapter filter together, and updates the hint.
     */
    private void initTabLayout() {
        mTribeTabLayout = (CoFlatTab)view.findViewById(R.id.mytribe_tab_layout);
        mTribeTabLayout.setTabType(CoFlatTab.TabType.SMALL);
        mTribeTabLayout.addTab(getString(R.string.aliyw_tribe_my_create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == TYPE_MINE) {
                    return;
                }
                UTWrapper.controlClick("MyTribe", "CreatedTribe");
                mType = TYPE_MINE;
                tribeAndRoomAdapter.setType(TYPE_MINE);
                tribeAndRoomAdapter.notifyDataSetChanged();
                checkShowRela();
            }
        });
        mTribeTabLayout.addTab(getString(R.string.aliyw_tribe_my_join), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == TYPE_PARTICIPATE) {
                    return;
                }
                UTWrapper.controlClick("MyTribe", "ParticipatedTribe");
                mType = TYPE_PARTICIPATE;
                tribeAndRoomAdapter.setType(TYPE_PARTICIPATE);
                tribeAndRoomAdapter.notifyDataSetChanged();
                checkShowRela();
            }
        });
        // Tab 0 is the created tab, matching the initial mType of TYPE_MINE.
        mTribeTabLayout.setDefaultSelectedTab(0);
    }

    /**
     * Called after every change to tribeslist. It rebuilds the wrapper and passes it, with the
     * current type, to the adapter when one exists; the hint is recomputed even without an
     * adapter.
     */
    public void initTribeAndRoomListAndAdapter() {
        tribeAndRoomList = new TribeAndRoomList(tribeslist);
        if (tribeAndRoomAdapter != null) {
            tribeAndRoomAdapter.setTribeAndRoomList(tribeAndRoomList);
            tribeAndRoomAdapter.setType(mType);
            tribeAndRoomAdapter.notifyDataSetChanged();
        }
        checkShowRela();
    }

    private void initTribeList() {
        // The double cast goes through the raw List type because the service list is typed as
        // YWTribe; no element is converted.
        tribeslist = (List<IXTribeItem>) (List) mUserContext.getIMCore().getTribeService().getAllTribes();
        checkShowRela();
    }

    /**
     * Shows the hint when the wrapper has no rows for the current tab and hides it otherwise. The
     * wrapper is only created here, never rebuilt, so callers that change tribeslist must rebuild
     * it first.
     */
    private void checkShowRela() {
        if (tribeAndRoomList == null) {
            tribeAndRoomList = new TribeAndRoomList(tribeslist);
        }
        if (tribeAndRoomList == null || tribeAndRoomList.size(mType) == 0) {
            // The hint view is null until onCreateView runs.
            if (my_tribe_hint_rela != null) {
                my_tribe_hint_rela.setVisibility(View.VISIBLE);
            }
        } else {
            if (my_tribe_hint_rela != null) {
                my_tribe_hint_rela.setVisibility(View.GONE);
            }
        }
    }

    private void initTitle(View view) {
        coTitleBar = (CoTitleBar) view.findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, and then the back action
                // is skipped.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        coTitleBar.setTitle(getString(R.string.aliwx_tribe_contacts_title));

        TitleTextAction action = new TitleTextAction(R.string.aliwx_tribe_contacts_button_text);
        action.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //千牛版会话窗点＋，邀请子帐号加入群
                if (mAccountType == 2) {
                    // Opens the staff picker in create-tribe mode with the current user's short id
                    // as a required selection.
                    Intent intent = new Intent("com.taobao.qianniu.activity.SELECT");
                    intent.putExtra("type", "create_tribe");
                    ArrayList<String> mustList = new ArrayList<String>();
                    mustList.add(mUserContext.getShortUserId());
                    intent.putStringArrayListExtra("must_selected_staff", mustList);
                    TribeContactsFragment.this.startActivity(intent);
                } else {
                    // Otherwise the generic create-tribe screen opens for a chatting tribe.
                    TribeInfoUtils.showCreateTribe(TribeContactsFragment.this.getActivity(), false, null,
                        TribeContactsFragment.this.getUserContext(), YWTribeType.CHATTING_TRIBE.type);
                }
            }
        });
        coTitleBar.addRightAction(action);
        ((TribeBaseActivity)getActivity()).setTitleTheme(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is resolved against the current tab, so the same position maps to different
        // tribes in each tab.
        final Object item = tribeAndRoomList.getItem(position, mType);
        if (item instanceof IXTribeItem) {
            IXTribeItem tribeItem = (IXTribeItem)item;
            // Reuses the existing conversation or creates one, so a tribe with no chat history
            // still opens.
            YWConversation conversation = mUserContext.getIMCore().getConversationService()
                .getTribeConversation(tribeItem.getTribeId());
            if (conversation == null) {
                conversation = mUserContext.getIMCore().getConversationService().getConversationCreater()
                    .createTribeConversation(tribeItem.getTribeId());
            }
            // The tribe id is parsed back from the conversation id by removing "tribe": "tribe123"
            // gives 123. A remainder that is not a number makes Long.valueOf throw
            // NumberFormatException.
            String conversationId = conversation.getConversationId().replace("tribe", "");
            long tribeId = Long.valueOf(conversationId);
            IXChattingPresenterFactory mXChattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance()
                .getPluginFactory();
            // A missing plugin factory or presenter ends the click without opening anything.
            if (mXChattingPresenterFactory == null) {
                return;
            }
            IXChattingPresenter chattingPresenter = mXChattingPresenterFactory.createChattingPresenter(mUserContext);
            if (chattingPresenter == null) {
                return;
            }
            // A custom chat screen from the plugin takes priority; getTribeIntent is the fallback.
            Intent intent = chattingPresenter.getTribeCustomChatActivityIntent(tribeId);
            if (intent == null) {
                intent = getTribeIntent(conversation.getConversationId());
            }
            if (intent == null) {
                return;
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Builds the plugin's standard tribe chat intent with the same "tribe"-stripping parse as
     * onItemClick. It returns null when no plugin factory or presenter is available.
     */
    public Intent getTribeIntent(String conversationId) {
        String tribeid = conversationId.replace("tribe", "");
        long id = Long.valueOf(tribeid);
        IXChattingPresenterFactory mXChattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance()
            .getPluginFactory();
        if (mXChattingPresenterFactory == null) {
            return null;
        }
        IXChattingPresenter mXChattingPresenter = mXChattingPresenterFactory.createChattingPresenter(mUserContext);
        if (mXChattingPresenter == null) {
            return null;
        }
        Intent intent = mXChattingPresenter.getTribeChattingActivityIntent(id);
        // CLEAR_TOP reuses an existing chat activity in the task and clears the activities above
        // it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {

    }

    @Override
    public void onUserQuit(final YWTribe tribe, final YWTribeMember ywTribeMember) {
        // Only the current user's own quit matters, compared against the IM core account's user
        // id; other members quitting leave the list unchanged.
        if (!ywTribeMember.getUserId().equals(mUserContext.getIMCore().getWxAccount().getUserId())) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes the tribe from the current list without rereading the service first.
                handleRemoveTribe(tribe);
                initTribeAndRoomListAndAdapter();
            }
        });
    }

    @Override
    public void onUserRemoved(final YWTribe tribe, final YWTribeMember ywTribeMember) {
        // Here the member is compared with the short user id. The list is reread from the service
        // before the tribe is removed from it.
        if (!ywTribeMember.getUserId().equals(mUserContext.getShortUserId())) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initTribeList();
                handleRemoveTribe(tribe);
                initTribeAndRoomListAndAdapter();
            }
        });

    }

    /**
     * Removes the tribe by equality first, then by matching tribe id, because the list may hold a
     * different object for the same tribe; at most one entry is removed. A null list becomes an
     * empty list instead.
     */
    public void handleRemoveTribe(YWTribe tribe) {
        if (tribeslist != null && tribeslist.contains(tribe)) {
            tribeslist.remove(tribe);
        } else if (tribeslist != null) {
            IXTribeItem temp = null;
            for (IXTribeItem item : tribeslist) {
                if (item.getTribeId() == tribe.getTribeId()) {
                    temp = item;
                    break;
                }
            }
            if (temp != null) {
                tribeslist.remove(temp);
            }
        } else {
            tribeslist = new ArrayList<IXTribeItem>();
        }

    }

    @Override
    public void onTribeDestroyed(final YWTribe tribe) {
        // Every destroyed tribe triggers a reread, a removal and a rebuild on the main thread,
        // whoever the members are.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initTribeList();
                handleRemoveTribe(tribe);
                initTribeAndRoomListAndAdapter();
            }
        });
    }

    @Override
    public void onTribeInfoUpdated(YWTribe ywTribe) {

    }

    @Override
    public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

    }

    @Override
    public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the service's tribes into tribeslist in place and sorts them; a null or empty
        // result keeps the existing list.
        List<YWTribe> list = mUserContext.getIMCore().getTribeService().getAllTribes();
        if (list != null && list.size() > 0) {
            // tribeslist is non-null here because onCreateView called initTribeList before the
            // first resume.
            tribeslist.clear();
            for (IXTribeItem item : (List<IXTribeItem>) (List) list) {
                tribeslist.add(item);
            }
            Collections.sort(tribeslist, ComparatorUtils.tribeComparator);
        }
        tribeAndRoomList = new TribeAndRoomList(tribeslist);
        tribeAndRoomAdapter.setTribeAndRoomList(tribeAndRoomList);
        tribeAndRoomAdapter.setType(mType);
        // The adapter reloads with its asynchronous variant here instead of plain
        // notifyDataSetChanged.
        tribeAndRoomAdapter.notifyDataSetChangedWithAsyncLoad();

        checkShowRela();
    }
}
