package tb;

import android.text.TextUtils;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.base.presentation.BarrageContent;
import com.taobao.android.interactive.shortvideo.base.presentation.BarrageContract;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Loads the short video page's videos for its list. A video is known by the values that its link
 * carries (the page's link, as a share builds it: id, videoUrl, width, height, interactiveId,
 * contentId, userId, topicId, title, coverImg); no list or barrage request of the gateway is named
 * by the app, so the list holds the linked video alone and its barrage configuration is empty.
 */
public class ShortVideoPresenter {

    private BarrageContract.BarrageContractView mView;
    private ActivityInfo mActivityInfo;

    public ShortVideoPresenter(BarrageContract.BarrageContractView view) {
        mView = view;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
    }

    /**
     * The video of this id, from the request's extras (the link's values): the view hears it, or the
     * failure when the extras do not name its video.
     */
    public void loadVideo(long mediaId, String sourceId, String moduleId, String pageType,
                          Map<String, Object> ext, String itemId, String extraId) {
        if (mView == null) {
            return;
        }
        ShortVideoDetailInfo info = detailOf(mediaId, ext);
        if (info == null) {
            mView.onVideoDetailFail();
        } else {
            mView.onVideoDetailSuccess(info);
        }
    }

    static ShortVideoDetailInfo detailOf(long mediaId, Map<String, Object> ext) {
        if (ext == null || mediaId <= 0 || mediaId != toLong(ext.get("id"), -1)) {
            return null;
        }
        String videoUrl = toText(ext.get("videoUrl"));
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        ShortVideoDetailInfo info = new ShortVideoDetailInfo();
        info.id = mediaId;
        info.videoId = toLong(ext.get("videoId"), mediaId);
        info.mediaId = String.valueOf(mediaId);
        info.videoUrl = videoUrl;
        info.interactiveId = toLong(ext.get("interactiveId"), 0);
        info.contentId = toText(ext.get("contentId"));
        info.width = (int) toLong(ext.get("width"), 0);
        info.height = (int) toLong(ext.get("height"), 0);
        info.title = toText(ext.get("title"));
        info.coverImg = toText(ext.get("coverImg"));
        info.trackInfo = toText(ext.get("trackInfo"));
        long userId = toLong(ext.get("userId"), 0);
        if (userId != 0) {
            info.videoProducer = new ShortVideoDetailInfo.VideoProducer();
            info.videoProducer.userId = userId;
        }
        long topicId = toLong(ext.get("topicId"), 0);
        if (topicId != 0) {
            info.topic = new ShortVideoDetailInfo.Topic();
            info.topic.topicId = topicId;
        }
        return info;
    }

    private static String toText(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static long toLong(Object value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** no list follows the linked video */
    public boolean hasMore() {
        return false;
    }

    public void loadMore() {
    }

    /** the page's barrage configuration: none is served */
    public Observable<BarrageContent> getBarrageContents() {
        return Observable.empty();
    }

    public void destroy() {
        mView = null;
    }
}
