// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): initializeSdk calls back at once.
package com.applovin.sdk

import android.content.Context

class AppLovinSdkConfiguration

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    fun initializeSdk(listener: SdkInitializationListener) {
        listener.onSdkInitialized(AppLovinSdkConfiguration())
    }

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance
    }
}
