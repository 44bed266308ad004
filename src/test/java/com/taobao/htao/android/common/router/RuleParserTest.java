/*
 * Resolves htao links against the rules parsed from page.json. The fragment manager has no
 * context, uses a default permission manager and gets one recording dispatcher that accepts every
 * link and returns 3. A forward that returns 3 therefore reached the dispatcher, and any other
 * result was stopped before it. App is a minimal TApplication that other router tests use as their
 * Robolectric application.
 */
package com.taobao.htao.android.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.mvc.PageRule;
import com.alibaba.taffy.mvc.Screen;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragmentManager;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.dispatcher.RouterDispatcher;
import com.alibaba.taffy.mvc.router.permission.DefaultPermissionManager;
import com.alibaba.taffy.mvc.service.TServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The page rules of assets/page.json resolve htao:// links: a link with a query reaches a
 * dispatcher with its page class, arguments and options; a page that needs login waits for it;
 * an unknown link has no page.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleParserTest {

    public static class App extends TApplication {
        @Override public boolean isMainProcess() { return true; }
        @Override public TServiceManager getServiceManager() { return null; }
        @Override public TLoginManager getLoginManager() { return null; }
        @Override public com.alibaba.taffy.core.config.Environment getEnvironment() { return null; }
        @Override public com.alibaba.taffy.mvc.AppConfig getAppConfig() { return null; }
        @Override public Screen getScreen() { return null; }
        @Override public List<PageRule> getPageRuleList() { return null; }
        @Override public int versionCode() { return 1; }
        @Override public String versionName() { return "1"; }
        @Override public String channelId() { return null; }
        @Override public String channelName() { return null; }
    }

    /**
     * Keeps every context it is given and returns 3 from dispatch. accept always returns true, and
     * the rollback and lifecycle methods do nothing.
     */
    static class Recorder implements RouterDispatcher {
        final List<RouterContext> got = new ArrayList<RouterContext>();
        @Override public boolean accept(RouterContext context) { return true; }
        @Override public int dispatch(RouterContext context) { got.add(context); return 3; }
        @Override public void rollback() { }
        @Override public void rollback(boolean isSmooth) { }
        @Override public boolean onRollback() { return false; }
        @Override public void clear() { }
        @Override public void destroy() { }
    }

    @Test
    public void pageJsonRulesResolveHtaoLinks() {
        TFragmentManager manager = new TFragmentManager(null);
        manager.setPermissionManager(new DefaultPermissionManager(null));
        manager.setRuleList(RuleParser.parseRouterRuleList());
        Recorder recorder = new Recorder();
        manager.addDispatcher(recorder);

        // A return of 3 shows the home link reached the recorder. The query id=7 becomes the
        // string argument "id", and the scope option 1 is not in the link, so it comes from the
        // page rule.
        assertEquals(3, manager.forward("htao://home?id=7"));
        RouterContext home = recorder.got.get(0);
        assertEquals("com.taobao.htao.android.bundle.home.HomeFragment", home.getTargetObject());
        assertEquals("7", home.getArgs().getString("id"));
        assertEquals(1, home.getOptions().get("scope"));
        // The origin keeps the whole link, query included.
        assertEquals("htao://home?id=7", home.getOrigin());

        // The cart link returns 1 and the recorder still holds a single context, so that link was
        // never dispatched.
        assertEquals(1, manager.forward("htao://cart"));
        assertEquals(1, recorder.got.size());

        try {
            // An unknown link should throw UnsupportedOperationException naming the link. fail()
            // throws an AssertionError that the catch below does not take, so a forward that does
            // not throw fails the test.
            manager.forward("htao://nowhere");
            fail();
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage().contains("htao://nowhere"));
        }
    }

    @Test
    public void linkWithAPercentSignInItsQueryStillReachesItsPage() {
        TFragmentManager manager = new TFragmentManager(null);
        manager.setPermissionManager(new DefaultPermissionManager(null));
        manager.setRuleList(RuleParser.parseRouterRuleList());
        Recorder recorder = new Recorder();
        manager.addDispatcher(recorder);

        // title=50% holds a bare percent sign that is not a valid %XX escape. The link must still
        // be dispatched and the argument read back as the literal "50%".
        assertEquals(3, manager.forward("htao://home?id=7&title=50%"));
        RouterContext home = recorder.got.get(0);
        assertEquals("com.taobao.htao.android.bundle.home.HomeFragment", home.getTargetObject());
        assertEquals("7", home.getArgs().getString("id"));
        assertEquals("50%", home.getArgs().getString("title"));
    }
}
