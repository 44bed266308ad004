package tb;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.PageBarConfig;
import com.alibaba.triver.kit.api.model.PageStyle;

/**
 * The mini app kit's view of an engine page: the page and the app it belongs to, its URL, parameters and style. The
 * app load proxy makes a page of its own (no engine page) for the error view of an app that failed to load.
 */
public class TriverPage {
    private final Page page;
    private boolean autoRemove;
    private boolean destroyed;
    private boolean visible = true;

    public TriverPage(Page page) {
        this.page = page;
    }

    protected TriverPage() {
        this(null);
    }

    public Page getPage() {
        return page;
    }

    public TriverApp getApp() {
        return page == null ? null : new TriverApp(page.getApp());
    }

    public Bundle getSceneParams() {
        return page == null ? null : page.getSceneParams();
    }

    /** The app that the page belongs to, as its title bar closes it. */
    public TriverApp getAppContext() {
        return getApp();
    }

    /** The facts of the page's app, null without an engine page. */
    public AppInfo getAppInfo() {
        return getApp();
    }

    /** The app that the page runs in, with its kept data (its config). */
    public TriverApp getPageContext() {
        return getApp();
    }

    /** The page's own parameters (those that it was opened with). */
    public Bundle getParams() {
        return getSceneParams();
    }

    /** What the menu asks of the page: its URL, none for the kit's own page. */
    public String getPageInfo() {
        return getPageUrl();
    }

    public Bundle getStartParams() {
        return page == null || page.getApp() == null ? null : page.getApp().getStartParams();
    }

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public String getPageUrl() {
        return page == null ? null : page.getPageURI();
    }

    public boolean isTabPage() {
        return false;
    }

    public boolean isFirstPage() {
        return page == null || page.getApp() == null || page.getApp().isFirstPage();
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The app's first page (its index page). */
    public boolean isIndexPage() {
        return isFirstPage();
    }

    /** The page's place in its app's page stack: 0 for the app's first page, else 1 (the engine keeps no index). */
    public int getIndex() {
        return isFirstPage() ? 0 : 1;
    }

    public int getPageIndex() {
        return getIndex();
    }

    /** The page's bar settings that its app keeps, null when it keeps none. */
    public PageBarConfig getPageBarConfig() {
        TriverApp app = getApp();
        return app == null ? null : app.getModel(PageBarConfig.class);
    }

    /** A page of a shop's app (frame "shop"). */
    public boolean isShopPage() {
        TriverApp app = getApp();
        return app != null && FrameType.isShop(app.getFrameType());
    }

    /** The app's home page: its first page. */
    public boolean isHomePage() {
        return isIndexPage();
    }

    /** The page's title bar style: an opaque bar with the default colours, visible unless the page was hidden. */
    public PageStyle getPageStyle() {
        PageStyle style = new PageStyle();
        style.visible = visible;
        return style;
    }

    /** Shows or hides the page. */
    public void setVisible(boolean show) {
        visible = show;
    }

    /** Loads the page again: the container runs no page scripts, so there is nothing to load again. */
    public void reload() {
    }

    /** The page's own parameters. */
    public Bundle getPageParams() {
        return getParams();
    }

    /** The parameters that the page's app was started with. */
    public Bundle getAppParams() {
        return getStartParams();
    }

    /** The page's app as its favour action reads it. */
    public TriverApp getAppModel() {
        return getApp();
    }

    /** Whether the app was started on this page (its first page). */
    public boolean isEntryPage() {
        return isFirstPage();
    }

    /** The page's own settings: the container keeps none, so none. */
    public com.alibaba.triver.kit.api.model.PageModel getPageModel() {
        return null;
    }
}
