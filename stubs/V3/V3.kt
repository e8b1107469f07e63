// Stand-in for the outside coroutine intrinsics: the standard library's own suspension marker.
package V3

object a_2 {
    val COROUTINE_SUSPENDED: Any
        get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
