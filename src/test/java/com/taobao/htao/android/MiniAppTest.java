/*
 * Tests the mini app container, the host's proxies and the bridge extensions under Robolectric.
 * open routes a link through the router and launches the container that the router started. call
 * sends one bridge action to the active page and pumps the main looper until an answer arrives;
 * other test classes in the package reuse these helpers. Several tests point the gateway at canned
 * answers through the mtop.response.dir property and clear it in a finally block, so later tests
 * don't read those answers. Results are read from bridge answers, started intents, views in the
 * container and AppMonitor log lines.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.session.SessionManager;
import com.alibaba.triver.app.TriverAppNode;
import com.alibaba.triver.tools.prefetch.PrefetchResult;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.pub.widget.normal.NormalMoreAction;
import com.alibaba.triver.kit.pub.widget.normal.NormalTitleBar;
import com.alibaba.triver.kit.pub.widget.pub.PubBackAction;
import com.alibaba.triver.kit.pub.widget.pub.PubFavorAction;
import com.alibaba.triver.kit.pub.widget.pub.PubMoreAction;
import com.alibaba.triver.kit.pub.widget.pub.PubTitleBar;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.pub.impl.PubAppLoadProxyImpl;
import com.alibaba.triver.kit.pub.widget.brand.BrandZoneLoadingAction;
import com.alibaba.triver.kit.widget.action.CustomMenuButtonAction;
import com.alibaba.triver.kit.widget.action.LoadingBottomAction;
import com.alibaba.triver.kit.widget.TRiverTitleView;
import com.alibaba.triver.kit.widget.action.LoadingRightAction;
import com.alibaba.triver.kit.api.proxy.IPrefetchResultProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.taobao.android.nav.Nav;
import com.taobao.message.biz.contacts.MessageBoxService;
import com.taobao.message.kit.core.GlobalContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tb.TitleBar;
import tb.TriverApp;
import tb.TriverPage;
import tb.TriverWidget;

/**
 * Part miniapp: a mini app link opens the container, where the kit's app runs and its bridge calls, the app's
 * e-biz proxy and router proxy reach the host app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppTest {

    /**
     * The query value is percent-encoded, and the app's start params decode it to from=card. The
     * page parameter makes pages/cart/index the active page.
     */
    private static final String LINK = "https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index&query=from%3Dcard";

    /** Opens the link through the app's router, as the logistics card's mini app links do. */
    static MiniAppContainerActivity open(String link) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // toUri must handle the link, and the router's one started intent must name the container
        // before it is launched; the cast below holds because of this check.
        assertTrue(Nav.from(application).toUri(link));
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MiniAppContainerActivity.class.getName(), started.getComponent().getClassName());
        return (MiniAppContainerActivity) Start.launch(started);
    }

    /**
     * Collects every answer the bridge sends for one call. An empty list means no answer came
     * within the wait, which the message bridge test relies on; callers that take get(0) expect at
     * least one answer.
     */
    static List<JSONObject> call(App app, String action, JSONObject params) {
        final List<JSONObject> answers = new ArrayList<>();
        // Every call from this helper uses id 1, so answers are told apart only by being collected
        // separately for each call.
        NativeCallContext context = new NativeCallContext.Builder().name(action).params(params)
                .node(app.getActivePage()).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                answers.add(result);
            }
        }, true);
        // Waits up to 50 rounds of a looper idle plus a 20 ms sleep, about one second in all, for
        // answers made on the main looper or on worker threads. The sleep is skipped once an
        // answer has arrived.
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answers.isEmpty()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and returns whatever has been collected so
                    // far.
                    break;
                }
            }
        }
        return answers;
    }

    @Test
    public void linkStartsTheKitsAppOnItsPage() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        App app = container.getApp();
        // The app must be the kit's app node and flagged as a tiny app, since the later casts and
        // checks assume that node type.
        assertTrue(app instanceof TriverAppNode);
        assertTrue(((TriverAppNode) app).isTinyApp());
        assertEquals("3000000026", app.getAppId());
        // The link's from%3Dcard arrives decoded as from=card in the start params.
        assertEquals("from=card", app.getStartParams().getString("query"));
        assertEquals("pages/cart/index", app.getActivePage().getPageURI());
        // The decor view's tree is printed into the builder, and the page's URI must appear in
        // quotes in it, which ties the visible screen to the active page.
        StringBuilder screen = new StringBuilder();
        Start.print(container.getWindow().getDecorView(), 0, screen);
        assertTrue(screen.toString(), screen.indexOf("\"pages/cart/index\"") > 0);
    }

    /**
     * While the app starts, the host's app load proxy (the pub kit's) shows the normal loading bar (a close button, the
     * progress row) over the page; it hides once the page shows, and its close button leaves the app.
     */
    @Test
    public void appLoadingBarHidesWhenThePageShowsAndItsCloseButtonLeavesTheApp() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        // The app load proxy must be the pub kit's implementation; otherwise the bar checks below
        // would test another loading view.
        assertTrue(RVProxy.get(IAppLoadProxy.class) instanceof PubAppLoadProxyImpl);
        FrameLayout loading = container.getLoadingContainer();
        View bar = loading.findViewById(R.id.app_loading_view);
        assertTrue(bar instanceof TRiverTitleView);
        TRiverTitleView loadingBar = (TRiverTitleView) bar;
        assertNotNull(loadingBar.getAction(LoadingBottomAction.class));
        // By the time open returns the page has shown, so the container and the bar are both gone
        // and the proxy reports no loading.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(RVProxy.get(IAppLoadProxy.class).isShowLoading(loading));

        // The bar's LoadingRightAction is the close button; clicking it finishes the activity and
        // marks the app node as exited.
        loadingBar.getAction(LoadingRightAction.class).getView(container).performClick();
        assertTrue(container.isFinishing());
        assertTrue(((AppNode) container.getApp()).isExited());
    }

    /** An app that fails to load shows the error's message under its title bar in place of the loading bar. */
    @Test
    public void appLoadErrorReplacesTheLoadingBar() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        FrameLayout loading = container.getLoadingContainer();
        IAppLoadProxy proxy = RVProxy.get(IAppLoadProxy.class);
        // The error is raised directly through the proxy, with the app wrapped as a TriverApp,
        // instead of through a failed load.
        proxy.onAppLoadError(loading, new TriverApp(container.getApp()), new ErrorInfo("APP_INFO_FAILED", "No app info"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading bar's id no longer resolves, so the error view has replaced it.
        assertNull(loading.findViewById(R.id.app_loading_view));
        assertTrue(proxy.isShowError(loading));
        ViewGroup error = loading.findViewById(R.id.app_error_view);
        // The first child joins message and code as message, newline, code in parentheses, for
        // example No app info\n(APP_INFO_FAILED).
        assertEquals("No app info\n(APP_INFO_FAILED)", ((TextView) error.getChildAt(0)).getText().toString());
        // A title bar sits under the message in the error view.
        assertTrue(error.getChildAt(1) instanceof TRiverTitleView);
    }

    /**
     * A brand zone's app (its channel "chInfo") gets the brand zone's loading bar, which stays its 1500 ms after the
     * page shows; an error in that time cancels the hide and shows the error view in its place.
     */
    @Test
    public void brandZoneLoadingBarStaysItsMinimumTimeUnlessTheAppFails() throws Exception {
        // chInfo=brandzone_public marks the app as a brand zone's, which selects the brand zone's
        // loading action.
        MiniAppContainerActivity container = open(LINK + "&chInfo=brandzone_public");
        FrameLayout loading = container.getLoadingContainer();
        IAppLoadProxy proxy = RVProxy.get(IAppLoadProxy.class);
        TRiverTitleView bar = loading.findViewById(R.id.app_loading_view);
        assertNotNull(bar.getAction(BrandZoneLoadingAction.class));
        // The bar is still shown right after open; moving the main looper's clock on by 1500 ms
        // runs the delayed hide.
        assertTrue(proxy.isShowLoading(loading));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(proxy.isShowLoading(loading));

        // A fresh container is opened, so its hide timer starts anew and the error arrives within
        // its 1500 ms.
        container = open(LINK + "&chInfo=brandzone_public");
        loading = container.getLoadingContainer();
        proxy.onAppLoadError(loading, new TriverApp(container.getApp()), new ErrorInfo("APP_INFO_FAILED", "No app info"));
        // Idling past the hide's delay checks that the hide was cancelled and does not remove the
        // error view.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(loading.findViewById(R.id.app_loading_view));
        assertTrue(proxy.isShowError(loading));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** The content switches bridge answers the kit's switches; the relationship one only for a frame that has it. */
    @Test
    public void switchValueBridgeAnswersTheRelationshipSwitchForShopsOnly() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        App app = container.getApp();
        // With no extend infos, the answer carries newContentEnable false and leaves out
        // addRelationshipEnable entirely.
        JSONObject answer = call(app, "getSwitchValue", new JSONObject()).get(0);
        assertEquals(Boolean.FALSE, answer.get("newContentEnable"));
        assertFalse(answer.containsKey("addRelationshipEnable"));

        JSONObject extendInfos = new JSONObject();
        extendInfos.put("frameType", "shop");
        // frameType=shop in the app model's extend infos adds the relationship switch. The model
        // is changed in place, so the next call sees it without reopening the app.
        app.getData(AppModel.class).setExtendInfos(extendInfos);
        answer = call(app, "getSwitchValue", new JSONObject()).get(0);
        assertEquals(Boolean.FALSE, answer.get("addRelationshipEnable"));
    }

    /** The HK local module's bridge, which the container's manifest names, keeps the page's user session (once the page has
     * started the local server) and drops it. */
    @Test
    public void localModuleBridgeKeepsThePagesUserSession() throws Exception {
        App app = open(LINK).getApp();
        // The host session's 3003 must later appear in the answer next to the page's mini-sid, so
        // the answer has to combine both sessions.
        SessionManager.getInstance(app.getAppContext().getContext()).onLoginSuccess("sid", "ecode", "3003", "buyer", "buyer", null, 0, null);
        try {
            JSONObject params = new JSONObject();
            params.put("session", "{\"sid\":\"mini-sid\"}");
            params.put("userInfo", "{\"userName\":\"hk\"}");
            // The local server is started first, as the session calls rely on it.
            call(app, "tmgLocalServerInit", new JSONObject());
            // session and userInfo are passed as JSON strings, not as nested objects.
            call(app, "tmgSetUserSession", params);
            JSONObject answer = call(app, "tmgGetUserSession", new JSONObject()).get(0);
            assertEquals(Boolean.TRUE, answer.get("success"));
            assertTrue(answer.toJSONString(), answer.toJSONString().contains("mini-sid") && answer.toJSONString().contains("3003"));
            call(app, "tmgRemoveUserSession", new JSONObject());
            // After the removal, the same get reports success as false.
            assertEquals(Boolean.FALSE, call(app, "tmgGetUserSession", new JSONObject()).get(0).get("success"));
        } finally {
            // The host session is cleared in finally, so a failed assertion does not leave it set
            // for other tests.
            SessionManager.getInstance(app.getAppContext().getContext()).clearSessionInfo();
        }
    }

    /** The message bridge answers the message box's unread count, once the host's message module gives the box. */
    @Test
    public void messageBridgeAnswersTheMessageBoxsUnreadCount() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        // Before the message module registers a box, the bridge sends no answer at all, so call
        // returns an empty list after its wait.
        assertTrue(call(container.getApp(), "getTBMessageInfo", new JSONObject()).isEmpty());

        // The registered box reports a tip number of 3, which the bridge returns as badgeCount.
        GlobalContainer.getInstance().register(MessageBoxService.class, new MessageBoxService() {
            @Override
            public UnreadInfo getUnreadInfo() {
                return new UnreadInfo() {
                    @Override
                    public int getTipNumber() {
                        return 3;
                    }
                };
            }
        });
        assertEquals(3, call(container.getApp(), "getTBMessageInfo", new JSONObject()).get(0).getIntValue("badgeCount"));
    }

    /**
     * The page's title bar is the one that the host's page load proxy (the pub kit's) chooses for the app: the normal
     * bar (its more button) by default, the public apps' bar (back, more, and on the home page the favour button) for
     * the pub frame, around the same title view.
     */
    @Test
    public void pageShowsTheKitsTitleBarForItsFrame() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        // The default frame gets the normal bar, whose content view is the same title view found
        // in the container by id.
        TriverWidget bar = container.getTitleBar();
        assertTrue(bar instanceof NormalTitleBar);
        View titleView = bar.getContentView();
        assertTrue(titleView instanceof TRiverTitleView);
        assertSame(titleView, container.findViewById(R.id.triver_title_bar_view));
        assertNotNull(((TitleBar) bar).getAction(NormalMoreAction.class));

        // pubBar sets frameType=pub and attaches a new bar around the same title view. That bar
        // has the pub actions and no normal more button.
        TriverWidget pubBar = pubBar(container);
        assertTrue(pubBar instanceof PubTitleBar);
        assertSame(titleView, pubBar.getContentView());
        assertNotNull(((TitleBar) pubBar).getAction(PubBackAction.class));
        assertNotNull(((TitleBar) pubBar).getAction(PubMoreAction.class));
        assertNotNull(((TitleBar) pubBar).getAction(PubFavorAction.class));
        assertNull(((TitleBar) pubBar).getAction(NormalMoreAction.class));

        // a shop's app (sub-business type 14) gets the shop bar, a brand zone's (16) the brand zone bar
        assertTrue(bar(container, "subBizType", "14") instanceof com.alibaba.triver.kit.pub.widget.shop.ShopTitleBar);
        assertTrue(bar(container, "subBizType", "16") instanceof com.alibaba.triver.kit.pub.widget.brand.BrandZoneTitleBar);
    }

    /** The bar that the host's page load proxy attaches to the page of an app whose info has this extended value. */
    private static TriverWidget bar(MiniAppContainerActivity container, String name, String value) {
        // The app model's extend infos are replaced by this single pair, so a value from an
        // earlier call, such as frameType=pub, no longer applies; attachPage then builds the bar
        // for the current page.
        JSONObject extendInfos = new JSONObject();
        extendInfos.put(name, value);
        container.getApp().getData(AppModel.class).setExtendInfos(extendInfos);
        return RVProxy.get(IPageLoadProxy.class).attachPage(container.getTitleBar(), new TriverPage(container.getPage()));
    }

    /** The page of a public (pub frame) app gets the pub kit's bar from the host's page load proxy. */
    private static TriverWidget pubBar(MiniAppContainerActivity container) {
        return bar(container, "frameType", "pub");
    }

    /**
     * The public bar's favour button follows the app through the gateway (mtop.taobao.miniapp.user.addFavorite, answer
     * in src/test/resources/miniapp-favor): it then reads "已关注" and the follow proxy keeps the app as followed.
     */
    @Test
    public void pubBarsFavourButtonFollowsTheApp() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        // Before the follow, the button shows the unfollowed word.
        PubFavorAction favor = ((TitleBar) pubBar(container)).getAction(PubFavorAction.class);
        View button = favor.getView(container);
        TextView word = button.findViewById(R.id.attentionTxt);
        assertEquals("关注", word.getText().toString());
        // The gateway answers from files in this directory, which is located through the
        // addFavorite response resource.
        System.setProperty("mtop.response.dir", new File(MiniAppTest.class
                .getResource("/miniapp-favor/mtop.taobao.miniapp.user.addFavorite_1.0.json").toURI()).getParent());
        try {
            // The follow answer arrives asynchronously. Each round moves the looper on by 100 ms
            // and sleeps 20 ms, for up to 50 rounds, until the action reports favored.
            button.performClick();
            for (int i = 0; i < 50 && !favor.isFavored(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            // The property is cleared in finally, so later gateway calls do not read the favor
            // answers.
            System.clearProperty("mtop.response.dir");
        }
        // One more second of looper time lets the button's text update run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(favor.isFavored());
        assertEquals("已关注", word.getText().toString());
        // The proxy is asked through a new TriverPage's app model, so the followed state is held
        // by the follow proxy and not only by the action.
        assertTrue(RVProxy.get(IFollowProxy.class).isFavored(new TriverPage(container.getPage()).getAppModel()));
    }

    @Test
    public void prefetchResultsGoToTheRunningApp() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        IPrefetchResultProxy prefetch = RVProxy.get(IPrefetchResultProxy.class);
        // The static result is added with no app, yet it still lands in the running app's
        // PrefetchResult. Each list prints one entry, for example [mtop.shop.get ok].
        prefetch.addStaticPrefetchResult(null, "mtop.shop.get ok");
        prefetch.addDynamicPrefetchResult(container.getApp(), "mtop.item.list ok");
        PrefetchResult result = container.getApp().getData(PrefetchResult.class);
        assertEquals("[mtop.shop.get ok]", result.getStaticResult().toString());
        assertEquals("[mtop.item.list ok]", result.getDynamicResult().toString());
    }

    @Test
    public void bridgeCallsGoToTheManifestsExtensions() throws Exception {
        App app = open(LINK).getApp();
        JSONObject params = new JSONObject();
        params.put("group", "triver_common_config");
        params.put("key", "allowedSkuSourceTypes");
        List<JSONObject> answers = call(app, "orange", params);
        // A single call yields exactly one answer from the orange extension.
        assertEquals(1, answers.size());
        assertEquals("", answers.get(0).getString("value"));

        // an action that runs on the engine's worker threads
        answers = call(app, "authMapLocation", new JSONObject());
        // authMapLocation answers from the engine's worker threads, and call's wait covers that.
        assertTrue(answers.get(0).getBooleanValue("success"));

        // the device bridge answers the heap of this process
        answers = call(app, "getHAMemoryInfo", new JSONObject());
        // javaHeapMax must equal this runtime's maxMemory, so the bridge reports the real heap and
        // not a fixed figure.
        assertEquals(Runtime.getRuntime().maxMemory(), answers.get(0).getLongValue("javaHeapMax"));

        answers = call(app, "noSuchApi", new JSONObject());
        // An action that no extension serves answers error 1, the same code the PHA test sees
        // through its plugin.
        assertEquals(1, answers.get(0).getIntValue("error"));
    }

    @Test
    public void secureTokenBridgeAnswersTheDevicesTokens() throws Exception {
        App app = open(LINK).getApp();
        List<JSONObject> answers = call(app, "tbSecureToken", new JSONObject());
        // The bridge's tokens must match what the security SDK itself returns for this
        // application.
        APSecuritySdk.TokenResult tokens = APSecuritySdk.getInstance(RuntimeEnvironment.getApplication()).getTokenResult();
        assertEquals(tokens.apdidToken, answers.get(0).getString("apdidToken"));
        assertEquals(tokens.umidToken, answers.get(0).getString("umidToken"));
    }

    @Test
    public void loginBridgeTellsThatNoOneIsLoggedIn() throws Exception {
        App app = open(LINK).getApp();
        List<JSONObject> answers = call(app, "tbIsLogin", new JSONObject());
        // No login is set up in this test, so isLogin comes back false.
        assertEquals(Boolean.FALSE, answers.get(0).getBoolean("isLogin"));
    }

    @Test
    public void scanBridgeAnswersTheScannedCode() throws Exception {
        App app = open(LINK).getApp();
        JSONObject params = new JSONObject();
        params.put("type", "qr");
        // The scan result is read from the scancode.result property, and the answer carries it as
        // both code and qrCode.
        System.setProperty("scancode.result", "https://m.example.com/item?id=42");
        try {
            List<JSONObject> answers = call(app, "scan", params);
            assertEquals(answers.toString(), "https://m.example.com/item?id=42", answers.get(0).getString("code"));
            assertEquals("https://m.example.com/item?id=42", answers.get(0).getString("qrCode"));
        } finally {
            // The property is cleared in finally, so the next scan sees no code.
            System.clearProperty("scancode.result");
        }
        // a scan that ends without a code is the user's cancel
        List<JSONObject> answers = call(app, "scan", params);
        // Without the property the scan ends with no code and answers error 10.
        assertEquals(10, answers.get(0).getIntValue("error"));
    }

    @Test
    public void chosenAddressGoesBackToTheMiniApp() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        final List<JSONObject> answers = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        // The e-biz proxy comes from the extension point and is called directly, bypassing the
        // bridge.
        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
        proxy.chooseAddress(container, new TriverPage(container.getPage()), new IEBizProxy.ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answers.add(data);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, JSONObject data) {
                failures.add(errorCode + " " + errorMessage);
            }
        });
        // The picker is started for result with request code 1002, its data path names the address
        // list page, and it asks for the full address info.
        ShadowActivity.IntentForResult picker = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        assertEquals("/deliver/select_address_list.htm", picker.intent.getData().getPath());
        assertTrue(picker.intent.getBooleanExtra("needFullAddressInfo", false));

        Intent picked = new Intent().putExtra("fullName", "Lin Mei").putExtra("mobile", "13800000000")
                .putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("area", "西湖区")
                .putExtra("town", "文新街道").putExtra("addressDetail", "文一西路 9 号");
        // The picked extras map to the mini app's address fields: fullName to name, mobile to
        // telNumber, area to countyName and town to streetName, with type deliveryAddress.
        shadowOf(container).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // The success callback runs within receiveResult, so the answer is present without idling
        // the looper.
        assertEquals(1, answers.size());
        JSONObject address = answers.get(0);
        assertEquals("Lin Mei", address.getString("name"));
        assertEquals("13800000000", address.getString("telNumber"));
        assertEquals("西湖区", address.getString("countyName"));
        assertEquals("文新街道", address.getString("streetName"));
        assertEquals("deliveryAddress", address.getString("type"));

        // backing out of the picker is the user's cancel
        proxy.chooseAddress(container, new TriverPage(container.getPage()), new IEBizProxy.ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answers.add(data);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, JSONObject data) {
                failures.add(errorCode);
            }
        });
        picker = shadowOf(container).getNextStartedActivityForResult();
        // A cancelled result with no data reaches onFail with code 11, so failures holds exactly
        // that code.
        shadowOf(container).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[11]", failures.toString());
    }

    @Test
    public void skuPanelOpensWithANumericSkuId() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        final List<String> failures = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", "5566");
        // skuId is given as a Long, and the opened intent's query still carries it as the digits
        // 778899.
        params.put("skuId", 778899L);
        ExtensionPoint.as(IEBizProxy.class).create().openSKU(container, params, new IEBizProxy.ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFail(String errorCode, String errorMessage, JSONObject data) {
                failures.add(errorCode);
            }
        });
        ShadowActivity.IntentForResult sku = shadowOf(container).getNextStartedActivityForResult();
        // Request code 101 shows that the SKU panel opened; failures serves as the message, so any
        // onFail code is shown if it did not open.
        assertEquals(failures.toString(), 101, sku.requestCode);
        assertEquals("778899", sku.intent.getData().getQueryParameter("skuId"));
    }

    @Test
    public void chooseAddressCallOpensTheHostPickerAndAnswersThePage() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        final List<JSONObject> answers = new ArrayList<>();
        // This builds the same call as call(), but the test pumps the looper itself, because the
        // picker opens before any answer arrives.
        NativeCallContext context = new NativeCallContext.Builder().name("chooseAddress").params(new JSONObject())
                .node(container.getApp().getActivePage()).id("1").build();
        container.getApp().getEngineProxy().getBridge().sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                answers.add(result);
            }
        }, true);
        // the scope check runs off the UI thread, the picker opens after it
        ShadowActivity.IntentForResult picker = null;
        // Each round sleeps first so the scope check on a worker thread can finish, then idles the
        // looper and takes the next started intent. It runs up to 100 rounds of 20 ms and skips
        // intents with another request code.
        for (int i = 0; i < 100 && (picker == null || picker.requestCode != 1002); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            picker = shadowOf(container).getNextStartedActivityForResult();
        }
        assertEquals("/deliver/select_address_list.htm", picker.intent.getData().getPath());
        // No answer is sent until the user picks an address.
        assertTrue(answers.isEmpty());

        shadowOf(container).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("fullName", "Lin Mei").putExtra("city", "杭州市"));
        // The bridge answer is posted to the main looper, so the looper is idled before the check;
        // the given fullName and city come back as name and cityName.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("Lin Mei", answers.get(0).getString("name"));
        assertEquals("杭州市", answers.get(0).getString("cityName"));
    }

    @Test
    public void skuPanelNeedsAnItem() throws Exception {
        App app = open(LINK).getApp();
        List<JSONObject> answers = call(app, "showSku", new JSONObject());
        // Without itemId the SKU action refuses with PARAMS_ERROR and a message that names itemId.
        assertEquals("PARAMS_ERROR", answers.get(0).getString("error"));
        assertEquals("缺少必要的参数itemId", answers.get(0).getString("errorMessage"));
    }

    @Test
    public void miniAppOpensHostPagesThroughTheRouter() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        IRouterProxy router = RVProxy.get(IRouterProxy.class);
        assertNotNull(router);
        router.openURL(container, new TriverPage(container.getPage()),
                "htaobao://page/search/goods?keywords=silk", null, null);
        ShadowActivity.IntentForResult next = shadowOf(container).getNextStartedActivityForResult();
        // The host scheme link is started for result with request code 1311, and its query keeps
        // keywords=silk.
        assertEquals(1311, next.requestCode);
        assertEquals("silk", next.intent.getData().getQueryParameter("keywords"));
    }

    @Test
    public void appStartIsStampedForTheLaunchTiming() throws Exception {
        // This time is taken before open, so a start time stamped during open is at least this
        // value.
        long before = System.currentTimeMillis();
        open(LINK);
        // StartupTracker's fields are private statics, so they are read by reflection with a null
        // receiver.
        java.lang.reflect.Field startTime = tb.StartupTracker.class.getDeclaredField("startTime");
        java.lang.reflect.Field coldStart = tb.StartupTracker.class.getDeclaredField("coldStart");
        startTime.setAccessible(true);
        coldStart.setAccessible(true);
        assertTrue(startTime.getLong(null) >= before);
        // A start through open is recorded as a warm start, so coldStart is false.
        assertEquals(Boolean.FALSE, coldStart.get(null));
    }

    @Test
    public void gameInfoReportGoesToTheMonitor() throws Exception {
        App app = open(LINK).getApp();
        JSONObject request = new JSONObject();
        request.put("engineName", "fcanvas");
        JSONObject reportParams = new JSONObject();
        reportParams.put("scene", "start");
        request.put("reportParams", reportParams);
        // The log is cleared so that only this call's monitor lines are searched.
        ShadowLog.clear();
        List<JSONObject> answers = call(app, "reportCicadaStatus", request);
        assertEquals("success", answers.get(0).getString("status"));
        String log = "";
        // All AppMonitor lines are joined, so the assertion message shows them all when a part is
        // missing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
            log += item.msg + "\n";
        }
        // The stat line carries the app id from the link, plus the call's scene and engineName
        // flattened to key=value.
        assertTrue(log, log.contains("stat Triver/Cicada") && log.contains("miniAppId=3000000026")
                && log.contains("scene=start") && log.contains("engineName=fcanvas"));
    }

    /**
     * The follow bridge asks the gateway through the follow SDK and hands its answer to the page: the account's follow
     * state, a follow; a call that the gateway does not answer fails with its error.
     */
    @Test
    public void followBridgeAnswersTheGatewaysFollowState() throws Exception {
        App app = open(LINK).getApp();
        JSONObject account = new JSONObject();
        account.put("accountId", "2200");
        // In this response directory, HasFollowed answers followState 1 inside HY_SUCCESS and
        // AddFollow answers HY_SUCCESS. RemoveFollow has no answer there, so it fails with an
        // errorCode inside HY_FAILED.
        System.setProperty("mtop.response.dir", new File(MiniAppTest.class
                .getResource("/miniapp-follow/mtop.cybertron.follow.detail_2.0.json").toURI()).getParent());
        try {
            assertEquals("1", call(app, "TBFollowSDK_HasFollowed", account).get(0)
                    .getJSONObject("HY_SUCCESS").getString("followState"));
            assertTrue(call(app, "TBFollowSDK_AddFollow", account).get(0).containsKey("HY_SUCCESS"));
            JSONObject failed = call(app, "TBFollowSDK_RemoveFollow", account).get(0).getJSONObject("HY_FAILED");
            assertNotNull(failed.getString("errorCode"));
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    /**
     * The e-biz bridge asks the gateway for the mini app: whether the user follows a shop, whether an item is among the
     * app's favourites (answers in src/test/resources/miniapp-ebiz); a call without the shop's id is refused.
     */
    @Test
    public void ebizBridgeAnswersFollowAndFavouriteStates() throws Exception {
        App app = open(LINK).getApp();
        System.setProperty("mtop.response.dir", new File(MiniAppTest.class
                .getResource("/miniapp-ebiz/mtop.cybertron.follow.detail_2.0.json").toURI()).getParent());
        try {
            JSONObject shop = new JSONObject();
            shop.put("id", "2200");
            // Shop 2200 comes back with its id and isFavor true, and item 42 comes back as
            // collected.
            JSONObject favored = call(app, "checkShopFavoredStatus", shop).get(0);
            assertEquals("2200", favored.getString("id"));
            assertTrue(favored.getBooleanValue("isFavor"));
            JSONObject item = new JSONObject();
            item.put("id", "42");
            assertTrue(call(app, "checkGoodsCollectedStatus", item).get(0).getBooleanValue("isCollect"));
            // A call with no shop id is refused with error 2.
            assertEquals(2, call(app, "checkShopFavoredStatus", new JSONObject()).get(0).getIntValue("error"));
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }

    /**
     * The title bar bridge's setTBMenu replaces the menu items that the app names in the normal bar's menu (here the
     * share row's title); a bar without a menu refuses it.
     */
    @Test
    public void setTBMenuReplacesTheNormalBarsMenuItems() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        JSONObject share = new JSONObject();
        share.put("type", "share");
        share.put("title", "分享给好友");
        JSONObject params = new JSONObject();
        // replaceItems is an array of menu entries; here the share entry gets a new title.
        params.put("replaceItems", new com.alibaba.fastjson.JSONArray(java.util.Collections.<Object>singletonList(share)));
        JSONObject answer = call(container.getApp(), "setTBMenu", params).get(0);
        assertTrue(answer.getBooleanValue("success"));
        // the page shown again (its bar attached anew) keeps the app's replaced items
        RVProxy.get(IPageLoadProxy.class).attachPage(container.getTitleBar(), new TriverPage(container.getPage())).onShow();
        shadowOf(Looper.getMainLooper()).idle();

        // The more button opens a list popup of TBPublicMenuItem entries, and the test passes when
        // any entry has the share id together with the new title.
        container.findViewById(R.id.triver_more_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow()
                .getListView().getAdapter();
        boolean replaced = false;
        for (int i = 0; i < menu.getCount(); i++) {
            com.taobao.uikit.actionbar.TBPublicMenuItem item =
                    (com.taobao.uikit.actionbar.TBPublicMenuItem) menu.getItem(i);
            replaced |= item.getId() == R.id.menu_item_share && "分享给好友".equals(item.getTitle());
        }
        assertTrue(replaced);
    }

    /**
     * The private title bar bridge's showMenuTip shows the page's tip under its custom menu button once; a page
     * without the button, or one that has shown its tip, is refused.
     */
    @Test
    public void showMenuTipShowsTheTipOnceUnderTheCustomMenuButton() throws Exception {
        MiniAppContainerActivity container = open(LINK);
        JSONObject params = new JSONObject();
        params.put("desc", "点这里找到我");
        // Before a custom menu button exists, showMenuTip answers error 101.
        assertEquals(101, call(container.getApp(), "showMenuTip", params).get(0).getIntValue("error"));

        TRiverTitleView titleView = container.findViewById(R.id.triver_title_bar_view);
        // Adding a CustomMenuButtonAction on the right of the title view gives the tip its anchor.
        titleView.addRightAction(new CustomMenuButtonAction());
        assertTrue(call(container.getApp(), "showMenuTip", params).get(0).getBooleanValue("success"));
        android.widget.PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("点这里找到我", ((TextView) tip.getContentView().findViewById(R.id.desc)).getText().toString());
        // A second call for the same page answers 102, because the tip is shown only once.
        assertEquals(102, call(container.getApp(), "showMenuTip", params).get(0).getIntValue("error"));
    }
}
