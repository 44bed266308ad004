/*
 * Shows one live-stream card built from a downloadable view template. setParams sizes the
 * container and then either binds cached video info and template immediately or sends a
 * CardRequest, whose LiveDetailInfoListener parses the reply, caches the info and template, and
 * binds. bindData inflates the template view once into mContainerView, binds data, shows or hides
 * the item cells and resizes the cover and item cells. A single static TaoliveVideoFrame is shared
 * by every card: playVideo moves its view over the cover and starts it, and onLiveCardEvent hides
 * or restores the cover and centre icon according to event bit flags. Clicks arrive as
 * LiveCardManager events carrying bits 1<<5 or 1<<6 and are forwarded to the CardClickListener;
 * release() tears down all static state.
 */
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.dinamicext.dinamic.TBLiveFavorComponentSeniorConstructor;
import com.taobao.taolive.dinamicext.dinamic.TBLiveTextViewSeniorConstructor;
import com.taobao.taolive.dinamicext.taolivedinamic.LiveCardClickHandler;
import com.taobao.taolive.dinamicext.taolivedinamic.LiveCardGoodClickHandler;
import com.taobao.taolive.dinamicext.taolivedinamic.TBLiveImageViewSeniorConstructor;
import com.taobao.taolive.uikit.favor.TaoliveFavorComponent;
import com.taobao.taolive.uikit.mtop.CardRequest;
import com.taobao.taolive.uikit.mtop.TBLiveCardTemplate;
import com.taobao.taolive.uikit.mtop.VideoInfo;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.CardTemplateCache;
import tb.DisplayUtil;
import tb.StringBooleanParser;
import tb.SubViewOwner;
import tb.TemplateRuntime;
import tb.TemplateViewEngine;
import tb.VideoInfoCache;

/**
 * 直播卡片v2版本
 * @see android.widget.RelativeLayout
 */
public class TaoliveCardv2 extends RelativeLayout implements LiveCardManager.LiveCardEventListener, SubViewOwner {

    /**
     * Compared with mVideoInfo.roomStatus in addLiveView, where the video view is attached only
     * when the status equals "1".
     */
    public static final String TAOLIVE_ROOM_STATUS_LIVE = "1";
    public static final String TAOLIVE_ROOM_STATUS_REPLAY = "2";

    private static final String TAG = TaoliveCardv2.class.getSimpleName();
    /**
     * Created on the first successful bindData and never reset in this class, so later binds reuse
     * it, including the rebind after a template download.
     */
    private View mViewInflateFromTemplate;

    public static interface CardClickListener {
        void onCardClick();

        void onCardExtraClick();
    }

    /**
     * 两层的布局结构，外层布局可以设置视图的总体尺寸，内层的可为具体的卡片内容
     */
    private ViewGroup mContainerView;

    /**
     * 相关的上下文，view创建的时候传入的
     */
    Context mContext;

    /**
     * Static, so every card shares one player. Because addLiveView moves its view into the calling
     * card, only one card shows video at a time. It is created lazily by setParams and nulled by
     * destroyVideoPlayer.
     */
    private static TaoliveVideoFrame mVideoFrame;

    /**
     * Resolves template child views by name (for example "liveCardCover") for the cover, icon,
     * favor and item-cell helpers, and answers hasSubView.
     */
    private CardViewManager mViewManager;

    private CardClickListener mCardClickListener;

    /**
     * Created once per card in setParams and cleared by destroy, so the next setParams after
     * destroy builds and registers a new one.
     */
    private LiveCardManager.LiveCardEventListener mClickEventListener;

    /**
     * Key into CardTemplateCache. mCurLiveId is the key into VideoInfoCache and is also used to
     * accept only response entries whose liveId matches.
     */
    private String mCurCardType;
    private String mCurLiveId;
    /**
     * Pixel sizes from setParams. reLayoutCardCells uses mInputHeight as the square cover side and
     * the leftover width for the item cells.
     */
    private int mInputWidth;
    private int mInputHeight;
    //直播间的相关信息
    private VideoInfo mVideoInfo = null;
    /**
     * Last template parsed from a network reply. equalsTemplate compares against it and
     * initTemplate converts it for the cache.
     */
    private TBLiveCardTemplate mCardTemplate = null;

    public TaoliveCardv2(Context context) {
        this(context, null);
    }

