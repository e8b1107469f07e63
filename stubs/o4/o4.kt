// Stand-ins for the outside coroutine job states that q4.r_2 completes with.
package o4

/** A state that is not finished. */
interface O_2

/** Boxes a final value that is itself an O_2. */
class P_2(@JvmField val a: O_2?)

/** A failed completion. */
class o_2(@JvmField val a: Throwable, @JvmField val b: Boolean)

object x_2 {
    /** Returned by q4.r_2.A while the completion must wait. */
    @JvmField
    val d = Any()
}
