/*
 * Runs a whole file-transfer flow for a buyer in Robolectric. The test logs the buyer in and opens
 * a chat with the seller, then logs the seller in as a second IM kit and sends a file message
 * built from JSON metadata. waitFor polls until the buyer's conversation and chat view show that
 * message. The file plugin's kit opens the detail screen from it; a first download fails while the
 * upload folder lacks the file, and a second succeeds once the bytes are written there. Last, the
 * forward button's select-friends result is fed back and a success toast is awaited.
 */
package com.alibaba.mobileim.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.filetransfer.filetransferdetail.FileTransferDetailActivity;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.FileTransferCoreProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginKitFactoryMgr;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTransferDetailTest {
    /**
     * A fresh folder for each test holds the login answer and the upload server's folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once for the class: keys.properties goes into a temp folder and
     * SecurityGuardManager.DIR_PROPERTY points at it.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    /** A file message received in the chat opens its detail screen, whose download button fetches the file. */
    @Test
    public void fileMessageOpensDetailAndDownloads() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        // The stored answer carries token-42, the token the seller's login below uses with the
        // havana_token type.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        // the upload server's folder, where the seller's file will be
        File uploads = folder.newFolder("uploads");
        // 300000 bytes of a repeating non-zero pattern, where i * 7 wraps modulo 256. A download
        // that drops or reorders bytes fails the array comparison below.
        byte[] content = new byte[300000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        // fileupload is created empty now; price list.pdf is written into it only before the
        // second download click, so the first click finds no file.
        new File(uploads, "fileupload").mkdirs();
        System.setProperty("mtop.upload.dir", uploads.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's storage is mounted and has room (the download checks it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks for the external storage directory, 50000 of them free and
        // available, so the download has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        // gotoChatting starts the chat activity on the application; waitFor collects that intent
        // from the shadow application.
        WangXinUtil.getSingleton().gotoChatting("seller", "", null);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        FragmentActivity chatActivity = (FragmentActivity) Robolectric.buildActivity(WxChattingActvity.class, started[0])
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChattingFragment chat = null;
        // The loop keeps the last ChattingFragment it finds; that fragment's user context serves
        // the click and file-path calls below.
        for (Fragment f : chatActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        UserContext userContext = chat.getUserContext();
        // The buyer's conversation with seller, created if missing, is polled below for the
        // incoming message.
        final YWConversation conversation = kit.getConversationService().getConversationCreater()
                .createConversationIfNotExist("seller");
        // the seller logs in here too and sends the file message through the server; the buyer's chat receives it
        YWIMKit seller = YWAPI.getIMKitInstance("seller", com.alibaba.taffy.core.config.Environment.getInstance().getAppKey());
        YWLoginParam param = YWLoginParam.createLoginParam("seller", "token-42");
        param.setPwdType(YWPwdType.havana_token);
        seller.getLoginService().login(param, null);
        // The seller's long user id is used to wait for its login at InetServer and, later, as the
        // forward target.
        final String sellerId = seller.getIMCore().getLongLoginUserId();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return InetServer.isLoggedIn(sellerId);
            }
        });
        // The metadata's id 11 and nodeName later form the downloaded file's path, and nodeSize
        // equals content.length, which is 300000.
        JSONObject meta = new JSONObject().put("id", 11).put("parentId", 1).put("nodeName", "price list.pdf")
                .put("nodeSize", content.length).put("nodeType", "file").put("md5", "3f2a");
        seller.getConversationService().getConversationCreater().createConversationIfNotExist("buyer").getMessageSender()
                .sendMessage(FileTransferCoreProcesser.buildFileTransferMessage(meta.toString()), 10, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a latest message with sub type 113, the type this file message is
                // expected to arrive with; the meta assertion then checks that it is the seller's
                // metadata unchanged.
                return conversation.getLastestMessage() != null && conversation.getLastestMessage().getSubType() == 113;
            }
        });
        YWMessage message = conversation.getLastestMessage();
        assertEquals(meta.toString(), ((Message) message).getFileMeta());
        // the chat draws the received row as a file bubble (its name and size), not as an unsupported message
        final View chatRoot = chatActivity.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(chatRoot, "price list.pdf");
            }
        });
        assertTrue(shows(chatRoot, "price list.pdf"));
        // 300000 / 1024 = 292.97, so the size label reads 293.0KB with one decimal.
        assertEquals("293.0KB", ((TextView) chatRoot.findViewById(R.id.aliwx_file_size)).getText().toString());
        assertFalse(shows(chatRoot, chatActivity.getString(R.string.aliwx_msg_not_support)));
        writePng(chatRoot, "target/chat-file-row.png");
        // drawn again, the row keeps its file card
        View card = (View) chatRoot.findViewById(R.id.aliwx_file_size).getParent();
        ViewParent parent = card.getParent();
        // Climbs from the file card to the enclosing ListView that holds the chat rows.
        while (!(parent instanceof ListView)) {
            parent = parent.getParent();
        }
        // A list with header views wraps its adapter in HeaderViewListAdapter, so the inner
        // BaseAdapter is unwrapped before notifyDataSetChanged redraws every row.
        Adapter rows = ((ListView) parent).getAdapter();
        ((BaseAdapter) (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows))
                .notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Getting the same parent view after the redraw means the row kept its file card rather
        // than building a new one.
        assertSame(card, chatRoot.findViewById(R.id.aliwx_file_size).getParent());

        // the chat's tap on a file message (ChattingDetailPresenter, sub type 113): the plugin's kit opens the detail
        FileTransferPluginKitFactoryMgr.getInstance().getPluginFactory().createFileTransferKit()
                .onClickFileTransferItem(message, chat, chat, false, userContext.getLongUserId(), userContext,
                        conversation, false, conversation.getConversationId());
        // onClickFileTransferItem starts the detail screen through the chat activity, whose shadow
        // records the intent.
        Intent detail = shadowOf(chatActivity).getNextStartedActivity();
        assertEquals(FileTransferDetailActivity.class.getName(), detail.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(FileTransferDetailActivity.class, detail).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.aliwx_download_rela).getVisibility());
        // not on the download server yet: the user is told, and the download button stays
        root.findViewById(R.id.aliwx_download_rela).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.ft_file_download_err).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(activity.getString(R.string.ft_file_download_err), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.aliwx_download_rela).isShown());

        // Writing the bytes as fileupload/price list.pdf, using the name from nodeName, lets the
        // second click succeed.
        Files.write(new File(uploads, "fileupload/price list.pdf").toPath(), content);
        root.findViewById(R.id.aliwx_download_rela).performClick();
        // The expected local path is built from the file name, the meta id 11 as text, and the
        // buyer's long user id.
        final String path = FileTransferUtils.getFileTransferFilePath("price list.pdf", "11", userContext.getLongUserId());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when both the success tag file that FileTransferUtils derives
                // from the path exists and the open-file button is shown.
                return new File(FileTransferUtils.getDestFileDownloadSuccessTagFile(path)).exists()
                        && activity.findViewById(R.id.aliwx_open_file).isShown();
            }
        });
        // downloaded whole from the file server, and the screen offers to open it
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
        assertTrue(activity.findViewById(R.id.aliwx_open_file).isShown());

        writePng(root, "target/file-transfer-detail.png");

        // its forward button hands the message to the select-friends screen; the contact picked there gets it
        root.findViewById(R.id.aliwx_forward).performClick();
        // The select-friends intent must carry the same message, passed as the serializable
        // message extra.
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(message.getMsgId(), ((YWMessage) select.getSerializableExtra("message")).getMsgId());
        java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
        picked.add(sellerId);
        // Robolectric hands the detail activity an OK result whose contactList holds the seller's
        // id, as if that contact had been picked on the select-friends screen.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("contactList", picked));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.ft_forward_suc).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(activity.getString(R.string.ft_forward_suc), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Draws the view at its laid-out size into an ARGB bitmap and saves it as a full-quality PNG
     * at file.
     */
    private static void writePng(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns true when view or any descendant is a shown TextView whose text equals text exactly;
     * hidden views do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls the condition for up to 8000 ms, idling the main looper and sleeping 20 ms between
     * tries. A timeout ends silently after one last idle, so the asserts that follow report the
     * failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
