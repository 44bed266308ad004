/*
 * Shows a horizontally paging banner that advances one page on each HandlerTimer tick and keeps a
 * sibling dot indicator in step. bindData trims the JSON to the max count and wraps it in the
 * inner BannerAdapter. It then looks up the indicator in the parent by tag and starts the timer.
 * The adapter inflates one view per entry and fills its image, ad tag and click navigation from
 * that entry's "item"/"0" object. Attach and detach, window visibility, screen-off and unlock
 * broadcasts, and touches all start or stop the single lazily created timer.
 */
package com.taobao.cun.homextend.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.cun.homextend.util.CunHelper;
import com.taobao.cun.homextend.util.CunNavUtil;
import com.taobao.cun.homextend.util.CunUtUtil;
import com.taobao.cun.homextend.view.viewpager.CircleViewPagerAdapter;
import com.taobao.cun.homextend.view.viewpager.OnPageChangeListenerAdapter;
import com.taobao.cun.homextend.view.viewpager.SmoothViewPager;
import com.taobao.cun.homextend.view.viewpager.viewpagerindicator.CirclePageIndicator;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.DataBoardConfig;

/**
 * 自动轮播的banner
 */
public class CunAutoLoopBanner extends SmoothViewPager {
    /**
     * Height divided by width, used in onMeasure only when the height spec is UNSPECIFIED; 0.3
     * turns a 1000 px width into 300 px.
     */
    private float aspectRatio = 0.3f;       //宽高比(h/w)
    /**
     * Found in the parent by the tag loopIndicator on the first bindData that has data; while it
     * is null, no dots are drawn and no page listener is set.
     */
    private CirclePageIndicator viewPagerIndicator;
    /**
     * -1 means no limit; setMaxBannerCount accepts only positive values, so once set it cannot go
     * back to unlimited.
     */
    private int maxBannerCount = -1;
    /**
     * Bottom margin of the indicator in dip, converted to pixels when applied.
     */
    private float indicatorMargin = 2f;
    /**
     * Created once by reSetTime and reused for every later start and stop.
     */
    private HandlerTimer timer;

    public CunAutoLoopBanner(Context context) {
        super(context);
        init();
    }

    public CunAutoLoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * banner最大个数
     *
     * @param count
     */
    public void setMaxBannerCount(int count) {
        if (count > 0) {
            this.maxBannerCount = count;
        }
    }

