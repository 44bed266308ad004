/*
 * Turns UT tap and exposure events into BehaviX user-action records when a collection config
 * accepts them. onEventDispatch hands each event to behavixTrack, which builds a MatchModel
 * through getNeedTrackUTModel and, on a match, commits a tap or an appearance with the page name
 * as scene and arg1 as action name. Failures are recorded with BehaviXMonitor, and the event is
 * still passed on to the superclass.
 */
package com.taobao.android.behavix.utcollect;

import android.text.TextUtils;

import com.taobao.android.behavix.UserActionTrack;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.ConfigManager;
import com.taobao.android.behavix.behavixswitch.ConfigModel;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.ut.mini.module.plugin.UTPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehavIXUTPlugin extends UTPlugin {

    /**
     * Event ids this plugin asks for: 2101 is handled as a tap and 2201 as an exposure throughout
     * the class.
     */
    private static final int[] attentionEventIds = new int[] {2101, 2201};

    public BehavIXUTPlugin(){

    }

    @Override
    public int[] getAttentionEventIds() {
        return attentionEventIds;
    }

    @Override
    public Map<String, String> onEventDispatch(String aPageName, int aEventID, String aArg1,
                                               String aArg2, String aArg3, Map<String, String> aPluginLogMap) {
        try {
            behavixTrack(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap);
        }catch (Exception e){
            // Catching here means a failed match or track never stops the superclass dispatch
            // below.
            BehaviXMonitor.recordThrowable("BehavIXUTPlugin.onEventDispatch", null, null, e);
        }

        return super.onEventDispatch(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap);
    }

    private void behavixTrack(String aPageName, int aEventID, String aArg1, String aArg2, String aArg3, Map<String, String> aPluginLogMap){

        // Null means no config accepted the event, so nothing is tracked.
        MatchModel matchModel = getNeedTrackUTModel(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap);
        if(matchModel != null) {
            // Any other event id leaves this empty, so neither branch below fires even after a
            // match.
            String actionType = "";
            if (aEventID == 2201) {
                actionType = "expose";
            } else if (aEventID == 2101) {
                actionType = "tap";
            }
            // The raw ARGS entry from the UT log map, which is null when the map is null, followed
            // by the model's except-args map flattened with '=' and ',' as separators.
            String[] allArgs = new String[]{aPluginLogMap != null ? aPluginLogMap.get("ARGS") : null, UserActionUtils.map2String(matchModel.getExceptArgs(), "=", ",")};
            if (TextUtils.equals("expose", actionType)) {
                UserActionTrack.trackAppear(matchModel.scene, matchModel.actionName, null, null, allArgs);
            } else if (TextUtils.equals("tap", actionType)) {
                UserActionTrack.commitTap(matchModel.scene, matchModel.actionName, null, null, allArgs);
            }
        }
    }

    /**
     * Returns the filled model at the first group-1 config whose matchCollect accepts it, or null
     * if none does.
     */
    private MatchModel getNeedTrackUTModel(String aPageName, int aEventID, String aArg1, String aArg2, String aArg3, Map<String, String> aPluginLogMap){
        MatchModel matchModel = new MatchModel();
        matchModel.isFromUT = true;
        matchModel.scene = aPageName;
        if (aEventID == 2201) {
            matchModel.actionType = "expose";
        } else if (aEventID == 2101) {
            matchModel.actionType = "tap";
        }
        matchModel.actionName = aArg1;
        matchModel.arg2 = aArg2;
        matchModel.arg3 = aArg3;
        if(aPluginLogMap != null) {
            // A copy, so the matcher works on its own map rather than the one UT passes on.
            matchModel.aPluginLogMap = new HashMap<>(aPluginLogMap);
        }

        List<ConfigModel> collectConfigModels = ConfigManager.getInstance().getConfig(1);
        for(ConfigModel collectConfigModel: collectConfigModels){
            if(collectConfigModel.matchCollect(matchModel)) {
                return matchModel;
            }
        }
        return null;
    }

}
