// Stand-ins for the outside keystore errors.
package I3

/** A keystore error. */
open class i_2(message: String?, cause: Throwable?) : Exception(message, cause)

/** A keystore error with an error code (2: generation failed, 5: key not found). */
class g(message: String?, cause: Throwable?, @JvmField val a: Int) : i_2(message, cause)
