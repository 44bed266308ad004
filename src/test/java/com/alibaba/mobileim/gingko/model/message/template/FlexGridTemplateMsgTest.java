/*
 * Parses one nested JSON template with getViewFromTmp. It checks that the root becomes a flex box,
 * that its three children become items in order, and that their fields carry over as strings.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dynamic card's template body becomes the box tree that the chat row lays out. */
@RunWith(RobolectricTestRunner.class)
public class FlexGridTemplateMsgTest {

    @Test
    public void templateBodyBecomesBoxTree() throws Exception {
        JSONObject body = new JSONObject("{\"cs\":\"box\",\"ds\":\"flex\",\"fd\":\"column\",\"f\":[0,0,12,\"FIT\"],"
                + "\"bc\":\"#FFFFFF\",\"rds\":0.13,\"ac\":[\"ACTION\"],\"sv\":["
                + "{\"cs\":\"img\",\"f\":[0,0,12,0.16],\"url\":\"https://static.example/a.png\"},"
                + "{\"cs\":\"lbl\",\"f\":[0.5,0.5,4,1],\"text\":\"title\",\"tc\":\"#333333\",\"ts\":\"m\"},"
                + "{\"cs\":\"line\",\"f\":[0,2,12,2],\"ls\":\"dot\"}]}");

        Box root = new FlexGridTemplateMsg().getViewFromTmp(null, null, body, true);

        assertEquals("flex", root.getType());
        assertEquals("column", root.getFlexDirection());
        assertEquals("FIT", root.getySpan());
        // The radius is the number 0.13 in the JSON and is read back as the string "0.13".
        assertEquals("0.13", root.getRadius());
        assertArrayEquals(new String[]{"ACTION"}, root.getAction());
        assertEquals(3, root.getChildrenItem().size());
        BoxItem image = (BoxItem) root.getChildrenItem().get(0);
        assertEquals("img", image.getType());
        assertEquals("https://static.example/a.png", image.getContent());
        BoxItem label = (BoxItem) root.getChildrenItem().get(1);
        assertEquals("title", label.getContent());
        // The label's f array is [0.5, 0.5, 4, 1], and its x span comes back as "4", the third
        // entry.
        assertEquals("4", label.getxSpan());
        BoxItem line = (BoxItem) root.getChildrenItem().get(2);
        // The line's f array is [0, 2, 12, 2]: the third entry comes back as the x end "12" and no
        // x span is set, unlike the label.
        assertEquals("12", line.getxLocationEnd());
        assertTrue(line.getxSpan() == null);
    }
}
