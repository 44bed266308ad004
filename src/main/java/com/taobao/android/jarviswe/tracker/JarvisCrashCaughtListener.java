/*
 * Attaches the current list of beta identifiers to crash reports under the key "jarvis_beta",
 * joined with "&". setBetaList replaces the list and pushes the joined string into the native
 * crash header. onCrashCaught supplies the same string as extra data for each caught crash.
 */
package com.taobao.android.jarviswe.tracker;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JarvisCrashCaughtListener implements IUTCrashCaughtListener {
    private List<String> mBetaList = new ArrayList<String>();

    public void setBetaList(List<String> mBetaList){
        this.mBetaList = mBetaList;
        // The native header is only refreshed here, so it reflects the list as of the last
        // setBetaList call.
        addHeaderInfo();
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        Map<String, Object> lMap = new HashMap<>();
        // If building the string fails, the returned map is empty.
        try {
            lMap.put("jarvis_beta", getBetaInfoString());
        }catch (Exception e){

        }
        return lMap;
    }

    private void addHeaderInfo(){
        try {
            MotuCrashReporter.getInstance().addNativeHeaderInfo("jarvis_beta", getBetaInfoString());
        }catch (Throwable e){

        }
    }

    /**
     * Joins entries with "&" and no trailing separator: ["a","b"] gives "a&b", one entry gives
     * just that entry, and an empty list gives an empty string.
     */
    private String getBetaInfoString(){
        StringBuilder betaInfos = new StringBuilder();
        for(int i=0;i<mBetaList.size();i++){
            betaInfos.append(mBetaList.get(i));
            if(i!=mBetaList.size()-1) {
                betaInfos.append("&");
            }
        }
        return betaInfos.toString();
    }

}
