package com.taobao.android.interactive.shortvideo.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the share panel's rows: the channels' row, and the row of the panel's own actions (save
 * when the video has a download link, report when it has a report link, favourite or its cancel
 * unless the panel hides it, continuous play or its cancel when the panel shows it), by the fields
 * that the panel sets first.
 */
public class ShareTargetCreator {
    public String downloadUrl;
    public String reportUrl;
    public boolean showFavor = true;
    public boolean favored;
    public boolean showContinuousPlay;
    public boolean continuousPlay;

    public final ShareItem favorItem = new ShareItem(ShareTarget.FAVORITE);
    public final ShareItem cancelFavorItem = new ShareItem(ShareTarget.CANCELFAVORITE);
    public final ShareItem continuousPlayItem = new ShareItem(ShareTarget.CONTINUOUSPLAY);
    public final ShareItem cancelContinuousPlayItem = new ShareItem(ShareTarget.CANCELCONTINUOUSPLAY);

    private final List<String> mChannels;

    public ShareTargetCreator(List<String> channels) {
        mChannels = channels;
    }

    /** a cell for each channel that the panel knows, in the channels' order */
    public List<ShareItem> createTargets() {
        List<ShareItem> items = new ArrayList<>();
        if (mChannels == null) {
            return items;
        }
        for (String channel : mChannels) {
            ShareTarget target = ShareTarget.ofChannel(channel);
            if (target != null) {
                items.add(new ShareItem(target));
            }
        }
        return items;
    }

    public List<ShareItem> createAdditionalItems() {
        List<ShareItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(downloadUrl)) {
            items.add(new ShareItem(ShareTarget.DOWNLOAD));
        }
        if (!TextUtils.isEmpty(reportUrl)) {
            items.add(new ShareItem(ShareTarget.REPORT));
        }
        if (showFavor) {
            items.add(favored ? cancelFavorItem : favorItem);
        }
        if (showContinuousPlay) {
            items.add(continuousPlay ? cancelContinuousPlayItem : continuousPlayItem);
        }
        return items;
    }
}
