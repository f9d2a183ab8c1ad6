/*
 * Runs global or scoped searches through the search request of IxbetixApi and reports the outcome
 * to an attached SearchView2. Both entry points share one callback factory, and each request's
 * result is added to mCurrentCalls from BasePresenter. The callback sorts each response into
 * results, no result or failure, and mostly stays silent once a call was canceled.
 */
package com.ixbetix.search.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.search.GlobalSearch
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchPresenterImpl(
        val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<SearchView2>(), SearchPresenter {

    override fun search(query: String) {
        mCurrentCalls.add(ixbetixApi.getSearchRequest().globalSearch(query, onSearchCallback()))
    }

    override fun scopeSearch(query: String, scope: String?) {
        // The query and scope pass through unchanged; the two middle arguments are always null
        // here, and scope itself may be null.
        mCurrentCalls.add(ixbetixApi.getSearchRequest().scopeSearch(query, null, null, scope, onSearchCallback()))
    }

    private fun onSearchCallback(): Callback<GlobalSearch> {
        return object : ApiCallback<GlobalSearch>() {
            override fun onResponse(call: Call<GlobalSearch>, response: Response<GlobalSearch>) {
                super.onResponse(call, response)
                // An invalid response is a failure, a valid one without results means nothing was found
                if (!response.isValid() && !call.isCanceled) {
                    mView?.onFailedSearching()
                    return
                }
                if (response.isValid() && response.body() != null) {
                    response.body()?.also {
                        if (it.results != null) {
                            mView?.onSearchQueried(it.results)
                        } else if (!call.isCanceled) {
                            mView?.onNoSearchResult()
                        }
                    }
                } else if (!call.isCanceled) {
                    mView?.onNoSearchResult()
                }
            }

            override fun onFailure(call: Call<GlobalSearch>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) {
                    mView?.onFailedSearching()
                }
            }
        }
    }
}
