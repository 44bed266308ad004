/*
 * Merges a map of business arguments into the most recent pv node of one scene and session, then
 * writes that node back. run rebuilds the session id as the context's hash code followed by the
 * scene, the same form the pv calls in UserActionTrack use, and repeats the merge once for the new
 * node table and once for the old one, each only when its write switch is on.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 更新页面最新PV节点的业务参数
 */
 final class SceneBizArgsUpdater implements Runnable {
    /**
     * Holds the context weakly; if it has been collected by the time run executes, nothing is
     * updated.
     */
    WeakReference contextWeakReference;
    String scene;
    Map bizArgs;

    @Override
    public void run() {
        Object context = contextWeakReference.get();
        if (context == null || TextUtils.isEmpty(scene)) {
            TLog.loge("behavix_track", "UserActionTrack", "updateSceneBizArgs context or scene empty");
            return;
        }

        String sessionId = context.hashCode() + scene;

        if (BehaviXSwitch.isEnableNewTableWrite()) {
            BaseNode pvNode = NodeStoreHelper.getTheLatestNewPVNode(scene, sessionId);
            if (pvNode != null) {
                if (pvNode.bizArgKVMap == null) {
                    pvNode.bizArgKVMap = bizArgs;
                } else {
                    pvNode.bizArgKVMap.putAll(bizArgs);
                }

                pvNode.update();
            }
        }
        if (BehaviXSwitch.isEnableOldTableWrite()) {
            UserActionNode pvNode = NodeStoreHelper.getTheLatestPVNode(scene, sessionId);
            if (pvNode != null) {
                if (pvNode.bizArgKVMap == null) {
                    pvNode.bizArgKVMap = bizArgs;
                }else {
                    pvNode.bizArgKVMap.putAll(bizArgs);
                }
                pvNode.update();
            }
        }
    }
}
