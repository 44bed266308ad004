package com.alibaba.mobileim.gingko.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messaging database provider, declared in the manifest and reached through the program's
 * content resolver, keeps each account's contacts in that account's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class WXProviderTest {

    @Test
    public void contactWrittenForAnAccountIsReadBackOnlyForIt() {
        Application app = RuntimeEnvironment.getApplication();

        ContentValues values = new ContentValues();
        values.put("userId", "cntaobaoseller");
        values.put("nickName", "Seller");
        DataBaseUtils.replaceValue(app, ContactsConstract.WXContacts.CONTENT_URI, "cntaobaobuyer", values, true);

        Cursor mine = DataBaseUtils.doContentResolverQueryWrapper(app, ContactsConstract.WXContacts.CONTENT_URI,
                "cntaobaobuyer", null, "userId=?", new String[]{"cntaobaoseller"}, null);
        assertTrue(mine.moveToFirst());
        assertEquals("Seller", mine.getString(mine.getColumnIndex("nickName")));
        mine.close();

        Cursor other = DataBaseUtils.doContentResolverQueryWrapper(app, ContactsConstract.WXContacts.CONTENT_URI,
                "cntaobaoother", null, "userId=?", new String[]{"cntaobaoseller"}, null);
        assertEquals(0, other.getCount());
        other.close();
    }
}
