/*
 * Drives the Ultron order page, TBPurchaseActivity, from a buy link whose gateway answers are read
 * from the directory named by mtop.response.dir. open sets that directory and launches the page.
 * waitFor polls the visible texts until the answer is shown, and openAt also pulls the private
 * presenter and one tagged body component into the page and presenter fields. Most tests then feed
 * events to the presenter's event handler by hand, as tap does with "itemClick", and read the
 * result back. They look at the screen, the started activities, the dialogs and popup windows, and
 * the component's mappingData. Changes are sent again with the same answer directory, and tearDown
 * clears it.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.purchase.TBPurchaseActivity;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.downgrade.crash.CrashDowngradeUtils;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;
import com.taobao.android.ultron.common.model.IDMComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The new (Ultron) order page: the buy link's build-order answer becomes the page (the address
 * stays on top, the submit bar at the bottom); its submit creates the order and opens the cashier;
 * a failed build offers to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class TBPurchaseActivityTest {
    /**
     * A buy-now link for item 42, sku 7, quantity 2. Each test opens the page on it.
     */
    private static final String BUY_LINK = "http://h5.m.taobao.com/awp/base/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2";

    /**
     * The property stays set after this returns, so later requests by the same page read the same
     * directory until a test or tearDown changes it.
     */
    private static Activity open(String answerDir) throws Exception {
        System.setProperty("mtop.response.dir", answerDir);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BUY_LINK))
                .setClassName(RuntimeEnvironment.getApplication(), TBPurchaseActivity.class.getName());
        return Start.launch(intent);
    }

    /**
     * Joins the text of every visible TextView in depth-first order, each followed by '|'. For
     * example a picker's title row reads "Cancel|Pick a delivery date|OK|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so hidden text never matches.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, idling the looper so answers posted back
     * can render. It never fails by itself: callers assert on the text afterwards.
     */
    private static void waitFor(Activity page, String text) throws Exception {
        for (int i = 0; i < 50 && !texts(page.getWindow().getDecorView()).contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Set by openAt for the tests that use it.
     */
    private Activity page;
    private PurchasePresenter presenter;

    /** opens the page on the sample answer and gives its body component of the tag */
    private IDMComponent openAt(String tag) throws Exception {
        // Only the answer file's parent directory is passed on, since the property names a
        // directory of answers.
        File answer = new File(getClass().getResource("/purchase/mtop.trade.order.build_4.0.json").toURI());
        page = open(answer.getParent());
        waitFor(page, "Silk scarf");
        // The presenter is a private field of the activity, read by reflection to reach its data
        // manager and event handler.
        Field field = TBPurchaseActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        presenter = (PurchasePresenter) field.get(page);
        IDMComponent found = null;
        // Keeps the last body component whose tag matches. Returns null if none does, which the
        // delivery test asserts against.
        for (IDMComponent component : presenter.getDataManager().getDataSource().getBody()) {
            found = tag.equals(component.getTag()) ? component : found;
        }
        return found;
    }

    @Test
    public void buyLinkShowsTheUltronOrderPageAndSubmitOpensTheCashier() throws Exception {
        File answer = new File(getClass().getResource("/purchase/mtop.trade.order.build_4.0.json").toURI());
        Activity page = open(answer.getParent());
        waitFor(page, "Silk scarf");

        String header = texts(page.findViewById(R.id.purchase_header_container));
        // The failure message appends the whole screen's text to show where the address went
        // instead.
        assertTrue(header + texts(page.getWindow().getDecorView()), header.contains("1 West Lake Road"));
        String list = texts(page.findViewById(R.id.purchase_recycler_view));
        // The address must sit in the header, not in the list, while the item and its delivery
        // option are in the list.
        assertTrue(list, list.contains("Silk scarf") && list.contains("Express") && !list.contains("West Lake"));
        String footer = texts(page.findViewById(R.id.purchase_footer_container));
        assertTrue(footer, footer.contains("Submit order") && footer.contains("¥25.00"));

        // The submit bar's click, as its view hands it to the page's event listener.
        Field field = TBPurchaseActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        PurchasePresenter presenter = (PurchasePresenter) field.get(page);
        // The footer's first component is the submit bar. The event handler finds it under the
        // "DinamicXComponent" key of the context map.
        IDMComponent submitBar = presenter.getDataManager().getDataSource().getFooter().get(0);
        Map<String, Object> dinamicContext = new HashMap<>();
        dinamicContext.put("DinamicXComponent", submitBar);
        presenter.getPurchaseEventHandler().onReceiveEvent(page.findViewById(R.id.purchase_footer_container),
                null, "submitClick", null, dinamicContext, new ArrayList());
        Intent pay = null;
        // Creating the order answers on another thread, so this polls up to about 5 seconds for
        // the started cashier activity.
        for (int i = 0; i < 50 && pay == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            pay = shadowOf(page).getNextStartedActivity();
        }
        // The cashier link carries the orderId 9002 from the create answer.
        assertTrue(String.valueOf(pay), pay != null && pay.getDataString().startsWith("http://h5.m.taobao.com/cashier/pay.htm?orderId=9002"));
    }

    @Test
    public void failedBuildOffersToTryAgain() throws Exception {
        // An empty temporary directory holds no build answer, so the build fails and the page
        // shows its retry dialog.
        File empty = Files.createTempDirectory("noAnswer").toFile();
        Activity page = open(empty.getPath());
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Trying again after the answer is there builds the page.
        File answer = new File(getClass().getResource("/purchase/mtop.trade.order.build_4.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        // The positive button retries the build, which now reads the sample answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(page, "Silk scarf");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Silk scarf"));
    }

    /**
     * A change of a linked component (the answer's linkage input) sends the page again and shows
     * the answer; without an answer the change is rolled back.
     */
    @Test
    public void linkedChangeAdjustsTheOrderOrRollsBack() throws Exception {
        IDMComponent delivery = openAt("deliveryMethod");
        assertNotNull(delivery);

        // no adjust answer: the failed request rolls the change back
        File onlyBuild = Files.createTempDirectory("onlyBuild").toFile();
        System.setProperty("mtop.response.dir", onlyBuild.getPath());
        PurchaseEvent event = presenter.getPurchaseEventHandler().buildPurchaseEvent().setComponent(delivery);
        event.setRollbackListener(new DefaultRollbackHandler(delivery, presenter));
        // The pending change is written into the component before the request. The rollback
        // listener set above is what restores "Express".
        delivery.writeFields("value", "Pickup");
        presenter.getDataManager().respondToLinkage(delivery, event);
        // Waits up to about 5 seconds for the rollback to replace "Pickup".
        for (int i = 0; i < 50 && "Pickup".equals(delivery.getFields().getString("value")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("Express".equals(delivery.getFields().getString("value")));

        // the adjust answer rebuilds the page
        System.setProperty("mtop.response.dir", new File(getClass().getResource("/purchase/mtop.trade.order.build_4.0.json").toURI()).getParent());
        // The same event is sent again, this time with the sample answers. The rebuilt page shows
        // "Same-day" and a total of ¥31.00 instead of ¥25.00.
        presenter.getDataManager().respondToLinkage(delivery, event);
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
        assertTrue(texts(page.findViewById(R.id.purchase_footer_container)).contains("¥31.00"));
    }

    /**
     * Fires an "itemClick" for the component the way its view would, with viewParams as the
     * event's parameters, for example "sameDay" for a choice. A single idle then shows the dialogs
     * and popups opened in response.
     */
    private static void tap(PurchasePresenter presenter, Activity page, IDMComponent component, Object... viewParams) {
        Map<String, Object> dinamicContext = new HashMap<>();
        dinamicContext.put("DinamicXComponent", component);
        presenter.getPurchaseEventHandler().onReceiveEvent(page.getWindow().getDecorView(), null, "itemClick",
                null, dinamicContext, new ArrayList<>(java.util.Arrays.asList(viewParams)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The delivery row opens its popup (the answer's openPopupWindow event and the components it
     * names); a cancelled choice is rolled back, a confirmed one sends the page and shows the answer.
     */
    @Test
    public void deliveryPopupChoosesAndConfirmsOrCancels() throws Exception {
        IDMComponent delivery = openAt("deliveryMethod");

        tap(presenter, page, delivery);
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing() && presenter.getViewManager().isPopupShowing());
        String shown = texts(popup.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Choose delivery") && shown.contains("Express or Same-day") && shown.contains("OK"));
        // The delivery row's first itemClick event names the popup's components: index 0 is the
        // options list and index 1 is the confirm button.
        IDMComponent options = delivery.getEventMap().get("itemClick").get(0).getComponents().get(0);
        tap(presenter, page, options, "sameDay");
        assertTrue("sameDay".equals(options.getFields().getString("selectedId")));
        // Cancelling the popup rolls the choice back, so selectedId becomes null and the view
        // manager no longer reports a popup.
        popup.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.getFields().getString("selectedId") == null && !presenter.getViewManager().isPopupShowing());

        Thread.sleep(250);
        tap(presenter, page, delivery);
        tap(presenter, page, options, "sameDay");
        IDMComponent confirm = delivery.getEventMap().get("itemClick").get(0).getComponents().get(1);
        // Confirming closes the popup and sends the page. The answer then shows "Same-day".
        tap(presenter, page, confirm);
        assertTrue(!presenter.getViewManager().isPopupShowing());
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** The address row opens the address picker for a result; the picked address comes back into the row. */
    @Test
    public void addressRowOpensThePickerAndTakesItsResult() throws Exception {
        IDMComponent address = openAt("address");

        tap(presenter, page, address);
        // The row starts the address picker for a result rather than as a plain activity.
        android.content.Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(String.valueOf(picker), picker.getDataString().contains("select_address_list.htm"));
        // The picked address comes back as the "desc" extra, and the header row takes it after the
        // looper idles.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("desc", "2 Lake Road, Hangzhou"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page.findViewById(R.id.purchase_header_container)).contains("2 Lake Road, Hangzhou"));
    }

    /**
     * The gift row's selectGift event reaches the purchase ext plug-in's subscriber: it opens the
     * gift picker with the event's mappingData, and the picked gift goes back into it and the page
     * is sent again.
     */
    @Test
    public void giftRowOpensTheExtGiftPickerAndSendsThePick() throws Exception {
        IDMComponent gift = openAt("gift");

        tap(presenter, page, gift);
        // The gift picker is a PopupWindow from the ext plug-in, not a dialog, so it is read
        // through the application's shadow.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        ListView list = (ListView) panel.getContentView().findViewById(R.id.lv_gift);
        assertTrue(list.getAdapter().getCount() == 2 && "Pick one gift".equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header_title)).getText().toString()));
        // Position 1 is the second of the two rows. idleFor runs 300 ms of looper time so delayed
        // work after the pick runs before mappingData is read.
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(gift.getEventMap().get("itemClick").get(0).getFields().getString("mappingData").contains("\"selected\":true"));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** The date row's datePicker event opens the ext date picker; its OK writes the date back and sends the page. */
    @Test
    public void dateRowOpensTheExtDatePickerAndSendsTheDate() throws Exception {
        IDMComponent date = openAt("deliveryDate");

        tap(presenter, page, date);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        String shown = texts(panel.getContentView());
        // The header reads Cancel, title, OK, and the wheels show 2026 and 16, as given by the
        // sample answer's mappingData.
        assertTrue(shown, shown.contains("Cancel|Pick a delivery date|OK|") && shown.contains("|2026|") && shown.contains("|16|"));
        panel.getContentView().findViewById(R.id.tv_OK).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(date.getEventMap().get("itemClick").get(0).getFields().getString("mappingData").contains("\"selectedDate\""));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** The delivery time row's selectDeliveryTime event opens the ext time picker; its cancel clears the choice and sends the page. */
    @Test
    public void deliveryTimeRowOpensTheExtTimePickerAndCancelClearsIt() throws Exception {
        IDMComponent time = openAt("deliveryTime");

        tap(presenter, page, time);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        String shown = texts(panel.getContentView());
        // The time panel's header is a back mark, then its title "送货时间", and then the answer's
        // days and periods.
        assertTrue(shown, shown.startsWith("<|送货时间|") && shown.contains("12月17日") && shown.contains("09:00-12:00"));
        panel.getContentView().findViewById(R.id.shipdatepicker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String mapped = time.getEventMap().get("itemClick").get(0).getFields().getString("mappingData");
        // Cancel leaves mappingData without a selectedDate but still sends the page.
        assertTrue(mapped, mapped != null && !mapped.contains("selectedDate"));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** The delivery time panel's back closes it; a picked day and period go back into the event on confirm and the page is sent. */
    @Test
    public void deliveryTimeRowPicksADayAndPeriodAndSendsThem() throws Exception {
        IDMComponent time = openAt("deliveryTime");

        tap(presenter, page, time);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The back view closes the panel at once. The row is then tapped again for a fresh panel.
        panel.getContentView().findViewById(R.id.v_back).performClick();
        assertTrue(!panel.isShowing());
        Thread.sleep(250);
        tap(presenter, page, time);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup days = (ViewGroup) content.findViewById(R.id.shipdatepicker_datecontainer);
        // Child 1 of each container is the second day and the second period. Confirm writes them
        // as "2026-12-18" and "14:00-18:00".
        days.getChildAt(1).findViewById(R.id.container_left).performClick();
        ((ViewGroup) content.findViewById(R.id.shipdatepicker_timecontainer)).getChildAt(1).performClick();
        content.findViewById(R.id.shipdatepicker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String mapped = time.getEventMap().get("itemClick").get(0).getFields().getString("mappingData");
        assertTrue(mapped, mapped.contains("\"selectedDate\":\"2026-12-18\"") && mapped.contains("\"selectedPeriods\":\"14:00-18:00\""));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** The instalment row's installmentPicker event opens the ext instalment picker; its save writes the choice back and sends the page. */
    @Test
    public void installmentRowOpensTheExtPickerAndSendsTheChoice() throws Exception {
        IDMComponent installment = openAt("installment");

        tap(presenter, page, installment);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        String shown = texts(panel.getContentView());
        assertTrue(shown, shown.startsWith("<|Pay in instalments|") && shown.contains("Fee") && shown.contains("￥25.00"));
        ListView list = (ListView) panel.getContentView().findViewById(R.id.lv_installment);
        // Row 0 is the first shop, and child 1 of its options is "3 months". A positive height
        // shows it was laid out, not merely created.
        View threeMonths = ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_container)).getChildAt(1);
        assertTrue(threeMonths.getHeight() > 0 && texts(threeMonths).contains("3 months"));
        threeMonths.performClick();
        // Picking three months shows its fee of ￥1.50 in the panel before it is saved.
        assertTrue(texts(panel.getContentView()), texts(panel.getContentView()).contains("Fee|￥1.50|"));
        panel.getContentView().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String mapped = installment.getEventMap().get("itemClick").get(0).getFields().getString("mappingData");
        assertTrue(mapped, mapped.contains("\"selectedNum\":\"3\""));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** A crash downgrade skips building the page; the page still resumes. */
    @Test
    public void crashDowngradedPageStillResumes() throws Exception {
        // Marks a crash downgrade as of now, so opening the page skips the build. The page must
        // still resume without finishing.
        CrashDowngradeUtils.setDowngradeSP(RuntimeEnvironment.getApplication(), true, System.currentTimeMillis());
        File answer = new File(getClass().getResource("/purchase/mtop.trade.order.build_4.0.json").toURI());
        Activity page = open(answer.getParent());
        assertTrue(!page.isFinishing() && !texts(page.getWindow().getDecorView()).contains("Silk scarf"));
    }

    /** A delivery time whose selected id names no option has no date picker; its cancel still sends the page. */
    @Test
    public void deliveryTimeWithoutAPickerCancels() throws Exception {
        IDMComponent time = openAt("deliveryTime");
        // The selected id "o9" names none of the answer's options, so no date can be preselected.
        time.getEventMap().get("itemClick").get(0).getFields().getJSONObject("mappingData").put("selectedId", "o9");

        tap(presenter, page, time);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.shipdatepicker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(page, "Same-day");
        assertTrue(texts(page.findViewById(R.id.purchase_recycler_view)).contains("Same-day"));
    }

    /** A delivery time with a selected id but no options opens the time panel. */
    @Test
    public void deliveryTimeWithoutOptionsOpensThePanel() throws Exception {
        IDMComponent time = openAt("deliveryTime");
        // Without options the panel still opens and shows its title.
        time.getEventMap().get("itemClick").get(0).getFields().getJSONObject("mappingData").remove("options");

        tap(presenter, page, time);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing() && texts(panel.getContentView()).contains("送货时间"));
    }

    /** A shop without instalment plans before another shop leaves the other shop's plans shown. */
    @Test
    public void installmentShopWithoutPlansKeepsTheNextShopsPlans() throws Exception {
        IDMComponent installment = openAt("installment");
        com.alibaba.fastjson.JSONArray details = installment.getEventMap().get("itemClick").get(0).getFields()
                .getJSONObject("mappingData").getJSONArray("details");
        // A shop with an empty options list is put first. The next row must still show Tea House
        // and its "3 months" plan.
        details.add(0, com.alibaba.fastjson.JSON.parseObject("{\"shopName\":\"Book Shop\",\"orderPrice\":\"10.00\",\"selectedNum\":\"0\",\"options\":[]}"));

        tap(presenter, page, installment);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) panel.getContentView().findViewById(R.id.lv_installment);
        String shown = texts(list.getChildAt(1));
        assertTrue(shown, shown.contains("Tea House") && shown.contains("3 months"));
    }

    /**
     * Clears the answer directory set by open or by a test, so the next test starts without one.
     */
    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }
}
