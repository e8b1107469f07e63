// Stand-in for the outside attribute ids of a text-appearance style, in ascending id order.
package T2

object a_2 {
    /** Index 2 is android:textSize, index 4 android:lineHeight. */
    @JvmField
    val x = intArrayOf(
        android.R.attr.textAppearance,
        android.R.attr.textColorPrimary,
        android.R.attr.textSize,
        android.R.attr.textColor,
        android.R.attr.lineHeight
    )
}
