package com.taobao.android.interactive.shortvideo.weex;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the views of the player's Weex elements (each with its tag and type) to the short video page's
 * frames: each frame registers a handler for the tags it places; the first handler of the tag that
 * accepts the view places it.
 */
public class WeexDispatcher {

    /** places the views of its tags */
    public abstract static class ViewTagHandler {
        private final String[] mTags;

        public ViewTagHandler(String[] tags) {
            mTags = tags == null ? new String[0] : tags;
        }

        boolean hasTag(String tag) {
            for (String t : mTags) {
                if (t.equals(tag)) {
                    return true;
                }
            }
            return false;
        }

        public abstract boolean handle(View view, String tag, String type);

        public abstract boolean accept(View view, String tag, String type);
    }

    private final Activity mActivity;
    private final List<ViewTagHandler> mHandlers = new CopyOnWriteArrayList<>();

    public WeexDispatcher(Activity activity) {
        mActivity = activity;
    }

    public void registerHandler(ViewTagHandler handler) {
        if (handler != null) {
            mHandlers.add(handler);
        }
    }

    public void unregisterHandler(ViewTagHandler handler) {
        mHandlers.remove(handler);
    }

    /** true when a handler placed the view */
    public boolean dispatch(View view, String tag, String type) {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        for (ViewTagHandler handler : mHandlers) {
            if (handler.hasTag(tag) && handler.accept(view, tag, type)) {
                return handler.handle(view, tag, type);
            }
        }
        return false;
    }
}
