/*
 * Drives the main VPN screen: it shows the saved server, starts or stops an OpenVPN connection,
 * reflects connection state pushed through a local broadcast, and tracks the public IP before and
 * after connecting. A tap on the connect button either stops an active tunnel behind an
 * interstitial or runs connectVpn, which asks for VPN permission first, sends the user to the
 * server picker when no server is stored, and otherwise calls startVpn. A successful server pick
 * reloads the header and connects, setting isButtonClicked so the following CONNECTED state shows
 * an interstitial. The activity is also the billing listener and records subscription status in
 * Constants.IS_VIP. The receiver and the state listener are registered only between onResume and
 * onPause.
 */
package com.dalmeno.vpnbukablokir.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.dalmeno.vpnbukablokir.App
import com.dalmeno.vpnbukablokir.R
import com.dalmeno.vpnbukablokir.base.BaseActivity
import com.dalmeno.vpnbukablokir.databinding.ActivityMainBinding
import com.dalmeno.vpnbukablokir.utils.AppoDealAds
import com.dalmeno.vpnbukablokir.utils.BillingUtils
import com.dalmeno.vpnbukablokir.utils.Constants
import com.dalmeno.vpnbukablokir.utils.PrefsUtils
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spencerstudios.com.bungeelib.Bungee

class MainActivity : BaseActivity<ActivityMainBinding>(), VpnStatus.StateListener,
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Set only by a successful server pick and cleared inside the interstitial callback after
     * CONNECTED, so later CONNECTED broadcasts show no ad unless another pick happens first.
     */
    private var isButtonClicked = false
    private lateinit var slidingNavigation: SlidingRootNav
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. On RESULT_OK the saved server is re-read into the header and
     * connectVpn runs, which still handles the permission prompt.
     */
    private val serverLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                isButtonClicked = true
                setupView()
                connectVpn()
            }
        }
    /**
     * Receives the result of the system VPN consent dialog launched by connectVpn. On approval it
     * goes straight to startVpn; on refusal only a toast is shown and nothing connects.
     */
    private val vpnResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                startVpn()
            } else {
                App.toast("Permission Deny !! ")
            }
        }
    /**
     * Receives "connectionState" local broadcasts while resumed; the "state" extra drives
     * setStatus. A missing extra throws at the non-null assertion, and the catch keeps the
     * receiver running.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                setStatus(intent.getStringExtra("state")!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                intent.getStringExtra("byteIn")
                intent.getStringExtra("byteOut")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Public IP from the last check request, empty until the first response. getIpAddress sets it
     * while disconnected and getIpAddressConnected compares against it to notice the tunnel's
     * address.
     */
    private var currentIp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupMenu(savedInstanceState)
        setupView()
        setupButton()
        getIpAddress()
        setupBilling()

        // The banner is loaded only inside the initialization callback, after the mediation
        // provider has been set on the same SDK instance.
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.getInstance(this).initializeSdk { configuration ->
            AppoDealAds.loadBannerAds(this, binding.adsView)
        }
    }

    private fun setupMenu(savedInstanceState: Bundle?) {
        // Drag distance 300 with root scale 1f slides the content aside without shrinking it;
        // withSavedState restores the menu's open or closed state after recreation. Each item
        // below closes the menu after running its action.
        slidingNavigation = SlidingRootNavBuilder(this)
            .withDragDistance(300)
            .withRootViewScale(1f)
            .withRootViewElevation(10)
            .withMenuLayout(R.layout.layout_menu)
            .withSavedState(savedInstanceState)
            .inject()

        slidingNavigation.layout.findViewById<FrameLayout>(R.id.menuHome).setOnClickListener {
            slidingNavigation.closeMenu(true)
        }
        slidingNavigation.layout.findViewById<FrameLayout>(R.id.email).setOnClickListener {
            email()
            slidingNavigation.closeMenu(true)
        }
        slidingNavigation.layout.findViewById<FrameLayout>(R.id.menuShare).setOnClickListener {
            shareApp()
            slidingNavigation.closeMenu(true)
        }
        slidingNavigation.layout.findViewById<FrameLayout>(R.id.menuRate).setOnClickListener {
            rate()
            slidingNavigation.closeMenu(true)
        }
        slidingNavigation.layout.findViewById<FrameLayout>(R.id.menuMore).setOnClickListener {
            more()
            slidingNavigation.closeMenu(true)
        }
        slidingNavigation.layout.findViewById<FrameLayout>(R.id.menuPrivacy).setOnClickListener {
            openUrl(getString(R.string.privacy_policy))
            slidingNavigation.closeMenu(true)
        }
    }

    override fun setConnectedVPN(uuid: String?) {}

    /**
     * Any exception from opening the web screen is swallowed, so a failed open leaves the caller
     * with no feedback.
     */
    private fun openUrl(url: String) {
        try {
            ActivityWeb.open(this, url)
        } catch (ex: Exception) {
        }
    }

    private fun rate() {
        // The market scheme is tried first; when no store app can handle it,
        // ActivityNotFoundException switches to the web URL. The flags keep the store page out of
        // this app's back stack and open it as a separate task.
        val uri: Uri = Uri.parse("market://details?id=" + application.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + application.packageName)
                )
            )
        }
    }

    private fun more() {
        // Opens the developer URL from resources in whichever app handles ACTION_VIEW.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.developer))
            )
        )
    }

    private fun shareApp() {
        try {
            // The body is the share text followed by the store link for this package; failures in
            // building or showing the chooser are ignored.
            val shareBody = (resources.getString(R.string.share_text)
                    + " https://play.google.com/store/apps/details?id=" + application.packageName).trimIndent()
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Choose"))
        } catch (ignored: Exception) {
        }
    }

    private fun email() {
        // ACTION_SENDTO with a bare "mailto:" limits the chooser to mail apps; EXTRA_EMAIL takes
        // an array of addresses, hence the one-element array.
        val email = Intent(Intent.ACTION_SENDTO)
        email.data = Uri.parse("mailto:")
        email.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(getString(R.string.developer_email))
        )
        email.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.help_to_improve_us_email_subject)
        )
        email.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.help_to_improve_us_body)
        )
        try {
            startActivity(Intent.createChooser(email, "send mail"))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "No mail app found!!!",
                Toast.LENGTH_SHORT
            ).show()
        } catch (ex: Exception) {
            Toast.makeText(
                this,
                "Unexpected Error!!!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupButton() {
        binding.btnMenu.setOnClickListener {
            slidingNavigation.openMenu(true)
        }
        binding.buttonServer.setOnClickListener {
            openServer()
        }
        // When a tunnel is active, the stop runs only in the interstitial callback, so
        // disconnecting waits on the ad flow; otherwise toggleVpn starts a connection.
        binding.buttonConnect.setOnClickListener {
            if (VpnStatus.isVPNActive()) {
                AppoDealAds.showInterstitial(this) {
                    OpenVPNThread.stop()
                }
            } else {
                toggleVpn()
            }
        }
        binding.buttonBrowser.setOnClickListener {
            ActivityWeb.open(this, "https://google.com/")
        }
    }

    private fun openServer() {
        serverLauncher.launch(Intent(this, ActivityServer::class.java))
        // The slide transition is applied right after launching the picker so it animates that
        // screen change.
        Bungee.slideLeft(this)
    }

    private fun setupView() {
        // Only a saved server updates the header; without one the layout keeps its default name
        // and flag.
        if (PrefsUtils.containServers()) {
            val servers = PrefsUtils.getServers()
            binding.name.text = servers.name
            Glide.with(this).asBitmap().load(servers.flag).into(binding.flag)
        }
    }

    private fun toggleVpn() {
        // Any exception from the status check or from stopping falls back to connectVpn.
        try {
            if (VpnStatus.isVPNActive()) {
                OpenVPNThread.stop()
            } else {
                connectVpn()
            }
        } catch (e: Exception) {
            connectVpn()
        }
    }

    private fun connectVpn() {
        // prepare returns an intent while the user has not yet granted VPN consent and null once
        // it is granted. Permission is handled before the server check; with no server the picker
        // opens, and its result calls connectVpn again.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            vpnResultLauncher.launch(intent)
        } else if (PrefsUtils.containServers()) {
            startVpn()
        } else {
            openServer()
        }
    }

    private fun startVpn() {
        // Spaces are stripped from the credentials, so "user 1" is sent as "user1". This reads the
        // saved server directly, so callers reach it only after a server exists or after consent.
        val servers = PrefsUtils.getServers()
        OpenVpnApi.startVpn(
            this,
            servers.config,
            servers.name,
            servers.username.replace(" ", ""),
            servers.password.replace(" ", "")
        )
    }

    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        CoroutineScope(Dispatchers.Main).launch { }
    }

    override fun onResume() {
        // Each registration here is paired with an unregister in onPause, so broadcasts sent while
        // paused are not seen and setStatus reflects only states arriving after resume.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("connectionState"))
        VpnStatus.addStateListener(this)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        VpnStatus.removeStateListener(this)
        super.onPause()
    }

    private fun setStatus(connectionState: String) {
        // DISCONNECTED refreshes the baseline IP and hides the glow; CONNECTED shows the glow, the
        // optional ad and starts polling for the new IP; any other state string, such as an
        // intermediate connecting state, starts the ripple animation.
        if (connectionState == "DISCONNECTED") {
            getIpAddress()
            binding.textStatusTop.text = getString(R.string.you_are_disconnected)
            binding.circleBlur.visibility = View.GONE
            binding.buttonConnect.stopRippleAnimation()
        } else if (connectionState == "CONNECTED") {
            binding.textStatusTop.text = getString(R.string.you_are_connected)
            binding.circleBlur.visibility = View.VISIBLE
            binding.buttonConnect.stopRippleAnimation()
            if (isButtonClicked) {
                AppoDealAds.showInterstitial(this) {
                    isButtonClicked = false
                }
            }
            getIpAddressConnected()
        } else {
            binding.buttonConnect.startRippleAnimation()
        }
    }

    // Keeps polling until the public IP differs from the one seen before connecting
    private fun getIpAddressConnected() {
        AndroidNetworking.get("https://checkip.amazonaws.com/")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (currentIp != response) {
                        currentIp = response!!
                    } else {
                        getIpAddressConnected()
                    }
                }

                // Errors are logged and the request is reissued, so polling continues until a
                // differing address arrives.
                override fun onError(anError: ANError?) {
                    App.log(anError?.message.toString())
                    getIpAddressConnected()
                }
            })
    }

    private fun getIpAddress() {
        // Records the baseline IP used by getIpAddressConnected; on error it logs and retries
        // until a response arrives.
        AndroidNetworking.get("https://checkip.amazonaws.com/")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    currentIp = response!!
                }

                override fun onError(anError: ANError?) {
                    App.log(anError?.message.toString())
                    getIpAddress()
                }
            })
    }

    private fun setupBilling() {
        // The activity is passed as context, purchase listener and connection listener, so results
        // return through the three billing overrides below.
        BillingUtils.init(this, this, this)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A successful purchase marks the user VIP and closes this screen. The already-owned
        // branch queries cached subscriptions only to decide whether to show the toast and leaves
        // IS_VIP untouched.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            App.toast("Subscribed Successfully")
            Constants.IS_VIP = true
            finish()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            val result = BillingUtils.billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            if (result.purchasesList != null) {
                App.toast("You are already subscribed")
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            App.toast("Purchase Canceled")
        } else {
            App.toast("Error " + billingResult.debugMessage)
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnecting leads to onBillingSetupFinished running again, which repeats the detail and
        // purchase queries.
        BillingUtils.connectBilling(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Setup failures do nothing here; only an OK result loads subscription details and
        // refreshes VIP status.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, BillingUtils.allSubs)
            queryPurchases()
        }
    }

    private fun querySkuDetailsAsync(skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build()
        // A non-OK result leaves the cache unchanged; otherwise each detail is stored under its
        // sku, replacing any earlier entry with the same key.
        BillingUtils.billingClient.querySkuDetailsAsync(params) { billingResult, list ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return@querySkuDetailsAsync
            if (list != null) for (skuDetails in list) BillingUtils.skusWithSkuDetails[skuDetails.sku] = skuDetails
        }
    }

    private fun queryPurchases() {
        // IS_VIP becomes true when any owned subscription's sku appears in allSubs: owned ["a"]
        // against allSubs ["a","b"] gives true, while an empty list gives false. A null purchase
        // list leaves IS_VIP as it was.
        val result = BillingUtils.billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val list = result.purchasesList
        val skuList: MutableList<String> = ArrayList()
        if (list != null) {
            for (item in list) {
                skuList.add(item.sku)
            }
            Constants.IS_VIP = skuList.any { it in BillingUtils.allSubs }
        }
    }

}
