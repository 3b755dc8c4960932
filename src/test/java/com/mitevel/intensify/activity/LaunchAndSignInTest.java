package com.mitevel.intensify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 5: the launcher, sign-in, registration, forgotten password and skipping as a guest,
 * through the activities as the manifest starts them and the backend stand-in.
 */
public class LaunchAndSignInTest extends AppTestBase {

    @Test
    public void splashLoadsParametersThenOpensLoginOrMain() {
        // setup() runs create, start and resume, which lets SplashActivity send its parameters
        // request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // No user is stored yet, so the splash opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(LocalCacheData.getInstance().getAppParamsCollection());
        assertTrue(splash.isFinishing());

        // signIn stores the same keys as a real login, so the next splash sees a signed-in user.
        signIn("ana@example.com", "secret1");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parametersWithoutLanguagesKeepTheDefaultLanguage() {
        // Parameters with an empty list, parsed from JSON leniently by Gson, check that the
        // language setup falls back to a default instead of being left empty.
        CommonActionsManager.getInstance().storeAppParameters(new Gson().fromJson("{params: []}", AppParamsCollection.class));
        assertEquals("en", LanguageManager.getInstance().getDefaultLanguage());
        assertNotNull(LanguageManager.getInstance().getLanguage());
        assertFalse(LanguageManager.getInstance().getLanguages().isEmpty());
    }

    @Test
    public void splashWithoutBackendLeadsToOfflineBarcode() {
        // With the server stopped, the splash's request fails with an IOException, taking the
        // offline route.
        backend.stop();
        // A stored barcode is what the login screen shows while offline.
        StorageManager.getInstance().setSpKey("1000000001", com.mitevel.intensify.constants.AppData.SP_KEY.BARCODE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash's own intent is passed on, so any extras it set reach LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(login.findViewById(R.id.loginBarcodeHolder).isShown());
        assertFalse(login.findViewById(R.id.loginButtonsLinear).isShown());
        assertEquals("1000000001", ((TextView) login.findViewById(R.id.loginBarcodeText)).getText().toString());
        // Restarted so that the @After stopBackend has a running server to stop.
        backend = startBackendWhenPortIsFree();
    }

    private LoginActivity openLogin(String email, String password) {
        // Fills LocalCacheData as SplashActivity would, before the login screen reads it.
        loadAppParams();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        return login;
    }

    /**
     * Fails unless the newest dialog is still open, then reads one of its text views.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresUserAndOpensMain() {
        LoginActivity login = openLogin("ana@example.com", "secret1");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StorageManager.getInstance().isLoggedIn());
        assertEquals(500, StorageManager.getInstance().getUserData().getPoints());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = openLogin("ana@example.com", "wrong-pass");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        // The refusal comes from the server, so the test waits for the dialog rather than checking
        // right away.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Wrong e-mail or password.", dialogText(R.id.tvMessage));
        assertFalse(StorageManager.getInstance().isLoggedIn());

        ((EditText) login.findViewById(R.id.edPassword)).setText("");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        // Checked right after the click with no wait, so empty fields are refused on the device
        // before any request is sent.
        assertEquals(login.getString(R.string.all_mandatory), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edPassword)).setText("abc");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        // A three-letter password is refused locally as too short.
        assertEquals(login.getString(R.string.short_password), ShadowToast.getTextOfLatestToast());
        // None of the three attempts may have opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerAfterTermsSignsTheNewUserIn() {
        LoginActivity login = openLogin("new@example.com", "newpass1");
        login.findViewById(R.id.btnRegister).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        TextView yes = question.findViewById(R.id.btnYes);
        // Registering needs the terms ticked first; the yes button stays disabled until the
        // checkbox is set.
        assertFalse(yes.isEnabled());
        ((CheckBox) question.findViewById(R.id.checkbox)).setChecked(true);
        yes.performClick();
        // The register answer replaces the question with a new dialog, which is how its arrival is
        // noticed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != question);
        assertEquals("Your account is ready. Welcome!", dialogText(R.id.tvMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The OK click starts MainActivity at once, so no wait is needed.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@example.com", StorageManager.getInstance().getUserData().getEmail());
    }

    @Test
    public void registerWithTakenEmailIsRefused() {
        LoginActivity login = openLogin("ben@example.com", "secret2");
        login.findViewById(R.id.btnRegister).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        ((CheckBox) question.findViewById(R.id.checkbox)).setChecked(true);
        question.findViewById(R.id.btnYes).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != question);
        assertEquals("An account with this e-mail already exists.", dialogText(R.id.tvMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(StorageManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailsOnly() {
        // An empty password is allowed here because only the e-mail is needed for a reset.
        LoginActivity login = openLogin("ana@example.com", "");
        login.findViewById(R.id.tvForgotPassword).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("We sent the instructions for a new password to ana@example.com.", dialogText(R.id.tvMessage));

        Dialog first = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edEmail)).setText("nobody@example.com");
        login.findViewById(R.id.tvForgotPassword).performClick();
        // Compared with the first dialog, since an answer dialog is already showing from the first
        // request.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("There is no account with this e-mail.", dialogText(R.id.tvMessage));
    }

    @Test
    public void skipAsksUnlessDontShowAgainWasTicked() {
        // Empty fields are enough for skipping, which signs no one in.
        LoginActivity login = openLogin("", "");
        login.findViewById(R.id.btnSkip).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        ((CheckBox) question.findViewById(R.id.checkbox)).setChecked(true);
        question.findViewById(R.id.btnYes).performClick();
        // Ticking "don't show again" and confirming leads straight to the main screen as a guest.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(StorageManager.getInstance().isLoggedIn());

        // A second login screen built without new parameters: the stored choice alone must skip
        // the question.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.findViewById(R.id.btnSkip).performClick();
        // The newest dialog is still the first question, so no new one was shown.
        assertEquals(question, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
