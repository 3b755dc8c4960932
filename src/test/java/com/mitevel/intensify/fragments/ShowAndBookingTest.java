/*
 * Walks from a show in the home list to its details, and from an event's book button through the
 * seat or ticket picker on to payment. The helpers sign in, start MainActivity, tap a row and
 * check which fragment now sits in main_fragment_container. Seat checkboxes are found by numeric
 * view ids, and taps on them are sent as real touch events so that disabled seats ignore them.
 * nextToPayment reads the booking PaymentFragment keeps in a static field, so every check of
 * chosen seats and tickets uses what the picker handed over.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.model.booking.BookedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Jobs 8 and 9: a show's details from the home list, its web booking, and booking seats or
 * tickets on to payment, through MainActivity and the backend stand-in.
 */
public class ShowAndBookingTest extends AppTestBase {
    /**
     * Set by openShow or directly in a test; screen and events read views and fragments through
     * it.
     */
    private MainActivity main;

    private void signInAna() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
    }

    /** Starts the app and taps the show at position of the repertoire list. */
    private void openShow(int position) {
        main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Rows are bound later, so the wait covers both the list existing and holding more than
        // position laid-out children; getChildAt counts laid-out rows, which match adapter
        // positions only while the list sits at its top.
        waitUntil(() -> main.findViewById(R.id.repertoire_list) != null
                && ((RecyclerView) main.findViewById(R.id.repertoire_list)).getChildCount() > position);
        ((RecyclerView) main.findViewById(R.id.repertoire_list)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row must replace the home screen with the preview fragment.
        assertTrue(screen() instanceof RepertoirePreviewFragment);
    }

    private Fragment screen() {
        // The fragment in the main container at this moment; tests check its class to learn which
        // screen is showing.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private RecyclerView events() {
        return main.findViewById(R.id.preview_events_list);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens show 1 and books its event at row (0: numbered hall 101, 1: general admission 102). */
    private void openBooking(int row) {
        signInAna();
        openShow(0);
        // This show has two events; the wait makes sure both rows exist before one is picked by
        // index.
        waitUntil(() -> events().getChildCount() == 2);
        events().getChildAt(row).findViewById(R.id.event_book_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down and up on the view, which a disabled view does not turn into a click. */
    private void tap(View view) {
        // Both events share one down time and the up comes 50 ms later, a short tap. performClick
        // would skip the enabled check, which the sold-seat check depends on.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BookedData nextToPayment() {
        main.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof PaymentFragment);
        // bookedDataLocal is static, so after the move to payment it holds the booking the picker
        // passed on.
        return PaymentFragment.bookedDataLocal;
    }

    @Test
    public void showDetailsListItsTwoEvents() {
        signInAna();
        openShow(0);
        waitUntil(() -> events().getChildCount() == 2);
        assertEquals("The Silent Harbor", text(main.getWindow().getDecorView(), R.id.preview_title));
        assertFalse(text(main.getWindow().getDecorView(), R.id.preview_description).isEmpty());
        assertEquals("Downtown Hall 1", text(events().getChildAt(0), R.id.event_venue));
        assertEquals("Open-air stage", text(events().getChildAt(1), R.id.event_venue));
        // The two events must show different dates, compared as rendered text.
        assertFalse(text(events().getChildAt(0), R.id.event_date).equals(text(events().getChildAt(1), R.id.event_date)));
        assertTrue(events().getChildAt(0).findViewById(R.id.event_book_btn).isShown());
        // With events listed, the no-events text stays hidden.
        assertFalse(main.findViewById(R.id.preview_no_events_txt).isShown());
    }

    @Test
    public void twoSeatsOfTheNumberedHallGoOnToPayment() {
        openBooking(0);
        // Seat checkboxes use seat ids as view ids, so the wait lasts until the seat map has built
        // seat 101.
        waitUntil(() -> main.findViewById(101) != null);
        // C4 is sold: a tap doesn't pick it.
        CheckBox sold = main.findViewById(304);
        assertFalse(sold.isEnabled());
        // The tap is still sent to show that a disabled checkbox stays out of the selection; the
        // count below is 2, from seats 101 and 102 only.
        tap(sold);
        tap(main.findViewById(101));
        tap(main.findViewById(102));
        // The quantity text is the ticket_selected string, one space, then the count.
        assertEquals(main.getString(R.string.ticket_selected) + " 2", text(main.getWindow().getDecorView(), R.id.tvQuantity));

        BookedData booked = nextToPayment();
        // getSelectedSeats is keyed by seat id as a long, so the set holds 101L and 102L.
        assertEquals(new HashSet<>(Arrays.asList(101L, 102L)), booked.getSelectedSeats().keySet());
        assertEquals(2, booked.getTicketNum());
        assertEquals(101, booked.getEventId());
        assertEquals("A", booked.getSelectedSeats().get(101L).getSeat_row_label());
    }

    @Test
    public void seatsFollowTheirPartnerTheDisclaimerAndTheTicketLimit() {
        openBooking(0);
        waitUntil(() -> main.findViewById(101) != null);
        // Next with no seat chosen only shows the select_seats toast and stays on the picker.
        main.findViewById(R.id.btnNext).performClick();
        assertEquals(main.getString(R.string.select_seats), ShadowToast.getTextOfLatestToast());

        // The left loveseat brings its partner: two seats for one tap.
        tap(main.findViewById(107));
        // Seat 107 plus its partner 108 gives the count of 2.
        assertEquals(main.getString(R.string.ticket_selected) + " 2", text(main.getWindow().getDecorView(), R.id.tvQuantity));
        // The wheelchair space asks first: closing leaves it free, OK takes it.
        tap(main.findViewById(501));
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertEquals("This space is kept for wheelchair users.", text(disclaimer.getWindow().getDecorView(), R.id.messageTv));
        disclaimer.findViewById(R.id.btnClose).performClick();
        // Closing the disclaimer leaves the count at 2; only the second tap, confirmed with OK,
        // adds seat 501.
        assertEquals(main.getString(R.string.ticket_selected) + " 2", text(main.getWindow().getDecorView(), R.id.tvQuantity));
        tap(main.findViewById(501));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Seats chosen now: 107, 108, 501, 201, 202 and 203, six in all.
        for (int seat : new int[]{201, 202, 203}) tap(main.findViewById(seat));
        // Six is the hall's limit: the seventh seat stays unchecked, and can be taken once one is freed.
        CheckBox seventh = main.findViewById(204);
        tap(seventh);
        assertEquals(main.getString(R.string.tickets_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(seventh.isChecked());
        // Freeing 201 brings the count down to five, so 204 fits as the sixth.
        tap(main.findViewById(201));
        tap(seventh);
        assertTrue(seventh.isChecked());

        BookedData booked = nextToPayment();
        // The final set is the earlier six with 201 out and 204 in.
        assertEquals(new HashSet<>(Arrays.asList(107L, 108L, 501L, 204L, 202L, 203L)), booked.getSelectedSeats().keySet());
    }

    @Test
    public void ticketsOfTheGeneralAdmissionHallStayWithinItsLimit() {
        openBooking(1);
        // The general admission event lists three ticket types; the wait lets all three rows bind.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.non_numbered_list)).getChildCount() == 3);
        RecyclerView tickets = main.findViewById(R.id.non_numbered_list);
        main.findViewById(R.id.btnNext).performClick();
        // With no tickets chosen, Next shows zero_tickets and stays on the picker.
        assertEquals(main.getString(R.string.zero_tickets), ShadowToast.getTextOfLatestToast());

        View adult = tickets.getChildAt(0);
        View senior = tickets.getChildAt(1);
        assertEquals("Adult", text(adult, R.id.ticket_name));
        // Eight adult tickets reach the limit of 8 on their own.
        for (int i = 0; i < 8; i++) adult.findViewById(R.id.ticket_plus).performClick();
        // The limit of 8 counts every row.
        senior.findViewById(R.id.ticket_plus).performClick();
        assertEquals(main.getString(R.string.tickets_limit), ShadowToast.getTextOfLatestToast());
        // The refused senior ticket leaves its amount at 0.
        assertEquals("0", text(senior, R.id.ticket_amount));
        adult.findViewById(R.id.ticket_minus).performClick();
        // Removing one adult frees a place, so the senior ticket now fits: 7 + 1 = 8.
        senior.findViewById(R.id.ticket_plus).performClick();
        assertEquals(main.getString(R.string.ticket_selected) + " 8", text(main.getWindow().getDecorView(), R.id.tvQuantity));

        BookedData booked = nextToPayment();
        assertEquals(8, booked.getTicketNum());
        // Selected tickets are keyed by ticket name, each entry holding its amount.
        assertEquals(7, booked.getSelectedTickets().get("Adult").getAmount());
        assertEquals(1, booked.getSelectedTickets().get("Senior").getAmount());
    }

    @Test
    public void ticketsPickedInOneSectionAreNotCountedInAnotherWithOtherTickets() {
        signInAna();
        main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // FragmentSetter opens the preview for 4 at once, with no tap on the home list.
        FragmentSetter.getInstance(main).setRepertoirePreviewFragment(4);
        waitUntil(() -> events() != null && events().getChildCount() == 1);
        events().getChildAt(0).findViewById(R.id.event_book_btn).performClick();
        // The first section of this event lists a single ticket type.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.non_numbered_list)).getChildCount() == 1);
        View stalls = ((RecyclerView) main.findViewById(R.id.non_numbered_list)).getChildAt(0);
        // Two tickets are picked in the first section.
        stalls.findViewById(R.id.ticket_plus).performClick();
        stalls.findViewById(R.id.ticket_plus).performClick();

        ((Spinner) main.findViewById(R.id.spSection)).setSelection(1);
        // Picking the second section swaps the rows, so the wait is on the first row's name
        // changing.
        waitUntil(() -> "Balcony adult".equals(text(((RecyclerView) main.findViewById(R.id.non_numbered_list)).getChildAt(0), R.id.ticket_name)));
        main.findViewById(R.id.btnNext).performClick();
        // The two tickets from the first section are not counted here, so Next finds none chosen.
        assertEquals(main.getString(R.string.zero_tickets), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webBookingEventOpensItsPageEvenWithInAppBookingOff() {
        signInAna();
        // Without the booking_enabled parameter, booking in the app is off.
        LocalCacheData.getInstance().getAppParamsCollection().getParams()
                .removeIf(p -> p.getApp_param_code().equals(AppData.APP_PARAM_NAMES.BOOKING_ENABLED.value()));
        // The show at row 1 has one event, which books through a web page.
        openShow(1);
        waitUntil(() -> events().getChildCount() == 1);
        assertEquals("Midnight Express Line", text(main.getWindow().getDecorView(), R.id.preview_title));
        View book = events().getChildAt(0).findViewById(R.id.event_book_btn);
        // The book button is shown even though in-app booking is off.
        assertTrue(book.isShown());
        book.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof WebBookingFragment);
        WebView web = main.findViewById(R.id.webviewLayout);
        // getLastLoadedUrl is the page the web booking fragment asked the WebView to load.
        assertEquals("http://127.0.0.1:18765/pages/web-booking", shadowOf(web).getLastLoadedUrl());
    }
}
