/*
 * Moves a tag view along a track of anchor points in step with video playback time. The anchor
 * array is cut into segments of five points, each turned into a PathMeasure with a keyframe time
 * 200 units after the previous one. A playback time picks a segment and a fraction along it, and
 * the resulting fractional coordinates are mapped into pixels over the displayed video. A
 * ValueAnimator, rebuilt from a playback position on play, seek, screen change or show, drives
 * those updates. A video pause cancels it, and a paused flag keeps it from restarting until play
 * resumes; renderView builds the tag view and its click reporting.
 */
package com.taobao.avplayer.component.client;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.component.client.track.DWTrackInterpolator;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.view.DWContentTagView;
import com.taobao.avplayer.utils.DWViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态跟踪锚点
 */
public class DWNativeTrackComponent extends DWComponent implements IDWVideoLifecycleListener2 {
    /**
     * 存储Path信息
     */
    private List<PathMeasure> mPathMeasureData;
    /**
     * 存储关键帧时间
     */
    private List<Long> mKeyFrames;
    /**
     * 浮层
     */
    private DWContentTagView mDWContentTagView;
    /**
     * 记录当前进度
     */
    private float mCurrentProgress;
    /**
     * 记录开始时间
     */
    private float mStartTime;
    /**
     * 记录结束时间
     */
    private float mEndTime;
    /**
     * 动画暂停状态
     */
    private boolean mAnimationPaused;

    /**
     * Drives the track updates; built by initAnimation(float) and null when cancelled or never
     * built. Its animated fraction is passed to progressChanged as a time value.
     */
    private ValueAnimator animator;

