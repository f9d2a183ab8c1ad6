/*
 * Calls AccountPresenter directly for each account job: email login, wrong password, email
 * sign-up, a taken email, password reset, and Facebook login and sign-up. A Seen view is attached
 * before each call and collects what the presenter reports, and each test waits with StandIn.await
 * until the relevant field changes before it asserts. Tests that check the signed-in user first
 * log in or register, then call getConnectedUser, then read the loaded user, because the user is
 * reported only by that second call.
 */
package com.ixbetix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.credentials.Credential;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.user.User;
import com.ixbetix.user.account.auth.AccountPresenter;
import com.ixbetix.user.account.auth.AccountView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs as AccountPresenter sends them to the stand-in (the screens call it the same way). */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** Records what the presenter tells its view. */
    static class Seen implements AccountView {
        /**
         * Boxed fields stay null until their callback fires, so a test can tell "not reported yet"
         * from a reported value; success is only ever set to true.
         */
        Boolean success;
        Integer errorCode;
        /**
         * A plain boolean, so false means no successful login has been reported so far.
         */
        boolean loggedIn;
        Integer loginErrorCode;
        User user;

        @Override public void onSuccess() { success = true; }
        /**
         * Only the code is kept and the message is dropped, so tests compare status codes such as
         * 409 rather than text.
         */
        @Override public void onError(int code, String message) { errorCode = code; }
        @Override public void onLoginSuccess(Credential credential) { loggedIn = true; }
        @Override public void onLoginError(int code, String message, Credential credential) { loginErrorCode = code; }
        @Override public void onUserLoaded(User user) { this.user = user; }
        @Override public void onFailedLoadingUser() { }
        @Override public void onAPIError(String error) { }
    }

    /**
     * These are instance fields and JUnit 4 creates a new test instance for each test method, so
     * every test starts with a fresh presenter and an empty Seen.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountPresenter presenter = new AccountPresenter();
    private final Seen view = new Seen();

    @Test
    public void emailLoginKeepsTheSessionAndLoadsTheUser() {
        presenter.attach(view);
        // The fourth argument, a Credential, is null here.
        presenter.login(context, "ana@example.com", "secret", null);
        StandIn.await(() -> view.loggedIn);
        presenter.getConnectedUser(context);
        StandIn.await(() -> view.user != null);
        assertEquals("ana@example.com", view.user.email);
    }

    @Test
    public void aWrongPasswordIsReportedAsALoginError() {
        presenter.attach(view);
        presenter.login(context, "ana@example.com", "wrong1", null);
        StandIn.await(() -> view.loginErrorCode != null);
        // A wrong password is expected to come back through onLoginError with code 401, and no
        // login success is recorded.
        assertEquals(401, (int) view.loginErrorCode);
        assertTrue(!view.loggedIn);
    }

    @Test
    public void signUpWithEmailSignsTheNewMemberIn() {
        presenter.attach(view);
        presenter.registerWithEmailAndPassword(context, "eva@example.com", "secret9", "Rossi", "Eva", true, false, true);
        // Either outcome ends the wait, so a failed sign-up shows up as a non-null errorCode at
        // the assertion.
        StandIn.await(() -> view.success != null || view.errorCode != null);
        assertNull(view.errorCode);
        presenter.getConnectedUser(context);
        StandIn.await(() -> view.user != null);
        assertEquals("eva@example.com", view.user.email);
    }

    @Test
    public void signUpWithATakenEmailIsAConflict() {
        presenter.attach(view);
        // Registering an email that an account already holds is expected to report 409 through
        // onError.
        presenter.registerWithEmailAndPassword(context, "bruno@example.com", "secret9", "B", "Bruno", null, null, true);
        StandIn.await(() -> view.errorCode != null);
        assertEquals(409, (int) view.errorCode);
    }

    @Test
    public void aForgottenPasswordIsReset() {
        presenter.attach(view);
        presenter.resetPassword("ana@example.com");
        // The reset counts as done once onSuccess fires; nothing else is checked.
        StandIn.await(() -> view.success != null);
    }

    @Test
    public void facebookLoginOfARegisteredAccount() {
        presenter.attach(view);
        // Id 10001 is the same one the screen tests put in a Facebook AccessToken, and it leads to
        // an existing account whose email is checked once the user is loaded.
        presenter.loginFacebook(context, "10001", "fb-token", "3.0", "public_profile,email");
        StandIn.await(() -> view.loggedIn);
        presenter.getConnectedUser(context);
        StandIn.await(() -> view.user != null);
        assertEquals("david@example.com", view.user.email);
    }

    @Test
    public void facebookSignUpOfAnUnknownAccountRegistersIt() {
        presenter.attach(view);
        // An id with no account is registered with the email and names given here, and the loaded
        // user must then carry that email.
        presenter.registerWithFacebook(context, "20002", "fb-token", "3.0", "public_profile,email",
                "gael@example.com", "Petit", "Gaël", true, false, true);
        StandIn.await(() -> view.success != null || view.errorCode != null);
        assertNull(view.errorCode);
        presenter.getConnectedUser(context);
        StandIn.await(() -> view.user != null);
        assertEquals("gael@example.com", view.user.email);
    }
}
