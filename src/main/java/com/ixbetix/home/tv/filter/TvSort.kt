/*
 * Sort orders for on-demand lists; toString gives the French label.
 */
package com.ixbetix.home.tv.filter

enum class TvSort(val sort: String) {
    New("Nouveautés"),
    Popular("Populaires"),
    Best("Mieux notés"),
    ;

    override fun toString(): String = sort
}
