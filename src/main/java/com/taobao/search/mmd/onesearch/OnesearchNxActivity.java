/*
 * Activity that hosts one OneSearch page, rendered by NxViewController from the intent's data URI,
 * under a toolbar whose title and single right-hand menu item the page can change. onCreate runs a
 * fixed order: capture the URI, maybe hand it to another app, create the JS bridge, inflate, build
 * the controller, clear the intent data, then load and report page name and URL to UTAnalytics.
 * Page requests arrive as Handler messages from NxActivityPlugin or through setNaviBarItem. Both
 * store an ActionBarItemConfig in actionBarItem and invalidate the menu, which onCreateOptionsMenu
 * rebuilds from it.
 */
package com.taobao.search.mmd.onesearch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.taobao.TBActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.search.common.SearchBaseActivity;
import com.taobao.search.common.chitu.ChituToolBarModule;
import com.taobao.search.common.util.DebugUtil;
import com.taobao.search.common.util.ErrorLogUtil;
import com.taobao.search.mmd.datasource.bean.OneSearchBean;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.weex.bridge.JSCallback;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentCore;

public class OnesearchNxActivity extends SearchBaseActivity
        implements Handler.Callback, WebViewProvider, IRxComponent {
    /**
     * Built with this activity as its callback while the activity is constructed on the main
     * thread, so messages from NxActivityPlugin reach handleMessage on the UI thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Message codes shared with NxActivityPlugin, and they must stay distinct.
     */
    public static final int SET_TITLE = 0;
    public static final int ADD_BUTTON = 1;
    private Uri dataUri;
    private ActionBar actionBar;
    private WVPluginEntryManager jsBridge;
    private Toolbar toolbar;
    /**
     * The last properties sent to the tracker, which onResume sends again.
     */
    private Map<String, String> pageProperties = null;
    private TextView titleView;
    private String pageName = null;
    /**
     * Config for the single page-defined menu item, where null means no such item.
     */
    private ActionBarItemConfig actionBarItem;
    private LinearLayout rootFrame;
    private NxViewController nxViewController;
    /**
     * Page callback stored by setNaviBarItem, which takes over clicks on the page item when set.
     */
    private JSCallback menuCallback;
    private ChituToolBarModule chituManager;

    // Runtime hook for the com.taobao.search bundle
    static {
        com.android.tools.ir.runtime.b.a("com.taobao.search")
                .a("com.taobao.search.common.SearchApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here because the intent's data is cleared later in onCreate.
        dataUri = getIntent().getData();
        redirectIfDisabled();
        initJsBridge();
        setContentView(R.layout.activity_onesearch_nx);
        initViews();
        // From here on this class reads only dataUri, and getIntent().getData() returns null.
        getIntent().setData(null);
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(this, null);

        loadSearchPage();
        initChituSearch();
    }

    private void initChituSearch() {
        if (ChituToolBarModule.enabled()) {
            if (chituManager == null) {
                chituManager = new ChituToolBarModule();
            }
            chituManager.initChituIfNeed(this, "TaobaoPhoneSearch");
        }
    }

    private void loadSearchPage() {
        // The controller's views are attached even when there is no URL to load.
        nxViewController.attachToContainer();
        String url = dataUri == null ? null : dataUri.toString();
        // In debug builds with no URI, resolveUrl returns the last saved URL. Otherwise it returns
        // url unchanged, so realUrl is null only when there is nothing to load.
        String realUrl = resolveUrl(dataUri, url);
        if (realUrl != null) {
            dataUri = Uri.parse(realUrl);
            url = realUrl;
        }
        // Without a URL the page stays empty, and no page name or properties are reported.
        if (url == null) {
            return;
        }
        OneSearchBean searchBean = new OneSearchBean();
        searchBean.isFull = true;
        searchBean.url = url;
        searchBean.from = "page";
        nxViewController.load(searchBean);
        // Built from dataUri, which now holds the resolved URL.
        pageName = buildPageName(dataUri);
        updatePageName2();
        putNxUrlProperty(url);
        saveDebugLastUrl(url);
    }

    private String resolveUrl(Uri dataUri, String url) {
        if (DebugUtil.isDebug() && dataUri == null) {
            return PreferenceManager.getDefaultSharedPreferences(this).getString("tbsearch_onesearch_debug_lasturl", null);
        }
        return url;
    }

    private void saveDebugLastUrl(String url) {
        if (!DebugUtil.isDebug()) {
            return;
        }
        if (url == null) {
            return;
        }
        // apply writes in the background, so the saved URL is what the next debug launch without a
        // URI reopens.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tbsearch_onesearch_debug_lasturl", url).apply();
    }

    private void updatePageName2() {
        if (!TextUtils.isEmpty(pageName)) {
            setUTPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, pageName);
        }
    }

    private void putNxUrlProperty(String url) {
        String key = "_nxurl";
        Map<String, String> properties = new HashMap<>();
        properties.put(key, url);
        pageProperties = properties;
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
    }

    /**
     * Takes the last path segment starting with s-nx- and joins it with "_" to the segments after
     * it, excluding the final one. For example the segments a, s-nx-list, shoes, index.html give
     * "Page_s-nx-list_shoes", while a single segment s-nx-home gives "Page_s-nx-home". It returns
     * null when no segment matches or any exception occurs, such as a null uri.
     */
    private String buildPageName(Uri uri) {
        String name = null;
        try {
            List<String> paths = uri.getPathSegments();
            int index = -1;
            // The loop does not stop at the first match, so the last matching segment wins.
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i).startsWith("s-nx-")) {
                    index = i;
                }
            }
            if (index == -1) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(paths.get(index));
            // The loop stops before the last segment, so the final path component is left out
            // unless it is the matched segment itself.
            for (int i = index + 1; i < paths.size() - 1; i++) {
                sb.append("_");
                sb.append(paths.get(i));
            }
            name = "Page_" + sb.toString();
        } catch (Exception e) {
        }
        return name;
    }

    private void initJsBridge() {
        if (jsBridge == null) {
            // Lazy creation, shared with getJsBridge, keeps one bridge whichever caller runs
            // first.
            jsBridge = new WVPluginEntryManager(this, null);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    private void initViews() {
        rootFrame = (LinearLayout) findView(R.id.root_frame);
        // Also called by the debug reload item, so this replaces the controller and binds the
        // toolbar again. The ViewSetter lets the controller add and remove its own views directly
        // in rootFrame.
        nxViewController = new NxViewController(this, this, this, rootFrame, new ViewSetter() {
            @Override
            public void onAddView(@NonNull View view) {
                rootFrame.addView(view);
            }

            @Override
            public void onRemoveView(@NonNull View view) {
                rootFrame.removeView(view);
            }
        });
        //init tao actionbar
        toolbar = (Toolbar) findView(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != toolbar) {
            // Every title setter in this class uses titleView directly, so the layout must provide
            // both search_toolbar and search_title.
            titleView = (TextView) toolbar.findViewById(R.id.search_title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page name and properties are sent again on every resume, not only after the first load.
        updatePageName2();
        if (pageProperties != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, pageProperties);
        }
        if (nxViewController != null) {
            nxViewController.onResume();
        }
        // The style is chosen again on each resume, so it follows the global festival state
        // whenever the page comes back to the front.
        if(FestivalMgr.getInstance().isFestivalActive("global")){//大促皮肤
            applyFestivalActionBar();
        }else{//日常
            applyDefaultActionBar();
        }
    }

    private void applyFestivalActionBar(){
        FestivalMgr.getInstance().applyActionBarStyle(this, TBActionBar.ActionBarStyle.NORMAL);
        // The festival skin uses white title text.
        int red = ContextCompat.getColor(this, R.color.white);
        titleView.setTextColor(red);
    }

    private void applyDefaultActionBar(){
        FestivalMgr.getInstance().applyToolbarStyle(this, toolbar, TBActionBar.ActionBarStyle.NORMAL);
        int actionBarContentColor = ContextCompat.getColor(this, R.color.F_K);
        titleView.setTextColor(actionBarContentColor);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (nxViewController != null) {
            nxViewController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nxViewController != null) {
            nxViewController.onDestroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order of precedence: a non-empty title, then a drawable resource, then an icon-font
        // glyph, then a downloaded bitmap that is not recycled. If none applies, the item is still
        // added with no title or icon.
        if (null != actionBarItem) {
            MenuItem mi = menu.add("");
            if (!TextUtils.isEmpty(actionBarItem.title)) {
                mi.setTitle(actionBarItem.title);
            } else if (actionBarItem.iconResId > 0) {
                mi.setIcon(actionBarItem.iconResId);
            } else if (actionBarItem.iconFontResId > 0) {
                mi.setIcon(createIconDrawable(actionBarItem.iconFontResId));
            } else if (actionBarItem.iconBitmap != null && !actionBarItem.iconBitmap.isRecycled()) {
                mi.setIcon(new BitmapDrawable(getResources(), actionBarItem.iconBitmap));
            }
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A stored page callback is kept alive so that later clicks reach it again.
                    // Without one, the click goes to the page as a navigation event with an empty
                    // JSON payload.
                    if (menuCallback != null) {
                        menuCallback.invokeAndKeepAlive(null);
                        return true;
                    }
                    if (nxViewController != null) {
                        nxViewController.sendNaviEvent("TBNaviBar.rightItem.clicked", "{}");
                    }
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        // The debug reload item is added whether or not a page item exists.
        addReloadMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void addReloadMenuItem(Menu menu) {
        if (DebugUtil.isDebug()) {
            MenuItem mi = menu.add("reload");
            mi.setIcon(createIconDrawable(R.string.uik_icon_refresh));
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The old controller is reloaded, detached and destroyed before initViews
                    // builds a new one, and loadSearchPage then loads the current dataUri again.
                    if (nxViewController != null) {
                        nxViewController.reload();
                        nxViewController.removeFromContainer();
                        nxViewController.onDestroy();
                    }
                    initViews();
                    loadSearchPage();
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Renders one icon-font glyph, given as a string resource, into a bitmap at 24sp in fake bold.
     */
    private BitmapDrawable createIconDrawable(int resId) {
        TIconFontTextView textView = new TIconFontTextView(this);
        textView.setText(resId);
        textView.setTextSize(24);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(getResources().getColor(R.color.abc_title_color));
        Bitmap bitmap = toBitmap(textView);
        return new BitmapDrawable(getResources(), bitmap);
    }

    public static Bitmap toBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size, and the layout at that size lets
        // the drawing cache hold the whole glyph.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handled cases return true. The ADD_BUTTON paths that hide the item or set a title return
        // false, which lets the Handler's own empty handleMessage run as well.
        switch (msg.what) {
            case SET_TITLE:
                Bundle data = msg.getData();
                if (null == data) {
                    return true;
                }
                String title = data.getString("title");
                // An empty or missing title leaves the current one unchanged.
                if (TextUtils.isEmpty(title)) {
                    return true;
                }
                titleView.setText(title);
                return true;
            case ADD_BUTTON:
                data = msg.getData();
                if (null == data) {
                    return true;
                }

                ActionBarItemConfig actionBarItemConfig = new ActionBarItemConfig();
                boolean needInvalidate = false;
                // Hiding clears the stored item and rebuilds the menu, so only the debug reload
                // item can remain.
                boolean hideActionBar = data.getBoolean("hideActionBarItem", false);
                if (hideActionBar) {
                    actionBarItem = null;
                    supportInvalidateOptionsMenu();
                    return false;
                } else {
                    // A title takes precedence over any icon in the same message.
                    title = data.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        actionBarItemConfig.setTitle(title);
                        actionBarItem = actionBarItemConfig;
                        supportInvalidateOptionsMenu();
                        return false;
                    }

                    String icon = data.getString("icon");
                    if (!TextUtils.isEmpty(icon)) {
                        //从原生取资源的模式
                        if (data.getBoolean("fromNative", false)) {
                            //是否使用icon font图标
                            if (data.getBoolean("iconFont", false)) {
                                int iconFont = actionBarItemConfig.setIconFont(icon);
                                // A negative return leaves needInvalidate false, and then the
                                // previously shown item stays.
                                needInvalidate = iconFont >= 0;
                            } else {
                                int drawable = actionBarItemConfig.setDrawableIcon(icon);
                                needInvalidate = drawable >= 0;
                            }
                        } else {
                            //从URL下载的模式
                            needInvalidate = actionBarItemConfig.setIconUrl(icon, DensityUtil.dip2px(this, 48));
                        }
                    }
                    // For example, an icon name whose lookup returns -1, or a URL that setIconUrl
                    // rejects, changes nothing.
                    if (needInvalidate) {
                        actionBarItem = actionBarItemConfig;
                        supportInvalidateOptionsMenu();
                    }
                }
                return true;
        }
        return false;
    }

    public void setActionBarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Counterpart of the ADD_BUTTON message for callers with a fastjson object, reading the same
     * keys and also keeping the click callback. Each mode sits in its own try block, so an error
     * reading one key falls through to the next mode instead of aborting.
     */
    public void setNaviBarItem(JSONObject json, JSCallback callback) {
        if (json == null || json.isEmpty()) {
            return;
        }
        ActionBarItemConfig actionBarItemConfig = new ActionBarItemConfig();
        // Stored before any other check, so the callback is replaced even when the item itself
        // stays unchanged.
        menuCallback = callback;
        boolean needInvalidate;
        try {
            // getBooleanValue treats a missing key as false.
            boolean hideActionBar = json.getBooleanValue("hideActionBarItem");
            if (hideActionBar) {
                actionBarItem = null;
                supportInvalidateOptionsMenu();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //文案模式
            String title = json.getString("title");
            // As in handleMessage, a title wins over any icon.
            if (!TextUtils.isEmpty(title)) {
                actionBarItemConfig.setTitle(title);
                actionBarItem = actionBarItemConfig;
                supportInvalidateOptionsMenu();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String icon = json.getString("icon");
            needInvalidate = false;
            if (!TextUtils.isEmpty(icon)) {
                //从原生取资源的模式
                if (json.getBooleanValue("fromNative")) {
                    //是否使用icon font图标
                    if (json.getBooleanValue("iconFont")) {
                        int iconFont = actionBarItemConfig.setIconFont(icon);
                        needInvalidate = iconFont >= 0;
                    } else {
                        int drawable = actionBarItemConfig.setDrawableIcon(icon);
                        needInvalidate = drawable >= 0;
                    }
                } else {
                    //从URL下载的模式
                    needInvalidate = actionBarItemConfig.setIconUrl(icon, DensityUtil.dip2px(this, 48));
                }
            }
            if (needInvalidate) {
                actionBarItem = actionBarItemConfig;
                supportInvalidateOptionsMenu();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectIfDisabled() {
        // Only the exact value YES hands the URI to the com.taobao.taobao package as a browsable
        // hybrid page. If no such activity exists, the error is logged and this activity keeps the
        // page.
        if (dataUri != null && "YES".equals(dataUri.getQueryParameter("_xDisableNX"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory("com.taobao.intent.category.HYBRID_UI");
            intent.setPackage("com.taobao.taobao");
            intent.setData(dataUri);
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException ex) {
                ErrorLogUtil.logError("OnesearchNxActivity", "Activity Not Fount");
            }
        }
    }

    @Override
    public WVPluginEntryManager getJsBridge() {
        initJsBridge();
        return jsBridge;
    }

    @Nullable
    public View findView(@IdRes int id) {
        return findViewById(id);
    }

    @Nullable
    @Override
    public RxComponentCore getComponentCore() {
        // There is no Rx component core, and the Rx lifecycle callbacks below do nothing.
        return null;
    }

    @Override
    public void onRxResume() {

    }

    @Override
    public void onRxPause() {

    }

    @Override
    public void onRxDestroy() {

    }

    @Override
    public void registerRxEventActions() {

    }
}
