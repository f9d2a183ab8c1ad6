/*
 * Time windows for the TV listing; toString gives the French label.
 */
package com.ixbetix.home.tv.filter

enum class TvPeriod(val period: String) {
    Now("En ce moment"),
    Tonight("Ce soir"),
    Tomorrow("Demain"),
    ;

    override fun toString(): String = period
}
