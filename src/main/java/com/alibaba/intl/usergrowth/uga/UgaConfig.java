/*
 * Settings passed to UgaClient init: app key, channel, Android context and a name. The
 * three-argument constructor defaults the name to an empty string.
 */
package com.alibaba.intl.usergrowth.uga;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UgaConfig {

    private final String appKey;

    private final String channel;

    private final Context context;

    private String name;

    /*所需的app内容*/
    private List<String> apps;

    public UgaConfig(String appKey, String channel, Context context) {
        this(appKey, channel, context, "");
    }

    public UgaConfig( String appKey, String channel, Context context, String name) {
        super();
        this.appKey = appKey;
        this.channel = channel;
        this.context = context;
        this.name = name;
        this.apps = new ArrayList<String>();
    }


    public String getAppKey() {
        return appKey;
    }

    /**
     * UgaClient passes this context to the deferred app link fetch.
     */
    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

}
