/*
 * Declares Retrofit search endpoints: a global search and its scoped, paged form at the service
 * root, a user search, and a paged top-users list.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.search.GlobalSearch;
import com.ixbetix.api.models.search.SearchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {

    /**
     * The path "." resolves to the base URL itself, so the query goes to the service root.
     * scopeSearch reuses that path with paging and a scope.
     */
    @GET(".")
    Call<GlobalSearch> globalSearch(@Query("q") String query);

    @GET("users/")
    Call<SearchResult> followingSearch(@Query("q") String query);

    @GET("users/top")
    Call<SearchResult> getTopUsers(@Query("page") Integer page,
                                   @Query("size") Integer size);

    @GET(".")
    Call<GlobalSearch> scopeSearch(@Query("q") String query,
                                        @Query("page") Integer page,
                                        @Query("size") Integer size,
                                        @Query("scope") String scope);
}
