/*
 * Drives the instant-messaging stack end to end under Robolectric against a messaging server that
 * the test resets and queries through InetServer's static methods. Class setup writes the key file
 * the security layer reads and points picture uploads at a local address and a temporary folder.
 * Before each test the server is reset and a canned token reply is written for the login RPC. The
 * main test logs a buyer in through the Contact path, exchanges texts with a seller, then checks
 * read receipts, history sync and picture, voice, location, video, card and uploaded-picture
 * messages. Smaller tests cover a forged token, thumbnail sizing and a disconnected network, and
 * the helpers walk view trees and poll until a condition holds.
 */
package com.alibaba.mobileim.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.wxlib.jnilib.InetServer;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.utility.ShortVideoCoreProcesser;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWPwdType;
import com.taobao.htao.android.R;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.ali.user.mobile.service.RpcService;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridViewHolder;

/**
 * Background work that posts to the main looper only runs when a test idles that looper, which is
 * why each wait and each click here is followed by an idle.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {
    /**
     * A fresh folder per test, deleted afterwards; it holds the login reply and the photo that
     * gets uploaded.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The app key the application reads from the security image at its start. */
    @BeforeClass
    public static void securityImage() throws Exception {
        // Both entries carry the same value; the directory, not the file, is what the security
        // layer is pointed at.
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        // System properties are global to the JVM, so this holds for every test in the class.
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    /** The server's upload (pictures from the device) on this machine, into a folder. */
    @BeforeClass
    public static void uploadServer() throws Exception {
        // Port 0 makes the OS choose a free port; the socket is closed at once so that port is
        // left free for the upload address to be served on.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        System.setProperty("im.upload.url", "http://127.0.0.1:" + free.getLocalPort() + "/ul");
        free.close();
        // Uploaded bytes land in this temporary folder, which the download at the end of the main
        // test reads back.
        System.setProperty("mtop.upload.dir", Files.createTempDirectory("im-upload").toString());
    }

    @AfterClass
    public static void noUploadServer() {
        // Cleared so later test classes in the same JVM do not inherit this class's upload address
        // and folder.
        System.clearProperty("im.upload.url");
        System.clearProperty("mtop.upload.dir");
    }

    @Before
    public void loginServer() throws Exception {
        // the messaging server keeps no accounts or messages of an earlier test
        InetServer.reset();
        // The file is named after the token RPC; it answers with result code 200 and token-42, the
        // same token the seller logs in with further down.
        File login = folder.newFolder("login");
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        // Set per test because the TemporaryFolder changes for every test.
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
    }

    @Test
    public void loginSendReceive() throws Exception {
        // Records an app login session for the nick buyer first, so the Contact path finds a
        // logged-in app user to turn into an IM login.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        // The context must be set before gotoChatting, which needs it to start activities.
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        // the Contact button's path: not logged in to IM yet, so log in with the applied token, then open the chat
        WangXinUtil.getSingleton().gotoChatting("seller", "", null);
        // A one-slot array lets the anonymous Callable hand back a value, since captured locals
        // must be effectively final.
        final Intent[] started = new Intent[1];
        // Polls until the application has started an activity, which is the chat opened once the
        // IM login succeeded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        final YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // By the time the chat is opened the IM login must already be complete.
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
        // The chat activity is built from the exact intent the app started, so its extras pick the
        // contact.
        Activity activity = Robolectric.buildActivity(WxChattingActvity.class, started[0]).setup().visible().get();
        // Lets the fragment transactions queued by setup run, so the chat fragment exists below.
        shadowOf(Looper.getMainLooper()).idle();
        ChattingFragment chat = null;
        // Keeps the last ChattingFragment found; if there is none, chat stays null and getView
        // throws.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        View root = chat.getView();
        // the buyer's conversation list, open beside the chat
        Activity conversations = Robolectric.buildActivity(WxConversationActivity.class,
                kit.getConversationActivityIntent()).setup().visible().get();
        // Kept for the last-line checks on the buyer's conversation list near the end.
        ListView lines = find(conversations.getWindow().getDecorView(), ListView.class);
        // the title names the contact
        assertNotNull(findText(root, "seller"));
        // find returns the first shown match in a depth-first walk, so this is the chat's first
        // visible list and input.
        final ListView list = find(root, ListView.class);
        EditText input = find(root, EditText.class);
        // Two real texts and one of spaces only; each is typed, the looper idled, send clicked,
        // and idled again so the send is processed before the next text.
        for (String text : new String[]{"hello 1", "hello 2", "  "}) {
            input.setText(text);
            shadowOf(Looper.getMainLooper()).idle();
            find(root, Button.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // rowWith builds each row anew through the adapter, so rows scrolled out of view are also
        // found.
        assertTrue(rowWith(list, "hello 1"));
        assertTrue(rowWith(list, "hello 2"));
        // the blank one is not sent: the user is told
        assertEquals(activity.getString(R.string.aliyw_chat_msg_empty), ShadowToast.getTextOfLatestToast());
        // The long user id is the key the server stores messages under.
        final String buyer = kit.getIMCore().getLongLoginUserId();
        // Exactly 2, not 3: the blank text must never reach the server.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return InetServer.messages(buyer).size() == 2;
            }
        });
        // acked and stored by the server
        assertEquals(2, InetServer.messages(buyer).size());

        // the seller logs in here too (it gets the two as offline messages) and answers twice
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        // The same token-42 that the login reply file hands out, sent as a havana token.
        YWLoginParam param = YWLoginParam.createLoginParam("seller", "token-42");
        param.setPwdType(YWPwdType.havana_token);
        // No callback, so login completion is observed on the server side instead.
        seller.getLoginService().login(param, null);
        final String sellerId = seller.getIMCore().getLongLoginUserId();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return InetServer.isLoggedIn(sellerId);
            }
        });
        // Returns the seller's existing conversation with the buyer, or creates it.
        final YWConversation conversation = seller.getConversationService().getConversationCreater()
                .createConversationIfNotExist("buyer");
        // Offline delivery is done once the seller's latest message is the buyer's second text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return conversation.getLastestMessage() != null
                        && "hello 2".equals(conversation.getLastestMessage().getContent());
            }
        });
        assertEquals("hello 2", conversation.getLastestMessage().getContent());
        for (String text : new String[]{"hi buyer", "still there?"}) {
            // Both sends are asynchronous with a null callback; arrival is checked on the buyer's
            // side.
            conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 10, null);
        }
        // delivered to the buyer, who is logged in here: its conversation with the seller holds them
        final YWConversation received = kit.getConversationService().getConversationByUserId("seller");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return received.getLastestMessage() != null
                        && "still there?".equals(received.getLastestMessage().getContent());
            }
        });
        assertEquals("still there?", received.getLastestMessage().getContent());
        // the open chat shows them, and tells the server that the buyer has read them
        assertTrue(rowWith(list, "hi buyer"));
        assertTrue(rowWith(list, "still there?"));
        // InetServer.messages(buyer) holds the buyer's stored messages; readFrom counts those
        // authored by the seller and flagged read, so 2 means both answers were marked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return readFrom(InetServer.messages(buyer), sellerId) == 2;
            }
        });
        assertEquals(2, readFrom(InetServer.messages(buyer), sellerId));
        // the buyer's read time reaches the seller: its two are marked read
        final List<YWMessage> answers = new ArrayList<YWMessage>();
        // Picks the seller's own copies of its two answers by content, ignoring the buyer's texts
        // in the same list.
        for (YWMessage message : ((Conversation) conversation).getMessageList().getList()) {
            if (message.getContent().equals("hi buyer") || message.getContent().equals("still there?")) {
                answers.add(message);
            }
        }
        assertEquals(2, answers.size());
        // The status request is re-sent every round because it is asynchronous with a null
        // callback; the wait ends when both messages report status 1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ((Conversation) conversation).getMsgReadedStatusFromServer(answers, null);
                return answers.get(0).getMsgReadStatus() == 1 && answers.get(1).getMsgReadStatus() == 1;
            }
        });
        assertEquals(1, answers.get(0).getMsgReadStatus());
        assertEquals(1, answers.get(1).getMsgReadStatus());

        // the chat's history from the server (cloud sync through the common command): all four, oldest first
        final Object[][] history = new Object[1][];
        // The end time is now in seconds plus 60, so every message sent above lies before it; the
        // peer id is converted to the form this channel takes.
        HttpChannel.getInstance().syncP2PMessages(kit.getIMCore().getWxAccount().getWXContext(),
                AccountUtils.hupanIdToTbId(sellerId), System.currentTimeMillis() / 1000 + 60, 0, 20, null, true,
                false, new IWxCallback() {
                    public void onSuccess(Object... result) {
                        history[0] = result;
                    }

                    public void onError(int code, String info) {
                        // An error stores only its code, so the cast of the first element to a
                        // list further down then fails with ClassCastException.
                        history[0] = new Object[]{code};
                    }

                    public void onProgress(int progress) {
                    }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return history[0] != null;
            }
        });
        // The first element of a successful result is the message list; the cast is unchecked.
        List<IMsg> messages = (List<IMsg>) history[0][0];
        assertEquals(4, messages.size());
        assertEquals("hello 1", messages.get(0).getContent());
        assertEquals("still there?", messages.get(3).getContent());
        // The synced author id comes back in the other id form, so the expected value is converted
        // back.
        assertEquals(AccountUtils.tbIdToHupanId(sellerId), messages.get(3).getAuthorId());

        // a picture from the seller: the buyer's open chat shows it as a picture row
        final int rows = list.getAdapter().getCount();
        // The argument is the current time, plus 1 and 2 for the voice and location items, so the
        // three values differ even within one millisecond.
        MessageItem picture = new MessageItem(System.currentTimeMillis());
        // Sub type 1 is what the receiving side reads back as a picture below.
        picture.setSubType(1);
        picture.setContent("http://img.example/shirt.jpg");
        picture.setWidth(800);
        picture.setHeight(600);
        picture.setFileSize(2048);
        // Sent straight through the socket channel from the seller's context, bypassing the
        // conversation sender, addressed to the buyer's long id.
        SocketChannel.getInstance().sendP2PMessage(seller.getIMCore().getWxAccount().getWXContext(), null, picture,
                buyer, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > rows;
            }
        });
        YWMessage shown = (YWMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(1, shown.getSubType());
        YWImageMessageBody body = (YWImageMessageBody) shown.getMessageBody();
        // The received original address is the sent one with a query appended.
        assertTrue(body.getOriContent().startsWith("http://img.example/shirt.jpg?"));
        // with its preview's size (landscape, as the original) and its preview address of that size
        assertTrue(body.getWidth() > body.getHeight() && body.getHeight() > 0);
        // The thumbnail address carries the same width and height the body reports, e.g.
        // thumb_width=W&thumb_height=H for a W by H preview.
        assertTrue(body.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE).contains("thumb_width=" + body.getWidth() + "&thumb_height=" + body.getHeight()));
        // The file size travels unchanged.
        assertEquals(2048, body.getFileSize());

        // and a voice message: a voice row, not yet played
        final int before = list.getAdapter().getCount();
        MessageItem voice = new MessageItem(System.currentTimeMillis() + 1);
        // Sub type 2 is read back as a voice message.
        voice.setSubType(2);
        voice.setContent("http://audio.example/hello.amr");
        SocketChannel.getInstance().sendP2PMessage(seller.getIMCore().getWxAccount().getWXContext(), null, voice,
                buyer, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > before;
            }
        });
        YWMessage heard = (YWMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(2, heard.getSubType());
        // A newly arrived voice message starts unread.
        assertEquals(YWMessageType.ReadState.unread, ((YWAudioMessageBody) heard.getMessageBody()).getHasRead());

        // and a location (sent as "longitude,latitude,address"): a row with its address
        final int placed = list.getAdapter().getCount();
        MessageItem place = new MessageItem(System.currentTimeMillis() + 2);
        // Sub type 8 with coordinates set separately and the address as the content.
        place.setSubType(8);
        place.setLongitude(120.15);
        place.setLatitude(30.28);
        place.setContent("West Lake");
        SocketChannel.getInstance().sendP2PMessage(seller.getIMCore().getWxAccount().getWXContext(), null, place,
                buyer, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > placed;
            }
        });
        // The row shows the address text.
        assertTrue(rowWith(list, "West Lake"));
        // a location the seller sends through its own chat reaches the buyer with its coordinates and address
        conversation.getMessageSender().sendMessage(YWMessageChannel.createGeoMessage(31.23, 121.47, "The Bund"), 10, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return received.getLastestMessage() != null && "The Bund".equals(received.getLastestMessage().getContent());
            }
        });
        // The latest message object itself exposes the coordinates.
        IGeoMsg located = (IGeoMsg) received.getLastestMessage();
        assertEquals(31.23, located.getLatitude(), 1e-9);
        assertEquals(121.47, located.getLongitude(), 1e-9);
        assertEquals("The Bund", ((YWGeoMessageBody) received.getLastestMessage().getMessageBody()).getAddress());
        // a short video reaches the buyer with its address, first frame and size
        IMsg clip = (IMsg) ShortVideoCoreProcesser.buildShortVideoMessage("http://video.example/clip.mp4",
                "http://video.example/clip.jpg", 12, 4096, 320, 240, false);
        SocketChannel.getInstance().sendP2PMessage(seller.getIMCore().getWxAccount().getWXContext(), null, clip,
                buyer, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The video is recognised by sub type 3 becoming the latest message.
                return received.getLastestMessage() != null && received.getLastestMessage().getSubType() == 3;
            }
        });
        YWVideoMessageBody film = (YWVideoMessageBody) received.getLastestMessage().getMessageBody();
        assertEquals("http://video.example/clip.mp4", film.getContent());
        assertEquals("http://video.example/clip.jpg", film.getFramePic());
        // Address, first frame and size are the values checked; the other builder arguments are
        // not asserted.
        assertEquals(4096, film.getFileSize());
        // a card: the seller's video chat invitation (the kit's template message) is made the card (template 20014),
        // stored and delivered as a text is, and the buyer's chat draws it
        final int carded = list.getAdapter().getCount();
        VoiceChatPluginActionHandler.sendInviteCustomMsg(conversation, sellerId, conversation.getConversationId(), "10007", seller);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > carded;
            }
        });
        // The card arrives with sub type 65.
        assertEquals(65, received.getLastestMessage().getSubType());
        // A null convertView makes the adapter build a fresh row, whose tag shows the flex grid
        // holder drew it.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(row.getTag() instanceof IXFlexGridViewHolder);
        assertNotNull(findText(row, activity.getString(R.string.aliyw_videochat_inivite_you_for_video_chat)));
        // the buyer's conversation list shows the card's summary as the chat's last line, not its template
        assertTrue(rowEndsWith(lines, activity.getString(R.string.aliyw_videochat_inivite_you_for_video_chat)));
        // the server hands the card back to its sender too: the seller's row shows the same summary
        Activity sent = Robolectric.buildActivity(WxConversationActivity.class, seller.getConversationActivityIntent()).setup().visible().get();
        assertTrue(rowEndsWith(find(sent.getWindow().getDecorView(), ListView.class), activity.getString(R.string.aliyw_videochat_inivite_you_for_video_chat)));
        // a picture from the seller's device: uploaded to the server, sent as its address, received as a picture
        File photo = folder.newFile("photo.jpg");
        // Seven bytes that open with the JPEG start marker and close with the end marker; the 7
        // passed to createImageMessage equals this length.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Holds sent on success, or code and info on failure, which the assert message then shows.
        final Object[] uploaded = new Object[1];
        conversation.getMessageSender().sendMessage(YWMessageChannel.createImageMessage(photo.getPath(), photo.getPath(),
                640, 480, 7, "jpg"), 10, new IWxCallback() {
            public void onSuccess(Object... result) {
                uploaded[0] = "sent";
            }

            public void onError(int code, String info) {
                uploaded[0] = code + " " + info;
            }

            public void onProgress(int progress) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the sender's callback and the picture's arrival at the buyer.
                return uploaded[0] != null && received.getLastestMessage().getSubType() == 1;
            }
        });
        assertEquals("sent", uploaded[0]);
        String address = ((YWImageMessageBody) received.getLastestMessage().getMessageBody()).getOriContent();
        // The address is passed as the failure message so a wrong host is visible.
        assertTrue(address, address.startsWith("http://127.0.0.1:"));
        // the server keeps the picture's bytes at that address
        java.io.InputStream in = new java.net.URL(address).openStream();
        // The buffer is larger than the file, so a read of the whole file returns 7 rather than
        // filling it.
        byte[] stored = new byte[16];
        int n = in.read(stored);
        in.close();
        assertEquals(7, n);
        // and the picture's placeholder text
        assertTrue(rowEndsWith(lines, activity.getString(R.string.aliyw_chat_image_msg)));
    }

    /**
     * A token the login reply file never issued must be refused with code 1 and leave the kit not
     * logged in.
     */
    @Test
    public void loginWithATokenTheLoginServerDidNotIssueFails() throws Exception {
        YWIMKit kit = YWAPI.getIMKitInstance("stranger", Environment.getInstance().getAppKey());
        YWLoginParam param = YWLoginParam.createLoginParam("stranger", "forged");
        param.setPwdType(YWPwdType.havana_token);
        // Starts at 0, so the wait runs until an error code arrives; a success leaves it 0, the
        // wait times out after 20 seconds and the assert then fails.
        final int[] error = new int[1];
        kit.getLoginService().login(param, new IWxCallback() {
            public void onSuccess(Object... result) {
            }

            public void onError(int code, String info) {
                error[0] = code;
            }

            public void onProgress(int progress) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error[0] != 0;
            }
        });
        assertEquals(1, error[0]);
        assertTrue(kit.getIMCore().getLoginState() != YWLoginState.success);
    }

    /** A picture a little taller than wide, wider than a thumbnail may be: its thumbnail is no wider than a wide one's. */
    @Test
    public void nearSquarePortraitPictureThumbnailKeepsTheWidthLimit() {
        // The thumbnail width of a 2000 by 1000 picture serves as the width limit.
        int maxWidth = ImageMsgPacker.calculateThumailSize(2000, 1000)[0];
        int[] size = ImageMsgPacker.calculateThumailSize(1000, 1100);
        assertTrue(size[0] + " > " + maxWidth, size[0] <= maxWidth);
        // The 1100 by 1000 shape keeps its ratio of 1.1 within 0.02.
        assertEquals(1.1f, (float) size[1] / size[0], 0.02f);
    }

    /** With the phone's network known but disconnected, the channel reports no network. */
    @Test
    public void disconnectedNetworkIsReportedAsNone() {
        // Robolectric's shadow of the connectivity service lets the test set the active network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi, reported available but in the disconnected state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The search reads the current network info, so it must run before the type is read.
        DataNetworkManager.getInstance().searchActiveDataNetworkType();
        assertEquals(WXType.WXCommuType.commu_null, DataNetworkManager.getInstance().getDataNetworkType());
    }

    /**
     * Counts the stored messages from the given author that carry the read flag.
     */
    private static int readFrom(List<InetServer.Stored> messages, String author) {
        int read = 0;
        for (InetServer.Stored m : messages) {
            if (m.from.equals(author) && m.read) {
                read++;
            }
        }
        return read;
    }

    /**
     * Builds every row with a null convertView and searches it, so off-screen rows count too; true
     * on the first row containing the exact text.
     */
    private static boolean rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects each row view to be a TextView; e.g. text seller\nhi buyer ends with \nhi buyer, so
     * a match on the last line only.
     */
    private static boolean rowEndsWith(ListView list, String line) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().endsWith("\n" + line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first, first match wins; the text must equal the whole content and the view's own
     * visibility must be VISIBLE, while its parents' visibility is not checked.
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

    /**
     * isShown also requires every ancestor to be visible, so hidden branches are skipped; returns
     * the first match in pre-order or null.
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
     * Polls for up to 20 seconds, idling the main looper and sleeping 20 ms between checks; a
     * timeout returns without failing, leaving the caller's assert to report it.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs what the final check's work posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
