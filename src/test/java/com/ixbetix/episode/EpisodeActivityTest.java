/*
 * Opens EpisodeActivity under Robolectric with an Episode that carries only its id, then polls
 * with StandIn.await until the pager's pages and the server's records show each step. held reads
 * an episode back through the API, so the assertions check what the server stored rather than what
 * the screen shows. page and title reach a page's views through SeasonPagerAdapter's registered
 * fragments. StandIn.signOut runs after every test so no session carries into the next.
 */
package com.ixbetix.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.episode.ui.EpisodeActivity;
import com.ixbetix.episode.ui.EpisodeFragment;
import com.ixbetix.episode.ui.SeasonPagerAdapter;
import com.ixbetix.season.SeasonPresenterTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;

/** An episode of Les Voisins (415, "La Fête"; bruno saw 414), swiped to the next, rated and marked seen. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeActivityTest {

    /**
     * Runs once before any test of the class, so all tests share the one StandIn.start() call.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    private static Episode held(int id) {
        // Turns the callback form of getEpisode into a returned Episode through
        // SeasonPresenterTest.fetch; the await conditions call it on each poll, so they see the
        // rating and checked state as they stand at that moment.
        return SeasonPresenterTest.<Episode>fetch(cb -> IxbetixApi.getInstance().getEpisodeRequest().getEpisode(id, "user", cb));
    }

    private static EpisodeFragment page(ViewPager pager, int position) {
        return ((SeasonPagerAdapter) pager.getAdapter()).getRegisteredFragment(position);
    }

    private static String title(EpisodeFragment page) {
        // Returns an empty string while the page or its view is still missing, so a contains check
        // fails and the await goes on polling instead of throwing.
        return page == null || page.getView() == null ? ""
                : ((TextView) page.getView().findViewById(R.id.episode_header_title)).getText().toString();
    }

    @Test
    public void anEpisodeSwipesToTheNextAndIsRatedAndChecked() {
        StandIn.signIn("bruno@example.com", "secret2");
        Episode episode = new Episode();
        episode.id = 415;
        // The Episode has nothing but its id, so the title the await waits for can only come from
        // the activity's own load.
        EpisodeActivity activity = Robolectric.buildActivity(EpisodeActivity.class,
                EpisodeActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), episode)).setup().get();
        ViewPager pager = activity.findViewById(R.id.episode_pager);
        StandIn.await(() -> pager.getAdapter() != null && title(page(pager, 1)).contains("La Fête"));
        // The pager holds four pages and opens on index 1, so the episode is not the first of its
        // season and there is a page on each side.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Swiping to index 2 makes the pager build that page, and the await proves it loaded its
        // own episode. The pager then goes back so the rating below acts on page 1.
        pager.setCurrentItem(2);
        StandIn.await(() -> title(page(pager, 2)).contains("Le Syndic"));
        pager.setCurrentItem(1);

        // Three and a half stars from the rate view.
        RatingBar stars = page(pager, 1).getView().findViewById(R.id.episode_rating_bar);
        stars.setRating(3.5f);
        // RatingBar.setRating reports fromUser as false to its listener, so the listener is called
        // again by hand with true, as a touch would report it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3.5f, true);
        StandIn.await(() -> held(415).getUserRating() == 3.5f);

        // Deleted, then marked seen from the button.
        page(pager, 1).getView().findViewById(R.id.episode_rating_delete).performClick();
        // The delete control brings the stored rating back to 0.
        StandIn.await(() -> held(415).getUserRating() == 0f);
        // If the episode is already checked on the server, it is unchecked first, so the button
        // tap below starts from an unchecked episode.
        if (held(415).isEpisodeChecked()) {
            SeasonPresenterTest.<ResponseBody>fetch(cb -> IxbetixApi.getInstance().getUserRequest().uncheckEpisode(415, cb));
        }
        page(pager, 1).getView().findViewById(R.id.episode_check_fab).performClick();
        StandIn.await(() -> held(415).isEpisodeChecked());

        // Unchecks again so the episode leaves the test unchecked; the assertion reads the
        // server's state right after.
        SeasonPresenterTest.<ResponseBody>fetch(cb -> IxbetixApi.getInstance().getUserRequest().uncheckEpisode(415, cb));
        assertFalse(held(415).isEpisodeChecked());
    }

    @Test
    public void anEpisodeNotYetAiredCanNeitherBeRatedNorChecked() {
        // 417, "Le Déménagement", airs in two weeks.
        Episode episode = new Episode();
        // No sign-in here, and the page is read at the pager's current item rather than at a fixed
        // index.
        episode.id = 417;
        EpisodeActivity activity = Robolectric.buildActivity(EpisodeActivity.class,
                EpisodeActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), episode)).setup().get();
        ViewPager pager = activity.findViewById(R.id.episode_pager);
        StandIn.await(() -> pager.getAdapter() != null && title(page(pager, pager.getCurrentItem())).contains("Le Déménagement"));
        View page = page(pager, pager.getCurrentItem()).getView();
        // GONE, not INVISIBLE: neither the rate view nor the check button takes room on the page.
        assertEquals(View.GONE, page.findViewById(R.id.episode_rate_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.episode_check_fab).getVisibility());
    }
}
