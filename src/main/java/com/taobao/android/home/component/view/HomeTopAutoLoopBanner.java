/*
 * An auto-advancing, looping banner pager that must sit inside a ClipLayout and shows one page for
 * each entry of a JSON "subSection" keyed "0", "1", and so on. bindData builds a BannerAdapter
 * over that object, finds the indicator in the parent and installs a page listener that moves the
 * indicator, reports exposure and, for ad entries, applies ad data held in memory. initAlimamaSdk
 * picks one of two ad modes through the newSdk flag; in the SDK-data mode it registers with the
 * Alimama SDK, and UpdateAlimamaAdListener writes the returned ads into advertiseData and
 * refreshes the pages next to the current one. A HandlerTimer runs LooperRunnable every interval
 * milliseconds to move one page forward. Attach, window visibility, screen broadcasts, touches and
 * bindData start or stop that timer, and most of these also record monitoring counters while item
 * 0 is showing.
 */
package com.taobao.android.home.component.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.cpm.AlimamaCpmEmptyListener;
import com.taobao.alimama.cpm.CpmAdvertise;
import com.taobao.alimama.cpm.IAlimamaCpmAd;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamic.view.HandlerTimer;
import com.taobao.android.home.component.event.AdBiz;
import com.taobao.android.home.component.event.AdType;
import com.taobao.android.home.component.event.MainActivityPub;
import com.taobao.android.home.component.moniter.AdvMonitor;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageConstants;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.utils.HomeTracker;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.android.home.component.view.viewpager.CircleViewPagerAdapter;
import com.taobao.android.home.component.view.viewpager.OnPageChangeListenerAdapter;
import com.taobao.android.home.component.view.viewpager.SmoothViewPager;
import com.taobao.android.home.component.view.viewpager.viewpagerindicator.CirclePageIndicator;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.munion.taosdk.CpmIfsCommitter;
import com.taobao.munion.taosdk.MunionCommitterFactory;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.DataBoardConfig;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 首页第一个banner广告
 */


public class HomeTopAutoLoopBanner extends SmoothViewPager {

    /**
     * Log tag for this class; the static listener and the login getter use it too.
     */
    public static final String TAG = "HomeTopAutoLoopBanner";

    private static final String KEY_SPM = "spm";
    private static final String KEY_LOCATE = "locate";
    private static final String KEY_BIZ_TYPE = "bizType";
    private static final String KEY_PID = "pid";
    private static final String KEY_USE_SDK_DATA = "useSdkData";

    /**
     * Namespace passed to the SDK's register and update calls; in the older ad mode it also
     * prefixes each committer name as NAMESPACE + "@" + (position + 1).
     */
    private final static String NAMESPACE = "tb_home_banner_cpm";
    /**
     * Created the first time reSetTime runs and then reused, so stopTimer and the loop-point
     * methods do nothing until a startTimer call has happened.
     */
    private HandlerTimer timer;

    private BannerAdapter bannerAdapter;

    /**
     * Private and assigned only here, so auto-looping is always on for this class as shown.
     */
    private boolean isAutoLoop = true;
    /**
     * Milliseconds between automatic page advances; the value is read only when the timer is
     * created, so changing it later does not affect an existing timer.
     */
    private int interval = 4000;

    /**
     * Height as a fraction of width, used by onMeasure and by each page image; a 1080 px wide
     * banner gets 1080 * 0.3125 = 337.5, truncated to 337 px.
     */
    private float aspectRatio = 0.3125f; //设置高宽比
    /**
     * 图片轮播指示器控件
     */
    private CirclePageIndicator viewPagerIndicator;

    /**
     * Caches, per real page position, the "ifs" string read from ext.extra in the older ad mode,
     * so it is looked up only once; bindData clears it because positions can point at different
     * entries after a rebind.
     */
    private SparseArray<String> zanZhanIfsUrl = new SparseArray<>(3);

    /**
     * Taken at construction; the time elapsed since then is added to the labels of the diagnostic
     * counters.
     */
    private long initTime = SystemClock.elapsedRealtime();
    /**
     * Set by initAlimamaSdk on each bind; it picks which page view, exposure report and click path
     * is used for ad entries.
     */
    private boolean newSdk;
    /**
     * Only assigned in the SDK-data mode; startTimer checks it for null before asking the SDK to
     * refresh.
     */
    private String[] pids;

    /**
     * Ad data keyed by pid, written only by UpdateAlimamaAdListener after every value passes
     * validateData; null until the first valid callback.
     */
    private Map<String, CpmAdvertise> advertiseData;

    /**
     * Registered at most once per banner; later binds keep this registration, and only the pids
     * array sent with later update requests changes.
     */
    private IAlimamaCpmAd alimamaCpmAd;

    private boolean isDetach = false;

    /**
     * The subSection of the latest bind; the listener reads it to decide which neighbouring pages
     * hold ad entries.
     */
    private JSONObject subSection;

    // 记录轮播发起时间
    public long looperStartTime;
    /**
     * Static, so every banner instance shares it; each SDK update callback overwrites it with
     * whether the data came from the cache.
     */
    public static boolean isAdvCacheData = true;


    public HomeTopAutoLoopBanner(Context context) {
        super(context);
    }

