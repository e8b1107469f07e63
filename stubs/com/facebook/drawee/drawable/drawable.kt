// Stand-ins for the outside drawable transform callback and drawable options.
package com.facebook.drawee.drawable

import android.graphics.ColorFilter

/** The transform callback that callers hand in. */
interface s_2

/** A drawable that takes a transform callback. */
interface r_2 {
    fun setTransformCallback(callback: s_2?)
}

/** Drawable options; -1 leaves alpha, dither and bitmap filtering as they are. */
class d_2 {
    @JvmField
    var a = -1
    @JvmField
    var b = false
    @JvmField
    var c: ColorFilter? = null
    @JvmField
    var d = -1
    @JvmField
    var e = -1
}
