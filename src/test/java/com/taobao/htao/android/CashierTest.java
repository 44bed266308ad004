/*
 * Robolectric tests of the pay SDK pieces: the scheme link activity, the face check and web
 * screens, the request message chain, the gateway address lookup, the quickpay UI elements and the
 * log URL. Several tests work through process-wide singletons, such as `MspContextManager`, the
 * `MsgSubject` message bus and `GlobalContext`, and through the static
 * `FaceAuthActivity.actionCallback`. Tests that replace one of these restore it afterwards. Canned
 * server answers are supplied through the system properties `alipay.response.dir` and
 * `anetwork.response.dir`, which are cleared in `finally` blocks so later tests run without them.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.android.app.DefaultServiceAdapter;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.message.IMessageHandlerAdapter;
import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.source.utils.UrlUtil;
import com.alipay.android.app.ui.quickpay.uielement.ElementFactory;
import com.alipay.android.app.logic.LogicMessageHandlerAdapter;
import com.alipay.android.app.log.LogSendManager;
import com.alipay.android.app.ui.quickpay.event.ActionType;
import com.alipay.android.app.ui.quickpay.uielement.BaseComponent;
import com.alipay.android.app.ui.quickpay.uielement.UIBlock;
import com.alipay.android.app.ui.quickpay.window.MiniWindowManager;
import com.alipay.android.app.ui.quickpay.window.UIFormWindow;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.init.Launcher_minipaysdk;
import com.alipay.android.msp.biz.scheme.MspSchemeActivity;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.phone.seauthenticator.iotauth.face.FaceAuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/** The Alipay cashier pieces of part login: its screens, its link and its request chain. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    @Test
    public void merchantPayLinkHandsItsActionToThePayment() throws Exception {
        MspContext payment = new MspContext(7);
        // The context is registered under id 7, matching `synch=7` in the link, so the scheme
        // activity can find the payment that the link refers to.
        MspContextManager.getInstance().addMspContext(7, payment);
        String link = "alipay://merchantpay/cashier/onEbankResult?synch=7&result=ok";
        Intent intent = Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // `Start.intent` must resolve this package-restricted view link to the scheme activity.
        assertEquals(MspSchemeActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = Start.launch(intent);
        assertTrue(activity.isFinishing());
        // The action reaches the payment asynchronously, so the test polls up to 100 times at 20
        // ms, about two seconds, before reading the first action.
        for (int i = 0; i < 100 && payment.getEventActions().isEmpty(); i++) {
            Thread.sleep(20);
        }
        EventAction action = payment.getEventActions().get(0);
        assertEquals("cashier", action.getType());
        assertEquals("onEbankResult", action.getMethod());
        assertEquals("ok", new JSONObject(action.getParams()).getString("result"));
        // The action must be marked as a local event, and the statistics must record the raw link
        // as its action.
        assertTrue(action.isFromLocalEvent());
        assertEquals(link, payment.getStatisticInfo().getEvents().get(0).get("action"));
    }

    @Test
    public void faceAuthScreenShowsItsButtonsAndReportsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is launched with camera permission already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final List<Integer> actions = new ArrayList<>();
        FaceAuthActivity.actionCallback = new FaceAuthActivity.ActionCallback() {
            @Override
            public void onAction(int actionCode) {
                actions.add(actionCode);
            }
        };
        Activity activity = Start.launch(Start.intent(new Intent().setClassName(app, FaceAuthActivity.class.getName())));
        View cancel = activity.findViewById(R.id.btCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btPsw).getVisibility());
        assertEquals(FaceAuthActivity.ACTION_CODE_START, (int) actions.get(0));

        cancel.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FaceAuthActivity.ACTION_CODE_CANCEL, (int) actions.get(1));
        FaceAuthActivity.actionCallback = null;
    }

    @Test
    public void cashierWebScreenShowsItsTitleAndPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MiniWebActivity.class.getName())
                .putExtra("url", "https://mclient.alipay.com/home/exterfaceAssign.htm")
                .putExtra("title", "Bank card payment");
        Activity activity = Start.launch(Start.intent(intent));
        TextView title = (TextView) activity.findViewById(R.id.mini_web_title);
        assertEquals("Bank card payment", title.getText().toString());
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.mini_webView_frame);
        WebView page = (WebView) frame.getChildAt(0);
        assertEquals("https://mclient.alipay.com/home/exterfaceAssign.htm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void leavingTheCashierWebScreenForAnotherAppTellsTheFramework() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> hints = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hints.add(intent);
            }
        }, new IntentFilter("com.alipay.mobile.framework.USERLEAVEHINT"));
        Intent intent = new Intent().setClassName(app, MiniWebActivity.class.getName())
                .putExtra("url", "https://mclient.alipay.com/home/exterfaceAssign.htm");
        // `setup` runs the activity through create, start and resume before the leave hint is
        // tested.
        ActivityController<MiniWebActivity> screen = Robolectric.buildActivity(MiniWebActivity.class, Start.intent(intent)).setup();

        // The user presses home: the app's process leaves the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // The cached importance makes the app's process look as if it is in the background, like
        // after pressing home.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        screen.userLeaving();
        // Running 200 ms of main looper time lets delayed work after the leave hint post its
        // broadcast. Exactly one hint is expected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        assertEquals(1, hints.size());
    }

    @Test
    public void firstRequestGoesOutEncryptedForTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app, MspConfig.create());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair is made for the test. Its public half, Base64 encoded, becomes
        // the configured key, so the private half can decrypt what the SDK sends.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        MspConfig.create().setRsaPublicKey(Base64.encode(keys.getPublic().getEncoded()));

        final List<MspMessage> sent = new ArrayList<>();
        // The handler registered for type 12 captures each message distributed to that type,
        // including the outgoing request built from the first message below.
        MsgSubject.getInstance().register(12, new IMessageHandlerAdapter() {
            @Override
            public void execute(MspMessage message) {
                sent.add(message);
            }
        });
        String order = "partner=\"2088101568358171\"&out_trade_no=\"0819145412-6177\"&total_fee=\"0.01\"";
        MspMessage first = new MspMessage();
        first.mBizId = 3;
        first.mType = 11;
        first.mWhat = 1023;
        // The message's object carries the order string and the action `cashier/main`. The
        // request's `method` is expected to be `main`.
        first.mObj = new String[] {order, "cashier/main"};
        MsgSubject.getInstance().distributeMessage(first);

        MspMessage request = sent.get(0);
        assertEquals(1024, request.mWhat);
        // The captured message's object is an array whose first element is the UTF-8 body `data=`
        // followed by JSON.
        String body = new String((byte[]) ((Object[]) request.mObj)[0], StandardCharsets.UTF_8);
        assertTrue(body.startsWith("data="));
        JSONObject data = new JSONObject(body.substring("data=".length())).getJSONObject("data");
        assertEquals("com.alipay.mcpay", data.getString("api_name"));
        String reqData = data.getJSONObject("params").getString("req_data");
        // The `req_data` layout, as read here, is: 8 hex digits giving a length n, then n
        // characters of the Base64 RSA-encrypted 3DES key, then 8 characters this test skips, then
        // the 3DES ciphertext. For example, a prefix of `000000ac` gives n = 172.
        int keyLength = Integer.parseInt(reqData.substring(0, 8), 16);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String tridesKey = new String(rsa.doFinal(Base64.decode(reqData.substring(8, 8 + keyLength))), StandardCharsets.UTF_8);
        JSONObject info = new JSONObject(TriDes.decrypt(tridesKey, reqData.substring(8 + keyLength + 8)));
        assertEquals(order, info.getString("external_info"));
        assertEquals("main", info.getJSONObject("action").getString("method"));
        assertTrue(info.getString("user_agent").startsWith("Msp/"));
    }

    @Test
    public void payWithUrlPaysTheOrderOfTheLink() throws Exception {
        File dir = Files.createTempDirectory("alipay").toFile();
        Files.write(new File(dir, "pay.json").toPath(),
                "{\"resultStatus\":\"9000\",\"memo\":\"\",\"result\":\"success=true\"}".getBytes(StandardCharsets.UTF_8));
        // `payWithURL` reads its canned answer `pay.json` from this folder. The `finally` block
        // clears the property even if an assertion fails.
        System.setProperty("alipay.response.dir", dir.getPath());
        try {
            String result = new DefaultServiceAdapter().payWithURL("https://mclient.alipay.com/cashier/mobilepay.htm?sid=S1&trade_no=T1");
            // The answer's three JSON fields come back as `resultStatus`, `memo` and `result`,
            // each wrapped in braces and separated by semicolons; an empty `memo` gives `{}`.
            assertEquals("resultStatus={9000};memo={};result={success=true}", result);
            // Even a string that is not a URL yields a non-null result.
            assertNotNull(new DefaultServiceAdapter().payWithURL("no-url"));
        } finally {
            System.clearProperty("alipay.response.dir");
        }
    }

    @Test
    public void dnsInitSavesTheGatewayAddressesTheCashierUses() throws Exception {
        initWithGatewayAddress("192.0.2.10");
        assertEquals("192.0.2.10", MspAssistUtil.getIpByUrl("https://mobilegw.alipay.com/gateway.do"));
    }

    /** Starts the pay SDK as the app does, with the address lookup answering the gateway's address. */
    private static void initWithGatewayAddress(String ip) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("anetwork").toFile();
        // The canned lookup answer lists `mobilegw.alipay.com` with a TTL of 300 and the given
        // address as its only IP.
        Files.write(new File(dir, "http___amdc.example_query").toPath(), ("{\"code\":1000,\"dns\":[{\"domain\":"
                + "\"mobilegw.alipay.com\",\"ttl\":300,\"ips\":[{\"ip\":\"" + ip + "\"}]}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("anetwork.response.dir", dir.getPath());
        try {
            // `init` runs with an empty options map, inside `try` so the answer folder is cleared
            // even if `init` throws.
            new Launcher_minipaysdk().init(app, new java.util.HashMap<String, Object>());
        } finally {
            System.clearProperty("anetwork.response.dir");
        }
        // This is called after `init`, so the addresses `init` saved can be read back by
        // `getIpByUrl` and `getServerUrl`.
        MspAssistUtil.loadProperties(app);
    }

    @Test
    public void resolvedGatewayAddressKeepsTheUrlsPort() throws Exception {
        initWithGatewayAddress("192.0.2.255");
        try {
            // Only the host is replaced by the resolved address; the scheme, the port 8443 and the
            // path stay as in the given URL.
            assertEquals("https://192.0.2.255:8443/gateway.do",
                    UrlUtil.getServerUrl("https://mobilegw.alipay.com:8443/gateway.do", "41", true));
        } finally {
            // The cached server URL under key `41` is cleared so later tests do not see it.
            UrlUtil.clearUrl("41");
        }
    }

    @Test
    public void quickpayBlockShowsItsElementsAndSubmitsWhatWasEntered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alipay.android.app.json.JSONObject json = new com.alipay.android.app.json.JSONObject(
                "{\"type\":\"block\",\"children\":[{\"type\":\"input\",\"name\":\"card_no\",\"hint\":\"Card number\"},"
                + "{\"type\":\"radio\",\"name\":\"bank\",\"value\":{\"ICBC\":\"icbc\",\"CMB\":\"cmb\"}}]}");
        // The factory only picks the element class from `type`; `parse` then builds the children
        // from the same JSON.
        UIBlock block = ElementFactory.createElementByType(json);
        block.parse(json);
        LinearLayout view = block.getView(activity, new FrameLayout(activity));

        // The children's views follow the JSON order: the input at index 0 and the radio group at
        // index 1.
        EditText input = (EditText) view.getChildAt(0);
        assertEquals("Card number", input.getHint().toString());
        input.setText("6222020200000000");
        RadioGroup banks = (RadioGroup) view.getChildAt(1);
        assertEquals(2, banks.getChildCount());
        // The radio button with id 2 is expected to be the second choice, so its value `cmb` is
        // submitted.
        banks.check(2);

        // The submit value maps each child's `name` to what was typed or chosen.
        com.alipay.android.app.json.JSONObject submit = block.getSubmitValue();
        assertEquals("6222020200000000", submit.getString("card_no"));
        assertEquals("cmb", submit.getString("bank"));
    }

    @Test
    public void quickpayFormSubmitsItsValuesToTheLogicLayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window manager's first argument, 9, is the business id that the submitted message is
        // expected to carry.
        UIFormWindow form = new UIFormWindow(new MiniWindowManager(9, "T9", "10000007")) { };
        form.parse(new com.alipay.android.app.json.JSONObject("{\"name\":\"pay\",\"onback\":\"back\",\"blocks\":[{\"type\":\"block\","
                + "\"children\":[{\"type\":\"password\",\"name\":\"pwd\"},{\"type\":\"button\",\"value\":\"Pay\",\"action\":\"submit(pay)\"}]}]}"));
        // The first block's view holds the password field at index 0 and the Pay button after it.
        LinearLayout block = ((BaseComponent) form.getBlocks().get(0)).getView(activity, new FrameLayout(activity));
        ((EditText) block.getChildAt(0)).setText("123456");

        final List<MspMessage> sent = new ArrayList<>();
        // This handler replaces the logic layer's handler for type 11 and only captures messages.
        // The `finally` block puts a `LogicMessageHandlerAdapter` back so later tests that
        // distribute type 11 messages reach the logic layer.
        MsgSubject.getInstance().register(11, new IMessageHandlerAdapter() {
            @Override
            public void execute(MspMessage message) {
                sent.add(message);
            }
        });
        try {
            // The `submit(pay)` action must be reported as handled.
            assertTrue(form.onEvent(this, ActionType.getActionType("submit(pay)")));
        } finally {
            MsgSubject.getInstance().register(11, new LogicMessageHandlerAdapter());
        }
        MspMessage submit = sent.get(0);
        assertEquals(9, submit.mBizId);
        assertEquals(1003, submit.mWhat);
        // The submitted object holds the JSON of entered values, keyed by name, and the action
        // string.
        String[] request = (String[]) submit.mObj;
        assertEquals("123456", new JSONObject(request[0]).getString("pwd"));
        assertEquals("submit(pay)", request[1]);
    }

    @Test
    public void userLogsGoToTheLogServerOverHttps() {
        // The statistics URL for the app must use HTTPS.
        assertEquals("https://mdap.alipay.com/loggw/log.do",
                LogSendManager.getStatisticsUrl(RuntimeEnvironment.getApplication()));
    }
}
