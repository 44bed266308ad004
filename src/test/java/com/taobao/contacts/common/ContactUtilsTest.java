package com.taobao.contacts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The contacts sync's stored state: the uploaded contacts (text and a name map) kept in the
 * persistent store and read back; a name never stored reads as nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

    @Test
    public void storedContactsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> names = new HashMap<>();
        names.put("13800000000", "Ann");

        assertEquals(true, ContactUtils.persistentStore(context, "{\"A\":{}}", "contacts_42"));
        assertEquals(true, ContactUtils.persistentMapStore(context, names, "contacts_42"));

        assertEquals("{\"A\":{}}", ContactUtils.persistentLoad(context, "contacts_42"));
        assertEquals(names, ContactUtils.persistentMapLoad(context, "contacts_42"));
        assertEquals("", ContactUtils.persistentLoad(context, "contacts_7"));
        assertNull(ContactUtils.persistentMapLoad(context, "contacts_7"));
    }

    @Test
    public void plusCountryCodeDroppedFromLandline() {
        assertEquals("1012345678", ContactUtils.parsePhoneNumber("+86 10 1234 5678"));
    }
}
