/*
 * Row contract: report a view type, then fill a view.
 */
package com.ixbetix.generic.adapter

import android.view.View

abstract class ViewBinder {
    abstract fun getType():Int
    abstract fun bind(view:View, position:Int)
}
