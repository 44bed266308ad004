/*
 * Shows a paged guide screen and leaves for the home page in one of four ways: the user taps the
 * timer label, the user swipes past the last page, a countdown runs out, or an auto-close delay
 * passes. onCreateView reads the flash-page config on every call but builds the pager only once,
 * then reuses the inflated view. A stored flag chooses between bundled guide images and configured
 * image URLs. Each exit path goes through startShopping, which rewrites that flag and routes home.
 * The tap and swipe paths also stop the shared countDown and autoCloseHandler.
 */
package com.taobao.htao.android.bundle.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.home.adapter.LandingPageAdapter;
import com.taobao.htao.android.bundle.home.model.LandingDataInfo;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.configs.flash.FlashPageConfigDO;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.htao.android.common.utils.PreferenceAdapter;

import java.util.ArrayList;
import java.util.List;

@Page(isRoot = true,name = "Landing_Page_Guide")
public class LandingPageFragment extends TFragment {

    private static final String TAG = LandingPageFragment.class.getSimpleName();

    /**
     * Root view kept across onCreateView calls, so the pager, adapter and listeners are created
     * once per fragment instance.
     */
    private View holder;
    private LandingPageAdapter adapter;
    /**
     * Filled by readLocalData or assembleLandingData. It stays null when the config has no matched
     * images, and then nothing is added to the adapter.
     */
    private List<LandingDataInfo> imgUrlList;
    private TextView timerArea;
    private CountDown countDown;
    private Handler autoCloseHandler;
    /**
     * Config timeouts are in seconds and are multiplied by this to get the milliseconds Handler
     * expects.
     */
    public static final int TIME_UNIT_SECOND = 1000;
    /**
     * Reloaded from ConfigUtil on every onCreateView and may be null. CountDown also reads it when
     * it builds the label text.
     */
    private FlashPageConfigDO flashPageConfigDO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        flashPageConfigDO = ConfigUtil.getInstance().getFlashPageConfigDO();
        TLog.d(TAG, "flashPageConfigDO = " + flashPageConfigDO);

