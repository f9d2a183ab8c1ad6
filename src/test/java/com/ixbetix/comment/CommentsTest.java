/*
 * Drives the comment screens for movies, persons, collections, shows, episodes and members under
 * Robolectric against the StandIn server, using the static helpers of CollectionsTest. Each test
 * opens a list or a single-comment thread with an object parsed from the server's own JSON, acts
 * through views, popup menus and dialogs, then waits until the served JSON shows the change. A
 * reply's text is built from the member's id and the thread's path, so a test can find its own
 * reply among replies that other tests leave on the same thread. Clicks are re-enabled and the
 * member signed out before each test, and signed out again after it.
 */
package com.ixbetix.comment;

import static com.ixbetix.collections.CollectionsTest.awaitTimed;
import static com.ixbetix.collections.CollectionsTest.clicksOnSignedOut;
import static com.ixbetix.collections.CollectionsTest.count;
import static com.ixbetix.collections.CollectionsTest.row;
import static com.ixbetix.collections.CollectionsTest.served;
import static com.ixbetix.collections.CollectionsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;
import com.ixbetix.comment.ui.CollectionCommentsActivity;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.comment.ui.CommentsActivity;
import com.ixbetix.comment.ui.EpisodeCommentsActivity;
import com.ixbetix.comment.ui.SingleCollectionCommentActivity;
import com.ixbetix.comment.ui.SingleCommentActivity;
import com.ixbetix.comment.ui.SingleEpisodeCommentActivity;
import com.ixbetix.comment.ui.SingleTvShowCommentActivity;
import com.ixbetix.comment.ui.TvShowCommentsActivity;
import com.ixbetix.comment.ui.UserCommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Comments on each kind of object, on the stand-in's comments 701-707. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Starts the server once, before any test of the class.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void clicksOn() throws Exception {
        // Same setup as CollectionsTest: debounced clicks back on and nobody signed in.
        clicksOnSignedOut();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /** The object as the stand-in serves it, read by the app's own JSON models. */
    static <T> T model(String path, Class<T> type) {
        // Parses with LoganSquare, so screens get the same model types the app builds; a body that
        // is not valid JSON throws and fails the test.
        try {
            return LoganSquare.parse(served(path), type);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void listed(Activity screen, int list) {
        // At least one row must show before the caller goes on.
        StandIn.await(() -> count(screen, list) > 0);
    }

    /**
     * Opens the comment list for each kind of object and waits for rows; the member's own list
     * must give every row a title.
     */
    @Test
    public void readEachKindsComments() {
        listed(start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("movies/1", Movie.class))), R.id.comment_list);
        listed(start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("persons/101", Celebrity.class))), R.id.comment_list);
        listed(start(CollectionCommentsActivity.class, CollectionCommentsActivity.createIntent(app(), model("collections/602", Collection.class))), R.id.comment_list);
        listed(start(TvShowCommentsActivity.class, TvShowCommentsActivity.createIntent(app(), model("series/201", TvShow.class))), R.id.comment_list);
        listed(start(EpisodeCommentsActivity.class, EpisodeCommentsActivity.createIntent(app(), model("episodes/404", Episode.class))), R.id.comment_list);
        // UserCommentsActivity's factory is reached through Companion, the way Java calls a Kotlin
        // companion object.
        Activity member = start(UserCommentsActivity.class, UserCommentsActivity.Companion.createIntent(app(), model("users/3", User.class)));
        listed(member, R.id.user_comments_list);
        // Each of Chloé's comments names its movie or show ("Orbite basse" (2), and the replies of another test).
        java.util.List<String> titles = new java.util.ArrayList<>();
        // row lays the list out again for each index and reads that row's title view.
        for (int i = 0; i < count(member, R.id.user_comments_list); i++) {
            titles.add(((TextView) row(member, R.id.user_comments_list, i).findViewById(R.id.movie_watchlist_title)).getText().toString());
        }
        // titles.toString() is the failure message, so a failed run prints every title read.
        assertTrue(titles.toString(), !titles.isEmpty() && !titles.contains(""));
    }

    @Test
    public void sortByRecentReloads() {
        CommentsActivity screen = start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("movies/1", Movie.class)));
        listed(screen, R.id.comment_list);
        // Each filter's radio id is its CommentSort index.
        ((android.widget.RadioGroup) screen.findViewById(R.id.filters_group)).check(com.ixbetix.comment.model.CommentSort.recent.ordinal());
        // Checking the radio reloads the list; it is done when the loader is hidden again and rows
        // are back.
        StandIn.await(() -> !screen.findViewById(R.id.comment_list_loader).isShown() && count(screen, R.id.comment_list) > 0);
    }

    @Test
    public void threadAndReplyOnEachKind() {
        StandIn.signIn("chloe@example.com", "secret3");
        // Each single-comment screen gets the object, the comment id and false; reply waits for
        // the thread, sends a reply and waits for it on that thread's path.
        reply(start(SingleCommentActivity.class, SingleCommentActivity.createIntent(app(), model("movies/1", Movie.class), 701, false)),
                R.id.comment_send, "movies/1/comments/701");
        reply(start(SingleCollectionCommentActivity.class, SingleCollectionCommentActivity.createIntent(app(), model("collections/602", Collection.class), 705, false)),
                R.id.comment_send, "collections/602/comments/705");
        reply(start(SingleTvShowCommentActivity.class, SingleTvShowCommentActivity.createIntent(app(), model("series/201", TvShow.class), 704, false)),
                R.id.comment_send, "series/201/comments/704");
        reply(start(SingleEpisodeCommentActivity.class, SingleEpisodeCommentActivity.createIntent(app(), model("episodes/404", Episode.class), 707, false)),
                R.id.comment_send, "episodes/404/comments/707");
    }

    static String replyText(String path) {
        // Needs a signed-in member, since it reads getUser().id; e.g. member 3 gives "Réponse 3 "
        // followed by the path's hashCode, so each member and thread has its own text.
        return "Réponse " + IxbetixApi.getInstance().getUser().id + " " + path.hashCode();
    }

    static void reply(Activity thread, int send, String path) {
        // The thread is ready once its container holds at least one view.
        StandIn.await(() -> ((ViewGroup) thread.findViewById(R.id.comments_container)).getChildCount() > 0);
        String text = replyText(path);
        ((EditText) thread.findViewById(R.id.comment_text)).setText(text);
        thread.findViewById(send).performClick();
        // Sending can go through delayed posts, so awaitTimed moves the looper clock on until the
        // thread's served JSON holds the text.
        awaitTimed(() -> served(path).contains(text));
    }

    /** Replies on the thread and gives back the reply's row once the thread shows it last. */
    static View myReply(Activity thread, String path) {
        reply(thread, R.id.comment_send, path);
        ViewGroup replies = thread.findViewById(R.id.comments_container);
        // Reads the container's last child on every round, since the row can be added after the
        // server already has the reply.
        awaitTimed(() -> replyText(path).equals(((TextView) replies.getChildAt(replies.getChildCount() - 1).findViewById(R.id.comment)).getText().toString()));
        return replies.getChildAt(replies.getChildCount() - 1);
    }

    /** Deletes a comment as its author does: its more menu, delete, then the confirmation. */
    static void delete(View comment) {
        // The more button opens a PopupMenu; its listener is called directly with the delete item,
        // then the dialog's positive button confirms.
        comment.findViewById(R.id.comment_action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_pop_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A member writes on a show, likes the comment, edits it, sees a blank edit refused, then
     * deletes it.
     */
    @Test
    public void writeOnAShowThenEditLikeAndDeleteIt() {
        StandIn.signIn("bruno@example.com", "secret2");
        TvShowCommentsActivity screen = start(TvShowCommentsActivity.class, TvShowCommentsActivity.createIntent(app(), model("series/202", TvShow.class)));
        // Series 202 may have no comments yet, so only the loader going away is awaited, not rows.
        StandIn.await(() -> !screen.findViewById(R.id.comment_list_loader).isShown());
        int before = count(screen, R.id.comment_list);
        ((EditText) screen.findViewById(R.id.list_item_comment_add).findViewById(R.id.comment_text)).setText("Vu d'une traite.");
        screen.findViewById(R.id.comment_send).performClick();
        // Done when the server holds the text and the list has more rows than before.
        awaitTimed(() -> served("series/202/comments").contains("Vu d'une traite.") && count(screen, R.id.comment_list) > before);

        View mine = row(screen, R.id.comment_list, 0);
        touch(mine.findViewById(R.id.toggle_like_comment));
        // A served "score":1 shows that the like reached the server.
        StandIn.await(() -> served("series/202/comments").contains("\"score\":1"));

        mine.findViewById(R.id.comment_action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_pop_edit));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's result is fed straight back, and the new text must then be served.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("comment", "Vu d'une traite, deux fois."));
        StandIn.await(() -> served("series/202/comments").contains("deux fois"));
        // A blank edit is refused, as a blank new comment is: the comment keeps its text.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("comment", "   "));
        StandIn.settle();
        assertTrue(served("series/202/comments").contains("deux fois"));

        // Runs the main looper before the next click, as in CollectionsTest's editTheTitle, where
        // a debounced click works only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.comment_action_more).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_pop_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gone once the edited text is no longer in the served list.
        awaitTimed(() -> !served("series/202/comments").contains("deux fois"));
    }

    @Test
    public void deleteMyCommentFromAMoviesList() {
        StandIn.signIn("chloe@example.com", "secret3");
        CommentsActivity screen = start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("movies/2", Movie.class)));
        listed(screen, R.id.comment_list);
        // Chloé's comment 703, the only one on "Orbite basse".
        row(screen, R.id.comment_list, 0).findViewById(R.id.comment_action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_pop_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes once that comment's text is no longer served for movie 2.
        awaitTimed(() -> !served("movies/2/comments").contains("dernier acte"));
    }

    /**
     * Sends an ACTION_DOWN then an ACTION_UP at (1, 1), with zero times and no meta state, as a
     * full touch on the view.
     */
    static void touch(View v) {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        StandIn.signIn("bruno@example.com", "secret2");
        TvShowCommentsActivity screen = start(TvShowCommentsActivity.class, TvShowCommentsActivity.createIntent(app(), model("series/203", TvShow.class)));
        // Series 203 may have no comments, so either the empty text or some rows ends the wait.
        StandIn.await(() -> screen.findViewById(R.id.empty_text).isShown() || count(screen, R.id.comment_list) > 0);
        ((EditText) screen.findViewById(R.id.list_item_comment_add).findViewById(R.id.comment_text)).setText("   ");
        screen.findViewById(R.id.comment_send).performClick();
        awaitTimed(() -> true);
        // The served list must have no "comment" key at all, so no comment exists on series 203.
        assertFalse(served("series/203/comments").contains("\"comment\""));
    }

    @Test
    public void likeOnEachKind() {
        // A member who has not liked these comments likes the first one in each kind of list.
        StandIn.signIn("david@example.com", "secret4");
        like(start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("movies/1", Movie.class))), "movies/1/comments");
        like(start(CommentsActivity.class, CommentsActivity.createIntent(app(), model("persons/101", Celebrity.class))), "persons/101/comments");
        like(start(CollectionCommentsActivity.class, CollectionCommentsActivity.createIntent(app(), model("collections/602", Collection.class))), "collections/602/comments");
        like(start(EpisodeCommentsActivity.class, EpisodeCommentsActivity.createIntent(app(), model("episodes/404", Episode.class))), "episodes/404/comments");
    }

    static void like(Activity screen, String path) {
        listed(screen, R.id.comment_list);
        // Keeps the digits of the first "score" key, as the hits are read in CollectionsTest:
        // ..."score":0,... gives "0".
        String before = served(path).replaceAll("(?s).*?\"score\":(\\d+).*", "$1");
        touch(row(screen, R.id.comment_list, 0).findViewById(R.id.toggle_like_comment));
        // Waits until "score": followed by the old value and a comma is no longer in the body.
        StandIn.await(() -> !served(path).contains("\"score\":" + before + ","));
    }

    @Test
    public void aFailedDeleteOffersARetry() {
        StandIn.signIn("bruno@example.com", "secret2");
        Activity thread = start(SingleTvShowCommentActivity.class, SingleTvShowCommentActivity.createIntent(app(), model("series/201", TvShow.class), 704, false));
        View mine = myReply(thread, "series/201/comments/704");
        String text = replyText("series/201/comments/704");

        // The session is lost: the delete fails, the reply slides back and a retry is offered.
        IxbetixApi api = IxbetixApi.getInstance();
        // The token is kept so it can be restored; set to null, the session is gone and the delete
        // request fails.
        String token = api.getUserToken();
        api.setUserToken(null, app());
        delete(mine);
        String retry = app().getString(R.string.retry);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Each round adds matches to found; the first one is the retry view clicked further down.
        awaitTimed(() -> {
            thread.getWindow().getDecorView().findViewsWithText(found, retry, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // After the failed delete the reply must still be served.
        assertTrue(served("series/201/comments/704").contains(text));

        // With the session restored, the retry must delete the reply on the server.
        api.setUserToken(token, app());
        found.get(0).performClick();
        awaitTimed(() -> !served("series/201/comments/704").contains(text));
    }

    @Test
    public void deleteMyReplyKeepsTheThreadOpen() {
        StandIn.signIn("ana@example.com", "secret");
        Activity thread = start(SingleTvShowCommentActivity.class, SingleTvShowCommentActivity.createIntent(app(), model("series/201", TvShow.class), 704, false));
        View mine = myReply(thread, "series/201/comments/704");
        String text = replyText("series/201/comments/704");

        delete(mine);
        awaitTimed(() -> !served("series/201/comments/704").contains(text));
        StandIn.settle();
        assertFalse(thread.isFinishing());
        // The reply's row has been taken out of the container while the thread stays open.
        assertNull(mine.getParent());
    }

    @Test
    public void theEditorKeepsItsHintAndMaxLengthAndReturnsTheComment() {
        // The hint and the limit of 10 are the last two arguments.
        CommentEditorActivity editor = start(CommentEditorActivity.class,
                CommentEditorActivity.createIntent(app(), "Les Lumières du port", "", "Votre avis", 10));
        EditText text = editor.findViewById(R.id.write_comment);
        assertEquals("Votre avis", text.getHint().toString());
        text.setText("Un très beau film");
        // Only ten characters are kept: "Un très be" is the first ten of the typed text, with è
        // counted as one.
        assertEquals("Un très be", text.getText().toString());
        shadowOf(editor).clickMenuItem(R.id.menu_validate);
        assertEquals("Un très be", shadowOf(editor).getResultIntent().getStringExtra("comment"));
    }

    @Test
    public void upWithATypedCommentAsksToKeepIt() {
        CommentEditorActivity editor = start(CommentEditorActivity.class,
                CommentEditorActivity.createIntent(app(), "Les Lumières du port", "", "Votre avis", 0));
        ((EditText) editor.findViewById(R.id.write_comment)).setText("Un très beau film");
        // Up (android.R.id.home) with typed text shows a dialog and leaves the editor open.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }
}
