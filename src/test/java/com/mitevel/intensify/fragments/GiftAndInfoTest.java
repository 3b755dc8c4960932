/*
 * Robolectric tests for the gifts and info screens, opened from MainActivity's bottom menu and
 * backed by the backend used by the test base. The gifts tests wait for the contest cards from the
 * backend. They apply through each card's button and read the reply from the newest dialog.
 * Sharing goes through a share target registered on the shadow PackageManager, the chooser dialog
 * and the activity result, and the points are then checked in the toolbar, in StorageManager and
 * on the server. The info tests choose a location in StorageManager, open InfoFragment through the
 * settings item and read its texts holder, its links and its buttons.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 15, 16 and 20: the gifts and info screens through MainActivity's bottom menu and the
 * backend stand-in, and the toolbar points after a rewarded contest share.
 */
public class GiftAndInfoTest extends AppTestBase {

    private MainActivity openGifts() {
        loadAppParams();
        signIn("ana@example.com", "secret1");
        return showGifts(startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
    }

    private static MainActivity showGifts(MainActivity main) {
        main.findViewById(R.id.gifts_menu_item_btn).performClick();
        // The contest cards load from the backend, so the wait requires that the fragment has a
        // view and that the holder holds both contests.
        waitUntil(() -> contests(main) != null && contests(main).getChildCount() == 2);
        return main;
    }

    private static ViewGroup contests(Activity main) {
        GiftFragment gifts = (GiftFragment) main.getFragmentManager().findFragmentByTag(GiftFragment.TAG);
        // Returns null while the fragment is missing or has no view yet, so waitUntil can keep
        // polling without a NullPointerException.
        return gifts == null || gifts.getView() == null ? null : gifts.getView().findViewById(R.id.contests_holder);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String applyAndAnswer(MainActivity main, int index) {
        // The previous dialog is saved so that the wait ends only when a new dialog appears, and
        // not on one left from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        contests(main).getChildAt(index).findViewById(R.id.contest_apply_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage);
    }

    @Test
    public void giftsListContestsAndApplyForOne() {
        MainActivity main = openGifts();
        assertEquals("Win a year of movies", text(contests(main).getChildAt(0), R.id.contest_title));
        assertEquals("Premiere night draw", text(contests(main).getChildAt(1), R.id.contest_title));
        // The applied label stays hidden until the user applies; afterwards only the card that was
        // applied for shows it.
        assertFalse(contests(main).getChildAt(0).findViewById(R.id.contest_applied_txt).isShown());

        assertEquals("You have applied for \"Win a year of movies\". Good luck!", applyAndAnswer(main, 0));
        assertTrue(contests(main).getChildAt(0).findViewById(R.id.contest_applied_txt).isShown());
        assertFalse(contests(main).getChildAt(1).findViewById(R.id.contest_applied_txt).isShown());
    }

    @Test
    public void guestIsAskedToSignInAndSecondApplicationIsRefused() {
        loadAppParams();
        MainActivity guest = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        guest.findViewById(R.id.gifts_menu_item_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).isShown());
        assertNull(guest.getFragmentManager().findFragmentByTag(GiftFragment.TAG));

        // Signed in from the dialog, the running screen's toolbar shows the user's points.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        // btnLogin starts LoginActivity for a result; the test builds that activity from the
        // captured intent and signs in through its form.
        Intent signIn = shadowOf(guest).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.edEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.edPassword)).setText("secret1");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        waitUntil(login::isFinishing);
        // The result comes back as RESULT_CANCELED, yet the toolbar is expected to show the points
        // from the stored login.
        shadowOf(guest).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        waitUntil(() -> ((Toolbar) guest.findViewById(R.id.toolbar)).getMenu().findItem(R.id.points_menu).isVisible());
        assertEquals("500", toolbarPoints(guest).getText().toString());

