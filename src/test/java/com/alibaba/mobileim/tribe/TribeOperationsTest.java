/*
 * Tests tribes across several logged-in accounts in one Robolectric process. login() logs in the
 * buyer before each test, and each test then creates a tribe and checks what the tribe service,
 * the socket channel and the screens report. More accounts come from YWAPI.getIMKitInstance and
 * log in with the same token. Answer turns each async call into a blocking one by pumping the main
 * looper until its callback fires, and bounded poll loops wait for pushed changes. closeWindows
 * removes every root view after a test so that late chat-screen answers cannot lay out views
 * during the next test's setup.
 */
package com.alibaba.mobileim.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import android.database.Cursor;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
import com.alibaba.mobileim.tribeinfo.ui.EditTribeNoticeActivity;
import com.alibaba.mobileim.tribeinfo.ui.TribeInfoActivity;
import com.alibaba.mobileim.ui.atmessage.SendAtMessageDetailActivity;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.htao.android.R;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Tribes of logged-in accounts, through the kit's tribe service, the tribe plugin and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TribeOperationsTest {
    /**
     * Each test gets its own folder for the token response file written in login().
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The buyer's kit, fetched again and logged in by login() before each test.
     */
    private YWIMKit buyer;

    /**
     * Once per class, points SecurityGuardManager at a temp directory holding keys.properties.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    /**
     * The order matters: InetServer is reset, a fresh token file is written and RpcService is
     * pointed at it, and the session records buyer's login. Then WangXinUtil gets the context, and
     * only after that is its kit fetched and logged in through logIn.
     */
    @Before
    public void login() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        buyer = WangXinUtil.getSingleton().getMIMKit();
        logIn(buyer, "buyer");
    }

    /**
     * A chat screen's loads go on after a test's last step and answer on the main thread, where the next test
     * would run them while it sets up: its windows are closed, so that no answer lays them out then.
     */
    @After
    public void closeWindows() {
        // Removes each root view that WindowManagerGlobal still holds, whichever activity added
        // it.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Waits for the login callback and then also requires the core's state to be success, since
     * Answer lets an error pass.
     */
    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        kit.getLoginService().login(param, answer);
        answer.await();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    @Test
    public void createdTribeIsListedOpensAndAnotherAccountJoins() throws Exception {
        Answer created = new Answer();
        // An empty member list makes a tribe with the buyer alone; the callback's first result is
        // the new YWTribe.
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        YWTribe tribe = (YWTribe) created.await()[0];
        assertEquals("Shop fans", tribe.getTribeName());
        // the tribe list, synced from the server
        Answer synced = new Answer();
        // getAllTribes is read only after the sync's answer arrives; exactly one tribe must be
        // listed, the one just created.
        buyer.getTribeService().getAllTribesFromServer(synced);
        synced.await();
        List<YWTribe> tribes = buyer.getTribeService().getAllTribes();
        assertEquals(1, tribes.size());
        assertEquals(tribe.getTribeId(), tribes.get(0).getTribeId());
        // its chat opens
        Activity activity = StartAccess.launch(StartAccess.intent(buyer.getTribeChattingActivityIntent(tribe.getTribeId()))
                .putExtra("user_context", buyer.getUserContext()));
        // Idling runs the start-up work the activity posted before the test checks that it did not
        // finish and that a ChattingFragment is among its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        boolean chat = false;
        // With |=, any ChattingFragment in the list sets the flag, and later fragments cannot
        // clear it.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            chat |= f instanceof ChattingFragment;
        }
        assertTrue(chat);
        // titled with the tribe's name
        assertNotNull(withText(activity.getWindow().getDecorView(), "Shop fans"));

        // a second account joins: the tribe is in its list, and the member list has both
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        // A second kit, "seller", logs in with the same token as the buyer.
        logIn(seller, "seller");
        Answer joined = new Answer();
        seller.getTribeService().joinTribe(joined, tribe.getTribeId());
        joined.await();
        assertEquals(tribe.getTribeId(), seller.getTribeService().getAllTribes().get(0).getTribeId());
        Answer members = new Answer();
        buyer.getTribeService().getMembersFromServer(members, tribe.getTribeId());
        // The member list is the callback's first result; the asserted order is the creator first,
        // with ROLE_HOST, and then the account that joined.
        List<YWTribeMember> both = (List<YWTribeMember>) members.await()[0];
        assertEquals(2, both.size());
        assertEquals("buyer", both.get(0).getUserId());
        assertEquals(YWTribeMember.ROLE_HOST, both.get(0).getTribeRole());
        assertEquals("seller", both.get(1).getUserId());

        // it leaves: gone from its list and from the members
        Answer exited = new Answer();
        seller.getTribeService().exitFromTribe(exited, tribe.getTribeId());
        exited.await();
        // The exit's answer is awaited first, so the seller's local list is already empty when it
        // is read.
        assertTrue(seller.getTribeService().getAllTribes().isEmpty());
        Answer left = new Answer();
        buyer.getTribeService().getMembersFromServer(left, tribe.getTribeId());
        assertEquals(1, ((List<?>) left.await()[0]).size());
        // no longer a member, it may not read the member list
        Answer refused = new Answer();
        // The former member's request must end in onError; error != 0 proves that, because Answer
        // stores a zero code as -1.
        seller.getTribeService().getMembersFromServer(refused, tribe.getTribeId());
        refused.await();
        assertTrue(refused.error != 0);
    }

    @Test
    public void hostInvitesPromotesAndExpelsThenDisbands() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // The variable named seller holds the account "courier" in this test.
        YWIMKit seller = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(seller, "courier");
        // invited, the seller accepts and is in
        buyer.getTribeService().inviteMembers(new Answer(), tid, Collections.singletonList("courier"));
        Answer accepted = new Answer();
        seller.getTribeService().accept(accepted, tid, "buyer");
        accepted.await();
        assertEquals(tid, seller.getTribeService().getTribe(tid).getTribeId());
        // a plain member may not expel; made a manager, it renames the tribe and sets its nick
        Answer refused = new Answer();
        seller.getTribeService().expelMember(refused, tid, "buyer");
        refused.await();
        // The refusal must carry exactly code 3, not just any non-zero code as in the other
        // refusals.
        assertEquals(3, refused.error);
        // The role change is not awaited; the rename that follows ends with error 0 only if the
        // courier is a manager by then.
        buyer.getTribeService().setMemberRole(new Answer(), tid, "courier", YWTribeMember.ROLE_MANAGER);
        Answer renamed = new Answer();
        seller.getTribeService().modifyTribeInfo(renamed, tid, "Fans of the shop", null);
        renamed.await();
        assertEquals(0, renamed.error);
        Answer nick = new Answer();
        // The courier sets its own nick; the app key and the user id name the member whose nick
        // changes.
        seller.getTribeService().modifyTribeUserNick(tid, Environment.getInstance().getAppKey(), "courier", "Shopkeeper", nick);
        nick.await();
        Answer members = new Answer();
        buyer.getTribeService().getMembersFromServer(members, tid);
        // Index 1 is the courier, because the host is listed first, as in the join test.
        YWTribeMember manager = ((List<YWTribeMember>) members.await()[0]).get(1);
        assertEquals(YWTribeMember.ROLE_MANAGER, manager.getTribeRole());
        assertEquals("Shopkeeper", manager.getTribeNick());
        Answer info = new Answer();
        buyer.getTribeService().getTribeFromServer(info, tid);
        assertEquals("Fans of the shop", ((YWTribe) info.await()[0]).getTribeName());
        // expelled, the server no longer knows it in the tribe; disbanded, the tribe is gone
        Answer expelled = new Answer();
        buyer.getTribeService().expelMember(expelled, tid, "courier");
        expelled.await();
        Answer self = new Answer();
        // The same self-info query serves as a probe twice: after the expel the courier's query
        // must end with code 9, and after the disband the buyer's must end with code 1.
        seller.getIMCore().getWxAccount().getIXTribeManager().getMySelfInfoInTribe(tid, self);
        self.await();
        assertEquals(9, self.error);
        Answer disbanded = new Answer();
        buyer.getTribeService().disbandTribe(disbanded, tid);
        disbanded.await();
        // Every tribe left in the buyer's list must have another id; an empty list passes too.
        for (YWTribe kept : buyer.getTribeService().getAllTribes()) {
            assertTrue(kept.getTribeId() != tid);
        }
        Answer gone = new Answer();
        buyer.getIMCore().getWxAccount().getIXTribeManager().getMySelfInfoInTribe(tid, gone);
        gone.await();
        assertEquals(1, gone.error);
    }

    @Test
    public void tribeInfoScreenEditsTheNotice() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // The info screen is opened by class name, with the user context and the tribe id as
        // extras.
        Intent intent = new Intent().setClassName("com.taobao.htao.android", TribeInfoActivity.class.getName())
                .putExtra("user_context", buyer.getUserContext()).putExtra("tribe_id", tid);
        Activity info = StartAccess.launch(StartAccess.intent(intent));
        assertFalse(info.isFinishing());
        // the notice item opens the notice editor; saved, the server keeps the new notice
        info.findViewById(R.id.tribe_notice_menu_item).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(EditTribeNoticeActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = StartAccess.launch(edit);
        EditComponent text = (EditComponent) editor.findViewById(R.id.tribe_info_edit_component);
        // The editor starts with the notice given at creation, "welcome".
        assertEquals("welcome", text.getText().toString());
        text.setText("Sale on Friday");
        // Idling lets the editor handle the text change before the save button, found by its label
        // text, is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        withText(editor.getWindow().getDecorView(), editor.getString(R.string.aliyw_common_save)).performClick();
        Answer read = new Answer();
        buyer.getTribeService().getTribeFromServer(read, tid);
        assertEquals("Sale on Friday", ((YWTribe) read.await()[0]).getTribeNotice());
        // @ messages blocked: the server keeps the setting and gives it back with one's own tribe info
        Answer blocked = new Answer();
        // blockAtMessage takes the YWTribe from the local list. The self info read back is an
        // IXTribeItem whose at flag must be 0 and whose role must still be host.
        buyer.getTribeService().blockAtMessage(buyer.getTribeService().getTribe(tid), blocked);
        blocked.await();
        Answer self = new Answer();
        buyer.getTribeService().getMySelfInfoInTribe(tid, self);
        IXTribeItem me = (IXTribeItem) self.await()[0];
        assertEquals(0, me.getAtFlag());
        assertEquals(YWTribeMember.ROLE_HOST, me.getRole());
        // the receive setting's screen: "do not receive" is kept by the server
        info.findViewById(R.id.msg_rec_type_menu_item).performClick();
        Activity receive = StartAccess.launch(shadowOf(info).getNextStartedActivity());
        receive.findViewById(R.id.not_receive).performClick();
        // At most 100 rounds of 20 ms; the receive screen finishing is what shows that the choice
        // was handled.
        for (int i = 0; i < 100 && !receive.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Answer after = new Answer();
        buyer.getTribeService().getMySelfInfoInTribe(tid, after);
        // The stored receive type is compared with the type field of the NOT_RECEIVE value.
        assertEquals(YWTribeMsgRecType.NOT_RECEIVE.type, ((IXTribeItem) after.await()[0]).getMsgRecType());
    }

    /** The tribe info screen's "clear messages" asks first; confirmed, the tribe's chat is emptied. */
    @Test
    public void tribeInfoClearsTheChatAfterConfirming() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWConversation chat = buyer.getConversationService().getConversationCreater().createTribeConversation(tid);
        Answer sent = new Answer();
        chat.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("Sale on Friday"), 10, sent);
        sent.await();
        // At least one message is loaded before the clear, so the empty load at the end shows the
        // clear and not a chat that was empty from the start.
        assertFalse(chat.getMessageLoader().loadMessage(20, null).isEmpty());
        Activity info = StartAccess.launch(StartAccess.intent(new Intent().setClassName("com.taobao.htao.android",
                TribeInfoActivity.class.getName()).putExtra("user_context", buyer.getUserContext()).putExtra("tribe_id", tid)));
        info.findViewById(R.id.clear_msg_menu_item).performClick();
        // The click shows a confirmation; it is cast to the support AlertDialog so that its
        // positive button can be clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm button posted before the loader is asked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getMessageLoader().loadMessage(20, null).isEmpty());
    }

    @Test
    public void aMembersTextReachesTheOtherMembersTribeChat() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWIMKit seller = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(seller, "courier");
        Answer joined = new Answer();
        seller.getTribeService().joinTribe(joined, tid);
        joined.await();
        // the buyer writes in the tribe's chat: the server acks it
        YWConversation chat = buyer.getConversationService().getConversationCreater().createTribeConversation(tid);
        Answer sent = new Answer();
        chat.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("Sale on Friday"), 10, sent);
        sent.await();
        assertEquals(0, sent.error);
        // the courier answers (through the channel: one process holds both accounts here, and a
        // message the buyer's chat lists is not listed twice); the server hands it to the buyer's tribe chat,
        // whose screen lists the tribe's history
        Activity open = StartAccess.launch(StartAccess.intent(buyer.getTribeChattingActivityIntent(tid))
                .putExtra("user_context", buyer.getUserContext()));
        // MessageItem's argument is the message id; the current time in milliseconds gives the
        // reply an id of its own. It is sent over SocketChannel with the courier's EgoAccount.
        MessageItem answer = new MessageItem(System.currentTimeMillis());
        answer.setContent("See you there");
        SocketChannel.getInstance().sendTribeMessage(seller.getIMCore().getWxAccount().getWXContext(), new Answer(),
                tid, answer, 10);
        // Polls at most 100 rounds of 20 ms, idling the looper, until the buyer chat's latest
        // message is the reply.
        for (int i = 0; i < 100 && !"See you there".equals(chat.getLastestMessage().getContent()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(open.getWindow().getDecorView(), "Sale on Friday"));
        assertEquals("See you there", chat.getLastestMessage().getContent());
        // The stored author is the courier's long login id after tbIdToHupanId, so the expected
        // value is built the same way.
        assertEquals(AccountUtils.tbIdToHupanId(seller.getIMCore().getLongLoginUserId()), chat.getLastestMessage().getAuthorId());
        // a location the courier sends reaches the buyer's tribe chat with its coordinates and address
        MessageItem place = new MessageItem(System.currentTimeMillis() + 1);
        place.setSubType(8);
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        place.setContent("The Bund");
        Answer placed = new Answer();
        SocketChannel.getInstance().sendTribeMessage(seller.getIMCore().getWxAccount().getWXContext(), placed, tid,
                place, 10);
        placed.await();
        assertEquals(0, placed.error);
        for (int i = 0; i < 100 && !"The Bund".equals(chat.getLastestMessage().getContent()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest message is cast to IGeoMsg to read its coordinates, which are compared within
        // 1e-9.
        IGeoMsg located = (IGeoMsg) chat.getLastestMessage();
        assertEquals("The Bund", chat.getLastestMessage().getContent());
        assertEquals(31.23, located.getLatitude(), 1e-9);
        assertEquals(121.47, located.getLongitude(), 1e-9);
    }

    /**
     * NATIVE graphics mode is set so that laid-out views get real sizes and the screen can be
     * drawn into a bitmap at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAtMessagesSenderSeesWhoHasReadIt() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWIMKit courier = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(courier, "courier");
        Answer joined = new Answer();
        courier.getTribeService().joinTribe(joined, tid);
        joined.await();
        // the buyer @s the courier in the tribe's chat
        YWConversation chat = buyer.getConversationService().getConversationCreater().createTribeConversation(tid);
        TribeAtMember at = new TribeAtMember();
        at.setUserId("courier");
        at.setTribeNick("courier");
        YWMessage atMessage = YWMessageChannel.createTribeAtMessage("@courier parcel is here",
                Collections.singletonList(at), 1);
        Answer sent = new Answer();
        chat.getMessageSender().sendMessage(atMessage, 10, sent);
        sent.await();
        assertEquals(0, sent.error);
        // the @ message's detail asks the cloud: the courier has not read it
        Answer before = new Answer();
        // The result holds two lists, readers first and non-readers second; before any ack, no one
        // has read it and the courier is unread.
        chat.getAtMsgReadUnreadTribeMemberList(atMessage, before);
        before.await();
        assertEquals(0, ((List<?>) before.result[0]).size());
        assertEquals("courier", ((YWTribeMember) ((List<?>) before.result[1]).get(0)).getUserId());
        // the courier acks it as read; then the sender's detail lists it as read
        MessageItem read = new MessageItem(atMessage.getMsgId());
        SocketChannel.getInstance().sendTribeAtAck(courier.getIMCore().getWxAccount().getWXContext(), new Answer(),
                tid, Collections.<IMsg>singletonList(read), 10);
        Answer after = new Answer();
        // The query is repeated, each time with a fresh Answer, until the read list is non-empty
        // or 50 tries have passed; each await pumps the main looper.
        for (int i = 0; i < 50 && (after.result == null || ((List<?>) after.result[0]).isEmpty()); i++) {
            after = new Answer();
            chat.getAtMsgReadUnreadTribeMemberList(atMessage, after);
            after.await();
        }
        assertEquals("courier", ((YWTribeMember) ((List<?>) after.result[0]).get(0)).getUserId());
        assertEquals(0, ((List<?>) after.result[1]).size());
        // the detail screen (opened from the sent @ messages' list) shows the counts
        Activity detail = StartAccess.launch(StartAccess.intent(new Intent(RuntimeEnvironment.getApplication(),
                SendAtMessageDetailActivity.class).putExtra("tribeId", tid).putExtra("YWMessage", (Serializable) atMessage)));
        View root = detail.getWindow().getDecorView();
        // Waits until the screen shows the count labels; "Read (1)" and "Unread (0)" are matched
        // as whole texts.
        for (int i = 0; i < 100 && withText(root, "Read (1)") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(withText(root, "Read (1)"));
        assertNotNull(withText(root, "Unread (0)"));
        // the read row shows the courier's portrait with its name
        ViewGroup readGrid = (ViewGroup) root.findViewById(R.id.send_at_msg_read_contact_gv);
        // The grid fills after the labels, so its first child is waited for separately.
        for (int i = 0; i < 100 && readGrid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View portrait = readGrid.getChildAt(0).findViewById(R.id.send_at_msg_contact_portrait);
        // A positive width and height show that the portrait was laid out and measured.
        assertTrue(portrait.getWidth() > 0 && portrait.getHeight() > 0);
        assertNotNull(withText(readGrid, "courier"));
        // The whole window is drawn into an ARGB bitmap of the root's size and written as a PNG
        // under target/; nothing asserts on the file.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/send-at-msg-detail.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void membersAreToldOfAJoinAndTheExpelledLosesTheTribesChat() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // The buyer's tribe chat exists before the courier joins, so its latest message can be
        // watched for the join notice.
        YWConversation chat = buyer.getConversationService().getConversationCreater().createTribeConversation(tid);
        YWIMKit courier = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(courier, "courier");
        Answer joined = new Answer();
        courier.getTribeService().joinTribe(joined, tid);
        // Then waits at most 300 rounds of 20 ms until the latest message mentions "courier"; a
        // null latest message keeps the loop going.
        joined.await();
        // the server's notice: the host's tribe chat welcomes the courier
        for (int i = 0; i < 300 && (chat.getLastestMessage() == null
                || !chat.getLastestMessage().getContent().contains("courier")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chat.getLastestMessage().getContent().contains("courier"));
        // expelled, the courier's tribe chat is gone
        courier.getConversationService().getConversationCreater().createTribeConversation(tid);
        // The courier's own tribe chat is created before the expel so that its removal can be
        // seen; its conversation id is "tribe" followed by the tribe id.
        Answer expelled = new Answer();
        buyer.getTribeService().expelMember(expelled, tid, "courier");
        expelled.await();
        // Polls at most 300 rounds of 20 ms, idling the looper, until the courier's service no
        // longer returns that conversation.
        for (int i = 0; i < 300 && courier.getConversationService().getConversationByConversationId("tribe" + tid) != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, courier.getConversationService().getConversationByConversationId("tribe" + tid));
    }

    @Test
    public void aRecalledMessageIsReplacedByTheRecallNoticeInTheOtherMembersChat() throws Exception {
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWIMKit seller = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(seller, "courier");
        Answer joined = new Answer();
        seller.getTribeService().joinTribe(joined, tid);
        joined.await();
        YWConversation chat = buyer.getConversationService().getConversationCreater().createTribeConversation(tid);
        // the courier writes (through the channel, as in the test above); the buyer's open chat lists it (the
        // chat screen is the buyer's: the courier, logged in last, is the current user)
        StartAccess.launch(StartAccess.intent(buyer.getTribeChattingActivityIntent(tid))
                .putExtra("user_context", buyer.getUserContext()));
        MessageItem text = new MessageItem(System.currentTimeMillis());
        text.setContent("See you there");
        // The courier's EgoAccount is the context for both its message and its recall.
        EgoAccount courier = seller.getIMCore().getWxAccount().getWXContext();
        SocketChannel.getInstance().sendTribeMessage(courier, new Answer(), tid, text, 10);
        // find waits until the buyer's chat lists a message with the text's id and sub type 0.
        YWMessage listed = find(chat, text.getMsgId(), 0);
        assertEquals("See you there", listed.getContent());
        // the buyer may not recall it: it is not the buyer's message
        Answer refused = new Answer();
        // The buyer sends a withdraw of a message it did not write; the answer must be an error.
        chat.getMessageSender().sendMessage(YWMessageChannel.createWithdrawMessage(listed), 10, refused);
        refused.await();
        assertTrue(refused.error != 0);
        // the courier recalls it: the server takes it, and in the buyer's chat the recall notice takes
        // the message's place
        Answer recalled = new Answer();
        // The courier's recall goes over SocketChannel, with the withdraw message built from the
        // listed one and cast to IMsg.
        SocketChannel.getInstance().sendTribeWithdrawMessage(courier, recalled, tid,
                (IMsg) YWMessageChannel.createWithdrawMessage(listed), 10);
        recalled.await();
        assertEquals(0, recalled.error);
        // The notice keeps the recalled message's id, now with sub type 65360, and the msgid field
        // of its JSON content names the recalled message.
        YWMessage notice = find(chat, text.getMsgId(), 65360);
        assertEquals(text.getMsgId(), new JSONObject(notice.getContent()).getLong("msgid"));
    }

    @Test
    public void joiningATribeTheServerDoesNotKnowFails() throws Exception {
        Answer joined = new Answer();
        buyer.getTribeService().joinTribe(joined, 987654L);
        // await returns null because only onError fired, and the buyer's local list stays empty.
        assertEquals(null, joined.await());
        assertTrue(joined.error != 0);
        assertTrue(buyer.getTribeService().getAllTribes().isEmpty());
    }

    @Test
    public void aRecallOfAStoredMessageThatTheChatsListDoesNotHoldReplacesItInTheMessageTable() throws Exception {
        // the message is received and stored; then, as after a new login, the tribe chat's list is a new, empty one
        Account account = buyer.getIMCore().getWxAccount();
        // Id 77, time 1000; the notice below reuses id 77 with time 1001 and sub type 65360.
        MessageItem text = new MessageItem(77L);
        text.setAuthorId("cntaobaocourier");
        text.setContent("See you there");
        text.setTime(1000);
        // Each push goes to its own new MessageList for "tribe5", so the second list never held
        // the first message in memory and the replacement can only reach the stored row.
        new MessageList(RuntimeEnvironment.getApplication(), account, "tribe5", YWConversationType.Tribe)
                .onPushMessage("tribe5", Collections.<IMsg>singletonList(text));
        MessageItem notice = new MessageItem(77L);
        notice.setSubType(65360);
        notice.setAuthorId("cntaobaocourier");
        notice.setContent("{\"msgid\":77}");
        notice.setTime(1001);
        new MessageList(RuntimeEnvironment.getApplication(), account, "tribe5", YWConversationType.Tribe)
                .onPushMessage("tribe5", Collections.<IMsg>singletonList(notice));
        // Polls the stored row at most 250 times, 20 ms apart and without idling the looper, until
        // its column reads 65360.
        for (int i = 0; i < 250 && storedSubType(account.getLid(), 77L) != 65360; i++) {
            Thread.sleep(20);
        }
        assertEquals(65360, storedSubType(account.getLid(), 77L));
    }

    /** the sub type of the stored message of that id in tribe 5's chat, -1 when there is none */
    private static int storedSubType(String userId, long msgId) {
        // Queries the MIME_TYPE column by message id and the conversation "tribe5"; a null cursor
        // or no row gives -1, and a non-null cursor is closed in finally.
        Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(RuntimeEnvironment.getApplication(),
                Constract.Messages.CONTENT_URI, userId, new String[]{Constract.Messages.MIME_TYPE},
                Constract.Messages.MESSAGE_ID + "=? and " + Constract.Messages.CONVERSATION_ID + "=?",
                new String[]{String.valueOf(msgId), "tribe5"}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** the conversation's message of that id once it has that sub type (waiting for the server's push) */
    private static YWMessage find(YWConversation conversation, long msgId, int subType) throws Exception {
        // At most 500 rounds (about 10 s): each loads a page of 20 and scans it for the id and sub
        // type, then sleeps and idles the looper; running out throws AssertionError.
        for (int i = 0; i < 500; i++) {
            for (YWMessage message : conversation.getMessageLoader().loadMessage(20, null)) {
                if (message.getMsgId() == msgId && message.getSubType() == subType) {
                    return message;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no message " + msgId + " of sub type " + subType);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; contentEquals
     * compares characters with any CharSequence, so styled text matches too, and null comes back
     * when nothing does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A callback that the test waits for; await gives the success's results, or null after an error. */
    private static class Answer implements IWxCallback {
        volatile Object[] result;
        volatile int error;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            // A zero code is stored as -1, so error != 0 holds after any onError.
            error = code == 0 ? -1 : code;
            done = true;
        }

        public void onProgress(int progress) {
        }

        /**
         * At most 20 s of looper idles and 20 ms sleeps. Only a timeout fails here: after an
         * error, await returns the result, which is null when onSuccess never ran.
         */
        Object[] await() throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer", done);
            return result;
        }
    }
}
