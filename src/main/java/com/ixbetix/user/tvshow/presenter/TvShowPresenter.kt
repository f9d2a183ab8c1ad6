/*
 * Loads a user's TV shows from the API one page of SIZE items at a time and reports each result to
 * the attached view. loadUserTvShows restarts at page one and raises requestGeneration, while
 * loadMore asks for the next page. Each callback captures the generation and page at request time,
 * drops answers belonging to an older load, and on a failed later page steps page back so that
 * page can be asked for again. hasMore depends on the last list received.
 */
package com.ixbetix.user.tvshow.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.TvShowList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.tvshow.filter.TvShowFilter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TvShowPresenter constructor(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TvShowView>(), TvShowPresenterContract {
    private var tvShowList: TvShowList? = null
    private var page: Int = 1
    /**
     * Raised by every new load, so answers to requests of an earlier load are ignored.
     */
    private var requestGeneration: Int = 0

    /**
     * Both fields change before onUserTvShowCallback is called as an argument, so the callback
     * captures the new generation and page 1.
     */
    override fun loadUserTvShows(userId: String, tvShowFilter: TvShowFilter) {
        page = 1
        requestGeneration++
        mCurrentCalls.add(ixbetixApi.userRequest.getUserTvShows(userId,
                                                                page,
                                                                SIZE,
                                                                tvShowFilter.filter,
                                                                "user,ratings",
                                                                onUserTvShowCallback()))
    }

    /**
     * Page moves up before the callback is made, so it records the new page; from page 2 this
     * requests page 3.
     */
    override fun loadMore(userId: String, tvShowFilter: TvShowFilter) {
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getUserTvShows(userId,
                                                                page,
                                                                SIZE,
                                                                tvShowFilter.filter,
                                                                "user,ratings",
                                                                onUserTvShowCallback()))
    }

    /**
     * False until a response with a body has been stored.
     */
    override fun hasMore(): Boolean {
        val localTvShowList = tvShowList
        return localTvShowList != null && localTvShowList.hasMore()
    }

    private fun onUserTvShowCallback(): Callback<TvShowList> {
        val generation = requestGeneration
        val requestedPage = page
        return object : BaseCallback<TvShowList>() {
            override fun onResponse(call: Call<TvShowList>, response: Response<TvShowList>) {
                super.onResponse(call, response)
                if (generation != requestGeneration) {
                    return
                }
                // Reads the current page, not requestedPage, so loading is hidden while the
                // presenter is still on page one.
                if (page == 1) {
                    mView?.hideLoading()
                }
                if (isValid(response)) {
                    val tvShowList = response.body()
                    if (tvShowList != null) {
                        this@TvShowPresenter.tvShowList = tvShowList
                        val tvShows = tvShowList.tvShows
                        // A null or empty list is reported as a failure with the response's own
                        // status code, such as 200, and page is left as it is.
                        if (tvShows != null && tvShows.isNotEmpty()) {
                            mView?.onUserTvShowsLoaded(tvShowList)
                            return
                        } else {
                            mView?.onFailedLoadingUserTvShows(response.code())
                            return
                        }
                    }
                }
                // Steps back only if no later loadMore has moved page on: page 3 failing while
                // page is still 3 returns it to 2, and the next loadMore asks for 3 again. Page 1
                // is never stepped back.
                if (requestedPage > 1 && page == requestedPage) {
                    page--
                }
                mView?.onFailedLoadingUserTvShows(response.code())
            }

            override fun onFailure(call: Call<TvShowList>, t: Throwable) {
                super.onFailure(call, t)
                if (generation != requestGeneration) {
                    return
                }
                if (requestedPage > 1 && page == requestedPage) {
                    page--
                }
                // Network failures carry no status, so a fixed 404 is passed to the view.
                mView?.onFailedLoadingUserTvShows(404)
            }
        }
    }

    companion object {
        /**
         * Number of shows asked for per page.
         */
        private const val SIZE = 20
    }
}
