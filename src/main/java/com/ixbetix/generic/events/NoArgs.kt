/*
 * Declares an argument type with no properties, carrying no data at all.
 */
package com.ixbetix.generic.events

class NoArgs
