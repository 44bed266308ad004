/*
 * Shows a live-stream card inside a sized container. setParams either rebinds cached data to an
 * already inflated view or requests the card data by live id and card index. A successful response
 * is parsed, its first entry's data and template are cached and handed to TLDinamicManager for
 * inflation, which reports back through onInflateSuccess or onInflateFail. Request errors and
 * inflate failures fall back to a plain cover image. playVideo, stopVideo and destroy act only on
 * the LiveComponent views collected from the last inflated view, so before a successful inflate
 * they do nothing.
 */
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.dinamicext.taolivedinamic.DinamicInflateListener;
import com.taobao.taolive.uikit.homepage.HomepageCardCallback;
import com.taobao.taolive.uikit.mtop.CardRequest;
import com.taobao.taolive.uikit.mtop.TBLiveCardTemplate;
import com.taobao.taolive.uikit.mtop.VideoInfo;
import com.taobao.taolive.uikit.view.TBLiveImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.LiveComponent;

public class TLWeiTaoCard extends RelativeLayout implements IRemoteBaseListener, DinamicInflateListener, HomepageCardCallback, TLDinamicManager.VideoStateListener {
    private static final String TAG = "TLWeiTaoCard";
    private Context mContext;
    /**
     * Current card identity; request callbacks compare their captured id against this to drop
     * stale responses.
     */
    private String mLiveId;
    private String mCardIndex;
    private View mView;
    /**
     * Null until an inflate succeeds and again after destroy; also null when the inflated view
     * holds no LiveComponent.
     */
    private ArrayList<LiveComponent> mComponentViews;
    private ViewGroup mContainerView;
    /**
     * Used only by the fallback cover; when null the fallback leaves the container unchanged.
     */
    private String mCoverUrl;

    public TLWeiTaoCard(Context context) {
        this(context, null);
    }

