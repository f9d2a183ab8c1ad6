/*
 * Static helpers that share no state apart from one cookie manager. They install a JVM-wide cookie
 * handler, format elapsed time, and show a non-cancelable error dialog. They also build a Cast
 * media item from a movie, with release and director lines chosen by its fields, and find the
 * index of an ExoPlayer renderer of a given type.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.trailer.player.CastMediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class AppUtils {

    /**
     * Built once when the class loads, and it accepts cookies only from the original server;
     * setDefaultCookieManager always installs this same instance.
     */
    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static void setDefaultCookieManager() {
        CookieHandler cookieHandler = CookieHandler.getDefault();
        // This is a reference comparison, so it skips the call when this manager is already the
        // default and replaces any other handler.
        if (cookieHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
    }

    public static String stringForTime(long timeMs) {
        // formatElapsedTime expects seconds, and integer division drops the remainder, so 125999
        // ms becomes 125 s and is shown as 02:05.
        return DateUtils.formatElapsedTime(timeMs / 1000);
    }

    public static void showOopsDialog(Context context, int stringId) {
        // Any exception while building or showing the dialog is swallowed, so the caller never
        // sees a failure.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.oops)
                    .setMessage(context.getString(stringId))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            // the dialog could not be shown, ignored
        }
    }

    public static CastMediaItem buildCastMediaItem(Context context, String trailerURI, Movie movie) {

        // The pref_key_movie_title preference, false when unset, is passed to getOriginalTitle to
        // pick which title it returns.
        String originalTitle = movie.getOriginalTitle(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_key_movie_title", false));

        String directedBy = context.getString(R.string.unknown_director);
        String releaseDate;

        // The checks run in order: a missing or empty date, then a negative released year, then
        // comingSoon(), and otherwise the in-theaters text with the converted date.
        if (movie.releaseDate == null || TextUtils.isEmpty(movie.releaseDate)) {//Coming Soon
            releaseDate = context.getString(R.string.coming_soon_movie);
        } else if (movie.releasedYear() < 0) {
            releaseDate = context.getString(R.string.unknown_release);
        } else if (movie.comingSoon()) {
            releaseDate = context.getString(R.string.in_theaters_soon, movie.convertDate());
        } else {
            releaseDate = context.getString(R.string.in_theater, movie.convertDate());
        }

        if (movie.directors != null && movie.directors.size() > 0) {
            // With several directors each element's toString is joined with ", ", while a single
            // director uses its name field.
            if (movie.directors.size() > 1) {
                directedBy = context.getString(R.string.directed_by) + " " + TextUtils.join(", ", movie.directors);
            } else {
                directedBy = context.getString(R.string.directed_by) + " " + movie.directors.get(0).name;
            }
        }

        CastMediaItem castItem = new CastMediaItem();
        // Two poster URLs are added, the 360 size first and then the 600 size.
        castItem.addImage(IxbetixApi.getInstance().getImageBuilder().getMovieImageUrl(360, movie.id));
        castItem.addImage(IxbetixApi.getInstance().getImageBuilder().getMovieImageUrl(600, movie.id));
        castItem.setUrl(trailerURI);
        castItem.setTitle(originalTitle);
        castItem.setContentType("video/mp4");
        // The release text is stored in the studio field and the director line in the subtitle.
        castItem.setStudio(releaseDate);


        castItem.setSubTitle(directedBy);
        return castItem;
    }

    public static int getRendererIndex(com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector, SimpleExoPlayer currentPlayer, int type) {
        int index = -1;
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) return index;
        int rendererCount = trackInfo.getRendererCount();
        // The loop never breaks, so when several renderers match, the last index wins; the result
        // is -1 when there is no mapped track info or no renderer of this type has track groups.
        for (int i = 0; i < rendererCount; i++) {
            if (trackInfo.getTrackGroups(i).length != 0 && currentPlayer.getRendererType(i) == type)
                index = i;
        }
        return index;
    }
}
