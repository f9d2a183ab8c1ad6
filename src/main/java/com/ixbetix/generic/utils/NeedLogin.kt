package com.ixbetix.generic.utils

import android.content.Context

/**
 * Opens the sign-in prompt, as DialogUtils.needLogin does.
 */
fun Context.needLogin() = DialogUtils.needLogin(this)
