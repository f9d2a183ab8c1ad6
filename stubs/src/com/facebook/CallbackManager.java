// Stand-in for the Facebook login SDK (a sign-in service that cannot be reached here): a login never
// succeeds by itself. It succeeds only for an access token that a test has set with
// AccessToken.setCurrentAccessToken; otherwise it reports a cancel.
package com.facebook;

import android.content.Intent;

/** Login results are handed to the callbacks at once, so no activity result is ever waited for. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
