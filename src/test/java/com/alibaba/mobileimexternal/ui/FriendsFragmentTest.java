/*
 * Logs a buyer in, then fills the contact manager directly with one group and two friends in it,
 * so no contact list has to come from a server. A FriendsFragment is added to a plain activity,
 * and its expandable list must show that one group with both friends. After the search text "ali"
 * is typed, it must show the group with alice alone. find walks the view tree depth first, so the
 * list and the search box are reached without their ids.
 */
package com.alibaba.mobileimexternal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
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

import java.io.File;
import java.nio.file.Files;

/** The friends list shows the logged-in account's friends by group and filters them by a search word. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void friendsShowByGroupAndSearchFilters() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        // The group list and the friends cache are filled directly, with friends keyed by their
        // id.
        IContactManager contacts = WXAPI.getInstance().getContactManager();
        Group group = new Group();
        // Id 7 ties the group to both friends, whose group id is also 7.
        group.setId(7);
        group.setName("Shops");
        contacts.getGroupContacts().add(group);
        contacts.getContactsCache().getFriendsMaps().put("alice", friend("alice", 7));
        contacts.getContactsCache().getFriendsMaps().put("bob", friend("bob", 7));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FriendsFragment fragment = new FriendsFragment();
        // commitNow adds the fragment synchronously, so its view exists right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The first ExpandableListView found depth first is taken as the friends list.
        ExpandableListView list = find(fragment.getView(), ExpandableListView.class);
        assertNotNull(list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // One group holding both friends.
        assertEquals(2, adapter.getChildrenCount(0));

        // The first EditText in the tree is used as the search box. The looper is idled so work
        // posted by the text change runs before the counts are read.
        find(fragment.getView(), EditText.class).setText("ali");
        shadowOf(Looper.getMainLooper()).idle();
        // The same adapter, now filtered: "ali" matches alice but not bob, and the group stays
        // because it still has one child.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("alice", ((IWxContact) adapter.getChild(0, 0)).getLid());
    }

    /**
     * Builds a friend whose user name equals its id, in the given group, with type 1.
     */
    private static Contact friend(String id, long groupId) {
        Contact contact = new Contact(id);
        contact.setUserName(id);
        contact.setGroupId(groupId);
        contact.setType(1);
        return contact;
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included. Children are searched in index order, and null is returned if none matches.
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
