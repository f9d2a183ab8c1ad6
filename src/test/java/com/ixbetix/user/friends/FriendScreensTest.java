/*
 * Exercises FriendActivity's two pager tabs and FindFriendActivity, signed in as different
 * members. Each tab is a fragment found by the tag FragmentPagerAdapter gives its pages. Row
 * counts come from the adapter, so they count items rather than laid-out children.
 * CollectionsTest.served reads back the following list of user 1 to confirm follow changes, and
 * each test signs out afterwards.
 */
package com.ixbetix.user.friends;

import static com.ixbetix.collections.CollectionsTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.user.friends.ui.FindFriendActivity;
import com.ixbetix.user.friends.ui.FriendActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A member's followers and following, and finding people to follow. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Returns 0 while no adapter is set, so waits can poll before the list is filled.
     */
    private static int rows(View root, int list) {
        RecyclerView recycler = root.findViewById(list);
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static View tab(FriendActivity activity, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; a null fragment here would make getView throw.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    @Test
    public void myFollowingAndFollowersWithASearch() {
        StandIn.signIn("ana@example.com", "secret");
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, FriendActivity.Companion.createCommunityIntent(
                RuntimeEnvironment.getApplication(), 0, IxbetixApi.getInstance().getUser())).setup().get();
        // Both tabs are awaited: at least one row in tab 0 and exactly two in tab 1.
        StandIn.await(() -> rows(tab(activity, 0), R.id.friends_container) >= 1 && rows(tab(activity, 1), R.id.friends_container) == 2);

        EditText search = tab(activity, 0).findViewById(R.id.location);
        // Typing "bru" into the search field is expected to narrow the list to one row whose name
        // starts with the matching text.
        search.setText("bru");
        RecyclerView following = tab(activity, 0).findViewById(R.id.friends_container);
        // Both the adapter count and the child count are awaited, so the filtered row is laid out
        // before its text is read.
        StandIn.await(() -> following.getAdapter().getItemCount() == 1 && following.getChildCount() == 1
                && ((TextView) following.getChildAt(0).findViewById(R.id.friend_name)).getText().toString().startsWith("Bruno"));
    }

    @Test
    public void undoingAnUnfollowFollowsAgain() {
        StandIn.signIn("ana@example.com", "secret");
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, FriendActivity.Companion.createCommunityIntent(
                RuntimeEnvironment.getApplication(), 0, IxbetixApi.getInstance().getUser())).setup().get();
        RecyclerView following = tab(activity, 0).findViewById(R.id.friends_container);
        StandIn.await(() -> following.getChildCount() == 1);
        ImageButton follow = following.getChildAt(0).findViewById(R.id.friend_follow);
        // The first click unfollows; a snackbar with an undo action appears, and the served
        // following list no longer holds the member.
        follow.performClick();
        StandIn.await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertFalse(served("users/1/following").contains("Bruno"));

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Settling lets the undo's work finish before the served list and the button icon are
        // checked.
        StandIn.settle();
        assertTrue(served("users/1/following"), served("users/1/following").contains("Bruno"));
        // The icon is compared by the drawable resource it was created from, which must be the
        // followed icon again.
        assertEquals(R.drawable.ic_user_followed_white_18dp, shadowOf(follow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anotherMembersFollowersOfferNoSearch() {
        StandIn.signIn("ana@example.com", "secret");
        com.ixbetix.api.models.user.User bruno = new com.ixbetix.api.models.user.User();
        bruno.id = "2";
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, FriendActivity.Companion.createCommunityIntent(
                RuntimeEnvironment.getApplication(), FriendActivity.TYPE_FOLLOWERS, bruno)).setup().get();
        // Ana, Chloé and David follow Bruno.
        StandIn.await(() -> rows(tab(activity, 1), R.id.friends_container) == 3);
        // Opening with TYPE_FOLLOWERS must select page 1 of the pager.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // On another member's lists, the search container in tab 0 is hidden.
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.search_theaters_container).getVisibility());
    }

    @Test
    public void findFriendsListsTopMembersAndFollowsOneFound() {
        StandIn.signIn("bruno@example.com", "secret2");
        // The count is read before anything changes, so the final wait can look for exactly one
        // more.
        int following = IxbetixApi.getInstance().getUser().getFollowing();
        FindFriendActivity activity = Robolectric.buildActivity(FindFriendActivity.class,
                FindFriendActivity.createFindFriendIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.getWindow().getDecorView();
        // The section header and the four members.
        StandIn.await(() -> rows(root, R.id.find_friends_list) == 5);

        ((EditText) activity.findViewById(R.id.location)).setText("chlo");
        RecyclerView list = activity.findViewById(R.id.find_friends_list);
        // After filtering with "chlo", one row is left; the section header is not among the
        // filtered rows, so the count drops from 5 to 1.
        StandIn.await(() -> rows(root, R.id.find_friends_list) == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.friend_follow).performClick();
        StandIn.await(() -> IxbetixApi.getInstance().getUser().getFollowing() == following + 1);
    }

    @Test
    public void findFriendsListsTheSameTopMembersAfterARefresh() {
        StandIn.signIn("ana@example.com", "secret");
        FindFriendActivity activity = Robolectric.buildActivity(FindFriendActivity.class,
                FindFriendActivity.createFindFriendIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.getWindow().getDecorView();
        StandIn.await(() -> rows(root, R.id.find_friends_list) == 5);

        // Calls the refresh handler directly; the count must stay 5 after settling, so a refresh
        // does not add the same rows a second time.
        activity.onRefresh();
        StandIn.settle();
        assertEquals(5, rows(root, R.id.find_friends_list));
    }
}
