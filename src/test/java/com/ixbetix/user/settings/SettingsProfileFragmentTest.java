/*
 * Exercises the profile settings fragment without its dialogs by calling onPreferenceChange
 * directly, as if a value had been confirmed. The result is checked twice: by the latest toast,
 * and by reading the account back from the server. The fragment sits in a bare Activity, so only
 * its own preference handling runs.
 */
package com.ixbetix.user.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.Preference;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.user.settings.terms.SettingsProfileFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The profile settings screen edits the name and e-mail; a taken e-mail is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Reads account 4 back from the server; the reference is set only once the callback stores the
     * body, and a failure leaves it unset, so the wait is what holds the caller until data
     * arrives.
     */
    private static User serverUser() {
        AtomicReference<User> me = new AtomicReference<>();
        IxbetixApi.getInstance().getUserRequest().getUser("4", new Callback<User>() {
            @Override public void onResponse(Call<User> call, Response<User> response) { me.set(response.body()); }
            @Override public void onFailure(Call<User> call, Throwable t) { }
        });
        StandIn.await(() -> me.get() != null);
        return me.get();
    }

    @Test
    public void aNameIsSavedAndATakenEmailShowsItsMessage() {
        StandIn.signIn("david@example.com", "secret4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsProfileFragment fragment = SettingsProfileFragment.Companion.newInstance();
        // commitNow attaches the fragment synchronously, so its preferences exist when
        // findPreference runs on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Preference firstName = fragment.findPreference("pref_key_profile_fname");
        fragment.onPreferenceChange(firstName, "Dave");
        StandIn.await(() -> host.getString(R.string.toast_profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The toast is awaited first, so the server read happens only after the save has been
        // acknowledged.
        assertEquals("Dave", serverUser().firstName);

        Preference email = fragment.findPreference("pref_key_profile_email");
        fragment.onPreferenceChange(email, "ana@example.com");
        StandIn.await(() -> host.getString(R.string.toast_conflict_email_address).equals(ShadowToast.getTextOfLatestToast()));
        // A refused address leaves the preference summary on the account's current e-mail.
        assertEquals("david@example.com", email.getSummary().toString());
    }
}
