// Stand-in for the outside null check of createEmojiConfig.
package p0

object v_2 {
    /** Returns value, or throws NullPointerException(message) when it is null. */
    @JvmStatic
    fun <T> e(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
