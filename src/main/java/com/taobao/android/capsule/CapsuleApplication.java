/*
 * Application startup that runs base setup first, then the favourites SDK, dynamic tracking,
 * calendar and login hooks, scene tracking and accessibility help. super.onCreate and
 * TaoApplication.onCreate run before everything else. The Weex registration, the calendar work and
 * the accessibility init each catch and print their own exceptions, so a failure there does not
 * end onCreate. The calendar work is handed to Coordinator.execute instead of running inline.
 */
package com.taobao.android.capsule;

import com.taobao.accesibility.AssistantApplicationHelper;
import com.taobao.android.favsdk.favtaobaouse.FavSdkManager;
import com.taobao.android.guidescene.tracker.SceneTracker;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.android.task.Coordinator;
import com.taobao.android.tracker.DynamicTrackWeexModule;
import com.taobao.android.tracker.DynamicTracker;
import com.taobao.calendar.CalendarAidlAdapter;
import com.taobao.calendar.receiver.CalendarReceiver;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.TaoApplication;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class CapsuleApplication extends PanguApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        new TaoApplication().onCreate(this);

        FavSdkManager.init();
        DynamicTracker.instance().init();
        try {
            // Registers DynamicTrackWeexModule under the name dynamicTracker.
            WXSDKEngine.registerModule("dynamicTracker", DynamicTrackWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The adapter gets the application context from init before initCalendarJS and
                    // before the login receiver is registered.
                    CalendarAidlAdapter calendarAidlAdapter = CalendarAidlAdapter.getInstance();
                    calendarAidlAdapter.init(getApplicationContext());
                    CalendarAidlAdapter.initCalendarJS();
                    LoginBroadcastHelper.registerLoginReceiver(getApplicationContext(), new CalendarReceiver());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        SceneTracker.getInstance().startTrack(this);

        try {
            AssistantApplicationHelper.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
