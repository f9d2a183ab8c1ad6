/*
 * Wraps a single read-only Boolean, ask, as an argument object.
 */
package com.ixbetix.generic.events

class AskArgs(val ask: Boolean)
