/*
 * Lets a paged result say whether another page can be requested.
 */
package com.ixbetix.api.models;

public interface Paginable {
    boolean hasMore();
}
