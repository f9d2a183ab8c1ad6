/*
 * Opens celebrity screens under Robolectric and follows their navigation: a celebrity page's links
 * to biography, filmography and comments, and the lists of popular or followed celebrities. Two
 * helpers build an activity from its intent factory and wait until it is ready: one waits for the
 * film fragment and the "view more" control, the other for an exact row count. Each navigation
 * check clicks a view and compares the next started activity's class name. Every test signs out
 * afterwards, so only the follow test runs signed in.
 */
package com.ixbetix.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.comment.ui.CommentItemView;
import com.ixbetix.comment.ui.CommentsActivity;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.person.ui.BiographyActivity;
import com.ixbetix.person.ui.CelebritiesActivity;
import com.ixbetix.person.ui.CelebrityActivity;
import com.ixbetix.person.ui.FilmographyActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A celebrity's page, follow, biography and filmography; popular and favourite celebrities. */
@RunWith(RobolectricTestRunner.class)
public class CelebrityScreensTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Ready means the fragment tagged "ACTOR_FILM_FRAGMENT" is attached and viewMore exists; later
     * clicks on viewMore depend on both.
     */
    private static CelebrityActivity celebrity(int id, String name) {
        CelebrityActivity activity = Robolectric.buildActivity(CelebrityActivity.class,
                CelebrityActivity.createIntent(RuntimeEnvironment.getApplication(), id, name)).setup().get();
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ACTOR_FILM_FRAGMENT") != null
                && activity.findViewById(R.id.viewMore) != null);
        return activity;
    }

    /**
     * Counts adapter items, not laid-out children, so it works before the list has drawn anything.
     */
    private static int rows(CelebritiesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.celebrities_list);
        return list.getAdapter().getItemCount();
    }

    /**
     * The celebrities list is awaited at exactly count rows; with a null user, the popular list is
     * expected to hold 12.
     */
    private static CelebritiesActivity celebrities(com.ixbetix.api.models.user.User user, int count) {
        CelebritiesActivity activity = Robolectric.buildActivity(CelebritiesActivity.class,
                CelebritiesActivity.createCelebritiesIntent(RuntimeEnvironment.getApplication(), user)).setup().get();
        StandIn.await(() -> rows(activity) == count);
        return activity;
    }

    @Test
    public void thePageOpensTheBiographyAndTheFilmographyWhoseMovieOpens() {
        CelebrityActivity activity = celebrity(107, "Léa Fontaine");
        assertTrue(activity.findViewById(R.id.viewMore).isShown());
        String caption = ((TextView) activity.findViewById(R.id.profile_info_caption)).getText().toString();
        // The caption is passed as the assertion message so that a failure shows the actual text.
        assertTrue(caption, caption.startsWith("BORN ON JULY 19, 1995 "));
        activity.findViewById(R.id.bio_read_more).performClick();
        assertEquals(BiographyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.viewMore).performClick();
        Intent filmography = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmographyActivity.class.getName(), filmography.getComponent().getClassName());
        FilmographyActivity list = Robolectric.buildActivity(FilmographyActivity.class, filmography).setup().get();
        RecyclerView movies = list.findViewById(R.id.filmography_list);
        // Adapter items alone are not enough, because the click needs a laid-out child view.
        StandIn.await(() -> movies.getAdapter().getItemCount() > 0 && movies.getChildCount() > 0);
        movies.getChildAt(0).performClick();
        assertEquals(MovieActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstCommentsShowAndAllCommentsOpen() {
        CelebrityActivity activity = celebrity(101, "Claire Morel");
        ViewGroup comments = activity.findViewById(R.id.celebrity_comment_container);
        // Waits until the first child of the comment block is a CommentItemView, meaning the
        // comments have been rendered.
        StandIn.await(() -> comments.getChildAt(0) instanceof CommentItemView);
        activity.findViewById(R.id.celebrity_more_comments).performClick();
        assertEquals(CommentsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFollowedCelebrityJoinsMyFavourites() {
        StandIn.signIn("chloe@example.com", "secret3");
        CelebrityActivity activity = celebrity(104, "Marc Lefebvre");
        View follow = activity.findViewById(R.id.profile_info_follow);
        // Favourites are read only once the follow button is enabled, after the click has been
        // handled.
        follow.performClick();
        StandIn.await(follow::isEnabled);
        // Chloé followed no one before.
        celebrities(IxbetixApi.getInstance().getUser(), 1);
    }

    @Test
    public void aMembersFavouritesAreTheirs() {
        // Only the id is set; this member's favourites are expected to be a single celebrity.
        com.ixbetix.api.models.user.User bruno = new com.ixbetix.api.models.user.User();
        bruno.id = "2";
        celebrities(bruno, 1);
    }

    @Test
    public void popularCelebritiesAreListedAndOpen() {
        CelebritiesActivity activity = celebrities(null, 12);
        RecyclerView list = activity.findViewById(R.id.celebrities_list);
        // The 12 adapter rows can exist before any row view does, so laid-out children are awaited
        // before clicking the first one.
        StandIn.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals(CelebrityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
