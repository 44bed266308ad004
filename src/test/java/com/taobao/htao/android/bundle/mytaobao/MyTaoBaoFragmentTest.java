/*
 * Starts the app the way an outside link would. link builds a VIEW intent for an htaobao page URI,
 * limits it to the app's own package and passes it through StartAccess.intent, and
 * StartAccess.launch returns the started activity. With a buyer logged in, the my taobao page must
 * show the nick, lay out every row of both lists and move to the logistics list when the second
 * order row is clicked. A second link must open the card page. The session is cleared after each
 * test.
 */
package com.taobao.htao.android.bundle.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page links of the buyer's own pages: my taobao shows the logged-in buyer and all its rows; the card link opens the cards. */
@RunWith(RobolectricTestRunner.class)
public class MyTaoBaoFragmentTest {

    @After
    public void logout() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void pageLinksOpenMyTaobaoAndTheCards() throws Exception {
        // Logged in before launch, so the nick view has a buyer to show; the nick passed here is
        // buyer.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);

        Activity activity = StartAccess.launch(link("htaobao://page/mytaobao"));
        Fragment page = shown(activity);
        assertTrue(page instanceof MyTaoBaoFragment);
        assertEquals("buyer", ((TextView) page.getView().findViewById(R.id.nick)).getText().toString());
        // every row of both lists shows, and the second row (track orders) opens the parcels
        ListView funcs = (ListView) page.getView().findViewById(R.id.mytaobao_list_1);
        // A child count equal to the adapter count holds only when the list has laid out every one
        // of its rows.
        assertEquals(funcs.getAdapter().getCount(), funcs.getChildCount());
        ListView orders = (ListView) page.getView().findViewById(R.id.mytaobao_list);
        assertEquals(orders.getAdapter().getCount(), orders.getChildCount());
        // Position 1 and its item id go through the list's item click handling just as a tap
        // would.
        orders.performItemClick(orders.getChildAt(1), 1, orders.getAdapter().getItemId(1));
        // The switch to the logistics list is posted, so the looper is idled before the container
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LogisticsListFragment);

        Activity cards = StartAccess.launch(link("htaobao://page/mytaobao/vipcard"));
        assertTrue(shown(cards) instanceof VipCardFragment);
    }

    private static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage keeps the intent inside this app rather than letting any other handler of the
        // URI take it.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return StartAccess.intent(intent);
    }

    private static Fragment shown(Activity activity) {
        // The cast is needed because StartAccess.launch returns a plain Activity, while the
        // support fragment manager lives on FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
