/*
 * Walks through the account screens in the order a user reaches them. A plain activity calls
 * DialogUtils.needLogin, the positive button of that dialog starts SplashActivity, and from the
 * splash the tests move on to login, sign-up, password reset, Facebook login or "later".
 * Robolectric records started activities instead of launching them, so the helpers read the next
 * started intent from the shadow, check its target class and build that activity from the intent.
 * The @After hook clears the user, the token and the Facebook access token held in shared
 * singletons, so each test starts signed out. A few tests build a form screen directly to check
 * validation and recreation.
 */
package com.ixbetix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.generic.WebViewActivity;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.home.SplashActivity;
import com.ixbetix.user.account.ui.ConfirmInfoActivity;
import com.ixbetix.user.account.ui.CreateAccountActivity;
import com.ixbetix.user.account.ui.LoginActivity;
import com.ixbetix.user.account.ui.LostPasswordActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The account screens from the splash, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IxbetixApi api = IxbetixApi.getInstance();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * IxbetixApi is one instance shared by all tests, so without this reset a user signed in by
     * one test would still be there in the next.
     */
    @After
    public void signOut() {
        api.setUser(null, app);
        api.setUserToken(null, app);
        AccessToken.setCurrentAccessToken(null);
    }

    /** The splash as an action needing a signed-in user opens it. */
    private SplashActivity splash() {
        // A bare Activity is enough to host the dialog; going through it reaches the splash the
        // same way an action that needs sign-in does.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.needLogin(screen);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the start of the splash is
        // recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started intent from `from`, fails if it targets another class, and returns
     * the built activity of type T; reading the intent consumes it, so a second call sees the
     * following start.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /**
     * Returns null when nothing was started, so assertions can tell whether any screen followed.
     */
    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private LoginActivity login() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.login).performClick();
        return follow(splash, LoginActivity.class);
    }

    @Test
    public void emailLoginSignsInAndShowsTheHome() {
        LoginActivity login = login();
        type(login, R.id.email, "ana@example.com");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.connection).performClick();
        // Both conditions are awaited, the user being set and the login screen finishing, before
        // the started intent is checked to be the home screen.
        StandIn.await(() -> api.getUser() != null && login.isFinishing());
        assertEquals("ana@example.com", api.getUser().email);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        LoginActivity login = login();
        type(login, R.id.email, "ana@example.com");
        type(login, R.id.password, "wrong12");
        login.findViewById(R.id.connection).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // startsWith is used because the toast can carry more text after the login error string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(login.getString(R.string.login_error)));
        assertNull(api.getUser());
    }

    @Test
    public void anEmptyEmailIsRefusedByTheForm() {
        LoginActivity login = login();
        // No saved credential here (no Smart Lock): the form opens empty.
        assertEquals("", ((TextView) login.findViewById(R.id.email)).getText().toString());
        type(login, R.id.password, "secret");
        login.findViewById(R.id.connection).performClick();
        TextInputLayout wrapper = login.findViewById(R.id.email_wrapper);
        // An empty email is stopped on the form: the wrapper shows the empty-field error and no
        // toast appears.
        assertEquals(login.getString(R.string.error_field_empty), wrapper.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithEmailSignsTheNewMemberIn() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.register).performClick();
        CreateAccountActivity form = follow(splash, CreateAccountActivity.class);
        form.findViewById(R.id.register_cgu_text).performClick();
        // Tapping the terms text starts a screen whose "url" extra is checked, and reading it
        // consumes that intent so next(form) later sees the home screen.
        assertEquals("https://films.example/pages/cgu", shadowOf(form).getNextStartedActivity().getStringExtra("url"));

        type(form, R.id.firstname, "Iris");
        type(form, R.id.lastname, "Moreau");
        type(form, R.id.email, "iris@example.com");
        type(form, R.id.password, "secret7");
        // Both opt-in boxes are ticked before the form is submitted.
        form.findViewById(R.id.optin_cgu_checkbox).performClick();
        form.findViewById(R.id.optin_info_checkbox).performClick();
        form.findViewById(R.id.register_button).performClick();
        StandIn.await(() -> api.getUser() != null);
        assertEquals("iris@example.com", api.getUser().email);
        assertEquals(MainActivity.class.getName(), next(form));
    }

    @Test
    public void aForgottenPasswordIsReset() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_forget_password).performClick();
        LostPasswordActivity lost = follow(login, LostPasswordActivity.class);
        type(lost, R.id.reset_email, "ana@example.com");
        lost.findViewById(R.id.reset_button).performClick();
        // Submitting shows a confirmation dialog first; the reset goes ahead only after its
        // positive button, and the looper is then idled to run it.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.await(() -> lost.getString(R.string.reset_passord_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the Facebook SDK's current access token for the given user id, with the public_profile
     * and email permissions, so the splash's Facebook path finds a signed-in Facebook user.
     */
    private static void facebookUser(String id) {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", id,
                new HashSet<>(Arrays.asList("public_profile", "email"))));
    }

    @Test
    public void facebookLoginOfARegisteredAccount() {
        facebookUser("10001");
        SplashActivity splash = splash();
        // With a current token set, this click is expected to sign in the matching account and
        // then start the home screen.
        splash.findViewById(R.id.button).performClick();
        StandIn.await(() -> api.getUser() != null);
        assertEquals("david@example.com", api.getUser().email);
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void facebookLoginOfAnUnknownAccountConfirmsAndRegistersIt() {
        facebookUser("20003");
        SplashActivity splash = splash();
        splash.findViewById(R.id.button).performClick();
        // The confirm screen starts asynchronously for an id with no account, so the test waits
        // for a started activity before following it.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ConfirmInfoActivity confirm = follow(splash, ConfirmInfoActivity.class);
        type(confirm, R.id.firstname, "Hugo");
        type(confirm, R.id.lastname, "Blanc");
        type(confirm, R.id.email, "hugo@example.com");
        confirm.findViewById(R.id.optin_cgu_checkbox).performClick();
        confirm.findViewById(R.id.optin_info_checkbox).performClick();
        confirm.findViewById(R.id.register_button).performClick();
        StandIn.await(() -> api.getUser() != null);
        assertEquals("hugo@example.com", api.getUser().email);
        assertEquals(MainActivity.class.getName(), next(confirm));
    }

    @Test
    public void laterShowsTheHomeSignedOut() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_later).performClick();
        // "Later" finishes the splash at once, with no user set.
        assertTrue(splash.isFinishing());
        assertNull(api.getUser());
    }

    @Test
    public void signUpWithATakenEmailMarksTheEmailField() {
        // Built without an intent, straight onto the form, to check how a conflict is shown.
        CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        type(form, R.id.firstname, "Bruno");
        type(form, R.id.lastname, "Carvalho");
        type(form, R.id.email, "bruno@example.com");
        type(form, R.id.password, "secret7");
        form.findViewById(R.id.optin_cgu_checkbox).performClick();
        form.findViewById(R.id.optin_info_checkbox).performClick();
        form.findViewById(R.id.register_button).performClick();
        TextInputLayout email = form.findViewById(R.id.email_wrapper);
        // The conflict appears as an error on the email field once the response arrives, so the
        // test waits for that error.
        StandIn.await(() -> email.getError() != null);
        assertEquals(form.getString(R.string.toast_conflict_email_address), email.getError().toString());
        assertNull(api.getUser());
    }

    @Test
    public void aResetWithAnInvalidEmailIsRefusedByTheForm() {
        LostPasswordActivity lost = Robolectric.buildActivity(LostPasswordActivity.class, LostPasswordActivity.createIntent(app)).setup().get();
        type(lost, R.id.reset_email, "ana@");
        lost.findViewById(R.id.reset_button).performClick();
        TextInputLayout email = lost.findViewById(R.id.reset_email_wrapper);
        assertEquals(lost.getString(R.string.error_email_invalid), email.getError().toString());
        // No dialog means the malformed email never reached the confirmation step.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The login form keeps what was typed when the screen is recreated, the password too. */
    @Test
    public void theLoginFormSurvivesARecreation() {
        // The controller is kept, not only the activity, so that recreate can be called on it.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.email, "ana@example.com");
        type(controller.get(), R.id.password, "secret");
        // recreate destroys and rebuilds the activity through its saved state; controller.get()
        // then returns the new instance, so the fields are read again from it.
        controller.recreate();
        assertEquals("ana@example.com", ((TextView) controller.get().findViewById(R.id.email)).getText().toString());
        assertEquals("secret", ((TextView) controller.get().findViewById(R.id.password)).getText().toString());
    }
}
