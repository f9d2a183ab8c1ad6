/*
 * Helpers for a loose email shape check, compact counts with metric suffixes, and joining genres.
 */
package com.ixbetix.generic.utils

import com.ixbetix.api.models.movie.Genre
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

fun String?.isValidEmail() =
    !isNullOrBlank() && indexOf('@') > 0
        && indexOf('@') == lastIndexOf('@')
        && lastIndexOf('@') + 1 < indexOf('.', lastIndexOf('@') + 1)
        && indexOf('.', lastIndexOf('@') + 1) <= lastIndexOf('.')
        && lastIndexOf('.') < length - 1

fun Long.toStringWithSuffix(): String {
    if (this < 1000) {
        return this.toString()
    }
    // Takes whole powers of 1000: 1500 gives exp 1, so 1.5 with suffix k, formatted in the default
    // locale as "1.5k" or "1,5k".
    val exp = (ln(this.toDouble()) / ln(1000.0)).toInt()
    return String.format(
        Locale.getDefault(),
        "%.1f%c",
        this / 1000.0.pow(exp.toDouble()),
        "kMGTPE"[exp - 1]
    )
}

fun Iterator<Genre>.joinGenre(delimiter: String): String = GeneralUtils.joinGenre(this, delimiter)
