/*
 * Turns configuration text into an NFIPolicy that describes a collection session: a type, a list
 * of times, a bit mask of sources to collect, a title, URL, watermark config and maximum
 * fingerprint size. currentPolicyAccordingtoConfig reads named policies with time windows and
 * picks the first one whose window contains the current time. It fetches that policy's JSON
 * through ShakeConfigureCenter and passes it to parsePolicy, which extracts the fields and calls
 * buildNFIPolicy. A parse error at any of these steps falls back to defaultNFIPolicy instead of
 * propagating.
 */
package com.taobao.android.shake.api.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shake.util.ShakeConfigureCenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NFIPolicy {
    public int mType;
    public List<Integer> mTimes;
    /**
     * Bit mask built by getCollectionType; its 0x10, 1, 2 and 4 bits match those read by
     * CachedData.checkCollectCompleted.
     */
    public int mCollectionType;
    public String mTitle;
    public String mUrl;

    public String mWaterConfig;
    public int mMaxFingerSize;

    /**
     * Maps source names to bits: wave 0x10, voice 8, wifi 1, gps 2, beacon 4, watermark 0x20.
     * Unknown names add nothing, and duplicates are harmless because the bits are ORed. A null or
     * empty list yields 0x19 (wave, voice, wifi), while a list of only unknown names yields 0.
     * Example: ["wifi","gps"] gives 1|2 = 3.
     */
    private static int getCollectionType(List<String> collections) {
        int collectionType = 0;
        if (collections == null || collections.size() <= 0) {
            // wave | voice | wifi
            collectionType = 0x10 | 8 | 1;
        }
        else {
            for (String which : collections) {
                if ("wave".equals(which)) {
                    collectionType |= 0x10;
                }
                if ("voice".equals(which)) {
                    collectionType |= 8;
                }
                if ("wifi".equals(which)) {
                    collectionType |= 1;
                }
                if ("gps".equals(which)) {
                    collectionType |= 2;
                }
                if ("beacon".equals(which)) {
                    collectionType |= 4;
                }
                if ("watermark".equals(which)) {
                    collectionType |= 0x20;
                }
            }
        }
        return collectionType;
    }

    public static NFIPolicy buildNFIPolicy(String type,
                                           String times,
                                           String collections,
                                           String title, String url, String waterConfig, int maxFingerSize) {
        NFIPolicy nfiPolicy;
        try {
            nfiPolicy = new NFIPolicy();
            // A non-numeric type makes parseInt throw, and the catch replaces the whole policy
            // with the default one, not just this field.
            if (!TextUtils.isEmpty(type)) {
                nfiPolicy.mType = Integer.parseInt(type);
            }
            if (!TextUtils.isEmpty(times)) {
                List<Integer> array = JSON.parseArray(times, Integer.class);
                nfiPolicy.mTimes = array;
            }
            // An empty or null collections string leaves mCollectionType at 0, whereas the JSON
            // text "[]" reaches getCollectionType with an empty list and yields 0x19.
            if (!TextUtils.isEmpty(collections)) {
                List<String> array = JSON.parseArray(collections, String.class);
                nfiPolicy.mCollectionType = getCollectionType(array);
            }
            nfiPolicy.mTitle = title;
            nfiPolicy.mUrl = url;

            nfiPolicy.mWaterConfig = waterConfig;
            nfiPolicy.mMaxFingerSize = maxFingerSize;

        } catch (Throwable throwable) {
            nfiPolicy = defaultNFIPolicy();
        }
        return nfiPolicy;
    }

    public static NFIPolicy defaultNFIPolicy() {
        // Gives type 2, times [3,3,3], collection mask 0x19 (25), no title, URL or watermark
        // config, and a maximum fingerprint size of 2500.
        return buildNFIPolicy("2",
                "[3,3,3]",
                "[\"wave\",\"voice\",\"wifi\"]",
                null, null,
                null, 2500);
    }

    /**
     * Parses both bounds as "yyyy-MM-dd HH:mm" in the default time zone and returns true only when
     * now lies strictly between them. A null or malformed bound makes parsing throw, which is
     * caught and yields false.
     */
    public static boolean isCurrent(String startTime, String endTime) {
        boolean current = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);

            Calendar cal = Calendar.getInstance(Locale.CHINA);
            Date currentDate = cal.getTime();
            if (startDate != null && endDate != null) {
                if (currentDate.before(endDate) && currentDate.after(startDate)) {
                    current = true;
                }
            }
        } catch (Throwable throwable) {
        }
        return current;
    }

    public static NFIPolicy currentPolicyAccordingtoConfig(String config) {
        NFIPolicy nfiPolicy;
        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = JSON.parseObject(config);

                String policies = object.getString("policies");
                JSONArray policyList = JSON.parseArray(policies);

                // Windows are tried in list order, and the first current one with a parsed policy
                // is returned; if none matches, the policy named under "default" is used.
                for (int i = 0; i < policyList.size(); i++) {
                    JSONObject eachPolicy = policyList.getJSONObject(i);
                    String startTime = eachPolicy.getString("startTime");
                    String endTime = eachPolicy.getString("endTime");

                    if (isCurrent(startTime, endTime)) {
                        // The policy's "name" is a key looked up in ShakeConfigureCenter, not the
                        // policy JSON itself.
                        String policyConfig = ShakeConfigureCenter.getConfig(eachPolicy.getString("name"), null);
                        nfiPolicy = parsePolicy(policyConfig);
                        if (nfiPolicy != null)
                            return nfiPolicy;
                    }
                }

                nfiPolicy = parsePolicy(ShakeConfigureCenter.getConfig(object.getString("default"), null));
            }
            else {
                nfiPolicy = defaultNFIPolicy();
            }
        }
        catch (Throwable throwable) {
            nfiPolicy = defaultNFIPolicy();
        }
        return nfiPolicy;
    }

    /**
     * Missing keys pass null to buildNFIPolicy, which skips an empty type, times or collections.
     * maxFingerSize defaults to 2500 only when the key is absent; a key present with a null value
     * makes unboxing throw, so the whole default policy is returned.
     */
    public static NFIPolicy parsePolicy(String policy) {
        NFIPolicy nfiPolicy;
        try {
            JSONObject object = JSONObject.parseObject(policy);
            String type = object.getString("type");
            String times = object.getString("times");
            String collections = object.getString("collections");
            String url = object.getString("url");
            String title = object.getString("title");

            String waterConfig = object.getString("waterMarkConfig");
            int maxFingerSize = 2500;
            if (object.containsKey("maxFingerSize")) {
                maxFingerSize = object.getInteger("maxFingerSize");
            }
            nfiPolicy = NFIPolicy.buildNFIPolicy(type, times, collections, title, url,
                    waterConfig, maxFingerSize);
        } catch (Throwable throwable) {
            nfiPolicy = NFIPolicy.defaultNFIPolicy();
        }
        return nfiPolicy;
    }
}
