// Stand-in for the outside arity check that startUndispatched runs on its block.
package kotlin.jvm.internal

object y_2 {
    /** Throws ClassCastException unless block takes two parameters, where its arity is known. */
    @JvmStatic
    fun c(block: Function<*>) {
        if (block is FunctionBase<*> && block.arity != 2) {
            throw ClassCastException("Block of arity ${block.arity} cannot be cast to a function of arity 2")
        }
    }
}
