package com.alibaba.mobileim.gingko.presenter.contact;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YWContactManagerImplTest {

    /** Clearing the current account (as on logout) leaves the manager without an account. */
    @Test
    public void clearingTheAccountLeavesNoAccount() {
        YWContactManagerImpl manager = new YWContactManagerImpl();
        manager.setCurrentAccount(null);
        assertNull(manager.getWXIMContact("someone"));
    }
}
