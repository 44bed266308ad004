/*
 * Follows the drawer's third row (position 2) through three screens: the category grid, one
 * sub-category's list, and the search page of its goods. Each step checks the fragment's class and
 * its top-bar title. Both answer folders are set once before any test in the class and cleared
 * after all of them. The shows() helper is also imported by the other test classes to find an
 * exact text anywhere in a view tree.
 */
package com.taobao.htao.android;

import static com.taobao.htao.android.HomeJobsTest.home;
import static com.taobao.htao.android.HomeJobsTest.idle;
import static com.taobao.htao.android.HomeJobsTest.shown;
import static com.taobao.htao.android.HomeJobsTest.tapDrawerItem;
import static com.taobao.htao.android.HomeJobsTest.title;
import static com.taobao.htao.android.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.category.view.CategoryRootFragment;
import com.taobao.htao.android.bundle.category.view.CategorySecondFragment;
import com.taobao.htao.android.bundle.search.SearchGoodsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The category pages that the drawer opens: their list is the web server's answer, read by the
 * plain HTTP stand-in from src/test/resources/category (set before the first http url is made),
 * the goods of a sub-category the gateway's, from the same folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest {

    @BeforeClass
    public static void answers() {
        System.setProperty("http.response.dir", "src/test/resources/category");
        System.setProperty("mtop.response.dir", "src/test/resources/category");
    }

    @AfterClass
    public static void noAnswers() {
        System.clearProperty("http.response.dir");
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void drawerOpensTheCategoriesASubCategoryAndItsGoods() throws Exception {
        Activity activity = home();
        tapDrawerItem(activity, 2);
        Fragment root = shown(activity);
        assertTrue(root instanceof CategoryRootFragment);
        assertEquals("Categories", title(root));
        GridView categories = (GridView) root.getView().findViewById(R.id.category_grid);
        // The grid's adapter fills only after the answer is handled, so the test polls until it
        // holds exactly the two categories from the folder.
        waitFor(() -> categories.getAdapter().getCount() == 2);
        tapItem(categories, 0);

        Fragment second = shown(activity);
        assertTrue(second instanceof CategorySecondFragment);
        assertEquals("Scarves", title(second));
        ListView rows = (ListView) second.getView().findViewById(R.id.category_second_list);
        // The first row's view is built straight from the adapter, so the check does not wait for
        // the list to be laid out on screen.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Silk scarves", ((TextView) row.findViewById(R.id.category_second_item_title)).getText().toString());
        tapItem((GridView) row.findViewById(R.id.category_second_item_grid), 0);

        Fragment goods = shown(activity);
        assertTrue(goods instanceof SearchGoodsFragment);
        assertEquals("long silk scarf", title(goods));
        waitFor(() -> shows(goods.getView(), "Long silk scarf, blue"));
    }

    private static void tapItem(AdapterView<?> items, int position) {
        // The built item view is passed in, and the position serves as both the position and the
        // row id; idle() then lets the fragment switch run.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /**
     * Depth-first search that returns true as soon as any TextView's whole text equals the string.
     * A leaf that is not a TextView, or a ViewGroup with no children, yields false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
