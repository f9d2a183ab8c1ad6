/*
 * Turns search requests into asynchronous Retrofit calls against the interface of the same simple
 * name in service2. Every method builds a Call, enqueues it with the caller's callback and hands
 * back the running Call so it can be cancelled. The per-category methods are shorthands over
 * scopeSearch that only fix its scope string, so they share its paging parameters and its
 * GlobalSearch result. followingSearch and getTopUsers instead yield SearchResult.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.search.GlobalSearch;
import com.ixbetix.api.models.search.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class SearchService {

    /**
     * Fully qualified because the wrapped interface has the same simple name as this class.
     */
    private final com.ixbetix.api.service2.SearchService mSearchResource;

    public SearchService(Retrofit retrofit) {
        mSearchResource = retrofit.create(com.ixbetix.api.service2.SearchService.class);
    }

    public Call globalSearch(
            String query, Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.globalSearch(query);
        call.enqueue(callback);
        return call;
    }

    /**
     * scope is sent as given; the shorthands below pass theaters, friends, posts, movies or
     * series.
     */
    public Call scopeSearch(
            String query, Integer page, Integer limit, String scope,
            Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, scope);
        call.enqueue(callback);
        return call;
    }

    public Call theatersSearch(
            String query, Integer page, Integer limit,
            Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, "theaters");
        call.enqueue(callback);
        return call;
    }

    /**
     * User search maps to the friends scope, not to a scope named users.
     */
    public Call usersSearch(
            String query, Integer page, Integer limit,
            Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, "friends");
        call.enqueue(callback);
        return call;
    }

    public Call postsSearch(
            String query, Integer page, Integer limit, Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, "posts");
        call.enqueue(callback);
        return call;
    }

    public Call moviesSearch(
            String query, Integer page, Integer limit, Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, "movies");
        call.enqueue(callback);
        return call;
    }

    /**
     * TV shows are searched under the series scope.
     */
    public Call tvShowSearch(
            String query, Integer page, Integer limit, Callback<GlobalSearch> callback) {
        Call<GlobalSearch> call = mSearchResource.scopeSearch(
                query, page, limit, "series");
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes only the query, with no paging, and returns SearchResult rather than GlobalSearch.
     */
    public Call followingSearch(
            String query, Callback<SearchResult> callback) {
        Call<SearchResult> call = mSearchResource.followingSearch(query);
        call.enqueue(callback);
        return call;
    }

    /**
     * Lists top users by page and limit, without any query text.
     */
    public Call getTopUsers(Integer page, Integer limit, Callback<SearchResult> callback) {
        Call<SearchResult> call = mSearchResource.getTopUsers(page, limit);
        call.enqueue(callback);
        return call;
    }
}
