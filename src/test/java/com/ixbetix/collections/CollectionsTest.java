/*
 * Drives the collection screens under Robolectric against the StandIn server. Each test signs in
 * as needed, starts activities through Robolectric, waits on view counts or on the server's JSON,
 * and clicks through lists, menus and dialogs. The static helpers here (served, awaitTimed, count,
 * row, start, clicksOnSignedOut) are also used by CommentsTest through static imports. Tests share
 * state through the server and the signed-in member, so debounced clicks are re-enabled and the
 * member is signed out before each test, and signed out again after it. Changes are checked by
 * reading the server's JSON over HTTP with served, not by reading views.
 */
package com.ixbetix.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.collections.activities.AddMovieActivity;
import com.ixbetix.collections.activities.CollectionActivity;
import com.ixbetix.collections.activities.CollectionEditionActivity;
import com.ixbetix.collections.activities.CollectionListActivity;
import com.ixbetix.collections.activities.CollectionMoviesActivity;
import com.ixbetix.collections.activities.CollectionUserLikesActivity;
import com.ixbetix.collections.activities.UserCollectionActivity;
import com.ixbetix.collections.activities.UserRatedCollectionActivity;
import com.ixbetix.collections.adapters.DraggableMovieAdapter;
import com.ixbetix.collections.model.PeriodOption;
import com.ixbetix.collections.views.CollectionInfoView;
import com.ixbetix.comment.ui.CommentEditorActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collections, on the stand-in's data (601 bruno, 602 ana, 603 chloe, 604 ana's private). */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * Starts the server once for the class; served calls StandIn.start() again later to get its
     * base URL.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void clicksOn() throws Exception {
        // Runs before every test, so no test starts with clicks disabled or with a member still
        // signed in.
        clicksOnSignedOut();
    }

    /** ButterKnife's debounced clicks stay off when a test ends before its re-enabling post ran. */
    public static void clicksOnSignedOut() throws Exception {
        // Reflection is needed because the flag is a private field, and setBoolean with a null
        // receiver works only because the field is static.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // A member left signed in by an earlier test would make signIn return before its own login.
        StandIn.signOut();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /** What the stand-in serves at a path (read straight from it). */
    public static String served(String path) {
        try {
            // Joins the server's base URL and the path, e.g. "collections/602", and opens a new
            // connection for each call.
            HttpURLConnection c = (HttpURLConnection) new URL(StandIn.start().url() + path).openConnection();
            // Error statuses come back as text such as "HTTP 404" instead of a body, so a test can
            // compare against it; deleteMyCollection expects exactly that string.
            if (c.getResponseCode() >= 400) {
                return "HTTP " + c.getResponseCode();
            }
            try (InputStream in = c.getInputStream()) {
                // Reads the whole body as UTF-8, so accented titles and comments match the strings
                // the tests search for.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any I/O failure becomes an AssertionError and fails the test, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** Like StandIn.await, but lets the main looper's clock run (for delayed posts: ticket polling, hits). */
    public static void awaitTimed(BooleanSupplier condition) {
        // Gives the condition 15 s of wall-clock time. Each round moves the paused main looper's
        // clock on by 200 ms, so a post delayed by 1 s runs after five rounds, and then sleeps 10
        // ms so other threads can deliver responses.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int count(Activity activity, int list) {
        // Casts the view found by id, so an id that is not a RecyclerView throws
        // ClassCastException.
        return count((RecyclerView) activity.findViewById(list));
    }

    /** A list's rows, none before its adapter is set. */
    public static int count(RecyclerView list) {
        // Counts adapter items, not laid-out rows, so rows that would be off screen are included.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // Measures and lays out the list at 1080 by 6000 px so its layout manager binds enough
        // rows; findViewByPosition returns null for a position that does not fit in that height.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Takes the next started intent off Robolectric's queue and asserts its target class; if
        // nothing was started, next is null and getComponent throws NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the rows of a list (or the given view in them) until the collection with this id opens. */
    static Collection open(Activity list, int listId, int clickId, int id) {
        // count is read again each round, and each click's started intent is taken off the queue,
        // so an intent for a non-matching row is not seen at the next check.
        for (int i = 0; i < count(list, listId); i++) {
            View row = row(list, listId, i);
            (clickId == 0 ? row : row.findViewById(clickId)).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            // A row whose click starts nothing, or an intent with no collection extra, gives null
            // and is skipped.
            Collection c = next == null ? null : next.getParcelableExtra("collection");
            if (c != null && c.id == id) {
                // The first intent carrying the wanted id must also target CollectionActivity.
                assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
                return c;
            }
        }
        // Reached when no row opened that id, e.g. when 604 is looked for in a list that leaves it
        // out.
        throw new AssertionError("collection " + id + " not listed");
    }

    /** A member's collection as the app opens it: from the signed-in member's list to CollectionActivity. */
    static Collection mine(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Lists the collections of IxbetixApi's current user, so a member must already be signed
        // in.
        UserCollectionActivity list = Robolectric.buildActivity(UserCollectionActivity.class,
                UserCollectionActivity.createIntent(app, IxbetixApi.getInstance().getUser())).setup().get();
        // Waits for more than one row, since the owner's list also ends with the new-collection
        // row.
        StandIn.await(() -> count(list, R.id.user_collections_list) > 1);
        return open(list, R.id.user_collections_list, 0, id);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through creation up to resumed and visible, so its views
        // exist and its first requests have been made when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signed out, the all-time popular list must show at least three collections, and clicking a
     * cover must open 601 in CollectionActivity.
     */
    @Test
    public void popularCollectionsOfAllTimeOpenOne() {
        Application app = RuntimeEnvironment.getApplication();
        CollectionListActivity list = start(CollectionListActivity.class,
                CollectionListActivity.createIntent(app, CollectionListActivity.TYPE_POPULAR, PeriodOption.all));
        // The public collections (604 is private).
        StandIn.await(() -> count(list, R.id.recycler_list) >= 3);
        open(list, R.id.recycler_list, R.id.col_cover, 601);
    }

    /**
     * A signed-in member opens a popular collection, which counts a hit and loads its sections;
     * the member then likes it, sees the likers' list and unlikes it.
     */
    @Test
    public void viewACollectionLikeItAndSeeWhoLikedIt() {
        StandIn.signIn("chloe@example.com", "secret3");
        Application app = RuntimeEnvironment.getApplication();
        CollectionListActivity list = start(CollectionListActivity.class,
                CollectionListActivity.createIntent(app, CollectionListActivity.TYPE_POPULAR, PeriodOption.all));
        StandIn.await(() -> count(list, R.id.recycler_list) >= 3);
        Collection anas = open(list, R.id.recycler_list, R.id.col_cover, 602);
        // Keeps only the digits after the first "hits": key: the lazy regex matches the whole body
        // and replaces it with that group, e.g. ..."hits":12,... gives "12"; with no such key the
        // body is returned unchanged.
        String hits = served("collections/602").replaceAll("(?s).*?\"hits\":(\\d+).*", "$1");

        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, anas));
        // The feeling row gets children and the comments section is shown once the screen's data
        // has loaded.
        StandIn.await(() -> ((android.view.ViewGroup) screen.findViewById(R.id.collection_user_feeling_container)).getChildCount() > 0
                && screen.findViewById(R.id.collection_comments_container).isShown());
        // The hit is sent from a delayed post, so awaitTimed moves the looper clock on until the
        // old count followed by a comma is no longer served.
        awaitTimed(() -> !served("collections/602").contains("\"hits\":" + hits + ","));
        // The rows at the page's end stand under headings that say what they hold.
        StandIn.await(() -> screen.findViewById(R.id.related_collections_section).isShown());
        assertEquals(screen.getString(R.string.other_collections),
                ((TextView) screen.findViewById(R.id.related_collections_section)).getText().toString());

        // The first tap on the fab adds the member's rating, which the ratings path then names;
        // the second tap further down removes it again.
        screen.findViewById(R.id.fab).performClick();
        StandIn.await(() -> served("collections/602/ratings").contains("Chloé"));
        screen.findViewById(R.id.collection_user_feeling_container).performClick();
        Intent likers = next(screen, CollectionUserLikesActivity.class);
        CollectionUserLikesActivity likes = start(CollectionUserLikesActivity.class, likers);
        // The likers' screen is started from the intent the click produced and must list exactly
        // two members.
        StandIn.await(() -> count(likes, R.id.recycler_list) == 2);

        screen.findViewById(R.id.fab).performClick();
        StandIn.await(() -> !served("collections/602/ratings").contains("Chloé"));
    }

    /**
     * Creates a collection from a typed title, adds a first movie through the search row, then
     * adds a second movie to the created collection.
     */
    @Test
    public void createACollectionWithTwoMoviesThroughTheTicket() {
        StandIn.signIn("bruno@example.com", "secret2");
        Application app = RuntimeEnvironment.getApplication();
        CommentEditorActivity editor = start(CommentEditorActivity.class, CommentEditorActivity.createIntentNewCollection(app));
        ((EditText) editor.findViewById(R.id.write_comment)).setText("Soirée polar");
        // Validating puts the typed text into the result intent as "comment", and that string is
        // passed on as the new collection's title.
        shadowOf(editor).clickMenuItem(R.id.menu_validate);
        String title = shadowOf(editor).getResultIntent().getStringExtra("comment");
        assertEquals("Soirée polar", title);

        AddMovieActivity add = start(AddMovieActivity.class, AddMovieActivity.create(app, title));
        // Waits both for the server to list the new title among the member's collections and for
        // the search screen to have rows; awaitTimed runs the delayed polling the creation goes
        // through.
        awaitTimed(() -> served("users/2/collections").contains("Soirée polar") && count(add, R.id.recycler_list) > 0);
        ((EditText) row(add, R.id.recycler_list, 0).findViewById(R.id.movie_collection_search)).setText("la");
        // Row 0 holds the search field, so more than two rows means search results have arrived
        // below it.
        awaitTimed(() -> count(add, R.id.recycler_list) > 2);
        // Clicking row 1, the first result, leads to CollectionMoviesActivity with the created
        // collection, whose id must be positive.
        row(add, R.id.recycler_list, 1).performClick();
        awaitTimed(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent movies = next(add, CollectionMoviesActivity.class);
        Collection created = movies.getParcelableExtra("collection");
        assertTrue(created.id > 0);

        // Built from the created collection rather than a title, the screen adds to it; row 2 is a
        // different result from the one picked before.
        AddMovieActivity more = start(AddMovieActivity.class, AddMovieActivity.create(app, created));
        ((EditText) row(more, R.id.recycler_list, 0).findViewById(R.id.movie_collection_search)).setText("la");
        StandIn.await(() -> count(more, R.id.recycler_list) > 2);
        row(more, R.id.recycler_list, 2).performClick();
        // Splitting on "title" gives one more piece than there are occurrences, so 3 pieces means
        // two titled movies are served.
        StandIn.await(() -> served("collections/" + created.id + "/movies").split("\"title\"").length == 3);
    }

    /**
     * A title of spaces only counts as empty: the editor stays open and shows the empty-title
     * toast.
     */
    @Test
    public void anEmptyTitleIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        CommentEditorActivity editor = start(CommentEditorActivity.class, CommentEditorActivity.createIntentNewCollection(app));
        ((EditText) editor.findViewById(R.id.write_comment)).setText("   ");
        shadowOf(editor).clickMenuItem(R.id.menu_validate);
        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.toast_collection_title_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTheTitle() {
        StandIn.signIn("ana@example.com", "secret");
        Application app = RuntimeEnvironment.getApplication();
        Collection mine = mine(602);
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, mine));
        screen.findViewById(R.id.collection_action_edit).performClick();
        CollectionEditionActivity edition = start(CollectionEditionActivity.class, next(screen, CollectionEditionActivity.class));

        edition.findViewById(R.id.collection_title).performClick();
        Intent titleEditor = next(edition, CommentEditorActivity.class);
        // Feeds the editor's result straight back with the new title instead of running the
        // editor.
        shadowOf(edition).receiveResult(titleEditor, Activity.RESULT_OK, new Intent().putExtra("comment", "Mes grands classiques"));
        // ButterKnife's debounced clicks take one more after the looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        edition.findViewById(R.id.collection_edit_validate).performClick();
        // The edition screen finishes once the save is done, and the new title must then be served
        // for the collection.
        StandIn.await(edition::isFinishing);
        assertTrue(served("collections/" + mine.id).contains("Mes grands classiques"));
    }

    @Test
    public void editMyQuoteOnAMovie() {
        StandIn.signIn("ana@example.com", "secret");
        Application app = RuntimeEnvironment.getApplication();
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, mine(602)));
        android.view.ViewGroup movies = screen.findViewById(R.id.collection_movie_container);
        StandIn.await(() -> movies.getChildCount() > 1);
        // Row 0's edit button opens the quote editor; the text returned from it must appear in the
        // served movie list.
        movies.getChildAt(0).findViewById(R.id.button_edit_movie).performClick();
        Intent editor = next(screen, CommentEditorActivity.class);
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("comment", "Toujours aussi beau."));
        StandIn.await(() -> served("collections/602/movies").contains("Toujours aussi beau."));
    }

    @Test
    public void reorderAndRemoveMovies() {
        StandIn.signIn("ana@example.com", "secret");
        Application app = RuntimeEnvironment.getApplication();
        Collection mine = mine(602);
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, mine));
        screen.findViewById(R.id.collection_movies_action_edit).performClick();
        CollectionMoviesActivity movies = start(CollectionMoviesActivity.class, next(screen, CollectionMoviesActivity.class));
        StandIn.await(() -> count(movies, R.id.recycler_list) >= 2);
        String before = served("collections/" + mine.id + "/movies");

        DraggableMovieAdapter adapter = (DraggableMovieAdapter) ((RecyclerView) movies.findViewById(R.id.recycler_list)).getAdapter();
        // Moves the first movie to position 1 and then reports the move as finished; the test
        // expects the served list to differ from the one taken before.
        adapter.onItemMove(0, 1);
        adapter.onItemMoved(1);
        StandIn.await(() -> !served("collections/" + mine.id + "/movies").equals(before));

        // n is the row count before removing one; n-1 titles split into n pieces, e.g. 3 rows, one
        // dismissed, 2 titles, 3 pieces.
        int n = count(movies, R.id.recycler_list);
        adapter.onItemDismiss(0);
        StandIn.await(() -> served("collections/" + mine.id + "/movies").split("\"title\"").length == n);
    }

    @Test
    public void deleteMyCollection() {
        StandIn.signIn("ana@example.com", "secret");
        Application app = RuntimeEnvironment.getApplication();
        Collection mine = mine(604);
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, mine));
        // Delete asks for confirmation first; its positive button sends the delete, the screen
        // finishes and the server then answers 404 for that id.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("HTTP 404", served("collections/" + mine.id));
    }

    @Test
    public void aMembersCollectionsAndTheOnesTheyLiked() {
        StandIn.signIn("bruno@example.com", "secret2");
        Application app = RuntimeEnvironment.getApplication();
        UserRatedCollectionActivity liked = start(UserRatedCollectionActivity.class,
                UserRatedCollectionActivity.createIntent(app, IxbetixApi.getInstance().getUser()));
        StandIn.await(() -> count(liked, R.id.user_collections_list) > 0);
        // The liked list must open 602 when a row is clicked; mine(601) then checks the member's
        // own list.
        open(liked, R.id.user_collections_list, 0, 602);
        mine(601);

        // The owner's list ends with the new-collection shortcut.
        UserCollectionActivity list = start(UserCollectionActivity.class,
                UserCollectionActivity.createIntent(app, IxbetixApi.getInstance().getUser()));
        StandIn.await(() -> count(list, R.id.user_collections_list) > 1);
        // The last row, at count minus one, holds the create button, which must open the comment
        // editor.
        row(list, R.id.user_collections_list, count(list, R.id.user_collections_list) - 1).findViewById(R.id.btn_create_collection).performClick();
        next(list, CommentEditorActivity.class);
    }


    @Test
    public void aSignedOutVisitorIsNotOfferedTheReport() {
        // Only the id and an empty title are set, so the screen has to load the rest of the
        // collection by id.
        Collection linked = new Collection();
        linked.id = 601;
        linked.title = "";
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(RuntimeEnvironment.getApplication(), linked));
        android.view.ViewGroup movies = screen.findViewById(R.id.collection_movie_container);
        StandIn.await(() -> movies.getChildCount() > 1);
        // findItem must find the report item, since a null would throw; signed out, it is hidden.
        assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.action_report).isVisible());
    }

    /**
     * Opens 601 from the popular list and checks its first movie's quote screen, the details
     * screen, the share text and a confirmed report.
     */
    @Test
    public void detailsQuoteShareAndReport() {
        StandIn.signIn("chloe@example.com", "secret3");
        Application app = RuntimeEnvironment.getApplication();
        CollectionListActivity list = start(CollectionListActivity.class,
                CollectionListActivity.createIntent(app, CollectionListActivity.TYPE_POPULAR, PeriodOption.all));
        StandIn.await(() -> count(list, R.id.recycler_list) >= 3);
        CollectionActivity screen = start(CollectionActivity.class, CollectionActivity.newIntent(app, open(list, R.id.recycler_list, R.id.col_cover, 601)));
        android.view.ViewGroup movies = screen.findViewById(R.id.collection_movie_container);
        StandIn.await(() -> movies.getChildCount() > 1);

        // Movie 8 carries bruno's quote.
        movies.getChildAt(0).findViewById(R.id.movie_explanation).performClick();
        Intent quote = next(screen, com.ixbetix.collections.activities.CollectionMovieQuoteActivity.class);
        android.app.Activity quoteScreen = start(com.ixbetix.collections.activities.CollectionMovieQuoteActivity.class, quote);
        assertEquals("Le plus beau.", ((android.widget.TextView) quoteScreen.findViewById(R.id.movie_explanation)).getText().toString());

        screen.findViewById(R.id.collection_details).performClick();
        start(com.ixbetix.collections.activities.CollectionDetailsActivity.class, next(screen, com.ixbetix.collections.activities.CollectionDetailsActivity.class));

        screen.findViewById(R.id.collection_btn_share).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and its
        // text must contain the collection id.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("601"));

        shadowOf(screen).clickMenuItem(R.id.action_report);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = app.getString(R.string.report_sent);
        // Confirmation is any view in the window showing the report_sent text; a new list is
        // filled on each round.
        StandIn.await(() -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(found, sent, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /** A collection never edited (modification date zero) is dated by its creation. */
    @Test
    public void anUneditedCollectionShowsItsCreationDate() {
        Collection collection = new Collection();
        collection.creationDate = 1_600_000_000L;
        // The view is built on a plain Activity, outside any collection screen, and only
        // creationDate is set.
        CollectionInfoView info = new CollectionInfoView(start(Activity.class, new Intent()));
        info.setCollection(collection);
        // The expected date uses the same value times 1000 as milliseconds, formatted with French
        // month names; the label must end with created_date filled with it.
        String created = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE).format(new Date(1_600_000_000_000L));
        assertTrue(((TextView) info.findViewById(R.id.collection_created_at)).getText().toString()
                .endsWith(info.getResources().getString(R.string.created_date, created)));
    }
}
