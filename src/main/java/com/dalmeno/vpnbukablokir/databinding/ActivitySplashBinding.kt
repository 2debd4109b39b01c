/*
 * Binding for activity_splash that exposes only the root. Its static inflate lets BaseActivity
 * build it by reflection like the other bindings.
 */
package com.dalmeno.vpnbukablokir.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dalmeno.vpnbukablokir.R

/** Written by hand: activity_splash binds no views. */
class ActivitySplashBinding(override val root: View) : ViewBinding {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null))
    }
}
