/*
 * Star-rating filter choices, each with a display label and an optional comma-separated rating
 * range; none has no range.
 */
package com.ixbetix.movie.filter

enum class StarRating(val text: String, val range: String?) {
    none("Tous les films", null),
    five("5 étoiles", "4.5,5"),
    four("4 étoiles", "3.5,4"),
    three("3 étoiles", "2.5,3"),
    two("2 étoiles", "1.5,2"),
    one("1 étoile  ", "0.5,1");

    /**
     * Gives the star count as text, or "-1" for none.
     */
    val ratingNumber
    get() = when(this){
        one -> "1"
        two -> "2"
        three -> "3"
        four -> "4"
        five -> "5"
        else -> "-1"
    }

        override fun toString(): String = text
}
