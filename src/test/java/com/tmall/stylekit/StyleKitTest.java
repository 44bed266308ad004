/*
 * Checks that style data parsed by StyleManager for a named bundle reaches Android views when
 * RenderManager.renderSingleView runs under Robolectric. Each test first parses a JSON object,
 * naming its key-map and styles fields, a path and the bundle. It then renders one view with a
 * key, a group and that same bundle, and asserts on the view's text, colors, sizes, padding,
 * visibility, gravity or background. setUp must run before any parse: it initialises the
 * StyleManager singleton with a fresh activity and reads the screen density, so expected pixel
 * sizes can be derived from unitless values.
 */
package com.tmall.stylekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tmall.stylekit.manager.RenderManager;
import com.tmall.stylekit.manager.StyleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The style kit: a bundle's style data (key map and groups of styles) parsed by StyleManager, and
 * RenderManager giving a view its style through the render of its class.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleKitTest {
    private Activity activity;
    private float density;

    @Before
    public void setUp() {
        // A fully set up activity gives the views and resources a working context in Robolectric.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every parse and render below goes through this singleton, so it is initialised again for
        // each test with that test's activity.
        StyleManager.init(activity);
        // Unitless sizes in the style data are expected to be scaled by this factor; at density
        // 2.0 a value of "14" becomes 28 px.
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Test
    public void aButtonGetsItsTextSizeLayoutAndStateBackground() {
        // The "keys" section maps view key "buy_btn" to style "buy", so rendering with "buy_btn"
        // exercises that indirection. The strings "keys" and "styles" tell the parser which fields
        // of the object hold the map and the groups.
        StyleManager.getInstance().parseVirtualGroupKeyAndStyle(JSON.parseObject("{"
                + "\"keys\":{\"buy_btn\":\"buy\"},"
                + "\"styles\":{\"common\":{\"buy\":{\"text\":\"Buy now\",\"textColor\":\"#333333\",\"fontSize\":\"14\","
                + "\"layoutWidth\":\"120\",\"padding\":{\"paddingLeft\":\"8\",\"paddingTop\":\"4\",\"paddingRight\":\"8\",\"paddingBottom\":\"4px\"},"
                + "\"cornerRadius\":\"4\",\"backgroundSelector\":{\"backgroundNormalColor\":\"#FF5000\",\"backgroundHighlightedColor\":\"#CC4000\"}}}}}"),
                "keys", "styles", "tfs/detail-1.json", null, "detail");
        // The button is added to a LinearLayout so that it has LayoutParams; the layoutWidth value
        // is checked through getLayoutParams().
        LinearLayout row = new LinearLayout(activity);
        Button button = new Button(activity);
        row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The group "common" and bundle "detail" must match the names used in the parse above, or
        // no style is found.
        RenderManager.getInstance().renderSingleView(button, "buy_btn", "common", "detail");

        assertEquals("Buy now", button.getText().toString());
        assertEquals(Color.parseColor("#333333"), button.getCurrentTextColor());
        // The expected text size is 14 scaled by density and rounded; at density 1.5 that gives 21
        // px. The 0.5 tolerance allows for float rounding.
        assertEquals(Math.round(14 * density), button.getTextSize(), 0.5f);
        // The width "120" is also scaled and rounded, e.g. 240 px at density 2.0.
        assertEquals(Math.round(120 * density), button.getLayoutParams().width);
        assertEquals(Math.round(8 * density), button.getPaddingLeft());
        // "4px" carries an explicit unit, so it stays 4 raw pixels while the unitless paddings are
        // scaled.
        assertEquals(4, button.getPaddingBottom());
        StateListDrawable background = (StateListDrawable) button.getBackground();
        // Pressed plus enabled selects the highlighted entry of the state list, so the current
        // drawable's color is the highlighted one.
        background.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(Color.parseColor("#CC4000"), ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
        // Enabled alone matches the normal entry.
        background.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.parseColor("#FF5000"), ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void aBorderSelectorKeepsTheBackgroundColorInTheNormalState() {
        // The data has no "keys" section, so the key "pay" is used directly as the style name.
        StyleManager.getInstance().parseVirtualGroupKeyAndStyle(JSON.parseObject("{"
                + "\"styles\":{\"common\":{\"pay\":{\"backgroundColor\":\"#FF5000\",\"borderWidth\":\"1\","
                + "\"borderSelector\":{\"borderHighlightedColor\":\"#CC4000\"}}}}}"),
                "keys", "styles", "tfs/cart-2.json", null, "cart");
        Button button = new Button(activity);

        RenderManager.getInstance().renderSingleView(button, "pay", "common", "cart");

        // The border selector still yields a StateListDrawable. Its normal state is expected to
        // carry the plain backgroundColor rather than a blank fill.
        StateListDrawable background = (StateListDrawable) button.getBackground();
        background.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.parseColor("#FF5000"), ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void aNamedGroupOverridesCommonAndAnUnknownGroupFallsBackToCommon() {
        // "groups" lists the group names for the bundle. Each group maps a key to a style object,
        // and both are named "title" here.
        StyleManager.getInstance().parseVirtualGroupKeyAndStyle(JSON.parseObject("{\"styles\":{"
                + "\"groups\":[\"common\",\"dark\"],"
                + "\"common\":{\"title\":{\"title\":{\"textColor\":\"#111111\",\"visible\":\"-1\"}}},"
                + "\"dark\":{\"title\":{\"title\":{\"textColor\":\"#EEEEEE\"}}}}}"),
                "keys", "styles", "tfs/home-1.json", null, "home");
        TextView dark = new TextView(activity);
        TextView other = new TextView(activity);

        RenderManager.getInstance().renderSingleView(dark, "title", "dark", "home");
        // "festival" is not a listed group, so the render is expected to use the "common" styles.
        RenderManager.getInstance().renderSingleView(other, "title", "festival", "home");

        assertEquals(Color.parseColor("#EEEEEE"), dark.getCurrentTextColor());
        // The "dark" style sets no visibility, yet the view is expected to be INVISIBLE, taken
        // from the "visible" value of "-1" in the common style. A named group's fields therefore
        // combine with common's, and its own fields win.
        assertEquals(android.view.View.INVISIBLE, dark.getVisibility());
        assertEquals(Color.parseColor("#111111"), other.getCurrentTextColor());
        assertEquals(android.view.View.INVISIBLE, other.getVisibility());
        // getGroups returns the group names parsed for the "home" bundle.
        assertTrue(StyleManager.getInstance().getGroups("home").contains("dark"));
    }

    @Test
    public void aButtonStyleWithAnEmptyKeyStillStylesTheButton() {
        // The style holds an entry with an empty name and value next to real fields; the other
        // fields must still be applied.
        StyleManager.getInstance().parseVirtualGroupKeyAndStyle(JSON.parseObject("{"
                + "\"styles\":{\"common\":{\"pay\":{\"\":\"\",\"text\":\"Pay\",\"textColor\":\"#333333\"}}}}"),
                "keys", "styles", "tfs/detail-2.json", null, "detail");
        Button button = new Button(activity);

        RenderManager.getInstance().renderSingleView(button, "pay", "common", "detail");

        assertEquals("Pay", button.getText().toString());
        assertEquals(Color.parseColor("#333333"), button.getCurrentTextColor());
    }

    @Test
    public void aRowStyledWithoutAlignKeepsItsOwnGravity() {
        StyleManager.getInstance().parseVirtualGroupKeyAndStyle(JSON.parseObject("{"
                + "\"styles\":{\"common\":{\"row\":{\"backgroundColor\":\"#FF5000\"}}}}"),
                "keys", "styles", "tfs/cart-1.json", null, "cart");
        LinearLayout parent = new LinearLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        // The gravity is set before the render, and a style without an align field must leave it
        // unchanged.
        row.setGravity(Gravity.CENTER);
        // The row gets LayoutParams from its parent, as a rendered view in a real layout would.
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RenderManager.getInstance().renderSingleView(row, "row", "common", "cart");

        assertEquals(Gravity.CENTER, row.getGravity());
    }
}
