/*
 * Checks that ContactHeadParser reports a contact's own picture URL. The test opens a buyer
 * session, logs the messaging kit in with that session's nick, and registers a profile callback
 * that hands back the contact for its id. It then parses the contact's head and captures whichever
 * of the two parser callbacks is called.
 */
package com.alibaba.mobileim.kit.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.ui.contact.component.ComparableContact;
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

/** The head parser of a logged-in buyer's lists: a contact with a picture gets that picture. */
@RunWith(RobolectricTestRunner.class)
public class ContactHeadParserTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        // Writes a keys file into a fresh temporary directory and points the security guard's
        // directory property at it, once before any test in the class.
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void contactWithAPictureGetsThatPicture() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // The login callback is null, so the test does not wait for the login outcome.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // The contact is built with the kit's own app key, matching the user context the parser is
        // given.
        String appKey = kit.getUserContext().getAppkey();
        final ComparableContact alice = new ComparableContact("Alice", "alice", "Alice",
                "http://img.example/alice.png", appKey);
        // the app hands out its users' profiles, as the SDK asks it to
        kit.getContactService().setContactProfileCallback(new IYWContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId) {
                // Only the id alice resolves; every other id gets null.
                return "alice".equals(userId) ? alice : null;
            }

            @Override
            public Intent onShowProfileActivity(String userId) {
                return null;
            }
        });
        // setup() creates, starts and resumes the activity, giving the parser a live host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactHeadParser parser = new ContactHeadParser(activity, null, kit.getUserContext());

        // One-element arrays let the anonymous callback store its result where the test can read
        // it.
        final String[] shown = new String[1];
        final Bitmap[] fallback = new Bitmap[1];
        parser.parse(alice, new ContactHeadParser.ContactHeadParserCallback() {
            @Override
            public void onSuccess(String headPath, boolean showOnlineFlag) {
                shown[0] = headPath;
            }

            @Override
            public void onError(Bitmap defaultBitmap) {
                fallback[0] = defaultBitmap;
            }
        });

        // These run right after parse with no looper idle, so the callback must have been called
        // before parse returned; a null fallback shows onError never ran.
        assertEquals("http://img.example/alice.png", shown[0]);
        assertNull(fallback[0]);
    }
}
