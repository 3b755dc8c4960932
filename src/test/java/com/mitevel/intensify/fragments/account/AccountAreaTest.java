/*
 * Exercises the signed-in account area: points and prize claims, gift card lookup and transfer,
 * scanning a card serial with the camera, profile and password edits, a language switch,
 * notification settings, logout and the order history. Screens are found by fragment tag, and the
 * helpers return null while a fragment or view is missing, so waits can keep calling them until
 * the screen exists. Answers are read from toasts and from the latest dialog, and the user data in
 * StorageManager is checked after each change. Each test starts from openAccount, which signs in,
 * starts MainActivity and opens the account screen from the bottom menu.
 */
package com.mitevel.intensify.fragments.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.scanner.ScannerActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11 to 14: the account screen, editing the profile, order and winning history, through
 * MainActivity's bottom menu and the backend stand-in.
 */
public class AccountAreaTest extends AppTestBase {

    /** Opens the account screen as it is after sign-in, with no location picked. */
    private MainActivity openAccount(String email, String password) {
        loadAppParams();
        signIn(email, password);
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The profile item in the bottom menu opens the account fragment.
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        // Five prize rows mark the account data as loaded; the helpers after this read rows by
        // index.
        waitUntil(() -> prizes(main) != null && prizes(main).getChildCount() == 5);
        return main;
    }

