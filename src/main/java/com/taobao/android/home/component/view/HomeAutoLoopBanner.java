/*
 * A horizontally auto-looping banner pager. bindData reads a JSON "subSection" whose entries are
 * keyed "0", "1" and so on, and hands it to a BannerAdapter. It also hooks up the page indicator
 * found under the tag "loopIndicator" in its parent, then starts a HandlerTimer that runs
 * LooperRunnable every 4000 ms to move one page ahead with animation. Touch, window visibility,
 * attach and detach, and the screen-off and user-present broadcasts each stop or start that same
 * timer. When the height is unconstrained, the height is derived from the width times aspectRatio.
 */
package com.taobao.android.home.component.view;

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
import com.taobao.android.home.component.event.MainActivityPub;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.android.home.component.view.viewpager.CircleViewPagerAdapter;
import com.taobao.android.home.component.view.viewpager.OnPageChangeListenerAdapter;
import com.taobao.android.home.component.view.viewpager.SmoothViewPager;
import com.taobao.android.home.component.view.viewpager.viewpagerindicator.CirclePageIndicator;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.util.DataBoardConfig;

public class HomeAutoLoopBanner extends SmoothViewPager {

    /**
     * Height-to-width ratio used by onMeasure when the height spec is UNSPECIFIED, and passed to
     * every banner image; 0.2 makes a 1000 px wide banner 200 px high.
     */
    private float aspectRatio = 0.2F;

    /**
     * Created lazily by reSetTime and then reused for every later start and stop.
     */
    private HandlerTimer timer;

    /**
     * Looked up once from the parent view and cached, so later bindData calls reuse the same
     * indicator.
     */
    private CirclePageIndicator viewPagerIndicator;

    /**
     * Timer callback that advances by one page. It acts only on the main thread, with an adapter
     * present and the view attached, and skips an empty adapter.
     */
    private Runnable LooperRunnable = new Runnable() {
        @Override
        public void run() {
            if ((Looper.myLooper() == Looper.getMainLooper()) && (getAdapter() != null)
                    && isAttachedToWindowCompat() &&
                    (Looper.myLooper() == Looper.getMainLooper())) {
                if (getAdapter() != null) {
                    int pageCount = getAdapter().getCount();
                    if (pageCount != 0) {
                        int currentPage = getCurrentItem();
                        // The index is not wrapped here; onPageSelected maps it back to a data
                        // index with a modulo over the instance count.
                        int nextPage = currentPage + 1;
                        HomeAutoLoopBanner.this.setCurrentItem(nextPage, true);
                    }
                }
            }
        }
    };

    public HomeAutoLoopBanner(Context context) {
        super(context);
        init();
    }

    public HomeAutoLoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Returns false and hides the view when data is null or has no non-empty "subSection"; any
     * non-null data must be a JSONObject or the cast throws.
     */
    public boolean bindData(Object data) {
        if (data == null) {
            setVisibility(View.GONE);
            return false;
        }
        final JSONObject subSection = ((JSONObject) data).getJSONObject("subSection");
        if (subSection == null || subSection.isEmpty()) {
            setVisibility(View.GONE);
            return false;
        }

        final BannerAdapter bannerAdapter = new BannerAdapter();
        bannerAdapter.setData(subSection);
        setAdapter(bannerAdapter);
        // The first page's exposure event is sent here, and only when it has an "item"; later
        // pages are reported from onPageSelected.
        if (subSection.getJSONObject("0") != null && subSection.getJSONObject("0").getJSONObject("item") != null) {
            UTUtils.commitEvent(subSection.getJSONObject("0"), getContext());
        }

        if (viewPagerIndicator == null) {
            ViewParent pagerParent = getParent();
            if (pagerParent != null && pagerParent instanceof ViewGroup) {
                viewPagerIndicator = (CirclePageIndicator) ((ViewGroup) pagerParent).findViewWithTag("loopIndicator");
            }
        }

        if (viewPagerIndicator != null) {
            // With a single instance there is nothing to switch between, so the indicator is
            // hidden.
            if (bannerAdapter.getInstanceCount() == 1) {
                viewPagerIndicator.setVisibility(View.GONE);
            } else {
                viewPagerIndicator.setVisibility(View.VISIBLE);
            }
            viewPagerIndicator.removeAllViews();
            viewPagerIndicator.addChildViews(bannerAdapter.getInstanceCount(), 0);
            setOnPageChangeListener(new OnPageChangeListenerAdapter() {
                @Override
                public void onPageSelected(int i) {
                    // Maps the pager position to a data index, e.g. 3 instances and i = 7 give pos
                    // 1, which selects section "1".
                    int pos = i % bannerAdapter.getInstanceCount();
                    viewPagerIndicator.setSelectedView(pos);
                    final JSONObject section = subSection.getJSONObject(String.valueOf(pos));
                    UTUtils.commitEvent(section, HomeAutoLoopBanner.this.getContext());
                }
            });
            // The pager is reset to page 0 only when an indicator was found; otherwise the
            // previous position is kept.
            setCurrentItem(0);
        }
        setVisibility(View.VISIBLE);
        startTimer();

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 宽度
        switch (w) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            default:
                break;
        }

