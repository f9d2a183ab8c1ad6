/*
 * A fieldless marker class whose type is the only information it carries.
 */
package com.ixbetix.tvshow.events

class OpenAllRatingsEvent
