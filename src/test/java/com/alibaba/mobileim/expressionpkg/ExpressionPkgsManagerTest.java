/*
 * Drives the expression-pack plugin and its screens in Robolectric for a logged-in account. Before
 * each test, a stored token answer is written where RpcService reads it, and the session is
 * filled. The IM kit then logs in with that token, waits until its callback fires and checks the
 * login state. Tests seed packs through ExpressionPkgMainDao or by opening a chat, launch the
 * manager, custom-expression or store screens with the account's user context, and poll with
 * settle until the screens reflect the data.
 */
package com.alibaba.mobileim.expressionpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgStoreFragment;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.htao.android.bundle.wangxin.WxChattingCall;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.taobao.login4android.session.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The expression-pack plugin, found by its class name, and its "my expression packs" screen on the account's packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionPkgsManagerTest {
    /**
     * A fresh folder for each test holds the login answer file, so each test's RpcService
     * directory starts with only that file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by login() before each test; tests read the account's lid and user context from it.
     */
    private YWIMKit kit;

    /**
     * Runs once for the class: writes keys.properties into a temp folder and sets
     * SecurityGuardManager.DIR_PROPERTY to it before any login.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    @Before
    public void login() throws Exception {
        // Called before each login, so InetServer starts every test from its reset state.
        InetServer.reset();
        File login = folder.newFolder("login");
        // The answer holds token-42, the same token the login parameter below carries with the
        // havana_token password type.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        kit = WangXinUtil.getSingleton().getMIMKit();
        YWLoginParam param = YWLoginParam.createLoginParam("buyer", "token-42");
        param.setPwdType(YWPwdType.havana_token);
        // A one-element array lets the anonymous callback flip a flag that this method still
        // reads. Both onSuccess and onError set it, so settle stops either way, and the assertion
        // below tells success from failure.
        final boolean[] done = new boolean[1];
        kit.getLoginService().login(param, new IWxCallback() {
            public void onSuccess(Object... result) {
                done[0] = true;
            }

            public void onError(int code, String info) {
                done[0] = true;
            }

            public void onProgress(int progress) {
            }
        });
        settle(new Condition() {
            public boolean met() {
                return done[0];
            }
        });
        // This fails when the kit's login ended in another state, or did not end within settle's
        // 20 seconds.
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    @Test
    public void managerListsTheAccountsStoredPacks() throws Exception {
        // Pack 42 is inserted under the logged-in account's lid before the screen opens, so the
        // manager's own load can find it.
        ExpressionPkg cats = new ExpressionPkg();
        cats.setPid(42);
        cats.setName("Cats");
        cats.setRoamId("shop_42");
        cats.setModifyTime(1000);
        new ExpressionPkgMainDao().insertExpressionPkgList(kit.getIMCore().getWxAccount().getLid(),
                Collections.singletonList(cats));

        final Activity activity = openManager();
        // Polls until a text view reading Cats appears in the window, up to settle's limit; if it
        // never appears, the asserts after it report the missing row.
        settle(new Condition() {
            public boolean met() {
                return find(activity.getWindow().getDecorView(), "Cats") != null;
            }
        });
        TextView name = find(activity.getWindow().getDecorView(), "Cats");
        assertNotNull(name);
        assertTrue(name.isShown());
        assertFalse(activity.findViewById(R.id.aliwx_no_expression_layout).isShown());
    }

    @Test
    public void managerWithoutPacksOffersTheStore() throws Exception {
        // No pack is inserted, so the manager is expected to show the empty layout with its
        // download button and hide the sorted list.
        final Activity activity = openManager();
        settle(new Condition() {
            public boolean met() {
                return activity.findViewById(R.id.aliwx_no_expression_layout).isShown();
            }
        });
        assertTrue(activity.findViewById(R.id.aliwx_no_expression_layout).isShown());
        assertTrue(activity.findViewById(R.id.aliwx_goto_download).isShown());
        assertFalse(activity.findViewById(R.id.sort_recyclerView).isShown());
        // its button opens the store
        activity.findViewById(R.id.aliwx_goto_download).performClick();
        // The click starts the store through the manager activity, which Robolectric records as
        // that activity's next started intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionPkgsStoreActivity.class.getName(), store.getComponent().getClassName());
    }

    /** The custom pack that opening a chat makes (its expression roam presenter's transfer), opened as the smiley panel's "add" cell opens it. */
    @Test
    public void customExpressionsScreenShowsTheCustomPack() throws Exception {
        // onSuccess starts the chat activity on the application. Its intent is taken from the
        // shadow and the chat is built from it; opening that chat is what gives the account its
        // custom pack.
        new WxChattingCall("seller_nick").onSuccess();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WxChattingActvity.class, chat).setup().visible();
        final String lid = kit.getIMCore().getWxAccount().getLid();
        // Waits until the DAO holds at least one pack for this account, then expects the first
        // pack's roam id to be custom_default.
        settle(new Condition() {
            public boolean met() {
                return !new ExpressionPkgMainDao().queryAllPackagesWithoutList(lid).isEmpty();
            }
        });
        assertEquals("custom_default", new ExpressionPkgMainDao().queryAllPackagesWithoutList(lid).get(0).getRoamId());
        Intent intent = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory().createExpressionPkgKit()
                .getCustomExpressionManageActivityIntent(RuntimeEnvironment.getApplication(), kit.getUserContext(), 1L);
        final Activity activity = StartAccess.launch(StartAccess.intent(intent));
        // The grid is looked up once; settle re-reads its adapter until it holds at least one
        // cell.
        final android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.grid_view_layout);
        settle(new Condition() {
            public boolean met() {
                return grid.getAdapter().getItemCount() > 0;
            }
        });
        // the pack's "add" cell leads its grid, and the title counts the pack's expressions
        assertEquals(1, grid.getAdapter().getItemCount());
        // With only the add cell in the grid, the pack has no expressions, so the title count is
        // 0.
        assertNotNull(find(activity.getWindow().getDecorView(), "Custom expressions (0)"));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
        // The window is drawn into a bitmap at its laid-out size and saved as
        // target/custom-expressions.png.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/custom-expressions.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The smiley panel's manage button: the plugin's intent with the account's user context. */
    private Activity openManager() throws Exception {
        // This is the same intent as in managerWithoutUserContextCloses plus the user_context
        // extra; the isFinishing check separates the two cases.
        Intent intent = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory().createExpressionPkgKit()
                .getExpressionPkgManagerActivityIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("user_context", kit.getUserContext());
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Polling predicate for settle, written as an anonymous class in each caller.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls condition for up to 20000 ms, idling the main looper and sleeping 20 ms each round so
     * that posted UI work and background results get in. A timeout raises no error, and one last
     * idle runs either way, so callers assert afterwards.
     */
    private static void settle(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: returns the first TextView whose text equals text, checking view first and then
     * its children in order. contentEquals compares any CharSequence, such as styled text, by its
     * characters; the result is null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opened without the account's user context, the manager closes at once, as on a phone. */
    @Test
    public void managerWithoutUserContextCloses() throws Exception {
        Intent intent = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory().createExpressionPkgKit()
                .getExpressionPkgManagerActivityIntent(RuntimeEnvironment.getApplication());
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        assertTrue(activity.isFinishing());
    }

    /** A store catalogue of one page (no more to load) shows its packs. */
    @Test
    public void storeShowsASinglePageCatalogue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressionPkgsStoreActivity.class)
                .putExtra("user_context", kit.getUserContext());
        final Activity activity = StartAccess.launch(StartAccess.intent(intent));
        // the store's own first load ends in its list or its error view
        settle(new Condition() {
            public boolean met() {
                // Either view being shown ends the wait; which of the two the store shows is not
                // checked.
                return activity.findViewById(R.id.recycler_view).isShown() || activity.findViewById(R.id.hint_rela).isShown();
            }
        });
        // The store fragment sits in R.id.contentFrame and is cast so that showExpressionPkgs can
        // be called on it directly.
        ExpressionPkgStoreFragment store = (ExpressionPkgStoreFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        ExpressionPkg cats = new ExpressionPkg();
        cats.setPid(42);
        cats.setName("Cats");
        // The shop entity carries the same id 42, as both pid and shopId, and the same title as
        // the pack.
        cats.shopEntity = new com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkgShopEntity();
        cats.shopEntity.pid = 42;
        cats.shopEntity.shopId = 42;
        cats.shopEntity.title = "Cats";
        ResponseLoadExpressionPkgs page = new ResponseLoadExpressionPkgs();
        page.list = new java.util.ArrayList<ExpressionPkg>(Collections.singletonList(cats));
        // hasMore false marks this page as the only one.
        page.hasMore = false;
        // The page is handed straight to the fragment instead of coming from a server answer.
        // Idling the looper lets the list bind before its item count is read.
        store.showExpressionPkgs(page);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.isShown());
    }
}
