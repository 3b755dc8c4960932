/*
 * Robolectric tests that drive MainActivity with push-notification intents, beacon reports and
 * network loss and return. Most tests load app params, often sign in, and start MainActivity with
 * an intent that carries a PushNotification parsed from JSON. They then idle the main looper and
 * tap OK on the latest dialog to follow the push to its screen. Beacon tests call
 * BeaconManager.reportBeacons and read what the shadow NotificationManager holds. Network tests
 * reach into the inherited backend by reflection to make HTTP requests fail or succeed, set the
 * shadow active network to match, and call the NetworkCallback that NetworkJobSchedulerService
 * registered; asynchronous results are awaited with the inherited waitUntil.
 */
package com.mitevel.intensify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.google.gson.Gson;
import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.notification.PushNotification;
import com.mitevel.intensify.model.profile.ClaimRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.service.NetworkJobSchedulerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import venuebackend.VenueBackend;

/**
 * Jobs 17 to 19: pushes as a tapped notification delivers them to MainActivity, beacons reported
 * in range, and the network lost and restored as NetworkJobSchedulerService hears it.
 */
public class PushBeaconNetworkTest extends AppTestBase {
    /**
     * The beacon that most beacon tests report in range; the once/daily test also builds a second
     * beacon from its UUID, with 2 in place of 1.
     */
    private static final Beacon SEED_BEACON = new Beacon(UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d"), 100, 1);
    private static final List<Beacon> IN_RANGE = Arrays.asList(SEED_BEACON);
    /**
     * The JSON uses single quotes and unquoted keys, which Gson's fromJson accepts because it
     * reads strings leniently.
     */
    private static final String CONTEST = "{id:2, message_id:8, message:'New contest', message_type:'contest'}";
    /**
     * The exact text is expected twice: in the posted notification and in the dialog the tapped
     * notification opens.
     */
    private static final String WELCOME = "Welcome to Kearney Downtown! Show this message at the bar for a free refill.";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The PushNotification object goes under the BODY extra, where MainActivity reads it whether
     * the intent starts the activity or arrives through newIntent.
     */
    private static Intent push(String json) {
        return new Intent(app(), MainActivity.class)
                .putExtra(AppData.INTENT_EXTRA.BODY.value(), new Gson().fromJson(json, PushNotification.class));
    }

    private static ActivityController<MainActivity> main(Intent intent) {
        // setup() runs create, start and resume; idling afterwards runs the work the activity
        // posted, so a push dialog is already showing when the test looks for it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Delivers a tapped notification's intent to the running MainActivity. */
    private static void tap(ActivityController<MainActivity> controller, Intent intent) {
        // The intent is delivered between pause and resume, which is the order Android uses for an
        // activity that is already running.
        controller.pause().newIntent(intent).resume();
    }

    /** Signs Ana in and starts MainActivity with the push of The Silent Harbor. */
    private ActivityController<MainActivity> startWithSilentHarborPush() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
        return main(push("{id:1, message_id:7, message:'Now showing: The Silent Harbor', message_type:'repertoire'}"));
    }

    /** Checks the dialog shows the message and taps its OK. */
    private static void okOnDialog(String message) {
        // Idling first lets a posted dialog appear; the idle after OK runs the fragment
        // transaction or link launch that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLinkOpened(MainActivity main, String url) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch in order.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(url, link.getDataString());
    }

    @Test
    public void showPushOpensThePreviewOnOk() {
        // The signed-in user starts with 500 points, so the 2 points for the notification action
        // bring the total to 502.
        ActivityController<MainActivity> controller = startWithSilentHarborPush();
        MainActivity main = controller.get();
        assertNull(main.getFragmentManager().findFragmentByTag(RepertoirePreviewFragment.TAG));
        okOnDialog("Now showing: The Silent Harbor");
        assertNotNull(main.getFragmentManager().findFragmentByTag(RepertoirePreviewFragment.TAG));
        // OK publishes the "notification" action, worth 2 points.
        waitUntil(() -> StorageManager.getInstance().getUserData().getPoints() == 502);

        // After pause and resume the latest dialog must be the same object, which means a push
        // that was already handled is not shown a second time.
        Dialog handled = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(handled, ShadowDialog.getLatestDialog());
    }

    @Test
    public void contestUrlAndProfilePushesOpenTheirTargets() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
        ActivityController<MainActivity> controller = main(push(CONTEST));
        MainActivity main = controller.get();
        okOnDialog("New contest");
        // Contests load from the backend, so the holder is empty until the wait ends; the test
        // expects a single card, titled Premiere night draw.
        ViewGroup shown = main.getFragmentManager().findFragmentByTag(GiftFragment.TAG).getView().findViewById(R.id.contests_holder);
        waitUntil(() -> shown.getChildCount() > 0);
        assertEquals(1, shown.getChildCount());
        assertEquals("Premiere night draw", ((TextView) shown.getChildAt(0).findViewById(R.id.contest_title)).getText().toString());

        // A url push leads to an ACTION_VIEW launch of its next_url after OK.
        tap(controller, push("{message_id:9, message:'Cheap Tuesdays', message_type:'url',"
                + " next_url:'http://127.0.0.1:18765/pages/tuesday'}"));
        okOnDialog("Cheap Tuesdays");
        assertLinkOpened(main, "http://127.0.0.1:18765/pages/tuesday");

        tap(controller, push("{message_id:10, message:'Your profile', message_type:'profile'}"));
        okOnDialog("Your profile");
        assertNotNull(main.getFragmentManager().findFragmentByTag(AccountFragment.TAG));
    }

