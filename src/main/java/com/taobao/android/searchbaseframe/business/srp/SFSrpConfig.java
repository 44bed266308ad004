/*
 * Installs the search result page setup on an SCore, in one step that runs when install is called.
 * The constructor creates list, header, page and child page config objects and registers them on
 * core.config(). It then puts fresh list, child page, header and page factories on core.factory().
 * Last, it copies the weex cell creator and the weex mod creator from core.factory().weex into the
 * list and header slots. Each nested config is an inner class, so its setters write through the
 * shared mCore into the factory of the same area, and the last call for a slot wins.
 */
package com.taobao.android.searchbaseframe.business.srp;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.common.list.BaseListView;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.childpage.web.IBaseSrpWebChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorView;
import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorView;
import com.taobao.android.searchbaseframe.business.srp.header.BaseSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListView;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListPresenter;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListView;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListCellParamPack;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingView;
import com.taobao.android.searchbaseframe.business.srp.loading.page.IBaseSrpPageLoadingView;
import com.taobao.android.searchbaseframe.business.srp.tab.IBaseSrpTabPresenter;
import com.taobao.android.searchbaseframe.business.srp.tab.IBaseSrpTabView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.mod.BaseModParser;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

import java.io.Serializable;

@Keep
public class SFSrpConfig implements Serializable {
    /**
     * Shared core that every inner config reads on each setter call, so later setters always reach
     * the factories installed by the constructor.
     */
    private final SCore mCore;

    @Keep
    public static void install(SCore core) {
        // The new instance is not stored, but it stays reachable: each inner config object that
        // core.config() now holds keeps a reference to its enclosing SFSrpConfig.
        new SFSrpConfig(core);
    }

    private SFSrpConfig(SCore core) {
        mCore = core;
        // Inner classes need this enclosing instance, which is why the configs are built here
        // rather than in install; mCore is already assigned, so their setters can use it.
        ListConfig list = new ListConfig();
        core.config().setListConfig(list);
        HeaderConfig header = new HeaderConfig();
        core.config().setHeaderConfig(header);
        core.config().setPageConfig(new PageConfig());
        core.config().setChildPageConfig(new ChildPageConfig());
        // The factories must be installed before the setter calls below, because those setters
        // write into core.factory().list() and core.factory().header().
        core.factory().setList(new ListFactory());
        core.factory().setChildPage(new ChildPageFactory());
        core.factory().setHeader(new HeaderFactory());
        core.factory().setPage(new PageFactory());
        // These two creators are read from the weex factory as it stands at install time, so a
        // later change to core.factory().weex does not reach the slots filled here.
        Creator<BaseSrpListCellParamPack, ? extends WidgetViewHolder> cellCreator = mCore.factory().weex.cellCreator;
        Creator<BaseWeexModParamPack, ? extends IWeexModWidget> modCreator = mCore.factory().weex.modCreator;
        list.setListWeexCellViewHolder(cellCreator);
        // One mod creator serves four slots: list header, list footer, page header and scene
        // header.
        list.setListHeaderWeexWidget(modCreator);
        list.setListFooterWeexWidget(modCreator);
        header.setHeaderWeexWidget(modCreator);
        header.setSceneHeaderWeexWidget(modCreator);

    }

    /**
     * Each setter swaps one creator on core.factory().childPage() and does nothing else, so it
     * only affects child pages built after the call.
     */
    public class ChildPageConfig {


        /**
         * 设置正常子tab时的widget
         */
        public void setNormalChildPageWidget(Creator<BaseSrpParamPack, ? extends IBaseSrpNormalChildPageWidget> creator) {
            mCore.factory().childPage().normalChildPageWidget = creator;
        }

        /**
         * 设置正常子tab时的presenter
         */
        public void setNormalChildPagePresenter(Creator<Void, ? extends IBaseSrpNormalChildPagePresenter> creator){
            mCore.factory().childPage().normalChildPagePresenter = creator;
        }

        /**
         * 设置子页筛选器
         */
        public void setFilterWidget(Creator<BaseSrpParamPack, ? extends IViewWidget> creator) {
            mCore.factory().childPage().filterWidget = creator;
        }

        /**
         * 设置列表页组件创建器
         * @param creator 列表页组件创建器
         */
        public void setListWidget(Creator<BaseSrpParamPack, ? extends IBaseSrpListWidget> creator) {
            // This replaces the list widget creator for the child page, while the parts inside the
            // list are set through ListConfig.
            mCore.factory().childPage().listWidget = creator;
        }

        /**
         * 设置Web子tab时候的widget
         */
        public void setWebChildPageWidget(Creator<BaseSrpParamPack, ? extends IBaseSrpWebChildPageWidget> creator){
            mCore.factory().childPage().webChildPageWidget = creator;
        }
    }

