/*
 * Each push goes from onMessageReceived into messageReceived, which asks getIntentForPush for a
 * target intent. That call also sets notificationId, so it must run before the pending intent and
 * notify read the field. A null intent means a user preference muted that kind of push, and
 * nothing is posted. Because the id follows the screen category, a new push of the same category
 * replaces the earlier notification. Token refreshes go straight to the API with a callback that
 * only logs failures.
 */
package com.ixbetix.generic.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.preference.PreferenceManager

import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.hasOreo
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Turns FCM pushes into notifications that open MainActivity at a screen chosen from the data
 * payload, and sends refreshed tokens to the Ixbetix API.
 */
class IxbetixFcmService : FirebaseMessagingService() {

    companion object {
        const val TAG = "IxbetixFcmService"
    }

    /**
     * Written by getIntentForPush and then used as the pending intent request code, the
     * notification id and the group key; the values set are 0, 1, 3, 4, 6, 7 and 9.
     */
    private var notificationId: Int = 0

    override fun onMessageReceived(message: RemoteMessage) {
        messageReceived(this, message)
    }

    override fun onNewToken(token: String) {
        sendRegistrationIdToIxbetix(token)
    }

    /**
     * Fire-and-forget: the outcome goes to RegistrationCallback, so a failed upload is logged but
     * not retried here.
     */
    private fun sendRegistrationIdToIxbetix(token: String) {
        IxbetixApi.getInstance().userRequest.updatePushRegistrationId(
            token, RegistrationCallback()
        )
    }