    /**
     * 小圆点距离底部的margin
     *
     * @param margin
     */
    public void setIndicatorMargin(float margin) {
        // Negative values are ignored, but the current margin is still re-applied below.
        if (margin >= 0) {
            this.indicatorMargin = margin;
        }
        if (viewPagerIndicator != null) {
            // Layout params that are missing or are not MarginLayoutParams raise an exception
            // here, which is swallowed, leaving the margin unchanged.
            try {
                MarginLayoutParams layoutParams = (MarginLayoutParams) viewPagerIndicator.getLayoutParams();
                layoutParams.bottomMargin = CunHelper.dip2Pixel(indicatorMargin, getResources());
                viewPagerIndicator.setLayoutParams(layoutParams);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置宽高比(h/w)
     *
     * @param aspectRatio
     */
    @Deprecated
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    /**
     * 绑定数据
     *
     * @param data
     * @return
     */
    public boolean bindData(JSONObject data) {
        // Null or empty data hides the banner and returns false without touching the adapter or
        // the timer.
        if (data != null && data.size() != 0) {
            // Trims the passed JSONObject in place, so the removed entries are also gone for the
            // caller.
            updateDataWithMaxNum(data);
            final BannerAdapter bannerAdapter = new BannerAdapter();
            bannerAdapter.setData(data);
            setAdapter(bannerAdapter);
            // Exposure of entry "0" is recorded at bind time; the page listener below reports the
            // pages selected later.
            CunUtUtil.commitExposureEvent(CunHelper.getJsonObject(data, "0"), 0);
            if (viewPagerIndicator == null) {
                ViewParent parent = getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    viewPagerIndicator = (CirclePageIndicator) ((ViewGroup) parent).findViewWithTag("loopIndicator");
                }
            }

            if (viewPagerIndicator != null) {
                setIndicatorMargin(indicatorMargin);
                // A single banner hides the dots.
                if (bannerAdapter.getInstanceCount() == 1) {
                    viewPagerIndicator.setVisibility(View.GONE);
                } else {
                    viewPagerIndicator.setVisibility(View.VISIBLE);
                }
                // The dots are rebuilt on each bind, so a changed entry count is reflected, with
                // dot 0 selected.
                viewPagerIndicator.removeAllViews();
                viewPagerIndicator.addChildViews(bannerAdapter.getInstanceCount(), 0);
                setOnPageChangeListener(new OnPageChangeListenerAdapter() {
                    @Override
                    public void onPageSelected(int position) {

                        // Pager positions are mapped to data indexes by modulo: with 3 entries,
                        // position 7 gives index 1, and that entry's exposure is reported.
                        int realPosition = position % bannerAdapter.getInstanceCount();
                        viewPagerIndicator.setSelectedView(realPosition);
                        //pv
                        final JSONObject section = CunHelper.getJsonObject(data, String.valueOf(realPosition));
                        CunUtUtil.commitExposureEvent(section, realPosition);

                    }
                });
                setCurrentItem(0);
            }
            // The banner is shown and auto-advance starts even when no indicator was found.
            setVisibility(View.VISIBLE);
            startTimer();
            return true;
        } else {
            TLog.loge("CunHomeExt", "banner no data");
            setVisibility(View.GONE);
            return false;
        }
    }

    private void updateDataWithMaxNum(JSONObject data) {
        // Entries are removed by the keys "0", "1", and so on. With 5 entries and a max of 3, the
        // keys "3" and "4" are removed.
        if (this.maxBannerCount > 0) {
            int size = data.size();
            if (size > maxBannerCount) {
                for (int i = maxBannerCount; i < size; i++) {
                    data.remove(String.valueOf(i));
                    TLog.logd("CunHomeExt", "remote index = " + i + ",size = " + size + ",maxCount = " + maxBannerCount);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        // Width always takes the spec size, whatever the mode.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            default:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = heightSize;
                break;
            default:
                // Only an UNSPECIFIED height is derived from the width: 720 px wide with ratio 0.3
                // gives 216 px.
                height = (int) (width * aspectRatio);
                break;
        }
        setMeasuredDimension(width, height);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Supplies one page per data entry to the circular pager base. Views are created in
     * createViewAt and filled with images in updateItem.
     */
    private class BannerAdapter extends CircleViewPagerAdapter {
        private JSONObject data;

        public BannerAdapter() {

        }

        private void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        protected int getSize() {
            return data == null ? 0 : data.size();
        }

        @Override
        protected View createViewAt(final int index) {
            // Walks data[index].item["0"]. If the lookup yields null, the view is still inflated,
            // but clicks do nothing and no spm tag is set.
            final JSONObject item = CunHelper.getJsonObject(CunHelper.getJsonObject(CunHelper.getJsonObject(data, String.valueOf(index)), "item"), "0");
            // The banner is passed as parent only for layout params; the view is not attached
            // here.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cun_banner_item, CunAutoLoopBanner.this, false);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            CunNavUtil.onItemClick(v.getContext(), item);
                        }
                    }
                });
                // 处理databoard透视
                if (DataBoardConfig.isDataBoardActive() && item != null) {
                    try {
                        // The spm query parameter of targetUrl tags the view for the data board; a
                        // missing targetUrl makes Uri.parse throw, and the exception is ignored.
                        String spm = Uri.parse(item.getString("targetUrl")).getQueryParameter("spm");
                        DataBoardUtil.setSpmTag(view, spm);
                    } catch (Exception e) {
                        //ignore
                    }

                }
            }
            return view;
        }


        @Override
        protected void updateItem(int position) {
            super.updateItem(position);
            JSONObject section = null;
            // Positions inside the data range map directly to keys.
            if (position >= 0 && position < data.size()) {
                section = CunHelper.getJsonObject(data, String.valueOf(position));
            } else {
                // Out-of-range positions are resolved only when getInstanceCount is 2, by modulo,
                // so position 3 reads entry "1". In every other case section stays null and the
                // view is not updated.
                if (getInstanceCount() == 2) {
                    section = CunHelper.getJsonObject(data, String.valueOf(position % getInstanceCount()));
                }
            }
            final JSONObject item = CunHelper.getJsonObject(CunHelper.getJsonObject(section, "item"), "0");
            if (item != null) {
                View view = getView(position);
                if (view != null) {
                    view.setContentDescription(item.getString("voiceText"));
                    HImageView imageView = (HImageView) view.findViewById(R.id.cun_banner_img);
                    HImageView adTagView = (HImageView) view.findViewById(R.id.cun_banner_ad);
                    // The URL already shown is compared below to skip reloading an unchanged
                    // image.
                    String preImgUrl = imageView.getImageUrl();
                    JSONObject content = CunHelper.getJsonObject(item, "content");
                    if (content != null) {
                        String imgUrl = content.getString("img");
                        // "img" falls back to "img0", and "tag" falls back to "img1".
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = content.getString("img0");
                        }
                        String tagUrl = content.getString("tag");
                        if (TextUtils.isEmpty(tagUrl)) {
                            tagUrl = content.getString("img1");
                        }
                        // A new non-empty URL is always loaded. The same URL is loaded again only
                        // if the earlier load has not finished. The ad tag is set only when a tag
                        // URL exists.
                        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(preImgUrl)) {
                            imageView.setImageUrl(imgUrl);
                            if (!TextUtils.isEmpty(tagUrl)) {
                                adTagView.setImageUrl(tagUrl);
                            }
                        } else if (!imageView.isImageLoaded()) {
                            imageView.setImageUrl(imgUrl);
                            if (!TextUtils.isEmpty(tagUrl)) {
                                adTagView.setImageUrl(tagUrl);
                            }
                        }
                    }

                }
            }
        }

        @Override
        protected boolean isValidView(View view) {
            return view != null;
        }
    }

    /**
     * Each tick advances one page with smooth scrolling, but only on the main thread, with an
     * adapter set, while attached, and when the adapter count is non-zero.
     */
    private Runnable LooperRunnable = new Runnable() {
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper() && getAdapter() != null && isAttachedToWindowCompat()) {
                if (Looper.myLooper() == Looper.getMainLooper() && getAdapter() != null) {
                    final int count = getAdapter().getCount();
                    if (0 != count) {
                        int to = getCurrentItem() + 1;
                        setCurrentItem(to, true);
                    }
                }

            }

        }
    };

    /**
     * Creates the timer on first use only, with 4000 and the advance runnable; later calls keep
     * the existing timer.
     */
    public void reSetTime() {
        if (timer == null) {
            timer = new HandlerTimer(4000, LooperRunnable);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Creating the timer lazily here lets every path that starts auto-advance work without a
     * separate setup call.
     */
    public void startTimer() {
        reSetTime();
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver registered in onAttachedToWindow, so the two calls must stay
        // paired.
        getContext().unregisterReceiver(mReceiver);
        stopTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Screen off pauses auto-advance and unlock (USER_PRESENT) resumes it; see mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(mReceiver, filter);
        startTimer();
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Resumes only when the window is visible and the view and all its ancestors are shown;
        // any other state pauses.
        if (visibility == View.VISIBLE && isShown()) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private boolean isAttachedToWindowCompat() {
        // isAttachedToWindow exists only from API 19, so older versions report the view as
        // attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//如果版本低于19
            return true;
        }
        return isAttachedToWindow();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopTimer();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // After unlock, the timer restarts only if the banner is actually shown.
                if (isShown()) {
                    startTimer();
                } else {
                    stopTimer();
                }

            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager handles the event first. A press pauses auto-advance, and a release or cancel
        // restarts it, so a drag is not interrupted by a timed page change.
        final boolean result = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTimer();
                break;
        }
        return result;
    }
}