    public HomeTopAutoLoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Returns true only after a full bind. Null data or a missing or empty subSection hides both
     * the banner and the indicator and returns false; a parent other than ClipLayout returns false
     * and leaves visibility unchanged.
     */
    public boolean bindData(Object data) {
        if (data == null) {
            setVisibility(GONE);
            if (viewPagerIndicator != null) {
                viewPagerIndicator.setVisibility(GONE);
            }
            return false;
        }

        // The cast needs a fastjson JSONObject; other data types would throw here.
        JSONObject subSection = ((JSONObject) data).getJSONObject("subSection");
        boolean isBind = false;
        if (subSection == null || subSection.isEmpty()) {
            setVisibility(GONE);
            if (viewPagerIndicator != null) {
                viewPagerIndicator.setVisibility(GONE);
            }
            return false;
        }
        // The parent supplies the cover-image and clip-radius flags and holds the indicator tagged
        // "loopIndicator", so binding is skipped outside a ClipLayout.
        ViewParent parent = getParent(); //该自定义view只能在 clipLayout内部使用
        if (parent != null && parent instanceof ClipLayout) {
            //初始化广告SDK
            initAlimamaSdk(subSection);

            bannerAdapter = new BannerAdapter();
            bannerAdapter.setData(subSection, ((ClipLayout) parent).isCoverImage(), ((ClipLayout) parent).isClipRadius());
            setAdapter(bannerAdapter);
            zanZhanIfsUrl.clear();

            // Base time for the page_N_interval values reported when pages 1 and 2 are first
            // reached.
            looperStartTime = SystemClock.uptimeMillis();
            TBS.Ext.commitEvent("Page_Home", 2201, "Page_Home_Show-banner_refresh", "currentIndex=" + (viewPagerIndicator==null? 0 : viewPagerIndicator.getCurrentIndex()));

            if (subSection.getJSONObject("0") != null && subSection.getJSONObject("0").getJSONObject("item") != null) {
                // Reports the first entry at once, because selecting item 0 below may not fire
                // onPageSelected for it.
                UTUtils.commitEvent(subSection.getJSONObject("0"), getContext());
            }

            if (viewPagerIndicator == null) {
                // Looked up only on the first successful bind and kept after that.
                viewPagerIndicator = (CirclePageIndicator) ((ClipLayout) parent).findViewWithTag("loopIndicator");

            }

            if (viewPagerIndicator != null) {
                viewPagerIndicator.removeAllViews();
                // Rebuilds the indicator dots for the new entry count, with dot 0 selected.
                viewPagerIndicator.addChildViews(bannerAdapter.getInstanceCount(), 0);
                setOnPageChangeListener(new OnPageChangeListenerAdapter() {
                    // Pager positions keep growing as the loop advances, so each selection is
                    // reduced to an entry index before any data lookup.
                    @Override
                    public void onPageSelected(int position) {
                        // Folds the pager position into an entry index; with getInstanceCount() of
                        // 3, pager position 7 gives 7 % 3 = 1.
                        int realPosition = position % bannerAdapter.getInstanceCount();

                        JSONObject section = subSection.getJSONObject(String.valueOf(realPosition));

                        // 新sdk，在显示前动态设置adView
                        if (newSdk) {
                            handleOnPageSelectedForNewSdk(realPosition, section);

                            // 埋点：轮播到目标页
                            Map<String, Object> params = new HashMap<>(2);
                            params.put("index", realPosition);
                            params.put("cache", isAdvCacheData);
                            AdvMonitor.addPointEvent("scrollTo", params);
                        }

                        Map<String, String> utParams = new HashMap<>();
                        boolean needtrack = false;
                        // Extra tracking runs only for the second and third entries (indexes 1 and
                        // 2), and only when the section is not flagged isTracked.
                        if (section != null && !section.getBooleanValue("isTracked") && (realPosition == 1 || realPosition == 2)) {
                            needtrack = true;
                        }
                        // Must run before the tracking block, because it writes the "ifsResult"
                        // entry that trackUTParams sends.
                        exposureEvent(realPosition, section, utParams);
                        if (needtrack) {
                            utParams.put("ifsResult_isAdvCacheData", String.valueOf(isAdvCacheData));
                            utParams.put("ifsResult_isDataUpdating", (alimamaCpmAd == null ? "null" : String.valueOf(alimamaCpmAd.isAdvertisesUpdating())));
                            utParams.put("looperStart", String.valueOf(looperStartTime));
                            // For example, if page 1 is reached 4000 ms after looperStartTime, the
                            // key "page_1_interval" gets "4000".
                            utParams.put("page_" + realPosition + "_interval", String.valueOf(SystemClock.uptimeMillis() - looperStartTime));
                            trackUTParams(section, utParams);

                            // 统计数据完善埋点
                            if (realPosition == 1) {
                                // 创意展现完成
                                Map<String, String> processPoints = PerformMonitor.getScene("cpm_request").getPerformPoints();
                                Map<String, Object> params = new HashMap<>(2);
                                params.put("cache", isAdvCacheData);
                                params.put("process", processPoints);
                                AdvMonitor.addPointEvent("secondExpose", params);
                                AdvMonitor.sendUtAsync(false);
                            } else if (realPosition == 2) {
                                AdvMonitor.addPointEvent("thirdExpose");
                                AdvMonitor.sendUtAsync(true);
                            }

                        }
                    }

                });


                // Every bind restarts at the first page and records a "reset" point.
                setCurrentItem(0);
                AdvMonitor.addPointEvent("reset");
                viewPagerIndicator.setVisibility(View.VISIBLE);

            }
            setVisibility(VISIBLE);
            isBind = true;
            // Passes true so that, in the SDK-data mode, each bind also asks the SDK to refresh
            // the ads.
            startTimer(true);
            addLoopStartPoint("bindData");

        }

        return isBind;
    }

