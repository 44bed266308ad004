/*
 * Tests the logistics detail cards whose actions call the gateway, each through a recorder page
 * attached to LogisticItemTypeManager that counts refreshLogisticDetail calls. openPage builds an
 * activity, attaches a new recorder, and points the response-directory property at a per-test
 * temporary folder. answer then writes one gateway reply into that folder, so a call with no file
 * written for it gets no answer. Each test builds a card on the activity, feeds it data parsed
 * with fastjson, and drives clicks or dialogs; waitForRefreshes then pumps the main looper until
 * the expected count arrives. Tests that expect zero check that no refresh follows an unchanged or
 * incomplete choice.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailSendCardInfoView;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailView2;
import com.taobao.cainiao.logistic.ui.view.customer.ScrollerNumberPicker;
import com.taobao.cainiao.service.impl.business.LogisticDetailFeedsListAdapterListenerImpl;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.ForecastCardInfo;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import tb.FeedsAdapterListener;
import tb.ListenerManager;
import tb.LogisticItemTypeManager;

/**
 * The detail page's end cards that send a change to the gateway: the station's delivery choice and
 * the sending card's feedback, the rating card's dialog, a trace row's sign confirmation; a saved change makes the open page ask for its detail again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticDetailCardActionsTest {

    /**
     * A per-test folder of gateway replies; answer writes files into it, and openPage points the
     * property at it.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Starts at zero in each test because JUnit makes a new instance for each test method; only
     * the recorder's refreshLogisticDetail raises it.
     */
    private int refreshes;

    /** held here: the manager keeps the page only weakly, as the real page holds itself */
    private PageRecorder page;

    @After
    public void clearAnswers() {
        // Removes the folder path so later tests in the same JVM do not read this test's replies.
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Must run before a card is built, so the card finds this recorder attached and the reply
     * folder already set; the page field keeps the recorder reachable for the whole test.
     */
    private Activity openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageRecorder(activity);
        LogisticItemTypeManager.getInstance().attach(page);
        System.setProperty("mtop.response.dir", answers.getRoot().getPath());
        return activity;
    }

    /** a station's rating card whose one question is answered by a choice among these votes */
    private LogisticDetailCardNewFeedback choiceCard(String votes) {
        Activity activity = openPage();
        LogisticDetailCardNewFeedback card = new LogisticDetailCardNewFeedback(activity);
        activity.setContentView(card);
        // One question with id 12, viewType 1 and modelType 2; votes is spliced in as raw text, so
        // the argument must be valid JSON array text such as "[]".
        card.setInfo(JSON.parseObject("{\"mailNo\":\"YT7001\",\"orderCode\":\"LP7001\",\"extPackageAttr\":{"
                + "\"SERVICE_PROVIDER_SERVICE\":{\"type\":2,\"providerName\":\"菜鸟驿站\"},"
                + "\"PINGJIA_V2_SERVICE\":{\"canPingjia\":true,\"sceneId\":3,\"modelList\":[{\"id\":12,"
                + "\"title\":\"驿站服务怎么样\",\"viewType\":1,\"modelType\":2,\"votes\":" + votes + "}]}}}",
                LogisticsPackageDO.class));
        return card;
    }

    private void answer(String api, String data) throws Exception {
        // Wraps data in a reply envelope with the api name, version 1.0 and a success ret entry;
        // the file is named api + "_1.0.json", the same pattern as the cart test's resource files.
        String body = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::调用成功\"],\"data\":" + data + "}";
        Files.write(new File(answers.getRoot(), api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void stationChoiceSendsTheChosenDeliveryAndRefreshesThePage() throws Exception {
        Activity activity = openPage();
        // Written before any click, so the later changed choice finds a successful reply.
        answer("mtop.cn.tdtradebusiness.station.changepackageservice", "{\"data\":true}");
        LogisticDetailCardStationTwoView card = new LogisticDetailCardStationTwoView(activity);
        activity.setContentView(card);
        card.setData(JSON.parseObject("{\"title\":\"包裹将送到驿站\",\"secondTitle\":\"预计明天到达\",\"linkName\":\"修改\","
                + "\"type\":\"STATION\",\"options\":[{\"name\":\"放驿站\",\"type\":\"STATION\"},{\"name\":\"送货上门\",\"type\":\"DOOR\"}]}",
                ForecastCardInfo.class), 7001L);
        assertEquals("包裹将送到驿站", ((TextView) card.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("预计明天到达", ((TextView) card.findViewById(R.id.subtitle_textview)).getText().toString());

        card.findViewById(R.id.choice_textview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ScrollerNumberPicker picker = dialog.findViewById(R.id.scroll_picker);
        // The picker opens on the card's current type, STATION.
        assertEquals("STATION", picker.getSelectedCode());
        // keeping the current choice sends nothing
        dialog.findViewById(R.id.confirm_textview).performClick();
        // Confirming the unchanged choice must not lead to a refresh; the short wait gives a
        // wrongly sent request time to come back.
        waitForRefreshes(0);
        assertEquals(0, refreshes);

        // Reopens the dialog and clicks the picker's second child to pick DOOR.
        card.findViewById(R.id.choice_textview).performClick();
        ((ViewGroup) picker).getChildAt(1).performClick();
        assertEquals("DOOR", picker.getSelectedCode());
        dialog.findViewById(R.id.confirm_textview).performClick();
        // A confirmed change closes the dialog before the reply comes back.
        assertTrue(!dialog.isShowing());
        waitForRefreshes(1);
        assertEquals(1, refreshes);
    }

    @Test
    public void sendingCardFeedbackIsSavedAndRefreshesThePage() throws Exception {
        Activity activity = openPage();
        answer("mtop.milavan.logisticsdetail.pickpack.packinfo.feedback.get", "{\"result\":true}");
        LogisticDetailSendCardInfoView card = new LogisticDetailSendCardInfoView(activity);
        activity.setContentView(card);
        // With canDemandSendFeedback true, the sending card is expected to show its feedback area
        // as well as the text.
        card.setData(JSON.parseObject("{\"mailNo\":\"YT7001\",\"orderCode\":\"LP7001\",\"extPackageAttr\":{\"SERVICE_PROVIDER_VICE\":"
                + "{\"cardType\":\"100\",\"text\":\"快递员已送货上门\",\"highlightText\":\"送货上门\",\"option\":{\"canDemandSendFeedback\":true}}}}",
                LogisticsPackageDO.class), true);
        assertEquals("快递员已送货上门", ((TextView) card.findViewById(R.id.send_text)).getText().toString());
        assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.send_feedback_area).getVisibility());

        // A tap on the positive button alone sends the feedback; no dialog comes in between.
        card.findViewById(R.id.send_positive_button).performClick();
        waitForRefreshes(1);
        assertEquals(1, refreshes);
    }

    @Test
    public void feedbackCardRatingIsSavedFromItsDialogAndRefreshesThePage() throws Exception {
        Activity activity = openPage();
        answer("mtop.taobao.wuliupingjia.service.savePingjia", "{\"isSuccess\":true}");
        LogisticDetailCardNewFeedback card = new LogisticDetailCardNewFeedback(activity);
        activity.setContentView(card);
        // ratedCodes maps question id 11 to code R11, and the star question lists five mood
        // titles, one for each star.
        card.setInfo(JSON.parseObject("{\"mailNo\":\"YT7001\",\"orderCode\":\"LP7001\",\"extPackageAttr\":{"
                + "\"SERVICE_PROVIDER_SERVICE\":{\"type\":2,\"providerName\":\"菜鸟驿站\"},"
                + "\"PINGJIA_V2_SERVICE\":{\"canPingjia\":true,\"sceneId\":3,\"ratedCodes\":{\"11\":\"R11\"},\"modelList\":[{\"id\":11,"
                + "\"title\":\"驿站服务怎么样\",\"viewType\":3,\"modelType\":1,\"moodTitles\":[\"很差\",\"差\",\"一般\",\"好\",\"很好\"]}]}}}",
                LogisticsPackageDO.class));
        assertEquals("评价驿站菜鸟驿站的服务", ((TextView) card.findViewById(R.id.name_textview)).getText().toString());

        android.widget.RatingBar stars = card.findViewById(R.id.rating);
        // the user's touch on the stars
        android.widget.RatingBar.OnRatingBarChangeListener touch = org.robolectric.util.ReflectionHelpers.getField(stars, "mOnRatingBarChangeListener");
        touch.onRatingChanged(stars, 3.6f, true);
        // 3.6 stars rounds to 4, so the dialog shows the fourth mood title, "好".
        assertEquals(4, card.getRating());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("驿站服务怎么样", ((TextView) dialog.findViewById(R.id.feedback_dialog_title)).getText().toString());
        assertEquals("好", ((TextView) dialog.findViewById(R.id.feedback_dialog_mood)).getText().toString());

        // Submitting saves the rating, refreshes the page and closes the dialog.
        dialog.findViewById(R.id.feedback_dialog_submit).performClick();
        waitForRefreshes(1);
        assertEquals(1, refreshes);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void choiceRatingCardWithoutAVoteShowsInsteadOfTheStars() throws Exception {
        LogisticDetailCardNewFeedback card = choiceCard("[]");
        assertEquals("评价驿站菜鸟驿站的服务", ((TextView) card.findViewById(R.id.name_textview)).getText().toString());
        // With an empty votes array the card hides the stars, but the name line is still shown.
        assertEquals(android.view.View.GONE, card.findViewById(R.id.rating).getVisibility());
    }

    @Test
    public void choiceRatingCardWithoutAnswerLabelsSendsNothingOnATap() throws Exception {
        answer("mtop.taobao.wuliupingjia.service.savePingjia", "{\"isSuccess\":true}");
        // The vote has a title but no answer labels, so tapping the left choice must not save,
        // even though a success reply is waiting.
        LogisticDetailCardNewFeedback card = choiceCard("[{\"title\":\"取件方便吗\"}]");

        card.findViewById(R.id.left_rb).performClick();
        waitForRefreshes(0);
        assertEquals(0, refreshes);
    }

    @Test
    public void traceRowSignConfirmationIsSentFromItsDialogAndRefreshesThePage() throws Exception {
        Activity activity = openPage();
        // Confirmation replies nest their result under response.success.
        answer("mtop.taobao.logisticstracedetailservice.confirmsign", "{\"response\":{\"success\":true}}");
        // the module's start registers the trace rows' business listener under the adapter's name
        ListenerManager.getInstance().register(FeedsAdapterListener.class.getName(),
                LogisticDetailFeedsListAdapterListenerImpl.class.getName());
        LogisticDetailTransitFeedsView card = new LogisticDetailTransitFeedsView(activity);
        activity.setContentView(card);
        // Status SIGN plus an operation entry with biz 7 and index 1 is expected to add the sign
        // question row that find looks up below.
        card.setData(JSON.parseObject("{\"mailNo\":\"YT7001\",\"orderCode\":\"LP7001\",\"brandCodeOrResCode\":\"YTO\","
                + "\"status\":{\"statusCode\":\"SIGN\"},\"extPackageAttr\":{\"TRACE_DETAIL_OPERATION_SERVICE\":[{\"biz\":7,\"index\":1}]},"
                + "\"detailList\":[{\"time\":\"2026-12-14 18:40:00\",\"statusDesc\":\"已签收\",\"desc\":\"已签收，签收人：本人\"},"
                + "{\"time\":\"2026-12-13 09:12:00\",\"statusDesc\":\"已揽件\",\"desc\":\"已揽收\"}]}", LogisticsPackageDO.class));
        // Runs the work the card posted while binding, so the question row exists before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        TextView operation = find(card, "是否已签收？");

        ((android.view.View) operation.getParent().getParent()).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认已收到这个包裹吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button sends the confirmation.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRefreshes(1);
        assertEquals(1, refreshes);
    }

    /**
     * A depth-first search for the first TextView whose text equals the string exactly; it returns
     * null when nothing matches, and a caller's getParent on that result would then throw.
     */
    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForRefreshes(int expected) throws InterruptedException {
        // the answer comes on a background task (and a delayed post); with none expected, give a
        // wrong one time to come
        int rounds = expected == 0 ? 20 : 200;
        for (int i = 0; i < rounds && refreshes < Math.max(expected, 1); i++) {
            Thread.sleep(50);
            // Moves the looper's clock forward 2 s each round so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** The open detail page as the cards see it: it counts the new requests of its detail. */
    private class PageRecorder implements LogisticDetailView2 {
        private final Activity activity;

        PageRecorder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        /**
         * The page's other callbacks are no-ops; the tests only count refreshes.
         */
        @Override
        public void replaceContentFragment(Fragment fragment) {
        }

        @Override
        public Fragment findContentFragment() {
            return null;
        }

        @Override
        public void showLoading(boolean visible) {
        }

        @Override
        public void updateNotFound(boolean show, String mailNo, String mailText, String officalText, String url, String bizExtra) {
        }

        @Override
        public void refreshLogisticDetail() {
            // The only effect any card action here can have on the count.
            refreshes++;
        }

        @Override
        public void markNeedRefresh() {
        }
    }
}
