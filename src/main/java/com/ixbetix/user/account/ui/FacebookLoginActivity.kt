/*
 * Base activity for Facebook login: it creates a CallbackManager in onCreate and passes every
 * activity result to it, so the Facebook SDK can deliver login outcomes.
 */
package com.ixbetix.user.account.ui

import android.content.Intent
import android.os.Bundle
import com.ixbetix.generic.GenericActionBarActivity
import com.facebook.CallbackManager

abstract class FacebookLoginActivity : GenericActionBarActivity() {
    /**
     * Protected so that subclasses can register their login callbacks with it.
     */
    protected lateinit var callbackManager: CallbackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
