package com.dalmeno.vpnbukablokir

import android.os.Looper
import com.androidnetworking.AndroidNetworking
import com.sun.net.httpserver.HttpServer
import de.blinkt.openvpn.core.VpnStatus
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.BindException
import java.net.InetSocketAddress
import java.time.Duration

/** Serves stubs/api at Config.BASE_URL; answers the public IP check from there too. */
object TestSupport {
    val ipAnswers = ArrayDeque<String>()
    var ipRequests = 0

    init {
        try {
            HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0).apply {
                createContext("/") { exchange ->
                    val file = File("stubs/api" + exchange.requestURI.path)
                    if (file.isFile) {
                        val bytes = file.readBytes()
                        exchange.sendResponseHeaders(200, bytes.size.toLong())
                        exchange.responseBody.write(bytes)
                    } else {
                        exchange.sendResponseHeaders(404, -1)
                    }
                    exchange.close()
                }
                start()
            }
        } catch (alreadyServing: BindException) {
        }
        // No internet here: the public IP check is answered by the stub API, with the VPN's IP
        // once it is connected, or a
        // failure with no message for "down".
        AndroidNetworking.client = OkHttpClient.Builder().addInterceptor { chain ->
            ipRequests++
            val path = ipAnswers.removeFirstOrNull() ?: if (VpnStatus.isVPNActive()) "ip_vpn" else "ip"
            if (path == "down") throw IOException()
            chain.proceed(chain.request().newBuilder().url(Config.BASE_URL + path).build())
        }.build()
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
