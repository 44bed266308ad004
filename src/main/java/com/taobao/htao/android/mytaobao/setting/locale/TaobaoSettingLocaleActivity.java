/*
 * Language settings screen: a header with a translation toggle and the current language, above a
 * list of LocaleItems from LocaleHelper shown by LocaleAdapter. The toggle's state lives in the
 * default shared preferences under "showTranslateView" and each switch is logged. Choosing a
 * language broadcasts whether English was picked, writes the "mtopTranslate" flag, saves the
 * choice through LocaleHelper, opens a fixed page in a cleared task and sets the data provider's
 * language.
 */
package com.taobao.htao.android.mytaobao.setting.locale;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.taobao.windvane.monitor.EventMonitor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.clicktranslate.TranslateUtils;
import com.taobao.htao.android.mytaobao.setting.adapter.LocaleAdapter;
import com.taobao.htao.android.mytaobao.setting.model.LocaleItem;
import com.taobao.htao.android.mytaobao.util.TrackerUtil;
import com.taobao.htao.android.mytaobao.widget.SwitchCallView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

import java.util.List;

import tb.ClassLoadMarker;

public class TaobaoSettingLocaleActivity extends CustomBaseActivity implements LocaleAdapter.OnLocaleSelectedListener{
    /**
     * Passed as an argument when init reports its event to EventMonitor.
     */
    private static final String TAG = "TaobaoSettingLocaleActivity";

    /**
     * Action of the broadcast sent on each language choice.
     */
    private static final String TRANS_STATE_CHANGE = "com.taobao.htao.translatechange";

    static {
        ClassLoadMarker.mark(1921377992);
        ClassLoadMarker.mark(-1008360055);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytaobao_activity_locale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.foundation_language_setting);
        init();
    }

    private void init() {
        ListView listView = (ListView) findViewById(R.id.content);

        View headerView = LayoutInflater.from(this).inflate(R.layout.mytaobao_view_locale_header, null);
        listView.addHeaderView(headerView);

        SwitchCallView showTranslateView = (SwitchCallView)headerView.findViewById(R.id.setting_show_translagte_view);
        showTranslateView.bindData(getString(R.string.setting_show_translate));
        // Each switch logs a click ending in "1" for on or "0" for off, then stores the new state.
        showTranslateView.setOnSwitchListener(new SwitchCallView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isChecked) {
                if(isChecked) {
                    TBS.Adv.ctrlClicked("Page_Setting", CT.Button, TrackerUtil.makeSPM("setting", "translate", "1"));
                    writeDefaultSharedPreference("showTranslateView", true);
                }else{
                    TBS.Adv.ctrlClicked("Page_Setting", CT.Button, TrackerUtil.makeSPM("setting", "translate", "0"));
                    writeDefaultSharedPreference("showTranslateView", false);
                }
            }
        });
        // An unset key reads as false, so the toggle starts off on first use.
        showTranslateView.setChecked(getDefaultSharedPreference("showTranslateView"));

        TextView selectTxt = (TextView) headerView.findViewById(R.id.selected_locale);

        List<LocaleItem> list = LocaleHelper.loadLocale();
        LocaleAdapter adapter = new LocaleAdapter(this);
        adapter.setData(list);
        listView.setAdapter(adapter);

        // loadLocale has just refilled the map, so this returns the item it marked, for example
        // English when "en" is stored.
        LocaleItem currectItem = LocaleHelper.getSelectItem();

        if (currectItem == null) {
            selectTxt.setText("");
        } else {
            selectTxt.setText(getString(R.string.mytaobao_locale_selected, currectItem.mName));
        }

        EventMonitor.commitEvent("Page_Mytaobao", 2201, TAG, "init", "", "");
        TranslateUtils.initTranslator("en", null);
    }

    @Override
    public void onLocaleSelected(LocaleItem locale) {
        if (locale == null) {
            return;
        }
        Intent intent = new Intent(TRANS_STATE_CHANGE);
        // The extra is a string: "true" only for English, "false" for any other language.
        intent.putExtra("state", LocaleConstants.EN.equals(locale.mCode) + "");
        sendBroadcast(intent);

        // mtopTranslate is true only for English, matching the broadcast state.
        if(LocaleConstants.EN.equals(locale.mCode)){
            writeDefaultSharedPreference("mtopTranslate", true);
        }else{
            writeDefaultSharedPreference("mtopTranslate", false);
        }

        // Persists the tag before navigating, so any later loadLocale reads the new choice.
        LocaleHelper.saveLocale(locale.mCode, locale);
        LocaleHelper.reCreateActivity(this);
        DataProviderFactory.getDataProvider().setLanguage(locale.mLocale);

        // Suppresses the activity transition animation.
        overridePendingTransition(0, 0);
    }

    public void writeDefaultSharedPreference(String key, boolean b) {
        // A null key is ignored; apply() writes asynchronously.
        if(key == null) return;
        PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).edit().putBoolean(key, b).apply();
    }

    /**
     * Missing keys read as false.
     */
    public boolean getDefaultSharedPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getBoolean(key, false);
    }
}
