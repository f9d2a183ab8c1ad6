package com.ixbetix.comment.model

/**
 * The constant's name is the filter value sent to the API: top sorts by likes, recent by date.
 * value is the label shown in CommentsFiltersView.
 */
enum class CommentSort(val value: String) {
    top("Les plus appréciés"),
    recent("Les plus récents")
}
