/*
 * Defines small payload classes for page events: touches and list scrolls on the draggable scene
 * layer, its expand, fold and hide transitions, header and app bar sizing, page offset resets and
 * page name updates. Each nested class keeps its data in public, non-final fields, so a receiver
 * can read or overwrite them. Most pair a private constructor with a static create factory.
 * UTPageUpdate, BindPartner and AppBarMove also have public constructors, and the empty
 * HidePageLoadingWidget and PageOffsetChange use the implicit default constructor.
 */
package com.taobao.android.searchbaseframe.business.srp.page.event;

import android.view.MotionEvent;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;

import java.util.Map;

public class PageEvent {

    //-------------------------------拖拽高级视图相关事件---------------------------------------------
    //触摸事件点(用于部分widget自行判断处理)
    public static class SlideTouched {
        /**
         * Stores the MotionEvent reference it was given, not a copy, so a later reader sees the
         * caller's event object in whatever state it has at that time.
         */
        public MotionEvent e;

        private SlideTouched(MotionEvent e) {
            this.e = e;
        }

        public static SlideTouched create(MotionEvent e) {
            return new SlideTouched(e);
        }
    }

    //列表滚动(用于其他组件获取滚动值)
    public static class ScrollListBy {
        public int dy;

        private ScrollListBy(int dy) {
            this.dy = dy;
        }

        public static ScrollListBy create(int dy) {
            return new ScrollListBy(dy);
        }
    }

    //高级视图发生变化
    public static class AdvancedSceneLayer {
        /**
         * The height goes through create without any check, so zero or negative values reach
         * receivers unchanged.
         */
        public int height;

        private AdvancedSceneLayer(int height) {
            this.height = height;
        }

        public static AdvancedSceneLayer create(int height) {
            return new AdvancedSceneLayer(height);
        }
    }

    //高级视图隐藏、展开、折叠
    public static class SceneLayerHidden {
        /**
         * This event and the next two share one shape: a free-form string naming what caused the
         * change, stored as given, null included.
         */
        public String triggerSource;

        private SceneLayerHidden(String triggerSource) {
            this.triggerSource = triggerSource;
        }

        public static SceneLayerHidden create(String triggerSource) {
            return new SceneLayerHidden(triggerSource);
        }
    }

    public static class SceneLayerFold {
        public String triggerSource;

        private SceneLayerFold(String triggerSource) {
            this.triggerSource = triggerSource;
        }

        public static SceneLayerFold create(String triggerSource) {
            return new SceneLayerFold(triggerSource);
        }
    }

    public static class SceneLayerExpand {
        public String triggerSource;

        private SceneLayerExpand(String triggerSource) {
            this.triggerSource = triggerSource;
        }

        public static SceneLayerExpand create(String triggerSource) {
            return new SceneLayerExpand(triggerSource);
        }
    }

    public static class SetupSceneLayerMask {
        public boolean stopHeaderScroll;

        private SetupSceneLayerMask(boolean stopHeaderScroll) {
            this.stopHeaderScroll = stopHeaderScroll;
        }

        public static SetupSceneLayerMask create(boolean stopHeaderScroll) {
            return new SetupSceneLayerMask(stopHeaderScroll);
        }
    }

    //-------------------------------滑动列表状态相关事件---------------------------------------------
    public static class ListPulled {
        public float offset;

        private ListPulled(float offset) {
            this.offset = offset;
        }

        public static ListPulled create(float offset) {
            return new ListPulled(offset);
        }
    }

    //-------------------------------页面视图壳相关事件---------------------------------------------

    //显示页面Header
    public static class ShowHeader {
        /**
         * ShowHeader has no fields and no declared constructor, so the implicit public one works
         * too; create returns a fresh instance on each call.
         */
        public static ShowHeader create() {
            return new ShowHeader();
        }
    }

    //隐藏页面加载组件
    public static class HidePageLoadingWidget {

    }

    //白头层调整
    public static class ChangeBlankHeaderVisibility {
        public int visibility;

        private ChangeBlankHeaderVisibility(int visibility) {
            this.visibility = visibility;
        }

        public static ChangeBlankHeaderVisibility create(int visibility) {
            return new ChangeBlankHeaderVisibility(visibility);
        }
    }

    /**
     * Carries no data; the private constructor leaves create as the only way to get one from
     * outside PageEvent.
     */
    public static class PageOffsetReset {

        private PageOffsetReset() {
        }

        public static PageOffsetReset create() {
            return new PageOffsetReset();
        }
    }

    /**
     * An empty marker with no factory, so senders build it with new.
     */
    public static class PageOffsetChange {

    }

    /**
     * Holds a page name and two optional property maps, stored by reference, so later changes the
     * caller makes to a map show through.
     */
    public static class UTPageUpdate {
        public String pageName;
        public boolean skipBack = false;
        public Map<String, String> pageProperties;
        public Map<String, String> nextPageProperties;

        public UTPageUpdate(String pageName, boolean skipBack, Map<String, String> pageProperties, Map<String, String> nextPageProperties) {
            this.pageName = pageName;
            this.skipBack = skipBack;
            this.pageProperties = pageProperties;
            this.nextPageProperties = nextPageProperties;
        }

        /**
         * The short form sets skipBack to false and leaves both maps null, so receivers must
         * handle null pageProperties and nextPageProperties.
         */
        public static UTPageUpdate create(String pageName) {
            return new UTPageUpdate(pageName, false, null, null);
        }

        public static UTPageUpdate create(String pageName, boolean skipBack, Map<String, String> pageProperties, Map<String, String> nextPageProperties) {
            return new UTPageUpdate(pageName, skipBack, pageProperties, nextPageProperties);
        }
    }

    /**
     * The constructor is private and there is no create factory, so only code inside PageEvent can
     * build one.
     */
    public static class NormalTouch {

        private NormalTouch() {
        }
    }

    public static class BindPartner {
        public SearchAppBarLayout.AppBarPartner partner;

        /**
         * This constructor is public, so building an instance directly and calling create give the
         * same result.
         */
        public BindPartner(SearchAppBarLayout.AppBarPartner partner) {
            this.partner = partner;
        }

        public static BindPartner create(SearchAppBarLayout.AppBarPartner partner) {
            return new BindPartner(partner);
        }
    }

    public static class AppBarMove {
        public int movedOffset;

        public AppBarMove(int movedOffset) {
            this.movedOffset = movedOffset;
        }

        public static AppBarMove create(int movedOffset) {
            return new AppBarMove(movedOffset);
        }
    }

    /**
     * SyncAppbarHeight and SyncHeaderHeight have the same shape but are separate classes, so a
     * receiver tells an app bar height from a header height by type alone.
     */
    public static class SyncAppbarHeight {
        public int height;

        private SyncAppbarHeight(int height) {
            this.height = height;
        }

        public static SyncAppbarHeight create(int height) {
            return new SyncAppbarHeight(height);
        }
    }

    public static class SyncHeaderHeight {
        public int height;

        private SyncHeaderHeight(int height) {
            this.height = height;
        }

        public static SyncHeaderHeight create(int height) {
            return new SyncHeaderHeight(height);
        }
    }
}
