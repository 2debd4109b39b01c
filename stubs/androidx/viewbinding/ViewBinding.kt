// Replacement for androidx.viewbinding (not served): what the hand-written bindings implement.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
