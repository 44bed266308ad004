/*
 * The bean helper builds CoudanBean fixtures whose conditions are "value:kind" strings. Kind 0 is
 * money in cents ("9900:0" is 99.00 yuan) and kind 1 is a piece count ("3:1" is 3 pieces). The
 * tests check the level mapping, the conversion to yuan, the texts of both formatters and the
 * recommendation JSON built by RelationRecommandParam. They also check that a large total is
 * written without an exponent and that malformed or missing fields give null conditions and a zero
 * total.
 */
package com.taobao.android.filleritem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The add-on page's coudan rules: the bag price answer's pool order parsed into tiers, the header
 * texts its formatters make and the recommendation parameters built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoudanTest {

    /**
     * The total is fixed at 12000 cents. The current action is 1000 cents off, and the advanced
     * action is 3000 cents off plus a text entry.
     */
    private static CoudanBean bean(int level, String current, String next, String gap) {
        CoudanBean bean = new CoudanBean();
        bean.poolOrderDisplayType = level;
        bean.currentCondition = current;
        bean.advancedCondition = next;
        bean.gap = gap;
        bean.totalPrice = "12000";
        bean.currentAction = new String[]{"1000:0"};
        bean.advancedAction = new String[]{"3000:0", "包邮:1"};
        bean.itemIds = new String[]{"11", "12"};
        bean.sellerId = "7";
        return bean;
    }

    @Test
    public void tiersBecomeHeaderTextsAndRecommendationParams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Display type 2 maps to INTERMEDIATE.
        Coudan coudan = new Coudan(bean(2, "9900:0", "19900:0", "7900:0"));
        assertEquals(Coudan.Level.INTERMEDIATE, coudan.getLevel());
        // 12000 cents / 100 = 120.0 yuan.
        assertEquals(120.0, coudan.getTotalPrice(), 0);

        CoudanFormatter formatter = FormatterFactory.briefCoudanFormatter(context, false);
        formatter.input(coudan);
        // 9900 becomes 99.00 and 1000 becomes 10.00, each wrapped in a colored font tag for HTML
        // display.
        assertEquals("已<font color='#dd2727'>满 99.00 元</font>，<font color='#dd2727'>减 10.00 元</font>",
                formatter.currentText());
        // The gap 7900 becomes 79.00, the advanced condition 19900 becomes 199.00 and the action
        // 3000 becomes 30.00, then the text action follows after a comma.
        assertEquals("还差79.00元，满 199.00 元减 30.00 元，包邮", formatter.nextText());

        // Parses the built JSON string back with org.json to read single fields.
        JSONObject params = new JSONObject(RelationRecommandParam.from(coudan).toJsonString());
        assertEquals("11,12", params.getString("itemIds"));
        assertEquals("7", params.getString("sellerId"));
        // priceb is the advanced condition in yuan (19900 → 199.0) and pricec is the advanced
        // action (3000 → 30.0), both as decimal strings.
        assertEquals("199.0", params.getString("priceb"));
        assertEquals("30.0", params.getString("pricec"));
    }

    @Test
    public void aLargeTotalIsSentAsAPlainAmount() throws Exception {
        CoudanBean large = bean(2, "9900:0", "19900:0", "7900:0");
        large.totalPrice = "1234567800";
        JSONObject params = new JSONObject(RelationRecommandParam.from(new Coudan(large)).toJsonString());
        // 1234567800 cents is 12345678 yuan; Double.toString would print 1.2345678E7 for values of
        // 10^7 and above, so the plain form is checked.
        assertEquals("12345678", params.getString("pricea"));
    }

    @Test
    public void piecesCountAndBadFieldsStayEmpty() {
        // Level 1 with no current condition; the advanced condition and the gap are piece counts.
        Coudan pieces = new Coudan(bean(1, null, "3:1", "2:1"));
        CoudanFormatter formatter = FormatterFactory.detailCoudanFormatter(RuntimeEnvironment.getApplication());
        formatter.input(pieces);
        // Piece counts print as whole numbers (2 and 3), while the money action still prints
        // 30.00.
        assertEquals("还差2件，满 3 件减 30.00 元，包邮", formatter.nextText());

        // "99x" is not a number and the gap is null; with level 3 even the well-formed advanced
        // condition is expected to come back null.
        CoudanBean broken = bean(3, "99x:0", "19900:0", null);
        broken.totalPrice = null;
        Coudan coudan = new Coudan(broken);
        assertNull(coudan.getCurrentCondition());
        assertNull(coudan.getAdvancedCondition());
        // A null total reads as 0.0 rather than throwing.
        assertEquals(0.0, coudan.getTotalPrice(), 0);
    }
}
