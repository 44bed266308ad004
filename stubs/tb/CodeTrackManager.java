/*
 * Stand-in for the code track SDK's manager (tb.CodeTrackManager), which records the classes that a
 * run loads for the maker's code coverage and uploads them; that SDK is not in this app: init keeps
 * the context, and nothing is recorded or sent.
 */
package tb;

import android.content.Context;

public class CodeTrackManager {
    private static final CodeTrackManager INSTANCE = new CodeTrackManager();

    private volatile Context mContext;

    public static CodeTrackManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }
}
