/*
 * Logs a buyer into the session and the IM kit, then seeds the contact manager with one group and
 * one friend in it. It asks the contacts plugin's helper for its contacts fragment and shows that
 * fragment in a Robolectric activity. The test reads the fragment's expandable list to check for
 * one group with one child and an empty selection, then draws the window into a PNG. A class-level
 * setup writes a key file and points SecurityGuardManager at it, and a recursive view search finds
 * the list inside the fragment's view.
 */
package com.alibaba.mobileim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.xplugin.contacts.ContactsPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IXContactsHelper;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IYWContactsFragmentMgr;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The contacts plugin that PluginNameEnum names hands out the account's friends list, with nothing selected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsHelperTest {

    /**
     * Runs once before the class's tests. It writes keys.properties into a fresh temp folder and
     * sets SecurityGuardManager.DIR_PROPERTY to that folder, so the property is in place before
     * any test code runs.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void pluginContactsFragmentListsTheFriends() throws Exception {
        // The session gets user id 1001 and nick buyer first; the IM login below takes its nick
        // from Login.getNick() rather than a literal.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // With a null callback, the test does not wait for this login to finish before it seeds
        // contacts.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        IContactManager contacts = WXAPI.getInstance().getContactManager();
        // Group id 7 matches alice's group id, so alice belongs to Shops; the assertions below
        // expect exactly that one group with one child.
        Group group = new Group();
        group.setId(7);
        group.setName("Shops");
        contacts.getGroupContacts().add(group);
        Contact alice = new Contact("alice");
        alice.setUserName("alice");
        alice.setGroupId(7);
        alice.setType(1);
        contacts.getContactsCache().getFriendsMaps().put("alice", alice);

        IXContactsHelper helper = ContactsPluginKitFactoryMgr.getInstance().getPluginFactory().createContactsHelper();
        IYWContactsFragmentMgr contactsFragment = helper.getOpenContactsFragment();
        // Besides the open contacts fragment, this checks that the helper's TB contacts fragment
        // is an instance of the class the helper reports for it.
        assertTrue(helper.getTBContactsFragmentClass().isInstance(helper.getTBContactsFragment().getFragment()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow attaches the fragment synchronously, so its view exists once the looper is
        // idled below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, contactsFragment.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableListView list = find(contactsFragment.getFragment().getView(), ExpandableListView.class);
        assertNotNull(list);
        // Group 0 is the only group, and with one friend seeded it has one child row.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(contactsFragment.getSelectedList().isEmpty());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The PNG path comes from the start.png
        // system property, or is target/contacts-plugin.png when that property is unset.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/contacts-plugin.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first search: returns view itself if it is of type, otherwise the first match among
     * its children in order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
