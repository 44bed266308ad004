/*
 * Adapts the ZCache slide interface to SlideManager, so that subscribing by group becomes a tag
 * subscription through the shared manager.
 */
package android.taobao.windvane.packageapp.adaptive;

import android.taobao.windvane.packageapp.slide.SlideManager;
import android.taobao.windvane.util.TaoLog;

import com.taobao.zcache.slide.ISlide;

import java.util.List;

public class SlideAdapter implements ISlide {

    @Override
    public void subscribeSlideByGroup(List<String> groups) {
        // The manager takes a String array, so the group list is copied into a pre-sized array of
        // the same length.
        String[] strings = new String[groups.size()];
        strings = groups.toArray(strings);
        SlideManager.getInstance().addSubscriberByTag(strings);
        TaoLog.i("Slide", "ZCache 3.0 subscribe slide by group");
    }

}
