/*
 * Sort choices for a collection; toString returns the French label shown to users.
 */
package com.ixbetix.collections.model

enum class SortOption(val sortName: String) {
    user_sort("Défaut"),
    recent("Derniers ajoutés"),
    ratings("Note"),
    popular("Popularité"),
    release_date("Date de sortie");

    override fun toString(): String {
        return this.sortName
    }
}
