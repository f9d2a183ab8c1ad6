// Stand-in for Play services App Indexing (play-services-appindexing is not served). API is a real
// Play services Api, so GoogleApiClient.Builder.addApi accepts it; its client asks for a Play
// services service that this host does not have, so it never connects. AppIndexApi sends nothing:
// start and end answer at once, success while the client is connected, API_NOT_CONNECTED otherwise.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppIndex {

    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient(context, looper, settings, callbacks, failedListener);
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return answer(client);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return answer(client);
        }
    };

    private AppIndex() {
    }

    private static PendingResult<Status> answer(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(client.isConnected()
                ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }

    static final class AppIndexClient extends GmsClient<IInterface> {
        AppIndexClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, 0, settings, callbacks, failedListener);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.appindexing.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.appindexing.IAppIndexService";
        }

        /**
         * No service interface is built from the binder here, so any caller that asks for it gets
         * null.
         */
        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }
    }
}
