/*
 * Drives the app's payment screen end to end through its real views. Each test reaches payment the
 * way a user would: it signs in, opens show 1, books one of its events, picks seats or ticket
 * counts and presses next. Then it chooses a pay method and checks the dialogs, toasts, totals and
 * balances that come back. Backend state is checked with the app's own ApiController calls,
 * wrapped in the blocking helper answer. Card gateway pages are played by calling the installed
 * WebViewClient's callbacks directly.
 */
package com.mitevel.intensify.fragments.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.BookingHistoryResponse;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/**
 * Job 10: payment, reached as a user goes (show 1, one of its events, the booking screen, next),
 * paid through the backend stand-in; card gateways end unpaid, their web pages played by calling
 * the WebViewClient the app installed.
 */
public class PaymentTest extends AppTestBase {
    /**
     * The activity under test. It is assigned only in openBooking, so every view helper below
     * needs openBooking to have run first.
     */
    private MainActivity main;

    /** Signs in, opens show 1 and books its event in the row given (0: numbered hall 101, 1: general admission 102). */
    private void openBooking(String email, String password, int eventRow) {
        // Order matters here: app params, then sign-in, then the activity starts, so the main
        // screen opens already signed in.
        loadAppParams();
        signIn(email, password);
        main = startMain(null);
        bookEvent(eventRow);
    }

    /** Opens show 1 and books its event in the row given. */
    private void bookEvent(int eventRow) {
        FragmentSetter.getInstance(main).setRepertoirePreviewFragment(1);
        // Waits for more than one event row because callers use both row 0 and row 1.
        waitUntil(() -> list(R.id.preview_events_list) != null && list(R.id.preview_events_list).getChildCount() > 1);
        list(R.id.preview_events_list).getChildAt(eventRow).findViewById(R.id.event_book_btn).performClick();
    }

    /** Picks seats on the numbered hall's map and goes on to payment. */
    private void bookSeats(String email, String password, int... seatIds) {
        openBooking(email, password, 0);
        pickSeats(seatIds);
    }

    private void pickSeats(int... seatIds) {
        // Seat views use their seat id as view id, so waiting for the first id is enough to know
        // the map is drawn.
        waitUntil(() -> main.findViewById(seatIds[0]) != null);
        // Each click toggles one seat; a duplicate id would pick a seat and then drop it again.
        for (int seat : seatIds) main.findViewById(seat).performClick();
        next();
    }

    /** Signs Ana in, picks two Adult tickets of the general admission event and goes on to payment. */
    private void bookTwoAdults() {
        openBooking("ana@example.com", "secret1", 1);
        // Row 0 of the list is taken to be the Adult ticket type.
        waitUntil(() -> list(R.id.non_numbered_list) != null && list(R.id.non_numbered_list).getChildCount() > 0);
        View adult = list(R.id.non_numbered_list).getChildAt(0);
        // Two plus taps set the count to 2, which gives the "2 x Adult" booking text checked
        // later.
        adult.findViewById(R.id.ticket_plus).performClick();
        adult.findViewById(R.id.ticket_plus).performClick();
        next();
    }

