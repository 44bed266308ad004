package com.alibaba.mobileim.tribeinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginCoreFactory;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;

/** The member list of a tribe, opened from the tribe's info screen: its list with the search header. */
@RunWith(RobolectricTestRunner.class)
public class TribeMemberActivityTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @After
    public void noTribePlugin() throws Exception {
        plugin(null);
        friendSelect(null);
    }

    /** The friend-select plugin without a selector: the member search has no result adapter. */
    private static void friendSelect(IXFriendSelectPluginKitFactory kit) throws Exception {
        Field factory = FriendSelectPluginKitFactoryMgr.class.getDeclaredField("mPluginFactory");
        factory.setAccessible(true);
        factory.set(FriendSelectPluginKitFactoryMgr.getInstance(), kit);
    }

    /** The tribe plugin, which the app looks up by class name, as an integrator would add it: a tribe without members. */
    private static void plugin(final IXTribeManager manager) throws Exception {
        Field factory = TribePluginCoreFactoryMgr.class.getDeclaredField("mPluginFactory");
        factory.setAccessible(true);
        factory.set(TribePluginCoreFactoryMgr.getInstance(), manager == null ? null : new IXTribePluginCoreFactory() {
            @Override
            public IXTribeManager createTribeManager() {
                return manager;
            }
        });
    }

    @Test
    public void memberListShowsWithSearch() throws Exception {
        final WxTribe tribe = new WxTribe();
        tribe.setTribeId(4242L);
        tribe.setTribeName("Shop fans");
        tribe.setTribeType(YWTribeType.CHATTING_TRIBE.type);
        plugin((IXTribeManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IXTribeManager.class},
                (proxy, method, args) -> {
                    if (method.getName().endsWith("Members") && args != null && args[1] instanceof IWxCallback) {
                        ((IWxCallback) args[1]).onSuccess(new ArrayList<Object>());
                    }
                    return method.getName().equals("getSingleTribe") ? tribe : null;
                }));
        friendSelect(() -> null);
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // the account and its tribe service may come from an earlier test, made before this plugin was there
        Field made = Account.class.getDeclaredField("mIXTribeManager");
        made.setAccessible(true);
        made.set(kit.getIMCore().getWxAccount(), null);
        ((YWTribeManagerImpl) kit.getIMCore().getTribeService()).setCurrentAccount(kit.getIMCore().getWxAccount());

        Intent intent = new Intent().setClassName("com.taobao.htao.android", TribeMemberActivity.class.getName());
        intent.putExtra("user_context", new UserContext(Login.getNick(), "23456789"));
        intent.putExtra("tribe_type", YWTribeType.CHATTING_TRIBE.type);
        intent.putExtra("extra_id", 4242L);
        intent.putExtra("EXTRA_ADD_REMOVE_NORMAL", 2);
        Activity activity = StartAccess.launch(StartAccess.intent(intent));

        assertEquals(TribeMemberActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        assertEquals(1, count(root, ListView.class));
        assertTrue(root.findViewById(R.id.listview).isShown());
        assertNotNull(root.findViewById(R.id.aliwx_search_layout));
        assertTrue(root.findViewById(R.id.aliwx_search_layout).isShown());
    }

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
