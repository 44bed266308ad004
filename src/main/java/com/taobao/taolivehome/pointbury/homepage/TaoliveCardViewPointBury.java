/*
 * Sends a feed-card exposure event to UT analytics for one live item, built from its ids, tracking
 * strings and channel data; a null item sends nothing.
 */
package com.taobao.taolivehome.pointbury.homepage;

import com.taobao.taolive.uikit.common.IPointBuryListener;
import com.taobao.taolive.uikit.mtop.LiveInfoItem;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class TaoliveCardViewPointBury implements IPointBuryListener {

    @Override
    public void onExposurePointBury(LiveInfoItem liveInfoItem) {
        if (liveInfoItem != null) {
            Map<String,String> params = new HashMap<>();
            String whichChannel;
            // When isInJinXuan is set, whichchannel is "0"; otherwise it repeats liveChannelId,
            // which is also sent under channel.
            if (liveInfoItem.isInJinXuan) {
                whichChannel = "0";
            } else {
                whichChannel = liveInfoItem.liveChannelId;
            }
            params.put("feed_id", String.valueOf(liveInfoItem.liveId));
            params.put("account_id", String.valueOf(liveInfoItem.accountId));
            params.put("livestatus", String.valueOf(liveInfoItem.status));
            params.put("trackInfo", liveInfoItem.trackInfo);
            params.put("scm", liveInfoItem.scm);
            params.put("spm", liveInfoItem.spm);
            params.put("channel", liveInfoItem.liveChannelId);
            params.put("column", liveInfoItem.liveColumnId);
            params.put("onlook", liveInfoItem.isOnLook ? "1" : "0");
            params.put("matchType", liveInfoItem.matchType);
            params.put("whichchannel", whichChannel);
            // Defaults to "false" and becomes "true" only when accountDO exists and its shop value
            // is exactly the string "true".
            params.put("shop", "false");
            if (liveInfoItem.accountDO != null && "true".equals(liveInfoItem.accountDO.shop)) {
                params.put("shop", "true");
            }
            // Custom hit on page Page_TaobaoLive with event id 2201 and Show-TaobaoLiveFeed as its
            // first argument, carrying the params map.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
                            "Page_TaobaoLive",
                            2201,
                            "Show-TaobaoLiveFeed",
                            "",
                            "0",
                            params);
            UTAnalytics.getInstance()
                       .getDefaultTracker()
                       .send(builder.build());
        }
    }

}
