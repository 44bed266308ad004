/*
 * Writes and reads rows through DataBaseUtils on the contacts and messages URIs, passing the
 * account name with each call. The first test writes a contact for one account and queries it both
 * for that account and for another. The second inserts a message, overwrites its content directly
 * in the account's SQLite file, and reads it back through the provider.
 */
package com.alibaba.mobileim.gingko.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;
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
        // Same URI and selection for another account: no rows, so the contact written above is not
        // visible outside its account.
        assertEquals(0, other.getCount());
        other.close();
    }

    /** A message written as plain text before contents were encoded reads back as written. */
    @Test
    public void messageStoredAsPlainTextReadsBackUnchanged() {
        Application app = RuntimeEnvironment.getApplication();

        ContentValues values = new ContentValues();
        values.put("messageId", 7L);
        values.put("conversationId", "cntaobaoseller");
        values.put("sendId", "cntaobaoseller");
        values.put("time", 100L);
        values.put("mimeType", 0);
        // Inserted through the provider first, so the row and the account's database file exist
        // before the file is opened directly.
        values.put(Constract.Messages.CONTENT, "placeholder");
        DataBaseUtils.insertValue(app, Constract.Messages.CONTENT_URI, "cntaobaobuyer", new ContentValues[]{values}, true);

        // the row as an earlier version stored it: its text as typed
        String dbName = WXUtil.getMD5Value("cntaobaobuyer") + (IMChannel.getAppId() == 2 ? "wx" : "");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(dbName).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Writes the content straight into the table, bypassing the provider, so the stored value
        // is exactly "Good".
        db.execSQL("update " + Constract.Messages.TABLE_NAME + " set " + Constract.Messages.CONTENT + "=? where messageId=?",
                new Object[]{"Good", 7L});
        db.close();

        Cursor read = DataBaseUtils.doContentResolverQueryWrapper(app, Constract.Messages.CONTENT_URI,
                "cntaobaobuyer", null, "messageId=?", new String[]{"7"}, null);
        assertTrue(read.moveToFirst());
        // Whatever the provider does to content when reading, a plain stored value must come back
        // unchanged.
        assertEquals("Good", read.getString(read.getColumnIndex(Constract.Messages.CONTENT)));
        read.close();
    }
}
