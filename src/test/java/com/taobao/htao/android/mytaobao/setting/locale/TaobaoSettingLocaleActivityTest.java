package com.taobao.htao.android.mytaobao.setting.locale;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.setting.model.LocaleItem;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The language screen opens from its link, lists the languages, and choosing English turns the
 * gateway translation on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaobaoSettingLocaleActivityTest {

    @Test
    public void listsLanguagesAndEnglishTurnsTranslationOn() {
        Login.init(RuntimeEnvironment.getApplication(), "test-ttid", "1.0.0", LoginEnvType.ONLINE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.taobao.com/mytaobao/locale.htm"));
        TaobaoSettingLocaleActivity activity = Robolectric.buildActivity(TaobaoSettingLocaleActivity.class, intent)
                .setup().get();

        ListView list = activity.findViewById(R.id.content);
        // the header and at least two languages
        assertTrue(list.getAdapter().getCount() > 2);

        LocaleItem english = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LocaleItem && LocaleConstants.EN.equals(((LocaleItem) item).mCode)) {
                english = (LocaleItem) item;
            }
        }
        activity.onLocaleSelected(english);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("mtopTranslate", false));
    }
}
