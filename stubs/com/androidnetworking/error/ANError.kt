// Replacement for Fast Android Networking (not served): a failed request.
package com.androidnetworking.error

class ANError(message: String?) : Exception(message)
