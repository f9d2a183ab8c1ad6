/*
 * Each filter pairs an API value, null for all, with a display label; toString gives the API
 * value, empty for all.
 */
package com.ixbetix.user.tvshow.filter

enum class TvShowFilter(val filter: String?, private val rawFilterName: String?) {
    all(null, "Toutes"),
    in_progress("in_progress", "En cours"),
    ended("ended", "Arrêtées"),
    archived("archived", "Archivées");

    fun getFilterName(): String {
        return rawFilterName.orEmpty()
    }

    override fun toString(): String {
        return filter.orEmpty()
    }
}