    private void next() {
        main.findViewById(R.id.btnNext).performClick();
        // The payment screen is ready once its method button holder has at least one child.
        waitUntil(() -> buttons() != null && buttons().getChildCount() > 0);
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private ViewGroup buttons() {
        return main.findViewById(R.id.payment_options_buttons_holder);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    /** Taps a pay method (null: the one selected), ticks the terms and confirms. */
    private void pay(String payType) {
        // With null the earlier selection stays, which is by default the first method.
        if (payType != null) buttons().findViewWithTag(payType).performClick();
        ((CheckBox) main.findViewById(R.id.chkConfirm)).setChecked(true);
        main.findViewById(R.id.btnConfirm).performClick();
    }

    /** Waits for a dialog showing the view marker and answers the text of its view id. */
    private static String dialogText(int marker, int id) {
        // The marker view tells the dialogs apart: alerts carry btnOk, and the payment result
        // dialog carries btnClose.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(marker) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static String alertText() {
        return dialogText(R.id.btnOk, R.id.tvMessage);
    }

    private static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    private static void waitForToast(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text can
        // satisfy the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a request as the app does, as the signed-in user or else as a guest, and waits for the answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(BiConsumer<RequestBody, OnResponseCallback> api, Object body, boolean asUser) {
        // A one-slot array holds the answer because the callback can't assign a local variable.
        Object[] answer = new Object[1];
        // asUser picks whether the stored login data signs the request; with false it is sent as a
        // guest.
        api.accept(RequestGenerator.createRequest(body, StorageManager.getInstance().prepareLoginAuthData(), asUser), new OnResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = response;
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> answer[0] != null);
        return (T) answer[0];
    }

    /** One of the signed-in user's bookings as the order history lists them (held ones are not). */
    private static Booking booking(String id) {
        BookingHistoryResponse history = answer(ApiController.getInstance()::loadBookingHistory, new EventRequest(), true);
        // Returns null when no booking has the id, which the tests use to show that a booking is
        // held or gone.
        return history.getBookings().stream().filter(b -> b.getBooking_id().equals(id)).findFirst().orElse(null);
    }

    @Test
    public void twoSeatsPaidWithPointsLowerTheBalance() {
        bookSeats("ana@example.com", "secret1", 101, 102);
        // Choosing points switches the total due to points. For two seats it is 200, and the
        // balance ending at 300 means it started at 500.
        buttons().findViewWithTag("pay_points").performClick();
        assertEquals("200", text(R.id.tvTotalDue));
        pay(null);
        assertEquals("Thank you! Your tickets are paid with 200 points.", dialogText(R.id.btnClose, R.id.tvMessage));
        // The balance is read back after the payment and reaches 300 only when the stored user
        // data is refreshed.
        waitUntil(() -> StorageManager.getInstance().getUserData().getPoints() == 300);
        assertTrue(dialogText(R.id.btnClose, R.id.bookingDetailsText).endsWith(": A1, A2"));

        // The next booking's payment starts without the points method: its tax shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // Stays signed in and books again on the same activity, so the payment screen is built
        // fresh for seat 103.
        bookEvent(0);
        pickSeats(103);
        ArrayList<View> tax = new ArrayList<>();
        // Collects every view under the seat summary whose text contains the tax label.
        main.findViewById(R.id.seatSpecification).findViewsWithText(tax, main.getString(R.string.total_tax), View.FIND_VIEWS_WITH_TEXT);
        // Only a shown row is found.
        assertEquals(1, tax.size());
    }

    @Test
    public void reservationOfGeneralAdmissionTicketsCarriesTheMethodsFee() {
        bookTwoAdults();
        // The first method (Mercury) is chosen at first; its fee is 1.00 a ticket, a reservation's none.
        assertEquals("$19.00", text(R.id.totAmt));
        buttons().findViewWithTag("reservation_btn").performClick();
        // The first method adds 1.00 per ticket, so two Adults go from 19.00 down to 17.00 under a
        // reservation: 8.50 each.
        assertEquals("$17.00", text(R.id.totAmt));
        pay(null);
        assertEquals("Your seats are reserved. Pay at the box office before the show.", dialogText(R.id.btnClose, R.id.tvMessage));
        assertTrue(dialogText(R.id.btnClose, R.id.bookingDetailsText).endsWith(": 2 x Adult"));
        // Completed "0" means the booking exists as a reservation that isn't paid yet.
        assertEquals("0", booking("1003").getCompleted());

        // Cancel reservation cancels it on the backend and leaves the payment screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelReservation).performClick();
        waitForToast("Your reservation is cancelled.");
        // Leaving payment removes the fragment registered under PaymentFragment.TAG.
        waitUntil(() -> main.getFragmentManager().findFragmentByTag(PaymentFragment.TAG) == null);
        // After cancelling, the history no longer lists the booking.
        assertNull(booking("1003"));
    }

    @Test
    public void generalAdmissionTicketsCountOnceWhenThePaymentScreenIsShownAgain() {
        bookTwoAdults();
        pay("pay_msu");
        waitUntil(() -> main.findViewById(R.id.webviewLayout) != null);
        // Backing out of the gateway page goes back to the payment screen, which is then built
        // again.
        main.onBackPressed();
        waitUntil(() -> main.findViewById(R.id.webviewLayout) == null && buttons() != null && buttons().getChildCount() > 0);
        // Still 19.00: the two Adults were not added a second time when the screen came back.
        assertEquals("$19.00", text(R.id.totAmt));
    }

    @Test
    public void couponAndAppCashPayTheWholeTotal() {
        bookSeats("ana@example.com", "secret1", 101);
        // A reservation adds no method fee, so one seat comes to 10.80.
        buttons().findViewWithTag("reservation_btn").performClick();
        assertEquals("$10.80", text(R.id.tvTotalDue));
        RecyclerView coupons = list(R.id.couponsList);
        // The two coupon rows can come in either order, so each is found by its name.
        waitUntil(() -> coupons.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = coupons.getChildAt(i);
            if (((TextView) row.findViewById(R.id.couponName)).getText().toString().equals("$5 voucher")) {
                ((Spinner) row.findViewById(R.id.couponSpn)).setSelection(1);
            }
        }
        // Rewards are applied asynchronously, so this waits for them before reading the total:
        // 10.80 - 5.00 = 5.80.
        waitUntil(() -> text(R.id.tvRewards).equals("-$5.00"));
        assertEquals("$5.80", text(R.id.tvTotalDue));
        // The snack voucher's cents count too, until it is put back.
        View snack = coupons.getChildAt(0);
        if (!((TextView) snack.findViewById(R.id.couponName)).getText().toString().equals("$2.50 snack voucher")) snack = coupons.getChildAt(1);
        ((Spinner) snack.findViewById(R.id.couponSpn)).setSelection(1);
        // Both vouchers: 5.00 + 2.50 = 7.50 off.
        waitUntil(() -> text(R.id.tvRewards).equals("-$7.50"));
        ((Spinner) snack.findViewById(R.id.couponSpn)).setSelection(0);
        waitUntil(() -> text(R.id.tvRewards).equals("-$5.00"));
        // Cash equal to the remaining 5.80 brings the total to 0.00.
        type(R.id.etNcgCashValue, "5.80");
        assertEquals("$0.00", text(R.id.tvTotalDue));
        // Points can't be chosen once nothing is left to pay.
        assertFalse(buttons().findViewWithTag("pay_points").isEnabled());
        pay(null);
        assertEquals("Thank you! Your tickets are paid with Kearney Cash.", dialogText(R.id.btnClose, R.id.tvMessage));
        // The stored cash balance drops by 5.80 to 14.20, so it was 20.00 before.
        waitUntil(() -> StorageManager.getInstance().getUserData().getMoney().equals("14.20"));
    }

    @Test
    public void benCanNeitherSpendCashHeLacksNorPayWithTooFewPoints() {
        bookSeats("ben@example.com", "secret2", 101);
        // This user holds no app cash, so the 15 typed is reset to 0.00 and the total stays 11.80:
        // 10.80 plus the first method's 1.00 fee.
        type(R.id.etNcgCashValue, "15");
        assertEquals("0.00", text(R.id.etNcgCashValue));
        assertEquals("$11.80", text(R.id.tvTotalDue));
        pay("pay_points");
        // The points check fails with the amount needed (100) and the amount held (5).
        waitForToast("You need 100 points for this booking; you have 5.");
        // After a refused payment the confirm button and the reservation method stay usable.
        assertTrue(main.findViewById(R.id.btnConfirm).isEnabled());
        assertTrue(buttons().findViewWithTag("reservation_btn").isEnabled());
    }

    @Test
    public void aCoupleTicketCoversTheLoveseatPair() {
        bookSeats("ana@example.com", "secret1", 107);
        RecyclerView rows = list(R.id.ticketsList);
        // One row per seat: 107 and its pair.
        waitUntil(() -> rows.getChildCount() == 2);
        Spinner a7 = rows.getChildAt(0).findViewById(R.id.ticketSpn);
        assertEquals("Row A, seat 7", ((TextView) rows.getChildAt(0).findViewById(R.id.seatTxt)).getText().toString());
        int couple = 0;
        while (!"Couple (2 seats)".equals(a7.getAdapter().getItem(couple))) couple++;
        // A touch-down goes to the spinner before the selection is made, as a user's tap would.
        a7.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        a7.setSelection(couple);
        // A8 is paid through A7's ticket: its row goes.
        waitUntil(() -> IntStream.range(0, rows.getChildCount()).filter(r -> rows.getChildAt(r).isShown()).count() == 1);
        assertEquals("$21.44", text(R.id.totAmt));
        buttons().findViewWithTag("pay_points").performClick();
        // The couple ticket costs 180 points for both seats.
        assertEquals("180", text(R.id.tvTotalDue));
        pay(null);
        assertEquals("Thank you! Your tickets are paid with 180 points.", dialogText(R.id.btnClose, R.id.tvMessage));
        assertTrue(dialogText(R.id.btnClose, R.id.bookingDetailsText).endsWith(": A7, A8"));
    }

    @Test
    public void aSeatTakenMeanwhileSendsTheUserBackToTheMap() {
        bookSeats("ana@example.com", "secret1", 101);
        // A guest reservation of seat 101 on the same event, sent before confirming, takes the
        // seat away from the signed-in user.
        POSserviceRequest guest = new POSserviceRequest();
        guest.setEvent_id("101");
        guest.setSection_group_id("1");
        guest.setPay_method("reservation");
        POSseat a1 = new POSseat();
        a1.setSeat_id(101);
        guest.setSeats(List.of(a1));
        // Sent as a guest (false), so it doesn't count as the signed-in user's own booking.
        answer(ApiController.getInstance()::POSservice, guest, false);
        pay("reservation_btn");
        waitForToast("Seat has already been selected");
        waitUntil(() -> main.findViewById(101) != null);
        // Back on the map, the seat taken by the guest is disabled.
        assertFalse(main.findViewById(101).isEnabled());
    }

    @Test
    public void eWayChecksTheCardFormThenEndsUnpaid() {
        bookSeats("ana@example.com", "secret1", 101);
        pay("pay_eway");
        // This method shows a card form instead of a web page.
        waitUntil(() -> main.findViewById(R.id.creditCardDetailsLinear).isShown());
        // The name field is filled in from the signed-in user's profile.
        assertEquals("Ana Novak", text(R.id.rtName));
        main.findViewById(R.id.btnPurchaseTickets).performClick();
        // Pressing purchase with empty card fields only shows the mandatory-fields toast.
        assertEquals(main.getString(R.string.all_mandatory), ShadowToast.getTextOfLatestToast());
        type(R.id.rtCardNumber, "4111111111111111");
        type(R.id.rtExpires, "12/2030");
        type(R.id.rtCvv, "123");
        type(R.id.rtZip, "68847");
        main.findViewById(R.id.btnPurchaseTickets).performClick();
        waitForToast("EWay server error.");
        // Without encrypted card data nothing is confirmed: the booking stays held, which the history doesn't list.
        assertNull(booking("1003"));
    }

    @Test
    public void heartlandGivesNoTokenAndTheTimerStillReleasesTheSeats() {
        bookSeats("ana@example.com", "secret1", 101);
        pay("pay_retriever");
        // A shown countdown means this gateway's payment timer is running.
        waitUntil(() -> main.findViewById(R.id.txtPaymentCounter).isShown());
        type(R.id.rtCardNumber, "4111111111111111");
        type(R.id.rtExpires, "12/2030");
        type(R.id.rtCvv, "123");
        type(R.id.rtZip, "68847");
        main.findViewById(R.id.btnPurchaseTickets).performClick();
        assertEquals("Heartland communication error.", ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock six minutes ahead so the payment timer runs out and its
        // tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(main.getString(R.string.time_expired_details), alertText());
        // Each OK closes one alert and leads to the next step: first the expiry notice, then the
        // release message.
        pressOk();
        assertEquals("The booking was released; nothing was paid.", alertText());
        pressOk();
        // The seat becomes selectable again once the held booking is released.
        waitUntil(() -> main.findViewById(101) != null && main.findViewById(101).isEnabled());
    }

    @Test
    public void mercuryPageResultEndsUnpaid() throws Exception {
        bookSeats("ana@example.com", "secret1", 101);
        // The first method's zip field is shown as soon as payment opens.
        assertTrue(main.findViewById(R.id.mercuryDetailsLinear).isShown());
        // Confirming with the zip empty is refused with the mandatory-fields toast.
        pay(null);
        assertEquals(main.getString(R.string.all_mandatory), ShadowToast.getTextOfLatestToast());
        type(R.id.rtMercuryZip, "68847");
        main.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> main.findViewById(R.id.webviewLayout) != null);
        WebView web = main.findViewById(R.id.webviewLayout);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18765/embed/payment_confirm_mobile?booking_id=1003", page);
        String html;
        // Fetches the page the WebView was told to load, so the test can read the pixel link
        // inside it.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes());
        }
        // Looks for the src attribute of the 1x1 tracking image, which carries the payment result.
        Matcher pixel = Pattern.compile("src=\"([^\"]*intensify_1x1[^\"]*)\"").matcher(html);
        assertTrue(pixel.find());
        // The HTML escapes ampersands as &amp;, so they are turned back into plain ampersands
        // before the URL goes to the client's onLoadResource callback.
        shadowOf(web).getWebViewClient().onLoadResource(web, pixel.group(1).replace("&amp;", "&"));
        assertEquals("Card payments through Mercury are not available here; the booking stays unpaid.", alertText());
        pressOk();
        waitUntil(() -> main.findViewById(R.id.btnNext) != null);
        // An empty barcode means the booking was never paid.
        assertEquals("", booking("1003").getBarcode());
    }

    @Test
    public void msuPageErrorLinkEndsWithTheOrderError() {
        bookSeats("ana@example.com", "secret1", 101);
        pay("pay_msu");
        waitUntil(() -> main.findViewById(R.id.webviewLayout) != null);
        WebView web = main.findViewById(R.id.webviewLayout);
        // Passes the gateway's error link to the client as if the page had navigated to it.
        Uri link = Uri.parse("http://127.0.0.1:18765/site/transaction/index/0/msu_payment_error");
        // True means the app handled the link itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return link;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            // Null headers are enough here, since the check only needs the URL.
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }));
        assertEquals(main.getString(R.string.order_error), alertText());
        pressOk();
        // Pressing OK on the order error goes back to the booking screen with its next button.
        waitUntil(() -> main.findViewById(R.id.btnNext) != null);
    }
}
