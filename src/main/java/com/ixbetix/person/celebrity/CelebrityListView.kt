/*
 * Callbacks the list presenter uses to add, clear, or fail loading celebrities.
 */
package com.ixbetix.person.celebrity

import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.mvp.MvpView

interface CelebrityListView : MvpView {
    fun onCelebritiesLoaded(celebrities: List<Celebrity>)
    fun onClearCelebrities()
    fun onFailedLoadingCelebrities()
}
