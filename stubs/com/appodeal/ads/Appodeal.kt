// Stand-in for the Appodeal SDK (an ad service, not rebuilt here): once initialized for a type,
// that type is loaded; showing it answers through the callbacks set after show, on the main
// thread. The banner is a plain view with the word "Ad".
package com.appodeal.ads

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

interface BannerCallbacks {
    fun onBannerLoaded(height: Int, isPrecache: Boolean)
    fun onBannerFailedToLoad()
    fun onBannerShown()
    fun onBannerShowFailed()
    fun onBannerClicked()
    fun onBannerExpired()
}

interface InterstitialCallbacks {
    fun onInterstitialLoaded(isPrecache: Boolean)
    fun onInterstitialFailedToLoad()
    fun onInterstitialShown()
    fun onInterstitialShowFailed()
    fun onInterstitialClicked()
    fun onInterstitialClosed()
    fun onInterstitialExpired()
}

object Appodeal {
    const val INTERSTITIAL = 1
    const val BANNER = 4
    const val BANNER_VIEW = 64

    private var adTypes = 0
    private var bannerCallbacks: BannerCallbacks? = null
    private var interstitialCallbacks: InterstitialCallbacks? = null

    /**
     * appKey and consent are ignored. The Appodeal SDK itself fetches ads over the network after
     * initialize instead of marking them loaded at once.
     */
    fun initialize(activity: Activity, appKey: String, adTypes: Int, consent: Boolean) {
        this.adTypes = adTypes
    }

    fun isLoaded(adType: Int) = adTypes and adType != 0

    fun show(activity: Activity, adType: Int): Boolean {
        val loaded = isLoaded(if (adType == BANNER_VIEW) BANNER else adType)
        // Nothing is displayed on screen; only the callbacks fire.
        if (loaded) Handler(Looper.getMainLooper()).post {
            if (adType == BANNER_VIEW) {
                bannerCallbacks?.onBannerLoaded(50, false)
                bannerCallbacks?.onBannerShown()
            } else {
                interstitialCallbacks?.onInterstitialShown()
                interstitialCallbacks?.onInterstitialClosed()
            }
        }
        return loaded
    }

    fun getBannerView(activity: Activity): View = TextView(activity).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
    }

    fun setBannerCallbacks(callbacks: BannerCallbacks) {
        bannerCallbacks = callbacks
    }

    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks) {
        interstitialCallbacks = callbacks
    }
}
