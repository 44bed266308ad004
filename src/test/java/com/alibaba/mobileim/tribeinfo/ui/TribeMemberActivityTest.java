/*
 * Runs one Robolectric test of the tribe member screen, built from rows written straight into
 * storage. It logs the app session in, takes the kit from WangXinUtil and starts its login without
 * waiting. It then writes a tribe row and one member row through DataBaseUtils under the account's
 * context id and has the tribe manager reload its cache. The activity is launched with the tribe
 * id and type as extras. The test polls until the list adapter has its row, checks layout sizes,
 * opens the search bar and checks the search result list's adapter type.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.ui.selectfriend.adapter.ContactsSearchAdapter;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The member list of a tribe, opened from the tribe's info screen: the stored members, with the search entry. */
@RunWith(RobolectricTestRunner.class)
public class TribeMemberActivityTest {

    /**
     * Points SecurityGuardManager at a temporary keys file once for the class; the directory is
     * not removed afterwards.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void memberListShowsWithSearch() throws Exception {
        // The id 4242 links this tribe row, the member row below and the activity's extra_id, so
        // all three must agree.
        WxTribe tribe = new WxTribe();
        tribe.setTribeId(4242L);
        tribe.setTribeName("Shop fans");
        tribe.setTribeType(YWTribeType.CHATTING_TRIBE.type);
        // The session login comes first; Login.getNick() is read after it, for both the kit login
        // and the user context.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // A null callback means the test does not wait for this login, and the account is read
        // straight after the call.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // the tribe stored on the phone, which the account's tribe manager loads as at login
        tribe.setCacheType(1);
        Account account = kit.getIMCore().getWxAccount();
        // Keyed by the account's context id, the same key the member row below is written under.
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), TribesConstract.Tribes.CONTENT_URI,
                account.getWXContext().getID(), tribe.getContentValues(), true);
        // Runs after the tribe row is written, so the reload has the row to pick up.
        account.getIXTribeManager().initTribeCacheData();
        // and its member list as the last sync stored it: the host, with a tribe nick
        ContentValues member = new ContentValues();
        member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID, 4242L);
        // The member id and nick are test values only; no account logs in as this member.
        member.put(TribesConstract.TribeUsers.TRIBE_USER_ID, "cntaobaoalice");
        member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ROLE, "host");
        member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_NICK, "Alice");
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), TribesConstract.TribeUsers.CONTENT_URI,
                account.getWXContext().getID(), member, true);

        Intent intent = new Intent().setClassName("com.taobao.htao.android", TribeMemberActivity.class.getName());
        intent.putExtra("user_context", new UserContext(Login.getNick(), "23456789"));
        intent.putExtra("tribe_type", YWTribeType.CHATTING_TRIBE.type);
        intent.putExtra("extra_id", 4242L);
        intent.putExtra("EXTRA_ADD_REMOVE_NORMAL", 2);
        Activity activity = StartAccess.launch(StartAccess.intent(intent));

        assertEquals(TribeMemberActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        // count only counts ListViews that are shown, so exactly one means the member list is
        // visible and the search result list is not yet shown at launch.
        assertEquals(1, count(root, ListView.class));
        assertTrue(root.findViewById(R.id.listview).isShown());
        ListView list = (ListView) root.findViewById(R.id.listview);
        // The adapter can fill after launch, so this polls up to 100 times at 20 ms, about 2
        // seconds, idling the main looper each time.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One row, for the single member written above.
        assertEquals(1, list.getAdapter().getCount());
        // under the title bar, the list fills the screen; its search entry opens the search bar
        assertTrue(root.findViewById(R.id.cotitle).getHeight() > 0 && list.getHeight() > root.getHeight() / 2);
        View search = root.findViewById(R.id.aliwx_search_layout);
        assertTrue(search.isShown() && search.getHeight() > 0);
        search.performClick();
        // Idles after the click so that any work the click posts to the main looper has run before
        // the search key is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(root.findViewById(R.id.aliwx_search_key).isShown() && root.findViewById(R.id.aliwx_search_key).getHeight() > 0);
        // the friend-select plugin that the program creates gives the member search its result list
        assertTrue(((ListView) root.findViewById(R.id.search_contacts_listview)).getAdapter() instanceof ContactsSearchAdapter);
    }

    /**
     * Counts the shown views of type in the subtree at view, view included. isShown is false under
     * a hidden ancestor, so a hidden branch adds 0 even though it is still walked.
     */
    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }
}
