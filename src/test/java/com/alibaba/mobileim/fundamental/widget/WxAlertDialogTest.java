/*
 * Builds an item dialog on a themed activity and shows it. It then clicks the second row of the
 * dialog's list and checks that the listener receives that index.
 */
package com.alibaba.mobileim.fundamental.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The IM menu dialog: the builder gives a WxAlertDialog that lists the items and reports the
 * chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class WxAlertDialogTest {

    @Test
    public void builderShowsItemsAndReportsTheChosenOne() {
        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        // The theme is set before setup so the activity's window is created with an AppCompat
        // theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().get();
        SysUtil.sApp = activity.getApplication();

        // A one-element array lets the anonymous listener write the chosen index; -1 means no
        // click arrived.
        final int[] chosen = {-1};
        WxAlertDialog dialog = new WxAlertDialog.Builder(activity, 1002, null, null)
                .setTitle("More")
                .setItems(new String[]{"Save", "Forward"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        chosen[0] = which;
                    }
                })
                .create();
        dialog.show();

        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Forward", list.getAdapter().getItem(1));
        // Clicks position 1, the second item, with no row view given.
        list.performItemClick(null, 1, 1);
        assertEquals(1, chosen[0]);
    }
}
