/*
 * Tests two friend-list jobs under Robolectric: loading the friend list through the gateway, and
 * reporting a friend change. The first test points the gateway's response directory at the test
 * resources and catches the listener's result in a one-element array. It then pumps the main
 * looper until that result arrives. The second test sets a cache time, changes a friend, and
 * checks both that the cached time was cleared and that a local broadcast went out. tearDown
 * clears the directory property so that no later test reads these responses.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.tao.msgcenter.friend.FriendListData;
import com.taobao.tao.msgcenter.friend.FriendListResultListener;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.friend.FriendsOperation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The public calls of part tao's modules, through the gateway and SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoJobsTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void friendListComesFromTheServerSortedByPinyin() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/tao");
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; the callback writes into slot 0.
        final ArrayList<FriendMember>[] result = new ArrayList[1];
        new FriendListData(RuntimeEnvironment.getApplication(), new FriendListResultListener() {
            @Override
            public void onFinish(ArrayList<FriendMember> friends) {
                result[0] = friends;
            }

            @Override
            public void onFailed(MtopResponse response) {
            }
        }).getFriendList();
        // At most 100 rounds of about 20 ms each, roughly 2 seconds; the loop stops as soon as the
        // listener has stored a list, because the result reaches the main thread only after
        // background work posts it back.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(result[0]);
        // The expected order is Amy, 李四 (spelled "ls"), then 张三, so the list is checked after
        // sorting, not in its server order.
        assertEquals(3, result[0].size());
        assertEquals("Amy", result[0].get(0).getName());
        assertEquals("李四", result[0].get(1).getName());
        assertEquals("ls", result[0].get(1).getSpells());
        assertEquals("张三", result[0].get(2).getName());
    }

    @Test
    public void friendChangeClearsTheCachedListAndTellsTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        final Intent[] told = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent;
            }
        }, new IntentFilter(FriendsOperation.ACTION));
        // Stores a cache time first, so that the reset to 0 asserted below shows a real change.
        FriendListData.updateTaoFriendLastCacheTime(app);

        FriendsOperation.operateFriend(FriendsOperation.ADD, 42L, null);
        // LocalBroadcastManager hands broadcasts to receivers through a main-thread handler, so
        // the receiver runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, FriendListData.getTaoFriendLastCacheTime(app));
        assertNotNull(told[0]);
        assertEquals(FriendsOperation.ADD, told[0].getIntExtra(FriendsOperation.TYPE, 0));
        assertEquals(42L, told[0].getLongExtra(FriendsOperation.USR_ID, 0));
    }
}
