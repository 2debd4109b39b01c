/*
 * Declares Retrofit GET endpoints as suspend functions, each returning its converted response
 * body.
 */
package com.dalmeno.vpnbukablokir.network

import com.dalmeno.vpnbukablokir.model.ItemAds
import com.dalmeno.vpnbukablokir.model.ItemIpAddress
import com.dalmeno.vpnbukablokir.model.ItemServer
import com.dalmeno.vpnbukablokir.model.ItemSettings
import retrofit2.http.GET

interface ApiServices {

  @GET("ip") suspend fun getIp(): ItemIpAddress

  /**
   * The free and premium server endpoints share the ItemServer response type.
   */
  @GET("server_free") suspend fun getServerFree(): ItemServer

  @GET("server_premium") suspend fun getServerPremium(): ItemServer

  @GET("settings") suspend fun getSettings(): ItemSettings

  @GET("admob") suspend fun getAds(): ItemAds
}
