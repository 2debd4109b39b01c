/*
 * Persists app state as preferences, storing each model as a JSON string under its own key with
 * Gson. Each getter reads the string back through the Prefs library and parses it into the same
 * class with a fresh Gson. A save under a key must come first for its getter to return a stored
 * model. Only the is_first and server keys have contains checks for testing before a read.
 */
package com.dalmeno.vpnbukablokir.utils

import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.dalmeno.vpnbukablokir.model.ItemAds
import com.dalmeno.vpnbukablokir.model.ItemServer
import com.dalmeno.vpnbukablokir.model.ItemSettings

object PrefsUtils {

    fun saveFirst(){
        // containsFirst only checks that this key is present, and the stored true value is never
        // read.
        Prefs.putBoolean("is_first",true)
    }

    fun containsFirst():Boolean{
        return Prefs.contains("is_first")
    }

    fun saveFreeServers(modelServer: ItemServer){
        Prefs.putString("free_server",Gson().toJson(modelServer))
    }

    fun getFreeServers():ItemServer{
        return Gson().fromJson(Prefs.getString("free_server"),ItemServer::class.java)
    }

    fun getPremiumServers():ItemServer{
        return Gson().fromJson(Prefs.getString("premium_server"),ItemServer::class.java)
    }

    fun savePremiumServers(modelServer: ItemServer){
        Prefs.putString("premium_server",Gson().toJson(modelServer))
    }

    fun getServers(): ItemServer.ItemServerItem {
        return Gson().fromJson(Prefs.getString("server"),ItemServer.ItemServerItem::class.java)
    }

    fun saveServers(serverItem: ItemServer.ItemServerItem){
        Prefs.putString("server",Gson().toJson(serverItem))
    }

    fun containServers():Boolean{
        return Prefs.contains("server")
    }


    fun getSettings(): ItemSettings {
        return Gson().fromJson(Prefs.getString("settings"),ItemSettings::class.java)
    }

    fun saveSettings(modelSettings: ItemSettings){
        Prefs.putString("settings",Gson().toJson(modelSettings))
    }


    fun getAds(): ItemAds {
        return Gson().fromJson(Prefs.getString("ads"),ItemAds::class.java)
    }

    fun saveAds(modelAds: ItemAds){
        Prefs.putString("ads",Gson().toJson(modelAds))
    }

}
