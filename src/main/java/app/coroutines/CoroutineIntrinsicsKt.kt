// stdlib coroutine internals are referenced directly
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Builds an unstarted, uninterceptable continuation for a suspend receiver lambda. Compiled
 * lambdas create their own; any other lambda is wrapped in one of the two classes here.
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {

    // The probe may hand back a different completion, and everything below uses that one.
    val probeCompletion = probeCoroutineCreated(completion)
    return when (this) {
        is BaseContinuationImpl ->
            create(receiver, probeCompletion)
        else -> {
            val context = probeCompletion.context

            // An empty context takes the restricted wrapper, which is given no context; any other
            // context, such as a dispatcher, takes ContextCoroutine.
            if (context === EmptyCoroutineContext) {
                UnconfinedCoroutine(probeCompletion, this as Function2<*, *, *>, receiver)
            } else {
                ContextCoroutine(probeCompletion, context, this as Function2<*, *, *>, receiver)
            }
        }
    }
}

/**
 * Only ContinuationImpl instances are intercepted; any other continuation comes back unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
