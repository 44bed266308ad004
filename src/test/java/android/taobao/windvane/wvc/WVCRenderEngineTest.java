/*
 * Renders small wvc page descriptions through the shared WVCRenderEngine and checks the Android
 * views it builds. Each test calls init with the application context and a PageWebView, then calls
 * render with a JSON page. The page's dom tree nests named nodes carrying styles, attrs, children
 * or templates. Views are then looked up by id through getRootView().getView(id). Layout is read
 * back as FrameLayout parameters, so computed positions appear as margins and computed sizes as
 * widths and heights. Events fired to the page are captured as strings by the web view.
 */
package android.taobao.windvane.wvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.WVCTextView;
import android.taobao.windvane.wvc.view.slider.WVCSliderView;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A wvc page is parsed, laid out like flexbox and rendered into views; a click goes to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class WVCRenderEngineTest {

    /**
     * The root is 300 wide with padding 10, and the page sits at y 10. It holds a 50 high row,
     * made of a fixed 100 wide box a and a flex 1 box b, followed by a text node.
     */
    private static final String PAGE = "{\"id\":\"p1\",\"x\":0,\"y\":10,\"dom\":{\"id\":\"root\",\"name\":\"View\","
            + "\"styles\":{\"width\":\"300\",\"padding\":\"10\"},\"children\":["
            + "{\"id\":\"row\",\"name\":\"View\",\"styles\":{\"flexDirection\":\"row\",\"height\":\"50\"},\"children\":["
            + "{\"id\":\"a\",\"name\":\"View\",\"styles\":{\"width\":\"100\",\"backgroundColor\":\"#ff0000\"}},"
            + "{\"id\":\"b\",\"name\":\"View\",\"styles\":{\"flex\":\"1\"}}]},"
            + "{\"id\":\"t\",\"name\":\"Text\",\"attrs\":{\"value\":\"Hello\"},\"styles\":{\"fontSize\":\"14\"}}]}}";

    @Test
    public void pageIsLaidOutIntoViewsAndClicksReachThePage() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> fired = new ArrayList<>();
        WVCRenderEngine engine = WVCRenderEngine.getInstance();
        // The engine is a singleton, so each test calls init again to bind it to a fresh web view
        // and that test's own event list.
        engine.init(context, new PageWebView(context, fired));
        assertNotNull(engine.render(PAGE));

        View root = engine.getRootView().getView("root");
        assertTrue(root instanceof WVCFrameLayout);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        assertEquals(300, rootParams.width);
        // The page's y of 10 becomes the root's top margin.
        assertEquals(10, rootParams.topMargin);

        ViewGroup row = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        FrameLayout.LayoutParams rowParams = (FrameLayout.LayoutParams) row.getLayoutParams();
        // The row stretches across the root's inner width: 300 minus 10 of padding on each side
        // gives 280. Its left and top margins are the padding offsets of 10.
        assertEquals(280, rowParams.width);
        assertEquals(50, rowParams.height);
        assertEquals(10, rowParams.leftMargin);
        assertEquals(10, rowParams.topMargin);

        FrameLayout.LayoutParams bParams = (FrameLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
        // The flex 1 child takes what the row has left after a, so 280 minus 100 gives 180. It
        // spans the row's full 50 height and starts where a ends, at 100.
        assertEquals(180, bParams.width);
        assertEquals(50, bParams.height);
        assertEquals(100, bParams.leftMargin);

        WVCTextView text = (WVCTextView) ((ViewGroup) root).getChildAt(1);
        assertEquals("Hello", text.getText().toString());
        // The text follows the row down the column, so padding 10 plus the row's height 50 puts it
        // at 60.
        assertEquals(60, ((FrameLayout.LayoutParams) text.getLayoutParams()).topMargin);

        // Clicking box a must fire an onclick event whose JSON payload, taken from the first brace
        // on, names the clicked node's id.
        row.getChildAt(0).performClick();
        String click = fired.get(fired.size() - 1);
        assertTrue(click, click.startsWith("WV.Event.WVC.onclick"));
        JSONObject data = JSON.parseObject(click.substring(click.indexOf('{')));
        assertEquals("a", data.getString("id"));
    }

    /**
     * The tab bar's items come from its template. Both Text items are 100 wide, and Hot is the
     * second item, index 1.
     */
    @Test
    public void tappingTheSelectedTextTabAgainReportsItsIndex() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> fired = new ArrayList<>();
        WVCRenderEngine engine = WVCRenderEngine.getInstance();
        engine.init(context, new PageWebView(context, fired));
        assertNotNull(engine.render("{\"id\":\"p1\",\"x\":0,\"y\":0,\"dom\":{\"id\":\"root\",\"name\":\"View\",\"children\":["
                + "{\"id\":\"tabs\",\"name\":\"TabBar\",\"templates\":[{\"items\":["
                + "{\"name\":\"Text\",\"attrs\":{\"value\":\"New\"},\"styles\":{\"width\":\"100\"}},"
                + "{\"name\":\"Text\",\"attrs\":{\"value\":\"Hot\"},\"styles\":{\"width\":\"100\"}}]}]}]}}"));

        ViewGroup root = (ViewGroup) engine.getRootView().getView("root");
        // The tab bar's first child holds the item views, so its child at index 1 is the Hot tab.
        View hot = ((ViewGroup) ((WVCTableBar) root.getChildAt(0)).getChildAt(0)).getChildAt(1);
        hot.performClick();
        // The second click lands on a tab that the first click already selected. The last fired
        // event must still be an onchange reporting currentItem 1.
        hot.performClick();
        String change = fired.get(fired.size() - 1);
        assertTrue(change, change.startsWith("WV.Event.WVC.onchange"));
        assertEquals(1, JSON.parseObject(change.substring(change.indexOf('{'))).getIntValue("currentItem"));
    }

    /**
     * A slider template with an empty items list and a status node must still render and produce a
     * WVCSliderView.
     */
    @Test
    public void sliderWithoutItemsRenders() {
        Context context = RuntimeEnvironment.getApplication();
        WVCRenderEngine engine = WVCRenderEngine.getInstance();
        engine.init(context, new PageWebView(context, new ArrayList<String>()));
        assertNotNull(engine.render("{\"id\":\"p1\",\"x\":0,\"y\":0,\"dom\":{\"id\":\"root\",\"name\":\"View\",\"children\":["
                + "{\"id\":\"banner\",\"name\":\"Slider\",\"styles\":{\"height\":\"40\"},"
                + "\"templates\":[{\"items\":[],\"status\":{\"name\":\"SliderStatus\"}}]}]}}"));
        ViewGroup root = (ViewGroup) engine.getRootView().getView("root");
        assertTrue(root.getChildAt(0) instanceof WVCSliderView);
    }

    /**
     * The column has no width of its own and sits in a row root aligned to flex-start, so it takes
     * its widest child's width, 100. Its centred 50 wide child then sits at (100 - 50) / 2 = 25.
     */
    @Test
    public void columnCentersItsChildrenInItsOwnWidth() {
        Context context = RuntimeEnvironment.getApplication();
        WVCRenderEngine engine = WVCRenderEngine.getInstance();
        engine.init(context, new PageWebView(context, new ArrayList<String>()));
        assertNotNull(engine.render("{\"id\":\"p1\",\"x\":0,\"y\":0,\"dom\":{\"id\":\"root\",\"name\":\"View\","
                + "\"styles\":{\"width\":\"300\",\"flexDirection\":\"row\",\"alignItems\":\"flex-start\"},\"children\":["
                + "{\"id\":\"col\",\"name\":\"View\",\"styles\":{\"alignItems\":\"center\"},\"children\":["
                + "{\"name\":\"View\",\"styles\":{\"width\":\"100\",\"height\":\"20\"}},"
                + "{\"name\":\"View\",\"styles\":{\"width\":\"50\",\"height\":\"20\"}}]}]}}"));

        ViewGroup col = (ViewGroup) ((ViewGroup) engine.getRootView().getView("root")).getChildAt(0);
        assertEquals(100, col.getLayoutParams().width);
        assertEquals(25, ((FrameLayout.LayoutParams) col.getChildAt(1).getLayoutParams()).leftMargin);
    }

    /**
     * Native graphics mode makes the background drawable really paint into the bitmap, so pixel
     * colours can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneCornerRadiusRoundsOnlyThatCorner() {
        Context context = RuntimeEnvironment.getApplication();
        WVCRenderEngine engine = WVCRenderEngine.getInstance();
        engine.init(context, new PageWebView(context, new ArrayList<String>()));
        assertNotNull(engine.render("{\"id\":\"p1\",\"x\":0,\"y\":0,\"dom\":{\"id\":\"root\",\"name\":\"View\","
                + "\"styles\":{\"width\":\"100\",\"height\":\"100\",\"backgroundColor\":\"#ff0000\",\"borderTopLeftRadius\":\"20\"}}}"));

        Drawable background = engine.getRootView().getView("root").getBackground();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 100, 100);
        background.draw(new Canvas(bitmap));
        // Only the top-left corner has a 20 radius, so the pixel at (1, 1) lies outside the curve
        // and stays transparent. Pixels near the other three corners stay solid red.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        assertEquals(Color.RED, bitmap.getPixel(98, 1));
        assertEquals(Color.RED, bitmap.getPixel(98, 98));
        assertEquals(Color.RED, bitmap.getPixel(1, 98));
    }

    /** The page's web view: it keeps the events fired to the page. */
    private static class PageWebView implements IWVCWebView {
        private final Context context;
        private final List<String> fired;

        PageWebView(Context context, List<String> fired) {
            this.context = context;
            this.fired = fired;
        }

        @Override public Context getContext() { return context; }
        @Override public View getView() { return null; }
        @Override public void loadUrl(String url) { }
        @Override public String getUrl() { return "https://example.com/page.html"; }
        @Override public void evaluateJavascript(String script) { }
        /**
         * Each event is stored as its name, a space and its data; the tests cut the string at the
         * first brace to parse the JSON payload.
         */
        @Override public void fireEvent(String event, String data) { fired.add(event + " " + data); }
        @Override public boolean back() { return false; }
        @Override public int canScrollBy(int dy, int y) { return 0; }
        @Override public void scrollByUser(boolean byUser) { }
        @Override public int getContentHeight() { return 0; }
        @Override public View getCoreWebView() { return null; }
    }
}
