// Stand-in for the Facebook login SDK (a sign-in service that cannot be reached here): a login never
// succeeds by itself. It succeeds only for an access token that a test has set with
// AccessToken.setCurrentAccessToken; otherwise it reports a cancel.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }
}
