/*
 * Keeps a back/forward page cache for each WebViewHost, where every history entry is a
 * TabNavigator that can own its own AwContents, so going back or forward can swap a cached
 * contents back in instead of reloading. loadUrl asks prepareLoad whether a new URL needs a fresh
 * pending contents (HANDLED) or should run in the current one (PASS_THROUGH), and applyLoadAction
 * then starts the load. commitPendingEntry later moves that pending currentEntry into the
 * NavigationHistoryList. goBack, goForward and goToOffset first move inside the current entry's
 * own history and cross to a neighbouring entry only when it runs out, using swapOut and then
 * switchEntry, or reviveEntry for evicted entries. All controllers share the static instances map,
 * the trimPending flag and the memory-pressure handler; pressure signals and navigation
 * notifications request a trim whose size is computed off the UI thread from /proc/meminfo and
 * process PSS.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcel;
import android.os.StrictMode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.uc.webkit.NavigationEntry2;
import com.uc.webkit.NavigationHistory2;
import com.uc.webkit.WebViewHost;
import com.uc.webkit.WebViewProvider;
import org.chromium.android_webview.AwContents;
import org.chromium.base.MemoryPressureListener;
import org.chromium.base.ThreadUtils;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.global_settings.GlobalSettingsObserver;
import org.chromium.base.helper.SystemProperties;
import org.chromium.base.memory.MemoryPressureCallback;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHistory;

public final class BFCacheController implements AwWebViewNavigationControllerClient.Delegate {
    /**
     * One controller per host, created lazily by getInstance and removed by destroy; both are
     * static synchronized, so all access to this map goes through the class lock.
     */
    private static LinkedHashMap<WebViewHost, BFCacheController> instances;
    /**
     * Set when a CacheLimitTask is launched and cleared in onTrimComputed, so at most one trim
     * computation runs at a time; requests arriving meanwhile are dropped, not queued.
     */
    private static boolean trimPending;
    // Kept for its side effect: it registers itself for memory pressure signals.
    private static MemoryPressureHandler memoryCallback;
    /**
     * Set in the constructor and nulled by destroy; almost every instance method dereferences it,
     * so none of them may run after destroy.
     */
    ChromiumWebViewImpl webViewImpl;
    /**
     * Committed entries; its currentIndex is -1 when the list is empty, which canGoToOffset and
     * goToOffset test before touching getCurrent.
     */
    NavigationHistoryList history;
    private AwWebViewNavigationControllerClient navigationClient;
    /**
     * The pending entry: created by prepareLoad with its own fresh AwContents and not yet part of
     * history; discardPendingEntry destroys it, while releasePendingEntry only drops the reference
     * once history owns it.
     */
    TabNavigator currentEntry;
    /**
     * finishDelayedRestore reports to the client only while this is non-null and clears it
     * afterwards.
     */
    AwContents pendingRestoreContents;
    /**
     * Only the latest delay may finish: scheduleDelayedRestore cancels any previous task before
     * replacing it, and destroy cancels the last one.
     */
    RestoreDelayTask delayTask;
    /**
     * Cancelled before each new pending contents is built and on destroy; a cancelled task skips
     * its load in onPostExecute.
     */
    LoadUrlTask loadUrlTask;
    private CachePageNumberObserver settingsObserver;
    /**
     * Set first in destroy, so notifications and delayed restores that were posted earlier become
     * no-ops instead of reaching a nulled webViewImpl.
     */
    boolean destroyed;
    /**
     * True after switchEntry brings back a cached, non-dirty entry; activateEntry resets it, so it
     * must run before the point where switchEntry sets it.
     */
    boolean restored;

    /**
     * Building the CachePageNumberObserver registers it with GlobalSettings and pushes the current
     * CachePageNumber value into BFCacheManager, so every new controller resyncs the shared cache
     * capacity.
     */
    private BFCacheController(ChromiumWebViewImpl ctx) {
        super();
        this.webViewImpl = null;
        this.history = null;
        this.navigationClient = null;
        this.currentEntry = null;
        this.pendingRestoreContents = null;
        this.delayTask = null;
        this.loadUrlTask = null;
        this.settingsObserver = null;
        this.destroyed = false;
        this.restored = false;
        assert ctx != null;

        this.webViewImpl = ctx;
        this.history = new NavigationHistoryList();
        // The client keeps this controller as its delegate; destroy clears that link and releases
        // the native peer.
        this.navigationClient = new AwWebViewNavigationControllerClient(this);
        this.settingsObserver = new CachePageNumberObserver();
    }

    /**
     * Read on every getInstance and prepareLoad call; defaults to true when the property is unset,
     * and switching it off only affects later calls, not controllers that already exist.
     */
    public static boolean isEnabled() {
        return SystemProperties.getBoolean("debug.uc.bfcache", true);
    }

    /**
     * Called from CacheLimitTask.onPostExecute; passes the computed count to
     * BFCacheManager.trimPages and clears trimPending so the next requestTrim can start a new
     * computation.
     */
    public static int onTrimComputed(int trimCount) {
        int i = BFCacheManager.getInstance().trimPages(trimCount);
        BFCacheController.trimPending = false;
        return i;
    }

    public static int getCachedPageCount() {
        return BFCacheManager.getInstance().pageCount.get();
    }

    /**
     * Coalesces trim requests: while one computation is pending a new call is ignored completely,
     * so a memory-pressure call with needUpdate true is lost if a navigation request with
     * needUpdate false is already running.
     */
    public static void requestTrim(int trimLevel, boolean needUpdate) {
        if (!BFCacheController.trimPending) {
            BFCacheController.trimPending = true;
            // The arguments are read by position in doInBackground: index 0 is the level, index 1
            // is needUpdate.
            new CacheLimitTask(((byte) 0)).execute(new Object[]{Integer.valueOf(trimLevel), Boolean.valueOf(needUpdate)});
        }
    }

    /**
     * Returns null whenever the cache is disabled, so callers must handle that; the host's
     * provider must be a ChromiumWebViewImpl, otherwise ensure throws a RuntimeException.
     */
    public static synchronized BFCacheController getInstance(WebViewHost host) {
        BFCacheController ctl;
        if (!BFCacheController.isEnabled()) {
            ctl = null;
        } else if (BFCacheController.instances.containsKey(host)) {
            ctl = BFCacheController.instances.get(host);
        } else {
            WebViewProvider vp = host.provider;
            BFCacheController.ensure(vp instanceof ChromiumWebViewImpl);
            ctl = new BFCacheController(((ChromiumWebViewImpl) vp));
            BFCacheController.instances.put(host, ctl);
        }

        return ctl;
    }

    /**
     * Teardown order matters: destroyed is set before anything else so posted callbacks stop, the
     * pending entry is discarded while webViewImpl is still set, and the tasks are cancelled
     * before webViewImpl is nulled.
     */
    public static synchronized void destroy(WebViewHost host) {
        if (BFCacheController.instances.containsKey(host)) {
            BFCacheController ctl = BFCacheController.instances.remove(host);
            if (ctl != null) {
                ctl.destroyed = true;
                ctl.discardPendingEntry();
                NavigationHistoryList history = ctl.history;
                // Only a non-empty history is released; the current entry's cache id is also
                // removed and the list is left empty with currentIndex -1.
                if (history.entryCount() != 0) {
                    history.releaseAll();
                    Integer id = history.tabIds.get(history.currentIndex);
                    history.cache.remove(id);
                    history.tabIds.clear();
                    history.currentIndex = -1;
                }

                history.cache = null;
                ctl.history = null;
                AwWebViewNavigationControllerClient client = ctl.navigationClient;
                client.delegate = null;
                // A zero native peer means there is no native side to tear down.
                if (client.nativePeer != 0L) {
                    client.nativeJavaPeerDestroyed(client.nativePeer);
                }

                ctl.navigationClient = null;
                if (ctl.delayTask != null) {
                    ctl.delayTask.cancel(true);
                }

                // Cancelling both tasks before nulling webViewImpl keeps their onPostExecute
                // bodies, which read webViewImpl, from running.
                ctl.cancelLoadUrlTask();
                ctl.webViewImpl = null;
                CachePageNumberObserver observer = ctl.settingsObserver;
                // Unregisters the observer so GlobalSettings no longer holds this controller's
                // observer after destroy.
                GlobalSettings.getInstance().removeObserver(observer);
                ctl.settingsObserver = null;
            }
        }
    }

    /**
     * param.h is taken as the original URL and param.b as the load type (1 is treated as POST; for
     * 2, param.h is also the history URL). Returns true only when applyLoadAction took over the
     * load.
     */
    public final boolean loadUrl(LoadUrlParams param) {
        boolean handled = false;
        String originalUrl = param.h;
        // For type 2 this call on the active contents happens before the cache decision.
        if (2 == param.b) {
            this.webViewImpl.contents.g.q();
        }

        TabNavigator entry = this.history.getCurrent();
        if (originalUrl == null || entry == null || !originalUrl.equals(entry.getUrl())) {
            boolean isPost = 1 == param.b;
            String baseUrl = param.a;
            String historyUrl = 2 == param.b ? param.h : baseUrl;
            handled = this.applyLoadAction(this.prepareLoad(param.a, historyUrl, isPost, false), param);
        }

        return handled;
    }

    /**
     * Decides where a load runs: PASS_THROUGH keeps it in existing contents, HANDLED means a fresh
     * pending entry with new AwContents has been created. bypassPending stops a waiting pending
     * entry from absorbing the URL.
     */
    final int prepareLoad(String url, String historyUrl, boolean isPost, boolean bypassPending) {
        // Only http(s), data and file URLs of bounded length go through the cache.
        boolean cacheable = url.length() <= 9216 && (url.toLowerCase(Locale.ENGLISH).startsWith("http://")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://")
                || url.toLowerCase(Locale.ENGLISH).startsWith("data:")
                || url.toLowerCase(Locale.ENGLISH).startsWith("file://"));
        // Anything longer than 9216 characters or with another scheme, for example "about:blank"
        // or "javascript:", skips the cache, as does a disabled cache.
        if (!cacheable || !BFCacheController.isEnabled()) {
            return LoadAction.PASS_THROUGH;
        }

        BFCacheManager.getInstance();
        // A capacity of 0, set through the CachePageNumber setting, turns caching off for new
        // loads.
        if (BFCacheManager.getCapacity() == 0) {
            return LoadAction.PASS_THROUGH;
        }

        if (this.currentEntry != null) {
            // A pending home entry that already has a URL is stopped, detached from its client,
            // has its title pushed to the active client and is committed at once with a null
            // client, which commitPendingEntry accepts as forced.
            if (this.currentEntry.getUrl() != null && this.currentEntry.isHome) {
                this.currentEntry.setContentsClient(((org.chromium.android_webview.z) null));
                this.currentEntry.stopLoading();
                if (this.currentEntry != null) {
                    this.currentEntry.contents.g.e(this.currentEntry.getTitle());
                    org.chromium.android_webview.z contentsClient = this.webViewImpl.contents.g;
                    if ((contentsClient instanceof ContentsClientImpl)) {
                        ((ContentsClientImpl) contentsClient).isActive = false;
                    }

                    this.commitPendingEntry(((org.chromium.android_webview.z) null));
                }
            } else if (!bypassPending && (this.currentEntry.state.status == 0 || this.isBlankPage())) {
                if (historyUrl == null) {
                    historyUrl = url;
                }

                this.currentEntry.setPendingNavigation(url, historyUrl, ((String) null), isPost);
                return LoadAction.PASS_THROUGH;
            }

            // With bypassPending set, any existing pending entry keeps the load in the current
            // contents.
            if (bypassPending) {
                return LoadAction.PASS_THROUGH;
            }
        }

        if (this.history.getCurrent() != null && url.equals(this.history.getCurrent().getUrl()) && !isPost) {
            return LoadAction.PASS_THROUGH;
        }

        // The old pending entry is discarded before the replacement is built, then any queued
        // LoadUrlTask is cancelled; newContents also attaches the new contents to the WebView.
        this.discardPendingEntry();
        ThreadUtils.assertOnUiThread();
        this.cancelLoadUrlTask();
        AwContents contents = this.newContents();
        this.currentEntry = new TabNavigator(contents, url, isPost);
        this.attachNavigationClient(this.currentEntry.contents);
        return LoadAction.HANDLED;
    }

    /**
     * PASS_THROUGH prepares the committed current entry for an in-place load, HANDLED drives the
     * pending entry, and any other value, such as DEFERRED, reports not handled.
     */
    final boolean applyLoadAction(int result, LoadUrlParams param) {
        boolean handled = true;
        switch (result) {
            case LoadAction.PASS_THROUGH:
                this.history.getCurrent().prepareForLoad();
                break;
            case LoadAction.HANDLED:
                if (param == null) {
                    // A null param means the pending entry reloads its own recorded navigation
                    // instead of a new URL.
                    this.currentEntry.reloadEntry();
                } else {
                    String url = param.a;
                    boolean isPost = 1 == param.b;
                    String historyUrl = 2 == param.b ? param.h : url;
                    // The pending navigation is recorded before the load so the entry already has
                    // a URL should it be released before commit.
                    if (url != null) {
                        this.currentEntry.setPendingNavigation(url, historyUrl, "", isPost);
                    }

                    this.currentEntry.loadUrl(param);
                }

                if (this.currentEntry != null && !this.currentEntry.isHome) {
                    this.currentEntry.contents.g.a(0);
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    // Moves the pending entry into the history once its contents take over.
    public final void commitPendingEntry(org.chromium.android_webview.z contentsClient) {
        if (this.currentEntry == null) {
            if (!this.isBlankPage()) {
                this.syncHistoryClient(contentsClient);
            }
        } else {
            if (this.currentEntry.isEvicted()) {
                return;
            }

            if (this.currentEntry.cancelled) {
                return;
            }

            if (contentsClient == null || this.isPendingClient(contentsClient)) {
                // The outgoing current entry is swapped out before the pending one is activated,
                // so its state is captured while its contents are still the WebView's.
                if (this.history.getCurrent() != null) {
                    this.swapOut(this.history.getCurrent());
                }

                if (this.history.getCurrent() != null) {
                    BFCacheController.ensure(this.history.getCurrent() != this.currentEntry);
                    AwContents oldContents = this.webViewImpl.contents;
                    BFCacheController.ensure(oldContents != null);
                    // Committing a new page drops every entry ahead of the current one, as any
                    // fresh navigation does.
                    this.history.removeForwardEntries();
                    this.activateEntry(this.currentEntry);
                    TabNavigator pending = this.currentEntry;
                    // An evicted pending entry counts as fully loaded (100); otherwise the
                    // contents report their progress, and only at 100 is the finished URL
                    // reported.
                    int progress = pending.isEvicted() ? 100 : pending.contents.j();
                    if (progress == 100) {
                        this.currentEntry.contents.g.d(this.currentEntry.getUrl());
                    }

                    NavigationController navCtl = oldContents.f;
                    if (navCtl != null) {
                        int k = navCtl.k();
                        for (int i = navCtl.l() - 1; k < i; --i) {
                            navCtl.c(i);
                        }
                    }
                }

                // Appends the pending entry after clearing forward entries again; the asserts
                // check that nothing remains beyond currentIndex.
                TabNavigator entry = this.currentEntry;
                this.history.removeForwardEntries();
                NavigationHistoryList history = this.history;
                assert history.tabIds.size() <= history.currentIndex + 1;
                assert entry != null;

                // The entry is locked before it enters the cache, and the outgoing current entry
                // is released first.
                entry.locked = true;
                if (history.currentIndex >= 0) {
                    NavigationHistoryList.releaseEntry(history.getCurrent());
                }

                // cache.add returns the id kept in tabIds; trimToCapacity may shrink the list, so
                // currentIndex is set only afterwards. Example: tabIds [7, 9] at index 1, add 12
                // gives [7, 9, 12] and index 2 if nothing is trimmed.
                Integer id = history.cache.add(entry);
                history.tabIds.add(id);
                history.trimToCapacity();
                history.currentIndex = (history.tabIds.size() - 1);
                // The notification is built from the entry's own current index, not the flattened
                // history index.
                this.postNavigationEntry(new NavigationEntryImpl(entry.createNavigationEntry(entry.getCurrentIndex())));
                this.webViewImpl.canReuse(this.currentEntry.contents);
                this.syncHistoryClient(contentsClient);
                // Only the first committed entry, at index 0, schedules an IdleCheckTask.
                if (this.history.currentIndex == 0) {
                    ThreadUtils.postOnUiThread(new IdleCheckTask(this));
                }
            }
        }
    }

    /**
     * Points the history at the given client; if a pending entry is still held it is handed off,
     * otherwise the current entry's non-null title is passed to that client.
     */
    private void syncHistoryClient(org.chromium.android_webview.z contentsClient) {
        this.history.setContentsClient(contentsClient);
        if (this.currentEntry != null) {
            this.releasePendingEntry();
        } else {
            org.chromium.android_webview.z targetClient = contentsClient;
            TabNavigator current = this.history.getCurrent();
            if (targetClient != null && current != null) {
                String title = current.getTitle();
                if (title != null) {
                    targetClient.e(title);
                }
            }
        }
    }

    /**
     * Does nothing when there is no pending entry; contents of an evicted entry are not touched
     * before the entry is destroyed.
     */
    public final void discardPendingEntry() {
        if (this.currentEntry != null) {
            this.currentEntry.stopLoading();
            if (!this.currentEntry.isEvicted()) {
                this.currentEntry.contents.F();
            }

            this.currentEntry.destroy();
            this.currentEntry = null;
        }
    }

    /**
     * Captures the pending entry's state and gives it a URL from its contents if it never recorded
     * one, then drops the reference without destroying it, because history now owns the entry.
     */
    private void releasePendingEntry() {
        if (this.currentEntry != null) {
            this.currentEntry.captureState();
            if (this.currentEntry.getUrl() == null) {
                AwContents contents = this.currentEntry.contents;
                this.currentEntry.setPendingNavigation(contents.l(), contents.u(), contents.w(), false);
            }

            this.currentEntry.locked = true;
            this.currentEntry = null;
        }
    }

    /**
     * Parcel layout: int 3, currentIndex, entry count, then for each entry a Bundle followed by
     * that entry's navigation count. Returns the flattened history only when marshall produced
     * bytes.
     */
    public final NavigationHistory2 saveState(Bundle bundle) {
        NavigationHistoryList history = this.history;
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(3);
        parcel.writeInt(history.currentIndex);
        parcel.writeInt(history.tabIds.size());
        // One Bundle is reused for every entry and cleared after each write, so keys of one entry
        // never leak into the next.
        Bundle buffer = new Bundle();
        for (int i = 0; i < history.tabIds.size(); ++i) {
            TabNavigator entry = history.getEntry(i);
            // Refreshes the entry's saved NavigationState before it is read below.
            entry.updateSavedState();
            TabNavigator.NavigationState state = entry.entry;
            // IsPost, Opaque, OriginalUrl, Title and Url are written only when set; PageScale is
            // always written.
            if (state.isPost) {
                buffer.putInt("IsPost", 1);
            }

            if (state.opaque != null) {
                buffer.putByteArray("Opaque", state.opaque);
            }

            if (state.originalUrl != null) {
                buffer.putString("OriginalUrl", state.originalUrl);
            }

            buffer.putFloat("PageScale", state.pageScale);
            if (state.title != null) {
                buffer.putString("Title", state.title);
            }

            if (state.url != null) {
                buffer.putString("Url", state.url);
            }

            parcel.writeBundle(buffer);
            parcel.writeInt(entry.getEntryCount());
            buffer.clear();
        }

        // The Parcel is recycled right after marshalling and must not be used past this point.
        byte[] data = parcel.marshall();
        parcel.recycle();
        NavigationHistory2 savedHistory;
        if (data != null) {
            bundle.putByteArray("WEBVIEW_CHROMIUM_STATE", data);
            savedHistory = this.getNavigationHistory();
        } else {
            savedHistory = null;
        }

        return savedHistory;
    }

    /**
     * Returns null unless the bundle holds state that history.restoreState accepts. A restorable
     * history is rebuilt from cached entries; otherwise the live contents are attached to history
     * and any pending entry is released.
     */
    public final NavigationHistory2 restoreState(Bundle bundle) {
        NavigationHistory2 savedHistory = null;
        byte[] state = bundle.getByteArray("WEBVIEW_CHROMIUM_STATE");
        if (state != null && this.history.restoreState(state)) {
            AwContents contents = this.webViewImpl.contents;
            if (this.history.isRestorable()) {
                NavigationHistoryList history = this.history;
                if (history.entryCount() != 0) {
                    TabNavigator entry = history.getEntry(0);
                    // The first entry adopts the WebView's live contents, so the swapOut below has
                    // real contents to capture.
                    entry.contents = contents;
                    entry.setContentsClient(((org.chromium.android_webview.z) (null)));
                }

                this.swapOut(this.history.getEntry(0));
                if (this.currentEntry != null) {
                    // A pending entry must not survive a restore, so it is discarded before the
                    // current entry is revived.
                    this.discardPendingEntry();
                }

                // Non-home current entries are rebuilt in fresh contents.
                if (!this.history.getCurrent().isHome) {
                    this.reviveEntry(this.history.getCurrent());
                }
            } else {
                this.history.attachContents(this.webViewImpl.contents);
                this.releasePendingEntry();
            }

            savedHistory = this.getNavigationHistory();
        }

        return savedHistory;
    }

    /**
     * Flattens all entries into one NavigationHistory: a non-home entry adds every item of its own
     * history (live contents, or saved history when evicted); home entries and entries with no
     * items add one synthesized item. Example: A with 3 items, home B, C evicted with no saved
     * history gives 5 items.
     */
    public final NavigationHistory2 getNavigationHistory() {
        NavigationHistoryList history = this.history;
        NavigationHistory nativeHistory = new NavigationHistory();
        for (int i = 0; i < history.tabIds.size(); ++i) {
            TabNavigator entry = history.getEntry(i);
            boolean needItem = true;
            if (!entry.isHome) {
                NavigationHistory nativeEntry;
                if (entry.isEvicted()) {
                    nativeEntry = null;
                    if (entry.history != null) {
                        nativeEntry = entry.history;
                    }
                } else {
                    nativeEntry = entry.contents.v();
                }

                int entries = nativeEntry == null ? 0 : nativeEntry.a.size();
                if (entries > 0) {
                    needItem = false;
                    int i2 = 0;
                    while (i2 < entries) {
                        nativeHistory.a(nativeEntry.a(i2));
                        ++i2;
                    }
                }
            }

            if (needItem) {
                nativeHistory.a(entry.createNavigationEntry(i));
            }
        }

        // The overall index is taken from computeIndex, not from any one entry.
        nativeHistory.b = history.computeIndex();
        return new NavigationHistoryImpl(nativeHistory);
    }

    /**
     * Steps count items of the flattened history. If the current entry cannot cover them alone,
     * the part inside it is removed and neighbouring entries' counts are subtracted until steps
     * reaches zero or changes sign.
     */
    public final boolean canGoToOffset(int steps) {
        boolean canGo = true;
        NavigationHistoryList history = this.history;
        if (history.currentIndex == -1) {
            canGo = false;
        } else {
            TabNavigator current = history.getCurrent();
            if (!current.canGoBackOrForward(steps)) {
                int currentIndex = current.getCurrentIndex();
                int currentStep = current.getEntryCount();
                int direction = -1;
                if (steps > 0) {
                    direction = 1;
                }

                // Backward: steps is moved by the current item index. Example: index 1 and steps
                // -3 gives -2; a previous entry with 2 items brings it to 0, so the move is
                // possible.
                if (direction != 1) {
                    steps += currentIndex;
                } else {
                    // Forward: subtracts the items ahead inside the current entry. Example: 4
                    // items at index 1 and steps 4 gives 2; a next entry with 3 items gives -1, so
                    // true; steps 6 with no further entry stays positive, so false.
                    steps -= currentStep - currentIndex - 1;
                }

                int index = history.currentIndex;
                while (direction * steps > 0) {
                    index += direction;
                    if (index < 0) {
                        break;
                    }

                    if (index >= history.tabIds.size()) {
                        break;
                    }

                    if (1 == direction) {
                        steps -= history.getEntry(index).getEntryCount();
                    } else {
                        steps += history.getEntry(index).getEntryCount();
                    }
                }

                if (direction * steps > 0) {
                    canGo = false;
                }
            }
        }

        return canGo;
    }

    /**
     * Same walk as canGoToOffset, but it also selects the target entry and its inner offset; the
     * pending entry is discarded first, and switchEntry needs a current entry or it throws.
     */
    public final void goToOffset(int steps) {
        TabNavigator previous;
        TabNavigator target;
        NavigationHistoryList history;
        int navigationIndex;
        this.discardPendingEntry();
        previous = this.history.getCurrent();
        history = this.history;
        // No history or zero steps means no target, and switchEntry then only notifies the active
        // client.
        if (history.currentIndex == -1 || steps == 0) {
            target = null;
        } else {
            TabNavigator current = history.getCurrent();
            if (!current.canGoBackOrForward(steps)) {
                int currentIndex = current.getCurrentIndex();
                int currentStep = current.getEntryCount();
                int direction = -1;
                if (steps > 0) {
                    direction = 1;
                }

                if (direction != 1) {
                    steps += currentIndex;
                } else {
                    steps -= currentStep - currentIndex - 1;
                }

                // index advances only after the bounds check, so it always names an existing entry
                // when the walk stops.
                int index = history.currentIndex;
                while (direction * steps > 0) {
                    int nextIndex = index + direction;
                    if (nextIndex < 0) {
                        break;
                    }

                    if (nextIndex >= history.tabIds.size()) {
                        break;
                    }

                    if (1 == direction) {
                        steps -= history.getEntry(nextIndex).getEntryCount();
                    } else {
                        steps += history.getEntry(nextIndex).getEntryCount();
                    }

                    index = nextIndex;
                }

                if (direction * steps > 0) {
                    target = null;
                } else {
                    target = history.getEntry(index);
                    navigationIndex = target.getCurrentIndex();
                    // Forward: converts the leftover count into a position inside the target.
                    // Example: leftover -1 in a 3-item target gives -1 + 3 - 1 = 1; with its index
                    // at 0 the offset is 1. Backward: leftover 0 with index 1 gives -1.
                    if (direction != -1) {
                        steps += target.getEntryCount();
                        --steps;
                    }

                    int i = steps - navigationIndex;
                    if (i != 0) {
                        target.goToOffset(i);
                    }

                    // The history index moves to the target before the old current entry is
                    // released.
                    history.currentIndex = index;
                    NavigationHistoryList.releaseEntry(current);
                }
            } else {
                // The move fits inside the current entry, so its own contents navigate and no
                // switch happens.
                current.goToOffset(steps);
                target = null;
            }
        }

        this.switchEntry(previous, target);
    }

    public final void goBack() {
        this.discardPendingEntry();
        TabNavigator previous = this.history.getCurrent();
        NavigationHistoryList history = this.history;
        TabNavigator target;
        // Back moves inside the current entry when it can; otherwise it steps to the previous
        // history entry, or does nothing at index 0.
        if (history.getCurrent() == null || !history.getCurrent().canGoBack()) {
            assert history.currentIndex >= 0;

            if (history.currentIndex <= 0) {
                target = null;
            } else {
                NavigationHistoryList historyList = this.history;
                --historyList.currentIndex;
                target = this.history.getCurrent();
            }
        } else {
            TabNavigator current = history.getCurrent();
            if (!current.isEvicted()) {
                current.contents.f.c();
            }

            target = null;
        }

        // Throws when history had no current entry; a null target is allowed and means no switch.
        BFCacheController.ensure((previous != null) && (previous != target));
        this.switchEntry(previous, target);
    }

    public final void goForward() {
        this.discardPendingEntry();
        TabNavigator previous = this.history.getCurrent();
        // Without a forward history entry nothing is switched and no client is notified.
        if (!this.history.hasForwardEntry()) {
            previous.getOriginalUrl();
        } else {
            NavigationHistoryList history = this.history;
            TabNavigator target;
            // Forward moves inside the current entry when it can; otherwise it advances to the
            // next history entry.
            if (history.getCurrent() == null || !history.getCurrent().canGoForward()) {
                assert history.currentIndex < history.tabIds.size();

                NavigationHistoryList historyList = this.history;
                ++historyList.currentIndex;
                target = this.history.getCurrent();
            } else {
                TabNavigator current = history.getCurrent();
                if (!current.isEvicted()) {
                    current.contents.f.d();
                }

                target = null;
            }

            BFCacheController.ensure((previous != null) && (previous != target));
            this.switchEntry(previous, target);
        }
    }

    /**
     * Connects the contents' navigation controller to the native client peer; skipped while no
     * peer exists.
     */
    public final void attachNavigationClient(AwContents contents) {
        AwWebViewNavigationControllerClient client = this.navigationClient;
        if (client.nativePeer != 0L) {
            contents.f.a(client.nativePeer);
        }
    }

    public final String getCurrentOriginalUrl() {
        String url = null;
        if (this.history.getCurrent() != null) {
            url = this.history.getCurrent().getOriginalUrl();
        }

        return url;
    }

    /**
     * Attaches the entry's contents to the WebView and marks a ContentsClientImpl client active;
     * restored is cleared here, so switchEntry sets it only after this call.
     */
    private void activateEntry(TabNavigator entry) {
        AwContents contents = entry.contents;
        this.webViewImpl.attachContents(contents);
        org.chromium.android_webview.z contentsClient = contents.g;
        boolean isAttached = false;
        if ((contentsClient instanceof ContentsClientImpl)) {
            isAttached = true;
            ((ContentsClientImpl) contentsClient).isActive = isAttached;
        }

        if (this.webViewImpl.canReuse(contents)) {
            contents.J();
            contents.E();
        }

        this.restored = false;
    }

    /**
     * A prefix check, so "about:blank#top" also counts; a null URL counts as not blank.
     */
    private boolean isBlankPage() {
        AwContents contents = this.webViewImpl.contents;
        return contents.l() != null && contents.l().startsWith("about:blank");
    }

    /**
     * Builds contents with an inactive, non-primary ContentsClientImpl and attaches them to the
     * WebView at once, so the WebView's active contents change before any entry owns them.
     */
    private AwContents newContents() {
        ContentsClientImpl client = new ContentsClientImpl(this.webViewImpl.provider, this.webViewImpl.host);
        client.isActive = false;
        client.isPrimary = false;
        AwContents contents = this.webViewImpl.createContents(client);
        BFCacheController.ensure(true);
        this.webViewImpl.attachContents(contents);
        return contents;
    }

    /**
     * A null target only notifies the active client. Otherwise the old entry is swapped out, and
     * the target is revived if evicted, reloaded if its status is 0 or 3, or shown straight from
     * cache.
     */
    private void switchEntry(TabNavigator fromEntry, TabNavigator toEntry) {
        BFCacheController.ensure((fromEntry != null));
        if (toEntry == null) {
            if (this.webViewImpl.contents != null) {
                org.chromium.android_webview.z contentsClient = this.webViewImpl.contents.g;
                contentsClient.p();
                contentsClient.l();
            }
        } else {
            this.swapOut(fromEntry);
            TabNavigator entry = toEntry;
            AwContents contents;
            if (entry.isEvicted()) {
                this.reviveEntry(entry);
            } else {
                contents = entry.contents;
                boolean needsReload = false;
                int state = entry.state.status;
                if (state == 0 || 3 == state) {
                    needsReload = true;
                }

                if (needsReload) {
                    entry.prepareForLoad();
                    contents.K();
                    this.activateEntry(entry);
                } else {
                    contents.K();
                    int y = this.getViewHeight();
                    boolean offsetChanged = true;
                    // swapOut stores the host height in scrollX, so a changed height triggers
                    // relayout and resize; example: saved at 1200 and now 900 resizes to the host
                    // width by 900.
                    if (entry.scrollX == y) {
                        offsetChanged = false;
                    }

                    if (offsetChanged) {
                        ChromiumWebViewImpl.refreshLayout();
                        entry.resize(this.webViewImpl.host.getWidth(), this.getViewHeight());
                    }

                    this.activateEntry(entry);
                    contents.g.c(entry.getUrl());
                    // Only a non-dirty cached entry gets the restore hooks and sets restored.
                    if (!entry.dirty) {
                        if (!entry.isEvicted()) {
                            AwContents cached = entry.contents;
                            // The same b(1) check swapOut uses guards the native call.
                            if (!cached.b(1)) {
                                cached.nativeOnRestoreFromBFCache(cached.a_4);
                                for (AwContents.j observer : cached.J) {
                                    observer.b();
                                }

                                org.chromium.android_webview.am flags = cached.H;
                                flags.a &= ~0x20;
                                flags.a();
                            }

                            entry.contents.J();
                        }

                        contents.g.s();
                        contents.g.l();
                        this.restored = true;
                    }

                    // Blocks until SetContentsTask has run on the UI thread.
                    ThreadUtils.runOnUiThreadBlocking(new SetContentsTask(this, contents));
                }

                if (entry.getTitle() != null) {
                    contents.g.e(entry.getTitle());
                }

                // Locks the entry, marks its cache id as recently used and reports it with its
                // flattened index.
                entry.locked = true;
                NavigationHistoryList history = this.history;
                int cacheId = entry.cacheId;
                Integer id = Integer.valueOf(cacheId);
                history.cache.touch(id);
                this.notifyCurrentEntry(entry, this.history.computeIndex());
            }
        }
    }

    /**
     * Compares by identity with the pending entry's client; false when there is no pending entry
     * or it is evicted.
     */
    final boolean isPendingClient(org.chromium.android_webview.z client) {
        boolean equal = false;
        if (this.currentEntry != null) {
            TabNavigator entry = this.currentEntry;
            if (!entry.isEvicted() && (entry.contents.g == client)) {
                equal = true;
            }
        }

        return equal;
    }

    /**
     * Rebuilds an evicted entry in fresh contents; nothing is activated unless
     * history.attachContents succeeds, though the new contents are already attached to the WebView
     * by then.
     */
    private void reviveEntry(TabNavigator entry) {
        AwContents contents = this.newContents();
        this.attachNavigationClient(contents);
        entry.locked = true;
        boolean hasOpaqueState = true;
        if (entry.entry.opaque == null) {
            hasOpaqueState = false;
        }

        if (this.history.attachContents(contents)) {
            this.activateEntry(entry);
            this.webViewImpl.canReuse(contents);
            if (entry.isHome) {
                contents.g.c(entry.getOriginalUrl());
                contents.g.q();
                contents.g.d(entry.getOriginalUrl());
                contents.g.p();
                this.history.setContentsClient(((org.chromium.android_webview.z) (null)));
            } else {
                // Non-home entries without saved opaque state reload their navigation.
                if (!hasOpaqueState) {
                    entry.reloadEntry();
                }

                contents.g.r();
            }

            this.notifyCurrentEntry(this.history.getCurrent(), this.history.computeIndex());
        }
    }

    /**
     * The bitmap is first filled with -1, opaque white as an ARGB int, so it is cleared even when
     * no thumbnail is drawn; returns whether the current, non-evicted contents drew into it.
     */
    public final boolean capturePicture(Bitmap bitmap) {
        boolean hasThumbnail = false;
        if (bitmap != null) {
            TabNavigator entry = this.history.getCurrent();
            if (bitmap != null) {
                bitmap.eraseColor(-1);
            }

            entry = this.history.getCurrent();
            if ((entry != null) && (!entry.isEvicted())) {
                entry = this.history.getCurrent();
                if (!entry.isEvicted()) {
                    AwContents contents = entry.contents;
                    hasThumbnail = contents.a(bitmap);
                }
            }
        }

        return hasThumbnail;
    }

    private int getViewHeight() {
        return this.webViewImpl.host.getHeight();
    }

    /**
     * Does not clear the field; the cancelled task checks isCancelled and skips its load.
     */
    final void cancelLoadUrlTask() {
        if (this.loadUrlTask != null) {
            this.loadUrlTask.cancel(true);
        }
    }

    /**
     * Captures the entry's state, queues SaveToCacheTask and resets status 1 to 0, so an entry
     * left mid-load is reloaded by switchEntry. It then deactivates and calls F on the WebView's
     * active contents, which may differ from entry.contents.
     */
    private void swapOut(TabNavigator entry) {
        WebViewHost host = this.webViewImpl.host;
        if (!entry.isEvicted()) {
            entry.captureState();
            AwContents contents = entry.contents;
            if (!contents.b(1)) {
                contents.nativeWillSwapToCacheJni(contents.a_4);
            }

            ThreadUtils.postOnUiThread(new SaveToCacheTask(entry));
            TabNavigator.LoadState loadState = entry.state;
            if (1 == loadState.status) {
                loadState.status = 0;
            }

            entry.locked = false;
            int width = host.getWidth();
            int height = host.getHeight();
            // Width goes into scrollY and height into scrollX; switchEntry compares scrollX with
            // the current height.
            entry.scrollY = width;
            entry.scrollX = height;
            if (!entry.isEvicted()) {
                TabNavigator.NavigationState state = entry.entry;
                state.pageScale = entry.contents.y;
            }
        }

        AwContents contents = this.webViewImpl.contents;
        // The WebView must have active contents here, otherwise this throws.
        BFCacheController.ensure(contents != null);
        org.chromium.android_webview.z contentsClient = contents.g;
        if ((contentsClient instanceof ContentsClientImpl)) {
            ((ContentsClientImpl) contentsClient).isActive = false;
        }

        ChromiumWebViewImpl.refreshLayout();
        contents.F();
        // Non-evicted home entries are handed to restoreCachedEntry.
        if ((entry.isHome) && (!entry.isEvicted())) {
            NavigationHistoryList history = this.history;
            TabNavigator cached = entry;
            history.restoreCachedEntry(cached);
        }
    }

    /**
     * Unlike assert it is always on and throws a RuntimeException without a message.
     */
    private static void ensure(boolean isTrue) {
        if (!isTrue) {
            throw new RuntimeException();
        }
    }

    /**
     * Skipped after destroy, for a null entry and for an evicted one.
     */
    private void notifyCurrentEntry(TabNavigator entry, int index) {
        if (!this.destroyed) {
            if (entry != null) {
                if (!entry.isEvicted()) {
                    this.postEntryAtIndex(new NavigationEntryImpl(entry.createNavigationEntry(index)), index);
                }
            }
        }
    }

    /**
     * Runs at once on the UI thread, otherwise posts an IndexedCallbackTask.
     */
    private void postEntryAtIndex(NavigationEntry2 navEntry, int index) {
        if (!ThreadUtils.runningOnUiThread()) {
            ThreadUtils.postOnUiThread(new IndexedCallbackTask(this, navEntry, index));
        } else {
            this.notifyEntryAtIndex(navEntry, index);
        }
    }

    /**
     * Every reported navigation also requests a trim at level 1 without needUpdate.
     */
    final void notifyEntryAtIndex(NavigationEntry2 navEntry, int index) {
        if (!this.destroyed) {
            this.webViewImpl.contents.g.a(navEntry, index);
            BFCacheController.requestTrim(1, false);
        }
    }

    /**
     * Same threading rule as postEntryAtIndex, with ForwardTask.
     */
    private void postNavigationEntry(NavigationEntry2 navEntry) {
        if (!ThreadUtils.runningOnUiThread()) {
            ThreadUtils.postOnUiThread(new ForwardTask(this, navEntry));
        } else {
            this.notifyNavigationEntry(navEntry);
        }
    }

    private void notifyNavigationEntry(NavigationEntry2 navEntry) {
        if (!this.destroyed) {
            this.webViewImpl.contents.g.a(navEntry);
            BFCacheController.requestTrim(1, false);
        }
    }

    // Restarts the delay after which the restored page is reported to the client.
    static void scheduleDelayedRestore(BFCacheController ctl, int delay) {
        // Example: calls with 300 and then 500 leave only the second task to run
        // finishDelayedRestore, because the first is cancelled.
        if (ctl.delayTask != null) {
            ctl.delayTask.cancel(true);
        }

        ctl.delayTask = ctl.new RestoreDelayTask(delay);
        ctl.delayTask.execute(new Void[0]);
    }

    // Lets posted tasks reach the private notifier.
    static void deliverNavigationEntry(BFCacheController ctl, NavigationEntry2 navEntry) {
        ctl.notifyNavigationEntry(navEntry);
    }

    /**
     * Reports the URL (contents.u, or the current entry's URL if null), the title for non-home
     * entries, then clears pendingRestoreContents. With no active contents it returns early and
     * keeps pendingRestoreContents for a later call.
     */
    static void finishDelayedRestore(BFCacheController ctl) {
        if (!ctl.destroyed) {
            if (ctl.pendingRestoreContents != null) {
                AwContents contents = ctl.webViewImpl.contents;
                if (contents == null) {
                    return;
                }

                org.chromium.android_webview.z contentsClient = contents.g;
                String url = contents.u();
                if (url == null) {
                    if (ctl.history.getCurrent() != null) {
                        url = ctl.history.getCurrent().getUrl();
                    }
                }

                contentsClient.d(url);
                TabNavigator current = ctl.history.getCurrent();
                if (!(current == null || current.isHome)) {
                    String title = contents.k();
                    if (title != null) {
                        contentsClient.a(title);
                    }
                }

                contentsClient.p();
                ctl.pendingRestoreContents = null;
            }
        }
    }

    static {
        // Runs at class load; creating the handler registers it with MemoryPressureListener.
        BFCacheController.instances = new LinkedHashMap<>(5);
        BFCacheController.trimPending = false;
        BFCacheController.memoryCallback = new MemoryPressureHandler();
    }

    /**
     * Does nothing in the background; only onPostExecute loads url through the provider, and it
     * skips the load once cancelled.
     */
    final class LoadUrlTask extends AsyncTask {
        String url;

        @Override
        protected final Object doInBackground(Object[] objArray) {
            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            if (!this.isCancelled()) {
                int version = Build.VERSION.SDK_INT;
                // Below SDK 16 the load goes through InnerAccessTask, run blocking on the UI
                // thread.
                if (version >= 16) {
                    BFCacheController.this.webViewImpl.provider.loadUrl(this.url);
                } else {
                    Object task = new InnerAccessTask(this);
                    ThreadUtils.runOnUiThreadBlocking(((Runnable) task));
                }
            }
        }

        public LoadUrlTask(String url) {
            super();
            this.url = url;
        }
    }

    /**
     * Sleeps delayMillis off the UI thread, then runs finishDelayedRestore unless cancelled.
     */
    final class RestoreDelayTask extends AsyncTask {
        int delayMillis;

        public RestoreDelayTask(int delay) {
            super();
            this.delayMillis = delay;
        }

        @Override
        protected final Object doInBackground(Object[] objArray) {
            return this.waitForDelay();
        }

        @Override
        protected final void onPostExecute(Object object) {
            if (!this.isCancelled()) {
                int version = Build.VERSION.SDK_INT;
                if (version >= 16) {
                    BFCacheController.finishDelayedRestore(BFCacheController.this);
                } else {
                    Object task = new InnerClientTask(this);
                    ThreadUtils.runOnUiThreadBlocking(((Runnable) task));
                }
            }
        }

        /**
         * cancel(true) may interrupt the sleep; the exception is swallowed so the method returns
         * normally, and the cancelled task skips onPostExecute's work.
         */
        private Void waitForDelay() {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
            }

            return null;
        }
    }

    /**
     * Registers itself and applies the current CachePageNumber at once, then follows changes to
     * that key only; other keys are ignored.
     */
    final class CachePageNumberObserver extends GlobalSettingsObserver {
        public CachePageNumberObserver() {
            super();
            GlobalSettings settings = GlobalSettings.getInstance();
            settings.addObserver(((GlobalSettingsObserver) this));
            settings = GlobalSettings.getInstance();
            String key = "CachePageNumber";
            int pageNumber = settings.getIntValue(key);
            BFCacheManager.getInstance().setCapacity(pageNumber);
        }

        @Override
        public final void onSettingsChanged(String key, int value) {
            if (key.equals("CachePageNumber")) {
                BFCacheManager.getInstance().setCapacity(value);
            }
        }
    }

    // Results of prepareLoad, kept as plain int values.
    static final class LoadAction {
        public static final int PASS_THROUGH = 1;
        public static final int HANDLED = 2;
        public static final int DEFERRED = 3;
        private static final int[] VALUES = new int[]{PASS_THROUGH, HANDLED, DEFERRED};

        /**
         * Returns a copy, so callers cannot change VALUES.
         */
        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        protected LoadAction() {
        }
    }

    /**
     * Registers on construction; every pressure level requests a trim with needUpdate true.
     */
    static final class MemoryPressureHandler implements MemoryPressureCallback {
        public MemoryPressureHandler() {
            super();
            MemoryPressureListener.addCallback(this);
        }

        @Override
        public final void onPressure(int level) {
            BFCacheController.requestTrim(level, true);
        }
    }

    static final class CacheLimitTask extends AsyncTask {
        private CacheLimitTask() {
            super();
        }

        /**
         * Gives the outer class a way to reach the private constructor.
         */
        CacheLimitTask(byte b) {
            this();
        }

        @Override
        protected final Object doInBackground(Object[] objArray) {
            ((Integer) objArray[0]).intValue();
            // The level at index 0 is read but plays no part in the result.
            boolean needUpdate = ((Boolean) objArray[1]).booleanValue();
            return Integer.valueOf(computeCacheLimit(needUpdate));
        }

        @Override
        protected final void onPostExecute(Object object) {
            BFCacheController.onTrimComputed(((Integer) object).intValue());
        }

        /**
         * Returns a count for trimPages: 0 when memory is ample, otherwise a share of the cached
         * pages that grows as process PSS nears free+cached+buffers memory (kB, as /proc/meminfo
         * reports).
         */
        private static int computeCacheLimit(boolean needUpdate) {
            int cacheLimit = 0;
            MemInfoSnapshot snapshot = new MemInfoSnapshot();
            // The file read happens under a relaxed StrictMode policy, restored in finally even
            // when reading fails.
            StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
            try {
                snapshot.memTotal = 0L;
                snapshot.memFree = 0L;
                snapshot.cached = 0L;
                // A single read; if it fails, memTotal, memFree and cached stay 0, so available
                // memory counts as 0 and the limit becomes pages/6 when PSS is above 0.
                FileInputStream fis = new FileInputStream("/proc/meminfo");
                int bytesRead = fis.read(snapshot.buffer);
                fis.close();
                int length = snapshot.buffer.length;
                int count = 0;
                // Only line starts are tested, because each pass skips to the newline and p++
                // steps past it; the scan stops once four keys are found.
                for (int p = 0; p < bytesRead && count < 4; p++) {
                    if (MemInfoSnapshot.matchesKey(snapshot.buffer, p, "MemTotal")) {
                        // Moves past the key name so parseValue starts at the text after it.
                        p += 8;
                        snapshot.memTotal = MemInfoSnapshot.parseValue(snapshot.buffer, p);
                        count++;
                    } else if (MemInfoSnapshot.matchesKey(snapshot.buffer, p, "MemFree")) {
                        p += 7;
                        snapshot.memFree = MemInfoSnapshot.parseValue(snapshot.buffer, p);
                        count++;
                    } else if (MemInfoSnapshot.matchesKey(snapshot.buffer, p, "Cached")) {
                        p += 6;
                        snapshot.cached = MemInfoSnapshot.parseValue(snapshot.buffer, p);
                        count++;
                    } else if (MemInfoSnapshot.matchesKey(snapshot.buffer, p, "Buffers")) {
                        p += 7;
                        snapshot.buffers = MemInfoSnapshot.parseValue(snapshot.buffer, p);
                        count++;
                    }

                    // Skip to the end of the current line.
                    for (; p < length && snapshot.buffer[p] != 10; p++) {
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                StrictMode.setThreadPolicy(oldPolicy);
            }

            long freeAndCached = snapshot.memFree + snapshot.cached;
            // Available memory is free plus cached plus buffers.
            long totalMemAndBuf = snapshot.buffers + freeAndCached;
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            long totalPss = memInfo.getTotalPss();
            int cachedPages = BFCacheController.getCachedPageCount();
            // Trims only when available memory is 1,000,000 kB or less, or when PSS is at least
            // 250,000 kB with 6 or more cached pages.
            if (totalMemAndBuf <= 1000000L || totalPss >= 250000L && cachedPages >= 6) {
                // Low memory (under 500,000 kB) with PSS above 60% of it gives pages/6; example:
                // 400,000 available, PSS 300,000, 12 pages gives 2.
                if (totalMemAndBuf < 500000L && totalPss > 3L * totalMemAndBuf / 5L) {
                    cacheLimit = cachedPages / 6;
                } else {
                    // PSS at or above available gives pages/3 or pages/6; above 80% gives pages/6
                    // or pages/10. Example: 800,000 available, PSS 700,000, 12 pages gives 2 with
                    // needUpdate and 1 without.
                    if (totalPss >= totalMemAndBuf) {
                        if (needUpdate) {
                            cacheLimit = cachedPages / 3;
                        } else {
                            cacheLimit = cachedPages / 6;
                        }
                    } else if (totalPss > totalMemAndBuf * 4 / 5) {
                        if (needUpdate) {
                            cacheLimit = cachedPages / 6;
                        } else {
                            cacheLimit = cachedPages / 10;
                        }
                    }

                    // A memory-pressure request trims at least one page, even when the share
                    // rounds to 0.
                    if (needUpdate && cacheLimit == 0) {
                        cacheLimit = 1;
                    }
                }
            }

            return cacheLimit;
        }
    }
}
