/*
 * Exercises the awareness executors and triggers directly, without the bridge. An executor gets
 * setup(context) and then execute(ExecutorParams), whose params JSON carries the rule's data; the
 * boolean result is checked where it matters. A trigger gets setup(context) and then addTrigger
 * with TriggerInfo objects built by rule(), and firing is observed through each listener's record
 * of uuids. Tests idle the main looper after adding triggers or executing, because the work is
 * posted there.
 */
package com.tmall.wireless.awareness_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.poplayer.PopLayer;
import com.tmall.wireless.awareness_api.awareness.plugin.executor.AlertExecutor;
import com.tmall.wireless.awareness_api.awareness.plugin.executor.NotificationExecutor;
import com.tmall.wireless.awareness_api.awareness.plugin.executor.PopLayerExecutor;
import com.tmall.wireless.awareness_api.awareness.plugin.trigger.DataTrigger;
import com.tmall.wireless.awareness_api.awareness.plugin.trigger.TimeTrigger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tb.ActivityHelper;
import tb.ExecutorParams;
import tb.TriggerInfo;

/**
 * The awareness rules' executors and triggers: the pop layer executor asks the pop layer for its
 * event on a page of its white list only; the alert executor shows its dialog after 3 s; the notification executor posts the rule's notice; the
 * time trigger fires its rule when its alarm goes off (an expired time is dropped); the data
 * trigger fires the rules of a keyword with the data.
 */
@RunWith(RobolectricTestRunner.class)
public class AwarenessPluginsTest {

    /**
     * Wraps a JSON string as the params of an ExecutorParams.
     */
    private static ExecutorParams params(String json) throws Exception {
        ExecutorParams params = new ExecutorParams();
        params.params = new JSONObject(json);
        return params;
    }

    @Test
    public void popLayerExecutorPopsOnAWhiteListedPageOnly() throws Exception {
        ActivityHelper.isBlocked();
        // The activity is started with a VIEW intent, whose data URL is the page compared against
        // the white list.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/sale?x=1"))).setup().get();
        final List<Intent> pops = new ArrayList<>();
        // A local broadcast receiver on PopLayer.ACTION_POP collects every pop request the
        // executor sends.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pops.add(intent);
            }
        }, new IntentFilter(PopLayer.ACTION_POP));
        PopLayerExecutor executor = new PopLayerExecutor();
        executor.setup(activity);

        // The white list names a different page, so execute still returns true but no pop is
        // broadcast.
        assertTrue(executor.execute(params("{\"url\":\"sale_pop\",\"androidWhitePage\":\"{\\\"Activity\\\":[\\\"h5.example/other\\\"]}\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pops.isEmpty());
        // The list entry matches the host and path of the activity's URL; the "?x=1" query does
        // not stop the match, and one pop follows.
        assertTrue(executor.execute(params("{\"url\":\"sale_pop\",\"androidWhitePage\":\"{\\\"Activity\\\":[\\\"h5.example/sale\\\"]}\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pops.size());
        assertEquals("sale_pop", pops.get(0).getStringExtra("event"));
        // Each pop request carries the fixed param "openType=directly".
        assertEquals("openType=directly", pops.get(0).getStringExtra("param"));
        // Without a "url" the executor refuses the rule and returns false.
        assertFalse(executor.execute(params("{\"androidWhitePage\":\"{}\"}")));
    }

    @Test
    public void alertExecutorShowsTheRulesDialogOverTheTopActivity() throws Exception {
        ActivityHelper.isBlocked();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertExecutor executor = new AlertExecutor();
        executor.setup(activity);
        assertTrue(executor.execute(params("{\"title\":\"Sale\",\"content\":\"Silk at half price\",\"url\":\"https://h5.example/sale\"}")));
        // The dialog is not shown at once; it appears only after a 3 second delay on the main
        // looper.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Silk at half price", shadowOf(dialog).getMessage().toString());
        // The positive button carries this fixed label.
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void notificationExecutorPostsTheRulesNotice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationExecutor executor = new NotificationExecutor();
        executor.setup(context);
        executor.execute(params("{\"title\":\"Sale\",\"content\":\"Silk at half price\",\"url\":\"https://h5.example/sale\"}"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the content's hashCode, so the lookup uses "Silk at half
        // price".hashCode(). Two rules with the same content therefore post under one id.
        Notification notification = shadowOf(manager).getNotification("Silk at half price".hashCode());
        assertEquals("Sale", shadowOf(notification).getContentTitle().toString());
    }

    /**
     * Builds a rule whose uuid and id are equal. Its listener always allows firing and records the
     * uuid in the shared list.
     */
    private static TriggerInfo rule(String uuid, final List<String> fired) {
        TriggerInfo info = new TriggerInfo();
        info.uuid = uuid;
        info.id = uuid;
        info.listener = new TriggerInfo.Listener() {
            @Override
            public boolean shouldTrigger(String uuid, String triggerParam) {
                return true;
            }

            @Override
            public void onTriggered(String uuid) {
                fired.add(uuid);
            }
        };
        return info;
    }

    @Test
    public void timeTriggerFiresItsRuleWhenTheAlarmGoesOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> fired = new ArrayList<>();
        TimeTrigger trigger = new TimeTrigger();
        trigger.setup(context);
        TriggerInfo expired = rule("old", fired);
        // A timestamp of 1000 ms after the epoch is long past, so this rule is expected to be
        // dropped without an alarm.
        expired.config = new JSONObject("{\"type\":\"timestamp\",\"value\":1000}");
        TriggerInfo now = rule("now", fired);
        now.config = new JSONObject("{\"type\":\"now\"}");
        trigger.addTrigger(expired);
        trigger.addTrigger(now);
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only the "now" rule schedules an alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Sending the alarm's PendingIntent stands in for the alarm going off.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[now]", fired.toString());
        // The dropped rule is left with no extra data.
        assertNull(expired.extra);
    }

    @Test
    public void dataTriggerFiresTheRulesOfTheKeyword() throws Exception {
        List<String> fired = new ArrayList<>();
        DataTrigger trigger = new DataTrigger();
        trigger.setup(RuntimeEnvironment.getApplication());
        TriggerInfo cart = rule("cart_rule", fired);
        // The rule listens for data changes under the keyword "cart".
        cart.params = new JSONObject("{\"keyword\":\"cart\"}");
        trigger.addTrigger(cart);
        shadowOf(Looper.getMainLooper()).idle();

        // No rule has the keyword "order", so this change fires nothing.
        trigger.notifyDataChanged("order", "{}");
        trigger.notifyDataChanged("cart", "{\"count\":3}");
        assertEquals("[cart_rule]", fired.toString());
        // The data of the matching change is stored on the rule as given.
        assertEquals("{\"count\":3}", cart.data);
    }
}
