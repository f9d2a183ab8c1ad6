/*
 * Each check is true on the named Android release or any newer one.
 */
package com.ixbetix.generic.utils

import android.os.Build

fun hasNougat() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
fun hasMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
fun hasOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