    public TaoliveCardv2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaoliveCardv2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        init();
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Runs only once per VideoInfo object, because shownOnceFlg is set after start. It also needs
     * the shared frame that setParams creates; after release() or destroyVideoPlayer it returns
     * early until setParams runs again.
     */
    public void playVideo() {
        if (null == mVideoInfo || mVideoInfo.shownOnceFlg) {
            return;
        }
        if(mVideoFrame == null){
            return;
        }
        if(LiveCardManager.getInstance() == null) {
            return;
        }
        //强制添加一次mVideoFrame到当前TaoliveCardv2中
        addLiveView(mVideoFrame.getVideoView());
        // The mask 1|2|4|8|16 (31) covers exactly the bits that onLiveCardEvent reacts to.
        mVideoFrame.registerVideoEventListener(1 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4, this);
        mVideoFrame.startVideo(mVideoInfo);
        mVideoInfo.shownOnceFlg = true;
    }

    /**
     * Only a playing frame is stopped. Bit 1<<2 is broadcast through LiveCardManager, and
     * onLiveCardEvent treats that bit as one that removes the video view and restores the static
     * view.
     */
    public void stopVideo() {
        if(mVideoFrame != null && mVideoFrame.isPlaying()){
            mVideoFrame.stopVideo();
            LiveCardManager.getInstance().notifyEvent(1 << 2);
        }
    }
    /**
     * Puts the cover and centre icon back. Either one may be absent from the template, in which
     * case it is skipped.
     */
    public void showStaticView(){
        View coverView = getCardCoverView();
        View iCenter = getCenterIcon();
        if(coverView != null){
            coverView.setVisibility(VISIBLE);
        }
        if(iCenter != null){
            iCenter.setVisibility(VISIBLE);
        }
    }
    /**
     * Static and shared, so it stops playback for whichever card holds the frame. If the frame is
     * playing, it sends the same 1<<2 notification as stopVideo before destroying it.
     */
    public static void destroyVideoPlayer(){
        if(mVideoFrame != null ) {
            if(mVideoFrame.isPlaying()) {
                mVideoFrame.stopVideo();
                LiveCardManager.getInstance().notifyEvent(1 << 2);
            }
            mVideoFrame.destroy();
            mVideoFrame = null;
        }
    }

    /**
     * Global teardown: the player, the LiveCardManager instance and both caches. Cards created
     * afterwards start with no cached info or template and go to the network.
     */
    public static void release() {
        destroyVideoPlayer();
        LiveCardManager.destroyInstance();
        CardTemplateCache.clear();
        VideoInfoCache.clear();
    }

    public void setCardClickListener(CardClickListener listener) {
        mCardClickListener = listener;
    }

    /**
     * An empty liveId makes the call a no-op, so the previous size, ids and listeners stay in
     * place.
     */
    public void setParams(int width, int height, String liveId, String screenCode, String cardType) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        mInputHeight = height;
        mInputWidth = width;
        mCurLiveId = liveId;
        mCurCardType = cardType;

        // The live id is recorded in the info cache before any lookup, even when the data ends up
        // coming from the network.
        VideoInfoCache.getInstance().recordLiveId(mCurLiveId);

        // Resizes the inner container rather than the card itself, since the container holds the
        // template view.
        if (null != mContainerView) {
            ViewGroup.LayoutParams contLayoutParams = mContainerView.getLayoutParams();
            if (contLayoutParams == null) {
                contLayoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                contLayoutParams.height = height;
                contLayoutParams.width = width;
            }
            mContainerView.setLayoutParams(contLayoutParams);
        }
        //1.尝试从本地获取信息
        VideoInfo  videoInfo = VideoInfoCache.getInstance().get(mCurLiveId);
        DinamicTemplate template = CardTemplateCache.getInstance().get(mCurCardType);

        // Both parts must be cached to skip the network. With a cached template but no cached
        // info, a full request is still sent.
        if (videoInfo != null && template != null) {
            mVideoInfo = videoInfo;
            bindData(mVideoInfo, template);
            // Even after a cache hit the template goes through download, so TemplateLoadListener
            // rebinds once the download finishes.
            downloadTemplate(template);
        } else {
            //2.从网络获取信息
            CardRequest request = new CardRequest(new LiveDetailInfoListener());
            // The reply is handled asynchronously by LiveDetailInfoListener, which binds only if
            // the reply contains this live id.
            request.send(mCurLiveId, mCurCardType, "1");
        }

