/*
 * Holds a mutable global VIP flag, false until some code sets it.
 */
package com.dalmeno.vpnbukablokir.utils

object Constants {
    var IS_VIP = false
}
