package tb;

import android.content.Context;

import com.taobao.taolive.uikit.video.TBLiveVideoManager;

/**
 * The live home's auto-play: the cards play on the live cards' shared muted player, which this
 * stops when a list pauses or reloads.
 */
public class AutoPlayManager {

    private static AutoPlayManager sInstance;

    /** The page that asked last: the shared player is made on a page. */
    private Context mContext;

    public static synchronized AutoPlayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AutoPlayManager();
        }
        sInstance.mContext = context;
        return sInstance;
    }

    public void stop() {
        TBLiveVideoManager.getInstance(mContext).stopVideo();
    }
}
