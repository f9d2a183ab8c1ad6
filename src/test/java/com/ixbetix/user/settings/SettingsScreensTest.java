/*
 * Drives the real settings screens the way a user would, clicking rows in the shown preference
 * list and typing into the dialogs they open. Results are checked through toasts, dialogs, started
 * intents and the account read back from the server through me(). Each test runs under the French
 * locale set in french(). signOut then lets pending answers land, restores the locale, clears the
 * signed-in user and token, and removes the original-title preference, so no test inherits
 * another's session or setting.
 */
package com.ixbetix.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.user.settings.channels.ui.TvChannelsSettingsActivity;
import com.ixbetix.user.settings.global.ui.SettingsActivity;
import com.ixbetix.user.settings.vod.ui.VodSettingsActivity;
import com.ixbetix.user.settings.terms.SettingsProfileFragment;
import com.ixbetix.user.settings.terms.TermsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.concurrent.atomic.AtomicReference;
import java.util.Locale;

/** The settings screen, its preferences and the profile settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The API client is shared across tests and holds the signed-in user and token that signOut
     * clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final IxbetixApi api = IxbetixApi.getInstance();
    private Locale locale;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void french() {
        // Original titles are shown anyway on an English device.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
    }

    @After
    public void signOut() {
        // Lets this test's outstanding server answers land before its state is reset, so they are
        // not read by the next test.
        StandIn.settle();
        Locale.setDefault(locale);
        // Every test starts signed out; signedOutTheProfileRowAsksToLogIn relies on this.
        api.setUser(null, app);
        api.setUserToken(null, app);
        // The original-title test switches this preference on, so removing it lets that test start
        // from the default false every run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_key_movie_title").commit();
    }

    /**
     * Builds the settings activity from its own intent and runs it through setup, so its
     * preference fragment is created and shown.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Clicks a preference's row in the shown preference list, as a finger would. */
    private static void click(SettingsActivity activity, String key) {
        // Posted main-thread work and pending fragment transactions run first, so the container
        // holds the fragment the previous click opened, such as the profile screen after
        // pref_key_profile.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The row's position comes from the screen's root adapter, matched by identity against the
        // preference. That adapter lists the rows as the ListView shows them, so the index found
        // is the position performItemClick needs.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
                // Idling again puts the click's effects in place before returning, such as a
                // replaced fragment, a dialog or a started activity.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A key that is not on the current screen fails the test instead of silently clicking
        // nothing.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void theOriginalTitlePreferenceRedrawsTheTvProgram() {
        Intent home = new Intent(app, MainActivity.class).putExtra("no_ad", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The cinema tab opens first; its answers are let in before the TV tab replaces it (as HomeTabsTest does).
        StandIn.await(() -> activity.findViewById(R.id.cinema_trailers_section) != null
                && activity.findViewById(R.id.cinema_trailers_section).isShown());
        activity.findViewById(R.id.action_tv).performClick();
        // The program list must exist and have an adapter before an observer can be attached to
        // it.
        StandIn.await(() -> activity.findViewById(R.id.home_tv_program_container) != null
                && ((RecyclerView) activity.findViewById(R.id.home_tv_program_container)).getAdapter() != null);
        RecyclerView program = activity.findViewById(R.id.home_tv_program_container);
        // The rows read the preference when bound: the list redraws them on the event.
        boolean[] redrawn = {false};
        program.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { redrawn[0] = true; }
        });

        // A separate settings activity flips the checkbox from its cleared default to true. The
        // redraw is expected by the time click returns, because click idles the main looper after
        // the press.
        click(settings(), "pref_key_movie_title");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_movie_title", false));
        assertTrue(redrawn[0]);
    }

    /** The signed-in member as the server holds it (GET me). */
    private User me() {
        AtomicReference<User> me = new AtomicReference<>();
        // Asks for the connected account rather than an id, and stores the body once the callback
        // runs; a failure leaves the reference unset.
        api.getUserRequest().getConnectedUser(app, new Callback<User>() {
            @Override public void onResponse(Call<User> call, Response<User> response) { me.set(response.body()); }
            @Override public void onFailure(Call<User> call, Throwable t) { }
        });
        StandIn.await(() -> me.get() != null);
        return me.get();
    }

    /** Opens an edit-text preference, types the value and confirms it. */
    private static void edit(SettingsActivity activity, String key, String value) {
        click(activity, key);
        // The click leaves the preference's edit dialog as the latest one shown, and this is the
        // framework AlertDialog.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirmation's main-thread work before the caller starts waiting for a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myProfileNameIsEditedAndATakenEmailRefused() {
        StandIn.signIn("chloe@example.com", "secret3");
        SettingsActivity settings = settings();
        click(settings, "pref_key_profile");
        // Signed in, the profile row replaces the container's fragment with the profile fragment,
        // and later clicks act on that screen.
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsProfileFragment);

        edit(settings, "pref_key_profile_fname", "Clo");
        StandIn.await(() -> settings.getString(R.string.toast_profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Clo", me().firstName);

        edit(settings, "pref_key_profile_email", "bruno@example.com");
        StandIn.await(() -> settings.getString(R.string.toast_conflict_email_address).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the server must still hold the original address.
        assertEquals("chloe@example.com", me().email);
    }

    @Test
    public void deleteMyAccountShowsItsDialog() {
        StandIn.signIn("chloe@example.com", "secret3");
        SettingsActivity settings = settings();
        click(settings, "pref_key_profile");
        // This click finds the profile fragment, because click looks the container's fragment up
        // afresh each time.
        click(settings, "pref_key_delete");
        // The delete confirmation is an AndroidX AlertDialog, unlike the framework dialog that
        // edit() reads.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.dialog_delete_account),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signedOutTheProfileRowAsksToLogIn() {
        // No sign-in here, and the reset in signOut keeps an earlier session from leaking in.
        SettingsActivity settings = settings();
        click(settings, "pref_key_profile");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The row shows a dialog and leaves the container's fragment in place.
        assertFalse(settings.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsProfileFragment);
    }

    @Test
    public void theTvChannelsAndPlatformsRowsOpenTheirScreens() {
        SettingsActivity settings = settings();
        click(settings, "pref_key_tv_channels");
        // getNextStartedActivity returns started intents one per call in launch order, so each
        // assertion reads the intent its own click produced.
        assertEquals(TvChannelsSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, "pref_key_vod_platforms");
        assertEquals(VodSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, "pref_key_cgu");
        // The terms row starts an activity carrying the page address in its url extra.
        assertEquals("https://films.example/pages/cgu", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aMemberWhoHasNotAcceptedTheTermsAcceptsThemInTheTermsDialog() {
        // An account on the server that has not accepted the terms, signed in.
        AtomicReference<Boolean> registered = new AtomicReference<>();
        // Registering a new account is followed directly by me(), so the test expects registration
        // to leave that account signed in on the server side.
        api.getUserRequest().registerWithEmailAndPassword("jade@example.com", "secret8", "Roux", "Jade", null, null, false, app,
                new Callback<okhttp3.ResponseBody>() {
                    @Override public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) { registered.set(response.isSuccessful()); }
                    @Override public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) { registered.set(false); }
                });
        StandIn.await(() -> registered.get() != null);
        // Storing the fetched account in the client gives MainActivity a member whose
        // hasAccepterTerms is false.
        api.setUser(me(), app);
        assertFalse(api.getUser().hasAccepterTerms);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntentNoSplash(app)).setup().get();
        // The terms dialog appears asynchronously under the tag fragment_dialog_terms, so the test
        // waits for it before looking it up.
        StandIn.await(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_dialog_terms") != null);
        TermsDialog terms = (TermsDialog) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog_terms");
        // Both opt-in boxes are ticked before the register button is pressed.
        terms.getDialog().findViewById(R.id.optin_cgu_checkbox).performClick();
        terms.getDialog().findViewById(R.id.optin_info_checkbox).performClick();
        terms.getDialog().findViewById(R.id.register_button).performClick();
        StandIn.await(() -> main.getString(R.string.toast_terms_accepted).equals(ShadowToast.getTextOfLatestToast()));
        // Acceptance is checked on a fresh server copy, not on the user stored in the client.
        assertTrue(me().hasAccepterTerms);
    }
}
