/*
 * Starts WebViewActivity with url and title extras and checks three results: the WebView loaded
 * that url, the action bar carries the title, and the up arrow is on.
 */
package com.ixbetix.generic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.ixbetix.R;
import com.ixbetix.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web page (here the terms of use the sign-up screen opens) loads in the WebView, under its title and up arrow. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void thePageOfTheUrlExtraLoads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://films.example/pages/cgu")
                .putExtra("title", "Conditions Générales d'Utilisation");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last url passed to loadUrl rather than fetching
        // the page.
        assertEquals("https://films.example/pages/cgu", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Conditions Générales d'Utilisation", activity.getSupportActionBar().getTitle().toString());
        // Masking the display options with DISPLAY_HOME_AS_UP keeps only that bit, so the check
        // holds whatever other options the activity sets.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
