/*
 * Signs each request: it adds a fixed set of headers, computes an HMAC over the method, the URL
 * path, the language, a date and the adjusted form body, and sends it with the app id in the
 * Authorization header. The session token, when IxbetixApi holds one, goes out as the Cookie
 * header. The date is formatted once when the interceptor is built, so every request carries and
 * signs the same X-Ixbetix-Date value.
 */
package com.ixbetix.api.client;

import android.os.Build;
import android.util.Base64;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

class RequestSigningInterceptor implements Interceptor {
    private final int mAppVersionNumber;
    private final String mApplicationId;
    private final String mApplicationSecret;
    private final String mBaseUrl;
    private final String mDate;

    RequestSigningInterceptor(int appVersionNumber, String applicationId, String applicationSecret, String baseUrl) {
        // Locale.ENGLISH keeps day and month names in English whatever the device locale.
        mDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(new Date());
        mAppVersionNumber = appVersionNumber;
        mApplicationId = applicationId;
        mApplicationSecret = applicationSecret;
        mBaseUrl = baseUrl;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder()
                .header("Accept-Language", "fr-FR")
                .header("Accept-Encoding", "gzip,deflate,sdch")
                .header("Accept", "application/json,text/json")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Connection", "close")
                .header("User-Agent", "android/" + mAppVersionNumber + " (Android " + Build.VERSION.RELEASE + ")")
                .header("X-Ixbetix-Date", mDate);
        // Base URL without its trailing slash; only the remaining path is signed
        String baseUrl = mBaseUrl.substring(0, mBaseUrl.length() - 1);
        // The URL is signed as path plus query: removing the slash-less base from a request URL
        // under it leaves text starting with a slash, such as /movies?id=3.
        String signature = getSignature(original.method(), original.url().toString().replace(baseUrl, ""), bodyToString(original.body()));
        // If signing fails, this becomes "IXBETIX <id>:" with an empty signature.
        String authorization = "IXBETIX " + mApplicationId + ":" + signature;
        requestBuilder.header("Authorization", authorization);
        // getInstance throws when IxbetixApi is not initialised, so a request cannot get past this
        // check without the singleton.
        if (IxbetixApi.getInstance().getUserToken() != null) {
            requestBuilder.header("Cookie", IxbetixApi.getInstance().getUserToken());
        }
        return chain.proceed(requestBuilder.build());
    }

    // HMAC-SHA1 of the request data, hex-encoded and then Base64-encoded
    private synchronized String getSignature(String method, String url, String bodyToString) {
        String result = "";
        // Fields are joined with newlines and use the same language and date as the headers above;
        // an empty body leaves the string ending in a newline.
        String stringData = method.toUpperCase() + "\n" + url + "\nfr-FR\n" + mDate + "\n" + bodyToString.trim();
        try {
            SecretKeySpec signingKey = new SecretKeySpec(mApplicationSecret.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(stringData.getBytes("ASCII"));
            StringBuffer hexString = new StringBuffer();
            for (byte aRawHmac : rawHmac) {
                // Masking turns each signed byte into 0 to 255, so byte -1 becomes 255, "ff"; a
                // one-digit value such as 10 ("a") gets a leading zero, so 20 HMAC bytes give 40
                // hex characters.
                String hex = Integer.toHexString(0xFF & aRawHmac);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            // Those 40 ASCII characters encode to a 56-character Base64 string with no line
            // breaks.
            result = Base64.encodeToString(hexString.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the body by writing it into a buffer; a missing body or a write error is signed as an
     * empty string.
     */
    private synchronized String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return formattedForApi(buffer.readUtf8());
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "";
        }
    }

    /**
     * Adjusts the encoded form body before signing, so for example q=a%20b~ becomes q=a+b%7E.
     */
    private String formattedForApi(String bodyToString) {
        return bodyToString.replace("~", "%7E")
                .replace("%20", "+")
                .replace("*", "%2A")
                .replace("<", "%3C")
                .replace(">", "%3E")
                .trim();
    }
}
