/*
 * Shows one web page in a full-screen WebView under an action bar with an up button. The url and
 * title come from the intent's "url" and "title" extras, or from app string resources if those are
 * absent. The page stays hidden behind a progress bar until it finishes loading, and legal pages
 * are reported to screen tracking.
 */
package com.ixbetix.generic

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.generic.utils.bind

class WebViewActivity : GenericActionBarActivity() {

    private val webView: WebView by bind(R.id.webview)
    private val loading: ProgressBar by bind(R.id.loading)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_webview)

		supportActionBar?.apply {
			setHomeButtonEnabled(true)
			setDisplayHomeAsUpEnabled(true)
			setIcon(ColorDrawable(Color.TRANSPARENT))
			setDisplayUseLogoEnabled(false)
			setDisplayShowTitleEnabled(true)
		}

        title = intent?.getStringExtra("title") ?: getString(R.string.app_name)
        val url = intent?.getStringExtra("url") ?: getString(R.string.ixbetix_url)

        // Kept invisible until onPageFinished, so a half-rendered first page is never shown; later
        // navigations do not hide it again.
        webView.visibility = View.INVISIBLE
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                super.onPageStarted(view, url, bitmap)
                loading.visibility = View.VISIBLE
            }
            
            // Does not call super; it only swaps the progress bar for the now-loaded page.
            override fun onPageFinished(view: WebView, url: String) {
                loading.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
        webView.loadUrl(url)
        // Matched by substring, and "cgu" is checked first, so a url containing both is tracked as
        // cgu; any other url is not tracked.
        if (url.contains("cgu")) (application as IxbetixApp).trackScreen("/parametres/cgu")
        else if (url.contains("mentions")) (application as IxbetixApp).trackScreen("/parametres/mentions-legales")
	}

}
