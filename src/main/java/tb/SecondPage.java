package tb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A second page laid over a host activity's content: its view, added hidden by attach, shows on
 * show and hides on the back key. The host's page parameters are kept here.
 */
public abstract class SecondPage<T extends View> {
    private final Map<String, Object> pageParams = new HashMap<>();
    private T view;
    private boolean showing;

    /** Builds this page's view for the host. */
    protected abstract T createView(Activity activity);

    public void attach(Activity activity, int backgroundColor) {
        view = createView(activity);
        view.setBackgroundColor(backgroundColor);
        view.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getView() {
        return view;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            showing = true;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Hides a shown page and takes the key; else leaves it to the host. */
    public boolean handleBackKey() {
        if (!showing) {
            return false;
        }
        view.setVisibility(View.GONE);
        showing = false;
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        showing = false;
    }

    /** A parameter that is set by its key alone is a flag. */
    public void setPageParam(String key) {
        pageParams.put(key, Boolean.TRUE);
    }

    public void setPageParams(Map params) {
        pageParams.putAll(params);
    }

    public Map getPageParams() {
        return pageParams;
    }

    public void removePageParam(String key) {
        pageParams.remove(key);
    }

    public void removePageParams(Map params) {
        pageParams.keySet().removeAll(params.keySet());
    }
}
