/*
 * Checks the app's API client: emotions fetched at start-up, a login stored and reused, a refused
 * password, the request signature and the paging flag of a list. The network tests run against the
 * server StandIn starts and wait through StandIn.await for Retrofit's callbacks, which into
 * collects in an AtomicReference. The signature test uses no server: an interceptor after the
 * signing one records the request and answers it itself.
 */
package com.ixbetix.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.trailer.TrailerList;
import com.ixbetix.api.models.user.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * A failure is rethrown as an AssertionError on the main looper that StandIn.await idles, so
     * it ends the test at once rather than after the 20-second timeout.
     */
    private static <T> Callback<T> into(AtomicReference<retrofit2.Response<T>> ref) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                ref.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        };
    }

    @Test
    public void theStartFetchesTheEmotionsFromTheServer() {
        // The provider is filled during the application's start-up, so the test only waits; the
        // wait guards against null and an empty array before the count of 11 is compared.
        EmotionProvider emotions = IxbetixApi.getInstance().getEmotionProvider();
        StandIn.await(() -> emotions.getEmotions() != null && emotions.getEmotions().length > 0);
        assertEquals(11, emotions.getEmotions().length);
    }

    @Test
    public void loginStoresTheSessionAndTheNextRequestCarriesIt() {
        IxbetixApi api = IxbetixApi.getInstance();
        AtomicReference<retrofit2.Response<ResponseBody>> login = new AtomicReference<>();
        api.getUserRequest().login("ana@example.com", "secret", RuntimeEnvironment.getApplication(), into(login));
        StandIn.await(() -> login.get() != null);
        assertTrue(login.get().isSuccessful());
        // The login stores the session under the "token" key of the default shared preferences,
        // beginning with session=, and the connected user is requested only after the login was
        // answered.
        String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null);
        assertTrue(token, token.startsWith("session="));

        AtomicReference<retrofit2.Response<User>> me = new AtomicReference<>();
        api.getUserRequest().getConnectedUser(RuntimeEnvironment.getApplication(), into(me));
        StandIn.await(() -> me.get() != null);
        assertEquals(200, me.get().code());
        assertNotNull(api.getUser());
        assertEquals("1", api.getUser().id);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        AtomicReference<retrofit2.Response<ResponseBody>> login = new AtomicReference<>();
        IxbetixApi.getInstance().getUserRequest().login("ana@example.com", "nope", RuntimeEnvironment.getApplication(), into(login));
        StandIn.await(() -> login.get() != null);
        assertFalse(login.get().isSuccessful());
    }

    @Test
    public void theSignatureCoversMethodPathDateAndTheNormalisedBody() throws Exception {
        String base = "http://127.0.0.1:9/";
        AtomicReference<Request> sent = new AtomicReference<>();
        // Interceptors run in the order added, so the recording one sees the request after
        // signing; as it returns its own 200 answer without calling proceed, nothing is sent to
        // base.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestSigningInterceptor(5202, "ID", "SECRET", base))
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                }).build();
        client.newCall(new Request.Builder().url(base + "me/comments?page=2")
                .post(new FormBody.Builder().add("text", "a b*c").build()).build()).execute();

        Request r = sent.get();
        String date = r.header("X-Ixbetix-Date");
        Buffer body = new Buffer();
        r.body().writeTo(body);
        // The body goes out as a%20b*c but is signed in form encoding, a+b%2Ac, so the test checks
        // both forms.
        assertEquals("text=a%20b*c", body.readUtf8());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("SECRET".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        // The signed text is method, path with query, language, the date from the request's own
        // header and the body, joined by newlines; taking the date from the header keeps the test
        // independent of the clock.
        byte[] raw = mac.doFinal(("POST\n/me/comments?page=2\nfr-FR\n" + date + "\ntext=a+b%2Ac").getBytes(StandardCharsets.US_ASCII));
        StringBuilder hex = new StringBuilder();
        for (byte b : raw) {
            hex.append(String.format("%02x", b));
        }
        String sig = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.US_ASCII));
        // HMAC-SHA1 gives 20 bytes, written as 40 hex digits; Base64 of those 40 ASCII bytes takes
        // 14 groups of 4, so 56 characters.
        assertEquals(56, sig.length());
        assertEquals("IXBETIX ID:" + sig, r.header("Authorization"));
        assertEquals("fr-FR", r.header("Accept-Language"));
    }

    @Test
    public void aListSaysWhetherAnotherPageFollows() {
        AtomicReference<retrofit2.Response<TrailerList>> first = new AtomicReference<>();
        AtomicReference<retrofit2.Response<TrailerList>> last = new AtomicReference<>();
        // The two calls differ only in their first argument and are in flight together; the await
        // waits for both answers.
        IxbetixApi.getInstance().getTrailerRequest().getTrailers(1, 2, into(first));
        IxbetixApi.getInstance().getTrailerRequest().getTrailers(3, 2, into(last));
        StandIn.await(() -> first.get() != null && last.get() != null);
        assertTrue(first.get().body().hasMore());
        assertFalse(last.get().body().hasMore());
    }
}
