/*
 * Sort modes whose toString gives the sort key, while getPeriod returns the French display name.
 */
package com.ixbetix.collections.model

enum class SortMode(private val sort: String, private val sortName: String) {
    popular("popular", "Populaires"),
    recent("recent", "Récentes"),
    all("new", "Toutes");

    fun getPeriod(): String {
        return this.sortName
    }

    override fun toString(): String {
        return this.sort
    }
}
