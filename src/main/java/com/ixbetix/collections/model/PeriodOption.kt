/*
 * Time periods for filtering, each shown through toString as its French label.
 */
package com.ixbetix.collections.model

enum class PeriodOption(val period: String) {
    week("En ce moment"),
    month("Ce mois-ci"),
    year("Cette année"),
    all("Depuis toujours");

    override fun toString(): String {
        return this.period
    }
}
