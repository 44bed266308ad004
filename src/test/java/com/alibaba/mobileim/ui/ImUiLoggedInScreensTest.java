/*
 * Runs the messaging screens under Robolectric for a buyer who is logged in to both the shop
 * session and the IM kit, and checks that each screen opens, stays open and lays out its key views
 * with a nonzero size. A class-level setup writes a keys file into a temporary directory and
 * points the security guard at it before any test runs. Before each test, login logs in again, so
 * the kit field holds that run's kit. Screens are started through open or, where a rebuild after
 * recreate is under test, through an ActivityController, and the main looper is idled so posted
 * layout and loading work runs before the assertions. assertShown and hasText do the view checks,
 * and storeTribe puts a tribe into the account's tribe table and cache for the tribe tests.
 */
package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.imageviewer.ImageViewerFragment;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.tribeinfo.ui.TribeQRCodeActivity;
import com.alibaba.mobileim.ui.hongbao.MyHongbaoActivity;
import com.alibaba.mobileim.ui.hongbao.MyHongbaoFragment;
import com.alibaba.mobileim.ui.hongbao.OpenHongbaoActivity;
import com.alibaba.mobileim.ui.hongbao.SendHongbaoActivity;
import com.alibaba.mobileim.ui.web.DrawerActivity;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Messaging screens of a logged-in buyer: a tribe's chat and QR code, the red packet screens, the picture viewer and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ImUiLoggedInScreensTest {

    /**
     * IM kit taken from the WangXinUtil singleton after the login in login(); open reads its user
     * context, so the field is only usable once that setup has run.
     */
    private YWIMKit kit;

    /**
     * Runs once for the class, before any test builds the application, because the security
     * guard's directory is passed through a JVM-wide system property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        // Writes keys.properties as UTF-8 text into the new directory; the property set below
        // points the security guard at this directory.
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    /**
     * Runs before every test: the session is logged in first because the IM login below takes its
     * nick from Login.getNick(), and the kit is then fetched for this test's application.
     */
    @Before
    public void login() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // The singleton can outlive an earlier test's application, so its context is reset before
        // the kit is taken from it.
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        kit = WangXinUtil.getSingleton().getMIMKit();
        // The null callback means nothing waits on the login result; screens are opened right
        // after the login is issued.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
    }

    /**
     * Starts an activity of the given type with the caller's extras plus the kit's user context
     * through StartAccess, then runs one second of main looper time so delayed start-up work
     * happens. It returns only after asserting that the activity is of the requested class and not
     * finishing, so a screen that closes itself or redirects elsewhere fails here rather than in a
     * later view lookup.
     */
    private Activity open(Class<? extends Activity> type, Intent extras) throws Exception {
        // new Intent(extras) copies the caller's extras; the component is set by package and class
        // name so that exactly this type is the screen started.
        Intent intent = new Intent(extras).setClassName("com.taobao.htao.android", type.getName());
        intent.putExtra("user_context", kit.getUserContext());
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(type, activity.getClass());
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Passes only if the view and its ancestors are visible and it has been laid out with a
     * positive width and height, so a visible but unmeasured or zero-sized view fails.
     */
    private static void assertShown(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** A tribe the buyer is in, stored on the phone and loaded as at login. */
    private void storeTribe() {
        WxTribe tribe = new WxTribe();
        tribe.setTribeId(4242L);
        tribe.setTribeName("Shop fans");
        tribe.setTribeType(YWTribeType.CHATTING_TRIBE.type);
        tribe.setCacheType(1);
        Account account = kit.getIMCore().getWxAccount();
        // Writes the tribe's content values into the tribes table under the account's context ID,
        // so the stored row is what the account later loads.
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), TribesConstract.Tribes.CONTENT_URI,
                account.getWXContext().getID(), tribe.getContentValues(), true);
        // what the account loads when its login succeeds (the stored conversations and tribes)
        account.initManagerData();
        // The cache is filled after the row is written and after initManagerData; in the other
        // order, the tribe service and the QR screen would find no tribe 4242 to read.
        account.getIXTribeManager().initTribeCacheData();
    }

    /** The QR code screen names the tribe that the account's tribe manager holds, above the code. */
    @Test
    public void tribeQrCodeShowsTheStoredTribe() throws Exception {
        storeTribe();
        // Checks the stored tribe through the tribe service first, so a failure here points at
        // storeTribe rather than at the screen.
        assertEquals("Shop fans", kit.getTribeService().getAllTribes().get(0).getTribeName());

        // The tribe_id extra carries the same 4242 that storeTribe wrote.
        Activity activity = open(TribeQRCodeActivity.class, new Intent().putExtra("tribe_id", 4242L));
        assertEquals("Shop fans", ((TextView) activity.findViewById(R.id.tribe_name_tv)).getText().toString());
        assertShown(activity.findViewById(R.id.qrcode_image));
        assertShown(activity.findViewById(R.id.tribe_qrcode_desc));
    }

    /** The tribe's chat opens from the kit with its message list and input. */
    @Test
    public void tribeChatOpensWithItsMessageList() throws Exception {
        storeTribe();
        // Launched from the kit's own tribe chat intent rather than through open, so no
        // user_context extra is added and no class check is made; idle runs only tasks already
        // due, without advancing the clock.
        Activity activity = StartAccess.launch(StartAccess.intent(kit.getTribeChattingActivityIntent(4242L)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        ChattingFragment chat = null;
        // Keeps the last ChattingFragment among the activity's support fragments;
        // getRefreshableView then yields the ListView inside the pull-to-refresh wrapper.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        ListView list = chat.getMessageListView().getRefreshableView();
        assertShown(list);
        // A non-null adapter shows that the list was bound, even if it holds no messages yet.
        assertTrue(list.getAdapter() != null);
        assertShown(activity.findViewById(R.id.chat_inputtext));
    }

    /**
     * The red packet screen must show both tab buttons and the list, while the hongbao menu layout
     * is not shown when the screen opens.
     */
    @Test
    public void myRedPacketsShowTheirTabsAndList() throws Exception {
        Activity activity = open(MyHongbaoActivity.class, new Intent());
        assertShown(activity.findViewById(R.id.receive_hongbao_button));
        assertShown(activity.findViewById(R.id.send_hongbao_button));
        assertShown(activity.findViewById(R.id.my_hongbaolist));
        assertFalse(activity.findViewById(R.id.hongbao_menu_layout).isShown());
    }

    /** My red packets rebuilt after a turn of the phone show one page, not a second one over it. */
    @Test
    public void myRedPacketsRebuiltKeepOnePage() throws Exception {
        // Built by hand because ActivityController drives the lifecycle directly; it still goes
        // through StartAccess.intent and carries the user context, as open does.
        Intent intent = new Intent().setClassName("com.taobao.htao.android", MyHongbaoActivity.class.getName())
                .putExtra("user_context", kit.getUserContext());
        ActivityController<MyHongbaoActivity> controller =
                Robolectric.buildActivity(MyHongbaoActivity.class, StartAccess.intent(intent)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // recreate destroys and rebuilds the activity the way a configuration change does, so both
        // restored fragments and any added again in onCreate end up in the fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MyHongbaoActivity activity = controller.get();
        // Counts only MyHongbaoFragment instances; other fragments the activity holds do not
        // affect the count.
        int pages = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyHongbaoFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
        // The container must also have a single child view, so a second page view layered over the
        // first fails even if the fragment count passes.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.my_hongbao_container_layout)).getChildCount());
        assertShown(activity.findViewById(R.id.my_hongbaolist));
    }

    @Test
    public void redPacketDetailShowsItsTitleAndList() throws Exception {
        // The detail screen gets a sender nick and a unique packet ID; its title text must equal
        // the received-envelope string resource.
        Activity activity = open(OpenHongbaoActivity.class, new Intent()
                .putExtra(OpenHongbaoActivity.EXTRA_USER_NICK, "cntaobaoseller").putExtra(OpenHongbaoActivity.EXTRA_UNIQUE_ID, "hb1"));
        assertEquals(activity.getString(R.string.aliyw_hongbao_recived_envelope),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertShown(activity.findViewById(R.id.my_hongbaolist));
    }

    @Test
    public void sendingATribeRedPacketShowsItsForm() throws Exception {
        // Opens the send form for a tribe packet aimed at ID 4242 without calling storeTribe, so
        // the form must lay out without a stored tribe.
        Activity activity = open(SendHongbaoActivity.class, new Intent()
                .putExtra(SendHongbaoActivity.HONGBAO_TYPE, SendHongbaoActivity.HONGBAO_TYPE_TRIBE)
                .putExtra(SendHongbaoActivity.HONGBAO_RECEIVER_ID, 4242L));
        assertShown(activity.findViewById(R.id.luck_hongbao_button));
        assertShown(activity.findViewById(R.id.hongbao_num_tv));
        assertShown(activity.findViewById(R.id.hongbao_amount_et));
        assertShown(activity.findViewById(R.id.hongbao_send_tv));
    }

    @Test
    public void pictureViewerShowsThePictureWithSend() throws Exception {
        // IMAGE_VIEWER selects the viewer mode of ShowImageActivity; no picture extra is passed,
        // yet the image, send and back views must still be laid out.
        Activity activity = open(ShowImageActivity.class, new Intent()
                .putExtra(ShowImageActivity.FRAGMENT_TYPE, ShowImageActivity.IMAGE_VIEWER));
        assertShown(activity.findViewById(R.id.image));
        assertShown(activity.findViewById(R.id.send));
        assertShown(activity.findViewById(R.id.title_back));
    }

    /** A message card's drawer slides its panel up with the card's title. */
    @Test
    public void drawerSlidesUpWithTheCardTitle() throws Exception {
        // The card JSON carries header.title and a template whose data is HTML text; the panel
        // must show the header title somewhere in its tree.
        Activity activity = open(DrawerActivity.class, new Intent().putExtra(DrawerActivity.EXTRA_CONTENT,
                "{\"header\":{\"title\":\"Store notice\"},\"template\":{\"id\":20002,\"data\":{\"text\":\"<p>Open 9-18</p>\"}}}"));
        View panel = activity.findViewById(R.id.layout);
        assertShown(panel);
        // A translationY within half a pixel of zero means the slide-up has finished within the
        // one second of looper time that open runs.
        assertEquals(0f, panel.getTranslationY(), 0.5f);
        assertTrue(hasText(panel, "Store notice"));
    }

    /** A card with no header still opens its drawer, titled from the intent. */
    @Test
    public void drawerOpensForACardWithoutHeader() throws Exception {
        // The JSON here has no header object, so the only title available is EXTRA_TITLE, and the
        // panel must show it.
        Activity activity = open(DrawerActivity.class, new Intent().putExtra(DrawerActivity.EXTRA_TITLE, "Shop menu")
                .putExtra(DrawerActivity.EXTRA_CONTENT, "{\"template\":{\"id\":20002,\"data\":{\"text\":\"<p>Open 9-18</p>\"}}}"));
        View panel = activity.findViewById(R.id.layout);
        assertShown(panel);
        assertTrue(hasText(panel, "Shop menu"));
    }

    /**
     * Searches the view tree depth first for a shown TextView whose text matches exactly, and
     * returns true at the first match and false only after the whole subtree is searched.
     */
    private static boolean hasText(View view, String text) {
        // contentEquals compares against the CharSequence, so spanned text matches by its
        // characters, and isShown keeps hidden copies from counting.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The picture viewer rebuilt after a turn of the phone shows the one viewer it had, not a second one over it. */
    @Test
    public void pictureViewerRebuiltKeepsOneViewer() throws Exception {
        // The same rebuild check as for the red packets, applied to ImageViewerFragment and its
        // wx_image_pick_container.
        Intent intent = new Intent().setClassName("com.taobao.htao.android", ShowImageActivity.class.getName())
                .putExtra(ShowImageActivity.FRAGMENT_TYPE, ShowImageActivity.IMAGE_VIEWER)
                .putExtra("user_context", kit.getUserContext());
        ActivityController<ShowImageActivity> controller =
                Robolectric.buildActivity(ShowImageActivity.class, StartAccess.intent(intent)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShowImageActivity activity = controller.get();
        int viewers = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageViewerFragment) {
                viewers++;
            }
        }
        assertEquals(1, viewers);
        // After recreate, the container that holds the viewer must have exactly one child view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.wx_image_pick_container)).getChildCount());
        assertShown(activity.findViewById(R.id.image));
    }
}
