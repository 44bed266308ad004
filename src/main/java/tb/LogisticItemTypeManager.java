package tb;

import com.taobao.cainiao.logistic.ui.view.LogisticDetailView2;

import java.lang.ref.WeakReference;

/**
 * Lets the detail page's cards ask the open page (attached when it is created) for new data: at
 * once after a change they sent, or when the page is back in front after a link they opened.
 * Without an open page the asks are dropped.
 */
public final class LogisticItemTypeManager {
    private static final LogisticItemTypeManager INSTANCE = new LogisticItemTypeManager();

    private WeakReference<LogisticDetailView2> page = new WeakReference<LogisticDetailView2>(null);
    /** the list row (a LogisticDetailRecycleAdapter.LogisticListItemType) that the page redraws at its next refresh */
    private Object refreshItemType;

    private LogisticItemTypeManager() {
    }

    public static LogisticItemTypeManager getInstance() {
        return INSTANCE;
    }

    public void attach(LogisticDetailView2 view) {
        page = new WeakReference<LogisticDetailView2>(view);
    }

    /** The open page's activity, or null without an open page. */
    public android.app.Activity getActivity() {
        LogisticDetailView2 view = page.get();
        return view != null ? view.getActivity() : null;
    }

    /** The window animation of the page's bottom dialogs: they slide up from the bottom. */
    public int getDialogAnimation() {
        return android.R.style.Animation_InputMethod;
    }

    /** The theme of the page's dialogs (FeedbackDialog): a floating dialog without a title. */
    public int getCurrentType() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
    }

    /** The page asks for its package's detail again now. */
    public void refresh() {
        LogisticDetailView2 view = page.get();
        if (view != null) {
            view.refreshLogisticDetail();
        }
    }

    public void notifyRefresh() {
        refresh();
    }

    public void notifyDataChanged() {
        refresh();
    }

    /** A card's state was changed on the server (a feedback, an appeal): the page shows it anew. */
    public void reset() {
        refresh();
    }

    public void setRefreshItemType(Object itemType) {
        refreshItemType = itemType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRefreshItemType() {
        return (T) refreshItemType;
    }

    /** A row's state changes outside the page (a setting it opened): the page redraws that row when it is back in front. */
    public void notifyTypeChanged(Object itemType) {
        setRefreshItemType(itemType);
        markNeedRefresh();
    }

    /** The rating entry was opened from the end card: the page asks for its package's detail again. */
    public void refreshFeedbackEntry() {
        refresh();
    }

    /** The page asks for its package's detail again when it comes back to the front. */
    public void markNeedRefresh() {
        LogisticDetailView2 view = page.get();
        if (view != null) {
            view.markNeedRefresh();
        }
    }
}
