/*
 * An empty class: instances hold no state and differ only by type.
 */
package com.ixbetix.user.settings.events

class OriginalTitleEvent()