    /**
     * Sends a custom event only when the section's exposureParam has both "page" and "eventId";
     * the entries of utParams are merged into its args, overwriting keys with the same name.
     */
    private void trackUTParams(JSONObject section, Map<String, String> utParams) {
        JSONObject trackParam = section.getJSONObject("exposureParam");
        if (trackParam == null || trackParam.size() <= 0 || !trackParam.containsKey("page") || !trackParam.containsKey("eventId")) {
            return;
        }

        String pageName = trackParam.getString("page");
        String eventId = trackParam.getString("eventId");
        // String concatenation turns a missing arg1 into "null_ut".
        String arg1 = trackParam.getString("arg1") + "_ut";
        String arg2 = trackParam.getString("arg2");
        String arg3 = trackParam.getString("arg3");
        JSONObject args = trackParam.getJSONObject("args");
        if (args == null) {
            args = new JSONObject();
        }
        for (String key : utParams.keySet()) {
            args.put(key, utParams.get(key));
        }
        // An eventId that is not an integer makes parseInt throw, and the exception is dropped, so
        // nothing is sent.
        try {
            TBS.Ext.commitEvent(pageName, Integer.parseInt(eventId), arg1, arg2, arg3, new String[]{UTUtils.toTrackString(args)});
        } catch (Exception ignore){
        }
    }

