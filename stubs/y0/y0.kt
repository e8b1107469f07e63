// Stand-ins for the outside drawable loader and TypedArray wrapper.
package y0

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable

object e_2 {
    @JvmStatic
    fun l(context: Context, id: Int): Drawable? = context.getDrawable(id)
}

/** Wraps a TypedArray. */
class q_2(@JvmField val c: TypedArray) {
    fun D(index: Int): ColorStateList? = c.getColorStateList(index)
}
