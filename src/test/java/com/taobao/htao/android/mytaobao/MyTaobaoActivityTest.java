/*
 * One test sets up Login with test values, builds MyTaobaoActivity from the My Taobao web link,
 * and checks the adapter of the ListView with id content: more than one entry, with a labelled
 * LabelComponent last.
 */
package com.taobao.htao.android.mytaobao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.co.LabelComponent;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The My Taobao page opens from its link and lists the account entries, the settings entry last.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaobaoActivityTest {

    @Test
    public void listsTheAccountEntries() {
        // Login is set up before the activity is built, because the page reads the account state
        // while it is created.
        Login.init(RuntimeEnvironment.getApplication(), "test-ttid", "1.0.0", LoginEnvType.ONLINE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.m.taobao.com/awp/mtb/mtb.htm"));
        MyTaobaoActivity activity = Robolectric.buildActivity(MyTaobaoActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.content);
        assertNotNull(list.getAdapter());
        int count = list.getAdapter().getCount();
        // More than one entry, so the last one is not the only one.
        assertTrue(count > 1);
        Object last = list.getAdapter().getItem(count - 1);
        assertTrue(last instanceof LabelComponent);
        // The last entry's label must be neither null nor empty.
        assertFalse(((LabelComponent) last).mText == null || ((LabelComponent) last).mText.isEmpty());
    }
}
