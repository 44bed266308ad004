/*
 * Stand-in for the maker's share SDK (com.ut.share.business.ShareBusinessListener): told how a share
 * ended: the channel a content went to, and the end of the share with its values.
 */
package com.ut.share.business;

import java.util.Map;

public interface ShareBusinessListener {
    default void onShare(ShareContent content, ShareTargetType targetType) {
    }

    default void onFinished(Map<String, String> result) {
    }
}