    private static View screen(Activity main, String tag) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
        // null while the fragment is absent or has no view, so waits can call this before the
        // screen exists.
        return fragment == null ? null : fragment.getView();
    }

    private static RecyclerView prizes(Activity main) {
        View account = screen(main, AccountFragment.TAG);
        return account == null ? null : account.findViewById(R.id.claim_prices_list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String toolbarPoints(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Points are shown in a custom action view of the toolbar menu and read through its
        // points_txt child.
        return text(toolbar.getMenu().findItem(R.id.points_menu).getActionView(), R.id.points_txt);
    }

    /** Clicks a button and waits for the toast the answer shows. */
    private static String toastAfter(View button) {
        // Resetting first drops any earlier toast, so the wait ends only on the toast this click
        // brings.
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String claim(MainActivity main, int position) {
        prizes(main).getChildAt(position).findViewById(R.id.claim).performClick();
        // A claim asks for confirmation first; Yes in that dialog sends it, and the answer comes
        // as a toast.
        return toastAfter(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
    }

    @Test
    public void accountShowsPointsAndPrizesAndAClaimSpendsPointsIntoTheWinningHistory() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        View account = screen(main, AccountFragment.TAG);
        // The account starts at 500 points, and the third prize, the one claimed next, costs 120.
        assertEquals("500", toolbarPoints(main));
        assertEquals("1000000001", text(account, R.id.barcodeText));
        assertEquals("Small popcorn", text(prizes(main).getChildAt(0), R.id.title));
        assertEquals("120", text(prizes(main).getChildAt(2), R.id.points));

        assertEquals("You claimed Combo: popcorn and a drink. Show your barcode at the bar to collect it.", claim(main, 2));
        // 500 - 120 = 380; the toolbar updates after the answer, so the value is awaited.
        waitUntil(() -> toolbarPoints(main).equals("380"));
        // The stored user data holds the same new total.
        assertEquals(380, StorageManager.getInstance().getUserData().getPoints());

        account.findViewById(R.id.btnWinningHistory).performClick();
        waitUntil(() -> screen(main, WinningHistoryFragment.TAG) != null
                && ((ViewGroup) screen(main, WinningHistoryFragment.TAG).findViewById(R.id.winnings_holder)).getChildCount() == 2);
        ViewGroup won = screen(main, WinningHistoryFragment.TAG).findViewById(R.id.winnings_holder);
        assertEquals("Combo: popcorn and a drink", text(won.getChildAt(0), R.id.prize_name));
        assertEquals("120", text(won.getChildAt(0), R.id.prize_points));
        assertEquals("Contest prize: two premiere tickets", text(won.getChildAt(1), R.id.prize_name));
    }

    @Test
    public void aPrizeBeyondThePointsIsRefused() {
        MainActivity main = openAccount("ben@example.com", "secret2");
        // This account has 5 points against a 50 point prize; the refusal leaves the toolbar and
        // stored points at 5.
        assertEquals("You need 50 points for this prize; you have 5.", claim(main, 0));
        assertEquals("5", toolbarPoints(main));
        assertEquals(5, StorageManager.getInstance().getUserData().getPoints());
    }

    private static Dialog openGiftCard(MainActivity main, String serial, String pin) {
        screen(main, AccountFragment.TAG).findViewById(R.id.btnGiftCard).performClick();
        // The gift card dialog is the latest dialog once the button is clicked.
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.edSerialNumber)).setText(serial);
        ((EditText) card.findViewById(R.id.edPinNumber)).setText(pin);
        return card;
    }

    /** Clicks Proceed and waits until the card shows its balance or an alert answers. */
    private static void proceed(Dialog card) {
        // The Proceed button's label changes once a balance shows, so the old label is kept to
        // spot that change.
        String label = text(card.getWindow().getDecorView(), R.id.btnProceed);
        card.findViewById(R.id.btnProceed).performClick();
        // The wait ends on either outcome: an alert holding btnOk, or a new label after a balance.
        waitUntil(() -> shown(R.id.btnOk) || !text(card.getWindow().getDecorView(), R.id.btnProceed).equals(label));
    }

    /** Whether the latest dialog is showing and holds the view (not a progress dialog). */
    private static boolean shown(int id) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Looking up the view tells an alert apart from a progress dialog, which has no such view.
        return latest.isShowing() && latest.findViewById(id) != null;
    }

    private static String alertText() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage);
    }

    @Test
    public void giftCardValueMovesToKearneyCashOnceAfterTheTermsAreConfirmed() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        // The serial has spaces around it, and the lookup still finds the card.
        Dialog card = openGiftCard(main, " 600100200300 ", "1234");
        proceed(card);
        assertTrue(card.findViewById(R.id.lvCardDetailsInfo).isShown());
        assertTrue(text(card.getWindow().getDecorView(), R.id.tvGiftCardBalance).trim().endsWith("$25.00"));
        View transfer = card.findViewById(R.id.btnProceed);
        // The transfer button stays disabled until the terms checkbox is ticked.
        assertFalse(transfer.isEnabled());
        ((CheckBox) card.findViewById(R.id.chkConfirmCard)).setChecked(true);
        assertTrue(transfer.isEnabled());
        // The second Proceed, now the transfer, ends in an alert.
        proceed(card);
        assertEquals("$25.00 moved to your Kearney Cash.", alertText());
        // After the transfer the card dialog is closed.
        assertFalse(card.isShowing());
        // A balance of 45.00 after a 25.00 transfer means it was 20.00 before.
        waitUntil(() -> "45.00".equals(StorageManager.getInstance().getUserData().getMoney()));

        // The card is empty now: nothing more to transfer.
        Dialog again = openGiftCard(main, "600100200300", "1234");
        // Looking the same card up again shows no amount, no confirm box and a disabled Proceed.
        proceed(again);
        assertTrue(again.findViewById(R.id.tvNoAmount).isShown());
        assertFalse(again.findViewById(R.id.chkConfirmCard).isShown());
        assertFalse(again.findViewById(R.id.btnProceed).isEnabled());
    }

    @Test
    public void wrongPinAndMissingFieldsOfferNoTransfer() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        Dialog card = openGiftCard(main, "600100200300", "9999");
        proceed(card);
        assertEquals("Unknown gift card or wrong PIN.", alertText());
        // OK closes only the alert; the card dialog stays open on its input view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(card.isShowing());
        assertTrue(card.findViewById(R.id.lvCardDetails).isShown());

        ((EditText) card.findViewById(R.id.edPinNumber)).setText(" ");
        // A blank PIN is caught before any lookup and answered with the all_mandatory toast.
        card.findViewById(R.id.btnProceed).performClick();
        assertEquals(main.getString(R.string.all_mandatory), ShadowToast.getTextOfLatestToast());

        // A card with no recorded balance shows $0.00 and offers no transfer.
        ((EditText) card.findViewById(R.id.edSerialNumber)).setText("600100200301");
        ((EditText) card.findViewById(R.id.edPinNumber)).setText("4321");
        proceed(card);
        assertTrue(text(card.getWindow().getDecorView(), R.id.tvGiftCardBalance).trim().endsWith("$0.00"));
        assertTrue(card.findViewById(R.id.tvNoAmount).isShown());
    }

    @Test
    public void afterLogoutALookupAndAClaimLeaveNoProgressDialogOpen() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        Dialog card = openGiftCard(main, "600100200300", "1234");
        // Clearing storage signs out while the gift card dialog and account screen are still open.
        StorageManager.getInstance().clearAll();
        card.findViewById(R.id.btnProceed).performClick();
        // Neither the lookup nor the claim may leave a progress dialog showing after sign-out.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        prizes(main).getChildAt(0).findViewById(R.id.claim).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the scan icon at the end of the serial field and answers the camera prompt. */
    private static void scanWithCamera(MainActivity main, EditText serial, int answer) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right edge lands on the field's end icon, which starts
        // the camera permission request checked below.
        serial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, serial.getRight() - 1, 1, 0));
        // The prompt's answer comes back to the fragment that asked.
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.getAction());
        // Clearing the started activities keeps this prompt from being read again by later checks.
        shadowOf(main).clearNextStartedActivities();
        // receiveResult hands back what the permission system would: CAMERA with the given answer.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
    }

    @Test
    public void aScannedSerialFillsTheGiftCardOnceTheCameraIsGranted() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        EditText serial = openGiftCard(main, "", "").findViewById(R.id.edSerialNumber);
        scanWithCamera(main, serial, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.grant_camera), ShadowToast.getTextOfLatestToast());
        // On denial a toast asks for the camera and no scanner is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        scanWithCamera(main, serial, PackageManager.PERMISSION_GRANTED);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the intent main started and fed a CODE_128 result.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        scanner.barcodeResult(new BarcodeResult(new Result("600100200300", null, null, BarcodeFormat.CODE_128), null));
        // A scan result finishes the scanner with RESULT_OK.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The scanner's result intent is delivered back to main, which fills the serial field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("600100200300", serial.getText().toString());
    }

    private static View openEditProfile(MainActivity main) {
        screen(main, AccountFragment.TAG).findViewById(R.id.btnProfileSettings).performClick();
        // The profile screen counts as ready once its notification checkboxes, Contests among
        // them, are built.
        waitUntil(() -> screen(main, EditAccountFragment.TAG) != null && findCheckBox(screen(main, EditAccountFragment.TAG), "Contests") != null);
        return screen(main, EditAccountFragment.TAG);
    }

    private static CheckBox findCheckBox(View view, String label) {
        // Depth-first search for a CheckBox whose text equals the label; the first match is
        // returned, null if there is none.
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(label)) return (CheckBox) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void profileIsSavedAndThePasswordChangesOnlyWithTheRightOldOne() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        View edit = openEditProfile(main);
        assertEquals("Ana", text(edit, R.id.edName));
        ((EditText) edit.findViewById(R.id.edName)).setText("");
        // An empty name is refused with the name_mandatory toast.
        assertEquals(main.getString(R.string.name_mandatory), toastAfter(edit.findViewById(R.id.btnSaveDetails)));
        ((EditText) edit.findViewById(R.id.edName)).setText(" Anna ");
        ((EditText) edit.findViewById(R.id.edPhoneNumber)).setText("555 0101");
        assertEquals("Your profile is saved.", toastAfter(edit.findViewById(R.id.btnSaveDetails)));
        // The name is saved trimmed: " Anna " is stored as "Anna".
        assertEquals("Anna", StorageManager.getInstance().getUserData().getFirstName());
        assertEquals("555 0101", StorageManager.getInstance().getUserData().getPhone());

        ((EditText) edit.findViewById(R.id.edOldPassword)).setText("not-mine");
        ((EditText) edit.findViewById(R.id.edNewPassword)).setText("secret9");
        ((EditText) edit.findViewById(R.id.edRepeatPassword)).setText("secret9");
        assertEquals("The old password is wrong.", toastAfter(edit.findViewById(R.id.btnSavePass)));
        // A refused change keeps the typed new password in its field.
        assertEquals("secret9", text(edit, R.id.edNewPassword));
        // The stored password is still the old one.
        assertEquals("secret1", StorageManager.getInstance().getSpKey(AppData.SP_KEY.PASSWORD));

        ((EditText) edit.findViewById(R.id.edOldPassword)).setText("secret1");
        assertEquals("Your password is changed.", toastAfter(edit.findViewById(R.id.btnSavePass)));
        // After a change the new password field is cleared.
        assertEquals("", text(edit, R.id.edNewPassword));
        // Later private calls sign with the new password.
        assertEquals("You claimed Small popcorn. Show your barcode at the bar to collect it.", claimAfterBack(main));
    }

    @Test
    public void anotherLanguageRebuildsTheAppInItOnAccountAndEditProfile() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        View edit = openEditProfile(main);
        android.widget.Spinner language = edit.findViewById(R.id.spnLanguage);
        // The spinner index is the position of "Deutsch" in the language list.
        language.setSelection(LanguageManager.getInstance().getLanguagesList().indexOf("Deutsch"));
        edit.findViewById(R.id.btnSaveDetails).performClick();
        // Saving a new language recreates the activity; the test waits for the old instance to be
        // destroyed and takes the new one from mainController.
        waitUntil(main::isDestroyed);
        MainActivity rebuilt = mainController.get();
        assertTrue(screen(rebuilt, EditAccountFragment.TAG).isShown());
        assertTrue(rebuilt.getFragmentManager().findFragmentByTag(AccountFragment.TAG) != null);
        // The language-changed flag is reset once the rebuild is done.
        assertFalse(LocalCacheData.getInstance().isLanguageChanged());
        assertEquals("de", IntensifyApp.getInstance().getContextLocal().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", StorageManager.getInstance().getUserData().getLanguage_code());
    }

    private static String claimAfterBack(MainActivity main) {
        // Back goes from the profile screen to the account screen, whose prizes load again before
        // a claim.
        main.onBackPressed();
        waitUntil(() -> prizes(main) != null && prizes(main).getChildCount() == 5);
        return claim(main, 0);
    }

    @Test
    public void notificationSettingsAreSavedOnTheBackendAndLogoutRestartsThroughSplash() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        View edit = openEditProfile(main);
        // The settings start with New shows on and Contests off.
        assertTrue(findCheckBox(edit, "New shows").isChecked());
        assertFalse(findCheckBox(edit, "Contests").isChecked());
        // Toasts are counted from zero so the second save can be told apart from the first.
        ShadowToast.reset();
        findCheckBox(edit, "Contests").setChecked(true);
        waitUntil(() -> "Your settings are saved.".equals(ShadowToast.getTextOfLatestToast()));
        findCheckBox(screen(main, EditAccountFragment.TAG), "New shows").setChecked(false);
        // Two toasts mean both changes were answered.
        waitUntil(() -> !findCheckBox(screen(main, EditAccountFragment.TAG), "New shows").isChecked() && ShadowToast.shownToastCount() == 2);

        main.onBackPressed();
        waitUntil(() -> prizes(main) != null && prizes(main).getChildCount() == 5);
        // Reopening the screen loads the settings again, so the checked states come from what was
        // saved.
        View reloaded = openEditProfile(main);
        assertTrue(findCheckBox(reloaded, "Contests").isChecked());
        assertFalse(findCheckBox(reloaded, "New shows").isChecked());

        reloaded.findViewById(R.id.logout_tv).performClick();
        // Yes in the logout confirmation signs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitUntil(main::isFinishing);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the restart intent clears the task, so back cannot lead to
        // the account screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(StorageManager.getInstance().isLoggedIn());
    }

    private static ViewGroup orders(Activity main) {
        View history = screen(main, OrderHistoryFragment.TAG);
        return history == null ? null : history.findViewById(R.id.bookings_holder);
    }

    /** Opens the booking at the position and answers the toast its button leads to. */
    private static String cancelFromDetails(MainActivity main, int position, int button) {
        // Tapping a booking opens its details dialog; the wait looks for btnCancelOrder, present
        // in that layout for either booking.
        orders(main).getChildAt(position).performClick();
        waitUntil(() -> shown(R.id.btnCancelOrder));
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(details.findViewById(button).isShown());
        // Only the cancel button asked for may show; the other must be hidden.
        int other = button == R.id.btnCancelOrder ? R.id.btnCancelReservation : R.id.btnCancelOrder;
        assertFalse(details.findViewById(other).isShown());
        return toastAfter(details.findViewById(button));
    }

    @Test
    public void orderHistoryCancelsTheReservationAndRefundsThePaidOrder() {
        MainActivity main = openAccount("ana@example.com", "secret1");
        screen(main, AccountFragment.TAG).findViewById(R.id.btnBookingHistory).performClick();
        // Two bookings are listed before any cancelling.
        waitUntil(() -> orders(main) != null && orders(main).getChildCount() == 2);
        assertEquals("The Silent Harbor", text(orders(main).getChildAt(0), R.id.booking_title));
        // A booking whose date can't be read shows no details, and leaves the dialog to the next.
        Booking unreadable = new Gson().fromJson("{event_title:'X', event_date:'soon', event_time:'20:00:00', completed:'1'}", Booking.class);
        // Called straight through DialogManager, with null for the last two arguments.
        DialogManager.getInstance(main).showBookingDetailsDialog(AppData.BOOKING_DETAILS.MY_ORDERS, unreadable, null, null);

        assertEquals("Your reservation is cancelled.", cancelFromDetails(main, 0, R.id.btnCancelReservation));
        // One booking is left after the reservation is cancelled.
        waitUntil(() -> orders(main).getChildCount() == 1);

        assertTrue(cancelFromDetails(main, 0, R.id.btnCancelOrder).startsWith("Your order is cancelled;"));
        // Both bookings are gone, and the refund brings the stored money to 37.00.
        waitUntil(() -> orders(main).getChildCount() == 0 && "37.00".equals(StorageManager.getInstance().getUserData().getMoney()));
        // With no bookings left, the no_bookings text shows.
        assertTrue(screen(main, OrderHistoryFragment.TAG).findViewById(R.id.no_bookings_txt).isShown());
        // The history screen's toolbar shows the refunded balance.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        waitUntil(() -> text(toolbar.getMenu().findItem(R.id.money_menu).getActionView(), R.id.money_txt).equals("37.00"));
    }
}