        // 高度
        switch (h) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            default:
                // The default branch covers UNSPECIFIED: width 1080 with ratio 0.2 gives height
                // 216. In every mode the width stays at the spec size.
                height = (int) (width * aspectRatio);
        }

        setMeasuredDimension(width, height);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Only creates the timer when none exists; an existing timer is left as it is, not restarted.
     */
    public void reSetTime() {
        if (timer == null) {
            timer = new HandlerTimer(4000L, LooperRunnable);
        }
    }

    public void stopTimer() {
        if (null != timer) {
            timer.stop();
        }
    }

    public void startTimer() {
        reSetTime();
        if (null != timer) {
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration in onAttachedToWindow, so each attach registers once and
        // each detach unregisters once.
        getContext().unregisterReceiver(mReceiver);

        stopTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(mReceiver, filter);

        startTimer();
    }

    /**
     * Screen off always pauses the loop. On unlock it resumes only if the banner is actually
     * shown, so a hidden banner does not keep paging.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopTimer();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isShown()) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The loop runs only while the window is visible and the view and all its ancestors are
        // visible.
        if (visibility == View.VISIBLE && isShown()) {
            startTimer();
        } else {
            stopTimer();
        }

    }

    /**
     * Before KitKat, isAttachedToWindow is not available, so the view is treated as attached.
     */
    private boolean isAttachedToWindowCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return isAttachedToWindow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager handles the event first; the timer is paused on finger down and resumed on up
        // or cancel, so auto-paging never fights a drag.
        boolean dt = super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTimer();
                break;
            default:
                break;
        }

        return dt;
    }

    /**
     * Adapter whose pages come from the subSection JSON, looked up by the page index as a string.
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
            // Counts every key in subSection, so every key counts as one banner.
            return data == null ? 0 : data.size();
        }

        @Override
        protected View createViewAt(int position) {
            final JSONObject section = data.getJSONObject(String.valueOf(position));
            View v = LayoutInflater.from(HomeAutoLoopBanner.this.getContext()).inflate(R.layout.homepage_banner_sub, HomeAutoLoopBanner.this, false);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens the first entry ("0") of the section's "item" object;
                        // sections without "item" ignore clicks.
                        if (section.getJSONObject("item") != null) {
                            final JSONObject item = section.getJSONObject("item").getJSONObject("0");
                            MainActivityPub.onItemClick(v.getContext(), item);
                        }
                    }
                });
                // Tags the view with the "spm" query parameter of the item's targetUrl. Any
                // failure, such as a missing item or URL, is swallowed so the view is still
                // returned.
                if (DataBoardConfig.isDataBoardActive()) {
                    try {
                        Uri url = Uri.parse(section.getJSONObject("item").getJSONObject("0").getString("targetUrl"));
                        // 设置SPM埋点
                        DataBoardUtil.setSpmTag(v, url.getQueryParameter("spm"));
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                HImageView imageView = (HImageView) v.findViewById(R.id.iv_banner);
                imageView.setAspectRatio(HomeAutoLoopBanner.this.aspectRatio);
            }
            return v;
        }

        /**
         * Fills page content for a position. Positions inside the data range are used as they are;
         * beyond it, only a two-instance adapter wraps, e.g. position 3 with 2 instances reads
         * section "1". Any missing piece returns early.
         */
        @Override
        protected void updateItem(int position) {
            super.updateItem(position);
            JSONObject data = null;
            if (position >= 0 && position < this.data.size()) {
                data = this.data.getJSONObject(String.valueOf(position));
            } else if (this.getInstanceCount() == 2) {
                data = this.data.getJSONObject(String.valueOf(position % this.getInstanceCount()));
            }

            if (data == null) {
                return;
            }
            if (data.getJSONObject("item") == null) {
                return;
            }
            JSONObject item = data.getJSONObject("item").getJSONObject("0");

            if (item == null) {
                return;
            }

            View itemView = getView(position);
            if (itemView == null) {
                return;
            }
            // The item's "voiceText" becomes the page's accessibility description.
            itemView.setContentDescription(item.getString("voiceText"));

            HImageView imageView = (HImageView) itemView.findViewById(R.id.iv_banner);
            if (imageView == null) {
                return;
            }
            String preImgUrl = imageView.getImageUrl();
            // Falls back to "img0" when "img" is empty.
            String imgUrl = item.getJSONObject("content").getString("img");
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = item.getJSONObject("content").getString("img0");
            }
            // Reloads only when the URL changed or the image is not yet loaded; the same URL with
            // a loaded image is left untouched.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(preImgUrl)) {
                imageView.setImageUrl(imgUrl);
            } else {
                if (!imageView.isImageLoaded()) {
                    imageView.setImageUrl(imgUrl);
                }
            }
        }

        @Override
        protected boolean isValidView(View v) {
            return v != null;
        }
    }

}
