/*
 * Predicate matching SVOD or REPLAY products, used for the episode price lookup.
 */
package com.ixbetix.episode.ui

import com.ixbetix.api.models.vod.VodProduct

internal object SvodOrReplayFilter : (VodProduct) -> Boolean {
    override fun invoke(product: VodProduct): Boolean {
        return product.type == "SVOD" || product.type == "REPLAY"
    }
}
