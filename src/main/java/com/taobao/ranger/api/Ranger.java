/*
 * A static client API. URL rewriting and A/B tests go through the IRanger held by
 * RangerInitializer once its service connection succeeds, and return the input unchanged until
 * then. trackAll reads a tracking payload into RangerOptions and forwards bucket ids to the UT
 * plugin, APM values to DataHub and server experiment data to UTABTest. Listener registration uses
 * RangerInitializer's shared list.
 */
package com.taobao.ranger.api;

import android.content.Context;
import android.text.TextUtils;

import com.ali.ha.datahub.DataHub;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.taobao.ranger.api.ut.RangerUTPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Ranger {
    public static String getUrl(String pageName) {
        IRanger ranger = RangerInitializer.getRanger();
        // Before the service connects, the page name itself is returned.
        return ranger != null ? ranger.getUrl(pageName) : pageName;
    }

    public static Map<String,String> executeABTest(Context context, String pageName, Map<String,String> params) {
        return executeABTest(context, pageName, params, new RangerOptions());
    }

    public static Map<String,String> executeABTest(Context context, String pageName, Map<String,String> params, RangerOptions options) {
        IRanger ranger = RangerInitializer.getRanger();
        if(ranger == null){
            // Without a connected service, the caller's params come back unchanged, with null
            // replaced by an empty immutable map.
            if (params == null) {
                params = Collections.emptyMap();
            }
        }else{
            params = ranger.executeABTest(context,pageName,params,options);
        }
        return params;
    }

    /**
     * Any failure is swallowed by the outer catch, so a malformed payload just skips the remaining
     * steps.
     */
    public static void trackAll(Object target, Map<String,Object> params, RangerOptions options){
        try{
            if(options == null){
                options = new RangerOptions();
            }
            // Keys read from the payload: rangerBucketsAlias, trackGroup and bizName go into
            // options, ranger_buckets drives bucket tracking, apm holds metrics, and dataTrack
            // goes to UTABTest.
            JSONObject data = new JSONObject(params);
            String rangers = data.getString("rangerBucketsAlias");
            if(!TextUtils.isEmpty(rangers)){
                options.rangerBucketsAlias = rangers;
            }
            String trackGroup = data.getString("trackGroup");
            if (!TextUtils.isEmpty(trackGroup)) {
                options.trackGroup = trackGroup;
            }
            String bizName = data.getString("bizName");
            // A bizName of "ranger" from the payload is ignored and leaves options.bizName as it
            // was.
            if (!TextUtils.isEmpty(bizName) && !"ranger".equals(bizName)) {
                options.bizName = bizName;
            }
            rangers = data.getString("ranger_buckets");
            if(!TextUtils.isEmpty(rangers)){
                RangerUTPlugin.getInstance().trackBucketId(target, rangers, options);
            }
            JSONObject track = data.getJSONObject("apm");
            if(track != null){
                // Only entries with a non-null key and value are kept, each value converted with
                // toString; for example, {"cost": 12} becomes "cost" -> "12".
                HashMap<String,String> apm = new HashMap<>();
                for(Map.Entry<String,Object> entry: track.entrySet()){
                    if(entry.getKey() != null && entry.getValue() != null){
                        apm.put(entry.getKey(), entry.getValue().toString());
                    }
                }
                // Always published under "ranger", and published again under options.bizName when
                // that is set to a different name.
                DataHub.getInstance().publishABTest("ranger", apm);
                if (!TextUtils.isEmpty(options.bizName) && !"ranger".equals(options.bizName)) {
                    DataHub.getInstance().publishABTest(options.bizName, apm);
                }
            }

            // A nested try so that a UTABTest failure is logged instead of being swallowed
            // silently by the outer catch.
            try{
                String dataTrack = data.getString("dataTrack");
                LogUtils.logE("Ranger", "trackAll.utabtestParams=" + dataTrack);
                if(!TextUtils.isEmpty(dataTrack)) {
                    UTABTest.activateServer(dataTrack);
                }
            }catch (Throwable e){
                LogUtils.logE("Ranger", e.getMessage(), e);
            }

        }catch (Throwable e){
            //no handler
        }
    }

    public void registerEventListener(RangerEventListener listener){
        // Duplicate listeners are ignored; a new listener added after the service has connected
        // gets onInitialized immediately.
        if(!RangerInitializer.listeners.contains(listener)){
            if(RangerInitializer.getRanger() != null){
                listener.onInitialized();
            }
            RangerInitializer.listeners.add(listener);
        }
    }

    public void removeEventListener(RangerEventListener listener){
        RangerInitializer.listeners.remove(listener);
    }

}
