/*
 * Groups the event payloads that child pages post and receive: a tab switch with the tab and page
 * names before and after it, a change in the four header widget groups, and a bare header binding
 * signal. Each payload has a private constructor, so instances are made only through its static
 * create method.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.event;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

import java.util.List;

public class ChildPageEvent {
    /**
     * Carries both the old and new tab and page names, so a listener can tell which tab was left
     * as well as which one was entered; the fields are public and may be reassigned after
     * creation.
     */
    public static class TabChanged {
        public String oldTabName;
        public String oldPageName;
        public String newTabName;
        public String newPageName;

        private TabChanged(String oldTabName, String oldPageName, String newTabName, String newPageName) {
            this.oldTabName = oldTabName;
            this.oldPageName = oldPageName;
            this.newTabName = newTabName;
            this.newPageName = newPageName;
        }

        public static TabChanged create(String oldTabName, String oldPageName, String newTabName, String newPageName) {
            return new TabChanged(oldTabName, oldPageName, newTabName, newPageName);
        }
    }

    /**
     * Each list holds one header group; BaseSrpNormalChildPagePresenter reads only
     * sceneLayerWidgets, and uses just its first element, when a non-empty list arrives.
     */
    public static class HeaderWidgetChanged {
        public List<IViewWidget> foldWidgets;
        public List<IViewWidget> halfStickyWidgets;
        public List<IViewWidget> stickyWidgets;
        public List<IViewWidget> sceneLayerWidgets;

        private HeaderWidgetChanged(List<IViewWidget> foldWidgets, List<IViewWidget> halfStickyWidgets, List<IViewWidget> stickyWidgets, List<IViewWidget> sceneLayerWidgets) {
            this.foldWidgets = foldWidgets;
            this.halfStickyWidgets = halfStickyWidgets;
            this.stickyWidgets = stickyWidgets;
            this.sceneLayerWidgets = sceneLayerWidgets;
        }

        public static HeaderWidgetChanged create(List<IViewWidget> foldWidgets, List<IViewWidget> halfStickyWidgets, List<IViewWidget> stickyWidgets, List<IViewWidget> sceneLayerWidgets) {
            return new HeaderWidgetChanged(foldWidgets, halfStickyWidgets, stickyWidgets, sceneLayerWidgets);
        }
    }

    /**
     * Holds no data; the event type alone is the signal to bind the header.
     */
    public static class BindHeader {
        private BindHeader(){}
        public static BindHeader create() {
            return new BindHeader();
        }
    }
}
