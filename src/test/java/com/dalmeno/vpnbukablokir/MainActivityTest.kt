/*
 * Robolectric tests of the main screen. Before each test the free and premium lists from the
 * stubs/api JSON are saved in prefs and MainActivity is started with VPN permission already
 * granted. The tests then drive server choice, the VPN permission prompt, status broadcasts, the
 * connect button, the public IP check and billing. Owned subscriptions, IS_VIP and a running VPN
 * are shared static state, so reset clears them after each test.
 */
package com.dalmeno.vpnbukablokir

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.dalmeno.vpnbukablokir.TestSupport.until
import com.dalmeno.vpnbukablokir.activity.ActivityServer
import com.dalmeno.vpnbukablokir.activity.MainActivity
import com.dalmeno.vpnbukablokir.model.ItemServer
import com.dalmeno.vpnbukablokir.utils.AppoDealAds
import com.dalmeno.vpnbukablokir.utils.BillingUtils
import com.dalmeno.vpnbukablokir.utils.Constants
import com.dalmeno.vpnbukablokir.utils.PrefsUtils
import com.google.gson.Gson
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    /**
     * Reads the same files the local API serves, so expected names and logins match what the app
     * would fetch.
     */
    private fun servers(name: String) = Gson().fromJson(File("stubs/api/$name").readText(), ItemServer::class.java)

    @Before
    fun start() {
        // Touching the object runs its init the first time, which starts the local API server and
        // the public IP interceptor before anything loads.
        TestSupport
        PrefsUtils.saveFreeServers(servers("server_free"))
        PrefsUtils.savePremiumServers(servers("server_premium"))
        // A null prepare result means VPN permission is already held, so connecting skips the
        // permission screen.
        ShadowVpnService.setPrepareResult(null)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun reset() {
        // Stops a VPN left running so the next test starts disconnected.
        if (VpnStatus.isVPNActive()) OpenVPNThread.stop()
        controller.pause()
        // These values are static, so without this a setting made by one test would carry into the
        // next.
        BillingClient.ownedSkus = listOf()
        Constants.IS_VIP = false
    }

    /** Opens the server list from the main screen and picks row [row]. */
    private fun choose(row: Int): ActivityServer {
        main.binding.buttonServer.performClick()
        // The server button starts ActivityServer for a result; reusing that request both starts
        // the list screen and lets its result go back to main.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val server = Robolectric.buildActivity(ActivityServer::class.java, request).setup().get()
        val list = server.findViewById<ListView>(R.id.list)
        list.performItemClick(null, row, 0)
        // A result is delivered only if the list screen finished. A premium row without VIP keeps
        // it open, so main gets nothing.
        if (server.isFinishing) shadowOf(main).receiveResult(request, shadowOf(server).resultCode, null)
        return server
    }

    private fun broadcast(state: String) {
        // Sends a "connectionState" broadcast with the given state, then idles the main looper so
        // the receiver has run before the checks.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("connectionState").putExtra("state", state))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chosenFreeServerIsShownAndConnected() {
        assertEquals(Activity.RESULT_OK, shadowOf(choose(0)).resultCode)
        assertEquals("Singapore Free", main.binding.name.text)
        val sg = servers("server_free")[0]
        // OpenVpnApi.profile records what the app passed when starting the VPN: config, name, then
        // the login of the chosen entry from server_free.
        assertEquals(listOf(sg.config, sg.name, "freeuser", "free123"), OpenVpnApi.profile)
        // Connecting and loading the flag finish later on the looper, so until keeps running it
        // until each shows.
        until { main.binding.textStatusTop.text == main.getString(R.string.you_are_connected) }
        assertEquals(View.VISIBLE, main.binding.circleBlur.visibility)
        until { main.binding.flag.drawable != null }
    }

    @Test
    fun premiumServerNeedsVip() {
        // With two free servers, row 2 is the first premium one. Without VIP, the billing stub's
        // BILLING_UNAVAILABLE answer comes back as an "Error" toast with its message, and no
        // server is saved.
        val server = choose(2)
        assertFalse(server.isFinishing)
        assertFalse(PrefsUtils.containServers())
        assertEquals("Error No store on this device", ShadowToast.getTextOfLatestToast())

        Constants.IS_VIP = true
        // Row 3 is the second premium server, which is allowed now that IS_VIP is true.
        choose(3)
        assertEquals("Germany Premium", PrefsUtils.getServers().name)
    }

    @Test
    fun vpnPermissionRefusedToastsAndGrantedConnects() {
        // A non-null prepare intent means permission must be asked, so the app starts that intent
        // for a result.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        choose(0)
        val prepare = shadowOf(main).nextStartedActivityForResult.intent
        // Refusing shows the toast and leaves the VPN off. Answering the same request with
        // RESULT_OK afterwards starts it.
        shadowOf(main).receiveResult(prepare, Activity.RESULT_CANCELED, null)
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast())
        assertFalse(VpnStatus.isVPNActive())
        shadowOf(main).receiveResult(prepare, Activity.RESULT_OK, null)
        assertTrue(VpnStatus.isVPNActive())
    }

    @Test
    fun statusBroadcastDrivesTheScreen() {
        broadcast("CONNECTING")
        // The ripple runs only while connecting and stops once the CONNECTED state arrives.
        assertTrue(main.binding.buttonConnect.isRippleAnimationRunning)
        broadcast("CONNECTED")
        assertEquals(main.getString(R.string.you_are_connected), main.binding.textStatusTop.text)
        assertEquals(View.VISIBLE, main.binding.circleBlur.visibility)
        assertFalse(main.binding.buttonConnect.isRippleAnimationRunning)
        broadcast("DISCONNECTED")
        assertEquals(main.getString(R.string.you_are_disconnected), main.binding.textStatusTop.text)
        assertEquals(View.GONE, main.binding.circleBlur.visibility)
    }

    @Test
    fun connectButtonStopsAfterInterstitialAndStartsAgain() {
        AppoDealAds.init(main)
        choose(0)
        until { main.binding.textStatusTop.text == main.getString(R.string.you_are_connected) }
        main.binding.buttonConnect.performClick()
        // Right after the click the VPN is still up; it goes down only after later looper work,
        // which until then runs.
        assertTrue(VpnStatus.isVPNActive())
        until { main.binding.textStatusTop.text == main.getString(R.string.you_are_disconnected) }
        assertFalse(VpnStatus.isVPNActive())
        main.binding.buttonConnect.performClick()
        assertTrue(VpnStatus.isVPNActive())
    }

    @Test
    fun publicIpIsCheckedAgainUntilTheVpnChangesIt() {
        // Waits for the check made at start-up, then counts from zero.
        until { TestSupport.ipRequests > 0 }
        TestSupport.ipRequests = 0
        // Queued answers are used before the default one. The three queued here are a failure, the
        // plain IP and the plain IP again. Once they run out, the interceptor answers with the
        // VPN's IP because the VPN is up. So exactly 4 requests are expected (down, ip, ip,
        // ip_vpn), and the sleep plus idle show that no fifth follows once the IP has changed.
        TestSupport.ipAnswers.addAll(listOf("down", "ip", "ip"))
        choose(0)
        until { TestSupport.ipRequests == 4 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, TestSupport.ipRequests)
    }

    @Test
    fun subscriptionsLoadUnpaidOnStart() {
        // The billing stub gives details for every id asked and owns none, so all subscriptions
        // load and VIP stays off.
        assertEquals(BillingUtils.allSubs.toSet(), BillingUtils.skusWithSkuDetails.keys)
        assertFalse(Constants.IS_VIP)
        BillingUtils.purchaseNow(main, 7)
        assertEquals("Sorry, this subscription is currently unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownedSubscriptionMakesVipOnStart() {
        // ownedSkus is what the billing stub's queryPurchases returns. recreate reruns onCreate,
        // so the owned "hanan3" is found at start and VIP is set.
        BillingClient.ownedSkus = listOf("hanan3")
        controller.recreate()
        assertTrue(Constants.IS_VIP)
    }

    @Test
    fun purchaseUpdatesAnswerEachCase() {
        // Calls the purchase listener directly with each response code: already owned, canceled,
        // an unnamed code with its debug message, and OK with a list. Only OK sets VIP and
        // finishes the activity.
        main.onPurchasesUpdated(BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null)
        assertEquals("You are already subscribed", ShadowToast.getTextOfLatestToast())
        main.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast())
        // A code with no branch of its own is shown as "Error" followed by the debug message.
        main.onPurchasesUpdated(BillingResult(6, "store down"), null)
        assertEquals("Error store down", ShadowToast.getTextOfLatestToast())
        main.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf())
        assertEquals("Subscribed Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(Constants.IS_VIP)
        assertTrue(main.isFinishing)
    }
}
