package com.taobao.tao.recommend3.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.ui.GatewayUIAction;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The items clicked in each feed container since its last page: a feed's next request sends them
 * (its "clickId", ids joined by ","), so that the server can follow what was clicked. Clicks come
 * from the feed's own cards and from its web (windvane) cards alike.
 */
public final class RecommendUtils {

    private static final Map<String, Set<String>> CLICKED = new HashMap<>();

    private RecommendUtils() {
    }

    /** Records a click on an item of a container's feed; an empty id is not recorded. */
    public static synchronized void updateWindvaneClick(String containerId, String itemId, String sectionBizCode) {
        if (containerId == null || TextUtils.isEmpty(itemId)) {
            return;
        }
        Set<String> ids = CLICKED.get(containerId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            CLICKED.put(containerId, ids);
        }
        ids.add(itemId);
    }

    /** The container's clicked ids joined by ",", or "" when none was clicked. */
    public static synchronized String getClickIds(String containerId) {
        Set<String> ids = CLICKED.get(containerId);
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    /** A page of the container came: the clicks that its request sent are consumed. */
    public static synchronized void resetClickIds(String containerId, List<GatewayUIAction> actions) {
        if (actions != null && !actions.isEmpty()) {
            CLICKED.remove(containerId);
        }
    }

    /**
     * A request of the container was answered (or failed): the ids that its parameters carried
     * (params[containerId].clickId) are dropped, clicks made since stay for the next one.
     */
    public static synchronized void resetWindvaneClick(String containerId, GatewayRequestType requestType, JSONObject params) {
        Set<String> ids = CLICKED.get(containerId);
        if (ids == null || params == null || !(params.get(containerId) instanceof JSONObject)) {
            return;
        }
        String sent = params.getJSONObject(containerId).getString("clickId");
        if (!TextUtils.isEmpty(sent)) {
            for (String id : sent.split(",")) {
                ids.remove(id);
            }
        }
    }
}
