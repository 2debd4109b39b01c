/*
 * Robolectric tests of the menu and the browser button on MainActivity. click presses a view by id
 * and returns the next activity the screen started, or null. Each check therefore reads the intent
 * that the button built rather than any page that opened.
 */
package com.dalmeno.vpnbukablokir

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dalmeno.vpnbukablokir.activity.ActivityWeb
import com.dalmeno.vpnbukablokir.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets a freshly set-up
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()

    private fun click(id: Int): Intent? {
        main.findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun menuItemsOpenTheirPages() {
        // The menu panel is found as the parent of its Home item; the menu button shows it and
        // Home hides it again.
        val menu = main.findViewById<View>(R.id.menuHome).parent as View
        click(R.id.btnMenu)
        assertEquals(View.VISIBLE, menu.visibility)
        click(R.id.menuHome)
        assertEquals(View.GONE, menu.visibility)

        // Email and share are wrapped in a chooser, so the intent they actually send is in
        // EXTRA_INTENT.
        val email = click(R.id.email)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", email.dataString)
        assertEquals(main.getString(R.string.developer_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals(main.getString(R.string.help_to_improve_us_body), email.getStringExtra(Intent.EXTRA_TEXT))
        val share = click(R.id.menuShare)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(main.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=com.dalmeno.vpnbukablokir",
            share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("market://details?id=com.dalmeno.vpnbukablokir", click(R.id.menuRate)!!.dataString)
        assertEquals(main.getString(R.string.developer), click(R.id.menuMore)!!.dataString)
        assertEquals(main.getString(R.string.privacy_policy), click(R.id.menuPrivacy)!!.getStringExtra("url"))
        controller.pause()
    }

    @Test
    fun browserStaysInAppUnlessTheLinkIsExternal() {
        val open = click(R.id.buttonBrowser)!!
        val web = Robolectric.buildActivity(ActivityWeb::class.java, open).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)
        // The browser button passes the start page in the "url" extra, and ActivityWeb loads it. A
        // search link returns false and stays in the WebView. The store link is external, so it
        // returns true and is started as its own activity with that URL.
        assertEquals("https://google.com/", shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://google.com/search?q=vpn"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps"))
        assertEquals("https://play.google.com/store/apps", shadowOf(web).nextStartedActivity.dataString)
        controller.pause()
    }
}
