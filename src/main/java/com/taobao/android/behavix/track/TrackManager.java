/*
 * Forwards behavior nodes and page-leave signals to the Highway client, but only while the
 * enableNewConfigTask switch reads false. Each send is also gated by a per-scene switch:
 * enableTradeRecmdExpose for the shopping cart and order list pages, enableSearchExpose for search
 * results and enableHomeExpose for the home page. Node events go out under a topic built as
 * behavior.actionType.scene.actionName, with the node's save map as payload. A page leave asks the
 * client to send that scene's events.
 */
package com.taobao.android.behavix.track;

import android.text.TextUtils;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.highway.Highway;
import com.taobao.highway.HighwayClient;

import java.util.Map;

import org.json.JSONObject;

public class TrackManager {

    private static TrackManager instance;

    private TrackManager() {
    }

    /**
     * Lazily created singleton using double-checked locking on the class.
     */
    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }

    public void trackNode(BaseNode node) {
        if (!BehaviXSwitch.getBoolConfig("enableNewConfigTask", false)) {
            // The gate key puts scene before actionType, while the topic below puts actionType
            // first. Scene Page_Home, actionType expose and actionName item give
            // Page_Home.expose.item for the check and behavior.expose.Page_Home.item as the topic.
            String behaviorName = String.format("%s.%s.%s", node.scene, node.actionType, node.actionName);
            if (isEnableTrack(behaviorName)) {
                String topic = String.format("behavior.%s.%s.%s", node.actionType, node.scene, node.actionName);
                HighwayClient client = Highway.getHighwayClient();
                if (client != null) {
                    // A missing or empty save map sends nothing.
                    if (node.baseSaveMap == null || node.baseSaveMap.size() == 0) {
                        return;
                    }
                    client.sendEvent(topic, new JSONObject(node.baseSaveMap));
                }
            }
        }
    }

    public void trackNode(UserActionNode node) {
        if (!BehaviXSwitch.getBoolConfig("enableNewConfigTask", false)) {
            String behaviorName = String.format("%s.%s.%s", node.scene, node.actionType, node.actionName);

            if (isEnableTrack(behaviorName)) {
                String topic = String.format("behavior.%s.%s.%s", node.actionType, node.scene, node.actionName);
                HighwayClient client = Highway.getHighwayClient();
                if (client != null) {
                    Map<String, Object> saveMap = node.getSaveMap();
                    if (saveMap == null || saveMap.size() == 0) {
                        return;
                    }
                    // UserActionNode events get a .old suffix on the topic, which keeps them apart
                    // from BaseNode events of the same behavior.
                    client.sendEvent(topic + ".old", new JSONObject(saveMap));
                }
            }
        }
    }

    public void pageLeaveNodeTrack(String scene) {
        if (!BehaviXSwitch.getBoolConfig("enableNewConfigTask", false)) {
            boolean canSendEvents = false;
            // A null scene, or any scene other than the four listed, sends nothing.
            if (scene != null) {
                if (TextUtils.equals(scene, "Page_ShoppingCart") || TextUtils.equals(scene, "Page_OrderList")) {
                    if (BehaviXSwitch.getBoolConfig("enableTradeRecmdExpose", false)) {
                        canSendEvents = true;
                    }
                } else if (TextUtils.equals(scene, "Page_SearchItemList")) {
                    if (BehaviXSwitch.getBoolConfig("enableSearchExpose", false)) {
                        canSendEvents = true;
                    }
                } else if (TextUtils.equals(scene, "Page_Home")) {
                    if (BehaviXSwitch.getBoolConfig("enableHomeExpose", false)) {
                        canSendEvents = true;
                    }
                }

                if (canSendEvents) {
                    HighwayClient client = Highway.getHighwayClient();
                    if (client != null) {
                        client.sendSceneEvents(scene);
                    }
                }
            }
        }
    }

    private boolean isEnableTrack(String behaviorName) {
        boolean enable = false;
        // Only expose actions on the listed pages can pass, since the match is on the scene.expose
        // prefix; any other action type or scene returns false.
        if (behaviorName != null && (behaviorName.startsWith("Page_ShoppingCart.expose") || behaviorName.startsWith("Page_OrderList.expose"))) {
            enable = BehaviXSwitch.getBoolConfig("enableTradeRecmdExpose", false);
        } else if (behaviorName != null && behaviorName.startsWith("Page_SearchItemList.expose")) {
            enable = BehaviXSwitch.getBoolConfig("enableSearchExpose", false);
        } else if (behaviorName != null && behaviorName.startsWith("Page_Home.expose")) {
            enable = BehaviXSwitch.getBoolConfig("enableHomeExpose", false);
        }
        return enable;
    }
}
