/*
 * Receives the result of the add or remove favorite request sent by
 * TheaterHeaderView.toggleFavorite and settles the theater's favorite state. The header has
 * already drawn the button in the new state before sending the request. On success, only the
 * stored flag theater.user is flipped to match, and a FavoriteChangedEvent is posted on the
 * default EventBus. On every error path the button is redrawn from the unchanged flag, which
 * undoes that early update. A snackbar or toast then offers a retry whose listener calls
 * toggleFavorite again.
 */
package com.ixbetix.theater.ui

import com.ixbetix.R
import com.ixbetix.generic.events.FavoriteChangedEvent
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils.showSnackBarOrToast
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteToggleCallback(internal val headerView: TheaterHeaderView) : Callback<ResponseBody> {
    
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            if (response.isValid()) {
                if (response.body() != null) {
                    if (response.body() != null) {
                        // The flag changes only here, so theater.user follows the server's answer:
                        // for example, false becomes true after a successful add.
                        headerView.theater.user = !headerView.theater.user
                        EventBus.getDefault().post(FavoriteChangedEvent())
                    }
                } else {
                    headerView.updateFavoriteButton(headerView.theater.user)
                    
                    showSnackBarOrToast(
                            headerView.faveButton,
                            headerView.resources.getString(R.string.toast_error_toggle_favorite),
                            headerView.resources.getString(R.string.retry),
                            SuccessErrorRetryListener(this)
                    )
                }
            } else {
                headerView.updateFavoriteButton(headerView.theater.user)
                
                showSnackBarOrToast(
                        headerView.faveButton,
                        headerView.resources.getString(R.string.toast_error_toggle_favorite),
                        headerView.resources.getString(R.string.retry),
                        ResponseErrorRetryListener(this)
                )
            }
        } catch (ex: Exception) {
        }
    }
    
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        try {
            headerView.updateFavoriteButton(headerView.theater.user)
            
            showSnackBarOrToast(
                    headerView.faveButton,
                    headerView.resources.getString(R.string.toast_error_toggle_favorite),
                    headerView.resources.getString(R.string.retry),
                    FailureRetryListener(this)
            )
        } catch (ex: Exception) {
        }
    }
}
