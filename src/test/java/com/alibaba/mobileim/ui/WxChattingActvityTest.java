/*
 * Drives the chat with a seller end to end under Robolectric. openSellerChat logs the buyer into
 * the session and the IM kit, calls the WxChattingCall success callback, reads back the activity
 * start it recorded, and builds that activity to obtain its ChattingFragment. Each test then works
 * on the fragment's view tree: it sends a typed text, opens the smiley and plus panels, checks the
 * hidden GIF search panel and its cached keywords, or pushes a card message into the conversation.
 * The find and findText helpers search the tree depth first, and tests that wait on background
 * work poll with short sleeps between checks.
 */
package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.kit.chat.widget.FaceViewFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridViewHolder;
import com.alibaba.mobileim.xplugin.gifsearch.GifSearchPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnter;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.htao.android.bundle.wangxin.WxChattingCall;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The chat with a seller: what the app opens once the wangxin login for a seller nick succeeds. */
@RunWith(RobolectricTestRunner.class)
public class WxChattingActvityTest {

    /** The app key the application reads from the security image at its start (initYW). */
    @BeforeClass
    public static void securityImage() throws Exception {
        // Creates a fresh temporary directory holding keys.properties and sets the security
        // guard's directory property to it; the property is JVM-wide, so this runs once per class.
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void sellerChatShowsMessageListAndInput() throws Exception {
        ChattingFragment chat = openSellerChat();
        View root = chat.getView();
        // Takes the first shown ListView and EditText found depth first in the fragment's view
        // tree.
        ListView list = find(root, ListView.class);
        EditText input = find(root, EditText.class);
        assertTrue(list.isShown());
        assertTrue(input.isShown());

        // A text typed and sent shows as a row of the message list.
        input.setText("hello seller");
        // The send button is taken as the first shown Button in the tree; idling afterwards lets
        // the posted list update run.
        find(root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter().getCount() > 0);
        // getView with a null convertView builds the last row afresh, so the check sees the
        // adapter's content for the newest message whether or not the list has laid it out.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertNotNull(findText(row, "hello seller"));
    }

    @Test
    public void smileyButtonShowsSmileyPager() throws Exception {
        ChattingFragment chat = openSellerChat();
        // The smiley button adds a FaceViewFragment to the chat's child fragment manager; one
        // second of looper time lets the transaction and layout run.
        chat.getView().findViewById(R.id.face_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        FaceViewFragment face = null;
        // Keeps the last FaceViewFragment found; isVisible then needs it added, not hidden and
        // with a view attached.
        for (Fragment f : chat.getChildFragmentManager().getFragments()) {
            if (f instanceof FaceViewFragment) {
                face = (FaceViewFragment) f;
            }
        }
        assertNotNull(face);
        assertTrue(face.isVisible());
        ViewPager pager = (ViewPager) face.getView().findViewById(R.id.outer_view_pager);
        assertTrue(pager.isShown());
        // the panel was filled from the smiley cache: the default set's 99 smileys, 20 a page
        assertEquals(5, pager.getAdapter().getCount());
        // the panel fits under the input bar: its package strip ends within the screen, above it the message list
        View strip = face.getView().findViewById(R.id.smiley_bottom_bar);
        // getLocationInWindow fills at with x and y, so at[1] plus the strip height is the strip's
        // bottom edge. For example, a 100 px strip at y 1800 in a 1920 px window ends at 1900 and
        // passes.
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        assertTrue(at[1] + strip.getHeight() <= chat.getActivity().getWindow().getDecorView().getHeight());
        // The message list must keep a positive height, so the panel cannot take the whole window.
        assertTrue(find(chat.getView(), ListView.class).getHeight() > 0);
    }

    @Test
    public void plusButtonShowsPluginGrid() throws Exception {
        ChattingFragment chat = openSellerChat();
        // The expand view container serves as the plus button; its click shows the reply bar's
        // expand pager.
        chat.getView().findViewById(R.id.expand_view_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the panel's first page holds the plugins, each with its icon and name
        ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.reply_bar_expand_viewpager);
        assertTrue(pager.isShown());
        // The first shown GridView inside the pager is the first page's grid. Its first child must
        // have a laid-out icon, and some visible text in the grid must read the album string.
        GridView grid = find(pager, GridView.class);
        assertTrue(grid.getAdapter().getCount() > 0);
        assertTrue(grid.getChildAt(0).findViewById(R.id.bar_select_icon).getHeight() > 0);
        assertNotNull(findText(grid, grid.getContext().getString(R.string.aliyw_chat_album)));
    }

    @Test
    public void chatHoldsTheGifSearchPanelAndLoadsTheCachedKeywords() throws Exception {
        // the sticker keywords fetched earlier today, in the app's files
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ExpressionKeyWordDir");
        // The keyword file holds two entries separated by a semicolon, and the preference records
        // its modified time as now; both are in place before the chat opens and loads keywords.
        dir.mkdirs();
        Files.write(new File(dir, "ExpressionKeyWord.txt").toPath(), "haha;lol".getBytes("UTF-8"));
        IMPrefsTools.getPreferences(RuntimeEnvironment.getApplication(), "EXPRESSION_PREFS").edit()
                .putLong("GifSearchLastModifiedTime", System.currentTimeMillis()).commit();
        ChattingFragment chat = openSellerChat();
        // the reply bar took the GIF search plugin (found by its class name): its panel waits, hidden, above the input
        View panel = chat.getView().findViewById(R.id.gif_search_layout).findViewById(R.id.gif_search_recyclerview);
        assertNotNull(panel);
        assertFalse(panel.isShown());
        // The presenter is created for the chat's activity from the plugin factory, and
        // containKeyword is asked on it.
        IXGifSearchPresnter gifs = GifSearchPluginKitFactoryMgr.getInstance().getPluginFactory()
                .createGifSearchPresnter(chat.getActivity());
        // The keywords load off the test thread, so this polls up to 100 times with 20 ms sleeps,
        // about 2 seconds, and stops as soon as haha is present.
        for (int i = 0; i < 100 && !gifs.containKeyword("haha"); i++) {
            Thread.sleep(20);
        }
        assertTrue(gifs.containKeyword("haha"));
        // hah is a prefix of haha, so its absence shows that containKeyword matches whole
        // keywords, not prefixes.
        assertFalse(gifs.containKeyword("hah"));
    }

    /** A card message (template 20014) that reaches the open chat is drawn by the flex grid plugin (found by its class name). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardMessageShowsItsLabels() throws Exception {
        // NATIVE graphics mode makes Robolectric really draw, so the saved bitmap holds the
        // rendered screen. The conversation's ID becomes the card's author so that the push lands
        // in this chat.
        ChattingFragment chat = openSellerChat();
        Conversation conversation = (Conversation) chat.getPresenter().getConversation();
        String cvsId = conversation.getConversationId();
        // the card as the cloud's list hands it on (CloudChatSyncUtil): a template message unpacked from its JSON
        String json = "{\"header\":{\"title\":\"Invitation\",\"summary\":\"Invitation\"},\"template\":{\"id\":20014,"
                + "\"data\":{\"layout\":\"side\",\"body\":{\"f\":[0,0,12,4.13],\"sv\":[{\"cs\":\"box\",\"sv\":["
                + "{\"text\":\"Voice chat invitation\",\"cs\":\"lbl\",\"tc\":\"#333333\",\"tfs\":0.689,\"f\":[4.18,0.639,7.18,0.885]},"
                + "{\"cs\":\"line\",\"f\":[0,2,12,2],\"ls\":\"dot\"}],"
                + "\"ds\":\"fix\",\"ac\":[\"wangx://InviteMsg/audio\"],\"f\":[0,0,12,4.13]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\"}}}}";
        TemplateMsg card = new TemplateMsg(9L);
        // Message time is in seconds: the millisecond clock divided by 1000.
        card.setTime(System.currentTimeMillis() / 1000);
        card.setAuthorId(cvsId);
        card.setContent(json);
        card.setSubType(65);
        // unpackData fills the card from its JSON; its return must be 0 before the card is pushed.
        assertEquals(0, new TemplateMsgPacker(card).unpackData(json));
        // Pushes the card as a one-element list onto the conversation's message list under cvsId.
        conversation.getMessageList().onPushMessage(cvsId, Collections.<IMsg>singletonList(card));
        ListView list = find(chat.getView(), ListView.class);
        // Polls up to 500 times at 20 ms each, about 10 seconds, idling the main looper after each
        // sleep so that an adapter update posted there can run; stops as soon as the list has a
        // row.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // A row drawn by the flex grid plugin carries an IXFlexGridViewHolder as its tag, and the
        // text of the card's lbl node must appear in it.
        assertTrue(row.getTag() instanceof IXFlexGridViewHolder);
        assertNotNull(findText(row, "Voice chat invitation"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Draws the whole decor view into an ARGB_8888 bitmap of its size and writes it as a PNG
        // at quality 100 to target/chat-card-row.png, relative to the working directory; no
        // assertion reads the image.
        View screen = chat.getActivity().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/chat-card-row.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns the chat's ChattingFragment with its view created, and fails if the success callback
     * starts no activity, starts a different one, or the activity holds no ChattingFragment.
     */
    private ChattingFragment openSellerChat() throws Exception {
        // The buyer is logged in, and the IM login with the buyer's token has been issued, as
        // WangXinUtil.doWxLogin does; its success callback opens the chat with the seller.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // the singleton may outlive the application of an earlier test of this run
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // onSuccess is called directly as the IM login's result; the activity it starts is only
        // recorded by Robolectric's shadow application, so it is read back from there.
        new WxChattingCall("seller_nick").onSuccess();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WxChattingActvity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the recorded intent itself, so it receives the extras the
        // callback set; the last ChattingFragment found is kept.
        Activity activity = Robolectric.buildActivity(WxChattingActvity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChattingFragment chat = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        assertNotNull(chat);
        assertNotNull(chat.getView());
        return chat;
    }

    /**
     * Returns the first shown view of the type in a depth-first, pre-order walk, or null if there
     * is none; a matching view that is not shown is passed over, but its children are still
     * searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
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

    /**
     * Unlike find, this checks only the TextView's own visibility, not its ancestors', so a
     * visible label under a hidden parent still counts; the match is exact.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
