/*
 * Keeps a stored set of beacon configs as JSON strings under "detectBeaconList" and turns
 * Bluetooth LE scan results into notifications. The add action merges one config into that set and
 * the clear action empties it; any other intent is treated as a scan-result delivery. For each
 * scanned advertisement the parser builds a beacon and its first identifier is saved to a separate
 * store of seen ids. If a loaded config has that uuid, a NotificationExecutor posts it and the
 * config is removed from the stored set.
 */
package com.tmall.awareness_sdk.plugin.executor;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tmall.awareness_sdk.plugin.executor.altbeacon.Beacon;
import com.tmall.awareness_sdk.plugin.executor.altbeacon.BeaconParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ExecutorParams;
import tb.PrefsHelper;
import tb.TriggerLogger;

public class SentryBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_AWARENESS_ADD_BEACON = "ACTION_AWARENESS_ADD_BEACON";
    public static final String ACTION_AWARENESS_CLEAR_BEACON = "ACTION_AWARENESS_CLEAR_BEACON";
    private BeaconParser beaconParser;
    /**
     * Loaded from storage once per receiver object, so configs added after the first scan delivery
     * are not seen by the same object.
     */
    private Set<String> detectBeacons = null;
    /**
     * Keyed by each config's "uuid" field; two configs with the same uuid keep only the last one
     * loaded.
     */
    private ArrayMap<String, JSONObject> beaconConfigs = new ArrayMap<>();

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (ACTION_AWARENESS_ADD_BEACON.equals(intent.getAction())) {
            TriggerLogger.log("SentryBroadcastReceiver", ACTION_AWARENESS_ADD_BEACON);
            String config = intent.getStringExtra("config");
            if (config == null) {
                return;
            }
            String spName = "TMSharedPreferencesUtil";
            Set<String> detectList = PrefsHelper.getStringSet(context, spName, "detectBeaconList", null);
            Set<String> configList;
            if (detectList == null) {
                configList = new HashSet<String>(0);
            } else {
                // The stored set is copied before adding, so the set that was read is not changed
                // in place; an identical config string is stored only once.
                configList = new HashSet<>(detectList);
            }
            configList.add(config);
            PrefsHelper.putStringSet(context, spName, "detectBeaconList", configList);
            return;
        } else if (ACTION_AWARENESS_CLEAR_BEACON.equals(intent.getAction())) {
            String spName = "TMSharedPreferencesUtil";
            // Stores null under the key; loadDetectBeacons later treats a null set as empty.
            PrefsHelper.putStringSet(context, spName, "detectBeaconList", null);
            return;
        }

        // Scan results are not processed below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (beaconParser == null) {
            // Built once per receiver object and reused for every result in this and later
            // deliveries to the same object.
            beaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        }

        if (detectBeacons == null) {
            detectBeacons = loadDetectBeacons(context);
        }

        if (!detectBeacons.isEmpty()) {
            for (String s : detectBeacons) {
                try {
                    JSONObject config = new JSONObject(s);
                    String uuid = config.optString("uuid");
                    beaconConfigs.put(uuid, config);
                } catch (JSONException e) {
                    // An entry that is not valid JSON is printed and skipped, and the other
                    // entries still load.
                    e.printStackTrace();
                }
            }
        }

        // Scan results come in the platform's EXTRA_LIST_SCAN_RESULT list; an intent without that
        // list is logged and ignored.
        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        try {
            if (results != null) {
                for (ScanResult result : results) {
                    ScanRecord record = result.getScanRecord();
                    if (record == null) {
                        continue;
                    }
                    Beacon beacon = beaconParser.fromScanData(record.getBytes(), result.getRssi(), result.getDevice());
                    // Advertisements the parser does not turn into a beacon with a first
                    // identifier are skipped.
                    if (beacon == null || beacon.getId1() == null) {
                        continue;
                    }
                    // Each recognised beacon id is recorded, whether or not a config matches it.
                    saveBeaconId(context, beacon.getId1().toString());
                    // Matching compares the string form of id1 with the config uuids, so a
                    // config's uuid must be written in exactly that form.
                    if (beaconConfigs.containsKey(beacon.getId1().toString())) {
                        NotificationExecutor executor = new NotificationExecutor();
                        executor.setup(context);

                        ExecutorParams params = new ExecutorParams();
                        // The whole config becomes the notification's data, so its title, content
                        // and url fields drive what is shown.
                        params.data = beaconConfigs.remove(beacon.getId1().toString());
                        executor.execute(params);
                        //clear info
                        String spName = "TMSharedPreferencesUtil";
                        Set<String> detectList = PrefsHelper.getStringSet(context, spName, "detectBeaconList", null);
                        Set<String> configList;
                        if (detectList == null) {
                            configList = new HashSet<String>(0);
                        } else {
                            configList = new HashSet<String>(detectList);
                        }

                        // Removing the config from the stored list means a stored entry fires
                        // once. It is also dropped from the in-memory beaconConfigs for the rest of
                        // this batch.
                        for (String stored : new ArrayList<String>(configList)) {
                            try {
                                // Both sides are re-serialised through JSONObject, so formatting
                                // differences such as whitespace in the stored string still match.
                                if (params.data.toString().equals(new JSONObject(stored).toString())) {
                                    configList.remove(stored);
                                }
                            } catch (JSONException e) {
                                TriggerLogger.log("SentryBroadcastReceiver", "invalid stored config: " + e);
                            }
                        }
                        PrefsHelper.putStringSet(context, spName, "detectBeaconList", configList);
                    }
                }
            } else {
                TriggerLogger.log("SentryBroadcastReceiver", "onReceive  beacon is null");
                return;
            }
        } catch (Throwable e) {
            TriggerLogger.log("SentryBroadcastReceiver", "onReceive error: " + e);
        }
    }

    private HashSet<String> loadDetectBeacons(Context context) {
        String spName = "TMSharedPreferencesUtil";
        Set<String> strings = PrefsHelper.getStringSet(context, spName, "detectBeaconList", null);
        if (strings != null) {
            // Returns a copy, or an empty set when nothing is stored, so callers never see null.
            return new HashSet<String>(strings);
        }
        return new HashSet<String>();
    }

    private void saveBeaconId(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Seen ids go to a separate preferences file under the key "beacon" and grow by one entry
        // per new id; an id already present returns early without writing.
        SharedPreferences sp = context.getSharedPreferences("AwarenessSharePre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> existIds = sp.getStringSet("beacon", null);
        Set<String> idSets;
        if (existIds == null) {
            idSets = new HashSet<String>(0);
        } else {
            idSets = new HashSet<String>(existIds);
            if (idSets.contains(id)) {
                return;
            }
        }

        idSets.add(id);
        editor.putStringSet("beacon", idSets);
        editor.apply();
        // commit after apply writes the same change again synchronously, blocking the calling
        // thread until it is on disk.
        editor.commit();
    }

}