    @Test
    public void showPushOpensItsShowWhenAnotherPreviewIsInTheBackStack() {
        ActivityController<MainActivity> controller = startWithSilentHarborPush();
        MainActivity main = controller.get();
        okOnDialog("Now showing: The Silent Harbor");
        // Opening the profile puts another screen above the first preview; the second push must
        // still open a preview that shows its own title.
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(controller, push("{id:2, message_id:11, message:'Now showing: Midnight Express Line', message_type:'repertoire'}"));
        okOnDialog("Now showing: Midnight Express Line");
        waitUntil(() -> "Midnight Express Line".equals(((TextView) main.findViewById(R.id.preview_title)).getText().toString()));
    }

    /** Waits for the shown preview's events and taps Book on the first one. */
    private static void bookFirstEvent(MainActivity main) {
        // The preview's events arrive asynchronously, so the wait requires both that the list
        // exists and that it has at least one row.
        waitUntil(() -> main.findViewById(R.id.preview_events_list) != null
                && ((ViewGroup) main.findViewById(R.id.preview_events_list)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.preview_events_list)).getChildAt(0).findViewById(R.id.event_book_btn).performClick();
    }

    @Test
    public void bookOnAPushedShowOpensItsBookingWhenAnotherBookingIsInTheBackStack() {
        ActivityController<MainActivity> controller = startWithSilentHarborPush();
        MainActivity main = controller.get();
        okOnDialog("Now showing: The Silent Harbor");
        bookFirstEvent(main);
        // The Silent Harbor's seat map is loaded.
        waitUntil(() -> main.findViewById(101) != null);

        // A third show is pushed while the first show's booking is on screen, so the back stack
        // already holds one preview and one booking.
        tap(controller, push("{id:3, message_id:12, message:'Now showing: Paper Moons', message_type:'repertoire'}"));
        okOnDialog("Now showing: Paper Moons");
        waitUntil(() -> "Paper Moons".equals(((TextView) main.findViewById(R.id.preview_title)).getText().toString()));
        bookFirstEvent(main);
        waitUntil(() -> "Paper Moons".equals(((TextView) main.findViewById(R.id.tvEventTitle)).getText().toString()));

        // Back on the first booking, it still holds its own show.
        main.onBackPressed();
        // The two presses pop the second booking and then the second preview; the first booking
        // must still hold its own show's title.
        main.onBackPressed();
        waitUntil(() -> main.findViewById(101) != null);
        assertEquals("The Silent Harbor", ((TextView) main.findViewById(R.id.tvEventTitle)).getText().toString());
    }

