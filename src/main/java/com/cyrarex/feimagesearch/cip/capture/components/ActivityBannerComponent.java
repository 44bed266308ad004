/*
 * Shows a paged, auto-advancing strip of time-limited banners read from app config, with one
 * indicator dot per banner, a close button and tracking events. showBanners drives it: loadBanners
 * fills the list, the adapter is refreshed, and then the dots and the advance timer start, or the
 * strip hides when nothing is valid. With two or more banners the pager reports Integer.MAX_VALUE
 * pages. Every page index is reduced modulo the banner count, so paging wraps, and that same
 * modulo maps pages to dots and to exposure records. Closing blocks all later showing and
 * auto-play for this instance.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyrarex.feimagesearch.util.DimenUtils;
import com.cyrarex.feimagesearch.util.ViewUtils2;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tb.AppConfig;
import tb.ComponentRegistry;
import tb.UrlRouter;
import tb.UtTracker;

public class ActivityBannerComponent implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private final String tag = "ActivityBannerComponent";

    private Activity activity;
    private ViewGroup rootView;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private View closeButton;
    private LinearLayout selectBar;
    /**
     * Both dot drawables are shared by every dot view; which of the two a view holds is what marks
     * it as selected.
     */
    private GradientDrawable selectedDot;
    private GradientDrawable unselectedDot;
    private int dotSize;

    /**
     * loadBanners clears this when fewer than two banners load, since a single page has nowhere to
     * advance to.
     */
    private boolean autoPlay = true;
    private long autoPlayInterval = 3000;
    private ArrayList<BannerItem> banners = new ArrayList<>();

    /**
     * Real banner indexes already reported, so each banner's exposure event is sent at most once
     * per instance.
     */
    private final Set<Integer> exposedIndexes = new HashSet<>();

    private boolean closed = false;

    /**
     * Carries only the auto-advance runnable, which lets stopAutoPlay clear it by removing every
     * message.
     */
    private Handler handler = new Handler();

    static {
        ComponentRegistry.register(1889652038);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(-1619191764);
        ComponentRegistry.register(-2047068283);
    }

    public ActivityBannerComponent(Context context,ViewGroup parent){
        activity = (Activity)context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.feis_activity_banner,parent,false);
        // The 58 dp top padding pushes the strip's content down from the top edge of the parent.
        rootView.setPadding(0, DimenUtils.dp(58),0,0);
        parent.addView(rootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Swaps the pager's private scroller by reflection so that each page change animates in a
        // fixed 400 ms. If the field cannot be reached, the default scroller stays and nothing
        // else changes.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            field.set(viewPager, scroller);
            scroller.setmDuration(400);
        } catch (Exception e) {
        }
        viewPager.addOnPageChangeListener(this);

        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        closeButton = rootView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);

        selectBar = (LinearLayout)rootView.findViewById(R.id.selectBar);
        dotSize = DimenUtils.dp(8);
        selectedDot = new GradientDrawable();
        selectedDot.setColor(Color.parseColor("#ff5000"));
        // A corner radius of half the 8 dp size makes each dot a circle.
        selectedDot.setCornerRadius(dotSize/2);

        unselectedDot = new GradientDrawable();
        unselectedDot.setColor(Color.parseColor("#ffffff"));
        unselectedDot.setCornerRadius(dotSize/2);
    }

    public boolean showBanners() {
        // Once closed, the strip stays hidden for the rest of this component's life.
        if(closed){
            return false;
        }
        loadBanners();
        // The adapter is told before the empty check, so the pager's page count follows the newly
        // loaded list.
        pagerAdapter.notifyDataSetChanged();

        if(banners.isEmpty()){
            hideBanners(false);
            return false;
        }

        addIndicatorDots();

        startAutoPlay();

        UtTracker.send("PhotoSearchTake","BannerAllExposure");
        return true;
    }

    private void addIndicatorDots() {
        selectBar.removeAllViews();
        // A single banner gets no dots at all; updateIndicator copes with the empty bar.
        if(banners.size() == 1){
            return;
        }

        for(int i=0;i<banners.size();i++){
            View dot = new View(activity);
            // The dot for the pager's current page modulo the banner count starts selected; for
            // example, page 4 with 3 banners marks dot 1.
            if(i == viewPager.getCurrentItem() % banners.size()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    dot.setBackground(selectedDot);
                }else {
                    dot.setBackgroundDrawable(selectedDot);
                }
            }else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    dot.setBackground(unselectedDot);
                }else {
                    dot.setBackgroundDrawable(unselectedDot);
                }
            }
            selectBar.addView(dot);
            int margin = DimenUtils.dp(5);
            // LinearLayout gives each added child margin-capable params, so this cast relies on
            // addView having run. Each dot is dotSize square, with 5 dp left and top margins.
            ViewGroup.MarginLayoutParams params = (
                    ViewGroup.MarginLayoutParams) dot.getLayoutParams();
            params.setMargins(margin, margin, 0, 0);
            dot.getLayoutParams().width = dotSize;
            dot.getLayoutParams().height = dotSize;
        }
    }

    private void updateIndicator(int index) {
        // Clamps to the dots actually present. With one banner there are no dots, so real becomes
        // -1, is raised to 0, and the loop does nothing.
        int real = index % banners.size();
        int count = selectBar.getChildCount();
        if(real > count - 1){
            real = count - 1;
        }
        if(real < 0){
            real = 0;
        }
        for (int i=0;i<count;i++){
            if(real == i){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    selectBar.getChildAt(i).setBackground(selectedDot);
                }else {
                    selectBar.getChildAt(i).setBackgroundDrawable(selectedDot);
                }
            }else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    selectBar.getChildAt(i).setBackground(unselectedDot);
                }else {
                    selectBar.getChildAt(i).setBackgroundDrawable(unselectedDot);
                }
            }
        }

    }

    private void loadBanners() {
        // The list is rebuilt from scratch on each call. A parse failure keeps whatever items were
        // added before it and is otherwise ignored.
        banners.clear();
        try {
            String bannerJson = AppConfig.getBannerJson();
            JSONArray array = new JSONArray(bannerJson);
            if(array.length() > 0){
                for (int i=0;i<array.length();i++){
                    JSONObject json = array.optJSONObject(i);
                    if(json != null){
                        BannerItem item = new BannerItem(json);
                        // Items that lack an image or a link, or fall outside their time window,
                        // are dropped here.
                        if(item.isValid()){
                            banners.add(item);
                        }
                    }
                }
            }

        }catch (Throwable e){

        }

        if(banners.size() < 2){
            autoPlay = false;
        }
    }

    public void startAutoPlay() {
        if(closed){
            return;
        }
        if(banners.size() <= 0){
            return;
        }
        // The strip is made visible even when autoPlay is off, so a single banner is still shown.
        rootView.setVisibility(View.VISIBLE);
        if(autoPlay) {
            // Stopping first ensures that only one advance chain runs at a time.
            stopAutoPlay();
            scheduleNextPage();
        }
    }

    public void hideBanners(boolean animated) {
        // When the strip is already hidden, this skips the fade and leaves the timer as it is.
        if(rootView.getVisibility() == View.GONE){
            return;
        }
        rootView.setVisibility(View.GONE);
        if(animated) {
            ViewUtils2.fade(rootView, false);
        }
        stopAutoPlay();
    }

    public void scheduleNextPage() {
        // Each run advances one page and then posts the next run. The chain therefore continues
        // every autoPlayInterval ms (3000 when the interval is not positive) until stopAutoPlay
        // clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                scheduleNextPage();
            }
        },autoPlayInterval > 0 ? autoPlayInterval : 3000);
    }

    public void stopAutoPlay() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // A tap on the close button ends the strip for good through closed; all other clicks come
        // from the banner images.
        if(v.getId() == closeButton.getId()){
            closed = true;
            hideBanners(true);
            return;
        }

        if(v instanceof TUrlImageView){
            // Each image view carries its link in its tag, which instantiateItem sets.
            String url = (String) v.getTag();
            UrlRouter.open(activity,url);
            UtTracker.send("PhotoSearchTake","BarClick");
        }
    }

    public void recordExposure(int position) {
        if(exposedIndexes.contains(position)){
            return;
        }
        UtTracker.send("PhotoSearchTake","BannerItemExposure",new String[] {"index",String.valueOf(position)});
        exposedIndexes.add(position);
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
        // Pager positions run far past the list, so the exposure record uses the real index; for
        // example, page 5 with 2 banners records index 1.
        recordExposure(position % banners.size());
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One banner gives one fixed page and no banners give zero pages; more gives an
            // effectively unbounded count for wrap-around paging.
            if(banners.size() == 1){ //单条banner
                return 1;
            }
            return banners.size() > 1 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 is recorded here because the first page is shown without an
            // onPageSelected call.
            if(position == 0){
                recordExposure(position);
            }
            //拿到真实的position
            final int realPosition = position % banners.size();
            BannerItem item = banners.get(realPosition);
            TUrlImageView imageView = new TUrlImageView(activity);
            imageView.setImageUrl(item.url);
            imageView.setTag(item.href);
            imageView.setOnClickListener(ActivityBannerComponent.this);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            }catch (Throwable e){

            }
        }
    }


    private static class BannerItem {
        public String url;
        public String href;
        public long startTime;
        public long endTime;

        static {
            ComponentRegistry.register(372720285);
        }

        public BannerItem(JSONObject json) {
            url = json.optString("image");
            href = json.optString("href");
            startTime = json.optLong("startTime");
            endTime = json.optLong("endTime");
        }

        public boolean isValid(){
            // An item is valid only when both the image and the link are set and the current
            // epoch-millisecond time lies strictly inside its window. Absent times read as 0, so
            // an item without an endTime is never valid.
            if(TextUtils.isEmpty(href) || TextUtils.isEmpty(url)){
                return false;
            }
            long now = System.currentTimeMillis();
            return startTime < now && now < endTime;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public static class FixedSpeedScroller extends Scroller {
        /**
         * Defaults to 1500 ms; initViews lowers it to 400.
         */
        private int mDuration = 1500;

        static {
            ComponentRegistry.register(617075403);
        }

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }
}
