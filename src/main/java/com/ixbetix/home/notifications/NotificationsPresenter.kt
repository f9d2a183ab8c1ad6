/*
 * Loads notifications page by page and hands each result to the attached NotificationsView.
 * loadNotifications restarts at page 0, and loadMore requests the next page. Each call is added to
 * mCurrentCalls, and both share one callback. That callback stores the latest list, which hasMore
 * reads.
 */
package com.ixbetix.home.notifications

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<NotificationsView>() {
    private var notificationList: NotificationList? = null
    /**
     * This is the zero-based page index sent with the request.
     */
    private var page = 0

    fun loadNotifications() {
        page = 0
        mCurrentCalls.add(ixbetixApi.userRequest.getNotifications(page, onNotificationsCallback()))
    }

    fun loadMore() {
        // The page is incremented before the request and is not rolled back if it fails.
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getNotifications(page, onNotificationsCallback()))
    }

    fun hasMore(): Boolean {
        // True only when the last stored page has notifications; before any response, the null
        // list gives false.
        return !notificationList?.notifications.orEmpty().isEmpty()
    }

    private fun onNotificationsCallback(): Callback<NotificationList> {
        return object : BaseCallback<NotificationList>() {
            override fun onResponse(call: Call<NotificationList>, response: Response<NotificationList>) {
                super.onResponse(call, response)
                val notificationList = response.body()

                if (isValid(response) && notificationList != null) {
                    // An empty page is stored too, so hasMore turns false after it.
                    this@NotificationsPresenter.notificationList = notificationList

                    // An empty page is reported to the view as a failure, not as a loaded list.
                    if (!(notificationList.notifications.isEmpty()))
                        mView?.onNotificationsLoaded(notificationList)
                    else
                        mView?.onFailedLoadingNotifications()
                } else {
                    mView?.onFailedLoadingNotifications()
                }
            }

            override fun onFailure(call: Call<NotificationList>, t: Throwable) {
                mView?.onFailedLoadingNotifications()
            }
        }
    }
}
