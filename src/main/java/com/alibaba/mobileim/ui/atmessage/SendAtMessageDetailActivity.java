/*
 * Hosts one fragment in a container layout and keeps a map from user id to display name, which
 * other code reads through getTribeMembers. Names are first taken from the tribe nick cache. Only
 * if that yields nothing does the activity ask the tribe service for locally stored members, and
 * after that it always asks the server. Each member-list result clears and refills the map, so the
 * last callback to arrive decides its contents.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.tribe.TribeCache;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManager;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendAtMessageDetailActivity extends IMBaseActivity{
    
    /**
     * Cache entries use the tribe-stripped key, while member lookups use the app-key prefix plus
     * the short user id.
     */
    private HashMap<String,String> tribeMembers = new HashMap<String,String>();
    
    /**
     * Intent extra key for the tribe id read in onCreate.
     */
    public static final String TRIBE_ID = "tribeId";
    
    public static final String YW_MESSAGE = "YWMessage";
    
    private FragmentManager mFragmentManager;
    
    
    private IMBaseFragment fragment;
    
    private long mTribeId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLoader.getLayoutIdByName("aliwx_activity_send_at_msg_detail"));
        if(getIntent()!=null){
            // Defaults to 0 when the extra is absent, and it must be set before
            // getTribeMembersWithNick because every lookup uses this id.
            mTribeId = getIntent().getLongExtra(TRIBE_ID, 0);
        }
        getTribeMembersWithNick();

        mFragmentManager = getSupportFragmentManager();
        fragment = (IMBaseFragment) mFragmentManager.findFragmentById(ResourceLoader.getIdByName(this, "id", "aliwx_send_at_message_detail_container"));
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so a new one is added only on first creation.
        if(fragment == null){
            fragment = SendAtMessageDetailFragment.newInstance();
            mFragmentManager.beginTransaction().add(ResourceLoader.getIdByName(this, "id", "aliwx_send_at_message_detail_container"), fragment)
                    .commit();
        }
    }
    
    private void getTribeMembersFromLocal(){
        final IYWTribeService tribeService = WXAPI.getInstance().getTribeService();
        tribeService.getMembers(new IWxCallback() {
            private List<ComparableContact> contactList = new ArrayList<ComparableContact>();
            @Override
            public void onError(int code, String info) {
                // A failed local read falls back to the server.
                getTribeMembersFromServer();
            }

            @Override
            public void onProgress(int progress) {
                
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... result) {
                ArrayList<YWTribeMember> memberList = (ArrayList<YWTribeMember>)result[0];
                // Local members are applied only when there are more than one: a list of two fills
                // the map, while a list of one is ignored. Either way the server is queried next,
                // and its result overwrites this one.
                if(memberList!=null && memberList.size()>1){
                    onGetMembersSuccess(memberList);
                }
                getTribeMembersFromServer();
            }
        }, mTribeId);
    }
    
    public void getTribeMembersFromServer(){
        final IYWTribeService tribeService = WXAPI.getInstance().getTribeService();
        tribeService.getMembersFromServer(new IWxCallback() {
            @Override
            public void onError(int code, String info) {
                
            }

            @Override
            public void onProgress(int progress) {
                
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... result) {
                ArrayList<YWTribeMember> memberList = (ArrayList<YWTribeMember>)result[0];
                // The server list replaces whatever the cache or the local read put in the map.
                onGetMembersSuccess(memberList);
            }
        }, mTribeId);
    }
    
    private void onGetMembersSuccess(ArrayList<YWTribeMember> memberList){
        // Reuses the existing map by clearing it, so any reference obtained from getTribeMembers
        // sees the new entries.
        if(tribeMembers==null){
            tribeMembers = new HashMap<String,String>(memberList.size());
        }else {
            tribeMembers.clear();
        }
        for(YWTribeMember member:memberList){
            // When two members produce the same key, the later member's name is kept.
            tribeMembers.put(getLongUserId(member.getAppKey(), member.getUserId()), member.getShowName());
            
        }
    }
    
    /**
     * 前缀在最前面
     * @param appkey
     * @param shortUserId
     * @return
     */
    private String getLongUserId(String appkey, String shortUserId){
        String prefix = AccountInfoTools.getPrefix(appkey);
        return prefix + shortUserId;
    }
    
    
    /**
     * Returns the live map rather than a copy, so its contents change as member callbacks arrive.
     */
    public HashMap<String, String> getTribeMembers() {
        return tribeMembers;
    }

    private void getTribeMembersWithNick(){
        YWTribeManager tribeManager = WXAPI.getInstance().getTribeService();
        // Only YWTribeManagerImpl exposes the cache. With another implementation, or a null link
        // anywhere in the chain, the map is left as it is and the fallback below decides.
        if(tribeManager!=null&&tribeManager instanceof YWTribeManagerImpl) {
            ITribeManager iTribeManager=((YWTribeManagerImpl)tribeManager).getTribeManager();
            if(iTribeManager!=null){
                TribeCache tribeCache=iTribeManager.getTribeCache();
                if(tribeCache!=null){
                    Map<String,String> tribeNickMap=tribeCache.getTribeNickCache();
                    // Cache keys begin with the tribe id in decimal form; only this tribe's are
                    // taken. For example, tribe 12345 has length 5, so the key "12345abc" becomes "abc".
                    int length=String.valueOf(mTribeId).length();
                    String key;
                    if(tribeNickMap!=null){
                        for(Map.Entry<String, String> entry:tribeNickMap.entrySet()){
                            // The match checks only the leading characters of the key against the
                            // decimal tribe id.
                            if(!entry.getKey().startsWith(String.valueOf(mTribeId))){
                                continue;
                            }
                            key=entry.getKey().substring(length);
                            tribeMembers.put(key, entry.getValue());
                        }
                    }
                }
            }
        }
        // A non-empty map from the cache ends loading here, and the tribe service is queried only
        // when the cache gave no names.
        if(tribeMembers!=null&&tribeMembers.size()!=0){

        }else{
            getTribeMembersFromLocal();
        }
    }

    /**
     * Reads the roundRadius intent extra on each call and returns 0 when it is absent.
     */
    public int getRoundRadius(){
        return getIntent().getIntExtra("roundRadius", 0);
    }
}
