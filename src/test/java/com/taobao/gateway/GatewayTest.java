/*
 * Drives Gateway requests whose answers come from one JSON file in a temporary folder named by
 * mtop.response.dir, and reads back the sections each container stores. The Answer callback
 * records the outcome, requires success callbacks on the main thread, and is polled while the main
 * looper runs. The scenarios cover a cold-start fill followed by a delta, a fresh instance falling
 * back to data stored by an earlier one once the answer folder is gone, and card updates or home
 * cold starts that end in onError.
 */
package com.taobao.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.executor.GatewayRequestTask;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.gateway.ui.GatewayUICallback;
import com.taobao.gateway.util.GatewayUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gateway's requests as its pages make them: the answer (from -Dmtop.response.dir) goes
 * through the net strategy and the data processor into the page's containers, and the caller
 * hears the redraws on the main thread; a failed answer falls back to the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /**
     * A new folder for each test and rule-managed removal afterwards, so answers never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Without this, later tests would keep reading this test's answers.
        System.clearProperty("mtop.response.dir");
    }

    /** The caller's answer, kept until the test reads it. */
    static class Answer implements GatewayUICallback {
        /**
         * actions and type are filled on success; on error only type and error are set, so actions
         * stays null.
         */
        List<GatewayUIAction> actions;
        GatewayRequestType type;
        boolean error;
        /**
         * Set by both callbacks; await polls it.
         */
        boolean done;

        @Override
        public void onSuccess(List<GatewayUIAction> uiActions, GatewayRequestType requestType, JSONObject params) {
            // Success must be delivered on the main thread, which is why await runs the main
            // looper.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            actions = uiActions;
            type = requestType;
            done = true;
        }

        @Override
        public void onError(GatewayRequestType requestType, JSONObject params) {
            type = requestType;
            error = true;
            done = true;
        }

        /**
         * Polls at most 600 rounds of 25 ms, about 15 s, running the looper before each sleep, and
         * fails if neither callback ran.
         */
        Answer await() throws InterruptedException {
            for (int i = 0; i < 600 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue("the gateway answered", done);
            return this;
        }
    }

    private void answer(String data) throws Exception {
        // Every call writes the same file, so each answer replaces the one before it.
        File file = new File(dir.getRoot(), GatewayRequestTask.API_NAME + "_" + GatewayRequestTask.API_VERSION + ".json");
        String text = "{\"api\":\"" + GatewayRequestTask.API_NAME + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The property is set after the file is written, so a request made after this call reads
        // the new answer.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
    }

    /**
     * Builds a card whose template is home_<bizCode> at version 1. extra is spliced into ext after
     * sectionBizCode and must start with a comma: section("notice", ",\"position\":1") gives ext
     * {"sectionBizCode":"notice","position":1}.
     */
    private static String section(String bizCode, String extra) {
        return "{\"template\":{\"name\":\"home_" + bizCode + "\",\"version\":\"1\"},\"ext\":{\"sectionBizCode\":\""
                + bizCode + "\"" + extra + "}}";
    }

    /**
     * Keeps the stored order, so the assertions compare card order as well as content.
     */
    private static List<String> bizCodes(List<JSONObject> sections) {
        List<String> codes = new ArrayList<>();
        for (JSONObject section : sections) {
            codes.add(GatewayUtils.getSectionBizCode(section));
        }
        return codes;
    }

    @Test
    public void homeAnswerFillsTheContainerThenADeltaRedrawsOnlyItsCards() throws Exception {
        String home = GatewayContainerType.HOME_MAIN.containerId;
        // The cold answer carries a base of banner and icons plus a delta placing notice at
        // position 1, together with pass params, page params and a last-page flag.
        answer("{\"currentPageParams\":{\"edition\":\"cn\"},\"containers\":{\"" + home + "\":{"
                + "\"base\":{\"dataChange\":true,\"pageParams\":{\"pageNum\":0,\"lastPage\":true},"
                + "\"passParams\":{\"lastVersion\":\"v4_1\"},\"sections\":["
                + section("banner", "") + "," + section("icons", "") + "]},"
                + "\"delta\":{\"dataChange\":true,\"sections\":[" + section("notice", ",\"position\":1,\"invalidType\":\"never\"") + "]}}}}");
        Gateway gateway = GatewayUtils.getGatewayInstance(GatewayContainerType.HOME_MAIN.page, GatewayContainerType.HOME_MAIN.page);
        JSONObject params = new JSONObject();
        params.put("lastVersion", "v4_0");

        Answer cold = new Answer();
        gateway.request(GatewayRequestType.COLD_START, params, cold);
        cold.await();
        assertFalse(cold.error);
        assertEquals(GatewayRequestType.COLD_START, cold.type);
        // One action, for the single container in the answer.
        assertEquals(1, cold.actions.size());
        GatewayUIAction action = cold.actions.get(0);
        assertEquals(home, action.containerId);
        assertEquals(0, action.refreshType);
        // The delta card is expected to sit at index 1 of the stored list, between the two base
        // cards.
        assertEquals(Arrays.asList("banner", "notice", "icons"), bizCodes(gateway.getData(home)));
        assertEquals("v4_1", gateway.getPassParams(home).getString("lastVersion"));
        assertEquals("cn", gateway.getCurrentPageParams().getString("edition"));
        assertTrue(gateway.isLastPage(home));

        // the base is unchanged; the notice card is replaced and a coupon card comes first
        answer("{\"containers\":{\"" + home + "\":{\"base\":{\"dataChange\":false},"
                + "\"delta\":{\"dataChange\":true,\"sections\":[" + section("notice", ",\"position\":1,\"title\":\"new\"") + ","
                + section("coupon", ",\"position\":0") + "]}}}}");
        Answer hot = new Answer();
        gateway.request(GatewayRequestType.HOT_START, new JSONObject(), hot);
        hot.await();
        assertFalse(hot.error);
        GatewayUIAction delta = hot.actions.get(0);
        assertEquals(1, delta.refreshType);
        // Applied in the listed order to the base banner, icons, notice at 1 gives banner, notice,
        // icons and coupon at 0 then gives this list.
        assertEquals(Arrays.asList("coupon", "banner", "notice", "icons"), bizCodes(gateway.getData(home)));
        // Index 2 is now the notice, and its title shows the card was replaced by the delta's
        // version.
        assertEquals("new", gateway.getData(home).get(2).getJSONObject("ext").getString("title"));
        // Index 0 is the inserted coupon; the expected update position is 1.
        assertEquals(Arrays.asList(0), delta.insertPositions);
        assertEquals(Arrays.asList(1), delta.updatePositions);
    }

    @Test
    public void aFailedAnswerShowsAFeedsCachedFirstPageButIsAHomeError() throws Exception {
        String feed = GatewayContainerType.REC_DEFAULT.containerId;
        // The feed answer's first page holds two cards and is not the last page.
        answer("{\"containers\":{\"" + feed + "\":{\"base\":{\"dataChange\":true,"
                + "\"pageParams\":{\"pageNum\":0,\"lastPage\":false},\"sections\":["
                + section("item1", "") + "," + section("item2", "") + "]}}}}");
        Gateway first = GatewayUtils.getGatewayInstance("feed_first", GatewayContainerType.REC_DEFAULT.page);
        Answer online = new Answer();
        first.request(GatewayRequestType.PAGE_ENTER, new JSONObject(), online);
        online.await();
        assertFalse(online.error);
        assertFalse(first.isLastPage(feed));

        // With the property gone, no answer folder is read and later requests fail.
        System.clearProperty("mtop.response.dir");
        // The new instance has no data of its own, so the cards it reports must come from what the
        // first request stored.
        Gateway again = new Gateway(GatewayContainerType.REC_DEFAULT.page, Arrays.asList(feed));
        Answer offline = new Answer();
        again.request(GatewayRequestType.PAGE_ENTER, new JSONObject(), offline);
        offline.await();
        assertFalse(offline.error);
        assertEquals(GatewayRequestType.PAGE_ENTER, offline.type);
        // The fallback is reported as a success with isCacheData set, not as an error.
        assertTrue(offline.actions.get(0).isCacheData);
        assertEquals(Arrays.asList("item1", "item2"), bizCodes(again.getData(feed)));

        Gateway home = new Gateway(GatewayContainerType.HOME_MAIN.page, Arrays.asList(GatewayContainerType.HOME_MAIN.containerId));
        Answer homeOffline = new Answer();
        // The same failure on the home page's cold start ends in onError instead.
        home.request(GatewayRequestType.COLD_START, new JSONObject(), homeOffline);
        homeOffline.await();
        assertTrue(homeOffline.error);
        assertEquals(GatewayRequestType.COLD_START, homeOffline.type);
        // The home error leaves the feed instance's data in place.
        assertNotNull(again.getData(feed));
    }

    @Test
    public void aCardUpdateForAContainerWithoutDataAnswersAnError() throws Exception {
        // The gateway is new, so the home container holds no sections yet.
        String home = GatewayContainerType.HOME_MAIN.containerId;
        Gateway gateway = new Gateway(GatewayContainerType.HOME_MAIN.page, Arrays.asList(home));
        JSONObject params = new JSONObject();
        // A DATA_UPDATE names the container by cid and passes the old and new card; here the new
        // card only adds a title.
        params.put("cid", home);
        params.put("old", JSONObject.parseObject(section("banner", "")));
        params.put("new", JSONObject.parseObject(section("banner", ",\"title\":\"new\"")));

        Answer update = new Answer();
        gateway.request(GatewayRequestType.DATA_UPDATE, params, update);
        update.await();
        // With nothing stored for the container, the update is expected to end in onError.
        assertTrue(update.error);
        assertEquals(GatewayRequestType.DATA_UPDATE, update.type);
    }
}
