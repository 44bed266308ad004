/*
 * Parses a radio element that has two labels and params already choosing "cmb" for the name
 * "bank", then binds it to a RadioGroup. The test checks that this preset is both checked and
 * submitted.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioGroup;

import com.alipay.android.app.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The radio element of the quick pay page: one button per label, submitting the chosen value. */
@RunWith(RobolectricTestRunner.class)
public class UIRadioTest {

    @Test
    public void theValueAlreadyInTheParamsIsChecked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRadio radio = new UIRadio();
        radio.parse(new JSONObject("{\"name\":\"bank\",\"value\":{\"ICBC\":\"icbc\",\"CMB\":\"cmb\"},"
                + "\"params\":{\"bank\":\"cmb\"}}"));
        RadioGroup group = new RadioGroup(activity);
        radio.setData(activity, group);

        // The checked id must be 2, and the submit value below confirms that this choice stands
        // for cmb.
        assertEquals(2, group.getCheckedRadioButtonId());
        assertEquals("cmb", radio.getSubmitValue().optString("bank"));
    }
}