    /**
     * Holds page-level values as public mutable fields that other code reads directly, plus
     * setters that swap the creators on core.factory().page().
     */
    public class PageConfig {

        /**
         * ViewPager离屏加载个数
         */
        public int PAGER_OFFSCREEN_LIMIT = 0;
        /**
         * 页面背景色
         */
        @ColorInt public int BACKGROUND_COLOR = 0;
        /**
         * 默认header颜色
         */
        public int DEFAULT_HEADER_COLOR = Color.parseColor("#f2f2f2");

        /**
         * 设置页面背景色
         */
        public void setBackgroundColor(@ColorInt int backgroundColor) {
            // Stores the value without a check, so the same field can also be written directly.
            BACKGROUND_COLOR = backgroundColor;
        }

        /**
         * 设置Page loading图创建器
         */
        public void setPageLoadingView(Creator<Void, ? extends IBaseSrpPageLoadingView> creator) {
            mCore.factory().page().loadingView = creator;
        }

        /**
         * 设置Page错误页创建器
         */
        public void setPageErrorView(Creator<Void, ? extends IBaseSrpPageErrorView> creator){
            mCore.factory().page().errorView = creator;
        }

        /**
         * 设置Page错误presenter
         */
        public void setPageErrorPresenter(Creator<Void, ? extends IBaseSrpPageErrorPresenter> creator){
            mCore.factory().page().errorPresenter = creator;
        }

        /**
         * 设置Page顶端header
         */
        public void setSrpHeaderWidget(Creator<BaseSrpParamPack, BaseSrpHeaderWidget> creator){
            mCore.factory().page().headerWidget = creator;
        }

    }

    /**
     * Header look and behaviour are public fields, all 0 except AUTO_SNAP. The methods put mod
     * parsers and widget creators into core registries, or swap creators on
     * core.factory().header().
     */
    public class HeaderConfig {

        /**
         * 是否打开自动吸附
         */
        public boolean AUTO_SNAP = true;
        /**
         * 搜索栏背景
         */
        public int SEARCH_BAR_BACKGROUND = 0;
        /**
         * 折叠背景
         */
        public int FOLD_BACKGROUND = 0;
        /**
         * 半吸附背景
         */
        public int HALF_STICKY_BACKGROUND = 0;
        /**
         * 完全吸附背景
         */
        public int STICKY_BACKGROUND = 0;
        /**
         * 加载背景
         */
        public int LOADING_BACKGROUND = 0;
        /**
         * 头部背景
         */
        public int HEADER_BACKGROUND = 0;
        /**
         * 阴影elevation
         */
        public int ELEVATION = 0;


        /**
         * 注册mod解析器和渲染组件
         *
         * @param parser 解析器
         * @param widget 组件
         */
        public void register(@NonNull BaseModParser<? extends BaseTypedBean, ? extends BaseSearchResult> parser,
                             @NonNull Creator<BaseSrpParamPack, ? extends IViewWidget> widget) {
            mCore.modParserRegistration().register(parser);
            mCore.modFactory().register(parser.getBeanClass(), widget);
        }

        /**
         * 设置头部weex组件
         */
        public void setHeaderWeexWidget(Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator) {
            // The constructor already fills this slot with the weex mod creator, so a call here
            // replaces that default.
            mCore.factory().header().weexModWidget = creator;
        }

        /**
         * 设置头部场景层weex组件
         */
        public void setSceneHeaderWeexWidget(Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator){
            // This slot also starts with the weex mod creator, set by the constructor.
            mCore.factory().header().sceneLayerModWidget = creator;
        }

        /**
         * 设置搜索栏位置组件
         */
        public void setSrpSearchBar(Creator<BaseSrpParamPack, ? extends IViewWidget> creator){
            mCore.factory().header().searchBarWidget = creator;
        }

        /**
         * 设置onesearch位置组件
         */
        public void setOnesearch(Creator<BaseSrpParamPack, ? extends IViewWidget> creator){
            mCore.factory().header().onesearchWidget = creator;
        }

        /**
         * 设置tab的View
         */
        public void setTabView(Creator<Void, ? extends IBaseSrpTabView> creator){
            mCore.factory().header().tabView = creator;
        }

        /**
         * 设置tab的Presenter
         */
        public void setTabPresenter(Creator<Void, ? extends IBaseSrpTabPresenter> creator){
            mCore.factory().header().tabPresenter = creator;
        }

        /**
         * Stores the flag in AUTO_SNAP without further effect here, so code that reads the field
         * sees the new value.
         */
        public void setAutoSnap(boolean autoSnap){
            AUTO_SNAP = autoSnap;
        }

