/*
 * Exercises the public menu behind a mini app's more button. Each test opens a container from a
 * link, puts a NormalTitleBar on the container's title bar view for its page, clicks the more
 * button and reads the popup's rows as TBPublicMenuItem entries found by id. One test clicks the
 * about row and checks the link of the page it starts. The other, for a debug start, toggles the
 * debug panel row, checks that its title and a shared preference flip, and checks that a freshly
 * built bar's menu starts from the kept choice. The first test also draws the container's window
 * into a PNG under target.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.triver.kit.pub.widget.normal.NormalTitleBar;
import com.alibaba.triver.kit.widget.TitleBarBase;
import com.taobao.android.nav.Nav;
import com.taobao.uikit.actionbar.TBPublicMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tb.TriverPage;

/**
 * Part miniapp: the normal title bar of a mini app page (as the pub page load proxy puts it on the bar's view): its
 * more button opens the page's public menu (WMLMenu), whose rows act for the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniAppMenuTest {

    /**
     * Under Robolectric, Nav only records the started intent, so launching that intent is what
     * runs the container.
     */
    private static MiniAppContainerActivity open(String link) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(Nav.from(application).toUri(link));
        return (MiniAppContainerActivity) Start.launch(shadowOf(application).getNextStartedActivity());
    }

    /** The normal bar on the container's bar view, attached to its page and shown. */
    private static NormalTitleBar normalBar(MiniAppContainerActivity container) {
        // The bar wraps the content view of the container's existing title bar, so its views, the
        // more button among them, are found through the container's findViewById.
        NormalTitleBar bar = new NormalTitleBar(((TitleBarBase) container.getTitleBar()).getContentView());
        bar.attachPage(new TriverPage(container.getPage()));
        bar.onShow();
        // Idling runs whatever the bar posted to the main looper, so its views are in place before
        // a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return bar;
    }

    private static ListView openMenu(MiniAppContainerActivity container) {
        // The click shows a list popup; idling lets it appear before the latest ListPopupWindow is
        // taken from the application's shadow.
        container.findViewById(R.id.triver_more_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        assertNotNull(list);
        return list;
    }

    /**
     * Returns the position of the row whose menu item has the given id, or -1 when no row has it;
     * an adapter item that is not a TBPublicMenuItem makes the cast throw.
     */
    private static int row(ListAdapter adapter, int id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((TBPublicMenuItem) adapter.getItem(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void moreButtonOpensTheMenuAndAboutOpensTheAppsAboutPage() throws Exception {
        MiniAppContainerActivity container = open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/index/index");
        normalBar(container);
        View more = container.findViewById(R.id.triver_more_button);
        // isShown together with a positive width shows that the button is visible and laid out,
        // not just inflated.
        assertTrue(more.isShown() && more.getWidth() > 0);
        writePng(container);

        ListView list = openMenu(container);
        int share = row(list.getAdapter(), R.id.menu_item_share);
        int about = row(list.getAdapter(), R.id.menu_item_about);
        // Share must be present and about must come after it, while a normal start has no debug
        // panel row.
        assertTrue(share >= 0 && about > share);
        assertEquals(-1, row(list.getAdapter(), R.id.menu_item_debug_panel));

        // The row's position is passed both as position and as id; no row view is needed for the
        // menu's click to act.
        list.performItemClick(null, about, about);
        shadowOf(Looper.getMainLooper()).idle();
        // The about row starts a new activity, recorded on the application's shadow, whose data
        // uri carries the about page path and the app id.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri page = opened.getData();
        assertEquals("/about/index.html", page.getPath());
        assertEquals("3000000026", page.getQueryParameter("appId"));
        assertEquals("true", page.getQueryParameter("newContainer"));
        assertEquals("pubArea", page.getQueryParameter("frameTempType"));
    }

    /** A debug start has the debug panel row; it turns the app's panel on and names the next step, kept for later. */
    @Test
    public void debugStartsRowTogglesTheDebugPanel() throws Exception {
        // nbsource=debug in the link makes this a debug start, so the menu gets its debug panel
        // row.
        MiniAppContainerActivity container = open("https://m.duanqu.com?_ariver_appid=3000000027&nbsource=debug");
        normalBar(container);
        ListView list = openMenu(container);
        int debug = row(list.getAdapter(), R.id.menu_item_debug_panel);
        TBPublicMenuItem item = (TBPublicMenuItem) list.getAdapter().getItem(debug);
        assertEquals(container.getString(R.string.triver_kit_open_debug), item.getTitle());

        // The click flips the row in place: the same item object now shows the close title, and
        // the choice is stored as show_debug_panel in the triver_kit preferences.
        list.performItemClick(null, debug, debug);
        assertEquals(container.getString(R.string.triver_kit_close_debug), item.getTitle());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("triver_kit", 0)
                .getBoolean("show_debug_panel", false));

        // a later page's menu starts from the kept choice
        normalBar(container);
        // A new bar on the same container builds a new menu, whose debug row starts from the
        // stored choice and so shows the close title.
        list = openMenu(container);
        item = (TBPublicMenuItem) list.getAdapter().getItem(row(list.getAdapter(), R.id.menu_item_debug_panel));
        assertEquals(container.getString(R.string.triver_kit_close_debug), item.getTitle());
    }

    private static void writePng(MiniAppContainerActivity container) throws Exception {
        View decor = container.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream throws FileNotFoundException.
        File png = new File("target/miniapp-normal-title-bar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
