/*
 * Builds readable share texts for movies, collections, TV shows, seasons, episodes, theaters,
 * showtimes, people and comments, and hands each one to the system share sheet. Every public
 * method fills one formatted string resource with fields of the given model. It passes the text
 * through the private share(activity, String) to shareBase, which wraps it in an ACTION_SEND
 * plain-text intent inside a chooser. The comment methods also compare the comment author with the
 * signed-in user from IxbetixApi to pick a first-person or third-person text.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareUtils {


    public static void share(AppCompatActivity activity, Movie movie) {
        // Placeholder used when the movie's director list is null or empty; only the first
        // director is ever named.
        String directorName = "--";
        if (movie.directors != null && !movie.directors.isEmpty()) {
            directorName = movie.directors.get(0).name;
        }
        share(activity, activity.getString(R.string.share_text_movie, movie.title, directorName, movie.id));
    }

    public static void share(AppCompatActivity activity, Collection collection) {
        // Without a user the format gets an empty string, so no author fragment appears in the
        // text.
        String nameText = collection.user != null ? String.format("de %s", collection.user.name) : "";
        share(activity, activity.getString(R.string.share_text_collection, collection.title, nameText, collection.id));
    }

    public static void shareTvShow(AppCompatActivity activity, TvShow tvShow) {
        share(activity, activity.getString(R.string.share_text_tv_show, tvShow.title, tvShow.id));
    }

    public static void shareSeason(AppCompatActivity activity, Season season) {
        // The season number is passed twice because the resource takes it at two argument
        // positions.
        share(activity, activity.getString(R.string.share_text_season, season.getTvShowTitle(), season.seasonNumber,
                season.tvShowId, season.seasonNumber));
    }

    public static void shareEpisode(AppCompatActivity activity, Episode episode) {
        // The episode code is upper-cased before formatting, so getEpisodeCode must not return
        // null.
        share(activity, activity.getString(R.string.share_text_episode,
                episode.getTvShowTitle(), episode.getEpisodeCode().toUpperCase(), episode.getTvShowId(), episode.seasonNumber, episode.episodeNumber));
    }

    public static void shareTrailer(AppCompatActivity activity, Movie movie) {
        share(activity, activity.getString(R.string.share_text_trailer, movie.title, movie.id));
    }

    /**
     * Parse failures are not caught here: a showtime date that does not match the pattern makes
     * this method throw, and nothing is shared.
     */
    public static void shareTheaterShowTime(AppCompatActivity activity, Movie movie, Theater theater, Showtime showtime) throws Exception {
        Calendar calendar = Calendar.getInstance();
        // The pattern expects a zone offset such as +0100 right after the seconds. The weekday is
        // then named in French, while the time uses the device's default short time format.
        Date showtimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE).parse(showtime.date);
        calendar.setTime(showtimeDate);
        String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.FRENCH);
        // The day name is supplied twice because the resource uses it at two argument positions.
        share(activity, activity.getString(R.string.share_text_showtime,
                movie.title,
                dayName,
                DateFormat.getTimeInstance(DateFormat.SHORT).format(showtimeDate),
                theater.name,
                movie.id, dayName));
    }

    public static void shareTheater(AppCompatActivity activity, Theater theater) {
        share(activity, activity.getString(R.string.share_text_theater, theater.name, String.valueOf(theater.id)));
    }

    /**
     * movie.tvShowtime must be non-null. An unparsable date falls back to the current time, so the
     * text then shows today's weekday and time instead of failing.
     */
    public static void shareTVShowtime(AppCompatActivity activity, Movie movie) {
        Date showtimeDate = new Date();
        try {
            showtimeDate = Movie.SDF.parse(movie.tvShowtime.date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(showtimeDate);

        // A missing channel or a blank channel name gives an empty string in the text.
        String channelName = movie.tvShowtime.channel != null && !TextUtils.isEmpty(movie.tvShowtime.channel.name) ?
                movie.tvShowtime.channel.name : "";

        // Unlike shareTheaterShowTime, the weekday here follows the device's default locale.
        share(activity, activity.getString(R.string.share_text_movie_tv_showtime,
                movie.title,
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                DateFormat.getTimeInstance(DateFormat.SHORT).format(showtimeDate),
                channelName,
                movie.id));
    }

    public static void share(AppCompatActivity activity, Celebrity celebrity) {
        share(activity, activity.getString(R.string.share_text_person, celebrity.name, celebrity.id));
    }

    /**
     * Every public method funnels through here, so changing how sharing is launched only touches
     * shareBase.
     */
    private static void share(AppCompatActivity activity, String text) {
        shareBase(activity, text);
    }

    /**
     * The chooser title comes from R.string.share, and the chooser is started from the given
     * context, which here is always an activity.
     */
    private static void shareBase(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
    }

    public static void shareCommentFromMovie(AppCompatActivity activity, Comment comment, Movie movie) {
        // A null comment or a null author silently shares nothing.
        if (comment == null || comment.user == null) {
            return;
        }

        // The author counts as the signed-in user when the ids match ignoring case. With nobody
        // signed in, the third-person text is used. A signed-in user must have a non-null id.
        User user = IxbetixApi.getInstance().getUser();
        if (user != null && user.id.equalsIgnoreCase(comment.user.id)) {
            share(activity, activity.getString(R.string.share_comment_movie_me, movie.title, movie.id, comment.id));
        } else {
            share(activity, activity.getString(R.string.share_comment_movie, movie.title, comment.user.name, movie.id, comment.id));
        }
    }

    public static void shareCommentFromCelebrity(AppCompatActivity activity, Comment comment, Celebrity celebrity) {
        if (comment == null || comment.user == null) {
            return;
        }

        User user = IxbetixApi.getInstance().getUser();
        // Same own-comment test as shareCommentFromMovie; the third-person variant puts the
        // author's name first.
        if (user != null && user.id.equalsIgnoreCase(comment.user.id)) {
            share(activity, activity.getString(R.string.share_comment_celebrity_me, celebrity.name, celebrity.id, comment.id));
        } else {
            share(activity, activity.getString(R.string.share_comment_celebrity, comment.user.name, celebrity.name, celebrity.id, comment.id));
        }
    }

    public static void shareCommentFromCollection(AppCompatActivity activity, Comment comment, Collection collection) {
        if (comment == null || comment.user == null) {
            return;
        }

        User user = IxbetixApi.getInstance().getUser();
        // Same own-comment test as shareCommentFromMovie; only the third-person variant includes
        // the author's name.
        if (user != null && user.id.equalsIgnoreCase(comment.user.id)) {
            share(activity, activity.getString(R.string.share_comment_collection_me, collection.title, collection.id, comment.id));
        } else {
            share(activity, activity.getString(R.string.share_comment_collection, comment.user.name, collection.title, collection.id, comment.id));
        }
    }

    public static void shareCommentFromTvShow(AppCompatActivity activity, Comment comment, TvShow tvShow) {
        if (comment == null || comment.user == null) {
            return;
        }

        User user = IxbetixApi.getInstance().getUser();
        // Same own-comment test as shareCommentFromMovie; only the third-person variant includes
        // the author's name.
        if (user != null && user.id.equalsIgnoreCase(comment.user.id)) {
            share(activity, activity.getString(R.string.share_comment_tvs_me, tvShow.title, tvShow.id, comment.id));
        } else {
            share(activity, activity.getString(R.string.share_comment_tvs, comment.user.name, tvShow.title, tvShow.id, comment.id));
        }
    }

    public static void shareCommentFromEpisode(AppCompatActivity activity, Comment comment, Episode episode) {
        if (comment == null || comment.user == null) {
            return;
        }

        User user = IxbetixApi.getInstance().getUser();
        // Both variants pass the same episode fields, and the third-person one prepends the
        // author's name.
        if (user != null && user.id.equalsIgnoreCase(comment.user.id)) {
            share(activity, activity.getString(R.string.share_comment_episode_me,
                    episode.getTvShowTitle(),
                    episode.getEpisodeCode().toUpperCase(),
                    episode.getTvShowId(),
                    episode.seasonNumber,
                    episode.episodeNumber, comment.id));
        } else {
            share(activity, activity.getString(R.string.share_comment_episode,
                    comment.user.name,
                    episode.getTvShowTitle(),
                    episode.getEpisodeCode().toUpperCase(),
                    episode.getTvShowId(),
                    episode.seasonNumber,
                    episode.episodeNumber, comment.id));
        }

    }
}
