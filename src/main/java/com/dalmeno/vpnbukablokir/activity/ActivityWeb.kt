/*
 * Opens the URL passed in the "url" extra in a WebView with JavaScript on. The WebViewClient
 * checks each link the page follows, and an external one goes to any app that takes ACTION_VIEW
 * for it. Callers should start this screen through open so the extra key always matches.
 */
package com.dalmeno.vpnbukablokir.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import com.dalmeno.vpnbukablokir.R
import com.dalmeno.vpnbukablokir.utils.Utils

/** In-app browser: a link that Utils.isLinkExternal names opens outside the app. */
class ActivityWeb : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("WebViewClient passes each request's URL on to this form")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the link itself, while true tells it the
                // activity has handled the link.
                if (!Utils.isLinkExternal(url)) return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }
        // The extra must be present, as open sets it; if the screen is started without it, the !!
        // throws.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun open(context: Context, url: String) {
            context.startActivity(Intent(context, ActivityWeb::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
