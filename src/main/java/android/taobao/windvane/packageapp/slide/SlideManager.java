/*
 * Holds one lazily created SlideManager that subscribes tags with the Slide loader, using the
 * shared WVSlideSubscriber as the receiver for their notifications.
 */
package android.taobao.windvane.packageapp.slide;

import android.taobao.windvane.packageapp.ZCacheConfigManager;
import android.taobao.windvane.util.TaoLog;

import com.taobao.slide.api.SlideLoad;

public class SlideManager {

    private static SlideManager Instance;
    /**
     * 单例
     */
    public static SlideManager getInstance() {
        // The null check is repeated inside the class lock so that two threads arriving together
        // create only one instance.
        if (Instance == null) {
            synchronized (SlideManager.class) {
                if (Instance == null) {
                    Instance = new SlideManager();
                }
            }
        }
        return Instance;
    }
    /**
     * Slide消息订阅
     */
    public void addSubscriberByTag(String[] tags) {
        // When slide is switched off, nothing is subscribed and only a log line is written. A null
        // or empty tag array is ignored.
        if (ZCacheConfigManager.getInstance().slideEnable()) {
            if (tags != null && tags.length != 0) {
                SlideLoad.getInstance().subscribeByTag(tags, WVSlideSubscriber.getInstance());
            }
        } else {
            TaoLog.i("Slide", "close slide");
        }
    }

}
