package com.taobao.android.searchbaseframe;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.ChildPageFactory;
import com.taobao.android.searchbaseframe.business.srp.HeaderFactory;
import com.taobao.android.searchbaseframe.business.srp.ListFactory;
import com.taobao.android.searchbaseframe.business.srp.PageFactory;
import com.taobao.android.searchbaseframe.business.srp.SFSrpConfig;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListCellParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.config.PluginVisitor;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.CellParserRegistration;
import com.taobao.android.searchbaseframe.datasource.impl.mod.ModParserRegistration;
import com.taobao.android.searchbaseframe.list.CellFactory;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.net.HttpAdapter;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.nx3.template.TemplateCacheManager;
import com.taobao.android.searchbaseframe.nx3.template.TemplateDownloadManager;
import com.taobao.android.searchbaseframe.nx3.template.TemplateManager;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import android.os.AsyncTask;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

/**
 * The search frame's core of one app: its log, the configs and factories that the installed page
 * configs (such as SFSrpConfig.install) put in, the widgets of the server's mods by bean class, the
 * mod parsers and the list cells.
 */
public class SCore {
    private final String mName;
    private final Log mLog;
    private final Config mConfig = new Config();
    private final Factory mFactory = new Factory();
    private final ModFactory mModFactory = new ModFactory();
    private final ModParserRegistration mModParserRegistration = new ModParserRegistration();
    private final CellParserRegistration mCellParserRegistration = new CellParserRegistration();
    private final CellFactory mCellFactory = new CellFactory();
    private final Net mNet = new Net();
    private final WeexUtil mWeexUtil = new WeexUtil();
    private final ChituSwitch mChituSwitch = new ChituSwitch();
    private final EventBus mEventBus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).build();
    private final TemplateManager mTemplateManager = new TemplateManager(this);
    private final TemplateCacheManager mTemplateCacheManager = new TemplateCacheManager(this);
    private final TemplateDownloadManager mTemplateDownloadManager = new TemplateDownloadManager(this);

    public SCore(String name) {
        mName = name;
        mLog = new Log(name);
    }

    public String getName() {
        return mName;
    }

    public Log log() {
        return mLog;
    }

    public Config config() {
        return mConfig;
    }

    public Factory factory() {
        return mFactory;
    }

    public ModFactory modFactory() {
        return mModFactory;
    }

    public ModParserRegistration modParserRegistration() {
        return mModParserRegistration;
    }

    public CellParserRegistration cellParserRegistration() {
        return mCellParserRegistration;
    }

    public CellFactory cellFactory() {
        return mCellFactory;
    }

    public Net net() {
        return mNet;
    }

    public WeexUtil weexUtil() {
        return mWeexUtil;
    }

    /** The template debugging (chitu) switch; off unless a developer turns it on. */
    public ChituSwitch chituSwitch() {
        return mChituSwitch;
    }

    /** The core's own bus: the template cache and download track events. */
    public EventBus eventBus() {
        return mEventBus;
    }

    /** The dynamic templates in memory and on disk. */
    public TemplateManager templateManager() {
        return mTemplateManager;
    }

    public TemplateCacheManager templateCacheManager() {
        return mTemplateCacheManager;
    }

    public TemplateDownloadManager templateDownloadManager() {
        return mTemplateDownloadManager;
    }

    /** Visits the plugins installed on this core; this app installs none. */
    public void pluginForEach(@NonNull PluginVisitor visitor) {
    }

    /** The core's log, under its name. */
    public static class Log extends com.taobao.android.searchbaseframe.util.SearchLog {
        private final String mName;

        Log(String name) {
            mName = name;
        }

        public void d(String tag, String msg) {
            android.util.Log.d(mName + "." + tag, String.valueOf(msg));
        }

        /** report: whether the line also goes to the log server; this app sends no logs away. */
        public void e(String tag, String msg, boolean report) {
            android.util.Log.e(mName + "." + tag, String.valueOf(msg));
        }

        public void e(String tag, String msg, Throwable t) {
            android.util.Log.e(mName + "." + tag, String.valueOf(msg), t);
        }
    }

    /** The core's network access. */
    public static class Net {
        private HttpAdapter mHttpAdapter = new HttpAdapter();

        public HttpAdapter getHttpAdapter() {
            return mHttpAdapter;
        }

        public void setHttpAdapter(HttpAdapter adapter) {
            mHttpAdapter = adapter;
        }
    }

    /** Checks of the dynamic (template) parts. */
    public static class WeexUtil {
        /** A template without a name, version or download address can't be kept or loaded. */
        public boolean templateInvalid(TemplateBean template) {
            return template == null || TextUtils.isEmpty(template.templateName)
                    || TextUtils.isEmpty(template.version) || TextUtils.isEmpty(template.url);
        }

        /** The JSON text of a template's init data. */
        public String generateWeexData(java.util.Map<String, Object> data) {
            return data == null ? null : com.alibaba.fastjson.JSON.toJSONString(data);
        }
    }

    public static class ChituSwitch {
        private boolean mEnabled;

        public boolean enabled() {
            return mEnabled;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }
    }

    /** The network settings: the background executor and the template download timeout (ms). */
    public static class NetConfig {
        public Executor BG_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
        public int TEMPLATE_DOWNLOAD_TIMEOUT = 5000;
    }

    /** Other settings: whether a downloaded template's checksum is checked. */
    public static class MiscConfig {
        public boolean MD5_CHECK = true;
    }

    /** The configs of the page parts; each installed page config sets its own. */
    public static class Config {
        private final NetConfig mNet = new NetConfig();
        private final MiscConfig mMisc = new MiscConfig();

        public NetConfig net() {
            return mNet;
        }

        public MiscConfig misc() {
            return mMisc;
        }

        private SFSrpConfig.ListConfig mList;
        private SFSrpConfig.HeaderConfig mHeader;
        private SFSrpConfig.PageConfig mPage;
        private SFSrpConfig.ChildPageConfig mChildPage;

        public SFSrpConfig.ListConfig list() {
            return mList;
        }

        public void setListConfig(SFSrpConfig.ListConfig config) {
            mList = config;
        }

        public SFSrpConfig.HeaderConfig header() {
            return mHeader;
        }

        public void setHeaderConfig(SFSrpConfig.HeaderConfig config) {
            mHeader = config;
        }

        public SFSrpConfig.PageConfig page() {
            return mPage;
        }

        public void setPageConfig(SFSrpConfig.PageConfig config) {
            mPage = config;
        }

        public SFSrpConfig.ChildPageConfig childPage() {
            return mChildPage;
        }

        public void setChildPageConfig(SFSrpConfig.ChildPageConfig config) {
            mChildPage = config;
        }
    }

    /** The factories of the page parts; each installed page config sets its own. */
    public static class Factory {
        /** The creators of the dynamic (template) cells and mods; none until an app sets them. */
        public final WeexFactory weex = new WeexFactory();
        private ListFactory mList;
        private HeaderFactory mHeader;
        private PageFactory mPage;
        private ChildPageFactory mChildPage;

        public ListFactory list() {
            return mList;
        }

        public void setList(ListFactory factory) {
            mList = factory;
        }

        public HeaderFactory header() {
            return mHeader;
        }

        public void setHeader(HeaderFactory factory) {
            mHeader = factory;
        }

        public PageFactory page() {
            return mPage;
        }

        public void setPage(PageFactory factory) {
            mPage = factory;
        }

        public ChildPageFactory childPage() {
            return mChildPage;
        }

        public void setChildPage(ChildPageFactory factory) {
            mChildPage = factory;
        }
    }

    public static class WeexFactory {
        public Creator<BaseSrpListCellParamPack, ? extends WidgetViewHolder> cellCreator;
        public Creator<BaseWeexModParamPack, ? extends IWeexModWidget> modCreator;
    }

    /** The widgets of the server's mods, by the class of the bean their parser gives. */
    public static class ModFactory {
        private final Map<Class, Creator<BaseSrpParamPack, ? extends IViewWidget>> mCreators = new HashMap<>();

        public void register(Class<? extends BaseTypedBean> beanClass,
                             Creator<BaseSrpParamPack, ? extends IViewWidget> creator) {
            mCreators.put(beanClass, creator);
        }

        /** The widget of a bean of that class, or null when none is registered. */
        public IViewWidget create(Class beanClass, BaseSrpParamPack pack) {
            Creator<BaseSrpParamPack, ? extends IViewWidget> creator = mCreators.get(beanClass);
            return creator == null ? null : creator.create(pack);
        }
    }
}
