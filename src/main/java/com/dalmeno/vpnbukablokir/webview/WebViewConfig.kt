package com.dalmeno.vpnbukablokir.webview

object WebViewConfig {
    // A URL containing any of these opens outside the app
    val LINKS_OPENED_IN_EXTERNAL_BROWSER = arrayOf("play.google.com", "market://", "mailto:", "tel:", "whatsapp://")
}
