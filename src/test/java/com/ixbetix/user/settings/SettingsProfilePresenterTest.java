package com.ixbetix.user.settings;

import static org.junit.Assert.assertEquals;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.user.settings.profile.presenter.ProfileView;
import com.ixbetix.user.settings.profile.presenter.SettingsProfilePresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J38: the profile settings (first name, last name, email) sent by SettingsProfileFragment's presenter. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfilePresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private Integer update(User user) {
        Integer[] outcome = new Integer[1];
        SettingsProfilePresenter presenter = new SettingsProfilePresenter();
        presenter.attach(new ProfileView() {
            @Override public void onProfileUpdated() { outcome[0] = 200; }
            @Override public void onFailedUpdatingProfile(int code, String message) { outcome[0] = code; }
            @Override public void onAPIError(String error) { }
        });
        presenter.updateProfile(user, null, null, true);
        StandIn.await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void editedNamesAreSavedAndATakenEmailIsRefused() {
        StandIn.signIn("chloe@example.com", "secret3");
        User me = IxbetixApi.getInstance().getUser();
        me.firstName = "Chloe";
        assertEquals(200, (int) update(me));

        me.email = "ana@example.com";
        assertEquals(409, (int) update(me));
    }
}
