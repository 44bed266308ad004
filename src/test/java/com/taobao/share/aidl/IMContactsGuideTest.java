/*
 * Tests IMContactsGuide against a fake contacts service that is bound through Robolectric's shadow
 * application. Each test registers the fake for the bind intent and calls a static guide method.
 * It then polls the main looper until the fake records a call or three seconds pass, and asserts
 * on the recorded string.
 */
package com.taobao.share.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taobao.share.common.response.ComTaobaoMtopRedbullGetbannerinfoResponseData;
import com.taobao.tao.msgcenter.aidl.IContactsShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share guide: with the shopping app's contacts service there, the sharer's banner data goes to
 * it (showTaoFriendGuideBanner); a sharer who is a friend already gets no banner.
 */
@RunWith(RobolectricTestRunner.class)
public class IMContactsGuideTest {

    /**
     * Fake binder for the contacts AIDL interface. It joins the received fields with '|' so one
     * string assertion covers them all; the avatar and the button text are left out.
     */
    private static class ContactsService extends IContactsShare.Stub {
        String shown;

        @Override
        public void showTaoFriendGuideBanner(String userId, String userNick, String realName, String userAvatar,
                                             String tips, String btnText, boolean isDirectAddFriend) {
            shown = userId + "|" + userNick + "|" + realName + "|" + tips + "|" + isDirectAddFriend;
        }
    }

    private ContactsService serviceOfTheShoppingApp() {
        Application app = RuntimeEnvironment.getApplication();
        ContactsService service = new ContactsService();
        // Robolectric hands this binder to a bindService call whose intent matches the action and
        // package given here, so the code under test must bind with that intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IContactsShare.class.getName()).setPackage("com.taobao.taobao"),
                new ComponentName("com.taobao.taobao", "ContactsShareService"), service);
        return service;
    }

    /**
     * The bind and the call may finish on other threads or in posted main-thread work, so the loop
     * alternates idling the main looper with short sleeps. It stops early once a call is recorded,
     * and returns quietly if interrupted, leaving the assertion to fail.
     */
    private static void waitFor(ContactsService service) {
        long end = System.currentTimeMillis() + 3000;
        while (service.shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void theAddFriendDialogGoesToTheContactsService() {
        ContactsService service = serviceOfTheShoppingApp();

        IMContactsGuide.showAddTaoFriendDialog(RuntimeEnvironment.getApplication(), "42", "Ann", "Bo");
        waitFor(service);

        // The expected string shows an empty tips field and isDirectAddFriend true for the dialog
        // path.
        assertEquals("42|Ann|Bo||true", service.shown);
    }

    @Test
    public void aSharerWhoIsAFriendGetsNoBanner() {
        ContactsService service = serviceOfTheShoppingApp();
        ComTaobaoMtopRedbullGetbannerinfoResponseData banner = new ComTaobaoMtopRedbullGetbannerinfoResponseData();
        banner.setUserId("42");
        banner.setFromName("Ann");
        banner.setIsFriend(true);

        IMContactsGuide.showTaoFriendGuideBanner(RuntimeEnvironment.getApplication(), banner);
        waitFor(service);

        // A null here, after the full three-second wait, means the service was never called.
        assertNull(service.shown);
    }
}