    public DWNativeTrackComponent(DWContext dwContext, DWInteractiveObject dwInteractiveObject, DWVideoScreenType screenType) {
        super(dwContext, dwInteractiveObject, screenType);
        // Registration lets onVideoPause, onVideoPlay, onVideoSeekTo and onVideoScreenChanged
        // control the animation.
        mDWContext.getVideo().registerIVideoLifecycleListener(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        DWNativeInstance DWNativeInstance = new DWNativeInstance(mDWContext);
        // The instance keeps a reference back to this component.
        DWNativeInstance.mComponent = this;
        mDWComponentInstance = DWNativeInstance;

        // Both lists must exist before initData, which fills them.
        mPathMeasureData = new ArrayList<>();
        mKeyFrames = new ArrayList<>();
        initData();
    }

    /**
     * Builds one path for each group of five anchors and one keyframe time for each path boundary.
     * A full segment adds 5 * 40 = 200 to the time, and a trailing group of r points adds r * 40.
     * Example: 12 anchors and start time 1000 give paths over points 0–5, 5–10 and 10–11, with
     * keyframes 1000, 1200, 1400 and 1480. A missing or empty array leaves both lists empty.
     */
    private void initData() {
        mStartTime = mDWInteractiveObject.getStartTime();
        mEndTime = mDWInteractiveObject.getEndTime();
        JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        int length = jsonArray.length();
        // The first keyframe is the interaction start, so mKeyFrames holds one entry more than
        // mPathMeasureData.
        mKeyFrames.add(mDWInteractiveObject.getStartTime());
        int completeTimes = length / 5;
        int restFrames = length % 5;
        //每段Path的锚点数量
        int valueCount = 5;
        int offset = 0;
        int frameOffset = 0;
        for (int i = 0; i < completeTimes; i++) {
            Path path = new Path();
            path.moveTo((float) jsonArray.optJSONObject(offset + 0).optDouble("x"), (float) jsonArray.optJSONObject(offset + 0).optDouble("y"));
            path.lineTo((float) jsonArray.optJSONObject(offset + 1).optDouble("x"), (float) jsonArray.optJSONObject(offset + 1).optDouble("y"));
            path.lineTo((float) jsonArray.optJSONObject(offset + 2).optDouble("x"), (float) jsonArray.optJSONObject(offset + 2).optDouble("y"));
            path.lineTo((float) jsonArray.optJSONObject(offset + 3).optDouble("x"), (float) jsonArray.optJSONObject(offset + 3).optDouble("y"));
            path.lineTo((float) jsonArray.optJSONObject(offset + 4).optDouble("x"), (float) jsonArray.optJSONObject(offset + 4).optDouble("y"));
            // Joins to the next group's first point only when one exists, so consecutive segments
            // meet; the last full group ends on its own fifth point.
            if (offset + 5 < length)
                path.lineTo((float) jsonArray.optJSONObject(offset + 5).optDouble("x"), (float) jsonArray.optJSONObject(offset + 5).optDouble("y"));
            PathMeasure pathMeasure = new PathMeasure(path, false);
            mPathMeasureData.add(pathMeasure);
            // frameOffset indexes the previous keyframe, so each new entry is the prior one plus
            // 200.
            mKeyFrames.add(mKeyFrames.get(frameOffset) + valueCount * 40);
            offset += valueCount;
            frameOffset += 1;
        }

        // Leftover points, fewer than five, become a shorter final segment whose time span is
        // scaled to its point count.
        if (restFrames > 0) {
            Path path = new Path();
            path.moveTo((float) jsonArray.optJSONObject(offset + 0).optDouble("x"), (float) jsonArray.optJSONObject(offset + 0).optDouble("y"));
            for (int i = offset + 1; i < length; i++) {
                path.lineTo((float) jsonArray.optJSONObject(i).optDouble("x"), (float) jsonArray.optJSONObject(i).optDouble("y"));
            }
            PathMeasure pathMeasure = new PathMeasure(path, false);
            mPathMeasureData.add(pathMeasure);
            mKeyFrames.add(mKeyFrames.get(frameOffset) + restFrames * 40);
        }

    }

    /**
     * Only a position inside (start, end] of the interaction builds a new animator; otherwise the
     * method returns before touching mStartTime or the current animator. The new start becomes
     * mStartTime, so the duration is the time remaining; e.g. end 1480 and position 1300 give 180.
     * The animator is created but not started; callers start it through startAnchorAnimation.
     */
    private void initAnimation(float startTimer) {
        if (startTimer > mDWInteractiveObject.getEndTime()
                || startTimer <= mDWInteractiveObject.getStartTime()) {
            return;
        }
        mStartTime = startTimer;
        stopAnimation();
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setInterpolator(new DWTrackInterpolator(getStartTime(), getEndTime()));
        animator.setDuration(getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressChanged(animation.getAnimatedFraction());
            }
        });
    }

    /**
     * 根据时间推进动画执行
     *
     * @param progress 当前时间的百分比
     */
    private void progressChanged(float progress) {
        // progress is a playback time in the same units as mKeyFrames, not a 0–1 fraction; it is
        // kept so that a resume can restart from here.
        mCurrentProgress = progress;
        float[] pos = new float[2];
        float[] tan = new float[2];

        // getFrameIndex clamps the time to the interaction window, but a time past the last
        // keyframe can still give an index equal to the segment count, which the guard skips, as
        // it does every time when the lists are empty.
        final int frameIndex = getFrameIndex(mCurrentProgress);
        if (frameIndex < 0 || frameIndex >= mPathMeasureData.size())
            return;
        final float totalLength = mPathMeasureData.get(frameIndex).getLength();
        Long key_start = mKeyFrames.get(frameIndex);
        Long key_end = mKeyFrames.get(frameIndex + 1);
        // Fraction through the segment's own time span, clamped to 0..1. Example: keyframes 1400
        // and 1480 with time 1450 give 50 / 80 = 0.625 of that path's length.
        float stageProgress = (mCurrentProgress - key_start) / (key_end - key_start);
        if (stageProgress < 0)
            stageProgress = 0F;
        else if (stageProgress > 1) {
            stageProgress = 1;
        }
        mPathMeasureData.get(frameIndex).getPosTan(totalLength * stageProgress, pos, tan);
        // A position of exactly (0,0) falls back to the segment's first anchor, index frameIndex *
        // 5, capped at the array's last entry.
        if (pos[0] == 0 && pos[1] == 0) {
            JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
            int calcIndex = frameIndex * 5;
            if (calcIndex >= jsonArray.length())
                calcIndex = jsonArray.length() - 1;
            pos[0] = (float) jsonArray.optJSONObject(calcIndex).optDouble("x");
            pos[1] = (float) jsonArray.optJSONObject(calcIndex).optDouble("y");
        }
        update(pos[0], pos[1]);
    }

    /**
     * Clamps the time to [start, end], then counts 200-unit steps after the start, matching the
     * spacing of full segments. Example: start 1000 and time 1450 give floor(450 / 200) = 2.
     */
    private int getFrameIndex(float currentProgress) {
        if (currentProgress <= mDWInteractiveObject.getStartTime())
            currentProgress = mDWInteractiveObject.getStartTime();
        if (currentProgress > mDWInteractiveObject.getEndTime())
            currentProgress = mDWInteractiveObject.getEndTime();

        return (int) Math.floor((currentProgress - mDWInteractiveObject.getStartTime()) / 200.0F);
    }

    private float getStartTime() {
        return mStartTime;
    }

    private float getEndTime() {
        return mEndTime;
    }

    //动画执行时长
    private long getDuration() {
        // After initAnimation this is the time left from the playback position to the end,
        // truncated to a whole number.
        return (long) (getEndTime() - getStartTime());
    }

    /**
     * 中止动画
     */
    private void stopAnimation() {
        // Dropping the reference makes startAnchorAnimation do nothing until initAnimation builds
        // a new animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 暂停动画
     */
    private void pauseAnimation() {
        // The flag stays set until resumeAnimation, so seeks and screen changes meanwhile draw
        // single frames instead of starting the animator.
        mAnimationPaused = true;
        if (animator != null) {
            stopAnimation();
        }
    }

    private void resumeAnimation() {
        //重置暂停状态
        mAnimationPaused = false;
        // Restarts from mCurrentProgress, the last time drawn or sought, but only when the
        // player's screen type is this component's.
        if (mDWContext.screenType() == mScreenType) {
            initAnimation(mCurrentProgress);
            startAnchorAnimation();
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // The container is created hidden; renderView later adds the tag view and sets its size.
        mComView = new FrameLayout(mContext);
        mComView.setVisibility(View.GONE);
    }

    /**
     * 启动运动
     */
    private void startAnchorAnimation() {
        //执行动画
        if (animator != null
                && !mAnimationPaused) {
            animator.start();
        }
    }

    /**
     * Builds the tag view, places the container at the first anchor and wires click reporting,
     * then marks rendering finished. With no anchors it marks rendering finished without creating
     * a tag view, which is why the other methods null-check mDWContentTagView.
     */
    @Override
    public void renderView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
        if (jsonArray == null || jsonArray.length() == 0) {
            mRenderFinished = true;
            return;
        }
        // -1 is the no-position value that update also checks for; it is kept when the first entry
        // is not an object.
        float x = -1F;
        float y = -1F;
        String renderOrientation = mDWInteractiveObject.getRenderOrientation();
        if (jsonArray.optJSONObject(0) != null) {
            x = (float) jsonArray.optJSONObject(0).optDouble("x");
            y = (float) jsonArray.optJSONObject(0).optDouble("y");
        }
        DWInteractiveObject.assignLayoutParams(mDWContext, layoutParams, mScreenType, x, y, renderOrientation, false);
        DWContentTagView.TagOrientation orientation;
        // Left-side orientations point the tag right; all others, including a missing orientation,
        // point it left.
        if ("LT".equals(renderOrientation) ||
                "LB".equals(renderOrientation)) {
            orientation = DWContentTagView.TagOrientation.RIGHT;
        } else {
            orientation = DWContentTagView.TagOrientation.LEFT;
        }
        mDWContentTagView = new DWContentTagView(mContext, orientation);
        mComView.addView(mDWContentTagView);
        String contentTitle = " ";
        String contentUrl = " ";
        String str = mDWInteractiveObject.getJsData();
        // Missing JS data parses as an empty object, and malformed data is replaced by one, so the
        // title and URL fall back to what optString returns.
        if (TextUtils.isEmpty(str)) {
            str = "{}";
        }
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        if (json == null)
            return;
        if (json.optString("contentTitle") != null) {
            contentTitle = json.optString("contentTitle");
        }
        if (json.optString("contentUrl") != null) {
            contentUrl = json.optString("contentUrl");
        }
        final String clickUrl = contentUrl;
        final String finalContentTitle = contentTitle;
        // An empty title leaves the tag's default text.
        if (!TextUtils.isEmpty(finalContentTitle)) {
            mDWContentTagView.setText(contentTitle);
        }
        // The click only sends a tracking event. It needs an event adapter, a non-empty contentUrl
        // and a UT adapter, and it commits only when utParams is a non-empty JSON object string.
        mDWContentTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDWContext.getDWEventAdapter() != null) {
                    if (!TextUtils.isEmpty(clickUrl)) {
                        mDWContext.getDWEventAdapter();
                        if (mDWContext.mUTAdapter != null) {
                            String utParamsStr = "{}";
                            JSONObject utParams;
                            // actionResult is put first, so a utParams key with the same name
                            // overrides it.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("actionResult", "1");
                            JSONObject json = null;
                            String strJs = mDWInteractiveObject.getJsData();
                            if (TextUtils.isEmpty(strJs)) {
                                strJs = "{}";
                            }
                            try {
                                json = new JSONObject(strJs);
                                utParamsStr = json.optString("utParams");
                                if (!TextUtils.isEmpty(utParamsStr)) {
                                    utParams = new JSONObject(utParamsStr);
                                    Iterator<String> keys = utParams.keys();// 遍历utParams的key
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        if (key != null) {
                                            Object value = utParams.get(key);
                                            if (value != null) {
                                                // Each utParams value is stored in its string form.
                                                params.put(key.toString(), value.toString());
                                            }
                                        }
                                    }
                                    mDWContext.mUTAdapter.commit("DWVideo",
                                            "Button", "videoInteract", mDWContext.getUTParams(), params);
                                }
                            } catch (JSONException e) {
                                // 埋点参数解析失败时不上报
                            }
                        }
                    }
                }
            }
        });
        // UNSPECIFIED lets the tag report its natural width; the height is then fixed at 25 dp
        // converted to pixels.
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mDWContentTagView.measure(specWidth, specHeight);
        layoutParams.width = mDWContentTagView.getMeasuredWidth();
        layoutParams.height = DWViewUtil.dip2px(mDWContext.getActivity(), 25F);
        mComView.setLayoutParams(layoutParams);
        mRenderFinished = true;
    }

    /**
     * On the matching screen type the tag is shown and the track restarts from the player's
     * current position. On any other screen type the animation is cancelled and the tag is hidden.
     */
    @Override
    public void showComponentView(DWVideoScreenType screenType) {
        super.showComponentView(screenType);
        if (screenType == mScreenType) {
            if (mDWContentTagView != null) {
                mDWContentTagView.setVisibility(View.VISIBLE);
            }
            initAnimation(mDWContext.getVideo().getCurrentPosition());
            startAnchorAnimation();
        } else {
            stopAnimation();
            if (mDWContentTagView != null) {
                mDWContentTagView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void hideComponentView() {
        super.hideComponentView();
        if (mDWContentTagView != null) {
            mDWContentTagView.setVisibility(View.GONE);
        }
        // Cancelling here does not set the paused flag, so a later show can restart the animation.
        stopAnimation();
    }

    /**
     * Empty override of the base hook; motion comes from initAnimation(float) instead.
     */
    @Override
    protected void initAnimation(View view) {
    }

    /**
     * 更新坐标
     */
    private void update(float x, float y) {
        // Reuses the container's current params when present, so margins are adjusted on that same
        // object.
        FrameLayout.LayoutParams layoutParams = null;
        if (mComView.getLayoutParams() != null) {
            layoutParams = (FrameLayout.LayoutParams) mComView.getLayoutParams();
        }
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // -1 on either axis hides the container instead of moving it; the orientation defaults to
        // RB.
        if (x != -1 && y != -1) {
            String renderOrientation = mDWInteractiveObject.getRenderOrientation();
            if (TextUtils.isEmpty(renderOrientation)) {
                renderOrientation = "RB";
            }
            updateLayout(mDWContext, mComView, layoutParams, mScreenType, x, y, renderOrientation);
        } else {
            mComView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The tag view exists only if renderView found anchors.
        if (mDWContentTagView != null) {
            mDWContentTagView.destroy();
        }
    }

    @Override
    public boolean isHandleForceShowOrHideForView() {
        return false;
    }

    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Converts fractional coordinates into margins and an absolute position over the displayed
     * video area. x and y are scaled by the video's drawn size, then shifted by half the space the
     * video leaves inside the container. Margins are written into layoutParams, and the view is
     * also placed at once with layout() using the computed position and its measured size.
     */
    private void updateLayout(@NonNull DWContext dwContext, View v, @NonNull FrameLayout.LayoutParams layoutParams, @NonNull DWVideoScreenType currentScreenType, float x, float y, String layoutType) {
        if (dwContext == null || layoutParams == null) {
            return;
        }
        int containerWidth = 0;
        int containerHeight = 0;
        // Full-screen modes take the container size from the display helpers, with width and
        // height swapped between landscape and portrait; other modes use the context's stored
        // size.
        if (currentScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            containerWidth = DWViewUtil.getVideoWidthInLandscape(dwContext.getActivity());
            containerHeight = DWViewUtil.getRealWithInPx(dwContext.getActivity());
        } else if (currentScreenType == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            containerWidth = DWViewUtil.getRealWithInPx(dwContext.getActivity());
            containerHeight = DWViewUtil.getVideoWidthInLandscape(dwContext.getActivity());
        } else {
            containerWidth = dwContext.mWidth;
            containerHeight = dwContext.mHeight;
        }

        float posX = x;
        float posY = y;
        int surfaceWidth = dwContext.getVideo().getSurfaceWidth();
        int surfaceHeight = dwContext.getVideo().getSurfaceHeight();
        int w = surfaceWidth;
        int h = surfaceHeight;
        float videoRatio = (float) surfaceWidth / surfaceHeight;
        int gap_w = 0;
        int gap_h = 0;
        int pos_x = 0;
        int pos_y = 0;
        float containRatio = (float) containerWidth / containerHeight;
        // When the player is not in this component's screen type, the surface size is replaced by
        // the video fitted inside the container. Example: a 1000x500 container (ratio 2) and video
        // ratio 1.5 give h = 500 and w = 750.
        if (dwContext.screenType() != currentScreenType) {
            if (videoRatio > containRatio) {
                w = containerWidth;
                h = (int) (w / videoRatio);
            } else {
                h = containerHeight;
                w = (int) (h * videoRatio);
            }
        }
        // RB measures from the top-left and sets no gravity, so the edge correction below follows
        // whatever gravity the params already carry.
        if (layoutType.equals("RB")) {
            pos_x = (int) (w * posX);
            layoutParams.leftMargin = (int) (w * posX);
            pos_y = (int) (h * posY);
            layoutParams.topMargin = (int) (h * posY);
        } else if (layoutType.equals("RT")) {
            posY = 1 - posY;
            pos_x = (int) (w * posX);
            layoutParams.leftMargin = (int) (w * posX);
            layoutParams.bottomMargin = (int) (h * posY);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            pos_y = (containerHeight - layoutParams.bottomMargin - mComView.getMeasuredHeight());
        } else if (layoutType.equals("LB")) {
            // LB mirrors x the same way against the right edge and converts the right margin back
            // to a left coordinate for pos_x.
            posX = 1 - posX;
            pos_y = (int) (h * posY);
            layoutParams.topMargin = (int) (h * posY);
            layoutParams.rightMargin = (int) (w * posX);
            pos_x = (containerWidth - layoutParams.rightMargin - mComView.getMeasuredWidth());
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (layoutType.equals("LT")) {
            // LT flips both axes and anchors to the bottom-right corner.
            posX = 1 - posX;
            posY = 1 - posY;
            layoutParams.rightMargin = (int) (w * posX);
            layoutParams.bottomMargin = (int) (h * posY);
            pos_x = (containerWidth - layoutParams.rightMargin - mComView.getMeasuredWidth());
            pos_y = (containerHeight - layoutParams.bottomMargin - mComView.getMeasuredHeight());
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        // A narrower video is centered horizontally, so half the spare width goes onto the margin
        // on the gravity side. Example: a container 1000 wide with w = 750 gives gap_w = 125.
        if (videoRatio < containRatio) {
            //X
            gap_w = (containerWidth - w) / 2;
            if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                layoutParams.leftMargin += gap_w;
                pos_x += gap_w;
            } else if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                layoutParams.rightMargin += gap_w;
                pos_x -= gap_w;
            }
        } else {
            //Y
            gap_h = (h - containerHeight) / 2;
            // Here gap_h is (h - containerHeight) / 2, negative when the video is shorter, so
            // subtracting it moves the tag down from the top or up from the bottom. Example: h =
            // 400 in a container 500 high gives gap_h = -50 and topMargin += 50.
            if ((layoutParams.gravity & Gravity.TOP) == Gravity.TOP) {
                layoutParams.topMargin -= gap_h;
                pos_y -= gap_h;
            } else if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                layoutParams.bottomMargin -= gap_h;
                pos_y += gap_h;
            }
        }
        // Places the view immediately from the computed position instead of waiting for a layout
        // pass.
        v.layout(pos_x, pos_y, pos_x + mComView.getMeasuredWidth(), pos_y + mComView.getMeasuredHeight());
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause(boolean isComplete) {
        // Cancels the track and sets the paused flag.
        pauseAnimation();
    }

    @Override
    public void onVideoPlay() {
        // Clears the paused flag and restarts from the last recorded time.
        resumeAnimation();
    }

    @Override
    public void onVideoSeekTo(int currentPosition) {
        // Stored even on another screen type, so a later resume restarts from the sought position.
        mCurrentProgress = currentPosition;
        if (mScreenType == mDWContext.screenType()) {
            stopAnimation();
            initAnimation(mCurrentProgress);
            // While paused no animator runs, so a single frame is drawn at the player's position
            // to show the tag where the seek landed.
            if (mAnimationPaused) {
                progressChanged(mDWContext.getVideo().getCurrentPosition());
            } else {
                startAnchorAnimation();
            }
        }
    }

    @Override
    public void onVideoPrepared(Object mp) {

    }

    @Override
    public void onVideoError(Object mp, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object mp, long what, long extra, long ext, Object obj) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPercent, int total) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType dwVideoScreenType) {
        // Other screen types are ignored here; the matching one rebuilds from the player's current
        // position in the same way as a seek.
        if (mScreenType == dwVideoScreenType) {
            stopAnimation();
            initAnimation(mDWContext.getVideo().getCurrentPosition());
            if (mAnimationPaused) {
                progressChanged(mDWContext.getVideo().getCurrentPosition());
            } else {
                startAnchorAnimation();
            }
        }
    }
}