        if (holder == null) {
            holder = inflater.inflate(R.layout.landing_page, container, false);
            ViewPager viewPager = (ViewPager) holder.findViewById(R.id.pager_head_poster);
            timerArea = (TextView) holder.findViewById(R.id.start_timer);
            timerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShopping();
                    if(countDown != null){
                        countDown.cancel();
                    }
                    if(autoCloseHandler != null){
                        autoCloseHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
            TBusBuilder.instance().bind(this);
            adapter = new LandingPageAdapter(getTActivity());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ImageSliderPageChangeListener());
            viewPager.setCurrentItem(0);

            // The default of true means that, with no stored value, the bundled guide images are
            // shown. startShopping writes this same key.
            boolean isShowGuide = PreferenceAdapter.getBoolean(new UserConfig(getContext()).getPreferenceEditor()
                    , "is_show_home_guide", true);
            TLog.d(TAG, "isShowGuide=" + isShowGuide);
            if(isShowGuide){
                //获取本地引导页URL
                readLocalData();
            }else{
                //使用配置图片url
                assembleLandingData();
            }
            if(imgUrlList != null){
                adapter.addItems(imgUrlList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A view can have only one parent, so the reused root must be detached from its old
            // container before it is returned for re-attachment.
            ViewGroup parent = (ViewGroup) holder.getParent();
            if(parent != null){
                parent.removeView(holder);
            }
        }
        if (timerArea != null) {
            // Without a full config no timer is set up, and the label keeps the visibility from
            // its layout.
            if(flashPageConfigDO == null || flashPageConfigDO.feature == null || flashPageConfigDO.resource == null){
                return holder;
            }
            if(!flashPageConfigDO.feature.isShowSkip){
                timerArea.setVisibility(View.GONE);
            }else{
                timerArea.setVisibility(View.VISIBLE);
            }
            // The countdown takes precedence over auto-close. For example, a timeout of 5 gives a
            // 5000 ms countdown ticking every 1000 ms; a timeout of 0 falls through to the
            // auto-close branch.
            if(flashPageConfigDO.feature.isUseTimer && flashPageConfigDO.resource.timeout > 0){
                // The colour is applied only when the validator accepts the string, so
                // Color.parseColor is not given text it may reject.
                if(HexColorValidator.validate(flashPageConfigDO.resource.timerTextColor)){//首页配置个性化颜色
                    timerArea.setTextColor(Color.parseColor(flashPageConfigDO.resource.timerTextColor));
                }
                if(flashPageConfigDO.resource.timerTextSize > 0){
                    timerArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, flashPageConfigDO.resource.timerTextSize);
                }
                // Stops a countdown from an earlier onCreateView so two chains don't update the
                // label and both call startShopping.
                if(countDown != null){
                    countDown.cancel();
                }
                countDown = new CountDown( flashPageConfigDO.resource.timeout * TIME_UNIT_SECOND, 1 * TIME_UNIT_SECOND, getTActivity());
                countDown.start();
            }else if(!flashPageConfigDO.feature.isForceShowGuide && flashPageConfigDO.feature.isUseAutoClose) {//只有在非强推导购 才使用自动关闭
                if(autoCloseHandler == null){
                    autoCloseHandler = new Handler();
                }
                // Clears any runnable posted by an earlier call so auto-close fires once. The
                // delay is autoCloseTimeout seconds, for example 3 gives 3000 ms, and falls back
                // to 1000 ms when the value is 0 or negative.
                autoCloseHandler.removeCallbacksAndMessages(null);
                autoCloseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startShopping();
                    }
                }, flashPageConfigDO.resource.autoCloseTimeout > 0 ? flashPageConfigDO.resource.autoCloseTimeout * TIME_UNIT_SECOND : 1 * TIME_UNIT_SECOND);
            }
        }

        return holder;
    }

    /**
     * 组装配置的落地页图
     */
    private void assembleLandingData(){
        // Returns without touching imgUrlList, so the adapter receives no pages in this case.
        if(flashPageConfigDO == null || flashPageConfigDO.matchedImages == null){
            return;
        }
        imgUrlList = new ArrayList<LandingDataInfo>();
        for(String url : flashPageConfigDO.matchedImages){//增加配置
            LandingDataInfo landingDataInfo = new LandingDataInfo();
            landingDataInfo.setImgurl(url);
            // Every configured page uses the same background colour from the config.
            landingDataInfo.setBackgroundColor(flashPageConfigDO.backgroundColor);
            imgUrlList.add(landingDataInfo);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press is treated as consumed after the fragment manager steps
        // back.
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    /**
     * 跳转到首页
     */
    public void startShopping() {
        // Sets the guide flag to true when a forced guide is still required, so the guide shows
        // again on the next launch, and to false otherwise. It does not cancel timers; callers do
        // that.
        UserConfig userConfig = new UserConfig(TApplication.instance());
        if (ConfigUtil.getInstance().isNeedForceShowGuide()) {
            //下次打开还是强推
            userConfig.getPreferenceEditor().putBoolean("is_show_home_guide",true);
        }else{
            userConfig.getPreferenceEditor().putBoolean("is_show_home_guide", false);
        }
        RouterAdapter.forward("htao://home");
    }

    private void readLocalData() {
        //获取本地引导图
        int[] resLocal = LandingPageAdapter.LOCAL_GUIDE_IMGS;
        // One entry per bundled resource id, in the adapter's array order.
        imgUrlList = new ArrayList<LandingDataInfo>(resLocal.length);
        for (int i = 0;i <resLocal.length;i++) {
            LandingDataInfo info = new LandingDataInfo();
            info.setLocalRes(resLocal[i]);
            imgUrlList.add(info);
        }
    }

    /**
     * A Handler-driven countdown that updates timerArea once per interval and calls startShopping
     * when fewer than 1000 ms remain. With 3000 ms and a 1000 ms interval, the runs show 3, 2 and
     * 1, and the fourth run, about four seconds after start, goes home.
     */
    class CountDown {
        //Total duration
        private long millisInFuture;

        //Countdown interval
        private long countDownInterval;
        private Handler mHandler;
        /**
         * Checked at the top of every run, so a tick already posted does nothing after cancel. The
         * flag is never reset, which is why onCreateView creates a new instance instead of
         * restarting one.
         */
        private boolean mCancelld = false;
        private Activity activity;

        public CountDown(long pMillisInFuture, long pCountDownInterval, Activity activity){
            this.millisInFuture = pMillisInFuture;
            this.countDownInterval = pCountDownInterval;
            this.activity = activity;
        }

        public void start(){
            // The Handler binds to the looper of the calling thread. start is called from
            // onCreateView, so ticks run on the main thread and may touch timerArea.
            mHandler=new Handler();
            Runnable counter = new Runnable(){
                public void run(){
                    if(mCancelld){
                        return ;
                    }
                    // Uses integer division, so any remainder under 1000 ms counts as finished.
                    if (millisInFuture/1000<=0){
                        //Countdown over, go to the home page
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TLog.d(TAG, "CountDown done");
                                startShopping();
                            }
                        });
                    }else{
                        long seconds = millisInFuture/1000;
                        TLog.d(TAG, "seconds remaining: " + seconds);
                        //Modify the title of timer button.
                        String skipText = null;
                        // A configured timerText gets the seconds appended. Otherwise the seconds
                        // are formatted into the string resource.
                        if(StringUtil.isNotBlank(flashPageConfigDO.resource.timerText)){
                            skipText = flashPageConfigDO.resource.timerText + seconds;
                        }else{
                            skipText = String.format(getResources().getString(R.string.home_guide_ignore_label), seconds);
                        }
                        // Forces the label visible on every tick, even if isShowSkip had hidden
                        // it.
                        timerArea.setVisibility(View.VISIBLE);
                        timerArea.setText(skipText);

                        millisInFuture -= countDownInterval;
                        // The runnable reposts itself. The chain ends only when the time runs out
                        // or cancel is called.
                        mHandler.postDelayed(this, countDownInterval);
                    }
                }};
            mHandler.postDelayed(counter, countDownInterval);
        }

        public void cancel() {
            mCancelld = true;
        }
    }

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Sends the user home when a drag that began on the last page settles.
	 */
	private class ImageSliderPageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Last scroll state: 1 is dragging and 0 is idle, matching ViewPager's
         * SCROLL_STATE_DRAGGING and SCROLL_STATE_IDLE.
         */
        private int state = 0;
        /**
         * Armed by onPageScrolled during a drag on the last page, and consumed when the scroll
         * settles.
         */
        private boolean flag = false;

        @Override
        public void onPageScrollStateChanged(int newState) {
            state = newState;
            // Clears the flag before leaving so a later idle event does not call startShopping a
            // second time.
            if (newState == 0 && flag) {
                flag = false;
                startShopping();
                if (countDown != null) {
                    countDown.cancel();
                }
                if (autoCloseHandler != null) {
                    autoCloseHandler.removeCallbacksAndMessages(null);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (state == 1) {
                // position is the leftmost visible page. With 3 pages, dragging on page index 2
                // gives 2 + 1 >= 3, which arms the flag.
                if (position + 1 >= adapter.getCount()) {
                    flag = true;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

}
