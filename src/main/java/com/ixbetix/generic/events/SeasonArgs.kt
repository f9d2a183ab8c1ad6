/*
 * Wraps a single read-only Season as an argument object for passing.
 */
package com.ixbetix.generic.events

import com.ixbetix.api.models.tvshow.Season

class SeasonArgs(val season: Season)
