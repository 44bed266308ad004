package com.alibaba.mobileim.kit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The tribe's member picker that the chat's @ input opens: the members, the search, and the pick handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectTribeMemberActivityTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void membersListedSearchedAndPicked() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // the tribe and its members as the last sync stored them on the phone
        WxTribe tribe = new WxTribe();
        tribe.setTribeId(4343L);
        tribe.setTribeName("Shop fans");
        tribe.setTribeType(YWTribeType.CHATTING_TRIBE.type);
        tribe.setCacheType(1);
        Account account = kit.getIMCore().getWxAccount();
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), TribesConstract.Tribes.CONTENT_URI,
                account.getWXContext().getID(), tribe.getContentValues(), true);
        account.getIXTribeManager().initTribeCacheData();
        String[][] members = {{"cntaobaoalice", "Alice", "host"}, {"cntaobaobob", "Bob", "normal"},
                {"cntaobaocarol", "Carol", "normal"}};
        for (String[] m : members) {
            ContentValues member = new ContentValues();
            member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID, 4343L);
            member.put(TribesConstract.TribeUsers.TRIBE_USER_ID, m[0]);
            member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ROLE, m[2]);
            member.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_NICK, m[1]);
            DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), TribesConstract.TribeUsers.CONTENT_URI,
                    account.getWXContext().getID(), member, true);
        }

        Intent intent = new Intent().setClassName("com.taobao.htao.android", SelectTribeMemberActivity.class.getName());
        intent.putExtra(SelectTribeMemberActivity.EXTRA_ID, 4343L);
        intent.putExtra(SelectTribeMemberActivity.TRIBE_OR_GROUP, YWTribeType.CHATTING_TRIBE.type);
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        assertEquals(SelectTribeMemberActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        ListView list = findList(root.findViewById(R.id.aliwx_listview));
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        png(root, System.getProperty("start.png", "target/select-tribe-member.png"));

        // the search header opens the search; a word keeps the members whose name holds it
        root.findViewById(R.id.aliwx_search_layout).performClick();
        ((EditText) root.findViewById(R.id.aliwx_search_key)).setText("car");
        ListView found = (ListView) root.findViewById(R.id.aliwx_search_contacts_listview);
        for (int i = 0; i < 100 && found.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(root.findViewById(R.id.aliwx_search_contacts_layout).isShown());
        assertEquals(1, found.getAdapter().getCount());

        // picking the found member and confirming hands it back to the chat's reply bar
        View row = found.getAdapter().getView(0, null, found);
        found.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.at_sure_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<YWTribeMember> picked = (ArrayList<YWTribeMember>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("atMemberMap");
        assertEquals(1, picked.size());
        assertEquals("Carol", picked.get(0).getTribeNick());
        assertTrue(((IXTribeMember) picked.get(0)).getUid().endsWith("carol"));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void png(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
