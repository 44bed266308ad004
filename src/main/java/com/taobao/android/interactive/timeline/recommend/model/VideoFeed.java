/*
 * Single-video feed entry that gathers, in public mutable fields, what a video page shows:
 * identity and size, publisher, counts, share data, products, tracking values and the
 * recommendation block. It has no methods, so every field is filled and read elsewhere. Apart from
 * mUTParam and the two source page names, reference fields start null, and lists such as mTagList
 * and mItemList must be checked before iteration.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import com.taobao.avplayer.core.IDWObject;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tb.ModuleInitializer;

/**
 * 只有一个视频的dwfeed
 */
public class VideoFeed implements IDWObject {

    public boolean                         mExpose;



    public String mContentId;


    public long mAccountShopId;


    public String         mFavorTargetId;


    public String         mFavorNamespace;

    public String         mCommentTargetId;

    public String         mCommentNamespace;


    /**
     * Same nested types that CustomizedVideoFeed.Fragment uses, so a fragment's parts can be held
     * here next to the whole feed in customizedVideoFeed.
     */
    public CustomizedVideoFeed.Favor                  favor;

    public CustomizedVideoFeed customizedVideoFeed;

    public CustomizedVideoFeed.Account account;

    public CustomizedVideoFeed.Item                       item;

    public CustomizedVideoFeed.PlayCount playCount;

    public CustomizedVideoFeed.RichText richText;

    public CustomizedVideoFeed.Show show;


    public String mSourceId;


    /**
     * Starts non-null, unlike most String fields here, so it can be read before assignment without
     * a null check; mRealSourcePageName does the same.
     */
    public String mSourcePageName = "";


    public String mSourceType;



    public String                     spmUrl;



    public long                       timestamp;


    public String                     itemId;
    public String                     sellerId;

    public String                     businessSpm;

    public String                     ucm;

    /**
     * 推荐意见反馈
     */
    public String               mFId;
    public String               mDislikeTargetId;
    public String               mDislikeNamespace;

    public ItemDetailRecommendData detailRecommendData;

    /**
     * Created per instance so entries can be added without a null check; HashMap is
     * unsynchronized, so writers on several threads need outside locking.
     */
    public HashMap<String, String> mUTParam = new HashMap<>();

    public boolean firstNotXiDingFlag; /* 是否第一个非置顶,微淘统一用   */

    public boolean centerFlag; /* 是否剧中,微淘统一用   */

    public CustomizedVideoFeed.TextInfo sectionTitle; /* 分组标题,详情第一个视频/微淘第一个非置顶微淘统一用   */

    public String extParam; /* mtop请求额外参数   */

    public String          mCoverUrl;

    public String          mTargetUrl;

    public boolean  mFirstItemPlay;


    public String mRealSourcePageName = "";

    public String mVId;

    public String mVUrl;

    public String mVTitle;

    public String mVPlayCount;

    /**
     * Sizes are ints here, while CustomizedVideoFeed.Video keeps them as Strings, so copying
     * between the two needs parsing.
     */
    public int mVWidth;

    public int mVHeight;

    public String mVPublishTime;

    public String mVPublisherNick;

    public String mVPublisherLogoUrl;

    public String mVPublisherLogoShape;

    public String mVPublisherTitle;

    public boolean mAccountFollowed;

    public List<Tag> mTagList;

    public String mAccountUrl;

    public String mShareTitle;

    public String mShareUrl;

    public String mShareCover;

    public String mShareDescription;

    public String mBizCode;

    public Item mItem;

    public List<Item> mItemList;

    public String mInteractiveId;

    public JSONObject mRichTextSummary;

    /**
     * Praise, comment and dislike counts and states are Strings, so they need parsing before any
     * arithmetic.
     */
    public String mVPraiseCount;

    public String mVPrasiseState;

    public String mVCommentCount;

    public String mVDislikeCount;

    public String mVDislikeState;

    public String mAttitudeMode;

    public int mUserType;

    public long mUserId;

    public String mVideoUid;

    public String mVideoSource;

    public String mVideoToken;

    public String mTopicName;

    public String mTopicType;

    public String mTrackInfo;

    public CustomizedVideoFeed.CertPicInfo mCertPicInfo;

    public String mRichTextTitle;

    public String mReportUrl;

    public boolean customizedFlag = false; //是否是微淘统一feeddata

    static {
        ModuleInitializer.register(-1621648014);
        ModuleInitializer.register(-996138287);
    }
}
