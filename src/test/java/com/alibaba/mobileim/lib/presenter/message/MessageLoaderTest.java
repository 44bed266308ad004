/*
 * Three rows for one conversation are stored in USER's message table, and one loader reads a page
 * that covers all of them. The identical call then runs on a daemon worker thread. It must return
 * within ten seconds with an empty list: a page already handed out is neither repeated nor waited
 * on.
 */
package com.alibaba.mobileim.lib.presenter.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** A chat's stored messages are read page by page from the account's database, each one once. */
@RunWith(RobolectricTestRunner.class)
public class MessageLoaderTest {

    /**
     * USER picks whose database the rows go to; CONVERSATION is both the chat id and the author of
     * every stored row.
     */
    private static final String USER = "cntaobaobuyer";
    private static final String CONVERSATION = "cntaobaoseller";

    /**
     * Each call inserts one row, built from a Message's content values, into USER's table through
     * DataBaseUtils.insertValue.
     */
    private void store(long msgId, long time, String text) {
        Message msg = new Message();
        msg.setMsgId(msgId);
        msg.setTime(time);
        msg.setConversationId(CONVERSATION);
        msg.setAuthorId(CONVERSATION);
        msg.setSubType(0);
        msg.setContent(text);
        DataBaseUtils.insertValue(RuntimeEnvironment.getApplication(), Constract.Messages.CONTENT_URI, USER,
                new ContentValues[]{msg.getContentValues()}, true);
    }

    /** The same page asked for again, as a chat's loadMessage with an anchor and isNormal false does: nothing new, and it returns. */
    @Test
    public void samePageLoadedAgainReturnsWithNothingNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store(1L, 100L, "hello 1");
        store(2L, 200L, "hello 2");
        store(3L, 300L, "hello 3");

        // The loader is built through an empty anonymous subclass; the conversation is set through
        // the field because the constructor gets only the application and USER.
        final MessageLoader loader = new MessageLoader(app, USER) {
        };
        loader.mConversationId = CONVERSATION;

        // A page of three over three stored rows returns them all, and get(0) being "hello 1"
        // (time 100) shows that the earliest row leads.
        List<Message> first = loader.loadMessages(3, false, true);
        assertEquals(3, first.size());
        assertEquals("hello 1", first.get(0).getContent());

        // Daemon threads, so that a call that never returns cannot keep the JVM alive after the
        // test.
        ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }
        });
        // The second load runs on the worker so that a blocking call shows up as a
        // TimeoutException from get, not as a test that never ends.
        Future<List<Message>> again = worker.submit(new Callable<List<Message>>() {
            public List<Message> call() {
                return loader.loadMessages(3, false, true);
            }
        });
        try {
            assertEquals(0, again.get(10, TimeUnit.SECONDS).size());
        } finally {
            // shutdownNow interrupts the worker even after get timed out, so a stuck load does not
            // outlive the test.
            worker.shutdownNow();
        }
    }
}
