// Stand-in for the Facebook login SDK (a sign-in service that cannot be reached here): a login never
// succeeds by itself. It succeeds only for an access token that a test has set with
// AccessToken.setCurrentAccessToken; otherwise it reports a cancel.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
