/*
 * Exposes four LiveData, one per API call, each wrapping its answer in a Resource marked SUCCESS
 * or ERROR. All of them share one Retrofit client built from Config.BASE_URL.
 */
package com.dalmeno.vpnbukablokir.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalmeno.vpnbukablokir.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

enum class Status { SUCCESS, ERROR }

class Resource<T>(val status: Status, val data: T?)

/** Each LiveData calls the API once it is observed; a failed call becomes ERROR. */
class MainViewModel : ViewModel() {

    /**
     * BASE_URL is read when the view model is created, so a later change affects only view models
     * made afterwards.
     */
    private val api = Retrofit.Builder()
        .baseUrl(Config.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServices::class.java)

    val ads = load { api.getAds() }
    val settings = load { api.getSettings() }
    val serverFree = load { api.getServerFree() }
    val serverPremium = load { api.getServerPremium() }

    /**
     * Only Exception is caught; on ERROR the data is null, so observers must check status before
     * using data.
     */
    private fun <T> load(call: suspend () -> T): LiveData<Resource<T>> = liveData {
        emit(
            try {
                Resource(Status.SUCCESS, call())
            } catch (e: Exception) {
                Resource(Status.ERROR, null)
            }
        )
    }
}
