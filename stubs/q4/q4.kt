// Stand-in for the outside scoped coroutine that startUndispatched runs a block in.
package q4

import o4.O_2
import o4.P_2
import o4.o_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

open class r_2 : Continuation<Any?> {
    private var completed = false

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    /** Completes this coroutine once with proposedUpdate and returns its final state. */
    fun A(proposedUpdate: Any?): Any? {
        synchronized(this) {
            check(!completed) { "Coroutine is already complete" }
            completed = true
        }
        return if (proposedUpdate is O_2) P_2(proposedUpdate) else proposedUpdate
    }

    override fun resumeWith(result: Result<Any?>) {
        A(result.exceptionOrNull()?.let { o_2(it, false) } ?: result.getOrNull())
    }
}