    /**
     * Display a notification to the user with the contents of the message
     */
    private fun messageReceived(context: Context?, msg: RemoteMessage?) {
        if (context == null || msg == null) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Oreo on; recreating an existing channel on every message leaves
        // the user's settings for it intact.
        if (hasOreo()) {
            val channel = NotificationChannel(
                "ixbetix_channel_prod",
                getString(R.string.ixbetix),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            manager.createNotificationChannel(channel)
        }
        val notification = msg.notification
        val title = notification?.title ?: context.getString(R.string.app_name)
        // A missing body becomes a single space, and that value also feeds the on-TV preference
        // check in getIntentForPush.
        val body = notification?.body ?: " "
        val pushIntent = getIntentForPush(context, msg.data, body)
        if (pushIntent != null) {
            // Clears any running task, so a tap starts MainActivity afresh on top of the parent
            // stack that TaskStackBuilder adds.
            pushIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Pushes that share an id reuse the same request code, and FLAG_UPDATE_CURRENT
            // refreshes the extras of a matching pending intent instead of keeping stale ones.
            val pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(pushIntent)
                .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = androidx.core.app.NotificationCompat.Builder(
                context,
                "ixbetix_channel_prod"
            )
                .setSmallIcon(R.drawable.ic_notif)
            // A color string in the payload wins when present; otherwise the accent color resource
            // is used.
            val colorStr = notification?.color
            val color =
                colorStr?.let { Color.parseColor(it) } ?: ContextCompat.getColor(
                    this,
                    R.color.accent_material_color
                )
            // CharSequence casts select the text overloads of the builder
            builder.setColor(color)
                .setOnlyAlertOnce(true)
                .setContentTitle(title as CharSequence)
                .setContentText(body as CharSequence)
                .setTicker(body as CharSequence)
                .setStyle(androidx.core.app.NotificationCompat.BigTextStyle().bigText(body as CharSequence))
                .setGroup(notificationId.toString())
                .setGroupSummary(true)
                .setChannelId("ixbetix_channel_prod")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
            // This is the same id as the pending intent, so a later push of the same category
            // replaces this notification instead of adding one, and each is posted as the summary
            // of its own group.
            manager.notify(notificationId, builder.build())
        }
    }

    /**
     * Maps the data payload to a MainActivity redirection and sets notificationId as a side
     * effect; missing ids default to "-1", which the guards treat as absent.
     */
    private fun getIntentForPush(context: Context, data: Map<String, String>?, body: String?): Intent? {
        // Returns before the reset below, so notificationId keeps whatever value the previous push
        // left.
        if (data == null) return Intent(context, MainActivity::class.java)
        val screen = data["screen"] ?: ""
        val filter = data["filter"]
        val movieId = data["movie_id"] ?: "-1"
        val movieTitle = data["movie_title"] ?: " "
        val personId = data["person_id"] ?: "-1"
        val personName = data["person_name"] ?: " "
        val userId = data["user_id"] ?: "-1"
        val commentId = data["comment_id"] ?: "-1"
        val collectionId = data["collection_id"] ?: "-1"
        val objectType = data["object_type"]

        // Default for pushes whose screen matches no branch.
        notificationId = 0
        return try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Branches are tried from top to bottom, and the first matching condition wins.
            when {
                screen.equals("watchlist", true) -> {
                    notificationId = 0
                    return when {
                        // Substring match, checked before intheaters: filter "tv_intheaters" goes
                        // to watchlist_on_tv.
                        filter?.contains("tv") == true -> MainActivity.createIntentWithRedirection(context, "watchlist_on_tv")
                        filter?.contains("intheaters") == true -> MainActivity.createIntentWithRedirection(context, "watchlist_in_theaters")
                        else -> MainActivity.createIntentWithRedirection(context, "watchlist")
                    }
                }
                screen.equals("movie", true) && movieId.toInt() != -1 -> {
                    notificationId = 1

                    // Do not display notifications about movies on tv if this preference is off
                    if (!prefs.getBoolean("pref_key_notif_on_tv", true) && body != null && (body.contains("la TV") || body.contains("la tv"))) {
                        // Reached only when the preference is explicitly false (a missing key
                        // reads as true) and the body contains exactly "la TV" or "la tv"; other
                        // casings still notify.
                        return null
                    }

                    val movie = Movie(movieId.toInt(), movieTitle)
                    return MainActivity.createIntentWithRedirection(context, "movie")
                        .putExtra("movie", movie)
                }
                screen.equals("friend", true) && userId.toInt() != -1 -> {
                    notificationId = 3

                    // Do not display notifications about new followers if this preference is off
                    if (!prefs.getBoolean("pref_key_notif_follower", true)) {
                        return null
                    }

                    val user = User()
                    // The raw userId string is stored, not its parsed int.
                    user.id = userId
                    return MainActivity.createIntentWithRedirection(context, "friend")
                        .putExtra("friend", user)
                }
                screen.equals("comments", true) && (movieId.toInt() != -1 || personId.toInt() != -1) -> {
                    // Set before the preference check and the object_type dispatch; if object_type
                    // is neither movie nor person, this branch yields nothing and the "main"
                    // fallback below is posted under id 4.
                    notificationId = 4

                    // Do not display notifications about new comments if this preference is off
                    if (!prefs.getBoolean("pref_key_notif_comments", true)) {
                        return null
                    }

                    when {
                        "movie".equals(objectType, true) -> {
                            val movie = Movie(movieId.toInt(), movieTitle)
                            return MainActivity.createIntentWithRedirection(context, "movie_comment")
                                .putExtra("movie", movie)
                                .putExtra("comment_id", commentId.toInt())
                        }
                        "person".equals(objectType, true) -> {
                            val celebrity = Celebrity()
                            celebrity.id = personId.toInt()
                            celebrity.name = personName
                            return MainActivity.createIntentWithRedirection(context, "celebrity_comment")
                                .putExtra("celebrity", celebrity)
                                .putExtra("comment_id", commentId.toInt())
                        }
                    }
                }
                // Exact filter match here, unlike the substring test for watchlist: filter "tv"
                // qualifies, "ontv" does not.
                screen.equals("home", true) && "tv".equals(filter, true) -> {
                    notificationId = 6
                    return MainActivity.createIntentWithRedirection(context, "home_tv")
                }
                screen.equals("intheaters", true) && "intheaters".equals(filter, true) -> {
                    notificationId = 7
                    return MainActivity.createIntentWithRedirection(context, "intheaters")
                }
                screen.equals("collection", true) && collectionId.toInt() != -1 -> {
                    notificationId = 9
                    val collection = Collection()
                    collection.id = collectionId.toInt()
                    collection.title = ""
                    return MainActivity.createIntentWithRedirection(context, "collection")
                        .putExtra("collection", collection)
                }
            }
            // Reached for unmatched screens, for ids of -1 that fail a guard, and for comment
            // pushes with an unknown object_type.
            return MainActivity.createIntentWithRedirection(context, "main")
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception, such as NumberFormatException from a non-numeric id, lands here, and
            // the push opens the main screen under id 0.
            notificationId = 0
            return MainActivity.createIntentWithRedirection(context, "main")
        }
    }

    /**
     * Only transport failures are logged; every HTTP response, error statuses included, reaches
     * onResponse and is ignored.
     */
    class RegistrationCallback : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Timber.tag("IxbetixFcmService").e("Error: " + t.message)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        }
    }
}
