/*
 * Each test starts from request(), which builds TNet with a login manager, sets mtop.response.dir
 * to a temporary folder and makes a request for one API and version answered as Answer. The answer
 * test writes a file for that API first. The error test writes none and checks where the error
 * goes, with and without a listener. The login test uses a session that stays invalid until the
 * test ends the login. tearDown unbinds the subscriber, destroys TNet and clears the property
 * after every test.
 */
package com.alibaba.taffy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.core.login.LoginContext;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.net.exception.SystemError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Mtop2NetworkResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A gateway request through TNet: the answer of the gateway (a file under -Dmtop.response.dir) is
 * parsed into the response type and, with no listener, fired on the TBus to its subscribers;
 * without an answer the error listener gets the gateway's system error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TNetMtopTest {

    /**
     * Public fields named like the answer's api and data keys; the answer's v and ret have no
     * field here.
     */
    public static class Answer {
        public String api;
        public Data data;
    }

    public static class Data {
        public String title;
    }

    /**
     * Collects answers and errors from the bus; each handler is picked by its parameter type.
     */
    public static class Subscriber {
        final List<Answer> answers = new ArrayList<Answer>();
        final List<TRemoteError> errors = new ArrayList<TRemoteError>();

        @Subscribe
        public void onAnswer(Answer answer) {
            answers.add(answer);
        }

        @Subscribe
        public void onError(TRemoteError error) {
            errors.add(error);
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test gets its own subscriber, which
     * tearDown unbinds.
     */
    private final Subscriber subscriber = new Subscriber();

    @After
    public void tearDown() {
        TBusBuilder.instance().unbind(subscriber);
        TNetBuilder.destroy();
        System.clearProperty("mtop.response.dir");
    }

    private Mtop2Request<Answer> request() {
        // Each call builds TNet again, so a test that calls request() twice builds it twice.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        Mtop2Request<Answer> request = new Mtop2Request<Answer>(Answer.class);
        request.setApiName("mtop.htao.home.get");
        request.setApiVersion("1.0");
        return request;
    }

    @Test
    public void answerReachesSubscribersOnTheBus() throws Exception {
        // The file is named after the API name and version joined by an underscore, with .json
        // after it.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.htao.home.get_1.0.json"));
        out.write(("{\"api\":\"mtop.htao.home.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"title\":\"hello\"}}").getBytes("UTF-8"));
        out.close();
        TBusBuilder.instance().bind(subscriber);

        Mtop2Request<Answer> request = request();
        // get() blocks until the task ends. The main looper is then idled so work posted there
        // reaches the subscriber before the checks.
        TNetBuilder.instance().async(request).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, subscriber.answers.size());
        assertEquals("hello", subscriber.answers.get(0).data.title);
    }

    @Test
    public void noAnswerIsASystemErrorForTheErrorListenerOrTheBus() throws Exception {
        // No answer file is written in this test, so every request here finds none.
        final List<TRemoteError> errors = new ArrayList<TRemoteError>();
        TBusBuilder.instance().bind(subscriber);

        Mtop2Request<Answer> request = request();
        TNetBuilder.instance().async(request, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                errors.add(error);
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof SystemError);
        assertEquals("ANDROID_SYS_NETWORK_ERROR",
                ((Mtop2NetworkResponse) errors.get(0).getNetworkResponse()).getRetCode());
        // When a listener is given, neither an answer nor the error goes on the bus.
        assertTrue(subscriber.answers.isEmpty());
        assertTrue(subscriber.errors.isEmpty());

        // without an error listener the error goes on the bus
        TNetBuilder.instance().async(request()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.errors.size());
        assertTrue(subscriber.errors.get(0) instanceof SystemError);
    }

    /** A session that is not there until the test says how the login ended. */
    static class NoSession implements TLoginManager {
        /**
         * Listeners registered with this manager; end() notifies them.
         */
        final List<LoginListener> listeners = new ArrayList<LoginListener>();
        /**
         * Counts login() calls, so the test can see a login was started.
         */
        int logins;

        /**
         * Sends a login event with the given action to every listener. It iterates over a copy, so
         * a listener may remove itself during the call without breaking the loop.
         */
        void end(int action) {
            LoginEvent event = new LoginEvent();
            event.setAction(action);
            for (LoginListener listener : new ArrayList<LoginListener>(listeners)) {
                listener.onLoginAction(event);
            }
        }

        @Override public void init() { }
        @Override public void destroy() { }
        @Override public void login() { logins++; }
        @Override public void logout() { }
        /**
         * The session is never valid, so a request that needs login has to wait.
         */
        @Override public boolean isSessionValid() { return false; }
        @Override public LoginContext getLoginContext() { return null; }
        @Override public void addListener(LoginListener listener) { listeners.add(listener); }
        @Override public void removeListener(LoginListener listener) { listeners.remove(listener); }
    }

    @Test
    public void requestNeedingLoginWaitsForTheLogin() throws Exception {
        NoSession login = new NoSession();
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", login);
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        final List<TRemoteError> errors = new ArrayList<TRemoteError>();
        ErrorListener listener = new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                errors.add(error);
            }
        };
        Mtop2Request<Answer> first = request();
        first.setNeedLogin(true);
        TNetTask<Response<Answer>> waiting = TNetBuilder.instance().async(first, listener);
        // async returns at once with an unfinished task after asking for one login.
        assertEquals(1, login.logins);
        assertFalse(waiting.isDone());

        // After end(0) the waiting request goes on, and with no answer file it ends in one error
        // for the listener.
        login.end(0);
        waiting.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());

        Mtop2Request<Answer> second = request();
        second.setNeedLogin(true);
        TNetTask<Response<Answer>> cancelled = TNetBuilder.instance().async(second, listener);
        // After end(2) the second task is cancelled and the listener gets no new error, so the
        // count stays at 1.
        login.end(2);
        assertTrue(cancelled.isCancelled());
        assertEquals(1, errors.size());
    }
}
