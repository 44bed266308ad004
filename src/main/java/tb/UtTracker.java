/*
 * A static layer over the UT default tracker in which many aliases funnel into three senders.
 * click builds a control hit, expose builds a custom hit marked with the exposure event id, and
 * commitEvent builds a plain custom hit. The page appear, disappear, rename and property calls go
 * straight to the tracker. Each optional property map is attached only when it is non-null.
 */
package tb;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * The logistics pages' user tracking: control clicks, exposures and page appear/disappear, sent
 * through the app's default UT tracker.
 */
public final class UtTracker {

    /** UT event id of an exposure (a control shown to the user) */
    private static final int EVENT_EXPOSURE = 2201;

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private UtTracker() {
    }

    public static void click(String page, String controlName) {
        click(page, controlName, null);
    }

    /**
     * The control hit names the page and the control; with a null map it is sent with no extra
     * properties.
     */
    public static void click(String page, String controlName, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, controlName);
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * An alias of the two-argument click, so it sends a control hit and not a custom event.
     */
    public static void send(String page, String controlName) {
        click(page, controlName);
    }

    /** keyValues: keys and their values in turn */
    public static void send(String page, String controlName, String[] keyValues) {
        Map<String, String> properties = new java.util.HashMap<String, String>();
        // Reads the array two entries at a time. A trailing key with no value is dropped, so
        // {"a","1","b"} sends {a=1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        click(page, controlName, properties);
    }

    /**
     * ctrlClick, trackClick and commitClick are each plain aliases of click with the same
     * arguments.
     */
    public static void ctrlClick(String page, String controlName) {
        click(page, controlName);
    }

    public static void trackClick(String page, String controlName) {
        click(page, controlName);
    }

    public static void trackClick(String page, String controlName, Map<String, String> properties) {
        click(page, controlName, properties);
    }

    public static void commitClick(String page, String controlName) {
        click(page, controlName);
    }

    public static void expose(String page, String controlName) {
        expose(page, controlName, null);
    }

    public static void expose(String page, String controlName, Map<String, String> properties) {
        // Exposures go out as custom hits and not control hits: the control name becomes the event
        // name, and the page is set on its own.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(controlName);
        builder.setEventPage(page);
        // The event id field is set to 2201, which is how this hit differs from the one
        // commitEvent sends.
        builder.setProperty(UTHitBuilders.UTHitBuilder.FIELD_EVENT_ID, String.valueOf(EVENT_EXPOSURE));
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * exposure, trackExposure, trackDisplay, trackExpose and commitExposure all end in expose with
     * the same arguments.
     */
    public static void exposure(String page, String controlName) {
        expose(page, controlName);
    }

    public static void exposure(String page, String controlName, Map<String, String> properties) {
        expose(page, controlName, properties);
    }

    public static void trackExposure(String page, String controlName) {
        expose(page, controlName);
    }

    public static void trackExposure(String page, String controlName, Map<String, String> properties) {
        expose(page, controlName, properties);
    }

    public static void trackExposureWithArgs(String page, String controlName, Map<String, String> properties) {
        // Goes through exposure, which in turn calls expose, so the hit is the same as expose's.
        exposure(page, controlName, properties);
    }

    public static void commitExposure(String page, String controlName) {
        expose(page, controlName);
    }

    /** a custom event of the page (no control clicked or shown) */
    public static void commitEvent(String page, String eventName) {
        // Unlike expose, this sets no event id and takes no properties.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(page);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void trackEvent(String page, String eventName) {
        commitEvent(page, eventName);
    }

    /** an event on a control of the page, with its arguments (as a click hit) */
    public static void trackEvent(String page, String controlName, Map<String, String> properties) {
        // Unlike the two-argument trackEvent, which sends a custom event, this overload sends a
        // control click.
        click(page, controlName, properties);
    }

    public static void trackDisplay(String page, String controlName) {
        expose(page, controlName);
    }

    public static void trackDisplay(String page, String controlName, Map<String, String> properties) {
        expose(page, controlName, properties);
    }

    public static void trackExpose(String page, String controlName) {
        expose(page, controlName);
    }

    public static void trackExpose(String page, String controlName, Map<String, String> properties) {
        expose(page, controlName, properties);
    }

    public static void pageAppear(Object page, String pageName) {
        // Each of the page calls takes the page as an Object and hands it to the tracker
        // unchanged.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
    }

    public static void pageDisappear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    public static void updatePageName(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    /** the page's spm, which the page's next hits carry */
    public static void updateSpm(Object page, String spm) {
        java.util.Map<String, String> properties = new java.util.HashMap<>();
        // Only spm-cnt is given, as a one-entry map of page properties.
        properties.put("spm-cnt", spm);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
    }

    /** a custom event of the page (no control clicked or shown) */
    public static void trackCustomEvent(String page, String eventName) {
        commitEvent(page, eventName);
    }
}