    public TLWeiTaoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLWeiTaoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attached to this card, so the container can be found by id right after.
        layoutInflater.inflate(R.layout.tbliveuikit_card_container, this, true);
        mContainerView = (ViewGroup) findViewById(R.id.taolive_card_container);
    }

    private TaoliveCardv2.CardClickListener mCardClickListener;

    public void setClickListener(TaoliveCardv2.CardClickListener clickListener) {
        mCardClickListener = clickListener;
    }

    public void setParams(int width, int height, String liveId, String coverUrl, String cardIndex) {
        // An empty id returns before anything is stored, leaving the previous id, size and content
        // as they were.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        mLiveId = liveId;
        mCardIndex = cardIndex;
        mCoverUrl = coverUrl;
        if (null != mContainerView) {
            ViewGroup.LayoutParams layoutParams = mContainerView.getLayoutParams();
            // Existing params are reused so their subtype is kept and only width and height
            // change.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            mContainerView.setLayoutParams(layoutParams);
        }
        Object dinamicModel = TLDinamicManager.getInstance().getCachedData(mLiveId);
        TLDinamicManager.DinamicTemplateObject dinamicTemplateObject = TLDinamicManager.getInstance().getCachedTemplate(mCardIndex);
        // The cached path needs data for this live id, a template for this card index and a view
        // already inflated; on a fresh card mView is null, so it always requests even when both
        // caches hit.
        if (dinamicModel != null && dinamicTemplateObject != null && mView != null) {
            TLDinamicManager.getInstance().bindData(dinamicTemplateObject.isDinamicX, mView, dinamicModel);
        } else {
            // Captured so a late response is dropped: after setParams("A") then setParams("B"),
            // A's callback sees mLiveId "B" and is ignored.
            final String requestLiveId = mLiveId;
            CardRequest request = new CardRequest(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (TextUtils.equals(requestLiveId, mLiveId)) {
                        TLWeiTaoCard.this.onSuccess(i, mtopResponse, baseOutDo, o);
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    if (TextUtils.equals(requestLiveId, mLiveId)) {
                        TLWeiTaoCard.this.onError(i, mtopResponse, o);
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (TextUtils.equals(requestLiveId, mLiveId)) {
                        TLWeiTaoCard.this.onSystemError(i, mtopResponse, o);
                    }
                }
            });
            request.request(mLiveId, "", mCardIndex);
        }
    }

    public void destroy() {
        // Each component is destroyed, then the list and view are dropped, turning playVideo and
        // stopVideo into no-ops until a new inflate.
        if (mComponentViews != null && mComponentViews.size() > 0) {
            for (LiveComponent object : mComponentViews) {
                if (object != null) {
                    object.destroy();
                }
            }
        }
        if (mComponentViews != null) {
            mComponentViews.clear();
            mComponentViews = null;
        }
        mView = null;
    }

    public void playVideo() {
        if (mView != null && mComponentViews != null && mComponentViews.size() > 0) {
            for (LiveComponent object : mComponentViews) {
                // Only image components flagged for video are started, with this card passed as
                // their listener; its video callbacks below are empty.
                if (object instanceof TBLiveImageView) {
                    TBLiveImageView imageView = (TBLiveImageView) object;
                    if (imageView.isPlayVideo()) {
                        imageView.playVideoIfNecessary(this, mLiveId, 1, false);
                    }
                }
            }
        }
    }

    public void stopVideo() {
        if (mView != null && mComponentViews != null && mComponentViews.size() > 0) {
            for (LiveComponent object : mComponentViews) {
                if (object instanceof TBLiveImageView) {
                    TBLiveImageView imageView = (TBLiveImageView) object;
                    if (imageView.isPlayVideo()) {
                        imageView.stopVideo();
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (mtopResponse == null) {
            return;
        }
        // Decodes the body with the platform default charset.
        String result = new String(mtopResponse.getBytedata());
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Expects data.dataList with an entry holding data and template; only the first entry
            // is used, and any missing part returns silently without the fallback image.
            JSONObject jSONObject = JSON.parseObject(result);
            JSONObject dataObject = jSONObject.getJSONObject("data");
            if (dataObject == null) {
                return;
            }
            JSONArray jSONArray = dataObject.getJSONArray("dataList");
            if (jSONArray != null && jSONArray.size() > 0) {
                JSONObject cardObject = jSONArray.getJSONObject(0);
                if (cardObject != null) {
                    Object videoInfo = null;
                    JSONObject originVideo = cardObject.getJSONObject("data");
                    JSONObject templateObject = cardObject.getJSONObject("template");
                    if (originVideo != null && templateObject != null) {
                        TBLiveCardTemplate template = JSON.parseObject(templateObject.toString(), TBLiveCardTemplate.class);
                        boolean isDinamicX = false;
                        // The template type decides the cached model: the raw JSON object for
                        // DinamicX, otherwise a parsed VideoInfo.
                        TLDinamicManager.DinamicTemplateObject dinamicTemplateObject = TLDinamicManager.getInstance().createTemplateObject(template);
                        if (dinamicTemplateObject != null) {
                            isDinamicX = dinamicTemplateObject.isDinamicX;
                        }
                        if (isDinamicX) {
                            videoInfo = originVideo;
                            TLDinamicManager.getInstance().cacheData(mLiveId, videoInfo);
                        } else {
                            videoInfo = JSON.parseObject(originVideo.toString(), VideoInfo.class);
                            TLDinamicManager.getInstance().cacheData(mLiveId, videoInfo);
                        }
                        // The template is cached under the card index so a later setParams with
                        // the same index and live id can rebind without a request.
                        TLDinamicManager.getInstance().cacheTemplate(mCardIndex, dinamicTemplateObject);
                        TLDinamicManager.getInstance().inflateView(dinamicTemplateObject, videoInfo, mContext, mContainerView, this);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged; the card keeps whatever it showed before and gets no
            // fallback image.
            TLog.loge(TAG, "onSuccess parse json error: " + e.toString());
            return;
        }
    }

    @Override
    public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
        // System errors take the same cover-image fallback as business errors.
        onError(code, mtopResponse, 0);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        TLog.loge(TAG, "on mtop error.");
        showStaticImageView();
    }

    @Override
    public void onInflateSuccess(View view) {
        if (view != null) {
            mView = view;
            // Components are collected from the new view so play, stop and destroy reach them.
            mComponentViews = findComponentView(mView);
            if (mContainerView != null) {
                // Replaces earlier content, including a fallback cover shown by a previous
                // failure.
                mContainerView.removeAllViews();
                mContainerView.addView(mView);
            }
        }
    }

    @Override
    public void onInflateFail() {
        TLog.loge(TAG, "onInflateFail.");
        showStaticImageView();
    }

    /**
     * Depth-first search returning null, not an empty list, when nothing matches; for a plain
     * ViewGroup whose second child is a LiveComponent the result is a one-element list.
     */
    private ArrayList<LiveComponent> findComponentView(View root) {
        ArrayList<LiveComponent> components = null;
        if (root != null) {
            if (root instanceof LiveComponent) {
                components = new ArrayList<LiveComponent>();
                components.add((LiveComponent) root);
            }
            if (root instanceof ViewGroup) {
                // A LiveComponent that is also a ViewGroup is added itself and then searched for
                // nested components.
                int count = ((ViewGroup) root).getChildCount();
                for (int i = 0; i < count; i++) {
                    ArrayList<LiveComponent> part = findComponentView(((ViewGroup) root).getChildAt(i));
                    if (part != null) {
                        if (components == null) {
                            components = new ArrayList<LiveComponent>();
                        }
                        components.addAll(part);
                    }
                }
            }
        }
        return components;
    }

    /**
     * Fallback shown when the request or inflate fails.
     */
    private void showStaticImageView() {
        // Without a cover url the container keeps its current content.
        if (mCoverUrl != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // Inflated detached so the cover layout can be placed inside the container
            ViewGroup containerView = (ViewGroup) layoutInflater.inflate(R.layout.tbliveuikit_card_round_rect_video_view, mContainerView, false);
            // The cover image is created in code and placed inside the inflated rounded layout.
            TUrlImageView coverView = new TUrlImageView(mContext);
            coverView.setImageUrl(mCoverUrl);
            if (containerView != null) {
                containerView.addView(coverView);
            }
            if (null != mContainerView) {
                mContainerView.removeAllViews();
                mContainerView.addView(containerView);
            }
        }
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoRequestAccept() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onCardClick() {
        // Clicks are forwarded only when setClickListener supplied a listener.
        if (mCardClickListener != null) {
            mCardClickListener.onCardClick();
        }
    }
}
