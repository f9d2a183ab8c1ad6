/*
 * Checks ProfileActivity for the signed-in member's own profile, for another member's, for a
 * signed-out viewer and for an unknown id, and follows its sections into the screens they start.
 * Every profile built through profile() waits for the loading view to hide before returning, so
 * assertions start after the first load. Started activities are read from the Robolectric shadow,
 * and some are then built to test the next screen. Each test signs out afterwards so that one
 * test's session does not reach the next.
 */
package com.ixbetix.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.home.SplashActivity;
import com.ixbetix.person.ui.CelebritiesActivity;
import com.ixbetix.tvshow.ui.TvShowActivity;
import com.ixbetix.user.friends.ui.FriendActivity;
import com.ixbetix.user.profile.ui.ProfileActivity;
import com.ixbetix.user.profile.ui.UserFeedActivity;
import com.ixbetix.user.tvshow.ui.UserTvShowsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My profile and another member's, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Builds a User carrying only an id, which is enough for createIntent to point at that member.
     */
    static User member(String id) {
        User user = new User();
        user.id = id;
        return user;
    }

    private static ProfileActivity profile(Intent intent) {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // isShown is false once the view or any of its ancestors is hidden, so this returns when
        // loading ends.
        StandIn.await(() -> !activity.findViewById(R.id.list_loading).isShown());
        return activity;
    }

    /**
     * Clicks the view and returns the class name of the activity it started;
     * getNextStartedActivity consumes the intent, so successive calls see successive starts.
     */
    private static String open(Activity activity, int view) {
        activity.findViewById(view).performClick();
        StandIn.await(() -> true);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myProfileShowsItsSectionsAndOpensThem() {
        StandIn.signIn("ana@example.com", "secret");
        ProfileActivity activity = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Ana follows two celebrities.
        StandIn.await(() -> activity.findViewById(R.id.user_celebrities).isShown()
                && "2".equals(((TextView) activity.findViewById(R.id.user_celebrities_count)).getText().toString()));
        // Each section opens its own screen, checked in the order the clicks are made.
        assertEquals(UserTvShowsActivity.class.getName(), open(activity, R.id.user_subscribed_tv_shows));
        assertEquals(CelebritiesActivity.class.getName(), open(activity, R.id.user_celebrities));
        assertEquals(FriendActivity.class.getName(), open(activity, R.id.user_followers));
        // The new-collection button is on one's own profile only.
        StandIn.await(() -> activity.findViewById(R.id.fab_new_collection).isShown());
        assertEquals(UserFeedActivity.class.getName(), open(activity, R.id.user_all_feed));
        ShadowActivity shadow = shadowOf(activity);
        // The settings item must be visible in the options menu of one's own profile.
        assertTrue(shadow.getOptionsMenu().findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void myTvShowsFromTheProfile() {
        StandIn.signIn("ana@example.com", "secret");
        ProfileActivity profile = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        StandIn.await(() -> profile.getString(R.string.profile_section_tv_show_me).equals(
                ((TextView) profile.findViewById(R.id.user_tv_show_section)).getText().toString()));
        profile.findViewById(R.id.user_subscribed_tv_shows).performClick();
        Intent mine = shadowOf(profile).getNextStartedActivity();
        UserTvShowsActivity activity = Robolectric.buildActivity(UserTvShowsActivity.class, mine).setup().get();
        RecyclerView shows = activity.findViewById(R.id.user_tv_show_container);
        // Ana follows 201 and 202.
        StandIn.await(() -> shows.getAdapter().getItemCount() == 2 && shows.getChildCount() == 2);
        // A show opens from its poster, which is big enough to tap.
        View poster = shows.getChildAt(0).findViewById(R.id.image);
        // The poster must be at least 48 dp tall, converted to pixels with the display density; at
        // a density of 2.0 that is 96 px.
        assertTrue(poster.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
        poster.performClick();
        assertEquals(TvShowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myHistoryAsksTheNextPageAtTheEnd() {
        StandIn.signIn("ana@example.com", "secret");
        ProfileActivity profile = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        profile.findViewById(R.id.user_all_feed).performClick();
        UserFeedActivity activity = Robolectric.buildActivity(UserFeedActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView feed = activity.findViewById(R.id.user_feed_list);
        // Ana's activities (13 at the start) fit on the first page; the next one, asked at the end, is empty.
        StandIn.await(() -> feed.getAdapter().getItemCount() >= 13);
        int count = feed.getAdapter().getItemCount();
        // Scrolling to the last item and then 10 pixels further reaches the end of the list, which
        // asks for the next page.
        feed.scrollToPosition(count - 1);
        feed.scrollBy(0, 10);
        // Once the load-more view is hidden again, the next page has been answered; the count
        // equal to the earlier one shows that page added nothing.
        StandIn.await(() -> !activity.findViewById(R.id.load_more_view).isShown());
        assertEquals(count, feed.getAdapter().getItemCount());
    }

    @Test
    public void anotherMemberIsFollowed() {
        StandIn.signIn("bruno@example.com", "secret2");
        int following = IxbetixApi.getInstance().getUser().getFollowing();
        // member("4") opens another member's profile, where the control first reads as follow and
        // the new-collection button is hidden.
        ProfileActivity activity = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), member("4")));
        StandIn.await(() -> activity.findViewById(R.id.profile_info_follow) != null);
        TextView follow = activity.findViewById(R.id.profile_info_follow);
        assertEquals(activity.getString(R.string.profil_follow), follow.getText().toString());
        assertFalse(activity.findViewById(R.id.fab_new_collection).isShown());
        follow.performClick();
        StandIn.await(() -> IxbetixApi.getInstance().getUser().getFollowing() == following + 1);

        // A second profile for the same member loads again, so the unfollow label shows the follow
        // was kept.
        ProfileActivity again = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), member("4")));
        StandIn.await(() -> again.findViewById(R.id.profile_info_follow) != null);
        assertEquals(activity.getString(R.string.profil_unfollow),
                ((TextView) again.findViewById(R.id.profile_info_follow)).getText().toString());
    }

    @Test
    public void myQuoteIsSaved() {
        StandIn.signIn("bruno@example.com", "secret2");
        ProfileActivity activity = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        StandIn.await(() -> activity.findViewById(R.id.edit_quote) != null);
        EditText quote = activity.findViewById(R.id.edit_quote);
        quote.performClick();
        quote.setText("Toujours au cinéma");
        // The edited quote is confirmed with cab_quote_ok, and a toast reports the update.
        activity.findViewById(R.id.cab_quote_ok).performClick();
        StandIn.await(() -> activity.getString(R.string.toast_profile_updated).equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the profile checks that a fresh load returns the new quote, not just the text
        // left in the edited field.
        ProfileActivity again = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        StandIn.await(() -> again.findViewById(R.id.edit_quote) != null
                && "Toujours au cinéma".equals(((TextView) again.findViewById(R.id.edit_quote)).getText().toString()));
    }

    @Test
    public void signedOutAMembersQuoteShowsReadOnly() {
        ProfileActivity activity = profile(ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), member("2")));
        StandIn.await(() -> activity.findViewById(R.id.edit_quote) != null
                && "Vive le polar.".equals(((TextView) activity.findViewById(R.id.edit_quote)).getText().toString()));
        // Signed out, another member's quote is shown but its field is disabled.
        assertFalse(activity.findViewById(R.id.edit_quote).isEnabled());
    }

    @Test
    public void anUnknownMemberClosesTheScreen() {
        // Not built through profile(): this test waits for the activity to finish rather than for
        // the loading view to hide.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), member("99"))).setup().get();
        StandIn.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_profile_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheProfileOffersTheLogin() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Signed out, the follow control reads as the sign-in label and opens the splash.
        assertEquals(activity.getString(R.string.connection),
                ((TextView) activity.findViewById(R.id.profile_info_follow)).getText().toString());
        assertEquals(SplashActivity.class.getName(), open(activity, R.id.profile_info_follow));
    }
}
