/*
 * Process-wide singleton that turns page visits into scene reports for a manufacturer-specific
 * ResourceInteractor. initWithContext runs once. It creates the HResourceEnv and registers this
 * object, and that immediately sets openStatus from the stored switch. enterPage maps a
 * whitelisted activity to its scene id and calls enterScene. enterScene needs init done, the
 * switch open and a non-zero id, and then submits a JSON string.
 */
package com.taobao.android.hresource;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.interactors.ResourceInteractors;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HResourceManager implements HResourceEnv.StatusListener, ResourceInteractor {
    static final String TAG = HResourceManager.class.getSimpleName();
    private String packageName;

    private final AtomicBoolean initStatus = new AtomicBoolean(false);
    private final AtomicBoolean openStatus = new AtomicBoolean(false);
    private final AtomicInteger currentScene = new AtomicInteger(0);
    private HResourceEnv hResourceEnv;
    /**
     * The interactor is chosen from Build.MANUFACTURER once, when the singleton is built.
     */
    private final ResourceInteractor resourceInteractor = ResourceInteractors.create(Build.MANUFACTURER);

    @Override
    public void onStatusChanged(boolean newStatus) {
        boolean oldStatus = openStatus.getAndSet(newStatus);
        Log.e(TAG, "onStatusChanged, old=" + oldStatus + ", new=" + newStatus);
    }

    private static class Holder {
        /**
         * The holder class is initialised on first getInstance call, which gives lazy, thread-safe
         * creation.
         */
        private static final HResourceManager INSTANCE = new HResourceManager();
    }

    private HResourceManager() {

    }

    public static HResourceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void initWithContext(Context context) {
        // compareAndSet lets only the first call initialise, so contexts passed later are ignored.
        if (initStatus.compareAndSet(false, true)) {
            packageName = context.getPackageName();
            String tip = "packageName: " + packageName;

            hResourceEnv = new HResourceEnv(context);
            hResourceEnv.setListener(this);
        }
    }

    public void enterPage(String name, long timeMillis) {
        // Before initWithContext, page visits are dropped.
        if (hResourceEnv != null) {
            hResourceEnv.enterPage(name, new PageRunnable() {
                @Override
                public void run(String arg) {
                    // The bar is escaped because split takes a regex. For example "18|label" gives
                    // scene 18.
                    String[] arr = arg.split("\\|");
                    int id = Integer.parseInt(arr[0]);
                    String dst = arr[1];
                    HResourceManager.this.enterScene(id, "进入 " + dst);
                }
            });
        }
    }

    public boolean enterScene(int sceneId) {
        return enterScene(sceneId, null);
    }

    public boolean enterScene(int sceneId, String description) {
        boolean res = false;

        // Scene 0 is never submitted and returns false.
        if (sceneId == 0) {

        } else if (!initStatus.get() || !openStatus.get()) {
            String msg = "enterScene failed, openStatus=" + openStatus.get();
        } else {
            currentScene.get();
            // currentScene changes only when the scene is actually reported.
            currentScene.getAndSet(sceneId);

            long timestamp = System.currentTimeMillis();
            // Locale.US keeps the numbers in ASCII digits. Scene 18 produces {"sceneId": 18,
            // "apply": 1, "pkg": "<package>", "timestamp": <now>}.
            String gameInfo = String.format(Locale.US, "{\"sceneId\": %d," +
                    "\"apply\": %d," +
                    "\"pkg\": \"%s\"," +
                    "\"timestamp\": %d}", sceneId, 1, packageName, timestamp);
            submit(gameInfo);

            res = true;
        }

        return res;
    }

    @Override
    public void submit(String gameInfo) {
        // Checks the switch again because submit is public and can be called directly.
        if (!openStatus.get()) {

        } else {
            resourceInteractor.submit(gameInfo);
        }
    }
}