    /**
     * 针对新 SDK ，在 PageSelected 时动态设置 Item View 数据
     */
    private void handleOnPageSelectedForNewSdk(int realPosition, JSONObject section) {
        // Applies the ad for this entry's pid only when the page view exists and the ad differs
        // from the tag stored on the view. After an update the view's tag holds a clone of that
        // ad, which the next selection compares against to avoid a redundant update.
        if (section != null && section.getJSONObject("item") != null && section.getJSONObject("item").getJSONObject("0") != null) {
            JSONObject preItem = section.getJSONObject("item").getJSONObject("0");
            JSONObject ext = preItem.getJSONObject("ext");
            if (preItem != null && ext != null && AdType.isAlimamaAdvData(ext.getString(KEY_BIZ_TYPE))) {
                View itemView = bannerAdapter.getView(realPosition);
                if (itemView != null) {
                    String pid = ext.getString(KEY_PID);
                    if (pid != null && advertiseData != null) {
                        CpmAdvertise cpmAdvertise = advertiseData.get(pid);
                        if (cpmAdvertise != null && !cpmAdvertise.equals(itemView.getTag())) {
                            bannerAdapter.updateItem(realPosition);
                            itemView.setTag(cpmAdvertise.clone());
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the indicator and reports exposure for the selected entry. Ad entries take an SDK-data
     * path or an older path, chosen by newSdk; an entry with no item only sets ifsResult to
     * "home_data_empty" for indexes 1 and 2.
     */
    private void exposureEvent(int realPosition, JSONObject section, Map<String, String> utParams) {
        viewPagerIndicator.setSelectedView(realPosition);

        // 针对第二、三版创意做特殊埋点
        boolean isAdvPosition = (realPosition == 1 || realPosition == 2);

        UTUtils.commitEvent(section, getContext());
        if (section.getJSONObject("item") != null && section.getJSONObject("item").getJSONObject("0") != null) {
            JSONObject item = section.getJSONObject("item").getJSONObject("0");
            JSONObject ext = item.getJSONObject("ext");
            String bizType = ext == null ? "" : ext.getString(KEY_BIZ_TYPE);
            boolean advertiseData = AdType.isAlimamaAdvData(bizType);

            if (advertiseData) {
                if (newSdk) {
                    String pid = ext == null ? "":ext.getString(KEY_PID);
                    if (!TextUtils.isEmpty(pid)) {
                        View itemView = bannerAdapter.getView(realPosition);
                        if (itemView != null) {
                            // In the SDK-data mode, exposure counts only when the icon1 image has
                            // a non-zero laid-out size and the view's tag holds an ad with a
                            // bitmap; otherwise a question counter records the position and the
                            // elapsed time.
                            ImageView ivAdvAliMaMaNew = (ImageView) itemView.findViewById(android.R.id.icon1);
                            if (ivAdvAliMaMaNew != null && ivAdvAliMaMaNew.getWidth() > 0 && ivAdvAliMaMaNew.getHeight() > 0) {
                                CpmAdvertise cpmAdvertise = (CpmAdvertise) itemView.getTag();
                                if (cpmAdvertise != null && cpmAdvertise.bitmap != null) {
                                    // Commits the ad's ifs value through a committer named by the
                                    // pid; the returned code is kept in utParams for indexes 1 and
                                    // 2.
                                    String resultCode = MunionCommitterFactory.createIfsCommitter(Globals.getApplication(), CpmIfsCommitter.class, pid).commitEventForResult(cpmAdvertise.ifs);

                                    // 针对第二、第三版创意统计数据上报结果
                                    if (isAdvPosition) {
                                        utParams.put("ifsResult", "createIfsResult=" + resultCode);
                                    }

                                    // The counter label is ext's "extra" string, or an empty
                                    // string when it is missing.
                                    AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureSdk", TextUtils.isEmpty(ext == null ? "" : ext.getString("extra")) ? "" : (ext == null ? "" : ext.getString("extra")), 1.0);
                                } else {
                                    if (isAdvPosition) {
                                        utParams.put("ifsResult", "image_drawable_empty");
                                    }

                                    AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "newImageloadFail@" + realPosition + "@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
                                }
                            } else {
                                if (isAdvPosition) {
                                    utParams.put("ifsResult", "image_view_empty");
                                }
                                AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "newImageloadFailNoHW@" + realPosition + "@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
                            }

                        }

                    }
                } else {
                    View itemView = bannerAdapter.getView(realPosition);
                    if (itemView != null) {
                        // In the older mode, exposure counts only once the page's HImageView
                        // reports its image as loaded.
                        HImageView homeImageView = (HImageView) itemView.findViewById(android.R.id.icon);
                        if (homeImageView != null && homeImageView.isImageLoaded()) {
                            String ifsUrl = zanZhanIfsUrl.get(realPosition);
                            JSONObject extra = ext == null ? null : ext.getJSONObject("extra");
                            // Reads ifs from ext.extra only on a cache miss, then stores it so
                            // later selections of this position reuse it.
                            if (TextUtils.isEmpty(ifsUrl) && extra != null) {
                                try {
                                    ifsUrl = extra.getString("ifs");
                                    zanZhanIfsUrl.put(realPosition, ifsUrl);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // The committer name uses a 1-based slot; entry 0 commits under
                            // "tb_home_banner_cpm@1".
                            MunionCommitterFactory.createIfsCommitter(Globals.getApplication(), CpmIfsCommitter.class, NAMESPACE + "@" + (realPosition + 1)).commitEvent(ifsUrl);
                            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosure@" + (realPosition + 1), extra == null ? "" : JSON.toJSONString(extra), 1.0);
                        } else {
                            // The failure label includes the view's toString and load status, or
                            // "null" when the image view is missing.
                            String status = "object:" + (homeImageView == null ? "null" : homeImageView.toString()) + ",status:" + (homeImageView == null ? "null" : homeImageView.getStatus());
                            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "imageloadFail@" + realPosition + "@" + String.valueOf(SystemClock.elapsedRealtime() - initTime) + '@' + (homeImageView == null ? "null" : homeImageView.toString()) + '@' + status, 1.0);
                        }
                    }
                }
            }
        } else {
            if (isAdvPosition) {
                utParams.put("ifsResult", "home_data_empty");
            }
        }
    }

    /**
     * 初始化阿里妈妈广告sdk
     */
    private void initAlimamaSdk(JSONObject subSection) {
        // Scans keys "0" to size-1 in order. useSdkData is overwritten by each ad entry, so the
        // last ad entry decides the mode, while pidList collects the pid of every ad entry marked
        // "y". For example, with entry 0 an ad marked "y" and entry 2 an ad marked "n", pidList
        // holds one pid but the older mode is chosen.
        this.subSection = subSection;

        boolean useSdkData = false;
        ArrayList<String> pidList = new ArrayList<>(2);
        for (int i = 0, size = this.subSection.size(); i < size; i++) {
            JSONObject section = subSection.getJSONObject(String.valueOf(i));
            if (section != null && section.getJSONObject("item") != null) {
                JSONObject item = section.getJSONObject("item").getJSONObject("0");
                if (item != null) {
                    JSONObject ext = item.getJSONObject("ext");
                    String bizType = ext == null ? "" : ext.getString(KEY_BIZ_TYPE);
                    boolean isAdv = AdType.isAlimamaAdvData(bizType);
                    if (isAdv) {
                        // Only the exact string "y" turns on the SDK-data mode for an entry.
                        useSdkData = TextUtils.equals("y", ext == null ? "" : ext.getString(KEY_USE_SDK_DATA));
                        if (useSdkData) {
                            pidList.add(ext == null ? "" : ext.getString(KEY_PID));
                        }
                    }
                }
            }
        }

        if (!useSdkData) {
            HLog.d(TAG, "old sdk");
            newSdk = false;

            HomeTracker.traceEnableNewAlimamaSdk(getContext(), "n");
        } else {
            HomeTracker.traceEnableNewAlimamaSdk(getContext(), "y");

            HLog.d(TAG, "new sdk");
            newSdk = true;
            pids = pidList.toArray(new String[pidList.size()]);

            if (alimamaCpmAd == null) {
                // Asks for ads sized to the full screen width with the same 0.3125 ratio; a 1080
                // px screen requests 1080 x 337.
                int width = getContext().getResources().getDisplayMetrics().widthPixels;
                int height = (int) (width * 0.3125);

                ILoginInfoGetter loginInfoGetter = new AdLoginInfoGetter();
                // The same login getter goes both to the SDK instance and to this registration's
                // config.
                AlimamaAdvertising.instance().setLoginInfoGetter(loginInfoGetter);

                AlimamaCpmAdConfig config = new AlimamaCpmAdConfig(width, height, HomePageConstants.IMAGE_STRATEGY_CONFIG);
                config.bizId = AdBiz.ZUANZHAN.getValue();
                config.loginInfoGetter = loginInfoGetter;

                // The listener holds the banner only through a WeakReference, so this registration
                // does not keep the view reachable.
                alimamaCpmAd = AlimamaAdvertising.instance().registerCpmAdvertise(getContext(), NAMESPACE, new UpdateAlimamaAdListener(this), config, pids);
            }
        }

    }

    /**
     * Width is always the spec size; height is the spec size unless its mode is UNSPECIFIED, in
     * which case it is width * aspectRatio, e.g. 720 px wide gives 225 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeheight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        switch (modeWidth) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                width = sizeWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = sizeWidth;
        }
        switch (modeheight) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = (int) (width * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }


    /**
     * Creates the timer on the first call only; later calls keep the existing timer and its
     * interval.
     */
    public void reSetTime() {
        if (timer == null) {

            timer = new HandlerTimer(interval, LooperRunnable);
        }
    }


    /**
     * Does nothing before the timer exists; a counter records each stop while the first page is
     * showing.
     */
    public void stopTimer() {
        if (isAutoLoop && timer != null) {
            TLog.logi(TAG, "aut loop stop timer ..");
            if (getCurrentItem() == 0) {
                AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "stopTimer@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
            }
            timer.stop();
        }

    }

    /**
     * When updateCpmAdvertises is true and the SDK-data mode has pids, asks the SDK to refresh
     * those ads and counts the request; the timer is then created if needed and started.
     */
    public void startTimer(boolean updateCpmAdvertises) {
        if (newSdk && pids != null && updateCpmAdvertises) {
            HLog.d(TAG, "updateCpmAdvertises");

            AlimamaAdvertising.instance().updateCpmAdvertises(NAMESPACE, pids);
            HomeTracker.monitorAlimamaSdkUpdateCount();

        }
        if (isAutoLoop) {
            reSetTime();
            if (timer != null) {
                TLog.logi(TAG, "aut loop start timer ..");
                if (getCurrentItem() == 0) {
                    AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "startTimer@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
                }
                timer.start();
            }
        }
    }

    /**
     * One timer tick: advances one page with animation. It runs only on the main looper, with an
     * adapter set and the view attached; it returns without moving when the adapter count is 0.
     */
    private Runnable LooperRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper() && getAdapter() != null
                    && isAttachedToWindowCompat()) {
                if (Looper.myLooper() == Looper.getMainLooper() && getAdapter() != null) {
                    int count = getAdapter().getCount();
                    if (count == 0) {
                        return;
                    }
                    int current = getCurrentItem();
                    // The position only grows; onPageSelected folds it back into an entry index
                    // with the modulo.
                    int to = current + 1;
                    setCurrentItem(to, true);
                }
            }
        }
    };
    /**
     * Stops the loop when the screen turns off; on unlock it restarts with an ad refresh only if
     * the banner is actually shown, and otherwise keeps it stopped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                stopTimer();
                addLoopEndPoint("mReceiver_screen_off");

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isShown()){
                startTimer(true);
                addLoopStartPoint("mReceiver_user_present_show");
                }else {
                    stopTimer();
                    addLoopEndPoint("mReceiver_user_present_show_off");
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in onAttachedToWindow and stops the loop, so nothing
     * keeps ticking while detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TLog.logi(TAG, "aut loop onDetachedFromWindow ..");
        getContext().unregisterReceiver(mReceiver);
        stopTimer();
        addLoopEndPoint("onDetachedFromWindow");
        if (getCurrentItem() == 0) {
            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "onDetachedFromWindow@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
        }
    }

    /**
     * Registers for screen-off and user-present broadcasts for as long as the view is attached,
     * and starts the loop with an ad refresh.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TLog.logi(TAG, "aut loop onAttachedToWindow ..");
        IntentFilter iF = new IntentFilter();
        iF.addAction(Intent.ACTION_SCREEN_OFF);
        iF.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(mReceiver, iF);
        startTimer(true);
        addLoopStartPoint("onAttachedToWindow");
        if (getCurrentItem() == 0) {
            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "onAttachedToWindow@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
        }
    }

    /**
     * Restarts the loop with a refresh only when the window is visible and the view is shown;
     * otherwise it stops the loop and calls onStartTemporaryDetach, which here only records a
     * counter.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && isShown()) {
            startTimer(true);
            addLoopStartPoint("onWindowVisibilityChanged");
        } else {
            stopTimer();
            addLoopEndPoint("onWindowVisibilityChanged");
            onStartTemporaryDetach();

        }
        if (getCurrentItem() == 0) {
            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "onWindowVisibilityChanged@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
        }
    }


    /**
     * Only records a diagnostic counter when the first page is showing.
     */
    @Override
    public void onStartTemporaryDetach() {
        if (getCurrentItem() == 0) {
            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "onStartTemporaryDetach@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        if (getCurrentItem() == 0) {
            AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "onFinishTemporaryDetach@" + String.valueOf(SystemClock.elapsedRealtime() - initTime), 1.0);
        }
    }

    /**
     * isAttachedToWindow exists only from KitKat on; on older versions the view is treated as
     * attached.
     */
    private boolean isAttachedToWindowCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isAttachedToWindow();
        }
        return true;
    }


    /**
     * Lets the pager handle the touch first. A press stops auto-advance and a release or cancel
     * restarts it with false, so touching the banner never triggers an ad refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isEvent = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                addLoopEndPoint("action_down");

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTimer(false);
                addLoopStartPoint("action_cancel");
                break;
        }

        return isEvent;
    }

    /**
     * Supplies one page per subSection entry; bindData creates a new adapter for each bind.
     */
    private class BannerAdapter extends CircleViewPagerAdapter {

        private JSONObject data;

        private boolean isCoverImage;
        private boolean isClipRadius;

        /**
         * Stores the entries and the two layout flags read from the ClipLayout parent;
         * createViewAt reads them when it builds each page.
         */
        private void setData(JSONObject subSection, boolean isCoverImage, boolean isClipRadius) {
            this.data = subSection;
            this.isCoverImage = isCoverImage;
            this.isClipRadius = isClipRadius;

        }

        /**
         * Entry count, 0 before setData.
         */
        @Override
        protected int getSize() {
            return data == null ? 0 : data.size();
        }

        /**
         * Inflates a page for one entry and adds its click handler, the optional data-board spm
         * tag and the margins for the corner tag image; the image content itself is filled in by
         * updateItem.
         */
        @Override
        protected View createViewAt(final int index) {
            final JSONObject section = data.getJSONObject(String.valueOf(index));
            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.homepage_banner_top_sub, HomeTopAutoLoopBanner.this, false);
            if (itemView != null) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the entry index to the click handler as "banner_index".
                        Bundle bundle = new Bundle();
                        bundle.putInt("banner_index", index);
                        if (section.getJSONObject("item") != null && section.getJSONObject("item").getJSONObject("0") != null) {
                            JSONObject item = section.getJSONObject("item").getJSONObject("0");
                            JSONObject ext = item.getJSONObject("ext");
                            String bizType = ext == null ? "" : ext.getString(KEY_BIZ_TYPE);
                            boolean isAdvertisingData = AdType.isAlimamaAdvData(bizType);

                            // 阿里妈妈点击监控code
                            if (isAdvertisingData && newSdk) {
                                String spmValue = ext == null ? "":ext.getString(KEY_SPM);
                                // pid
                                String pid = ext == null ? "":ext.getString(KEY_PID);
                                String locateValue = ext == null ? "":ext.getString(KEY_LOCATE);

                                if (advertiseData == null) {
                                    return;
                                }
                                CpmAdvertise cpmAdvertise = (CpmAdvertise) itemView.getTag();
                                if (cpmAdvertise == null) {
                                    return;
                                }
                                String target = HomePageUtils.addParam(cpmAdvertise.clickUrl, KEY_SPM, spmValue, false);
                                target = HomePageUtils.addParam(target, KEY_LOCATE, locateValue, false);

                                item.put("targetUrl", target);
                                if (cpmAdvertise.bitmap == null) {
                                    AppMonitor.Counter.commit("Page_Home", "clickQuestion", "imageloadFail@" + index, 1.0);
                                }
                            } else if (isAdvertisingData) {
                                // 旧版阿里妈妈广告点击监控code
                                HImageView ivAdvertise = (HImageView) itemView.findViewById(android.R.id.icon);
                                // The older ad path only counts clicks on images that have not
                                // loaded; navigation still happens.
                                if (!ivAdvertise.isImageLoaded()) {
                                    AppMonitor.Counter.commit("Page_Home", "clickQuestion", "imageloadFail@" + index, 1.0);
                                }
                            }

                            MainActivityPub.onItemClick(HomeTopAutoLoopBanner.this.getContext(), item, bundle, newSdk);
                        }

                    }
                });

                // The spm query parameter of the entry's targetUrl becomes the view's data-board
                // tag; any failure, such as a missing item, is ignored.
                if (DataBoardConfig.isDataBoardActive()) {
                    try {
                        DataBoardUtil.setSpmTag(itemView, Uri.parse(section.getJSONObject("item").getJSONObject("0").getString("targetUrl")).getQueryParameter("spm"));
                    } catch (Exception e) {
                    }
                }

                //处理轮播图布局
                HImageView ivAdvertise = (HImageView) itemView.findViewById(android.R.id.icon);
                ivAdvertise.setAspectRatio(aspectRatio);
                HImageView iconTag = (HImageView) itemView.findViewById(android.R.id.icon2);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconTag.getLayoutParams();
                if (layoutParams != null) {
                    // The tag image gets a bottom margin only for cover images and a left margin
                    // only for clipped corners, both computed by ScreenTool.getPx.
                    if (isCoverImage) {
                        layoutParams.bottomMargin = ScreenTool.getPx(getContext(), "9ap", 20);
                    }
                    if (isClipRadius) {
                        layoutParams.leftMargin = ScreenTool.getPx(getContext(), "8ap", 20);
                    }
                }

            }

            return itemView;
        }

        @Override
        protected boolean isValidView(View view) {
            return view != null;
        }

        /**
         * Fills a page view from its entry. An ad in the SDK-data mode shows icon1 with the bitmap
         * of advertiseData[pid]; any other entry shows icon with content.img and content.tag.
         */
        @Override
        protected void updateItem(int position) {
            super.updateItem(position);

            JSONObject section = null;
            // Out-of-range positions leave section null, so nothing is updated.
            if (position >= 0 && position < data.size()) {
                section = data.getJSONObject(String.valueOf(position));
            }
            if (section != null && section.getJSONObject("item") != null) {
                JSONObject item = section.getJSONObject("item").getJSONObject("0");
                if (item != null) {
                    JSONObject ext = item.getJSONObject("ext");
                    JSONObject content = item.getJSONObject("content");
                    String bizType = ext == null ? "" : ext.getString(KEY_BIZ_TYPE);
                    boolean advertiseData = AdType.isAlimamaAdvData(bizType);
                    View itemView = getView(position);
                    if (itemView != null) {
                        itemView.setContentDescription(item.getString("voiceText"));
                        HImageView ivAdvertise = (HImageView) itemView.findViewById(android.R.id.icon);
                        ImageView ivAdvAliMaMaNew = (ImageView) itemView.findViewById(android.R.id.icon1);
                        HImageView ivTag = (HImageView) itemView.findViewById(android.R.id.icon2);
                        if (advertiseData && newSdk) {
                            ivAdvertise.setVisibility(GONE);
                            ivAdvAliMaMaNew.setVisibility(VISIBLE);
                            String pid = ext == null ? "":ext.getString(KEY_PID);
                            // When the pid has no ad yet, the view keeps its previous bitmap and
                            // tag image.
                            if (pid != null && HomeTopAutoLoopBanner.this.advertiseData != null) {
                                CpmAdvertise cpmAdvertise = HomeTopAutoLoopBanner.this.advertiseData.get(pid);
                                if (cpmAdvertise != null) {
                                    ivTag.setImageUrl(content == null ? "":content.getString("tag"));
                                    if (cpmAdvertise.bitmap != null) {
                                        ivAdvAliMaMaNew.setImageBitmap(cpmAdvertise.bitmap);
                                    }
                                }
                            }

                        } else {
                            ivAdvertise.setVisibility(VISIBLE);
                            ivAdvAliMaMaNew.setVisibility(GONE);
                            String imgurl = ivAdvertise.getImageUrl();
                            String img = content == null ? "":content.getString("img");
                            String tag = content == null ? "":content.getString("tag");
                            // An empty img leaves the view as it is. A new url is set directly;
                            // the same url is set again only if the earlier load has not finished,
                            // and that reload is counted.
                            if (!TextUtils.isEmpty(img)) {
                                if (!TextUtils.isEmpty(img) && !img.equals(imgurl)) {
                                    ivAdvertise.setImageUrl(img);
                                    ivTag.setImageUrl(tag);
                                } else if (!ivAdvertise.isImageLoaded()) {
                                    AppMonitor.Counter.commit("Page_Home", "ZuanZhanExplosureQuestion", "reloadImage@" + String.valueOf(position) + (advertiseData ? (",sta:" + ivAdvertise.getStatus()) : ""), 1.0);
                                    ivAdvertise.setImageUrl(img);
                                    ivTag.setImageUrl(tag);
                                }

                            }

                        }

                    }

                }
            }
        }

    }

    /**
     * In the SDK-data mode a pull-down asks the SDK to update the ads with true and "pr" as extra
     * arguments and records an "adRequest" point; in the older mode it does nothing.
     */
    public void handlePullDown() {
        if (newSdk) {
            AlimamaAdvertising.instance().updateCpmAdvertises(NAMESPACE, pids, true, "pr");

            // 埋点
            AdvMonitor.addPointEvent("adRequest");
        }
    }

    /**
     * Static, with only a WeakReference to the banner, so callbacks that arrive after the banner
     * is gone are ignored.
     */
    private static class UpdateAlimamaAdListener extends AlimamaCpmEmptyListener {

        private WeakReference<HomeTopAutoLoopBanner> weakReference;


        public UpdateAlimamaAdListener(HomeTopAutoLoopBanner homeTopAutoLoopBanner) {

            this.weakReference = new WeakReference<>(homeTopAutoLoopBanner);

        }

        @Override
        public void onUpdateFinished(Map<String, CpmAdvertise> advertises, final boolean isCacheData) {
            // Sets the shared cache flag before the banner is checked, so it changes even when no
            // banner is left to update.
            isAdvCacheData = isCacheData;
            onUpdateData(advertises, isCacheData);
        }

        public void onUpdateData(Map<String, CpmAdvertise> map, boolean isCacheData) {
            // Stops when the banner has been collected, when it is no longer in the SDK-data mode,
            // or when any ad in the map is null.
            HomeTopAutoLoopBanner homeTopAutoLoopBanner = weakReference.get();
            if (homeTopAutoLoopBanner == null) {
                return;
            }
            if (!homeTopAutoLoopBanner.newSdk) {
                return;
            }

            boolean isDataValid = validateData(map);
            if (!isDataValid) {
                return;
            }

            // Stored before the indicator check, so page selections can use the new ads even when
            // no indicator was found.
            homeTopAutoLoopBanner.advertiseData = map;
            if (homeTopAutoLoopBanner.viewPagerIndicator == null) {
                return;
            }
            // Updates only the pages on each side of the indicator's current index, so the next
            // swipe either way shows fresh ads. The previous page does not wrap while the next one
            // does: with 3 entries, index 2 updates pages 1 and 0, and index 0 updates only page
            // 1.
            int currentIndex = homeTopAutoLoopBanner.viewPagerIndicator.getCurrentIndex();

            int preIndex = currentIndex - 1;
            if (preIndex >= 0 &&
                    homeTopAutoLoopBanner.subSection != null &&
                    homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(preIndex)) != null &&
                    homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(preIndex)).getJSONObject("item") != null
                    ) {
                JSONObject preItem = homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(preIndex)).getJSONObject("item").getJSONObject("0");
                if (preItem != null && preItem.getJSONObject("ext") != null && AdType.isAlimamaAdvData(preItem.getJSONObject("ext").getString(KEY_BIZ_TYPE))) {
                    homeTopAutoLoopBanner.bannerAdapter.updateItem(preIndex);
                }
            }
            int nextIndex = currentIndex + 1;
            nextIndex = nextIndex % homeTopAutoLoopBanner.bannerAdapter.getInstanceCount();

            if (homeTopAutoLoopBanner.subSection != null &&
                    homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(nextIndex)) != null &&
                    homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(nextIndex)).getJSONObject("item") != null
                    ) {
                JSONObject nextItem = homeTopAutoLoopBanner.subSection.getJSONObject(String.valueOf(nextIndex)).getJSONObject("item").getJSONObject("0");
                if (nextItem != null && nextItem.getJSONObject("ext") != null && AdType.isAlimamaAdvData(nextItem.getJSONObject("ext").getString(KEY_BIZ_TYPE))) {
                    homeTopAutoLoopBanner.bannerAdapter.updateItem(nextIndex);
                }
            }

            // 广告回调埋点
            Map<String, String> processPoints;
            // Reads the performance points of the cache-load scene or the network-request scene,
            // matching where this data came from.
            if (isCacheData) {
                processPoints = PerformMonitor.getScene("cpm_load_cache").getPerformPoints();
            } else {
                processPoints = PerformMonitor.getScene("cpm_request").getPerformPoints();
            }
            Map<String, Object> params = new HashMap<>(2);
            params.put("cache", isCacheData);
            params.put("process", processPoints);
            AdvMonitor.addPointEvent("adCallBack", params);
        }

        /**
         * 校验数据正确性
         * @param map
         * @return
         */
        private boolean validateData(Map<String, CpmAdvertise> map) {
            // Valid unless some value is null, and an empty map counts as valid. The loop also
            // builds a debug string of each key, ifs and clickUrl and stops at the first null.
            boolean valid = true;
            Set<Map.Entry<String, CpmAdvertise>> set = map.entrySet();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, CpmAdvertise> entry : set) {
                sb.append("\nkey=").append(entry.getKey());
                CpmAdvertise cpmAdvertise = entry.getValue();
                if (cpmAdvertise == null) {
                    // 任一为null即视为数据无效
                    valid = false;
                    break;
                }
                sb.append("\nifs=").append(cpmAdvertise.ifs);
                sb.append("\nclickUrl=").append(cpmAdvertise.clickUrl);
            }

            // 埋点
            HomeTracker.monitorAlimamaSdkUpdateDataBackValid(valid);
            HLog.d(TAG, "map信息=" + sb.toString());
            return valid;
        }

        /**
         * Records the failure message as the "reason" of an "adFailed" point.
         */
        @Override
        public void onUpdateFailed(String errorCode, String errorMsg) {
            super.onUpdateFailed(errorCode, errorMsg);

            // 上传埋点
            Map<String, Object> params = new HashMap<>(2);
            params.put("reason", errorMsg);
            AdvMonitor.addPointEvent("adFailed", params);
        }
    }

    /**
     * Records a loop-end point only once the timer exists.
     */
    public void addLoopEndPoint(String reason){
        if (isAutoLoop && timer != null){
            AdvMonitor.addLooPointEvent("loop_end", reason);
        }
    }

    /**
     * Records a loop-start point only once the timer exists.
     */
    public void addLoopStartPoint(String reason){
        if (isAutoLoop && timer != null){
            AdvMonitor.addLooPointEvent("loop_start", reason);
        }
    }

    /**
     * getLoginUserInfo fills from getNick and getUserId, while getLastLoginUserInfo fills
     * from getOldNick and getOldUserId.
     */
    private static class AdLoginInfoGetter implements ILoginInfoGetter {
        /**
         * Builds a new LoginInfo on every call, so the SDK always gets the current login state.
         */
        @Override
        public LoginInfo getLoginUserInfo() {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.nickname = Login.getNick();
            loginInfo.userId = Login.getUserId();
            return loginInfo;
        }

        @Override
        public LoginInfo getLastLoginUserInfo() {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.nickname = Login.getOldNick();
            loginInfo.userId = Login.getOldUserId();
            return loginInfo;
        }
    }
}
