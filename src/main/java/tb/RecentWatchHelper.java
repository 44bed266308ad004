package tb;

import com.taobao.taolivehome.homepage2.controller.RecentlyOftenWatchController;

import java.util.List;

/**
 * The lives that the user watched most of late, which the follow tab sends to the gateway: the
 * second live home's store of watched ids ({@link RecentlyOftenWatchController}).
 */
public class RecentWatchHelper {

    private static RecentWatchHelper sInstance;

    private final RecentlyOftenWatchController mController = new RecentlyOftenWatchController();

    public static synchronized RecentWatchHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RecentWatchHelper();
        }
        return sInstance;
    }

    public List<String> getRecentWatchIds() {
        return mController.getOftenWatchedIds();
    }
}
