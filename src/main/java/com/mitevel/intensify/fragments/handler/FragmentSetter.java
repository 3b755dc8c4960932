/*
 * Shows each app screen in main_fragment_container through the inherited FragmentHandler methods,
 * with one public setter per screen. Callers reach it through getInstance, which keeps one shared
 * instance bound to the first activity's FragmentManager until clearStack resets it. The
 * fragment's own TAG serves as the transaction tag, the back-stack name and the activeFragment
 * value, which is how getFragmentFromBackStack later finds the screen again.
 */
package com.mitevel.intensify.fragments.handler;

import android.app.Activity;
import android.app.Fragment;

import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.location.LocationFragment;
import com.mitevel.intensify.fragments.payment.MercuryWebviewFragment;
import com.mitevel.intensify.fragments.payment.MsuWebviewFragment;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.Repertoire;

/**
 * Each setter that takes arguments always builds a new fragment with them; the others first try to
 * return to an existing back-stack entry and build a new fragment only when none matched. Every
 * screen goes into main_fragment_container.
 */
public class FragmentSetter extends FragmentHandler {
    private static final String TAG = FragmentSetter.class.getSimpleName();
    /**
     * Hides FragmentHandler.instance, so FragmentHandler.getInstance and
     * FragmentSetter.getInstance keep two separate objects.
     */
    private static FragmentSetter instance;

    public FragmentSetter(Activity activity) {
        super(activity);
    }

    public static FragmentSetter getInstance(Activity activity) {
        if (instance == null) {
            instance = new FragmentSetter(activity);
        }
        return instance;
    }

    /**
     * Resets both static instances, so the next getInstance call binds a new FragmentManager from
     * the activity it is given.
     */
    public static void clearStack() {
        clear();
        instance = null;
    }

    /**
     * Trace: with back stack [Home, Account, Info], the pop removes Info and returns true, so no
     * fragment is built. With [Home, Account], Account is already the newest entry, so nothing is
     * popped, the call returns false and a second Account fragment is pushed.
     */
    public void setAccountFragment() {
        String tag = AccountFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = AccountFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    public void setEditProfileFragment() {
        String tag = EditAccountFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = EditAccountFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    public void setBookingHistoryFragment() {
        String tag = OrderHistoryFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = OrderHistoryFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    public void setWinningHistoryFragment() {
        String tag = WinningHistoryFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = WinningHistoryFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    public void setInfoFragment() {
        String tag = InfoFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = InfoFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    /**
     * Popping back to the Home entry discards every screen pushed after it, such as an account or
     * booking screen opened from home.
     */
    public void setHomeFragmentContainer() {
        String tag = HomeFragmentContainer.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = HomeFragmentContainer.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    /**
     * Always builds a new fragment, so the screen shows the contest of the given id (-1 for all).
     */
    public void setGiftFragment(int id) {
        String tag = GiftFragment.TAG;
        Fragment fragment = GiftFragment.newInstance(id);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    /**
     * As with the gift screen, a new fragment shows the show of the given repertoire id.
     */
    public void setRepertoirePreviewFragment(int repertoireId) {
        String tag = RepertoirePreviewFragment.TAG;
        Fragment fragment = RepertoirePreviewFragment.newInstance(repertoireId);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    /**
     * If a location entry lies below other screens, popping to it shows the existing fragment
     * again rather than building a new one.
     */
    public void setLocationFragment() {
        String tag = LocationFragment.TAG;
        if (!getFragmentFromBackStack(tag)) {
            Fragment fragment = LocationFragment.newInstance();
            setFragment(fragment, tag, R.id.main_fragment_container);
        }
    }

    /**
     * Each call pushes another entry named PaymentFragment.TAG, and a later pop by that name stops
     * at the newest of them.
     */
    public void setPaymentFragment(BookedData bookedData) {
        String tag = PaymentFragment.TAG;
        Fragment fragment = PaymentFragment.newInstance(bookedData);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    public void setWebBookingFragment(Event event) {
        String tag = WebBookingFragment.TAG;
        Fragment fragment = WebBookingFragment.newInstance(event);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    /**
     * The event, repertoire id and repertoire go to the new fragment as given; no back-stack
     * lookup is done, since an older booking entry would hold other arguments.
     */
    public void setBookingFragment(Event event, int repertoireId, Repertoire repertoire) {
        String tag = BookingFragment.TAG;
        Fragment fragment = BookingFragment.newInstance(event, repertoireId, repertoire);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    /**
     * Transaction id and amount go straight into the new fragment, and earlier payment web screens
     * stay on the back stack beneath it.
     */
    public void setMercuryWebviewFragment(String tranId, String amount) {
        String tag = MercuryWebviewFragment.TAG;
        Fragment fragment = MercuryWebviewFragment.newInstance(tranId, amount);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }

    /**
     * The url is passed as given; a null or empty value is not checked here.
     */
    public void setMsuWebviewFragment(String url) {
        String tag = MsuWebviewFragment.TAG;
        Fragment fragment = MsuWebviewFragment.newInstance(url);
        setFragment(fragment, tag, R.id.main_fragment_container);
    }
}
