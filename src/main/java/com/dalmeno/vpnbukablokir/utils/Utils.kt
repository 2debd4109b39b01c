/*
 * Reports whether a URL contains any substring in WebViewConfig.LINKS_OPENED_IN_EXTERNAL_BROWSER,
 * returning at the first match.
 */
package com.dalmeno.vpnbukablokir.utils

import com.dalmeno.vpnbukablokir.webview.WebViewConfig

object Utils {

    fun isLinkExternal(url: String): Boolean {
        for (e in WebViewConfig.LINKS_OPENED_IN_EXTERNAL_BROWSER) {
            if (url.contains(e)) {
                return true
            }
        }
        return false
    }

}
