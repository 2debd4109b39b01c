// Replacement for the Bungee library (not served): slideLeft as a framework slide transition.
package spencerstudios.com.bungeelib

import android.app.Activity
import android.content.Context

object Bungee {
    fun slideLeft(context: Context) {
        (context as Activity).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
