/*
 * Renders page descriptions, written as JSON strings, with WeAppEngine.renderWithProtocol on
 * Robolectric activities, and checks the native views and actions that result. Data comes in as a
 * map at render time or later through putToDataPool, and $-paths such as $item.title read from it.
 * After a render or a click the tests idle the main looper so posted work runs. They then read
 * views in tree order through text and collect, toasts through ShadowToast, started intents
 * through the activity's shadow, and requests through adapters that record them.
 */
package com.taobao.weapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.condition.WeAppConditionManager;
import com.taobao.weapp.data.WeAppDataManager;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.data.dataobject.WeAppConditionDO;
import com.taobao.weapp.tb.TBWeAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page engine builds native views from a page description: labels show the data they are
 * bound to, conditions switch bindings, and a click runs the event's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class WeAppEngineTest {

    /**
     * A layout with three views: a label bound to $item.title; a stock label whose binding
     * switches to sold out when $item.quantity equals 0; and a Buy button whose click toasts the
     * item's title.
     */
    private static final String PAGE = "{\"view\":{\"type\":\"linearLayout\",\"subViews\":["
            + "{\"type\":\"label\",\"viewId\":\"title\",\"dataBinding\":{\"value\":\"$item.title\"}},"
            + "{\"type\":\"label\",\"viewId\":\"stock\",\"dataBinding\":{\"value\":\"in stock\"},"
            + "\"conditions\":[{\"type\":\"==\",\"left\":\"$item.quantity\",\"right\":\"0\",\"executionType\":0,"
            + "\"dataBinding\":{\"value\":\"sold out\"}}]},"
            + "{\"type\":\"button\",\"viewId\":\"buy\",\"dataBinding\":{\"value\":\"Buy\"},"
            + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"toast\",\"param\":{\"text\":\"$item.title\"}}]}]}"
            + "]}}";

    /**
     * Puts the item under the key item so the page's $item paths resolve, then renders; quantity
     * decides which binding the stock label shows.
     */
    private View render(Activity activity, int quantity) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("title", "Silk scarf");
        item.put("quantity", quantity);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("item", item);
        View root = new WeAppEngine(activity).renderWithProtocol(PAGE, data);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * The index counts TextViews in depth-first order over the whole tree, and the button is found
     * this way too, so it is a TextView. Returns null when there are fewer TextViews than the
     * index asks for.
     */
    private static TextView text(View root, int index) {
        List<TextView> texts = new ArrayList<TextView>();
        collect(root, texts);
        return index < texts.size() ? texts.get(index) : null;
    }

    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void pageShowsBoundDataAndRunsClickActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = render(activity, 3);
        assertNotNull(root);
        assertEquals("Silk scarf", text(root, 0).getText().toString());
        assertEquals("in stock", text(root, 1).getText().toString());
        assertEquals("Buy", text(root, 2).getText().toString());

        text(root, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Silk scarf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conditionThatHoldsSwitchesTheBinding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With quantity 0 the == condition holds, and its own binding, sold out, replaces in
        // stock; with quantity 3, in the test above, it did not.
        assertEquals("sold out", text(render(activity, 0), 1).getText().toString());
    }

    @Test
    public void conditionsJoinSubConditionsWithAndOr() {
        WeAppConditionDO yes = new WeAppConditionDO();
        yes.type = "==";
        yes.left = "1";
        yes.right = "1";
        WeAppConditionDO no = new WeAppConditionDO();
        no.type = ">";
        no.left = "1";
        no.right = "2";
        WeAppConditionDO and = new WeAppConditionDO();
        and.type = "&&";
        and.leftCondition = yes;
        and.rightCondition = no;
        // && of a true sub-condition (1 == 1) and a false one (1 > 2) gives false, while the same
        // pair under || gives true. The data is null because both sides are literals.
        assertFalse(WeAppConditionManager.executorBooleanException(and, null));
        and.type = "||";
        assertTrue(WeAppConditionManager.executorBooleanException(and, null));
    }
    @Test
    public void shareActionOfTheAppConfigOpensTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeAppEngine engine = new WeAppEngine(activity);
        // The share action under test comes with this config, so init runs before the render and
        // the click.
        TBWeAppConfig.init();
        View root = engine.renderWithProtocol("{\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Share\"},"
                + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"share\",\"param\":{"
                + "\"title\":\"Silk scarf\",\"shareUrl\":\"https://h5.m.taobao.com/i.htm\",\"shareUrlParams\":{\"id\":\"42\"}}}]}]}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        text(root, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The share opens a chooser, and the send intent it wraps is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the title, a newline and the URL, and id=42 from shareUrlParams
        // appears somewhere after, so the exact form of the query is left open.
        assertTrue(text, text.startsWith("Silk scarf\nhttps://h5.m.taobao.com/i.htm") && text.contains("id=42"));
    }
    @Test
    public void submitFormChecksItsFieldsThenSendsThemAndRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<WeAppRequest> sent = new ArrayList<WeAppRequest>();
        // The form order has one field: view id name, sent under the key buyer, which is required
        // with the message Name needed. submitForm posts the form to mtop.order.submit, and its
        // callback toasts $result.state, where result is the apiAlias under which the answer is
        // kept.
        String page = "{\"forms\":{\"order\":{\"params\":[{\"viewId\":\"name\",\"key\":\"buyer\","
                + "\"validates\":[{\"type\":\"required\",\"msg\":\"Name needed\"}]}]}},"
                + "\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Send\"},"
                + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"submitForm\",\"param\":{"
                + "\"formId\":\"order\",\"apiName\":\"mtop.order.submit\",\"apiAlias\":\"result\"},"
                + "\"callback\":[{\"type\":\"toast\",\"param\":{\"text\":\"$result.state\"}}]}]}]}}";
        WeAppEngine engine = new WeAppEngine(activity);
        // This adapter answers every request at once with state placed, calling onSuccess before
        // it returns true.
        engine.setNetworkRequestAdapter(new WeAppNetworkRequestAdapter() {
            @Override
            public boolean sendRequest(WeAppRequestListener listener, WeAppRequest request) {
                sent.add(request);
                WeAppResponse response = new WeAppResponse();
                response.setJsonData("{\"state\":\"placed\"}");
                listener.onSuccess(request.requestType, request.requestContext, response);
                return true;
            }
        });
        View root = engine.renderWithProtocol(page, null);
        shadowOf(Looper.getMainLooper()).idle();
        View button = text(root, 0);

        // On the first click there is no form data, so the required check fails, nothing is sent
        // and the message is toasted.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertEquals("Name needed", ShadowToast.getTextOfLatestToast());

        Map<String, Object> form = new HashMap<String, Object>();
        form.put("name", "Ann");
        // Form values go into the data pool under _form, keyed by view id, and the submit sends
        // name under the key buyer.
        engine.putToDataPool("_form", form);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals("mtop.order.submit", sent.get(0).apiName);
        assertEquals("Ann", sent.get(0).paramMap.get("buyer"));
        // The toast now shows state from the answer, reached through the result alias.
        assertEquals("placed", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void checkWithoutMessageStillKeepsABadFieldFromBeingSent() {
        List<WeAppRequest> sent = new ArrayList<WeAppRequest>();
        // The phone field must match [0-9]+ and has no msg of its own.
        String page = "{\"forms\":{\"order\":{\"params\":[{\"viewId\":\"phone\",\"key\":\"mobile\","
                + "\"validates\":[{\"type\":\"pattern\",\"expression\":\"[0-9]+\"}]}]}},"
                + "\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Send\"},"
                + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"submitForm\",\"param\":{"
                + "\"formId\":\"order\",\"apiName\":\"mtop.order.submit\"}}]}]}}";
        WeAppEngine engine = collectingEngine(sent);
        View root = engine.renderWithProtocol(page, null);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> form = new HashMap<String, Object>();
        // call me contains no digit, so it fails the pattern, and no request is sent even though
        // there is no message to toast.
        form.put("phone", "call me");
        engine.putToDataPool("_form", form);

        tapFirstText(root);
        assertTrue(sent.isEmpty());

        // The same map is changed and put again; it now holds only digits, so the single request
        // carries that value under the key mobile.
        form.put("phone", "5550100");
        engine.putToDataPool("_form", form);
        tapFirstText(root);
        assertEquals(1, sent.size());
        assertEquals("5550100", sent.get(0).paramMap.get("mobile"));
    }
    @Test
    public void changeDataWritesADataKeyThatTheToastThenShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeAppEngine engine = new WeAppEngine(activity);
        // Two actions run in order on one click: changeData writes gift wrap to $data.note, then
        // the toast reads it back.
        View root = engine.renderWithProtocol("{\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Wrap\"},"
                + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"changeData\",\"param\":{\"$data.note\":\"gift wrap\"}},"
                + "{\"type\":\"toast\",\"param\":{\"text\":\"$data.note\"}}]}]}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        tapFirstText(root);
        assertEquals("gift wrap", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void changeDataExpressionUsesItsNestedSumOnOneSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("price", "30");
        item.put("shipping", "5");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("item", item);
        WeAppEngine engine = new WeAppEngine(activity);
        // total = (price + shipping) * 2 = (30 + 5) * 2 = 70. The string values are taken as
        // numbers, and the result is shown as the double 70.0.
        View root = engine.renderWithProtocol("{\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Two\"},"
                + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"changeData\",\"expressionParam\":{\"total\":{"
                + "\"type\":\"*\",\"leftExpression\":{\"type\":\"+\",\"left\":\"$item.price\",\"right\":\"$item.shipping\"},"
                + "\"right\":\"2\"}}},{\"type\":\"toast\",\"param\":{\"text\":\"$total\"}}]}]}}", data);
        shadowOf(Looper.getMainLooper()).idle();
        tapFirstText(root);
        assertEquals("70.0", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void eachOnloadEventRunsItsActionsOnce() {
        List<WeAppRequest> sent = new ArrayList<WeAppRequest>();
        // Two onload events on one label each send one request, and the recording adapter takes
        // both in the order they are declared.
        collectingEngine(sent).renderWithProtocol("{\"view\":{\"type\":\"label\",\"dataBinding\":{\"value\":\"Deals\"},\"events\":["
                + "{\"type\":\"onload\",\"actions\":[{\"type\":\"sendRequest\",\"param\":{\"apiName\":\"mtop.deals.list\"}}]},"
                + "{\"type\":\"onload\",\"actions\":[{\"type\":\"sendRequest\",\"param\":{\"apiName\":\"mtop.deals.banner\"}}]}]}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two requests: each onload runs its actions once, and the second event does not
        // rerun the first's actions.
        assertEquals(2, sent.size());
        assertEquals("mtop.deals.list", sent.get(0).apiName);
        assertEquals("mtop.deals.banner", sent.get(1).apiName);
    }

    @Test
    public void plainKeyReadsBackTheValueWrittenAfterAnEarlierRead() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("note", "none");
        WeAppEngine engine = new WeAppEngine(Robolectric.buildActivity(Activity.class).setup().get());
        // The label binds $note, so the render reads note from the data.
        engine.renderWithProtocol("{\"view\":{\"type\":\"label\",\"dataBinding\":{\"value\":\"$note\"}}}", data);
        shadowOf(Looper.getMainLooper()).idle();
        WeAppDataManager dataManager = engine.getDataManager();
        // getFromDataPool takes the plain key without $ and sees the render's value. After
        // putToDataPool the same key gives the new value, so an earlier read does not hold on to
        // the old one.
        assertEquals("none", dataManager.getFromDataPool("note"));
        dataManager.putToDataPool("note", "gift wrap");
        assertEquals("gift wrap", dataManager.getFromDataPool("note"));
    }

    /** An engine on a new activity whose requests are only collected. */
    private static WeAppEngine collectingEngine(final List<WeAppRequest> sent) {
        // Each call makes its own activity, so the tests using this helper share no engine or
        // activity.
        WeAppEngine engine = new WeAppEngine(Robolectric.buildActivity(Activity.class).setup().get());
        engine.setNetworkRequestAdapter(new WeAppNetworkRequestAdapter() {
            @Override
            public boolean sendRequest(WeAppRequestListener listener, WeAppRequest request) {
                sent.add(request);
                // Returns true without ever calling the listener, so actions that wait for an
                // answer are never called back.
                return true;
            }
        });
        return engine;
    }

    /** Taps the page's first text and runs what the tap posts. */
    private static void tapFirstText(View root) {
        // The idle lets the work the click posted to the main looper run before the test checks
        // its result.
        text(root, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
