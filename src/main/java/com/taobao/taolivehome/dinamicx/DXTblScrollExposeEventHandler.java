/*
 * Handles a scroll-exposure event for a list cell by sending one exposure tracking point. The cell
 * index from the view event picks its entry in the JSONArray passed as args[0]. That entry's data
 * object supplies the point name and params from liveShowMaidian, plus a trackInfo from the first
 * liveList element when present. Nothing is sent when the event is not a view event, the index is
 * out of range, the context is missing, or a needed field is absent.
 */
package com.taobao.taolivehome.dinamicx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXViewEvent;
import com.taobao.taolivehome.utils.PointBuryUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DXTblScrollExposeEventHandler extends DXAbsEventHandler implements IMTOPDataObject {

    /**
     * 滑动曝光事件标识
     */
    public static final long DX_EVENT_TBLSCROLLEXPOSE = -6205022973436000204L;

    @Override public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {

        if (args != null && args.length > 0) {
            JSONObject pageData = null;
            if (event instanceof DXViewEvent) {
                // 当前cell所在的index，用于从args[0]的列表中取出对应数据
                DXViewEvent viewEvent = (DXViewEvent) event;
                int itemIndex = viewEvent.getItemIndex();
                if (args[0] instanceof JSONArray) {
                    JSONArray items = (JSONArray) args[0];
                    // An index below zero or past the list end, such as 5 in a 5-element list,
                    // leaves pageData null, so nothing is tracked.
                    if (itemIndex < 0 || itemIndex >= items.size()) {
                        pageData = null;
                    } else {
                        pageData = items.getJSONObject(itemIndex);
                    }
                }
            }
            if (pageData != null && dxRuntimeContext.getContext() != null) {
                JSONObject itemData = pageData.getJSONObject("data");
                if (itemData != null) {
                    /** 曝光埋点开始 **/
                    //获取trackInfo
                    String trackInfo = "";
                    if (itemData.get("liveList") != null) {
                        JSONArray liveList = itemData.getJSONArray("liveList");
                        // Only the first live entry's trackInfo is used; an empty or missing list
                        // keeps trackInfo as the empty string.
                        if (liveList != null && liveList.size() > 0) {
                            JSONObject liveListIndex0 = liveList.getJSONObject(0);
                            if (liveListIndex0 != null) {
                                trackInfo = liveListIndex0.getString("trackInfo");
                            }
                        }
                    }
                    JSONObject liveShowMaidian = itemData.getJSONObject("liveShowMaidian");
                    if (liveShowMaidian != null && liveShowMaidian.get("name") != null && liveShowMaidian.get("params") != null) {
                        // With params "a=1" and trackInfo "t1", the sent params are
                        // "a=1,trackInfo=t1"; without a trackInfo the params are sent unchanged.
                        if (trackInfo != null && !TextUtils.isEmpty(trackInfo)) {
                            PointBuryUtils.showPointBury(liveShowMaidian.getString("name"), liveShowMaidian.getString("params") + ",trackInfo=" + trackInfo);
                        } else {
                            PointBuryUtils.showPointBury(liveShowMaidian.getString("name"), liveShowMaidian.getString("params"));
                        }
                    }
                    /** 曝光埋点结束 **/
                }
            }
        }
    }
}
