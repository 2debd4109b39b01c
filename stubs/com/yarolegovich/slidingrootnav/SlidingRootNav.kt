// Replacement for SlidingRootNav (not served): the members the app calls. inject() puts the menu
// layout over the activity's content, hidden; openMenu and closeMenu show and hide it.
package com.yarolegovich.slidingrootnav

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

interface SlidingRootNav {
    val layout: ViewGroup
    fun openMenu(animated: Boolean)
    fun closeMenu(animated: Boolean)
}

class SlidingRootNavBuilder(private val activity: Activity) {
    private var menuLayout = 0

    fun withDragDistance(dp: Int) = this
    fun withRootViewScale(scale: Float) = this
    fun withRootViewElevation(elevation: Int) = this
    fun withSavedState(state: Bundle?) = this
    fun withMenuLayout(layout: Int) = apply { menuLayout = layout }

    fun inject(): SlidingRootNav {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val menu = activity.layoutInflater.inflate(menuLayout, content, false)
        menu.visibility = View.GONE
        content.addView(menu)
        return object : SlidingRootNav {
            override val layout = content
            override fun openMenu(animated: Boolean) {
                menu.visibility = View.VISIBLE
            }

            override fun closeMenu(animated: Boolean) {
                menu.visibility = View.GONE
            }
        }
    }
}