        MainActivity main = showGifts(guest);
        // The first application to the second contest succeeds; applying to it again brings the
        // refusal text, and the card still shows as applied.
        applyAndAnswer(main, 1);
        assertEquals("You have already applied for this contest.", applyAndAnswer(main, 1));
        assertTrue(contests(main).getChildAt(1).findViewById(R.id.contest_applied_txt).isShown());
    }

    private static TextView toolbarPoints(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.points_menu).getActionView().findViewById(R.id.points_txt);
    }

    /** Offers one share target, as an installed app that takes text would. */
    private static void installShareTarget(String packageName) {
        // The ResolveInfo gets a package, an activity name, application info, a label and an icon,
        // so the chooser can list it and launch it.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".Share";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = packageName;
        target.nonLocalizedLabel = packageName;
        target.icon = R.drawable.points;
        // The target is registered for ACTION_SEND with text/plain, the same intent the app's
        // share uses to find apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }

    /** Shares the first contest through the only target and returns the intent the app sent. */
    private static Intent shareFirstContest(MainActivity main) {
        // clickOnItem(0) picks the only target, and the app then starts that target for a result,
        // whose intent is returned.
        contests(main).getChildAt(0).findViewById(R.id.contest_share_btn).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sharingAContestEarnsPointsShownInTheToolbar() {
        installShareTarget("com.example.mail");
        MainActivity main = openGifts();
        assertEquals("500", toolbarPoints(main).getText().toString());

        Intent sent = shareFirstContest(main);
        assertEquals("com.example.mail", sent.getPackage());
        // The text sent is the contest's share text, a space, and the CONTEST_PUBLIC_URL app
        // param.
        assertEquals("Apply and win free tickets for a whole year. "
                + LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.CONTEST_PUBLIC_URL.value()),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // For this target, even a cancelled result earns the share: 500 + 10 = 510, both in the
        // toolbar and in the stored user data.
        shadowOf(main).receiveResult(sent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> toolbarPoints(main).getText().toString().equals("510"));
        assertEquals(510, StorageManager.getInstance().getUserData().getPoints());
    }

    /** The points the backend holds for the signed-in user. */
    private int pointsOnServer() {
        // The profile is refreshed from the backend, so the points checked are the server's and
        // not only those stored locally.
        LoginData data = new LoginData();
        final LoginResponse[] answer = new LoginResponse[1];
        ApiController.getInstance().refreshUserProfileData(RequestGenerator.createRequest(data,
                StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = (LoginResponse) response;
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0].getUser_data().getPoints();
    }

    @Test
    public void twitterShareCountsOnlyWhenCompleted() {
        installShareTarget("com.twitter.android");
        MainActivity main = openGifts();
        Intent sent = shareFirstContest(main);
        // For this package, a cancelled share earns nothing and a completed share earns 10. The
        // server showing 510 and not 520 proves that only the completed share was counted.
        shadowOf(main).receiveResult(sent, Activity.RESULT_CANCELED, null);
        sent = shareFirstContest(main);
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        waitUntil(() -> toolbarPoints(main).getText().toString().equals("510"));
        assertEquals(510, pointsOnServer());
    }

    private static ViewGroup infoTexts(MainActivity main) {
        // Idling after the click lets the fragment transaction commit, so InfoFragment can be
        // found by its tag.
        main.findViewById(R.id.settings_menu_item_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        InfoFragment info = (InfoFragment) main.getFragmentManager().findFragmentByTag(InfoFragment.TAG);
        return info.getView().findViewById(R.id.info_texts_holder);
    }

    @Test
    public void infoShowsTheSelectedLocationsTextsAndOpensLinks() {
        loadAppParams();
        // The second location is chosen before the activity starts, so the info screen shows
        // Riverside's two texts.
        StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(1));
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup texts = infoTexts(main);
        assertEquals(2, texts.getChildCount());
        assertEquals("Earning points at Riverside", text(texts.getChildAt(0), R.id.info_title));
        assertEquals("At Riverside points also pay for snacks at the bar.", text(texts.getChildAt(1), R.id.info_value));
        // Saved as the only location is, the first location shows the default texts.
        StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(0));
        // Going home and back builds the info screen again, so the newly chosen first location's
        // texts are read.
        main.findViewById(R.id.home_menu_item_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Earning points", text(infoTexts(main).getChildAt(0), R.id.info_title));

        // The terms button opens the terms page with ACTION_VIEW.
        main.findViewById(R.id.info_terms_btn).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18765/pages/terms", link.getDataString());
    }

    @Test
    public void infoFallsBackToDefaultTextsAndHidesMissingLinks() {
        loadAppParams();
        StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(1));
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        infoTexts(main);
        // Back home, the user picks the other location from the title.
        main.findViewById(R.id.home_menu_item_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing a location from the title reloads the params into a new collection object, so
        // the wait compares references.
        Object before = LocalCacheData.getInstance().getAppParamsCollection();
        main.findViewById(R.id.title_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> LocalCacheData.getInstance().getAppParamsCollection() != before);
        // Removing the SMART_HELP param after the reload makes the rebuilt info screen hide its
        // help button while it still shows the about button.
        LocalCacheData.getInstance().getAppParamsCollection().getParams()
                .removeIf(p -> p.getApp_param_code().equals(AppData.APP_PARAM_NAMES.SMART_HELP.value()));

        ViewGroup texts = infoTexts(main);
        // After the location chosen from the title, the info screen falls back to the default
        // texts.
        assertEquals("Earning points", text(texts.getChildAt(0), R.id.info_title));
        assertEquals("Spending points", text(texts.getChildAt(1), R.id.info_title));
        assertFalse(main.findViewById(R.id.info_help_btn).isShown());
        assertTrue(main.findViewById(R.id.info_about_btn).isShown());
    }
}
