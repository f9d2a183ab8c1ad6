/*
 * Search requests, plain or narrowed by an optional, nullable scope.
 */
package com.ixbetix.search.presenter

interface SearchPresenter {
    fun search(query: String)
    fun scopeSearch(query: String, scope: String?)
}
