/*
 * Handles a click on a dynamic-template card. It reads the card's fields from the event's type
 * argument, fires a click tracking point, and builds a jump URL that carries trackInfo and, for
 * ads, a click id. It then navigates to that URL with extras for the target page (cover image,
 * live-stream URLs, time-point playback URL, goods item) and passes trackInfo and liveoprt_id to
 * the analytics tracker for the next page. The last event argument, when it is a map, goes to the
 * recommendation engine and may be logged as a click behavior that reuses the item id read from
 * the card.
 */
package com.taobao.taolivehome.dinamic.sdk;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.taolive.uikit.mtop.GoodItem;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolive.uikit.utils.ActionUtils;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolivehome.recommend.ActualRecEngine;
import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.record.ClickBehavior;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.PointBuryUtils;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;


/**
 * 点击
 *
 */
public class TBLiveCommonClickHandler extends com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler implements IMTOPDataObject {
    private static final String TAG = "TBLiveCommonClickHandler";

    /**
     * Only delegates to the base handler; all click handling is in the five-argument overload.
     */
    @Override
    public void handleEvent(View view, Object data) {
        super.handleEvent(view, data);
    }

    /**
     * The card data comes from type, and onj carries the recommendation fields, while arguments is
     * only forwarded to super. itemId stays null unless the jumpUrl branch below finds an itemId
     * key, and the behavior record at the end uses that value.
     */
    @Override
    public void handleEvent(View view, String eventType, Object type, Object arguments, Object onj) {
        super.handleEvent(view, eventType, type, arguments, onj);
        Object args = type;
        String itemId = null;
        // A list argument stands for its first element; any later elements are ignored.
        if (args instanceof ArrayList) {
            args = ((ArrayList) type).get(0);
        }

        if (args instanceof HashMap) {
            HashMap map = (HashMap) args;
            String trackinfo = (String)map.get("trackInfo");
            String liveoprtId = (String)map.get("liveoprt_id");
            // The tracking point needs both name and params in liveClickMaidian, and it fires
            // whether or not a jumpUrl follows. A non-empty trackInfo is joined to params with a
            // comma, so params "a=1" with trackInfo "t" gives "a=1,trackInfo=t".
            if(map.get("liveClickMaidian") != null) {
                HashMap liveClickMaidian = (HashMap)map.get("liveClickMaidian");
                if(liveClickMaidian.get("name") != null && liveClickMaidian.get("params") != null) {
                    if (trackinfo != null && !TextUtils.isEmpty(trackinfo)) {
                        PointBuryUtils.clickPointBury((String) liveClickMaidian.get("name"), (String) liveClickMaidian.get("params") + ",trackInfo=" + trackinfo);
                    } else {
                        PointBuryUtils.clickPointBury((String) liveClickMaidian.get("name"), (String) liveClickMaidian.get("params"));
                    }
                }
            }
            // Navigation and the next-page parameters depend on jumpUrl being present. Without it
            // nothing below runs, and itemId stays null for the behavior record.
            if (map.get("jumpUrl") != null) {
                String jumpUrl = (String) map.get("jumpUrl");
                if (trackinfo != null && !TextUtils.isEmpty(trackinfo)) {
                    // trackInfo is added with "&" ("?" when the URL has no query yet) and only if
                    // the URL does not already mention it, so an existing value is kept. For example, "a?x=1" with trackInfo "t"
                    // becomes "a?x=1&trackInfo=t".
                    if(jumpUrl != null && !jumpUrl.contains("trackInfo")) {
                        jumpUrl = jumpUrl + (jumpUrl.contains("?") ? "&" : "?") + "trackInfo" + "=" + trackinfo;
                    }
                }
                // A click id is added only when isAd is exactly the string "1" and the ad SDK
                // returns a non-empty id for clickUrl. Because trackInfo was appended first,
                // "a?x=1" with trackInfo "t" and click id "c" becomes
                // "a?x=1&trackInfo=t&clickid=c".
                if("1".equals(map.get("isAd")) && map.get("liveClickMaidian") != null) {
                    HashMap liveClickMaidian = (HashMap)map.get("liveClickMaidian");
                    if(liveClickMaidian.get("clickUrl") != null) {
                        String clickUrl = (String)liveClickMaidian.get("clickUrl");
                        if(!TextUtils.isEmpty(clickUrl)) {
                            String clickid = AlimamaAdvertising.instance().handleAdUrlForClickid(clickUrl);
                            if(!TextUtils.isEmpty(clickid)) {
                                jumpUrl = jumpUrl + (jumpUrl.contains("?") ? "&" : "?") + "clickid" + "=" + clickid;
                            }
                        }
                    }
                }
                // The goods item comes from the first entry of liveItemList. Missing fields become
                // empty strings, and a missing price is parsed from "".
                GoodItem goodItem = null;
                if (map.get("liveItemList") != null) {
                    ArrayList list = (ArrayList) map.get("liveItemList");
                    if (list.size() > 0) {
                        HashMap itemHashMap = (HashMap) list.get(0);
                        goodItem = new GoodItem();
                        goodItem.price = StringUtil.parseFloat(itemHashMap.get("price") != null ? (String)itemHashMap.get("price") : "");
                        goodItem.itemTitle = itemHashMap.get("title") != null ? (String) itemHashMap.get("title") : "";
                        goodItem.itemUrl = itemHashMap.get("itemUrl") != null ? (String) itemHashMap.get("itemUrl") : "";
                        goodItem.itemId = itemHashMap.get("id") != null ? (String) itemHashMap.get("id") : "";
                        goodItem.itemImg = itemHashMap.get("itemPic") != null ? (String) itemHashMap.get("itemPic") : "";
                    }
                }
                String coverUrl = null;
                if (map.get("coverImg") != null) {
                    coverUrl = (String) map.get("coverImg");
                }
                boolean landScape = false;
                if (map.get("landScape") != null) {
                    landScape = StringUtil.parseBoolean((String)map.get("landScape"));
                }
                // roomStatus is parsed from a string, and only the value 1 lets the stream block
                // below build liveUrlJson.
                int liveStatus = StringUtil.parserTypeInt((String)map.get("roomStatus"));
                JSONObject liveUrlJson = null;
                // stream info is only passed on while the room is live
                if (1 == liveStatus) {
                    if (map.containsKey("queryParams")) {
                        HashMap queryParams = (HashMap) map.get("queryParams");
                        if (queryParams != null) {
                            // The array is put into liveUrlJson while still empty and filled
                            // afterwards; the object holds that same array, so the entries added
                            // below end up in it. The three flags are parsed from strings.
                            liveUrlJson = new JSONObject();
                            JSONArray array = new JSONArray();
                            liveUrlJson.put("liveUrlList", array);
                            liveUrlJson.put("h265", StringUtil.parseBoolean((String)queryParams.get("h265")));
                            liveUrlJson.put("rateAdapte", StringUtil.parseBoolean((String)queryParams.get("rateAdapte")));
                            liveUrlJson.put("useArtp", StringUtil.parseBoolean((String)queryParams.get("useArtp")));
                            liveUrlJson.put("liveUrl", queryParams.get("liveUrl"));
                            liveUrlJson.put("liveUrlHls", queryParams.get("liveUrlHls"));
                            ArrayList liveUrlList = (ArrayList) queryParams.get("liveUrlList");
                            int size = liveUrlList != null ? liveUrlList.size() : 0;
                            // Each stream entry is copied with a fixed set of keys, so any other
                            // keys are dropped. With no liveUrlList, size is 0 and the array stays
                            // empty.
                            for (int i = 0; i < size; i++) {
                                HashMap value = (HashMap) liveUrlList.get(i);
                                JSONObject liveUrl = new JSONObject();
                                liveUrl.put("name", value.get("name"));
                                liveUrl.put("flvUrl", value.get("flvUrl"));
                                liveUrl.put("h265Url", value.get("h265Url"));
                                liveUrl.put("artpUrl", value.get("artpUrl"));
                                liveUrl.put("hlsUrl", value.get("hlsUrl"));
                                liveUrl.put("auth_key", value.get("auth_key"));
                                liveUrl.put("wholeH265FlvUrl", value.get("wholeH265FlvUrl"));
                                liveUrl.put("definition", value.get("definition"));
                                array.add(liveUrl);
                            }
                        }
                    }
                }

                // The time-point playback URL is read whatever the room status, unlike the stream
                // info above, and it stays null when queryParams is absent or empty.
                String timePointPlayUrl = null;
                if (map.containsKey("queryParams")) {
                    HashMap queryParams = (HashMap) map.get("queryParams");
                    if (queryParams != null && queryParams.size() > 0) {
                        timePointPlayUrl = (String) queryParams.get("timePointPlayUrl");
                    }
                    // videoGood is a fallback used only when a time-point URL exists and
                    // liveItemList yielded no item. Its keys differ from liveItemList's:
                    // itemTitle, itemId and itemImg instead of title, id and itemPic.
                    if (!TextUtils.isEmpty(timePointPlayUrl)) {
                        if(goodItem == null) {
                            if(queryParams != null && queryParams.containsKey("videoGood")) {
                                HashMap itemHashMap = (HashMap) queryParams.get("videoGood");
                                if (itemHashMap != null && itemHashMap.size() > 0) {
                                    goodItem = new GoodItem();
                                    goodItem.price = StringUtil.parseFloat((itemHashMap.get("price") != null) ? (String)itemHashMap.get("price") : "");
                                    goodItem.itemTitle = itemHashMap.get("itemTitle") != null ? (String) itemHashMap.get("itemTitle") : "";
                                    goodItem.itemUrl = itemHashMap.get("itemUrl") != null ? (String) itemHashMap.get("itemUrl") : "";
                                    goodItem.itemId = itemHashMap.get("itemId") != null ? (String) itemHashMap.get("itemId") : "";
                                    goodItem.itemImg = itemHashMap.get("itemImg") != null ? (String) itemHashMap.get("itemImg") : "";
                                }
                            }
                        }
                    }
                }
                // This key is separate from the goods item id. It is the value later set on the
                // click behavior.
                if(map.get("itemId") != null) {
                    itemId = (String)map.get("itemId");
                }
                // coverUrl, liveUrlJson and timePointPlayUrl may be null here, and goodItem may be
                // null too.
                ActionUtils.navWithExtras(view.getContext(), jumpUrl, timePointPlayUrl, coverUrl, liveUrlJson, landScape, goodItem);
                // Only non-empty values are added, so with neither trackInfo nor liveoprt_id the
                // tracker receives "{}".
                Map paramsMap = new HashMap();
                if (!TextUtils.isEmpty(trackinfo)) {
                    paramsMap.put("trackInfo", trackinfo);
                }
                if (!TextUtils.isEmpty(liveoprtId)) {
                    paramsMap.put("liveoprt_id", liveoprtId);
                }
                // With trackInfo "t" and liveoprt_id "7", the tracker gets a JSON string holding
                // both pairs, such as {"trackInfo":"t","liveoprt_id":"7"}.
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSONObject.toJSONString(paramsMap));
            }
        }
        if (onj instanceof Map) {
            // The recommendation engine sees every map onj, including ones without _type_ or
            // _position_, and this runs whether or not the card had a jumpUrl.
            ActualRecEngine.instance().judgement((Map) onj);
            Map map = (Map) onj;
            // A click behavior is recorded only when both _type_ and _position_ are present.
            if (map.get("_type_") != null && map.get("_position_") != null) {
                // The type is taken with toString, the position is parsed by
                // DinamicDataObject.parseInt, and the channel is the one current when the click
                // happens.
                ClickBehavior clickBehavior = new ClickBehavior(map.get("_type_").toString(), GlobalValues.getCurrentChannel(), DinamicDataObject.parseInt(map.get("_position_")));
                clickBehavior.setItemId(itemId);
                BehaviorManager.getInstance().append(clickBehavior);
            }
        }
    }
}