        /**
         * Sets the creator for the header presenter on the header factory, next to the tab and
         * search bar creators.
         */
        public void setPageHeaderPresenter(Creator<Void, ? extends IBaseSrpHeaderPresenter> creator){
            mCore.factory().header().headerPresenter = creator;
        }
    }

    /**
     * Holds list tuning values as public fields with defaults, and setters that swap creators on
     * core.factory().list().
     */
    public class ListConfig {

        /**
         * 默认滑动几个item开始请求数据
         */
        public int PREREQUEST_THRESHOLD = 6;

        /**
         * 默认瀑布流间距
         */
        public int WATERFALL_GAP = BaseSrpListView.WFGAP_DEFAULT;

        /**
         * 惯性滑动系数
         */
        public float FACTOR_FLING = 1.0f;

        /**
         * StyleProvider
         */
        public BaseListView.ListStyleProvider STYLE_PROVIDER = new BaseListView.DefaultStyleProvider();

        /**
         * list背景
         */
        @ColorInt public int BACKGROUND_COLOR = 0;

        /**
         * 触发滚动的阈值
         */
        public int TRIGGER_SCROLL_DISTANCE = 10;

        /**
         * 设置列表页底部loading图
         *
         * @param creator 底部loading图View构造器
         */
        public void setFooterView(Creator<Void, ? extends IBaseSrpLoadingView> creator) {
            mCore.factory().list().loadingView = creator;
        }

        /**
         * 设置列表页底部loading图Presenter
         *
         * @param creator 底部loading图Presenter构造器
         */
        public void setFooterPresenter(Creator<Void, ? extends IBaseSrpLoadingPresenter> creator) {
            mCore.factory().list().loadingPresenter = creator;
        }

        /**
         * 设置列表页错误页
         *
         * @param creator 错误页View构造器
         */
        public void setErrorView(Creator<Void, ? extends IBaseSrpErrorView> creator) {
            mCore.factory().list().errorView = creator;
        }

        /**
         * 设置列表页错误页Presenter
         *
         * @param creator 错误页Presenter构造器
         */
        public void setErrorPresenter(Creator<Void, ? extends IBaseSrpErrorPresenter> creator) {
            mCore.factory().list().errorPresenter = creator;
        }

        /**
         * 设置列表页主View
         *
         * @param creator 列表页主View构造器
         */
        public void setListView(Creator<Void, ? extends IBaseSrpListView> creator) {
            mCore.factory().list().listView = creator;
        }

        /**
         * 设置列表页Presenter
         *
         * @param creator 列表页Presenter构造器
         */
        public void setListPresenter(Creator<Void, ? extends IBaseSrpListPresenter> creator) {
            mCore.factory().list().listPresenter = creator;
        }

        /**
         * 设置列表页头部weex View
         */
        public void setListHeaderWeexWidget(Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator){
            // The constructor fills this slot with the same weex mod creator it uses for the
            // footer and header.
            mCore.factory().list().listHeaderWeexWidget = creator;
        }

        /**
         * 设置列表页weex cell
         */
        public void setListWeexCellViewHolder(Creator<BaseSrpListCellParamPack, ? extends WidgetViewHolder> creator){
            // The constructor fills this slot with the weex cell creator taken from
            // core.factory().weex.
            mCore.factory().list().listWeexCellViewHolder = creator;
        }

        /**
         * 设置列表页尾部weex View
         */
        public void setListFooterWeexWidget(Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator){
            mCore.factory().list().listFooterWeexWidget = creator;
        }

        /**
         * 设置加载更多阈值
         *
         * @param threshold 加载更多阈值
         */
        public void setPreRequestThreshold(int threshold) {
            PREREQUEST_THRESHOLD = threshold;
        }

        /**
         * 设置瀑布流间距
         *
         * @param gap 瀑布流间距
         */
        public void setWaterfallGap(int gap) {
            WATERFALL_GAP = gap;
        }

        /**
         * 设置 ListStyle 数据提供器
         *
         * @param provider ListStyle 数据提供器
         */
        public void setListStyleProvider(BaseListView.ListStyleProvider provider) {
            STYLE_PROVIDER = provider;
        }

        /**
         * 注册ListHeader中mod解析器和渲染组件
         *
         * @param parser 解析器
         * @param widget 组件
         */
        public void registerHeader(@NonNull BaseModParser<? extends BaseTypedBean, ? extends BaseSearchResult> parser,
                                   @NonNull Creator<BaseSrpParamPack, ? extends IViewWidget> widget) {
            mCore.modParserRegistration().register(parser);
            mCore.modFactory().register(parser.getBeanClass(), widget);
        }


    }


}
