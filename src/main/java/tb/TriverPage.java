package tb;

import com.alibaba.ariver.app.api.Page;

/** The mini app kit's view of an engine page: the page and the app it belongs to. */
public class TriverPage {
    private final Page page;

    public TriverPage(Page page) {
        this.page = page;
    }

    public Page getPage() {
        return page;
    }

    public TriverApp getApp() {
        return page == null ? null : new TriverApp(page.getApp());
    }
}
