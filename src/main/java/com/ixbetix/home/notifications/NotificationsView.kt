/*
 * Callbacks through which NotificationsPresenter delivers a loaded notification page or a load
 * failure.
 */
package com.ixbetix.home.notifications

import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.generic.mvp.MvpView

interface NotificationsView : MvpView {

    fun onNotificationsLoaded(notificationList: NotificationList)

    fun onFailedLoadingNotifications()

}
