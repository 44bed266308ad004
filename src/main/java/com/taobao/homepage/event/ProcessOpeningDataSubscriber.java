/*
 * Decides whether an opening-ceremony result may be shown and, if so, queues it. handleEvent runs
 * its gates in order: open must be "y", the url must be non-empty, the url must pass the WindVane
 * package-app check, and the home page's foreground flag must be set. Any failed gate returns
 * FAILURE and queues nothing. When all pass, the result's tag is appended to the stored tag set
 * and the url is handed to the pop center.
 */
package com.taobao.homepage.event;

import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.text.TextUtils;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.request.OpeningCeremonyResult;
import com.taobao.homepage.tracker.PathTracker;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.homepage.preference.AppPreference;

import java.util.Properties;

public class ProcessOpeningDataSubscriber implements EventSubscriber<ProcessOpeningDataEvent> {

    private HomePageManager mHomePageManager;

    public ProcessOpeningDataSubscriber(HomePageManager homePageManager) {
        this.mHomePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(ProcessOpeningDataEvent event) {
        OpeningCeremonyResult openingResult = event.getResult();


        String open = openingResult.getOpen();

        if (!"y".equals(open)) {
            return EventResult.FAILURE;
        }

        // The tracker receives this Properties empty when the url is missing, and holding only
        // "url" otherwise.
        Properties properties = new Properties();
        String url = openingResult.getUrl();
        if(TextUtils.isEmpty(url)) {
            PathTracker.tracePrecessOpeningData(properties);
            HLog.d("tracker", "url is null");
            return EventResult.FAILURE;
        } else {
            properties.setProperty("url", url);
            HLog.d("tracker", "url:" + url);
            PathTracker.tracePrecessOpeningData(properties);
        }
        /*
           step1: judge windVane cache
         */
        boolean hasCache = hasH5Cache(url);
        HLog.d("DoubleTwelve", "windvane is cache ready: " + hasCache);
        if (!hasCache) {
            return EventResult.FAILURE;
        }

        /*
           step2:judge foreground
         */

        if (!mHomePageManager.getFlagBitManager().getForegroundFlag().get()) {
            return EventResult.FAILURE;
        }

        /*
           step3:record opening tag
         */

        String tag = openingResult.getTag();

        // The tag set comes with the event and is stored as a comma-separated list: "a,b" plus tag
        // "c" stores "a,b,c", and an empty set plus "c" stores "c". An empty tag leaves the
        // preference untouched.
        String tagSet = event.getTagSet();

        if (!TextUtils.isEmpty(tag)) {
            if (!TextUtils.isEmpty(tagSet)) {
                tagSet = tagSet + ",";
            }
            tagSet = tagSet + tag;

            AppPreference.putString("home_page_sp_key_tag_set", tagSet);
        }

        /*
           step4: add opening operation
         */

        mHomePageManager.getPopCenterManager().addOpeningOperation(url);

        return EventResult.SUCCESS;
    }

    /**
     * Protected so a subclass can replace the package-app check that gates the foreground test and
     * everything after it.
     */
    protected boolean hasH5Cache(String url) {
        return WVPackageAppRuntime.canSupportPackageApp(url);
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
