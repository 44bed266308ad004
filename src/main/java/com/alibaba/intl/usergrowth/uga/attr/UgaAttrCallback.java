package com.alibaba.intl.usergrowth.uga.attr;

/**
 * 归因回调：the link that the install attribution answers for this install (empty when none).
 */
public interface UgaAttrCallback {
    void call(String link);
}