    @Test
    public void guestTappingAContestPushIsAskedToSignIn() {
        loadAppParams();
        // The test does not sign in, so OK on the contest push leads to the sign-in dialog and no
        // GiftFragment is added.
        MainActivity main = main(push(CONTEST)).get();
        okOnDialog("New contest");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).isShown());
        assertNull(main.getFragmentManager().findFragmentByTag(GiftFragment.TAG));
    }

    private static String toolbarPoints(MainActivity main) {
        // The points are read from the action view of the toolbar's points menu item, not from a
        // dialog.
        return ((TextView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.points_menu).getActionView().findViewById(R.id.points_txt)).getText().toString();
    }

    @Test
    public void pointsPushRefreshesTheToolbarWithoutADialog() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
        ActivityController<MainActivity> controller = main(new Intent(app(), MainActivity.class));
        MainActivity main = controller.get();
        waitUntil(() -> toolbarPoints(main).equals("500"));
        // A prize claimed at the bar changes the points on the server.
        ClaimRequest claim = new ClaimRequest();
        claim.setItem_list_id("1");
        // A one-element array gives the anonymous callback a slot to write into, which the wait
        // lambda can read.
        Object[] claimed = new Object[1];
        // The claim changes the points only on the server, so the toolbar still shows 500 until
        // the points push makes the app reload them: 500 − 50 = 450.
        ApiController.getInstance().claimPrize(RequestGenerator.createRequest(claim, StorageManager.getInstance().prepareLoginAuthData(), true),
                new OnResponseCallback() {
                    public void onSuccess(Object answer) { claimed[0] = answer; }
                    public void onFailure() { }
                });
        waitUntil(() -> claimed[0] != null);

        Dialog before = ShadowDialog.getLatestDialog();
        tap(controller, push("{message_id:11, message:'You spent 50 points', message_type:'points'}"));
        waitUntil(() -> toolbarPoints(main).equals("450"));
        // The points push changes the toolbar without opening any dialog, so the latest dialog is
        // still the one that existed before the tap.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static NotificationManager notifications() {
        return app().getSystemService(NotificationManager.class);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void beaconInRangeNotifiesAndTheNotificationOpensItsDialog() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
        ActivityController<MainActivity> controller = main(new Intent(app(), MainActivity.class));
        // The return value is expected to be 1 for the single beacon reported.
        assertEquals(1, BeaconManager.reportBeacons(IN_RANGE));
        // One beacon in range yields two notifications, so the test picks the welcome one by its
        // text.
        waitUntil(() -> shadowOf(notifications()).size() == 2);
        Notification welcome = null;
        for (Notification n : shadowOf(notifications()).getAllNotifications()) if (text(n).equals(WELCOME)) welcome = n;

        // getSavedIntent gives back the intent the notification's PendingIntent would launch, and
        // tapping it runs the same path as a push.
        tap(controller, shadowOf(welcome.contentIntent).getSavedIntent());
        okOnDialog(WELCOME);
        assertLinkOpened(controller.get(), "http://127.0.0.1:18765/pages/welcome");
        // OK publishes the "ibeacon" action, worth 5 points.
        waitUntil(() -> StorageManager.getInstance().getUserData().getPoints() == 505);
    }

    @Test
    public void onceNotificationIsNotRepeatedWhileTheDailyOneIsNextDay() {
        loadAppParams();
        // No user is signed in here; the beacon notifications appear for a guest too.
        main(new Intent(app(), MainActivity.class));
        Beacon unknown = new Beacon(SEED_BEACON.getProximityUUID(), 100, 2);
        // The seed beacon and the beacon with 2 yield two notifications; clearing them lets the
        // later count start from zero.
        BeaconManager.reportBeacons(Arrays.asList(SEED_BEACON, unknown));
        waitUntil(() -> shadowOf(notifications()).size() == 2);
        notifications().cancelAll();
        BeaconManager.reportBeacons(IN_RANGE);

        // A day later by the times the app stored.
        long dayAgo = System.currentTimeMillis() - AppData.ONE_DAY - 1000;
        // The stored times are keyed "1" and "2"; commit() writes synchronously, so the next
        // report already reads the backdated values.
        app().getSharedPreferences("beacon_notifications", Context.MODE_PRIVATE).edit()
                .putLong("1", dayAgo).putLong("2", dayAgo).commit();
        BeaconManager.reportBeacons(IN_RANGE);
        waitUntil(() -> shadowOf(notifications()).size() > 0);
        // After the backdated report, one notification is expected, and its text is the daily
        // deal.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Today's deal: popcorn and a drink for $6.", text(shadowOf(notifications()).getAllNotifications().get(0)));
    }

    private static ConnectivityManager connectivity() {
        return app().getSystemService(ConnectivityManager.class);
    }

    /** Cuts or restores the network; the backend keeps its port, which another run could take. */
    private void setConnected(boolean connected) throws ReflectiveOperationException {
        // Reflection reads VenueBackend's private server field and serve method, so the server can
        // be rewired while it keeps its port.
        Field field = VenueBackend.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(backend);
        Method serve = VenueBackend.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        // Only the root context is replaced, so every path follows the new handler.
        server.removeContext("/");
        // When connected, each exchange goes to serve; HttpHandler may throw only IOException, so
        // reflective failures are wrapped in one.
        server.createContext("/", connected ? exchange -> {
            try {
                serve.invoke(backend, exchange);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        } : HttpExchange::close);
        // The shadow Wi-Fi NetworkInfo is always reported as available, and it is connected only
        // when the flag is set.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Runs the job IntensifyApp scheduled; returns the network callback it registered. */
    private static ConnectivityManager.NetworkCallback runNetworkJob() {
        // The first pending job must belong to NetworkJobSchedulerService, and onStartJob must
        // return true; the callback it registered is then taken from the shadow
        // ConnectivityManager.
        assertEquals(NetworkJobSchedulerService.class.getName(), app().getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
        assertTrue(Robolectric.setupService(NetworkJobSchedulerService.class).onStartJob(null));
        return shadowOf(connectivity()).getNetworkCallbacks().iterator().next();
    }

    /** The shows listed in both home tabs. */
    private static int listed(MainActivity main) {
        // The two home tabs are the pager's children, and each has its own repertoire list; their
        // adapters' counts are added together.
        ViewGroup pager = main.findViewById(R.id.pager);
        int shows = 0;
        for (int i = 0; i < pager.getChildCount(); i++)
            shows += ((RecyclerView) pager.getChildAt(i).findViewById(R.id.repertoire_list)).getAdapter().getItemCount();
        return shows;
    }

    @Test
    public void homeOpenedOfflineLoadsItsListsWhenTheNetworkReturns() throws ReflectiveOperationException {
        loadAppParams();
        setConnected(false);
        MainActivity main = main(new Intent(app(), MainActivity.class)).get();
        // Because the backend does not answer, MainActivity shows the no-internet dialog, and
        // cancelling it leaves both lists empty.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog noInternet = ShadowDialog.getLatestDialog();
        noInternet.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, listed(main));

        ConnectivityManager.NetworkCallback callback = runNetworkJob();
        setConnected(true);
        // The backend is restored before onAvailable is called, so the reload that follows
        // succeeds; the wait requires at least 20 + 6 = 26 shows.
        callback.onAvailable(connectivity().getActiveNetwork());
        waitUntil(() -> listed(main) >= 20 + 6);
        // The reload must not open another dialog: the latest dialog is still the cancelled one.
        assertSame(noInternet, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lostConnectionShowsTheNoInternetDialogOnlyInTheForeground() throws ReflectiveOperationException {
        loadAppParams();
        MainActivity main = main(new Intent(app(), MainActivity.class)).get();
        waitUntil(() -> listed(main) >= 20 + 6);
        runNetworkJob();
        // A second start of the job replaces the callback of the first.
        ConnectivityManager.NetworkCallback callback = runNetworkJob();
        // After two runs of the job, only one callback is registered.
        assertEquals(1, shadowOf(connectivity()).getNetworkCallbacks().size());
        Network network = connectivity().getActiveNetwork();
        assertNull(ShadowDialog.getLatestDialog());

        setConnected(false);
        callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertTrue(noInternet.isShowing());
        noInternet.findViewById(R.id.btnCancel).performClick();

        // A single process entry with IMPORTANCE_CACHED makes the app look as if it were in the
        // background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), new String[]{app().getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(background));
        callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        // A loss while the app is in the background opens no new dialog; the latest dialog is
        // still the cancelled one.
        assertSame(noInternet, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lostConnectionOnTheBookingScreenShowsTheNoInternetDialog() throws ReflectiveOperationException {
        loadAppParams();
        MainActivity main = main(new Intent(app(), MainActivity.class)).get();
        // setRepertoirePreviewFragment opens the preview directly, without a push, and the first
        // event is then booked.
        FragmentSetter.getInstance(main).setRepertoirePreviewFragment(1);
        bookFirstEvent(main);
        waitUntil(() -> main.findViewById(101) != null);
        ConnectivityManager.NetworkCallback callback = runNetworkJob();
        Network network = connectivity().getActiveNetwork();

        setConnected(false);
        callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // On the booking screen the loss shows a dialog that has btnNetwork.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNetwork));
    }
}
