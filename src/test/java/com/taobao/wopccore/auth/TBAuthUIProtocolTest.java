/*
 * Opens three auth dialogs through one TBAuthUIProtocol, two with the same app title and one with
 * another, then taps grant on the most recently shown dialog. Each callback appends its outcome to
 * one shared list, so the list records which requests were settled, how, and in what order.
 */
package com.taobao.wopccore.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.htao.android.R;
import com.taobao.wopc.protocol.TBImageProtocol;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.manager.WopcDialogCallback;
import com.taobao.wopccore.service.IImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The open-auth dialog as WopcAuthEngine shows it: the user's tap settles the requests it shows. */
@RunWith(RobolectricTestRunner.class)
public class TBAuthUIProtocolTest {

    @Test
    public void aGrantTapDoesNotGrantAnotherAppsRequest() {
        WopcServiceManager.register(IImageService.class, TBImageProtocol.class);
        // A real, started activity to host the dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        TBAuthUIProtocol ui = new TBAuthUIProtocol();

        ui.showAuthDialog(activity, info("丝巾小铺助手"), callback("first", results));
        ui.showAuthDialog(activity, info("丝巾小铺助手"), callback("same", results));
        // A different title stands for a different app, whose request must not be granted by a tap
        // meant for the first one.
        ui.showAuthDialog(activity, info("另一个应用"), callback("other", results));
        ShadowDialog.getLatestDialog().findViewById(R.id.open_auth_btn_grant).performClick();

        // The other app's cancel is recorded before the two grants, and the grants keep the order
        // in which the requests were shown.
        assertEquals(Arrays.asList("other:cancel", "first:grant", "same:grant"), results);
    }

    private static WopcAuthInfo info(String title) {
        WopcAuthInfo info = new WopcAuthInfo();
        info.userId = "1001";
        info.title = title;
        info.message = "获取你的公开信息\n";
        return info;
    }

    /**
     * Tags each outcome with the request's name, so the shared list shows which request was
     * settled and whether it was granted or cancelled.
     */
    private static WopcDialogCallback callback(final String name, final List<String> results) {
        return new WopcDialogCallback() {
            @Override
            public void onSuccess() {
                results.add(name + ":grant");
            }

            @Override
            public void onError() {
                results.add(name + ":cancel");
            }
        };
    }
}
