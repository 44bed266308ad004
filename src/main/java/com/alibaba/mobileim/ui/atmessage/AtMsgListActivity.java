/*
 * Shows a tribe's @-messages in two tabs, received and sent, each backed by a fragment that is
 * created on first use and then shown or hidden in one container. onCreate reads the tribe id and
 * a corner radius from the intent's "bundle" extra, fills the member map, then builds the tabs and
 * the title. The map of user id to display name is filled first from the tribe nick cache. If that
 * leaves it empty, members are loaded from local storage and then from the server, and each
 * successful load replaces the map's contents. Fragments can read the map and the radius through
 * the public getters.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileimexternal.ui.aop.aspectactivity.AspectAtMsgListActivity;
import com.taobao.htao.android.R;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AtMsgListActivity extends AspectAtMsgListActivity {
    private Bundle bundle;
    public static final String BUNDLE = "bundle";
    private long tribeId;
    /**
     * Maps user id to display name. It is cleared and set to null in onDestroy, and
     * onGetMembersSuccess builds a new map if a load finishes after that.
     */
    private HashMap<String, String> tribeMembers = new HashMap<>();
    private CoTitleBar coTitleBar;
    /**
     * The fragment now visible. showFragment hides it before another fragment is shown, and
     * onResume refreshes it.
     */
    private AtMsgListFragment currentFragment;
    private CoFlatTab mTabLayout;
    /**
     * Fragments already passed to add(). isAdded() stays false until the add transaction has run,
     * so this set stops a fragment from being added twice.
     */
    private HashSet<Fragment> mAddedFragment = new HashSet<>();
    private FragmentManager mFragmentManager;
    private ReceiveAtMsgListFragment mReceiveAtMsgListFragment;
    private SendAtMessageListFragment mSendAtMessageListFragment;
    public final static String TAG = "AtMsgListActivity";

    private BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_ACTIVITY_AT_MSG_LIST, this);
    private BaseAdvice baseAdviceOp = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_ACTIVITY_AT_MSG_LIST_OP, this);

    private int roundRadius;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ConverationStyle_default);
        // The flag is set only on API 11 and later, where it exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getBundleExtra(BUNDLE);

            if (bundle != null) {
                // Bundle getters return 0 for missing keys, so both values default to zero.
                tribeId = bundle.getLong("extraTribeId");
                roundRadius = bundle.getInt("roundRadius");
            }
        }
        // Must run after tribeId is read, because the cache lookup and both loads are keyed by it.
        getTribeMembersWithNick();

        setContentView(
                R.layout.aliwx_activity_at_msg_list);
        mFragmentManager = getSupportFragmentManager();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onShow();
        }
    }

    private void initViews() {
        mTabLayout = (CoFlatTab) findViewById(R.id.tab_layout);
        int recId = getCustomRecAtMsgTabIndicatorImageSrcId();
        int sendId = getCustomSendAtMsgTabIndicatorImageSrcId();
        // Icon tabs are used only when both custom indicator ids are positive. Otherwise both tabs
        // are small and text-only.
        if (recId > 0 && sendId > 0) {
            mTabLayout.addTab(getResources().getDrawable(recId),
                    getResources().getString(R.string.aliyw_tribe_at_message_receive), mReceivedAtMsg);
            mTabLayout.addTab(getResources().getDrawable(sendId),
                    getResources().getString(R.string.aliyw_tribe_at_message_send), mSentAtMsg);
        } else {
            mTabLayout.setTabType(CoFlatTab.TabType.SMALL);
            mTabLayout.addTab(getResources().getString(R.string.aliyw_tribe_at_message_receive), mReceivedAtMsg);
            mTabLayout.addTab(getResources().getString(R.string.aliyw_tribe_at_message_send), mSentAtMsg);
        }
        // The received tab is added first, so index 0 selects it.
        mTabLayout.setDefaultSelectedTab(0);
        initTitle();
    }

    private void showFragment(AtMsgListFragment fragment) {
        // Starting a transaction on a destroyed manager, or while the activity is finishing, is
        // skipped.
        if (mFragmentManager == null || mFragmentManager.isDestroyed() || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The first show adds the fragment under TAG. Any later show only reveals the hidden
        // instance, so its state is kept.
        if (!fragment.isAdded() && !mAddedFragment.contains(fragment)) {
            mAddedFragment.add(fragment);
            transaction.add(R.id.at_msg_list_fragment_container, fragment,
                    TAG).commitAllowingStateLoss();

        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
        // Set even when the fragment was just added, so the next switch hides it.
        currentFragment = fragment;
    }
    private View.OnClickListener mReceivedAtMsg = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Created once from the activity's bundle and reused. onShow runs on every click,
            // before the fragment is shown.
            if (mReceiveAtMsgListFragment == null) {
                mReceiveAtMsgListFragment =ReceiveAtMsgListFragment.newInstance(bundle);
            }
            mReceiveAtMsgListFragment.onShow();
            showFragment(mReceiveAtMsgListFragment);
        }
    };
    private View.OnClickListener mSentAtMsg = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mSendAtMessageListFragment == null) {
                mSendAtMessageListFragment =new SendAtMessageListFragment().newInstance(bundle);
            }
            mSendAtMessageListFragment.onShow();
            showFragment(mSendAtMessageListFragment);
        }
    };

    private void initTitle() {
        View customTitle = getCustomTitle();
        coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
        RelativeLayout tbLayout = (RelativeLayout) findViewById(R.id.title_layout);

        // A custom title replaces everything in the title layout, at the standard title-bar
        // height. The early return leaves the built-in title bar without a title or back action.
        if(customTitle != null && tbLayout != null) {
            tbLayout.removeAllViews();
            int mTitleHeightPx = (int) getResources().getDimension(R.dimen.aliwx_title_bar_height);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTitleHeightPx);
            tbLayout.addView(customTitle, lp);
            return;
        }
        coTitleBar.setTitle(getString(R.string.aliyw_tribe_all_at_messages));

        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because onGetMembersSuccess may have rebuilt the map, or it may
        // already be null.
        if (tribeMembers != null) {
            tribeMembers.clear();
            tribeMembers = null;
        }
    }

    private void getTribeMembersFromLocal() {
        mUserContext.getIMCore().getTribeService().getMembers(new IWxCallback() {
            private List<ComparableContact> contactList = new ArrayList<>();
            @Override
            public void onSuccess(Object... arg0) {
                ArrayList<YWTribeMember> receivedTribeMembers = (ArrayList<YWTribeMember>) arg0[0];
                // A list with one member or none is not applied. The server fetch below runs in
                // every case.
                if (receivedTribeMembers != null && receivedTribeMembers.size() > 1) {
                    onGetMembersSuccess(receivedTribeMembers);
                }
                // Always refresh from the server as well
                getTribeMembersFromServer();
            }

            @Override
            public void onError(int errCode, String description) {
                // The local load failed, so fall back to the server.
                WxLog.d(TAG + "@tribe", "getLocalMembers FAIL! TRIBEID = " + tribeId);
                //本地获取群成员失败，那么就尝试到服务器上去获取
                getTribeMembersFromServer();
            }

            @Override
            public void onProgress(int arg0) {
            }
        }, tribeId);
    }

    public void getTribeMembersFromServer() {
        mUserContext.getIMCore().getTribeService().getMembersFromServer(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                ArrayList<YWTribeMember> receivedTribeMembers = (ArrayList<YWTribeMember>) arg0[0];
                // Server results always replace the map, even if the local load filled it first.
                onGetMembersSuccess(receivedTribeMembers);
            }

            @Override
            public void onError(int errCode, String description) {
                WxLog.d(TAG +  "@tribe", "getMembersFromServer FAIL! TRIBEID = " + tribeId);
            }

            @Override
            public void onProgress(int arg0) {

            }
        }, tribeId);
    }

    /**
     * Reuses the map when it exists, so anyone holding it through getTribeMembers sees the new
     * contents. It is rebuilt only if onDestroy set it to null.
     */
    private void onGetMembersSuccess(ArrayList<YWTribeMember> arg0) {
        if (tribeMembers == null) {
            tribeMembers = new HashMap<>(arg0.size());
        } else {
            tribeMembers.clear();
        }

        for (YWTribeMember tm : arg0) {
            // Each key is the appKey prefix followed by the user id, and a later member with the
            // same key overwrites an earlier one.
            String fullID = getLongUserId(tm.getAppKey(), tm.getUserId());
            tribeMembers.put(fullID, tm.getShowName());
        }
    }

    private String getLongUserId(String appKey, String userId) {
        return AccountInfoTools.getPrefix(appKey) + userId;
    }

    public HashMap<String, String> getTribeMembers() {
        return tribeMembers;
    }

    private void getTribeMembersWithNick() {
        IXTribeManager tribeMgrInterface = mUserContext.getIMCore().getWXTribeManager();
        if(tribeMgrInterface !=null){
            Map<String, String> cacheMap = tribeMgrInterface.getTribeNickCache();
            // Cache keys are prefixed with the tribe id
            int appKeyLength =  String.valueOf(this.tribeId).length();
            if(cacheMap!=null){
                for(Map.Entry<String, String> entry : cacheMap.entrySet()){
                    String key = entry.getKey();
                    // Entries of other tribes are skipped.
                    if (!key.startsWith(String.valueOf(this.tribeId))) {
                        continue;
                    }
                    key = key.substring(appKeyLength);
                    tribeMembers.put(key, entry.getValue());
                }
            }

        }
        // Falls back to loading members only when the cache gave nothing for this tribe.
        if(tribeMembers==null || tribeMembers.size()==0) {
            getTribeMembersFromLocal();
        }
    }

    /**
     * Zero when the intent carried no radius.
     */
    public int getRoundRadius(){
        return roundRadius;
    }
}
