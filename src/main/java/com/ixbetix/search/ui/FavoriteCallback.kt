/*
 * Handles the server's reply to a request that adds or removes one theater as a favorite. On a
 * valid response it flips the theater's stored favorite flag and posts a FavoriteChangedEvent on
 * the default EventBus. On failure or an invalid response it leaves the flag unchanged, resets the
 * button to that flag, and shows a message with a retry action that calls toggleFavoriteButton
 * again. Any exception thrown inside either path is swallowed.
 */
package com.ixbetix.search.ui

import android.view.View
import com.ixbetix.R
import com.ixbetix.generic.events.FavoriteChangedEvent
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteCallback(private val theaterListItem: TheaterListItem, private val view: View) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        try {
            // The button was flipped before the request was sent, so this puts it back to match
            // theater.user.
            view.isSelected = theaterListItem.theater.user
            ViewUtils.showSnackBarOrToast(view, view.resources.getString(R.string.toast_error_toggle_favorite),
                    view.resources.getString(R.string.retry),
                    View.OnClickListener { theaterListItem.toggleFavoriteButton(view) })
        } catch (exception: Exception) {
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            if (response.isValid()) {
                theaterListItem.theater.user = !theaterListItem.theater.user
                EventBus.getDefault().post(FavoriteChangedEvent())
            } else {
                view.isSelected = theaterListItem.theater.user
                ViewUtils.showSnackBarOrToast(view, view.resources
                        .getString(R.string.toast_error_toggle_favorite),
                        view.resources.getString(R.string.retry),
                        View.OnClickListener { theaterListItem.toggleFavoriteButton(view) })
            }
        } catch (e: Exception) {
        }
    }
}
