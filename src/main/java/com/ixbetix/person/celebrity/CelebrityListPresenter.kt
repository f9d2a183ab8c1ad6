/*
 * Presenter that pages through a user's favorite actors, or loads one fixed batch of popular
 * actors, and forwards the results to a CelebrityListView. page and pageAdvanced form the paging
 * state. A load-more raises page before sending its request, and the shared callback rolls it back
 * through undoPageAdvance when the request fails, so a retry asks for the same offset. actorList
 * keeps the last non-empty response, which is what hasMore reads.
 */
package com.ixbetix.person.celebrity

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.ActorList
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CelebrityListPresenter(
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<CelebrityListView>() {

    private var actorList: ActorList? = null
    private var page = 0
    private var pageAdvanced = false

    fun loadUserCelebrities(userId: String) {
        page = 0
        pageAdvanced = false
        // The offset is page * SIZE, so a fresh load asks for items 0 to 19 and the callback
        // clears the view first.
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFavoriteActors(userId, page * SIZE, SIZE, onCelebritiesCallback()))
    }

    fun loadMoreUserCelebrities(userId: String) {
        // page is raised before the outcome is known: from page 1 the request uses offset 40, and
        // if it fails, page goes back to 1.
        page++
        pageAdvanced = true
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFavoriteActors(userId, page * SIZE, SIZE, onCelebritiesCallback()))
    }

    fun loadPopularCelebrities() {
        pageAdvanced = false
        // Asks for a fixed page 1 of 50 actors for the week period; pageAdvanced is cleared so
        // that a failure here cannot decrement page.
        mCurrentCalls.add(ixbetixApi.actorRequest.getPopularActors(1, 50, PeriodOption.week.name, onCelebritiesCallback()))
    }

    /**
     * Returns false until a response with persons has been stored.
     */
    fun hasMore() = actorList?.hasMore() ?: false

    private fun onCelebritiesCallback(): Callback<ActorList> {
        return object : ApiCallback<ActorList>() {

            override fun onResponse(call: Call<ActorList>, response: Response<ActorList>) {
                super.onResponse(call, response)
                if (response.isValid() && response.body() != null) {
                    response.body()?.let {
                        if (!it.persons.isNullOrEmpty()) {
                            actorList = it
                            // The first page replaces whatever the view currently shows
                            if (page == 0) mView?.onClearCelebrities()
                            mView?.onCelebritiesLoaded(it.persons)
                        } else {
                            mView?.onFailedLoadingCelebrities()
                        }
                    }
                } else {
                    undoPageAdvance()
                    mView?.onFailedLoadingCelebrities()
                }
            }

            override fun onFailure(call: Call<ActorList>, t: Throwable) {
                super.onFailure(call, t)
                undoPageAdvance()
                mView?.onFailedLoadingCelebrities()
            }
        }
    }

    private fun undoPageAdvance() {
        // Only a request sent by loadMoreUserCelebrities rolls back, and only once, because the
        // flag is cleared.
        if (pageAdvanced) {
            page--
            pageAdvanced = false
        }
    }

    companion object {
        private const val SIZE = 20
    }
}
