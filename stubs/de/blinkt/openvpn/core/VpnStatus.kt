// Stand-in for the OpenVPN engine (a device's VPN, not rebuilt here): keeps the connection state,
// tells the StateListeners and sends the "connectionState" local broadcast with "state".
package de.blinkt.openvpn.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Unlike the OpenVPN engine, no tunnel is stopped here: OpenVPNThread.stop() only reports
 * DISCONNECTED, and does nothing until updateState has stored a context.
 */
enum class ConnectionStatus { LEVEL_CONNECTED, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_NOTCONNECTED }

object VpnStatus {
    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?)
        fun setConnectedVPN(uuid: String?)
    }

    private val listeners = mutableListOf<StateListener>()
    private var level = ConnectionStatus.LEVEL_NOTCONNECTED
    internal var context: Context? = null
        private set

    fun isVPNActive() = level != ConnectionStatus.LEVEL_NOTCONNECTED

    fun addStateListener(listener: StateListener) {
        listeners += listener
    }

    fun removeStateListener(listener: StateListener) {
        listeners -= listener
    }

    fun updateState(context: Context, state: String, level: ConnectionStatus) {
        this.context = context.applicationContext
        this.level = level
        listeners.toList().forEach { it.updateState(state, state, 0, level, null) }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("connectionState").putExtra("state", state))
    }
}

object OpenVPNThread {
    fun stop() {
        VpnStatus.context?.let { VpnStatus.updateState(it, "DISCONNECTED", ConnectionStatus.LEVEL_NOTCONNECTED) }
    }
}
