/*
 * Robolectric tests of the start chain from ActivitySplash against the local API. A normal start
 * saves the server lists, ads and settings, then opens MainActivity, which shows a banner. The
 * ad-config JSON sets the ad ids only when ON_OFF_JSON is "1". When the API cannot be reached, the
 * splash stays with an error toast. Config is a global object, so restore puts back what the tests
 * change.
 */
package com.dalmeno.vpnbukablokir

import com.dalmeno.vpnbukablokir.TestSupport.until
import com.dalmeno.vpnbukablokir.activity.ActivitySplash
import com.dalmeno.vpnbukablokir.activity.MainActivity
import com.dalmeno.vpnbukablokir.utils.PrefsUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Saved before any test changes it, so restore can put the local API address back.
     */
    private val baseUrl = Config.BASE_URL

    init {
        // Touching the object the first time starts the local API server and interceptor before
        // the splash fetches anything.
        TestSupport
    }

    @After
    fun restore() {
        Config.BASE_URL = baseUrl
        Config.ON_OFF_JSON = "1"
        Config.BANNER_ID = ""
    }

    @Test
    fun startChainSavesAllAndOpensMainActivity() {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // The splash fetches asynchronously, so the looper runs until it has started the next
        // screen.
        until { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(listOf("Singapore Free", "United States Free"), PrefsUtils.getFreeServers().map { it.name })
        assertEquals(listOf("Japan Premium", "Germany Premium"), PrefsUtils.getPremiumServers().map { it.name })
        assertNotNull(PrefsUtils.getAds())
        assertNotNull(PrefsUtils.getSettings())

        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = controller.get()
        // One child in adsView means the banner has been placed.
        until { main.binding.adsView.childCount == 1 }
        controller.pause()
        println("Started: ActivitySplash -> ${main.javaClass.simpleName}: \"${main.binding.textStatusTop.text}\", " +
                "server \"${main.binding.name.text}\", banner shown")
    }

    @Test
    fun adConfigJsonSetsIdsFromLastIklanElement() {
        Robolectric.buildActivity(ActivitySplash::class.java).setup()
        // The expected ids belong to the last element of the "Iklan" array, so values from earlier
        // elements have been overwritten by then.
        until { Config.BANNER_ID.isNotEmpty() }
        assertEquals("banner-1", Config.BANNER_ID)
        assertEquals("appodeal-1", Config.APPODEAL_ID)
        assertEquals("appodeal", Config.PENGATURAN_IKLAN)
    }

    @Test
    fun adConfigJsonIsNotFetchedWhenSwitchedOff() {
        Config.ON_OFF_JSON = "0"
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // With the switch off, a finishing splash shows the chain is done. BANNER_ID still holds
        // the value restore set, since iklan.json was never read.
        until { splash.isFinishing }
        assertEquals("", Config.BANNER_ID)
    }

    @Test
    fun apiDownShowsToastAndSplashStays() {
        // Points at an address where nothing answers, so every API call fails.
        Config.BASE_URL = "http://127.0.0.1:9/"
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error loading server, please check your connection", ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
