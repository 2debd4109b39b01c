// Replacement for Fast Android Networking (not served): the request priority.
package com.androidnetworking.common

enum class Priority { HIGH }
