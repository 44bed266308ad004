/*
 * Registers two listeners, the first of which removes itself while it is being notified. It then
 * delivers a cancel event and expects the second listener to have received it once.
 */
package com.taobao.htao.android.common.login;

import static org.junit.Assert.assertEquals;

import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.taobao.login4android.broadcast.LoginAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's login manager tells every listener of a login broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoLoginManagerImplTest {

    @Test
    public void listenerLeavingOnTheEventDoesNotSkipTheNextOne() {
        final TaobaoLoginManagerImpl manager = new TaobaoLoginManagerImpl();
        final List<Integer> actions = new ArrayList<Integer>();
        // Removing itself inside onLoginAction changes the listener list while the manager is
        // still going through it.
        manager.addListener(new LoginListener() {
            @Override
            public void onLoginAction(LoginEvent event) {
                // waits for one answer only
                manager.removeListener(this);
            }
        });
        manager.addListener(new LoginListener() {
            @Override
            public void onLoginAction(LoginEvent event) {
                actions.add(event.getAction());
            }
        });

        // If the manager walked its live list by index, the removal could shift the second
        // listener into the slot already visited; the assertions check that it was still reached.
        manager.onLoginEvent(LoginAction.NOTIFY_LOGIN_CANCEL);

        assertEquals(1, actions.size());
        // The action reported for NOTIFY_LOGIN_CANCEL is expected to be 2.
        assertEquals(2, (int) actions.get(0));
    }
}
