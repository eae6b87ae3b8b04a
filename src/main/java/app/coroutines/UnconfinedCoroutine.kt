/*
 * Mirrors ContextCoroutine's three-step resume but is built on RestrictedContinuationImpl, which
 * gets no context argument. The builder chooses it only when the completion's context is
 * EmptyCoroutineContext. Label 0 starts the block, label 1 returns the resumed value, and later
 * resumes throw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class UnconfinedCoroutine(
    completion: Continuation<*>,
    private val block: Function2<*, *, *>,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // This is set before invoking so a resume from within the block returns its
                // result.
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
