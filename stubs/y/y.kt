// Stand-in for the outside colour state list loader.
package y

import android.content.Context
import android.content.res.ColorStateList

object a_2 {
    @JvmStatic
    fun getColorStateList(context: Context, id: Int): ColorStateList? = context.getColorStateList(id)
}
