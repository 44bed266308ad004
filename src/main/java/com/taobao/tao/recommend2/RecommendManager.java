package com.taobao.tao.recommend2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.homepage.adapter.FactoryAdapter;
import com.taobao.tao.recommend2.data.GatewayDataRecordAdapter;
import com.taobao.tao.recommend2.data.RecommendDataRecord;

import java.util.Map;

/**
 * The recommendation feed's entry for its hosts. A feed is asked for through the gateway
 * (GatewayRecommendAdapter), or, while the home page's gateway is degraded (FactoryAdapter), through
 * the feed's own request (OldRecommendManager); a feed's later pages and retries go the way its
 * first page came.
 */
public final class RecommendManager {

    private static final IRecommendManager OLD_MANAGER = new OldRecommendManager();
    private static final IRecommendManager GATEWAY_MANAGER = new GatewayRecommendAdapter();

    private RecommendManager() {
    }

    /** The way a new feed of the channel is asked for now. */
    public static IRecommendManager getCurrentManager(RecommendChannelType channelType) {
        return FactoryAdapter.homeGatewayDegrade() ? OLD_MANAGER : GATEWAY_MANAGER;
    }

    private static IRecommendManager managerOf(RecommendDataRecord dataRecord) {
        return dataRecord instanceof GatewayDataRecordAdapter ? GATEWAY_MANAGER : OLD_MANAGER;
    }

    /** Asks for a feed's first page, keeping the channel's card view types of earlier feeds. */
    public static void requestWithViewTypeRetained(@NonNull RecommendChannelType channelType, @Nullable Map<String, Object> requestParams,
                                                   @Nullable RecommendBusinessListener listener, @Nullable Context context,
                                                   @Nullable RequestSources requestSources, @Nullable RecommendDataArrangeType arrangeType) {
        getCurrentManager(channelType).request(channelType, requestParams, listener, context, requestSources, true, arrangeType);
    }

    /** Asks for a feed's first page with the card view types counted anew. */
    public static void requestAndResetViewTypeCount(@NonNull RecommendChannelType channelType, @Nullable Map<String, Object> requestParams,
                                                    @Nullable RecommendBusinessListener listener, @Nullable Context context,
                                                    @Nullable RequestSources requestSources, @Nullable RecommendDataArrangeType arrangeType) {
        getCurrentManager(channelType).request(channelType, requestParams, listener, context, requestSources, false, arrangeType);
    }

    public static boolean requestIfTimeout(@Nullable RecommendDataRecord dataRecord, @Nullable Map<String, Object> requestParams,
                                           @Nullable RecommendBusinessListener listener) {
        return managerOf(dataRecord).requestIfTimeout(dataRecord, requestParams, listener);
    }

    public static void requestNextPage(@NonNull RecommendDataRecord dataRecord, @NonNull RecommendBusinessListener listener) {
        managerOf(dataRecord).requestNextPage(dataRecord, listener);
    }

    /** What made a host ask for the feed. */
    public enum RequestSources {
        /** the list was scrolled to its end */
        NORMAL_SCROLL,
        /** the reminder tip above the feed was tapped: the running request is dropped for this one */
        R4U_REMIND_TIP_CLICK,
        /** the user came back to the feed after it timed out */
        BACK_TO_R4U,
        /** the refresh button of the feed was tapped */
        R4U_MANUAL_REFRESH_CLICK;

        /** The value that a request names this source by (its fromLocation parameter). */
        public String getParamContent() {
            return name();
        }
    }
}
