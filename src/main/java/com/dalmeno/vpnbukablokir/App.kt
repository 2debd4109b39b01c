/*
 * Application subclass whose onCreate stores itself for the companion's toast helper and sets up
 * Prefs under the package name, so toast and any Prefs use depend on onCreate having run.
 */
package com.dalmeno.vpnbukablokir

import android.app.Application
import android.util.Log
import android.widget.Toast
import com.pixplicity.easyprefs.library.Prefs

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Prefs.Builder().setContext(this).setPrefsName(packageName).build()
    }

    companion object {
        private lateinit var instance: App

        fun toast(message: String) {
            Toast.makeText(instance, message, Toast.LENGTH_SHORT).show()
        }

        fun log(message: String) {
            Log.d("App", message)
        }
    }
}
