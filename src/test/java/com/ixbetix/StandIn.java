package com.ixbetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;


import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.server.StandInServer;

/** Test helper: the stand-in REST server, started once per JVM, with the app's base URL set to it. */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server (once) and points the app's setting at it; call before the app is created. */
    public static synchronized StandInServer start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("ixbetix.api.url", server.url());
        return server;
    }

    /** Signs in through the app's own UserService (login, then GET me) and waits for the stored user. */
    public static void signIn(String email, String password) {
        IxbetixApi api = IxbetixApi.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        Callback<ResponseBody> loggedIn = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                api.getUserRequest().getConnectedUser(context, new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
        api.getUserRequest().login(email, password, context, loggedIn);
        await(() -> api.getUser() != null);
    }

    /**
     * Lets the app's calls in flight answer within this test: an answer that comes later runs in
     * the next test's setup, before it has an application, and throws there.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) IxbetixApi.getInstance().getRetrofit().callFactory()).dispatcher();
        do {
            await(() -> calls.runningCallsCount() == 0);
            // An answer posted after the last idle runs now, and may start another call.
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** Signs the app's user out, so the next test starts signed out. */
    public static void signOut() {
        Application app = RuntimeEnvironment.getApplication();
        IxbetixApi.getInstance().setUser(null, app);
        IxbetixApi.getInstance().setUserToken(null, app);
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it), up to 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        RuntimeException notYet = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // A view or row that is not there yet.
                notYet = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out", notYet);
    }
}
