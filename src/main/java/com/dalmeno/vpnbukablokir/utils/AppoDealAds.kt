/*
 * Wraps the Appodeal SDK for banner and interstitial ads, and init must run first with the
 * configured app id. loadBannerAds asks for a banner, then on each load makes the SDK's banner
 * view the only child of the given container. showInterstitial shows an interstitial only when one
 * is already loaded. The caller's continuation runs when that ad closes or fails to show, or at
 * once when none is loaded.
 */
package com.dalmeno.vpnbukablokir.utils

import android.app.Activity
import android.view.ViewGroup
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.appodeal.ads.InterstitialCallbacks
import com.dalmeno.vpnbukablokir.Config

object AppoDealAds {

    fun init(activity: Activity) {
        // Both ad types are requested in one call, joined as a bit mask with or.
        Appodeal.initialize(activity, Config.APPODEAL_ID, Appodeal.BANNER or Appodeal.INTERSTITIAL, false)
    }

    fun loadBannerAds(activity: Activity, view: ViewGroup) {
        Appodeal.show(activity, Appodeal.BANNER_VIEW)
        Appodeal.setBannerCallbacks(object :BannerCallbacks{
            override fun onBannerClicked() {
            }

            override fun onBannerExpired() {
            }

            override fun onBannerFailedToLoad() {
            }

            override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
                // Clearing first keeps the container at one banner view even if this callback
                // fires again on a later load.
                view.removeAllViews()
                view.addView(Appodeal.getBannerView(activity),0)
            }

            override fun onBannerShowFailed() {
            }

            override fun onBannerShown() {
            }

        })
    }

    fun showInterstitial(activity: Activity, callback:()->Unit) {
        // The continuation is reached on every branch, so a caller waiting on it goes on whether
        // or not an ad appears.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL)
            Appodeal.setInterstitialCallbacks(object :InterstitialCallbacks{
                override fun onInterstitialClicked() {
                }

                override fun onInterstitialClosed() {
                    callback()
                }

                override fun onInterstitialExpired() {
                }

                override fun onInterstitialFailedToLoad() {
                }

                override fun onInterstitialLoaded(isPrecache: Boolean) {
                }

                override fun onInterstitialShowFailed() {
                    callback()
                }

                override fun onInterstitialShown() {
                }
            })
        } else {
            callback()
        }
    }

}