        if(mVideoFrame == null) {
            mVideoFrame = new TaoliveVideoFrame(mContext);
        }

        // Translates click bits into CardClickListener calls. Bit 1<<5 wins over 1<<6 when both
        // are set, and nothing is forwarded while no CardClickListener is set.
        if (mClickEventListener == null) {
            mClickEventListener = new LiveCardManager.LiveCardEventListener() {
                @Override
                public void onLiveCardEvent(LiveCardEvent event) {
                    if ((event.flags & (1 << 5)) != 0) {
                        if (mCardClickListener != null) {
                            mCardClickListener.onCardClick();
                        }
                    } else if ((event.flags & (1 << 6)) != 0) {
                        if (mCardClickListener != null) {
                            mCardClickListener.onCardExtraClick();
                        }
                    }
                }
            };
        }
        // Registration happens on every setParams call with the same listener object and this card
        // as owner.
        LiveCardManager.getInstance().registerListener((1 << 5) | (1 << 6), mClickEventListener, this);
    }

    /**
     * 初始化相关变量
     */
    private void init() {
        // The view manager is attached before any template view exists, so later name lookups
        // resolve through it.
        if(mViewManager == null) {
            mViewManager = new CardViewManager();
            mViewManager.attach(this);
        }
        // Template runtime setup and handler or constructor registration run on every card
        // construction. Any Throwable is swallowed so that container inflation below still
        // happens.
        try {
            TemplateRuntime.init(getContext(), false);
            TemplateRuntime.registerEventHandler("onWeitaoLiveCardClick", new LiveCardClickHandler());
            TemplateRuntime.registerEventHandler("onWeitaoLiveCardGoodClick", new LiveCardGoodClickHandler());
            TemplateRuntime.registerViewConstructor("TBWTLiveFavorComponent", new TBLiveFavorComponentSeniorConstructor());
            TemplateRuntime.registerViewConstructor("TBWTLiveImageView", new TBLiveImageViewSeniorConstructor());
            TemplateRuntime.registerViewConstructor("TBWTLiveTextView", new TBLiveTextViewSeniorConstructor());
        } catch (Throwable e) {
        }

        // Inflates with attachToRoot true, so the container layout becomes this card's child, and
        // mContainerView must be found after it.
        LayoutInflater.from(mContext).inflate(R.layout.tbliveuikit_card_container, this, true);
        mContainerView = (ViewGroup) findViewById(R.id.taolive_card_container);
    }

    /**
     * 下载动态模板
     *
     * @param template 动态模板
     */
    private void downloadTemplate(DinamicTemplate template) {
        if (template != null) {
            ArrayList<DinamicTemplate> templates = new ArrayList<>();
            templates.add(template);
            DTemplateManager.a("live").a(templates, new TemplateLoadListener());
        }
    }

    /**
     * 对象转换
     *
     * @param cardTemplate TBLiveCardTemplate to DinamicTemplate
     * @return DinamicTemplate
     */
    private DinamicTemplate initTemplate(TBLiveCardTemplate cardTemplate) {
        if (cardTemplate == null) return null;
        DinamicTemplate dinamicTemplate = new DinamicTemplate();
        dinamicTemplate.name = cardTemplate.name4Android;
        dinamicTemplate.version = cardTemplate.version4Android;
        dinamicTemplate.templateUrl = cardTemplate.url4Android;
        return dinamicTemplate;
    }

    /**
     * 隐藏正方形四宫格的内的商品视图
     */
    private void hideGoodViews() {
        if (mViewManager == null) return;
        View iGood1 = mViewManager.findViewByName("liveCardGood1");
        View iGood2 = mViewManager.findViewByName("liveCardGood2");
        View tgGoodNum = mViewManager.findViewByName("liveCardGoodNum");
        if(iGood1 != null){
            iGood1.setVisibility(View.GONE);
        }
        if(iGood2 != null){
            iGood2.setVisibility(View.GONE);
        }
        if(tgGoodNum != null){
            tgGoodNum.setVisibility(View.GONE);
        }
    }

    /**
     * 返回宝贝个数的文案
     *
     * @return 宝贝个数的文案, 空或具体的个数
     */
    private String getGoodNumbersText() {
        if (null == mVideoInfo) {
            return null;
        }
        String tgDisplay = null;
        long numInt = 0;
        // 解析宝贝个数
        numInt = StringBooleanParser.parseLong(mVideoInfo.curItemNum);
        if (numInt > 99) {
            tgDisplay = "99+";
        } else if (numInt > 0) {
            tgDisplay = mVideoInfo.curItemNum;
        }
        return tgDisplay;
    }

    /**
     * 显示正方形四宫格的内的商品视图
     */
    private void showGoodViews() {
        if (mViewManager == null) return;
        View iGood1 = mViewManager.findViewByName("liveCardGood1");
        View iGood2 = mViewManager.findViewByName("liveCardGood2");
        TextView tgGoodNum = (TextView) mViewManager.findViewByName("liveCardGoodNum");

        if(iGood1 != null){
            iGood1.setVisibility(View.VISIBLE);
        }
        if(iGood2 != null){
            iGood2.setVisibility(View.VISIBLE);
        }
        if(tgGoodNum != null){
            String tgDisplay = getGoodNumbersText();
            if (!TextUtils.isEmpty(tgDisplay)) {
                tgDisplay = tgDisplay + "\n宝贝";
                tgGoodNum.setText(tgDisplay);
                tgGoodNum.setVisibility(View.VISIBLE);
            } else {
                tgGoodNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 下载完模板，需要手动调整商品四宫格的视图大小
     */
    private void reLayoutCardCells() {
        // 设置整体缩略图尺寸为正方形
        View lCover = getCardCoverView();
        ViewGroup.LayoutParams coverParms = null;
        ViewGroup parent = (ViewGroup)lCover.getParent();
        if(parent != null) {
            coverParms = parent.getLayoutParams();
            if (coverParms == null) {
                coverParms = new ViewGroup.LayoutParams(mInputHeight, mInputHeight);
            } else {
                coverParms.width = coverParms.height = mInputHeight;
            }
            parent.setLayoutParams(coverParms);
        }
        // Item cells fill the width left of the square cover, minus a 5dp gap. Example: width
        // 300px, height 200px and density 2 give 300 - 200 - 10 = 90px per cell.
        int goodImgSize = mInputWidth - mInputHeight - DisplayUtil.dpToPx(mContext, 5.0F);//留出5个点的空隙
        // Only the first item cell is resized here; the second keeps whatever size the template
        // gives it.
        View iGood = mViewManager.findViewByName("liveCardGood1");
        if(iGood != null){
            ViewGroup.LayoutParams parms = iGood.getLayoutParams();
            if(parms == null){
                parms = new ViewGroup.LayoutParams(goodImgSize, goodImgSize);
            }else{
                parms.height = parms.width = goodImgSize;
            }
            iGood.setLayoutParams(parms);
        }
    }

    /**
     * 绑定数据，并手动调整商品视图的大小
     *
     * @param videoInfo    动态数据
     * @param dinamicTemplate 动态模板
     */
    private void bindData(VideoInfo videoInfo, DinamicTemplate dinamicTemplate) {
        if (videoInfo == null || dinamicTemplate == null || mContainerView == null) return;
        try {
            // Inflation happens only once per card. A template that changes after the first bind
            // is bound with the already inflated view.
            if (null == mViewInflateFromTemplate) {
                DinamicTemplate dTemplate = DTemplateManager.a("live").d(dinamicTemplate);
                com.taobao.android.dinamic.view.c container = TemplateViewEngine.forModule("live").createView(mContext, mContainerView, dTemplate);
                if (container.c()) {
                    mViewInflateFromTemplate = container.e();
                    mContainerView.addView(mViewInflateFromTemplate);
                }
            }
            if (null != mViewInflateFromTemplate) {
                //绑定模板和数据
                TemplateRuntime.bindData(mViewInflateFromTemplate, videoInfo);
                //设置组合样式为四宫格的时候，进行商品视图的显示
                if ((videoInfo.showItemList != null) && videoInfo.showItemList.size() > 1) {
                    showGoodViews();
                } else {
                    hideGoodViews();
                }
                //手动调整视图的尺寸
                reLayoutCardCells();
            }
        } catch (Exception e) {
            TLog.loge(TAG, "bindData exception: " + e.toString());
        }
    }

    /**
     * Parses the raw reply bytes with fastjson instead of using the decoded BaseOutDo.
     */
    class LiveDetailInfoListener implements IRemoteBaseListener{

        @Override
        public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

            // An empty body ends handling without touching any state.
            String retString = new String(mtopResponse.getBytedata());
            if(TextUtils.isEmpty(retString)){
                return ;
            }

            try{
                JSONObject pObject = JSON.parseObject(retString);
                JSONObject dataObj = pObject.getJSONObject("data");
                if(dataObj == null){
                    return ;
                }
                JSONArray dataArr = dataObj.getJSONArray("dataList");
                if(dataArr != null) {
                    // Every entry is scanned. mVideoInfo is replaced only by info whose liveId
                    // equals mCurLiveId, but mCardTemplate is overwritten by each entry that has a
                    // template, so the last one wins.
                    for(int i = 0; i < dataArr.size(); i ++){
                        JSONObject liveCard = dataArr.getJSONObject(i);
                        if(liveCard != null) {
                            JSONObject infoJson = liveCard.getJSONObject("data");
                            if(infoJson != null) {
                                VideoInfo info = JSON.parseObject(infoJson.toString(), VideoInfo.class);
                                if(info != null && mCurLiveId.equals(info.liveId)) {
                                    mVideoInfo = info;
                                }
                            }
                            JSONObject templateJson = liveCard.getJSONObject("template");
                            if(templateJson != null) {
                                mCardTemplate = JSON.parseObject(templateJson.toString(), TBLiveCardTemplate.class);
                            }
                        }
                    }
                }
            }catch(JSONException e){
                TLog.loge(TAG, "onSuccess parse json error." + e.getMessage());
            }

            // The cached template is replaced only when its name or version differs from the
            // reply's. An identical cached template is reused and its cached object is bound.
            if(mVideoInfo != null && mCardTemplate != null) {
                DinamicTemplate tmpTemplate = CardTemplateCache.getInstance().get(mCurCardType);
                if (!equalsTemplate(tmpTemplate)) {
                    tmpTemplate = initTemplate(mCardTemplate);
                    //缓存模板到本地
                    CardTemplateCache.getInstance().put(mCurCardType, tmpTemplate);
                }
                // 确认获取到的数据属于当前的直播id
                if(mCurLiveId.equals(mVideoInfo.liveId)) {
                    // The info is cached under mCurLiveId only when it belongs to that live id.
                    VideoInfoCache.getInstance().put(mCurLiveId, mVideoInfo);
                    bindData(mVideoInfo, tmpTemplate);
                    downloadTemplate(tmpTemplate);
                }
            }
        }

        /**
         * Errors are ignored, leaving the card as it was with no retry.
         */
        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {

        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

        }
    }

    /**
     * 模板加载回调类
     */
    private class TemplateLoadListener implements com.taobao.android.dinamic.tempate.a {

        @Override
        public void a(com.taobao.android.dinamic.tempate.b templateResult) {

            // Nothing happens until info exists or while no template is cached for the current
            // card type.
            if (mVideoInfo != null) {
                DinamicTemplate template = CardTemplateCache.getInstance().get(mCurCardType);
                if (null != template) {
                    bindData(mVideoInfo, template);
                }
            }
        }
    }

    /**
     * 判断新返回的模板实体和本地的模板实体是否相等的标准在于：模板名称是否相同、模板的版本是否相同
     *
     * @param dTemplate 新模板
     * @return 是否相同
     */
    private boolean equalsTemplate(DinamicTemplate dTemplate) {
        if ((null != dTemplate) && (null != mCardTemplate)) {
            if ((null != dTemplate.name) ? dTemplate.name.equals(mCardTemplate.name4Android) : (null == mCardTemplate.name4Android)) {
                if ((null != dTemplate.version) ? dTemplate.version.equals(mCardTemplate.version4Android) : (null == mCardTemplate.version4Android)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-card cleanup only: the favor view and this card's click listener. The shared video frame
     * and caches are left for release().
     */
    public void destroy() {
        // The cast assumes the view named "favorView" is a TaoliveFavorComponent.
        TaoliveFavorComponent favorComponent = (TaoliveFavorComponent) getFavorView();
        if(null != favorComponent) {
            favorComponent.destroy();
        }

        LiveCardManager manager = LiveCardManager.getInstance();
        if (manager != null) {
            manager.unregisterListener(mClickEventListener);
        }
        mClickEventListener = null;
    }

    /**
     * pause and resume only forward to the favor component and do nothing when the template has
     * none.
     */
    public void pause(){
        TaoliveFavorComponent favorComponent = (TaoliveFavorComponent) getFavorView();
        if(favorComponent != null) {
            favorComponent.pause();
        }
    }

    public void resume(){
        TaoliveFavorComponent favorComponent = (TaoliveFavorComponent) getFavorView();
        if(favorComponent != null) {
            favorComponent.resume();
        }
    }

    /**
     * 注册事件接口
     *
     * @param flags    事件标志位
     * @param listener 具体注册的接口
     */
    public void registerCardEventListener(int flags, LiveCardManager.LiveCardEventListener listener) {
        LiveCardManager manager = LiveCardManager.getInstance();
        if (manager == null) {
            return;
        }
        manager.registerListener(flags, listener, this);
    }

    /**
     * Returns null when there is no view manager or the template has no "liveCardCover", and
     * callers check for that.
     */
    private View getCardCoverView(){
        if(mViewManager != null){
            View lCover = mViewManager.findViewByName("liveCardCover");
            if(lCover != null){
                return lCover;
            }
        }
        return null;
    }

    private View getFavorView(){
        if(mViewManager != null){
            View iFavor = mViewManager.findViewByName("favorView");
            if(iFavor != null){
                return iFavor;
            }
        }
        return null;
    }
    private View getCenterIcon(){
        if(mViewManager != null){
            View iCenter = mViewManager.findViewByName("liveCenterIcon");
            if(iCenter != null){
                return iCenter;
            }
        }
        return null;
    }
    /**
     * A card whose known room status is not "1" gets no video view. When mVideoInfo is null, the
     * check is skipped.
     */
    private void addLiveView(View v){
        if(v == null){
            return ;
        }
        if(mVideoInfo != null) {
            if(!TAOLIVE_ROOM_STATUS_LIVE.equals(mVideoInfo.roomStatus)){
                return;
            }
        }
        //将自定义的v添加进来
        View lCover = getCardCoverView();
        if(lCover != null){
            //先从其父亲中删除
            ViewGroup parent = (ViewGroup)v.getParent();
            // Android rejects adding a view that already has a parent, so the shared video view is
            // detached from any previous card first.
            if(parent != null){
                parent.removeView(v);
            }
            // Position and size are read from the cover's current layout, so a cover that has not
            // been laid out yet gives zero-sized params.
            int x = lCover.getLeft();
            int y = lCover.getTop();
            int w = lCover.getWidth();
            int h = lCover.getHeight();
            //创建LayoutParams
            LayoutParams layoutParams = new LayoutParams(w, h);
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            parent = (ViewGroup)lCover.getParent();
            if(parent != null){
                // Index 0 puts the video view first among the cover's siblings. The margins copy
                // the cover's left and top.
                parent.addView(v, 0, layoutParams);
            }
        }
    }

    private void removeLiveView(View v){
        if(v == null){
            return ;
        }
        ViewGroup parent = (ViewGroup)v.getParent();
        if(parent != null){
            parent.removeView(v);
        }
    }

    @Override
    public void onLiveCardEvent(LiveCardEvent event){
        View lCover = getCardCoverView();
        View iCenter = getCenterIcon();
        if((event.flags & 1) != 0){
            if(lCover != null){
                lCover.setVisibility(GONE);
            }
            if(iCenter != null){
                iCenter.setVisibility(GONE);
            }
        }else if((event.flags & ((1<<1)|(1<<2)|(1<<3)|(1<<4))) != 0){
            if(mVideoFrame != null) {
                mVideoFrame.unRegisterVideoEventListener(1, this);
            }
            if((event.flags & ((1<<1)|(1<<2))) != 0){
                if(mVideoFrame != null) {
                    removeLiveView(mVideoFrame.getVideoView());
                }
            }
            showStaticView();
        }
    }

    @Override
    public boolean hasSubView(View view){
        if(view != null && mViewManager != null){
            if(view instanceof ViewGroup) {
                return mViewManager.containsGroup((ViewGroup) view, this);
            }else{
                return mViewManager.containsView(view, this);
            }
        }
        return false;
    }
}
