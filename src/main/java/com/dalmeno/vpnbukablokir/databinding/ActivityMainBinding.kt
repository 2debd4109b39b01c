/*
 * Holds the views of the activity_main layout, each looked up once by id when the binding is
 * built. BaseActivity finds inflate by reflection, so its name and its single LayoutInflater
 * parameter must not change. Each lookup assigns a non-null type, so a missing id fails here
 * rather than later.
 */
package com.dalmeno.vpnbukablokir.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalmeno.vpnbukablokir.R
import com.skyfishjy.library.RippleBackground

/** Written by hand: the views of activity_main that MainActivity binds. */
class ActivityMainBinding(override val root: View) : ViewBinding {
    val adsView: FrameLayout = root.findViewById(R.id.adsView)
    val btnMenu: View = root.findViewById(R.id.btnMenu)
    val buttonServer: View = root.findViewById(R.id.buttonServer)
    val buttonConnect: RippleBackground = root.findViewById(R.id.buttonConnect)
    val buttonBrowser: View = root.findViewById(R.id.buttonBrowser)
    val name: TextView = root.findViewById(R.id.name)
    val flag: ImageView = root.findViewById(R.id.flag)
    val textStatusTop: TextView = root.findViewById(R.id.textStatusTop)
    val circleBlur: View = root.findViewById(R.id.circleBlur)

    companion object {
        // @JvmStatic makes inflate a real static method, which BaseActivity's invoke(null, …) call
        // needs.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}
