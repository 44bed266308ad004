/*
 * Handles a tap on a live card. It sends a click tracking point, then builds and opens the card's
 * jump URL with extras, passes tracking values to the next page and records the click for
 * recommendation. Most values come from the JSONObject in args[0], while the runtime context's
 * data feeds the recommendation engine and the click behavior record. Navigation and every step
 * after it run only when jumpUrl is non-empty; the tracking point does not depend on it.
 */
package com.taobao.taolivehome.dinamicx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.taolive.uikit.mtop.GoodItem;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolivehome.recommend.ActualRecEngine;
import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.record.ClickBehavior;
import com.taobao.taolivehome.utils.ActionUtils;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.PointBuryUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBLDinamicXCommonClickHandler extends DXAbsEventHandler implements IMTOPDataObject {
    /**
     * tap手势事件标识
     *
     */
    public static final long DX_EVENT_TBLTAP = 10220236261038765L;
    @Override public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length > 0) {
            // args[0] must be a JSONObject, since the cast throws a ClassCastException for any
            // other type; a null element skips the handler.
            JSONObject itemData = (JSONObject) args[0];
            if (itemData != null && dxRuntimeContext.getContext() != null) {
                /**
                 * 点击埋点开始
                 */
                //获取trackInfo
                String trackInfo = itemData.getString("trackInfo");
                //获取liveoprt_id
                String liveoprt_id = itemData.getString("liveoprt_id");
                if (itemData.get("liveClickMaidian") != null) {
                    JSONObject jsonObject = itemData.getJSONObject("liveClickMaidian");
                    if (jsonObject != null) {
                        // The point is sent only when name and params are both present, and
                        // trackInfo is appended to params, as in "a=1,trackInfo=t1".
                        if (jsonObject.get("name") != null && jsonObject.get("params") != null) {
                            if (trackInfo != null && !TextUtils.isEmpty(trackInfo)) {
                                PointBuryUtils.clickPointBury(jsonObject.getString("name"), jsonObject.getString("params") + ",trackInfo=" + trackInfo);
                            } else {
                                PointBuryUtils.clickPointBury(jsonObject.getString("name"), jsonObject.getString("params"));
                            }
                        }
                    }
                }
                /**
                 * 点击埋点结束
                 */
                String pageUrl = itemData.getString("jumpUrl");
                // Without a jumpUrl nothing is opened, and the UT parameters and click behavior
                // are not recorded either.
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (trackInfo != null && !TextUtils.isEmpty(trackInfo)) {
                        // The contains check avoids adding trackInfo a second time. It is joined
                        // with '&' when a query exists, so "x?id=1" becomes "x?id=1&trackInfo=t1",
                        // and with '?' otherwise.
                        if (!pageUrl.contains("trackInfo")) {
                            pageUrl += (pageUrl.contains("?") ? "&" : "?") + "trackInfo=" + trackInfo;
                        }
                    }
                    //      插片广告的处理
                    if ("1".equals(itemData.getString("isAd")) && itemData.get("liveClickMaidian") != null) {
                        JSONObject jsonObject = itemData.getJSONObject("liveClickMaidian");
                        if (jsonObject != null) {
                            String clickUrl = jsonObject.getString("clickUrl");
                            if (!TextUtils.isEmpty(clickUrl)) {
                                String clickid = AlimamaAdvertising.instance().handleAdUrlForClickid(clickUrl);
                                if (!TextUtils.isEmpty(clickid)) {
                                    pageUrl = pageUrl + (pageUrl.contains("?") ? "&" : "?") + "clickid=" + clickid;
                                }
                            }
                        }
                    }
                    GoodItem goodItem = null;
                    if (itemData.get("liveItemList") != null) {
                        JSONArray jsonArray = itemData.getJSONArray("liveItemList");
                        // Only the first listed item is used. An id that is empty or "0" yields no
                        // goods item, which leaves room for the videoGood fallback below.
                        if (jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String itemId = jsonObject.getString("id");
                            if (!TextUtils.isEmpty(itemId) && !"0".equals(itemId)) {
                                goodItem = new GoodItem();
                                // Missing string fields become empty strings, so the goods item
                                // carries no null texts.
                                goodItem.price = StringUtil.parseFloat(jsonObject.getString("price") != null ? jsonObject.getString("price") : "");
                                goodItem.itemTitle = jsonObject.getString("title") != null ? jsonObject.getString("title") : "";
                                goodItem.itemUrl = jsonObject.getString("itemUrl") != null ? jsonObject.getString("itemUrl") : "";
                                goodItem.itemId = jsonObject.getString("id") != null ? jsonObject.getString("id") : "";
                                goodItem.itemImg = jsonObject.getString("itemPic") != null ? jsonObject.getString("itemPic") : "";
                            }
                        }
                    }
                    String coverUrl = null;
                    if (itemData.get("coverImg") != null) {
                        coverUrl = itemData.getString("coverImg");
                    }
                    boolean isLandscape = false;
                    if (itemData.get("landScape") != null) {
                        isLandscape = itemData.getBoolean("landScape");
                    }
                    JSONObject intentParams = null;
                    // Room parameters are forwarded as intent extras only when roomStatus is 1;
                    // getIntValue gives 0 for an absent key, so a missing status never matches.
                    if (1 == itemData.getIntValue("roomStatus") && itemData.containsKey("queryParams")) {
                        intentParams = itemData.getJSONObject("queryParams");
                    }
                    String playUrl = null;
                    // queryParams is read here for every room status, so a timePointPlayUrl is
                    // used even when intentParams stays null.
                    JSONObject queryParams = itemData.getJSONObject("queryParams");
                    if (queryParams != null) {
                        if (queryParams.get("timePointPlayUrl") != null) {
                            playUrl = queryParams.getString("timePointPlayUrl");
                        }
                        // The videoGood fallback applies only when a play URL exists and
                        // liveItemList gave no goods item, so the first list item takes precedence
                        // over videoGood.
                        if (!TextUtils.isEmpty(playUrl) && goodItem == null && itemData.containsKey("videoGood")) {
                            JSONObject jsonObject = itemData.getJSONObject("videoGood");
                            if (jsonObject != null) {
                                goodItem = new GoodItem();
                                goodItem.price = jsonObject.getFloat("price");
                                goodItem.itemTitle = jsonObject.getString("itemTitle") != null ? jsonObject.getString("itemTitle") : "";
                                goodItem.itemUrl = jsonObject.getString("itemUrl") != null ? jsonObject.getString("itemUrl") : "";
                                goodItem.itemId = jsonObject.getString("itemId") != null ? jsonObject.getString("itemId") : "";
                                goodItem.itemImg = jsonObject.getString("itemImg") != null ? jsonObject.getString("itemImg") : "";
                            }
                        }
                    }
                    String typeId = null;
                    // The card's itemId becomes the item id of the click behavior recorded at the
                    // end.
                    if (itemData.get("itemId") != null) {
                        typeId = itemData.getString("itemId");
                    }
                    ActionUtils.navWithExtras(dxRuntimeContext.getContext(), pageUrl, playUrl, coverUrl, intentParams, isLandscape, goodItem);
                    // The next page receives a JSON object holding only the non-empty values, such
                    // as {"trackInfo":"t1"}, or {} when both are empty.
                    Map<String, String> utTrackMap = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(trackInfo)) {
                        utTrackMap.put("trackInfo", trackInfo);
                    }
                    if (!TextUtils.isEmpty(liveoprt_id)) {
                        utTrackMap.put("liveoprt_id", liveoprt_id);
                    }
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSONObject.toJSONString(utTrackMap));
                    // The recommendation engine gets the whole card data from the runtime context,
                    // not the tapped element's args[0].
                    ActualRecEngine.instance().judgement(dxRuntimeContext.getData());
                    JSONObject dataJson = dxRuntimeContext.getData();
                    // A click behavior, tagged with the current channel, is recorded only when the
                    // card data carries both _type_ and _position_.
                    if (dataJson != null && dataJson.get("_type_") != null && dataJson
                        .get("_position_") != null) {
                        ClickBehavior clickBehavior = new ClickBehavior(dataJson.getString("_type_"), GlobalValues.getCurrentChannel(), dataJson.getIntValue("_position_"));
                        clickBehavior.setItemId(typeId);
                        BehaviorManager.getInstance().append(clickBehavior);
                    }
                }
            }
        }
    }
}
