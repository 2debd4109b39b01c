// Stand-in for the OpenVPN engine (a device's VPN, not rebuilt here): startVpn keeps the profile
// it was given and reports the connection through VpnStatus; no tunnel is opened.
package de.blinkt.openvpn

import android.content.Context
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

object OpenVpnApi {
    /** config, name, username and password of the last start */
    var profile = listOf<String>()

    fun startVpn(context: Context, config: String, name: String, username: String, password: String) {
        profile = listOf(config, name, username, password)
        VpnStatus.updateState(context, "CONNECTING", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        VpnStatus.updateState(context, "CONNECTED", ConnectionStatus.LEVEL_CONNECTED)
    }
}
