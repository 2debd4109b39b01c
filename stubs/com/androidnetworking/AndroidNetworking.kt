// Replacement for Fast Android Networking (not served): the members the app calls. A real HTTP
// GET through OkHttp; the answer or the ANError comes back on the main thread.
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object AndroidNetworking {
    var client = OkHttpClient()

    fun get(url: String) = GetRequestBuilder(url)

    class GetRequestBuilder(private val url: String) {
        // The priority is ignored here, whereas the library uses it to order queued requests.
        fun setPriority(priority: Priority) = this
        fun build() = ANRequest(url)
    }

    class ANRequest(private val url: String) {
        fun getAsString(listener: StringRequestListener) {
            val main = Handler(Looper.getMainLooper())
            client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { listener.onError(ANError(e.message)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body()?.string() }
                    main.post {
                        if (response.isSuccessful) listener.onResponse(body)
                        else listener.onError(ANError("HTTP " + response.code()))
                    }
                }
            })
        }
    }
}
