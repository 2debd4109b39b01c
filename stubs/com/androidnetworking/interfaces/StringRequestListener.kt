// Replacement for Fast Android Networking (not served): the answer of getAsString.
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface StringRequestListener {
    fun onResponse(response: String?)
    fun onError(anError: ANError?)
}
