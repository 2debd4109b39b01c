package com.dalmeno.vpnbukablokir

object Config {
    // Settings: the API and the ad-config JSON, served from stubs/api on this machine
    var BASE_URL = "http://127.0.0.1:8089/"
    var LINK_Json = BASE_URL + "iklan.json"
    var ON_OFF_JSON = "1"

    // Ad ids, replaced by the "Iklan" JSON when ON_OFF_JSON is "1"
    var BANNER_ID = ""
    var INTER_ID = ""
    var ADMOB_BANNER = ""
    var ADMOB_INTER = ""
    var ADMOB_OPEN = ""
    var APPODEAL_ID = ""
    var PENGATURAN_IKLAN = ""
}
