/*
 * Shows the splash screen and loads what the app needs before opening MainActivity. If enabled, it
 * first fetches ad unit IDs from a remote JSON file into Config using a one-off Volley queue. Two
 * seconds after onCreate, it requests ads, settings, free servers and premium servers from
 * viewModel one after another. Each result is saved through PrefsUtils before the next request
 * starts. The JSON request and this chain run independently of each other.
 */
package com.dalmeno.vpnbukablokir.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.dalmeno.vpnbukablokir.App
import com.dalmeno.vpnbukablokir.Config
import com.dalmeno.vpnbukablokir.base.BaseActivity
import com.dalmeno.vpnbukablokir.databinding.ActivitySplashBinding
import com.dalmeno.vpnbukablokir.network.Status
import com.dalmeno.vpnbukablokir.utils.AppoDealAds
import com.dalmeno.vpnbukablokir.utils.PrefsUtils

import org.json.JSONException
import org.json.JSONObject

class ActivitySplash : BaseActivity<ActivitySplashBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The remote JSON is only requested when the flag is "1" and a network is connected;
        // otherwise Config keeps the values it already had.
        if (Config.ON_OFF_JSON == "1") {
            // Load data JSON menggunakan Volley
            if (checkConnectivity()) {
                loadUrlData()
            }
        }
        // The delay starts whether or not the JSON request ran or finished. myLooper is not null
        // here because onCreate runs on the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            getAds()
        }, 2000)
    }

    private fun loadUrlData() {
        val stringRequest = StringRequest(
            Request.Method.GET,
            Config.LINK_Json,
            { s ->
                try {
                    val obj = JSONObject(s)
                    // Every entry in "Iklan" writes the same Config fields, so with three entries
                    // only the third one's values remain, and an empty array changes nothing. A
                    // missing key throws JSONException, which is caught below; any fields set
                    // before that key keep their new values.
                    val dataArray = obj.getJSONArray("Iklan")

                    for (i in 0 until dataArray.length()) {
                        val dataobj = dataArray.getJSONObject(i)

                        Config.BANNER_ID = dataobj.getString("bannerapplovin")
                        Config.INTER_ID = dataobj.getString("interapplovin")
                        Config.ADMOB_BANNER = dataobj.getString("admobbanner")
                        Config.ADMOB_INTER = dataobj.getString("intersbanner")
                        Config.ADMOB_OPEN = dataobj.getString("Openads")
                        Config.APPODEAL_ID = dataobj.getString("idappodeal")
                        Config.PENGATURAN_IKLAN = dataobj.getString("pengaturan_iklan")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { _ ->
                // Kesalahan diabaikan
            }
        )

        // A new queue is made on each call. The finished listener stops it once its single request
        // completes, whether it succeeded or failed.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

    private fun getAds() {
        // Only SUCCESS moves on to the next stage, and LOADING is ignored. result.data!! assumes
        // that a SUCCESS result always carries data.
        viewModel.ads.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    PrefsUtils.saveAds(result.data!!)
                    AppoDealAds.init(this)
                    getSettings()
                }
                // On ERROR, no further stage is observed, so the app stays on the splash screen
                // after the toast.
                Status.ERROR -> App.toast("Error loading server, please check your connection")
                else -> {}
            }
        }
    }

    private fun getSettings() {
        viewModel.settings.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    PrefsUtils.saveSettings(result.data!!)
                    getServerFree()
                }
                Status.ERROR -> App.toast("Error loading server, please check your connection")
                else -> {}
            }
        }
    }

    private fun getServerFree() {
        viewModel.serverFree.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    PrefsUtils.saveFreeServers(result.data!!)
                    getServerPremium()
                }
                Status.ERROR -> App.toast("Error loading server, please check your connection")
                else -> {}
            }
        }
    }

    private fun getServerPremium() {
        viewModel.serverPremium.observe(this) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    PrefsUtils.savePremiumServers(result.data!!)
                    if (PrefsUtils.containsFirst()) {
                        // finish removes the splash from the back stack, so pressing Back in
                        // MainActivity does not return here.
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    } else {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                }
                Status.ERROR -> App.toast("Error loading server, please check your connection")
                else -> {}
            }
        }
    }

    // Fungsi untuk memeriksa koneksi internet
    private fun checkConnectivity(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // With no active network, activeNetworkInfo is null and the check returns false.
        return activeNetwork?.isConnected == true && activeNetwork.isAvailable
    }
}
