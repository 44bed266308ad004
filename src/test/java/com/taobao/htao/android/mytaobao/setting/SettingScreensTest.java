/*
 * Tests resolve a web link into an activity intent with StartAccess.intent and build that activity
 * as a visible screen. Clicks on its rows are followed by taking the next started intent,
 * resolving it the same way and building the expected activity. Every step idles the main looper
 * so posted work runs before views are checked. row and hasText look through a ListView's laid-out
 * children for a TextView with exactly the given text.
 */
package com.taobao.htao.android.mytaobao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.mytaobao.setting.litelocation.LocationActivity;
import com.taobao.htao.android.mytaobao.setting.locale.TaobaoSettingLocaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of the settings: the settings page opens the sound, about and account pages and the
 * country picker; the feedback and language pages open from their links.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        Activity settings = open("https://m.taobao.com/mytaobao/setting.htm");
        // The class check confirms the link resolved to the settings activity.
        assertEquals(TaobaoSettingActivity.class, settings.getClass());

        // Each next call clicks a different row on the same settings activity and builds the page
        // it starts.
        Activity call = next(settings, R.id.notification_and_sound_effect, TaobaoSettingCallActivity.class);
        assertTrue(call.findViewById(R.id.setting_call_toggle).isShown());
        Activity about = next(settings, R.id.about, TaobaoSettingAboutActivity.class);
        assertTrue(about.findViewById(R.id.setting_service_protocal).isShown());
        Activity phone = next(settings, R.id.user_layout, TaobaoSettingPhoneActivity.class);
        assertTrue(phone.findViewById(R.id.set_phone).isShown());

        // the country picker opens from its link; picking a country stores it
        Activity location = next(settings, R.id.location_switcher, LocationActivity.class);
        ListView countries = (ListView) location.findViewById(R.id.content);
        View singapore = row(countries, "Singapore");
        assertNotNull(singapore);
        // Clicks the whole row, not just its text view.
        singapore.performClick();
        // A second LocationActivity, built without an intent, shows the stored choice, which
        // proves the pick outlived the first instance.
        Activity again = Robolectric.buildActivity(LocationActivity.class).setup().get();
        String selected = ((TextView) again.findViewById(R.id.selected_location)).getText().toString();
        // The message argument puts the actual text into the failure report.
        assertTrue(selected, selected.contains("Singapore"));
    }

    @Test
    public void feedbackAndLanguageOpenFromTheirLinks() throws Exception {
        Activity feedback = open("http://m.intl.taobao.com/feedback.htm");
        assertEquals(TaobaoFeedbackActivity.class, feedback.getClass());
        ListView types = (ListView) feedback.findViewById(R.id.feed_type_list);
        // At least one feedback type must be listed.
        assertTrue(types.getAdapter().getCount() > 0);
        assertTrue(feedback.findViewById(R.id.feed_submit).isShown());

        Activity language = open("https://m.taobao.com/mytaobao/locale.htm");
        assertEquals(TaobaoSettingLocaleActivity.class, language.getClass());
        assertNotNull(row((ListView) language.findViewById(R.id.content), "English"));
    }

    @Test
    public void settingsAndFeedbackShowTheirLabels() throws Exception {
        Activity settings = open("https://m.taobao.com/mytaobao/setting.htm");
        // These rows are TextViews themselves; a width above zero shows each was laid out as well
        // as given a label.
        for (int id : new int[] {R.id.notification_and_sound_effect, R.id.about, R.id.setting_logout}) {
            TextView row = (TextView) settings.findViewById(id);
            assertTrue(row.getText().length() > 0 && row.getWidth() > 0);
        }
        // The clear-cache row is a container; its label is the child with id title.
        TextView clearCache = (TextView) settings.findViewById(R.id.clear_cache).findViewById(R.id.title);
        assertTrue(clearCache.getText().length() > 0 && clearCache.getWidth() > 0);

        Activity feedback = open("http://m.intl.taobao.com/feedback.htm");
        TextView submit = (TextView) feedback.findViewById(R.id.feed_submit);
        assertTrue(submit.getText().length() > 0 && submit.getWidth() > 0 && submit.getHeight() > 0);
        ListView types = (ListView) feedback.findViewById(R.id.feed_type_list);
        // A ListView creates child views only for the rows it shows, so an equal count means every
        // feedback type is on screen.
        assertEquals(types.getAdapter().getCount(), types.getChildCount());
    }

    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution of the link to this app.
        Intent intent = StartAccess.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window so views are measured, which the width checks rely on.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity next(Activity from, int row, Class<? extends Activity> expected) throws Exception {
        from.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A start made through the application context is recorded on the application's shadow,
        // and one made through the activity on the activity's shadow, so both are checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(started);
        // Resolved again in case the started intent is a link rather than an explicit component.
        started = StartAccess.intent(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only children that exist are searched, that is rows laid out on screen. It returns the row
     * view, not the matching text view.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares character content, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
