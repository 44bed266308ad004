/*
 * Callbacks told when a fling starts and when it stops.
 */
package android.taobao.windvane.wvc.view.scroll;

public interface WVCOnFlingChangeListener {
    void onFling();

    void onStopFling();
}
