/*
 * Runs a suspend lambda that is not a compiled coroutine as a continuation carrying the given
 * context. The first resume rethrows any start failure, then calls the block with the receiver and
 * this continuation. If the block suspends, the second resume returns its value, and any later
 * resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContextCoroutine(
    completion: Continuation<*>,
    context: CoroutineContext,
    private val block: Function2<*, *, *>,
    private val receiver: Any?
) : ContinuationImpl(completion as Continuation<Any?>, context) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // The label moves before the block runs, so a resume from inside the block takes
                // branch 1.
                label = 1
                result.getOrThrow()
                return (block as Function2<Any?, Continuation<*>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("This coroutine had already completed")
            }
        }
    }
}
