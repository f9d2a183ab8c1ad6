// Stand-in for the Facebook login SDK (a sign-in service that cannot be reached here): a login never
// succeeds by itself. It succeeds only for an access token that a test has set with
// AccessToken.setCurrentAccessToken; otherwise it reports a cancel.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no Graph API here. The "me" request answers, on the main thread, with the only thing
 * known about the user: {"id": the access token's user id}; without a token it answers an error.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null && accessToken.getUserId() != null) {
                try {
                    me = new JSONObject().put("id", accessToken.getUserId());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            GraphResponse response = new GraphResponse(me,
                    me == null ? new FacebookRequestError("No Graph API here and no access token") : null);
            if (callback != null) {
                callback.onCompleted(me, response);
            }
        });
    }
}
