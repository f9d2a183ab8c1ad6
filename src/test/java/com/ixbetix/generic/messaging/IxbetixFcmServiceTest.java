/*
 * Hands RemoteMessage objects straight to IxbetixFcmService.onMessageReceived and inspects what
 * lands in Robolectric's NotificationManager shadow. opened then replays a notification's content
 * intent through MainActivity and returns the class of the activity it starts, so each test checks
 * the route from push data to screen. After each test the user, the token and the follower
 * preference are reset, so the next test starts signed out with the preference at its default.
 */
package com.ixbetix.generic.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixbetix.MainActivity;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.user.profile.ui.ProfileActivity;
import com.ixbetix.movie.ui.activities.WatchlistActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Push messages handed to the service as the push service would, and the token sent. */
@RunWith(RobolectricTestRunner.class)
public class IxbetixFcmServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.settle();
        IxbetixApi.getInstance().setUser(null, app);
        IxbetixApi.getInstance().setUserToken(null, app);
        // Removing the key, rather than writing true, puts the follower preference back to
        // whatever default the service reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_key_notif_follower").commit();
    }

    /**
     * Takes keys and values in alternating arguments, so push("screen", "movie") adds the one pair
     * screen=movie; an odd count throws ArrayIndexOutOfBoundsException on the last key. The
     * service is created through Robolectric and its handler called directly.
     */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("ixbetix@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(IxbetixFcmService.class).create().get().onMessageReceived(message.build());
    }

    /** Opens the latest notification's intent in MainActivity and returns the screen it starts. */
    private String opened() {
        // Reads index 0 of the shadow's notification list; each test posts exactly one
        // notification before calling this.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("ixbetix_channel_prod", notification.getChannelId());
        // The shadow keeps the Intent the PendingIntent was built from, so it can be replayed
        // without firing the PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity passes the intent on to the target screen, and Robolectric records that
        // start instead of launching it.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aMoviePushOpensTheMovie() {
        push("screen", "movie", "movie_id", "2", "movie_title", "Orbite basse");
        assertEquals(MovieActivity.class.getName(), opened());
    }

    @Test
    public void aWatchlistPushOpensTheWatchlistWithItsFilter() {
        StandIn.signIn("ana@example.com", "secret");
        push("screen", "watchlist", "filter", "tv");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The filter value tv becomes the redirect extra watchlist_on_tv, which MainActivity turns
        // into a start of WatchlistActivity.
        assertEquals("watchlist_on_tv", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("redirect"));
        assertEquals(WatchlistActivity.class.getName(), opened());
    }

    @Test
    public void aFollowerPushOpensTheFriendUnlessItsPreferenceIsOff() {
        push("screen", "friend", "user_id", "2");
        assertEquals(ProfileActivity.class.getName(), opened());

        // Clearing the first notification makes the empty check below about the second push alone.
        notifications.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_notif_follower", false).commit();
        push("screen", "friend", "user_id", "2");
        // With the preference set to false, a friend push posts no notification at all.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenIsSentToTheServer() throws Exception {
        StandIn.signIn("bruno@example.com", "secret2");
        // onNewToken is called directly while a member is signed in, as the push service would
        // call it on a token change.
        Robolectric.buildService(IxbetixFcmService.class).create().get().onNewToken("token-42");
        IxbetixApi api = IxbetixApi.getInstance();
        // Reuses the client and base URL of the app's Retrofit instance, so the check reads the
        // same server the service wrote to.
        OkHttpClient client = (OkHttpClient) api.getRetrofit().callFactory();
        // The token upload finishes asynchronously, so the profile is fetched on each poll until
        // its body holds token-42.
        StandIn.await(() -> me(client, api).contains("token-42"));
    }

    private static String me(OkHttpClient client, IxbetixApi api) {
        try {
            return client.newCall(new Request.Builder().url(api.getRetrofit().baseUrl().resolve("me")).build())
                    .execute().body().string();
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so a network fault fails the test at once.
            throw new AssertionError(e);
        }
    }
}
