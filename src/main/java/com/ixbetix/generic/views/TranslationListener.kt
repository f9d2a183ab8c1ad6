package com.ixbetix.generic.views

/**
 * A callback with one method that receives an integer position.
 */
interface TranslationListener {
    fun translate(position: Int)
}
