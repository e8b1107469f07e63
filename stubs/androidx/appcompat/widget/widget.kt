// Stand-ins for the outside tooltip helpers that setTooltipText uses.
package androidx.appcompat.widget

import android.view.MotionEvent
import android.view.View
import android.widget.Toast

object H1_2 {
    /** Sets the view's own tooltip text (SDK 26 on). */
    @JvmStatic
    fun a(view: View, text: CharSequence?) {
        view.setTooltipText(text)
    }
}

/** The tooltip handler of one view, below SDK 26: a long click or a hover shows the text. */
class J1(@JvmField val a: View, private val text: CharSequence?) : View.OnLongClickListener, View.OnHoverListener {
    private var toast: Toast? = null

    init {
        a.setLongClickable(true)
        a.setOnLongClickListener(this)
        a.setOnHoverListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        show()
        return true
    }

    override fun onHover(v: View, event: MotionEvent): Boolean {
        show()
        return false
    }

    private fun show() {
        if (n === this) {
            return
        }
        n?.a()
        toast = Toast.makeText(a.getContext(), text, Toast.LENGTH_SHORT).also { it.show() }
        n = this
    }

    /** Hides the tooltip. */
    fun a() {
        toast?.cancel()
        toast = null
        if (n === this) {
            n = null
        }
    }

    companion object {
        /** The pending handler. */
        @JvmField
        var m: J1? = null

        /** The handler whose tooltip is shown. */
        @JvmField
        var n: J1? = null

        @JvmStatic
        fun b(h: J1?) {
            m = h
        }
    }
}
