/*
 * Drives MainActivity under Robolectric against the server StandIn starts: the start with its
 * splash and tabs, the search shortcut, movie links, the update dialog, a refused session, the
 * notification bell and list, and the feed. Each test builds the activity, then runs the main
 * looper through StandIn.await until the server's answers have shaped the views it checks. Tests
 * that need data sign in and make their own follows through the app's request API, so what earlier
 * tests left does not matter. After each test, reset lets in-flight calls finish and clears the
 * session and the update properties.
 */
package com.ixbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.comment.ui.SingleCollectionCommentActivity;
import com.ixbetix.home.notification.NotificationsFragment;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.search.ui.SearchableActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start and the notifications from MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * StandIn.start keeps one server per JVM and sets the ixbetix.api.url property, so running it
     * once per class, before any test builds the application, points the app at that server.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Order matters: settle runs first so answers to calls still in flight reach this test's
     * application rather than the next test's setup, and only then is the session dropped; the two
     * update properties are cleared so only the update tests see a newer version.
     */
    @After
    public void reset() {
        StandIn.settle();
        StandIn.signOut();
        System.clearProperty("standin.app.version");
        System.clearProperty("standin.app.mandatory");
    }

    /**
     * setup takes the activity through create, start and resume, and the idle runs what those
     * posted to the main looper; answers from the server can still come later, which is why the
     * tests then wait with StandIn.await.
     */
    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private static Fragment tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Unlike most tests here, the intent has no no_ad extra, and the splash is asserted visible
     * right after the start.
     */
    @Test
    public void startShowsTheSplashThenTheFiveTabs() {
        MainActivity activity = start(main());
        View splash = activity.findViewById(R.id.splash_view);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The section is looked up twice because it may not exist until the cinema tab is
        // inflated; a null before then only keeps the wait going.
        StandIn.await(() -> activity.findViewById(R.id.cinema_trailers_section) != null
                && activity.findViewById(R.id.cinema_trailers_section).isShown());

        assertTrue(tab(activity, "cinema_fragment").isVisible());
        // The five tabs of the bottom navigation; each tab's own test (HomeTabsTest) opens it.
        for (int item : new int[]{R.id.action_cinema, R.id.action_showtimes, R.id.action_tv, R.id.action_explorer, R.id.action_feed}) {
            assertNotNull(activity.findViewById(item));
        }

        // idleMainLooper advances the looper clock by four seconds and runs the delayed tasks
        // falling due, so the splash can be gone afterwards without any real waiting.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void searchShortcutOpensTheSearchScreen() {
        MainActivity activity = start(main().setAction("ixbetix.action.SEARCH"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void movieLinkOpensTheMovie() {
        Uri link = Uri.parse("https://www.moviebox.example/film/le-port-3");
        // The manifest's filter sends the link to MainActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // resolveActivity with no flags asks the package manager where the manifest routes the
        // link, so this checks the intent filter itself, apart from how MainActivity then handles
        // the intent.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        MainActivity activity = start(main().setAction(Intent.ACTION_VIEW).setData(link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void movieLinkWhileRunningOpensThatMovie() {
        // The activity is already created and resumed when the link arrives through
        // controller.newIntent, so this covers the running-activity path rather than a launch
        // intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main().putExtra("no_ad", true)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(main().setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://www.moviebox.example/film/le-port-3")));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.<com.ixbetix.api.models.movie.Movie>getParcelableExtra("movie").id);
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        // Set before the start so the property is in place when the activity's start-up requests
        // are answered; reset clears it for the other tests.
        System.setProperty("standin.app.version", "9.0.0");
        start(main().putExtra("no_ad", true));
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("9.0.0"));
    }

    @Test
    public void mandatoryUpdateCannotBeDismissed() {
        System.setProperty("standin.app.version", "9.0.0");
        System.setProperty("standin.app.mandatory", "true");
        start(main().putExtra("no_ad", true));
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The cast to the AndroidX AlertDialog gives access to getButton; together the two checks
        // show the dialog has no negative button and survives a back press.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rejectedSessionLogsOut() {
        // Storing a user and a token before the start makes the app begin as signed in; the test
        // then waits for the app itself to clear the user, and checks the toast it showed.
        User stale = new User();
        stale.id = "1";
        IxbetixApi.getInstance().setUser(stale, RuntimeEnvironment.getApplication());
        IxbetixApi.getInstance().setUserToken("expired", RuntimeEnvironment.getApplication());

        start(main().putExtra("no_ad", true));
        StandIn.await(() -> IxbetixApi.getInstance().getUser() == null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_session_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bellShowsTheUnreadCountAndOpensTheNotifications() {
        // Chloe (re)follows Ana, so Ana has a notification she has not seen, whatever ran before.
        StandIn.signIn("chloe@example.com", "secret3");
        // The counter is an array so the anonymous callback can change it; waiting for 1 before
        // following sends the follow only after the unfollow was answered, so the pair ends in a
        // fresh follow.
        int[] answers = {0};
        retrofit2.Callback<okhttp3.ResponseBody> counted = counting(answers);
        IxbetixApi.getInstance().getUserRequest().unfollowUser("1", counted);
        StandIn.await(() -> answers[0] == 1);
        IxbetixApi.getInstance().getUserRequest().followUser("1", counted);
        StandIn.await(() -> answers[0] == 2);
        // Still signed in as Chloe, signIn would return before Ana's own login.
        StandIn.signOut();
        StandIn.signIn("ana@example.com", "secret");
        // The controller is kept so the activity can be paused and resumed once after the first
        // idle; the badge is then awaited until its text is anything but "0".
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main().putExtra("no_ad", true)).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        TextView badge = activity.findViewById(android.R.id.text1);
        StandIn.await(() -> !"0".equals(badge.getText().toString()));

        // The idle lets the fragment transaction started by the click run before the fragment is
        // looked up by its tag.
        activity.findViewById(R.id.view_notif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, "notification_fragment") instanceof NotificationsFragment);
        // Chloé's new follow is unread: its row shows the activated ground.
        RecyclerView rows = tab(activity, "notification_fragment").getView().findViewById(R.id.notifications_list);
        // Row 0 may not be laid out yet; StandIn.await treats the NullPointerException from a
        // missing row as not yet and polls again.
        StandIn.await(() -> rows.getChildAt(0).isActivated());
        // No splash covers a "no_ad" start: back closes the overlay.
        activity.onBackPressed();
        // One second of looper time lets the closing transaction complete, after which no fragment
        // carries the tag and tab returns null.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(tab(activity, "notification_fragment"));
    }

    @Test
    public void aCommentNotificationNamesItsCollectionAndOpensTheComment() {
        StandIn.signIn("ana@example.com", "secret");
        MainActivity activity = start(main().putExtra("no_ad", true));
        activity.findViewById(R.id.view_notif).performClick();
        // Until the fragment's view exists these lookups throw NullPointerException, which await
        // counts as not yet; the row is clicked only once loading is hidden and commented finds
        // it.
        StandIn.await(() -> tab(activity, "notification_fragment").getView().findViewById(R.id.list_loading).getVisibility() == View.GONE
                && commented(activity) != null);
        // Bruno's comment 705 on Ana's collection "Mes classiques" opens as that comment.
        commented(activity).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleCollectionCommentActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so an intent without a commentId fails this check too.
        assertEquals(705, next.getIntExtra("commentId", 0));
    }

    /**
     * The qualifiers fix a 360 by 640 dp screen; findViewHolderForAdapterPosition returns null for
     * rows not laid out, so position 2 has to fit on that screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFeedCountsTheFansOfACelebrityAFriendFollows() {
        // Ana follows Claire Morel (101) again, on whom Chloé has commented; Chloé follows Ana.
        StandIn.signIn("ana@example.com", "secret");
        int[] answers = {0};
        retrofit2.Callback<okhttp3.ResponseBody> counted = counting(answers);
        // The same unfollow-then-follow pair as in the bell test, here on actor 101 by the first
        // account, so the account signed in next has a fresh follow in its feed.
        IxbetixApi.getInstance().getUserRequest().unfollowActor(101, counted);
        StandIn.await(() -> answers[0] == 1);
        IxbetixApi.getInstance().getUserRequest().followActor(101, counted);
        StandIn.await(() -> answers[0] == 2);
        StandIn.signOut();
        StandIn.signIn("chloe@example.com", "secret3");
        MainActivity activity = start(main().putExtra("no_ad", true));
        StandIn.await(() -> activity.findViewById(R.id.cinema_trailers_section).isShown());
        activity.findViewById(R.id.action_feed).performClick();
        // More than two items means position 2, the footer row checked below, exists in the
        // adapter; the next await then waits for it to be laid out.
        StandIn.await(() -> ((RecyclerView) tab(activity, "feed_fragment").getView().findViewById(R.id.feed_container)).getAdapter().getItemCount() > 2);

        // The newest rows, on screen: Ana's follow, the celebrity, its footer.
        RecyclerView list = tab(activity, "feed_fragment").getView().findViewById(R.id.feed_container);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        View footer = list.findViewHolderForAdapterPosition(2).itemView;
        // getQuantityString with quantity 1 and argument 1 builds the text for exactly one fan,
        // and below for exactly one comment, so any other count fails.
        assertEquals(activity.getResources().getQuantityString(R.plurals.fan_count, 1, 1),
                ((TextView) footer.findViewById(R.id.feed_footer_nb_fans)).getText().toString());
        assertEquals(activity.getResources().getQuantityString(R.plurals.comment_count, 1, 1),
                ((TextView) footer.findViewById(R.id.feed_footer_nb_comments)).getText().toString());
    }

    /** A callback that counts the server's answers in answers[0]. */
    private static retrofit2.Callback<okhttp3.ResponseBody> counting(int[] answers) {
        // onFailure does nothing, so a call that fails never raises the count and the waiting test
        // ends with StandIn.await's error after 20 seconds.
        return new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                answers[0]++;
            }

            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
            }
        };
    }

    /** The notification row that says someone commented on "Mes classiques", once shown. */
    private static View commented(MainActivity activity) {
        RecyclerView list = tab(activity, "notification_fragment").getView().findViewById(R.id.notifications_list);
        // getChildCount counts only the rows attached to the list, so a matching row further down
        // is not found; null comes back when none matches, and await keeps polling on it.
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.notif_content)).getText().toString();
            if (text.contains(activity.getString(R.string.notif_comment)) && text.endsWith("Mes classiques")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
