/*
 * Fetches a TV show's ratings page by page and reports each result to the attached
 * TvShowRatingsView. loadTvShowRatings restarts at page 1, loadMore asks for the next page, and
 * both register the request in mCurrentCalls with a fresh callback. That callback stores each body
 * in ratings, which hasMore reads, and undoes the page step when the request fails.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TvShowRatingsPresenter @JvmOverloads constructor(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TvShowRatingsView>(), TvShowRatingsContract {
    private var ratings: Ratings? = null
    private var page = 1

    fun loadTvShowRatings(tvShow: TvShow) {
        page = 1
        mCurrentCalls.add(ixbetixApi.getTvShowRequest()
                .getRatings(tvShow.id, "all", page, SIZE, onTvShowRatingsCallback()))
    }

    fun loadMore(tvShow: TvShow) {
        // Advances before the request is sent; a failed request steps it back so the page is retried.
        page++
        mCurrentCalls.add(ixbetixApi.getTvShowRequest()
                .getRatings(tvShow.id, "all", page, SIZE, onTvShowRatingsCallback()))
    }

    fun hasMore(): Boolean {
        return ratings?.hasMore() ?: false
    }

    private fun onTvShowRatingsCallback(): Callback<Ratings> {
        // Captured when the callback is built, so a late response still knows which page it
        // fetched.
        val requestedPage = page
        return object : BaseCallback<Ratings>() {
            private fun rollBackPage() {
                // Undoes only its own step and never goes below 1: a failed page 3 returns page to
                // 2, so the next loadMore retries 3; if a newer request has already moved page,
                // nothing changes.
                if (page == requestedPage && page > 1) page--
            }

            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        response.body()?.let {
                            ratings = it
                            // An empty users list is stored and reported as a failure, but page is
                            // not rolled back.
                            if (!(it.users ?: emptyList()).isEmpty()) {
                                mView?.onRatingsLoaded(it)
                            } else {
                                mView?.onFailedLoadingRatings()
                            }
                        }
                    } else {
                        rollBackPage()
                        mView?.onFailedLoadingRatings()
                    }
                } else {
                    rollBackPage()
                    mView?.onFailedLoadingRatings()
                }
            }


            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                super.onFailure(call, t)
                rollBackPage()
                mView?.onFailedLoadingRatings()
            }
        }
    }

    companion object {
        private const val SIZE = 20
    }

}
