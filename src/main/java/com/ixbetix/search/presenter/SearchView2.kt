/*
 * Callbacks a search screen implements to receive results, an empty outcome or a failure.
 */
package com.ixbetix.search.presenter

import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.generic.mvp.MvpView

interface SearchView2 : MvpView {
    fun onSearchQueried(result: SearchResult)
    fun onFailedSearching()
    fun onNoSearchResult()
}
