/*
 * ItemServer is a list of server entries that Gson fills from JSON, while the other three classes
 * hold nothing.
 */
package com.dalmeno.vpnbukablokir.model

class ItemServer : ArrayList<ItemServer.ItemServerItem>() {
    data class ItemServerItem(
        val name: String,
        val flag: String,
        val config: String,
        val username: String,
        val password: String
    )
}

class ItemAds

class ItemSettings

class ItemIpAddress
